/*
 * Declares fetching Jaldi leads from the server for a screen, and a call to stop that request.
 */
package com.jalrera.travelizepremiumplus.mvp.presentor;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public interface JaldiLeadsPresentor {
    void reqToGetTheJaldiLeadsFromTheServer(Context context, AppCompatActivity activity, View coordinatorLayout);

    void OnStopMvp();
}
