package com.jalrera.travelizepremiumplus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ModeOfTravelModel {

    @SerializedName("Success")
    @Expose
    private int success;
    @SerializedName("Msg")
    @Expose
    private String errorMessage;
    @SerializedName("data")
    @Expose
    private List<ModeOfTravelDataModel> data;

    public List<ModeOfTravelDataModel> getData() {
        return data;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public int getSuccess() {
        return success;
    }
}
