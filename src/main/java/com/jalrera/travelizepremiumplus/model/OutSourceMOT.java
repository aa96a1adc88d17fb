package com.jalrera.travelizepremiumplus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OutSourceMOT {

    @SerializedName("OutSourceMOPId")
    @Expose
    private String outSourceMOPId;
    @SerializedName("OutSourceMOP")
    @Expose
    private String outSourceMOP;

    public String getOutSourceMOP() {
        return outSourceMOP;
    }

    public String getOutSourceMOPId() {
        return outSourceMOPId;
    }
}
