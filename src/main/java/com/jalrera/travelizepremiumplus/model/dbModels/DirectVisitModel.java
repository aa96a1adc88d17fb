/*
 * Keeps a string under the name hashmap together with an attempted flag and a stored timestamp,
 * all supplied at construction and replaceable through setters. It has no Gson annotations, so
 * Gson would use the field names themselves as keys.
 */
package com.jalrera.travelizepremiumplus.model.dbModels;

public class DirectVisitModel {
    private String hashmap = null;
    /**
     * The false and null initializers are always overwritten, since the only constructor assigns
     * all three fields.
     */
    private boolean isAleredyAttempted = false;
    private String storedTimeStamp = null;

    public DirectVisitModel(String hashMap, boolean isAleredyAttempted, String storedTimeStamp) {
        this.hashmap = hashMap;
        this.isAleredyAttempted = isAleredyAttempted;
        this.storedTimeStamp = storedTimeStamp;
    }

    public String getHashmap() {
        return hashmap;
    }

    public String getStoredTimeStamp() {
        return storedTimeStamp;
    }

    public boolean isAleredyAttempted() {
        return isAleredyAttempted;
    }

    public void setAleredyAttempted(boolean aleredyAttempted) {
        isAleredyAttempted = aleredyAttempted;
    }

    public void setHashmap(String hashmap) {
        this.hashmap = hashmap;
    }

    public void setStoredTimeStamp(String storedTimeStamp) {
        this.storedTimeStamp = storedTimeStamp;
    }
}
