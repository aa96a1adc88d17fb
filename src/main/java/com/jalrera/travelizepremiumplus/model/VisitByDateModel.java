package com.jalrera.travelizepremiumplus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VisitByDateModel {

    @SerializedName("Success")
    @Expose
    private int success;
    @SerializedName("Msg")
    @Expose
    private String errorMessage;
    @SerializedName("VisitDetails")
    @Expose
    private List<VisitByDateDataModel> visitDetails;

    public String getErrorMessage() {
        return errorMessage;
    }

    public int getSuccess() {
        return success;
    }

    public List<VisitByDateDataModel> getVisitDetails() {
        return visitDetails;
    }
}
