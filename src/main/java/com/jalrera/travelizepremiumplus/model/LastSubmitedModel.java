package com.jalrera.travelizepremiumplus.model;

/**
 * The last submitted address and its coordinates as stored in the preferences (all text).
 */
public class LastSubmitedModel {
    private String lastSubmitedAddress;
    private String lastSubmitedAddressLat;
    private String lastSubmitedAddressLng;

    public String getLastSubmitedAddress() {
        return lastSubmitedAddress;
    }

    public String getLastSubmitedAddressLat() {
        return lastSubmitedAddressLat;
    }

    public String getLastSubmitedAddressLng() {
        return lastSubmitedAddressLng;
    }

    public void setLastSubmitedAddress(String lastSubmitedAddress) {
        this.lastSubmitedAddress = lastSubmitedAddress;
    }

    public void setLastSubmitedAddressLat(String lastSubmitedAddressLat) {
        this.lastSubmitedAddressLat = lastSubmitedAddressLat;
    }

    public void setLastSubmitedAddressLng(String lastSubmitedAddressLng) {
        this.lastSubmitedAddressLng = lastSubmitedAddressLng;
    }
}
