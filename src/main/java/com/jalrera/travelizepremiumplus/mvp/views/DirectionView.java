package com.jalrera.travelizepremiumplus.mvp.views;

/**
 * Interface contains method declarations that need to be overriden by activities that requires
 * DirectionView implementation. Generally, these are the contracts/actions that need to be performed/handled
 * on response of each events (Success or Failure response)
 */

public interface DirectionView
{
    void showProgressDialog();

    void dismissProgressDialog();

    /**
     * Receives only a label string, separate from the start and end route results and their
     * failures.
     */
    void setTheButtonText(String buttonName);

    void performStartRoute(String response);

    void performStartRouteFail(String title, String body, boolean isDismissableOnTouchOutside);

    void performEndRoute(String response);

    void performEndRouteFail(String title, String body, boolean isDismissableOnTouchOutside);
}
