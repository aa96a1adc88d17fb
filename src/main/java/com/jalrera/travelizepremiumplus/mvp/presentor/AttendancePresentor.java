/*
 * Declares one request: fetch attendance records between two date strings, passing the activity
 * and parent view.
 */
package com.jalrera.travelizepremiumplus.mvp.presentor;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public interface AttendancePresentor {
    void reqToGetTheListOfAttendanceFromPresentor(Context context, String fromDate, String toDate, AppCompatActivity activity, View parentLayout);
}
