package com.jalrera.travelizepremiumplus.model.dbModels;

/**
 * The last stored location row (all text, as stored).
 */
public class LastLocModels {
    private String latitude;
    private String location;
    private String longitude;

    public String getLatitude() {
        return latitude;
    }

    public String getLocation() {
        return location;
    }

    public String getLongitude() {
        return longitude;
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
}
