package com.jalrera.travelizepremiumplus.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One day's claim. Amounts are kept as the text the server sends. The modes of travel and the
 * attachments are never null: an attachment is "NA" or a URL.
 */
public class ClaimDetails implements Parcelable {
    public static final Creator<ClaimDetails> CREATOR = new Creator<ClaimDetails>() {
        @Override
        public ClaimDetails createFromParcel(Parcel in) {
            return new ClaimDetails(in);
        }

        @Override
        public ClaimDetails[] newArray(int size) {
            return new ClaimDetails[size];
        }
    };
    @SerializedName("ClaimDate")
    @Expose
    private String claimDate;
    @SerializedName("KMsTravelled")
    @Expose
    private String kMsTravelled;
    @SerializedName("Status")
    @Expose
    private String status;
    @SerializedName("TotalClaimAmount")
    @Expose
    private String totalClaimAmount;
    @SerializedName("ApprovedClaimAmount")
    @Expose
    private String approvedClaimAmount;
    @SerializedName("VisitCount")
    @Expose
    private String visitCount;
    @SerializedName("LocalMOT")
    @Expose
    private String localMOT;
    @SerializedName("OSMOT")
    @Expose
    private String oSMOT;
    @SerializedName("LocalClaimAmount")
    @Expose
    private String localClaimAmount;
    @SerializedName("ApprovedLocalClaimAmount")
    @Expose
    private String approvedLocalClaimAmount;
    @SerializedName("OSClaimAmount")
    @Expose
    private String oSClaimAmount;
    @SerializedName("ApprovedOSClaimAmount")
    @Expose
    private String approvedOSClaimAmount;
    @SerializedName("FoodClaimAmount")
    @Expose
    private String foodClaimAmount;
    @SerializedName("ApprovedFoodClaimAmount")
    @Expose
    private String approvedFoodClaimAmount;
    @SerializedName("HotelClaimAmount")
    @Expose
    private String hotelClaimAmount;
    @SerializedName("ApprovedHotelClaimAmount")
    @Expose
    private String approvedHotelClaimAmount;
    @SerializedName("OthersClaimAmount")
    @Expose
    private String otherClaimAmount;
    @SerializedName("ApprovedOthersClaimAmount")
    @Expose
    private String approvedOthersClaimAmount;
    @SerializedName("LocalClaimAttachment")
    @Expose
    private String localClaimAttachment;
    @SerializedName("OSClaimAttachment")
    @Expose
    private String oSClaimAttachment;
    @SerializedName("FoodClaimAttachment")
    @Expose
    private String foodClaimAttachment;
    @SerializedName("HotelClaimAttachment")
    @Expose
    private String hotelClaimAttachment;
    @SerializedName("OthersClaimAttachment")
    @Expose
    private String otherClaimAttachment;

    /**
     * Reads in the order writeToParcel writes.
     */
    private ClaimDetails(Parcel in) {
        claimDate = in.readString();
        kMsTravelled = in.readString();
        status = in.readString();
        totalClaimAmount = in.readString();
        approvedClaimAmount = in.readString();
        visitCount = in.readString();
        localMOT = in.readString();
        oSMOT = in.readString();
        localClaimAmount = in.readString();
        approvedLocalClaimAmount = in.readString();
        oSClaimAmount = in.readString();
        approvedOSClaimAmount = in.readString();
        foodClaimAmount = in.readString();
        approvedFoodClaimAmount = in.readString();
        hotelClaimAmount = in.readString();
        approvedHotelClaimAmount = in.readString();
        otherClaimAmount = in.readString();
        approvedOthersClaimAmount = in.readString();
        localClaimAttachment = in.readString();
        oSClaimAttachment = in.readString();
        foodClaimAttachment = in.readString();
        hotelClaimAttachment = in.readString();
        otherClaimAttachment = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getApprovedClaimAmount() {
        return approvedClaimAmount;
    }

    public String getApprovedFoodClaimAmount() {
        return approvedFoodClaimAmount;
    }

    public String getApprovedHotelClaimAmount() {
        return approvedHotelClaimAmount;
    }

    public String getApprovedLocalClaimAmount() {
        return approvedLocalClaimAmount;
    }

    public String getApprovedOSClaimAmount() {
        return approvedOSClaimAmount;
    }

    public String getApprovedOthersClaimAmount() {
        return approvedOthersClaimAmount;
    }

    public String getClaimDate() {
        return claimDate;
    }

    public String getFoodClaimAmount() {
        return foodClaimAmount;
    }

    public String getFoodClaimAttachment() {
        return foodClaimAttachment;
    }

    public String getHotelClaimAmount() {
        return hotelClaimAmount;
    }

    public String getHotelClaimAttachment() {
        return hotelClaimAttachment;
    }

    public String getkMsTravelled() {
        return kMsTravelled;
    }

    public String getLocalClaimAmount() {
        return localClaimAmount;
    }

    public String getLocalClaimAttachment() {
        return localClaimAttachment;
    }

    public String getLocalMOT() {
        return localMOT;
    }

    public String getoSClaimAmount() {
        return oSClaimAmount;
    }

    public String getoSClaimAttachment() {
        return oSClaimAttachment;
    }

    public String getoSMOT() {
        return oSMOT;
    }

    public String getOtherClaimAmount() {
        return otherClaimAmount;
    }

    public String getOtherClaimAttachment() {
        return otherClaimAttachment;
    }

    public String getStatus() {
        return status;
    }

    public String getTotalClaimAmount() {
        return totalClaimAmount;
    }

    public String getVisitCount() {
        return visitCount;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(claimDate);
        dest.writeString(kMsTravelled);
        dest.writeString(status);
        dest.writeString(totalClaimAmount);
        dest.writeString(approvedClaimAmount);
        dest.writeString(visitCount);
        dest.writeString(localMOT);
        dest.writeString(oSMOT);
        dest.writeString(localClaimAmount);
        dest.writeString(approvedLocalClaimAmount);
        dest.writeString(oSClaimAmount);
        dest.writeString(approvedOSClaimAmount);
        dest.writeString(foodClaimAmount);
        dest.writeString(approvedFoodClaimAmount);
        dest.writeString(hotelClaimAmount);
        dest.writeString(approvedHotelClaimAmount);
        dest.writeString(otherClaimAmount);
        dest.writeString(approvedOthersClaimAmount);
        dest.writeString(localClaimAttachment);
        dest.writeString(oSClaimAttachment);
        dest.writeString(foodClaimAttachment);
        dest.writeString(hotelClaimAttachment);
        dest.writeString(otherClaimAttachment);
    }
}
