package com.jalrera.travelizepremiumplus.model;

import com.google.gson.annotations.SerializedName;

/**
 * One tracked location point, kept while offline. Its Gson form (a JSON array of these) is the
 * OfflineCords field of PostSaveOfflineCords, so the serialized names are that wire format.
 */
public class UserLocDataModel {
    @SerializedName("UserId")
    private String userId;
    @SerializedName("Longitude")
    private String longitude;
    @SerializedName("Latitude")
    private String latitude;
    @SerializedName("BatteryStrength")
    private String batteryStrength;
    @SerializedName("MobileNetwork")
    private String mobileNetwork;
    @SerializedName("Location")
    private String location;
    @SerializedName("MeetingID")
    private String meetingID;
    @SerializedName("StartPoint")
    private String startPoint;
    @SerializedName("EndPoint")
    private String endPoint;
    @SerializedName("MockLocation")
    private String mockLocation;
    @SerializedName("UserActivity")
    private String userActivity;
    @SerializedName("BatteryTemp")
    private String batteryTemp;
    @SerializedName("NetworkType")
    private String networkType;
    @SerializedName("UnixTimeStamp")
    private String unixTimeStamp;

    /**
     * Arguments are positional; the time stamp (ms, as text) comes last.
     */
    public UserLocDataModel(String userId, String longitude, String latitude,
                            String batteryStrength, String mobileNetwork, String location,
                            String meetingID, String startPoint, String endPoint,
                            String mockLocation, String userActivity, String batteryTemp,
                            String networkType, String unixTimeStamp) {
        this.userId = userId;
        this.longitude = longitude;
        this.latitude = latitude;
        this.batteryStrength = batteryStrength;
        this.mobileNetwork = mobileNetwork;
        this.location = location;
        this.meetingID = meetingID;
        this.startPoint = startPoint;
        this.endPoint = endPoint;
        this.mockLocation = mockLocation;
        this.userActivity = userActivity;
        this.batteryTemp = batteryTemp;
        this.networkType = networkType;
        this.unixTimeStamp = unixTimeStamp;
    }

    public String getBatteryStrength() {
        return batteryStrength;
    }

    public String getBatteryTemp() {
        return batteryTemp;
    }

    public String getEndPoint() {
        return endPoint;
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

    public String getMobileNetwork() {
        return mobileNetwork;
    }

    public String getMockLocation() {
        return mockLocation;
    }

    public String getNetworkType() {
        return networkType;
    }

    public String getStartPoint() {
        return startPoint;
    }

    public String getUnixTimeStamp() {
        return unixTimeStamp;
    }

    public String getUserActivity() {
        return userActivity;
    }

    public String getUserId() {
        return userId;
    }
}
