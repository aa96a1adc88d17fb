/*
 * Holds one app's usage figures for a user. Every value is kept as a String, so the numbers and
 * times are never parsed here. Gson maps the six annotated fields to the JSON keys named in
 * @SerializedName. appName carries no annotations, so a Gson set to require @Expose leaves it out
 * of serialization, and it is filled only through the constructor or setAppName.
 */
package com.jalrera.travelizepremiumplus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppUsageModel {

    @SerializedName("PackageName")
    @Expose
    private String PackageName = null;

    @SerializedName("TimeSpentOnCalls")
    @Expose
    private String TimeSpentOnCalls = null;

    @SerializedName("NetworkUsage")
    @Expose
    private String NetworkUsage = null;

    @SerializedName("LastUsed")
    @Expose
    private String LastUsed = null;

    @SerializedName("TimeSpentOnApps")
    @Expose
    private String TimeSpentOnApps = null;

    @SerializedName("UserId")
    @Expose
    private String UserId = null;

    /**
     * Display name kept next to the package name; it is not tied to any JSON key.
     */
    private String appName = null;

    /**
     * Stores all seven values as given, with no checks or defaults, so null arguments stay null.
     */
    public AppUsageModel(String packageName, String timeSpentOnCalls, String networkUsage,
                         String lastUsed, String timeSpentOnApps, String userId, String appName) {
        PackageName = packageName;
        TimeSpentOnCalls = timeSpentOnCalls;
        NetworkUsage = networkUsage;
        LastUsed = lastUsed;
        TimeSpentOnApps = timeSpentOnApps;
        UserId = userId;
        this.appName = appName;
    }
    public String getAppName() {
        return appName;
    }

    public String getLastUsed() {
        return LastUsed;
    }

    public String getNetworkUsage() {
        return NetworkUsage;
    }

    public String getPackageName() {
        return PackageName;
    }

    public String getTimeSpentOnApps() {
        return TimeSpentOnApps;
    }

    public String getTimeSpentOnCalls() {
        return TimeSpentOnCalls;
    }

    public String getUserId() {
        return UserId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setLastUsed(String lastUsed) {
        LastUsed = lastUsed;
    }

    public void setNetworkUsage(String networkUsage) {
        NetworkUsage = networkUsage;
    }

    public void setPackageName(String packageName) {
        PackageName = packageName;
    }

    public void setTimeSpentOnApps(String timeSpentOnApps) {
        TimeSpentOnApps = timeSpentOnApps;
    }

    public void setTimeSpentOnCalls(String timeSpentOnCalls) {
        TimeSpentOnCalls = timeSpentOnCalls;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }
}
