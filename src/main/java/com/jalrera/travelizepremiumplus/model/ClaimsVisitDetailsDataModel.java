package com.jalrera.travelizepremiumplus.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One leg of a day's visits for claims. CompanyName is null on the check-out leg; DistanceTravelled
 * is "" or a number as text, and BaseFare is the fare per km it is multiplied by.
 */
public class ClaimsVisitDetailsDataModel implements Parcelable {
    public static final Creator<ClaimsVisitDetailsDataModel> CREATOR = new Creator<ClaimsVisitDetailsDataModel>() {
        @Override
        public ClaimsVisitDetailsDataModel createFromParcel(Parcel in) {
            return new ClaimsVisitDetailsDataModel(in);
        }

        @Override
        public ClaimsVisitDetailsDataModel[] newArray(int size) {
            return new ClaimsVisitDetailsDataModel[size];
        }
    };
    @SerializedName("MeetingID")
    @Expose
    private String meetingID;
    @SerializedName("UserId")
    @Expose
    private String userId;
    @SerializedName("OnDate")
    @Expose
    private String onDate;
    @SerializedName("MotID")
    @Expose
    private String motID;
    @SerializedName("CompanyName")
    @Expose
    private String companyName;
    @SerializedName("InTime")
    @Expose
    private String inTime;
    @SerializedName("OutTime")
    @Expose
    private String outTime;
    @SerializedName("TimeSpent")
    @Expose
    private String timeSpent;
    @SerializedName("Phone")
    @Expose
    private String phone;
    @SerializedName("MeetingType")
    @Expose
    private String meetingType;
    @SerializedName("ModeOfTravel")
    @Expose
    private String modeOfTravel;
    @SerializedName("Status")
    @Expose
    private String status;
    @SerializedName("ClaimFlag")
    @Expose
    private String claimFlag;
    @SerializedName("DistanceTravelled")
    @Expose
    private String distanceTravelled;
    @SerializedName("BaseFare")
    @Expose
    private double baseFare;
    @SerializedName("StartLocation")
    @Expose
    private String startLocation;
    @SerializedName("EndLocation")
    @Expose
    private String endLocation;
    @SerializedName("StartLatitude")
    @Expose
    private String startLatitude;
    @SerializedName("StartLongitude")
    @Expose
    private String startLongitude;
    @SerializedName("EndLatitude")
    @Expose
    private String endLatitude;
    @SerializedName("EndLongitude")
    @Expose
    private String endLongitude;

    /**
     * Reads in the order writeToParcel writes.
     */
    private ClaimsVisitDetailsDataModel(Parcel in) {
        meetingID = in.readString();
        userId = in.readString();
        onDate = in.readString();
        motID = in.readString();
        companyName = in.readString();
        inTime = in.readString();
        outTime = in.readString();
        timeSpent = in.readString();
        phone = in.readString();
        meetingType = in.readString();
        modeOfTravel = in.readString();
        status = in.readString();
        claimFlag = in.readString();
        distanceTravelled = in.readString();
        baseFare = in.readDouble();
        startLocation = in.readString();
        endLocation = in.readString();
        startLatitude = in.readString();
        startLongitude = in.readString();
        endLatitude = in.readString();
        endLongitude = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public double getBaseFare() {
        return baseFare;
    }

    public String getClaimFlag() {
        return claimFlag;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getDistanceTravelled() {
        return distanceTravelled;
    }

    public String getEndLatitude() {
        return endLatitude;
    }

    public String getEndLocation() {
        return endLocation;
    }

    public String getEndLongitude() {
        return endLongitude;
    }

    public String getInTime() {
        return inTime;
    }

    public String getMeetingID() {
        return meetingID;
    }

    public String getMeetingType() {
        return meetingType;
    }

    public String getModeOfTravel() {
        return modeOfTravel;
    }

    public String getMotID() {
        return motID;
    }

    public String getOnDate() {
        return onDate;
    }

    public String getOutTime() {
        return outTime;
    }

    public String getPhone() {
        return phone;
    }

    public String getStartLatitude() {
        return startLatitude;
    }

    public String getStartLocation() {
        return startLocation;
    }

    public String getStartLongitude() {
        return startLongitude;
    }

    public String getStatus() {
        return status;
    }

    public String getTimeSpent() {
        return timeSpent;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(meetingID);
        dest.writeString(userId);
        dest.writeString(onDate);
        dest.writeString(motID);
        dest.writeString(companyName);
        dest.writeString(inTime);
        dest.writeString(outTime);
        dest.writeString(timeSpent);
        dest.writeString(phone);
        dest.writeString(meetingType);
        dest.writeString(modeOfTravel);
        dest.writeString(status);
        dest.writeString(claimFlag);
        dest.writeString(distanceTravelled);
        dest.writeDouble(baseFare);
        dest.writeString(startLocation);
        dest.writeString(endLocation);
        dest.writeString(startLatitude);
        dest.writeString(startLongitude);
        dest.writeString(endLatitude);
        dest.writeString(endLongitude);
    }
}
