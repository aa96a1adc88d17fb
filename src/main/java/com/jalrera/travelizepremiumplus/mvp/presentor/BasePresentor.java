/*
 * Declares check-in and check-out requests, each with a user id, string coordinates and an
 * isOffline flag. Also declares calls to start and stop periodic data sync and to stop pending
 * work.
 */
package com.jalrera.travelizepremiumplus.mvp.presentor;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public interface BasePresentor {
    void onStopMvpPresentor();

    void performCheckOut(Context context, String userId, String latitude, String longitude, Boolean isOffline, AppCompatActivity activity, View parentLayout);

    void performCheckIn(Context context, String userId, String latitude, String longitude, Boolean isOffline, AppCompatActivity activity, View parentLayout);

    void reqToStopPeriodicDataSync(Context contex);

    void reqToSetPeriodicDataSync(Context context);
}
