/*
 * Declares two ways to store a km reading. One saves a prepared OfflineKmReadingModel with its
 * reading date. The other adds a reading from raw fields: vehicle type, user id, image path,
 * reading value and remarks.
 */
package com.jalrera.travelizepremiumplus.mvp.presentor;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.jalrera.travelizepremiumplus.model.dbModels.OfflineKmReadingModel;

public interface KmReadingPresenter {
    void reqToSaveKmReadingDB(OfflineKmReadingModel offlineKmReadingModel, Context context, AppCompatActivity activity, View parentLayout, String dateOfReading);

    void reqToAddKmReadingDB(String vehicleType, String userId, String imagePath, String readingVal, String remarks, Context context, AppCompatActivity activity, View parentLayout);
}
