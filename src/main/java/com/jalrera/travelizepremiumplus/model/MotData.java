package com.jalrera.travelizepremiumplus.model;

/**
 * A mode-of-travel row read from the local table; the id stays text as stored.
 */
public class MotData {
    private String motId;
    private String motName;

    public String getMotId() {
        return motId;
    }

    public String getMotName() {
        return motName;
    }

    public void setMotId(String motId) {
        this.motId = motId;
    }

    public void setMotName(String motName) {
        this.motName = motName;
    }
}
