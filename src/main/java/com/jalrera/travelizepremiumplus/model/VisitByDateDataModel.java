package com.jalrera.travelizepremiumplus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VisitByDateDataModel {

    @SerializedName("OnDate")
    @Expose
    private String onDate;
    @SerializedName("Distance")
    @Expose
    private String distance;

    public String getDistance() {
        return distance;
    }

    public String getOnDate() {
        return onDate;
    }
}
