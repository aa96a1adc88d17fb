package com.jalrera.travelizepremiumplus.mvp.views;

/**
 * Interface contains method declarations that need to be overriden by activities that requires
 * BaseView implementation. Generally, these are the contracts/actions that need to be performed/handled
 * on response of each events (Success or Failure response)
 */

public interface BaseView
{
    void showProgressDialog();

    void dismissProgressDialog();

    void afterCheckInSuccess(String msg);

    void afterCheckInFail(String title, String body, boolean isDismissableOnTouchOutside);

    void afterCheckOutSuccess(String msg);

    void afterCheckOutFail(String title, String body, boolean isDismissableOnTouchOutside);

    /**
     * The periodic sending callbacks take no arguments, so the view learns only whether starting
     * or stopping worked, with no message to show.
     */
    void afterPeriodicDataSendingSyncRequestSuccess();

    void afterPeriodicDataSendingSyncRequestFail();

    void afterPeriodicDataSendingStopedSuccess();

    void afterPeriodicDataSendingStopedFail();
}
