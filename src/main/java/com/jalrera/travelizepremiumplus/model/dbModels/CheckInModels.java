package com.jalrera.travelizepremiumplus.model.dbModels;

import com.google.gson.annotations.SerializedName;

/**
 * A check-in row stored while offline; same keys as CheckOutModels.
 */
public class CheckInModels {
    @SerializedName("UserId")
    private String userId;

    @SerializedName("CheckInRefNo")
    private String checkInRefNo;

    @SerializedName("Latitude")
    private String latitude;

    @SerializedName("Location")
    private String location;

    @SerializedName("Longitude")
    private String longitude;

    @SerializedName("MockLocation")
    private String mockloocationenabled;

    public String getCheckInRefNo() {
        return checkInRefNo;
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

    public String getMockloocationenabled() {
        return mockloocationenabled;
    }

    public String getUserId() {
        return userId;
    }

    public void setCheckInRefNo(String checkInRefNo) {
        this.checkInRefNo = checkInRefNo;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setMockloocationenabled(String mockloocationenabled) {
        this.mockloocationenabled = mockloocationenabled;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
