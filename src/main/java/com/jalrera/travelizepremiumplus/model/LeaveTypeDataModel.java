package com.jalrera.travelizepremiumplus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A leave type; the apply-for-leave screen shows Type and posts TypeID.
 */
public class LeaveTypeDataModel {

    @SerializedName("TypeID")
    @Expose
    private String typeID;
    @SerializedName("Type")
    @Expose
    private String type;

    public String getType() {
        return type;
    }

    public String getTypeID() {
        return typeID;
    }
}
