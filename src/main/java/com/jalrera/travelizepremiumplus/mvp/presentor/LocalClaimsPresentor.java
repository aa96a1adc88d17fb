/*
 * Declares fetching local claim dates for a date range, and a call to stop that request.
 */
package com.jalrera.travelizepremiumplus.mvp.presentor;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public interface LocalClaimsPresentor {
    void reqToStopMvp();

    void reqToGetTheLocalClaimsDates(Context context, String fromDate, String toDate, AppCompatActivity activity, View viewRoot);
}
