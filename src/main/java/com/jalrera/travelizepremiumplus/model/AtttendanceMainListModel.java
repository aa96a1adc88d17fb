/*
 * Wraps a server reply with a Success string, a message read from the "Msg" key into errorMsg, and
 * a list of AttendanceModel under "data". getData returns null when the reply has no data key.
 */
package com.jalrera.travelizepremiumplus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AtttendanceMainListModel {

    @SerializedName("Success")
    @Expose
    private String success;
    @SerializedName("Msg")
    @Expose
    private String errorMsg;
    @SerializedName("data")
    @Expose
    private List<AttendanceModel> data = null;

    public List<AttendanceModel> getData() {
        return data;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getSuccess() {
        return success;
    }

    public void setData(List<AttendanceModel> data) {
        this.data = data;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setSuccess(String success) {
        this.success = success;
    }
}
