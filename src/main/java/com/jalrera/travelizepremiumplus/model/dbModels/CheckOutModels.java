/*
 * Carries one check-out record as plain strings, each field tied by Gson's @SerializedName to a
 * JSON key, so the JSON names come from the annotations rather than the Java field names. Values
 * pass through the setters and getters unchanged, with no parsing, trimming or validation.
 */
package com.jalrera.travelizepremiumplus.model.dbModels;

import com.google.gson.annotations.SerializedName;

public class CheckOutModels {
    @SerializedName("UserId")
    private String userId;

    @SerializedName("AttendanceID")
    private String AttendanceID;

    @SerializedName("CheckOutRefNo")
    private String checkOutRefNo;

    @SerializedName("FromDateRefNo")
    private String FromDateRefNo;

    /**
     * Coordinates are held as text, so no numeric range is checked; a value such as "12.97" is
     * serialized as exactly that string.
     */
    @SerializedName("Latitude")
    private String latitude;

    @SerializedName("Location")
    private String location;

    @SerializedName("Longitude")
    private String longitude;

    /**
     * The JSON key is "MockLocation" while the field and its accessors use mockloocationenabled;
     * renaming the field leaves the JSON key as it is, but editing the annotation value changes
     * it.
     */
    @SerializedName("MockLocation")
    private String mockloocationenabled;


    public String getAttendanceID() {
        return AttendanceID;
    }

    public String getCheckOutRefNo() {
        return checkOutRefNo;
    }

    public String getFromDateRefNo() {
        return FromDateRefNo;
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

    public void setAttendanceID(String attendanceID) {
        AttendanceID = attendanceID;
    }

    public void setCheckOutRefNo(String checkOutRefNo) {
        this.checkOutRefNo = checkOutRefNo;
    }

    public void setFromDateRefNo(String fromDateRefNo) {
        FromDateRefNo = fromDateRefNo;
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
