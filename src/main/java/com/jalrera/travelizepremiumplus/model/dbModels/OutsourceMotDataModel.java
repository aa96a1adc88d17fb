/*
 * Holds a name and a nullable Integer id, filled by Gson from "MOTName" and "MOTID" or by its
 * constructors, and moves between Android components as a Parcelable. writeToParcel and the
 * private Parcel constructor must use the same sequence: the name, then a presence byte, then the
 * id only when that byte is 1.
 */
package com.jalrera.travelizepremiumplus.model.dbModels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OutsourceMotDataModel implements Parcelable {
    public static final Creator<OutsourceMotDataModel> CREATOR = new Creator<OutsourceMotDataModel>() {
        @Override
        public OutsourceMotDataModel createFromParcel(Parcel in) {
            return new OutsourceMotDataModel(in);
        }

        @Override
        public OutsourceMotDataModel[] newArray(int size) {
            return new OutsourceMotDataModel[size];
        }
    };
    @SerializedName("MOTName")
    @Expose
    private String motname;
    @SerializedName("MOTID")
    @Expose
    private Integer motid;

    private OutsourceMotDataModel(Parcel in) {
        motname = in.readString();
        // A 0 byte means the id was null and no int follows; for motid 7 the parcel holds the
        // name, byte 1 and then 7, and this branch reads it back as 7.
        if (in.readByte() == 0) {
            motid = null;
        } else {
            motid = in.readInt();
        }
    }

    public OutsourceMotDataModel(Integer motid, String motname) {
        this.motid = motid;
        this.motname = motname;
    }

    /**
     * Leaves motid null, which writeToParcel encodes as a lone 0 byte.
     */
    public OutsourceMotDataModel(String motname) {
        this.motname = motname;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Integer getMotid() {
        return motid;
    }

    public String getMotname() {
        return motname;
    }

    public void setMotid(Integer motid) {
        this.motid = motid;
    }

    public void setMotname(String motname) {
        this.motname = motname;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(motname);
        if (motid == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(motid);
        }
    }
}
