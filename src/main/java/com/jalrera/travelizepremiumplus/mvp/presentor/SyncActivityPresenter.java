/*
 * Declares four separate sync requests: check-in, check-out, km meter reading and direct visit
 * data. Each takes a Context, the activity and the root view, so a screen can trigger them one at
 * a time.
 */
package com.jalrera.travelizepremiumplus.mvp.presentor;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public interface SyncActivityPresenter {
    void syncCheckInDataFromPresenter(Context context, AppCompatActivity activity, View viewRoot);

    void syncCheckOutDataFromPresenter(Context context, AppCompatActivity activity, View viewRoot);

    void syncKmMeterReadingFromPresenter(Context context, AppCompatActivity activity, View viewRoot);

    void syncDirectVisitDataFromPresenter(Context context, AppCompatActivity activity, View viewRoot);
}
