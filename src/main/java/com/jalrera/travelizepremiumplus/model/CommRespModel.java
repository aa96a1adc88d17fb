package com.jalrera.travelizepremiumplus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Common {Success, Msg} reply. Some calls carry a new id or a count as text in Msg.
 */
public class CommRespModel {

    @SerializedName("Success")
    @Expose
    private Integer success;
    @SerializedName("Msg")
    @Expose
    private String msg;

    public String getMsg() {
        return msg;
    }

    public Integer getSuccess() {
        return success;
    }
}
