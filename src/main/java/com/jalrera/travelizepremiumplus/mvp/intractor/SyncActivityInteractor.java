/*
 * Declares four requests, for check-in, check-out, direct visit and km reading. Each takes only a
 * listener and a Context, so the caller passes no record to send. Every listener pairs a message
 * on success with a title, message and session-lost flag on failure.
 */
package com.jalrera.travelizepremiumplus.mvp.intractor;

import android.content.Context;

public interface SyncActivityInteractor {

    interface SyncDirectVisitReport {
        void OnDirectVisitSuccessListner(String message);

        void OnDirectVisitFailListerner(String title, String message, boolean isSessionLost);
    }

    interface SyncCheckOutReports {
        void OnCheckOutSuccesListner(String message);

        void OnCheckOutFailListner(String title, String message, boolean isSessionLost);
    }

    interface SyncCheckinReports {
        void OnCheckInSuccesListner(String message);

        void OnCheckInFailListner(String title, String message, boolean isSessionLost);
    }

    interface SyncKmReading {
        void OnKmReadingSuccessLisener(String message);

        void OnKmReadingFailListerner(String title, String message, boolean isSessionLost);
    }

    /**
     * Unlike the BaseIntractor method of the same name, this takes no coordinates, address or
     * connectivity value.
     */
    void reqToPerformCheckInFromServer(SyncCheckinReports syncCheckinReports,Context context);

    void reqToPerformCheckOutFromServer(SyncCheckOutReports syncCheckOutReports,Context context);

    void reqToPerformDirectVisitFromServer(SyncDirectVisitReport syncOfflineDirectVisitReports, Context context);

    void reqToKmReadingFromServer(SyncKmReading syncofflineReports,Context context);

}
