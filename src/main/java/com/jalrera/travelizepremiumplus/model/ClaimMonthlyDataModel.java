package com.jalrera.travelizepremiumplus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ClaimMonthlyDataModel {

    @SerializedName("Status")
    @Expose
    private String status;
    @SerializedName("StartLocation")
    @Expose
    private String startLocation;
    @SerializedName("EndLocation")
    @Expose
    private String endLocation;
    @SerializedName("DistanceTravelled")
    @Expose
    private String distanceTravelled;
    @SerializedName("ModeOfTravel")
    @Expose
    private String modeOfTravel;
    @SerializedName("BaseFare")
    @Expose
    private String baseFare;
    @SerializedName("Amount")
    @Expose
    private String amount;
    @SerializedName("OtherExpenses")
    @Expose
    private String otherExpenses;
    @SerializedName("OnDate")
    @Expose
    private String onDate;
    @SerializedName("ClaimAmount")
    @Expose
    private String claimAmount;
    @SerializedName("Remarks")
    @Expose
    private String remarks;

    public String getAmount() {
        return amount;
    }

    public String getBaseFare() {
        return baseFare;
    }

    public String getClaimAmount() {
        return claimAmount;
    }

    public String getDistanceTravelled() {
        return distanceTravelled;
    }

    public String getEndLocation() {
        return endLocation;
    }

    public String getModeOfTravel() {
        return modeOfTravel;
    }

    public String getOnDate() {
        return onDate;
    }

    public String getOtherExpenses() {
        return otherExpenses;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getStartLocation() {
        return startLocation;
    }

    public String getStatus() {
        return status;
    }
}
