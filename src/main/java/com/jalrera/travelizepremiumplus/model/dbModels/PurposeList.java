/*
 * Pairs an int purpose id with its text, filled by Gson from "PurposeID" and "Purpose" or by the
 * constructor, and parcelled as the text followed by the int.
 */
package com.jalrera.travelizepremiumplus.model.dbModels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PurposeList implements Parcelable {
    public static final Creator<PurposeList> CREATOR = new Creator<PurposeList>() {
        @Override
        public PurposeList createFromParcel(Parcel in) {
            return new PurposeList(in);
        }

        @Override
        public PurposeList[] newArray(int size) {
            return new PurposeList[size];
        }
    };
    /**
     * A primitive int, so a missing "PurposeID" key leaves it 0 rather than null.
     */
    @SerializedName("PurposeID")
    private int purposeID;
    @SerializedName("Purpose")
    private String purpose;

    public PurposeList(int purposeID, String purpose) {
        this.purposeID = purposeID;
        this.purpose = purpose;
    }

    /**
     * Reads the string before the int, the same order writeToParcel writes them; swapping either
     * side would shift the fields and misread the parcel.
     */
    public PurposeList(Parcel in) {
        purpose = in.readString();
        purposeID = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getPurpose() {
        return purpose;
    }

    public int getPurposeID() {
        return purposeID;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public void setPurposeID(int purposeID) {
        this.purposeID = purposeID;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeString(purpose);
        dest.writeInt(purposeID);
    }
}
