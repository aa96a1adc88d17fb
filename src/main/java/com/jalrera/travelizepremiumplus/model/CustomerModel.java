package com.jalrera.travelizepremiumplus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Client list reply; Success is compared as the text "1".
 */
public class CustomerModel {

    @SerializedName("Success")
    @Expose
    private String success;
    @SerializedName("Msg")
    @Expose
    private String errorMsg;
    @SerializedName("data")
    @Expose
    private List<CustomerDataModel> data;

    public List<CustomerDataModel> getData() {
        return data;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getSuccess() {
        return success;
    }
}
