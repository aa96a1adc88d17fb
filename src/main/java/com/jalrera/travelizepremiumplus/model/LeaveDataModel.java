package com.jalrera.travelizepremiumplus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LeaveDataModel {

    @SerializedName("LeaveID")
    @Expose
    private String leaveID;
    @SerializedName("Type")
    @Expose
    private String type;
    @SerializedName("FromDate")
    @Expose
    private String fromDate;
    @SerializedName("ToDate")
    @Expose
    private String toDate;
    @SerializedName("DaysOnLeave")
    @Expose
    private int daysOnLeave;
    @SerializedName("Remarks")
    @Expose
    private String remarks;
    @SerializedName("Status")
    @Expose
    private String status;

    public int getDaysOnLeave() {
        return daysOnLeave;
    }

    public String getFromDate() {
        return fromDate;
    }

    public String getLeaveID() {
        return leaveID;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getStatus() {
        return status;
    }

    public String getToDate() {
        return toDate;
    }

    public String getType() {
        return type;
    }
}
