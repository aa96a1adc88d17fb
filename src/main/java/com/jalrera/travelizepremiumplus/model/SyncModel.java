package com.jalrera.travelizepremiumplus.model;

/**
 * One row of the sync screen: its text, whether nothing is left to sync, and the flag its Sync
 * button hands back.
 */
public class SyncModel {
    private String _name;
    private boolean status;
    private String flag;

    public SyncModel(String _name, boolean status, String flag) {
        this._name = _name;
        this.status = status;
        this.flag = flag;
    }

    public String getFlag() {
        return flag;
    }

    public String get_name() {
        return _name;
    }

    public boolean isStatus() {
        return status;
    }
}
