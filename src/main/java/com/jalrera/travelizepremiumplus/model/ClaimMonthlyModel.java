package com.jalrera.travelizepremiumplus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ClaimMonthlyModel {

    @SerializedName("Success")
    @Expose
    private int success;
    @SerializedName("Msg")
    @Expose
    private String message;
    @SerializedName("data")
    @Expose
    private List<ClaimMonthlyDataModel> data;

    public List<ClaimMonthlyDataModel> getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public int getSuccess() {
        return success;
    }
}
