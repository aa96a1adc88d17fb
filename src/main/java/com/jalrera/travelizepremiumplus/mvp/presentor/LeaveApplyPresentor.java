/*
 * Declares loading leave types, posting a leave with a type id, start and end dates and remarks,
 * and stopping pending work.
 */
package com.jalrera.travelizepremiumplus.mvp.presentor;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import java.text.ParseException;

public interface LeaveApplyPresentor {
    void reqToApplyLeaveOnStop();

    void reqToPostLeaveDataFromPresentor(Context context, String leaveTypeId, String leaveStartDate, String leaveEndDate, String remarks, AppCompatActivity activity, View parentLayout);

    void reqToPostLeaveType(Context context,AppCompatActivity activity,View parentLayout);

    /**
     * Takes an int selected position rather than a type id, and may throw ParseException, so
     * callers must handle a date string that fails to parse.
     */
    void reqToValidateLeaveApplyInPresentorOnly(Context context, View rootView, int selectedPositionVal, String leaveStartDate, String leaveEndDate, String remarks, AppCompatActivity activity, View mainCoordinatorLayout) throws ParseException;
}
