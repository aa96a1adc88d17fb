package com.jalrera.travelizepremiumplus.mvp.views;

import com.jalrera.travelizepremiumplus.model.LeaveDataModel;

import java.util.ArrayList;

/**
 * Interface contains method declarations that need to be overriden by activities that requires
 * LeaveFragmentView implementation. Generally, these are the contracts/actions that need to be performed/handled
 * on response of each events (Success or Failure response)
 */

public interface LeaveFragmentView
{
    void showProgressDialog();

    void dismissProgressDialog();

    void afterLeavesListDownlodeSuccess(ArrayList<LeaveDataModel> leaveList);

    void afterLeavesListDownlodeFail(String title, String body, boolean isDismissableOnTouchOutside);

    /**
     * Success returns the id of the cancelled leave, so the view can find the matching entry in
     * the list it already holds.
     */
    void afterLeaveCancelSuccess(String leaveId);

    void afterLeaveCancelFail(String title, String body, boolean isDismissableOnTouchOutside);
}
