/*
 * Declares submitting a base location, with the selected position, latitude, longitude and address
 * all as strings, and a call to stop pending work.
 */
package com.jalrera.travelizepremiumplus.mvp.presentor;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public interface BaseLocationPresentor {
    void reqToGetTheAddBaseLocation(Context context, String locationSpinnerSelectedPosition, String addBaseTvSelectedLatitude, String addBaseTvSelectedLongitude, String addBaseTvAddress, AppCompatActivity activity, View parentLayout);

    void reqToStopMvp();
}
