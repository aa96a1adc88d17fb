package com.jalrera.travelizepremiumplus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class JaldiLeadsDataModel {

    @SerializedName("LeadID")
    @Expose
    private String leadID;
    @SerializedName("LeadName")
    @Expose
    private String leadName;
    @SerializedName("LeadMobile")
    @Expose
    private String leadMobile;
    @SerializedName("Address")
    @Expose
    private String address;
    @SerializedName("AddedOn")
    @Expose
    private String addedOn;
    @SerializedName("AddedBy")
    @Expose
    private String addedBy;
    @SerializedName("Status")
    @Expose
    private String status;

    public String getAddedBy() {
        return addedBy;
    }

    public String getAddedOn() {
        return addedOn;
    }

    public String getAddress() {
        return address;
    }

    public String getLeadID() {
        return leadID;
    }

    public String getLeadMobile() {
        return leadMobile;
    }

    public String getLeadName() {
        return leadName;
    }

    public String getStatus() {
        return status;
    }
}
