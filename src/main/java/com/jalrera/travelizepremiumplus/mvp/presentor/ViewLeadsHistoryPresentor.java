/*
 * Declares downloading a user's lead history by user id, with the activity and coordinator view,
 * and stopping that work.
 */
package com.jalrera.travelizepremiumplus.mvp.presentor;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public interface ViewLeadsHistoryPresentor {

    void OnStopMvp();

    void reqToDOwnloadLeadHistory(Context context, String userId, AppCompatActivity activity, View coordinatorLayout);
}
