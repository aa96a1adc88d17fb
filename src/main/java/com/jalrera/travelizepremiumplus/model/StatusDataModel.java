package com.jalrera.travelizepremiumplus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A lead status: Status is shown, StatusID is what a status update posts.
 */
public class StatusDataModel {

    @SerializedName("StatusID")
    @Expose
    private String statusID;
    @SerializedName("Status")
    @Expose
    private String status;

    public String getStatus() {
        return status;
    }

    public String getStatusID() {
        return statusID;
    }
}
