package com.jalrera.travelizepremiumplus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ClaimListRespModel {

    @SerializedName("Success")
    @Expose
    private int success;
    @SerializedName("Msg")
    @Expose
    private String msg;
    @SerializedName("Claims")
    @Expose
    private List<ClaimDetails> claims;

    public List<ClaimDetails> getClaims() {
        return claims;
    }

    public String getMsg() {
        return msg;
    }

    public int getSuccess() {
        return success;
    }
}
