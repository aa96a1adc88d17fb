package com.jalrera.travelizepremiumplus.model;

/**
 * The location record cached in the preferences. No caller reads it back yet.
 */
public class TempLocCacheModel {
    private String userId;
    private String longitude;
    private String latitude;
    private String batteryStrength;
    private String mobileNetwork;
    private String location;
    private String meetingID;
    private String startPoint;
    private String endPoint;
    private String mockLocation;
    private String userActivity;
    private String batteryTemp;
    private String networkType;

    /**
     * Arguments are positional, in the order PreferenceUtils reads them.
     */
    public TempLocCacheModel(String userId, String longitude, String latitude, String batteryStrength,
                             String mobileNetwork, String location, String meetingID, String startPoint,
                             String endPoint, String mockLocation, String userActivity,
                             String batteryTemp, String networkType) {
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
    }
}
