package com.jalrera.travelizepremiumplus.mvp.views;

/**
 * Interface contains method declarations that need to be overriden by activities that requires
 * SyncActivityView implementation. Generally, these are the contracts/actions that need to be performed/handled
 * on response of each events (Success or Failure response)
 */

public interface SyncActivityView
{
    void showProgressDialog();

    void dismissProgressDialog();

    /**
     * Success passes one message; failure adds a title and the outside-touch dismiss flag.
     */
    void syncSuccessFully(String message);

    void syncFailure(String title,String message,boolean isdismissableontouchoutside);
}
