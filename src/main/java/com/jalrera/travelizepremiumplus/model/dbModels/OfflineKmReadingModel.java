/*
 * Carries one kilometre reading for Gson: an attachment, the distance travelled, a date, a type
 * and a user id. All are strings bound to JSON keys by @SerializedName and passed through the
 * accessors without conversion.
 */
package com.jalrera.travelizepremiumplus.model.dbModels;

import com.google.gson.annotations.SerializedName;

public class OfflineKmReadingModel {
    @SerializedName("Attachment")
    private String Attachment;

    /**
     * The distance stays text, so a value such as "12.5" is neither parsed nor checked for being
     * numeric or non-negative.
     */
    @SerializedName("KMsTravelled")
    private String KMsTravelled;

    /**
     * OnDate keeps whatever date format the caller sets.
     */
    @SerializedName("OnDate")
    private String OnDate;

    @SerializedName("Type")
    private String Type;

    @SerializedName("UserId")
    private String UserId;

    public String getAttachment() {
        return Attachment;
    }

    public String getKMsTravelled() {
        return KMsTravelled;
    }

    public String getOnDate() {
        return OnDate;
    }

    public String getType() {
        return Type;
    }

    public String getUserId() {
        return UserId;
    }

    public void setAttachment(String attachment) {
        Attachment = attachment;
    }

    public void setKMsTravelled(String KMsTravelled) {
        this.KMsTravelled = KMsTravelled;
    }

    public void setOnDate(String onDate) {
        OnDate = onDate;
    }

    public void setType(String type) {
        Type = type;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }
}
