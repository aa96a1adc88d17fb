/*
 * Declares one fetch whose success gives the listener a single ModeOfTravelResModel object rather
 * than a list. Failure gives a title, message and session-lost flag.
 */
package com.jalrera.travelizepremiumplus.mvp.intractor;

import android.content.Context;

import com.jalrera.travelizepremiumplus.model.ModeOfTravelResModel;

public interface ClaimMOTIntractor {

    interface DownloadMOTListner {
        void OnDownloadMOTSuccesListner(ModeOfTravelResModel response);

        void OnDownloadMOTFailListner(String title, String message, boolean isSessionLost);
    }

    void reqToGetMOTDataFromServer(DownloadMOTListner downloadMOTListner, Context context);

    void stopSyncInteractor();


}
