package com.jalrera.travelizepremiumplus.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ModeOfTravelDataModel implements Parcelable {
    public static final Creator<ModeOfTravelDataModel> CREATOR = new Creator<ModeOfTravelDataModel>() {
        @Override
        public ModeOfTravelDataModel createFromParcel(Parcel in) {
            return new ModeOfTravelDataModel(in);
        }

        @Override
        public ModeOfTravelDataModel[] newArray(int size) {
            return new ModeOfTravelDataModel[size];
        }
    };
    @SerializedName("MotID")
    @Expose
    private int motId;
    @SerializedName("ModeOfTravel")
    @Expose
    private String modeOfTravel;

    public ModeOfTravelDataModel(int motId, String modeOfTravel) {
        this.motId = motId;
        this.modeOfTravel = modeOfTravel;
    }

    /**
     * A spinner placeholder ("Select ..."); its id stays 0.
     */
    public ModeOfTravelDataModel(String modeOfTravel) {
        this.modeOfTravel = modeOfTravel;
    }

    private ModeOfTravelDataModel(Parcel in) {
        motId = in.readInt();
        modeOfTravel = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getModeOfTravel() {
        return modeOfTravel;
    }

    public int getMotId() {
        return motId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(motId);
        dest.writeString(modeOfTravel);
    }
}
