package com.jalrera.travelizepremiumplus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One meeting of the meeting list, which is a top-level JSON array; every element carries Success
 * and Msg. Passed between screens as the Serializable extra "MEETING_MODEL". Latitude and
 * longitude are text ("" or "0.0" when the client is untagged).
 */
public class MeetingModel implements Serializable {

    @SerializedName("Success")
    @Expose
    private int success;
    @SerializedName("Msg")
    @Expose
    private String msg;
    @SerializedName("MeetingID")
    @Expose
    private String meetingID;
    @SerializedName("FullName")
    @Expose
    private String fullName;
    @SerializedName("Latitude")
    @Expose
    private String latitude;
    @SerializedName("Longitude")
    @Expose
    private String longitude;
    @SerializedName("Location")
    @Expose
    private String location;
    @SerializedName("Phone")
    @Expose
    private String phone;
    @SerializedName("OnTime")
    @Expose
    private String onTime;
    @SerializedName("OnDate")
    @Expose
    private String onDate;
    @SerializedName("Purpose")
    @Expose
    private String purpose;
    @SerializedName("Status")
    @Expose
    private String status;

    public String getFullName() {
        return fullName;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLocation() {
        return location;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getMeetingID() {
        return meetingID;
    }

    public String getMsg() {
        return msg;
    }

    public String getOnDate() {
        return onDate;
    }

    public String getOnTime() {
        return onTime;
    }

    public String getPhone() {
        return phone;
    }

    public String getPurpose() {
        return purpose;
    }

    public String getStatus() {
        return status;
    }

    public int getSuccess() {
        return success;
    }
}
