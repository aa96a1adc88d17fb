package com.jalrera.travelizepremiumplus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ClaimsVisitDetailsModel {

    @SerializedName("Success")
    @Expose
    private int success;
    @SerializedName("Msg")
    @Expose
    private String errorMsg;
    @SerializedName("MeetingDetails")
    @Expose
    private List<ClaimsVisitDetailsDataModel> meetingDetails;

    public String getErrorMsg() {
        return errorMsg;
    }

    public List<ClaimsVisitDetailsDataModel> getMeetingDetails() {
        return meetingDetails;
    }

    public int getSuccess() {
        return success;
    }
}
