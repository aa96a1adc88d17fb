/*
 * Declares check-in, check-out, and starting and stopping periodic data sync, each reported
 * through its own listener rather than a return value. Check-in and check-out take the coordinates
 * and address as strings, plus an isInternetAvailable value that the caller supplies.
 */
package com.jalrera.travelizepremiumplus.mvp.intractor;

import android.content.Context;

// Base Interactor interface

public interface BaseIntractor {

    interface CheckInLisner{
        void OnCheckInSuccesLisner(String message);
        void OnCheckInFailLisner(String title, String message, boolean isSessionLost);
    }

    interface CheckOutLisner{
        void OnCheckOutSuccessLisner(String message);
        void OnCheckOutFailLisner(String title, String message, boolean isSessionLost);
    }

    /**
     * Neither sync callback carries a title, message or session-lost flag, so a receiver learns
     * only whether the change succeeded, not why it failed.
     */
    interface OnPeriodicSyncDataSetLisner{
        void OnPeriodicSyncDataSetSuccess();
        void OnPeriodicSyncDataSetFailed();
    }

    interface OnPeriodicDataSyncStopLisner{
        void OnPeriodicSyncDataStopSuccess();
        void OnPeriodicSyncDataStopFail();
    }

    void OnMvpStop();
    void reqToPerformCheckInFromServer(CheckInLisner checkInLisner, Context context, final String latitide, final String longitude, final String address,Boolean isInternetAvailable);
    void reqToPerformCheckOutFromServer(CheckOutLisner checkOutLisner, Context context, final String latitide, final String longitude, final String address,Boolean isInternetAvailable);
    void reqToSetThePeriodicDataSync(OnPeriodicSyncDataSetLisner dataSetLisner,Context context);
    void reqToStopThePeriodicDataSync(OnPeriodicDataSyncStopLisner dataSyncStopLisner,Context context);

}
