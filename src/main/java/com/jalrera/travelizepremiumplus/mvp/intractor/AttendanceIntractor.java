/*
 * Declares one request that takes a user id and a date and reports a list of AttendanceModel on
 * success, or a title, message and session-lost flag on failure.
 */
package com.jalrera.travelizepremiumplus.mvp.intractor;

import android.content.Context;

import com.jalrera.travelizepremiumplus.model.AttendanceModel;

import java.util.ArrayList;

public interface AttendanceIntractor {


    interface AttendanceListDownloadListener{
        void OnAttendanceListDownlodeSuccess(ArrayList<AttendanceModel> attendanceModelArrayList);
        void OnAttendanceListDownlodeFail(String title, String message, boolean isSessionLost);
    }

    void reqToServerToGetTheListOfAttendance(Context context,String userId,String date,AttendanceListDownloadListener attendanceListDownloadListener);
}
