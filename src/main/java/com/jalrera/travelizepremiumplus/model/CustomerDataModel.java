package com.jalrera.travelizepremiumplus.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.maps.android.clustering.ClusterItem;

/**
 * A client, from the client list replies or from the local client table. Latitude and longitude
 * are text ("" or "0.0" when the client is untagged); getPosition() parses them, so it is only for
 * tagged clients.
 */
public class CustomerDataModel implements Parcelable, ClusterItem {
    public static final Creator<CustomerDataModel> CREATOR = new Creator<CustomerDataModel>() {
        @Override
        public CustomerDataModel createFromParcel(Parcel in) {
            return new CustomerDataModel(in);
        }

        @Override
        public CustomerDataModel[] newArray(int size) {
            return new CustomerDataModel[size];
        }
    };
    @SerializedName("CustomerID")
    @Expose
    private int customerID;
    @SerializedName("CustomerName")
    @Expose
    private String customerName;
    @SerializedName("ContactPerson")
    @Expose
    private String contactperson;
    @SerializedName("Mobile")
    @Expose
    private String mobile;
    @SerializedName("Landline")
    @Expose
    private String landline;
    @SerializedName("Location")
    @Expose
    private String location;
    @SerializedName("EmailID")
    @Expose
    private String email;
    @SerializedName("Longitude")
    @Expose
    private String longitude;
    @SerializedName("Latitude")
    @Expose
    private String latitude;
    @SerializedName("Status")
    @Expose
    private String status;
    @SerializedName("Flag")
    @Expose
    private String flag;

    /**
     * Arguments are positional, in the client table's column order (longitude before latitude).
     */
    public CustomerDataModel(int customerID, String customerName, String contactperson, String mobile,
                             String landline, String location, String email, String longitude,
                             String latitude, String status, String flag) {
        this.customerID = customerID;
        this.customerName = customerName;
        this.contactperson = contactperson;
        this.mobile = mobile;
        this.landline = landline;
        this.location = location;
        this.email = email;
        this.longitude = longitude;
        this.latitude = latitude;
        this.status = status;
        this.flag = flag;
    }

    /**
     * Reads in the order writeToParcel writes.
     */
    private CustomerDataModel(Parcel in) {
        customerID = in.readInt();
        customerName = in.readString();
        contactperson = in.readString();
        mobile = in.readString();
        landline = in.readString();
        location = in.readString();
        email = in.readString();
        longitude = in.readString();
        latitude = in.readString();
        status = in.readString();
        flag = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getContactperson() {
        return contactperson;
    }

    public int getCustomerID() {
        return customerID;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getEmail() {
        return email;
    }

    public String getFlag() {
        return flag;
    }

    public String getLandline() {
        return landline;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLocation() {
        return location;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getMobile() {
        return mobile;
    }

    @Override
    public LatLng getPosition() {
        return new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
    }

    @Override
    public String getSnippet() {
        return location;
    }

    public String getStatus() {
        return status;
    }

    @Override
    public String getTitle() {
        return customerName;
    }

    @Override
    public Float getZIndex() {
        return null;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(customerID);
        dest.writeString(customerName);
        dest.writeString(contactperson);
        dest.writeString(mobile);
        dest.writeString(landline);
        dest.writeString(location);
        dest.writeString(email);
        dest.writeString(longitude);
        dest.writeString(latitude);
        dest.writeString(status);
        dest.writeString(flag);
    }
}
