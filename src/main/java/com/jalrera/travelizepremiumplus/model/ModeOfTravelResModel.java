package com.jalrera.travelizepremiumplus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Outstation modes of travel; the reply carries no Success that the caller reads.
 */
public class ModeOfTravelResModel {

    @SerializedName("OutSourceMOP")
    @Expose
    private List<OutSourceMOT> outSourceMOP;

    public List<OutSourceMOT> getOutSourceMOP() {
        return outSourceMOP;
    }
}
