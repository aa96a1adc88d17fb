/*
 * Declares a request that takes a date and a LatLng and reports the time taken and the distance
 * travelled as two strings. On failure it gives a title, message and session-lost flag.
 */
package com.jalrera.travelizepremiumplus.mvp.intractor;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;

public interface DistanceTravelledIntractor {

    interface OnDistanceTravelledDownlodeLisner{
        void OnDistanceTravelledDownlodeSuccess(String timeTaken, String distanceTriavelled);
        void OnDistanceTravelledDownlodeFail(String title, String message, boolean isSessionLost);
    }

    void getDistanceTravelledAndTimeTakenFromTheServer(Context context, OnDistanceTravelledDownlodeLisner onDistanceTravelledDownlodeLisner, String date, LatLng latLng);

    void onStopMvpIntractor();
}
