/*
 * Loads an attendance list for a date range. The request goes through a network check, shows the
 * view's progress dialog and hands this object to the interactor as callback; either result
 * dismisses the dialog and is forwarded to the AttendanceView with its arguments unchanged.
 */
package com.jalrera.travelizepremiumplus.mvp.presentorimp;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.jalrera.travelizepremiumplus.model.AttendanceModel;
import com.jalrera.travelizepremiumplus.mvp.intractor.AttendanceIntractor;
import com.jalrera.travelizepremiumplus.mvp.intractorimp.AttendanceIntractorImp;
import com.jalrera.travelizepremiumplus.mvp.presentor.AttendancePresentor;
import com.jalrera.travelizepremiumplus.mvp.views.AttendanceView;
import com.jalrera.travelizepremiumplus.utils.NetworkUtils;

import java.util.ArrayList;

public class AttendancePresentorImp implements AttendancePresentor, AttendanceIntractor.AttendanceListDownloadListener {
    private AttendanceView attendanceView = null;
    private AttendanceIntractor attendanceIntractor = null;

    public AttendancePresentorImp(AttendanceView attendanceView) {
        this.attendanceView = attendanceView;
        attendanceIntractor = new AttendanceIntractorImp();
    }

    @Override
    public void OnAttendanceListDownlodeFail(String errorTitle, String errorMessage, boolean canRetry) {
        attendanceView.dismissProgressDialog();
        attendanceView.afterAttendanceListDownlodeFail(errorTitle, errorMessage, canRetry);
    }

    @Override
    public void OnAttendanceListDownlodeSuccess(ArrayList<AttendanceModel> attendanceModels) {
        attendanceView.dismissProgressDialog();
        attendanceView.afterAttendanceListDownlodeSuccess(attendanceModels);
    }

    /**
     * fromDate and toMonth are passed through as strings without parsing, so their format is
     * whatever the interactor expects; if the network check fails, no dialog is shown and no
     * request is made.
     */
    @Override
    public void reqToGetTheListOfAttendanceFromPresentor(Context context, String fromDate, String toMonth, AppCompatActivity appCompatActivity, View view) {

        if (NetworkUtils.checkInternetAndOpenDialog(context, appCompatActivity, view)) {
            attendanceView.showProgressDialog();
            attendanceIntractor.reqToServerToGetTheListOfAttendance(context, fromDate, toMonth, this);
        }
    }
}
