/*
 * Models a response holding a message, an int success code and a list of PurposeList items, each
 * bound by @SerializedName to its JSON key.
 */
package com.jalrera.travelizepremiumplus.model.dbModels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PurposeListResModel {
    @SerializedName("Msg")
    @Expose
    private String msg;
    @SerializedName("PurposeList")
    private List<PurposeList> purposeList;

    public int getSuccess() {
        return success;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    /**
     * The field is declared after its accessors, which has no effect on Gson; a missing "Success"
     * key leaves it 0.
     */
    @SerializedName("Success")
    private int success;

    public String getMsg() {
        return msg;
    }

    /**
     * Returns the stored list itself, which is null when the key was absent.
     */
    public List<PurposeList> getPurposeList() {
        return purposeList;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setPurposeList(List<PurposeList> purposeList) {
        this.purposeList = purposeList;
    }
}
