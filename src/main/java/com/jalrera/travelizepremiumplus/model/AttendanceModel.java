package com.jalrera.travelizepremiumplus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One day of the attendance list (AtttendanceMainListModel.data).
 */
public class AttendanceModel {

    @SerializedName("Date")
    @Expose
    private String date;
    @SerializedName("CheckInTime")
    @Expose
    private String checkInTime;
    @SerializedName("CheckInLocation")
    @Expose
    private String checkInLocation;
    @SerializedName("CheckOutTime")
    @Expose
    private String checkOutTime;
    @SerializedName("CheckOutLocation")
    @Expose
    private String checkOutLocation;

    public String getCheckInLocation() {
        return checkInLocation;
    }

    public String getCheckInTime() {
        return checkInTime;
    }

    public String getCheckOutLocation() {
        return checkOutLocation;
    }

    public String getCheckOutTime() {
        return checkOutTime;
    }

    public String getDate() {
        return date;
    }
}
