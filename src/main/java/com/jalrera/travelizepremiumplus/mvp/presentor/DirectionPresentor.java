/*
 * Declares handling a map button press with source, destination, address, travel mode and flags,
 * fetching the button text, and stopping work.
 */
package com.jalrera.travelizepremiumplus.mvp.presentor;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;

public interface DirectionPresentor {

    void OnMapButtonClickHappened(Context context, LatLng source, LatLng destination, String sourceAddress, String sourceType, String travelMode,boolean appbarAvailable, int mode);

    void onStopMvpPresentor();

    void getTheButtontext(Context context);
}
