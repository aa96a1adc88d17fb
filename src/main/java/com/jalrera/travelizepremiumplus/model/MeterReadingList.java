package com.jalrera.travelizepremiumplus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One odometer row; the keys are those KmReadingActivity reads from the same reply by hand.
 */
public class MeterReadingList {

    @SerializedName("Date")
    @Expose
    private String date;
    @SerializedName("CheckInReading")
    @Expose
    private String checkInReading;
    @SerializedName("CheckOutReading")
    @Expose
    private String checkOutReading;
    @SerializedName("TotalDistance")
    @Expose
    private String totalDistance;

    public String getCheckInReading() {
        return checkInReading;
    }

    public String getCheckOutReading() {
        return checkOutReading;
    }

    public String getDate() {
        return date;
    }

    public String getTotalDistance() {
        return totalDistance;
    }
}
