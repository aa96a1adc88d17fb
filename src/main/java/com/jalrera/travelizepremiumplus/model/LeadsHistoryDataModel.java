package com.jalrera.travelizepremiumplus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LeadsHistoryDataModel {

    @SerializedName("StatusName")
    @Expose
    private String statusName;
    @SerializedName("FollowUpDate")
    @Expose
    private String followUpDate;
    @SerializedName("Remarks")
    @Expose
    private String remarks;
    @SerializedName("JCOnDate")
    @Expose
    private String jCOnDate;

    public String getFollowUpDate() {
        return followUpDate;
    }

    public String getJCOnDate() {
        return jCOnDate;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getStatusName() {
        return statusName;
    }
}
