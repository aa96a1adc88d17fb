package com.jalrera.travelizepremiumplus.mvp.views;

/**
 * Interface contains method declarations that need to be overriden by activities that requires
 * DistanceTravelledView implementation. Generally, these are the contracts/actions that need to be performed/handled
 * on response of each events (Success or Failure response)
 */

public interface DistanceTravelledView
{
    void showProgressDialog();

    void dismissProgressDialog();

    /**
     * Distance and time taken are both passed as strings, so any formatting is settled before the
     * view receives them.
     */
    void afterDistanceTravelledDownlodeSuccess(String distance, String timeTaken);

    void afterDistanceTravelledDownlodeFail(String title, String body, boolean isDismissableOnTouchOutside);
}
