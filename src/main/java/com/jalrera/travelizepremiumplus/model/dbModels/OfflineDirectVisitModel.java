/*
 * Carries one direct-visit record for Gson as plain strings: client id, name, phone and client
 * position, a Latitude/Longitude/Location set and a separate End set, the in, on, out and
 * follow-up times with date reference numbers, travel mode, purpose, remarks, status, an
 * attachment and a mock-location marker. Each field is bound to its JSON key by @SerializedName.
 * The getters and setters copy values in and out without parsing or checks, so ids, coordinates
 * and times keep whatever text form the caller gives them.
 */
package com.jalrera.travelizepremiumplus.model.dbModels;

import com.google.gson.annotations.SerializedName;

public class OfflineDirectVisitModel {
    /**
     * The attachment is kept as one string, and nothing here limits its length or form.
     */
    @SerializedName("Attachment")
    private String Attachment;

    /**
     * The field is named clientId but the JSON key is "ClientID"; Gson matches keys
     * case-sensitively, so the annotation value, not the field name, decides what is read and
     * written.
     */
    @SerializedName("ClientID")
    private String clientId;

    /**
     * The client coordinates sit apart from the plain Latitude/Longitude/Location fields and from
     * the End fields; the class keeps no link between the three sets.
     */
    @SerializedName("ClientLat")
    private String ClientLat;

    @SerializedName("ClientLng")
    private String ClientLng;

    @SerializedName("ClientLocation")
    private String ClientLocation;

    @SerializedName("EndLatitude")
    private String EndLatitude;

    @SerializedName("EndLocation")
    private String EndLocation;

    @SerializedName("EndLongitude")
    private String EndLongitude;

    /**
     * The keys "FollowUpTime" and "FollowupDateRefNo" differ in the case of the u; each is matched
     * exactly, so both spellings must stay as they are.
     */
    @SerializedName("FollowUpTime")
    private String FollowUpTime;

    @SerializedName("FollowupDateRefNo")
    private String FollowupDateRefNo;

    @SerializedName("FullName")
    private String FullName;

    /**
     * InTime, OnTime and OutTime are free text; nothing orders them or checks that OutTime comes
     * after InTime.
     */
    @SerializedName("InTime")
    private String InTime;

    @SerializedName("Latitude")
    private String Latitude;

    @SerializedName("Location")
    private String Location;

    @SerializedName("Longitude")
    private String Longitude;

    @SerializedName("MeetingDateRefNo")
    private String MeetingDateRefNo;

    @SerializedName("ModeOfTravel")
    private String ModeOfTravel;

    /**
     * MotID is a string keyed "MotID", while OutsourceMotDataModel holds an Integer keyed "MOTID";
     * moving a value between them needs an explicit conversion, e.g. String.valueOf(5) gives "5".
     */
    @SerializedName("MotID")
    private String MotID;

    @SerializedName("OnTime")
    private String OnTime;

    @SerializedName("OutTime")
    private String OutTime;

    @SerializedName("Phone")
    private String Phone;

    /**
     * PurposeID is a string here, whereas PurposeList stores its PurposeID as an int, so copying
     * from a PurposeList needs a conversion such as String.valueOf.
     */
    @SerializedName("PurposeID")
    private String PurposeID;

    @SerializedName("Remarks")
    private String Remarks;

    @SerializedName("Status")
    private String Status;

    @SerializedName("TravelizeRemarks")
    private String TravelizeRemarks;

    @SerializedName("UserId")
    private String UserId;

    /**
     * Uses the same "MockLocation" key as CheckOutModels and holds the value as a string rather
     * than a boolean, so any true/false text passes through as given.
     */
    @SerializedName("MockLocation")
    private String isMockLocation;

    public String getAttachment() {
        return Attachment;
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientLat() {
        return ClientLat;
    }

    public String getClientLng() {
        return ClientLng;
    }

    public String getClientLocation() {
        return ClientLocation;
    }

    public String getEndLatitude() {
        return EndLatitude;
    }

    public String getEndLocation() {
        return EndLocation;
    }

    public String getEndLongitude() {
        return EndLongitude;
    }

    public String getFollowUpTime() {
        return FollowUpTime;
    }

    public String getFollowupDateRefNo() {
        return FollowupDateRefNo;
    }

    public String getFullName() {
        return FullName;
    }

    public String getInTime() {
        return InTime;
    }

    /**
     * The accessors follow the field name isMockLocation, giving getIsMockLocation and
     * setIsMockLocation rather than a boolean-style isMockLocation().
     */
    public String getIsMockLocation() {
        return isMockLocation;
    }

    public String getLatitude() {
        return Latitude;
    }

    public String getLocation() {
        return Location;
    }

    public String getLongitude() {
        return Longitude;
    }

    public String getMeetingDateRefNo() {
        return MeetingDateRefNo;
    }

    public String getModeOfTravel() {
        return ModeOfTravel;
    }

    public String getMotID() {
        return MotID;
    }

    public String getOnTime() {
        return OnTime;
    }

    public String getOutTime() {
        return OutTime;
    }

    public String getPhone() {
        return Phone;
    }

    public String getPurposeID() {
        return PurposeID;
    }

    public String getRemarks() {
        return Remarks;
    }

    public String getStatus() {
        return Status;
    }

    public String getTravelizeRemarks() {
        return TravelizeRemarks;
    }

    public String getUserId() {
        return UserId;
    }

    public void setAttachment(String attachment) {
        Attachment = attachment;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setClientLat(String clientLat) {
        ClientLat = clientLat;
    }

    public void setClientLng(String clientLng) {
        ClientLng = clientLng;
    }

    public void setClientLocation(String clientLocation) {
        ClientLocation = clientLocation;
    }

    public void setEndLatitude(String endLatitude) {
        EndLatitude = endLatitude;
    }

    public void setEndLocation(String endLocation) {
        EndLocation = endLocation;
    }

    public void setEndLongitude(String endLongitude) {
        EndLongitude = endLongitude;
    }

    public void setFollowUpTime(String followUpTime) {
        FollowUpTime = followUpTime;
    }

    public void setFollowupDateRefNo(String followupDateRefNo) {
        FollowupDateRefNo = followupDateRefNo;
    }

    public void setFullName(String fullName) {
        FullName = fullName;
    }

    public void setInTime(String inTime) {
        InTime = inTime;
    }

    public void setIsMockLocation(String isMockLocation) {
        this.isMockLocation = isMockLocation;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    public void setLocation(String location) {
        Location = location;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }

    public void setMeetingDateRefNo(String meetingDateRefNo) {
        MeetingDateRefNo = meetingDateRefNo;
    }

    public void setModeOfTravel(String modeOfTravel) {
        ModeOfTravel = modeOfTravel;
    }

    public void setMotID(String motID) {
        MotID = motID;
    }

    public void setOnTime(String onTime) {
        OnTime = onTime;
    }

    public void setOutTime(String outTime) {
        OutTime = outTime;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public void setPurposeID(String purposeID) {
        PurposeID = purposeID;
    }

    public void setRemarks(String remarks) {
        Remarks = remarks;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public void setTravelizeRemarks(String travelizeRemarks) {
        TravelizeRemarks = travelizeRemarks;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }
}
