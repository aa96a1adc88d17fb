/*
 * Declares fetching claim visit details for a date range, with the screen's activity and parent
 * view, and stopping that request.
 */
package com.jalrera.travelizepremiumplus.mvp.presentor;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public interface ClaimsVisitDetailsPresentor {
    void reqToGetTheClaimsVisitDetails(Context context, String fromDate, String toDate, AppCompatActivity activity, View parentLayout);

    void OnStopMvp();
}
