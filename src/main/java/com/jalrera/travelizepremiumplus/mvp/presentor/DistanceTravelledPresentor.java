/*
 * Declares asking for the distance travelled and time taken from a source string to a destination
 * position, and stopping that work.
 */
package com.jalrera.travelizepremiumplus.mvp.presentor;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.model.LatLng;

public interface DistanceTravelledPresentor {

    void getTheDistanceTravelledAndTimetaken(Context context, String source, LatLng destination, AppCompatActivity activity, View fromLayoutParent);

    void onStopMvpPresentor();
}
