package com.jalrera.travelizepremiumplus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One element of the subscription check reply, which is a top-level JSON array.
 */
public class SubscriptionModel {

    @SerializedName("AppSession")
    @Expose
    private String appSession;
    @SerializedName("EnableStatus")
    @Expose
    private String enableStatus;
    @SerializedName("AppVersion")
    @Expose
    private String appVersion;
    @SerializedName("DaysLeft")
    @Expose
    private int daysLeft;
    @SerializedName("GoogleApiKey1")
    @Expose
    private String googleApiKey1;
    @SerializedName("GoogleApiKey2")
    @Expose
    private String googleApiKey2;
    @SerializedName("AllowAnywhere")
    @Expose
    private String allowAnywhere;

    public String getAllowAnywhere() {
        return allowAnywhere;
    }

    public String getAppSession() {
        return appSession;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public int getDaysLeft() {
        return daysLeft;
    }

    public String getEnableStatus() {
        return enableStatus;
    }

    public String getGoogleApiKey1() {
        return googleApiKey1;
    }

    public String getGoogleApiKey2() {
        return googleApiKey2;
    }
}
