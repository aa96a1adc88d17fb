/*
 * Declares fetching MOT data for a meeting details screen, and stopping pending work.
 */
package com.jalrera.travelizepremiumplus.mvp.presentor;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public interface MeetingDetailsPresentor {
    void onStopMvpPresentor();

    void reqToGetTheMOT(Context context, AppCompatActivity activity, View parentLayout);
}
