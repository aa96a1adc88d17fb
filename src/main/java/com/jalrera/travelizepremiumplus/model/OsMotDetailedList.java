package com.jalrera.travelizepremiumplus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OsMotDetailedList {

    @SerializedName("MOTID")
    @Expose
    private Integer motid;
    @SerializedName("MOTName")
    @Expose
    private String motname;

    public Integer getMotid() {
        return motid;
    }

    public String getMotname() {
        return motname;
    }
}
