/*
 * Declares saving a direct visit from an OfflineDirectVisitModel and adding a new client from
 * separate address fields. Each reports a message on success, or a title, message and session-lost
 * flag on failure.
 */
package com.jalrera.travelizepremiumplus.mvp.intractor;

import android.content.Context;

import com.jalrera.travelizepremiumplus.model.dbModels.OfflineDirectVisitModel;

public interface DirectVisitIntractor {

    interface  OnDirectVisitSaveLisner{
        void OnDirectVisitSaveSuccess(String message);
        void OnDirectVisitSaveFail(String title, String message, boolean isSessionLost);
    }

    void reqToSaveDirectVisitToServer(OfflineDirectVisitModel offlineDirectVisitModel , Context mContext, OnDirectVisitSaveLisner directVisitSaveLisner);

    interface OnAddingNewClientLisner{
        void OnAddingNewClientSuccess(String message);
        void OnAddingNewCLientFail(String title, String message, boolean isSessionLost);
    }

    /**
     * Every address part, from pin code through district and state, is a plain String, with the
     * Context and listener last. Two neighbouring strings swapped by mistake would still compile,
     * so argument order must be matched by hand.
     */
    void reqToAddNewClientTOServer(String userId, String company, String pinCode,
                                   String address, String cityName, String postOffice, String tehsil,
                                   String district, String state, String contPerson, Context mContext, OnAddingNewClientLisner addingNewClientLisner);

}
