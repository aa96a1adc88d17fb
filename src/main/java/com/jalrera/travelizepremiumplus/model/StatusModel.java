package com.jalrera.travelizepremiumplus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StatusModel {

    @SerializedName("Success")
    @Expose
    private Integer success;
    @SerializedName("StatusList")
    @Expose
    private List<StatusDataModel> statusList;

    public List<StatusDataModel> getStatusList() {
        return statusList;
    }

    public Integer getSuccess() {
        return success;
    }
}
