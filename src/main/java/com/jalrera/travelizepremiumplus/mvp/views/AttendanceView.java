package com.jalrera.travelizepremiumplus.mvp.views;

import com.jalrera.travelizepremiumplus.model.AttendanceModel;

import java.util.ArrayList;

/**
 * Interface contains method declarations that need to be overriden by activities that requires
 * AttendanceView implementation. Generally, these are the contracts/actions that need to be performed/handled
 * on response of each events (Success or Failure response)
 */

public interface AttendanceView
{
    void showProgressDialog();

    void dismissProgressDialog();

    /**
     * The whole attendance list arrives in one call; a failure instead carries a dialog title,
     * body and the outside-touch flag.
     */
    void afterAttendanceListDownlodeSuccess(ArrayList<AttendanceModel> attendanceList);

    void afterAttendanceListDownlodeFail(String title, String body, boolean isDismissableOnTouchOutside);
}
