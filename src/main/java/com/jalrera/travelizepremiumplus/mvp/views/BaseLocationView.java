package com.jalrera.travelizepremiumplus.mvp.views;

/**
 * Interface contains method declarations that need to be overriden by activities that requires
 * BaseLocationView implementation. Generally, these are the contracts/actions that need to be performed/handled
 * on response of each events (Success or Failure response)
 */

public interface BaseLocationView
{
    void showProgressDialog();

    void dismissProgressDialog();

    /**
     * Success passes only a message string; failure adds a title and the outside-touch dismiss
     * flag.
     */
    void OnBaseLocationSuccess(String msg);

    void OnBaseLocationFail(String title, String body, boolean isDismissableOnTouchOutside);
}
