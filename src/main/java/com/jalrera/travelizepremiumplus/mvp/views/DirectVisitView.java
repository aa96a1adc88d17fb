package com.jalrera.travelizepremiumplus.mvp.views;

/**
 * Interface contains method declarations that need to be overriden by activities that requires
 * DirectVisitView implementation. Generally, these are the contracts/actions that need to be performed/handled
 * on response of each events (Success or Failure response)
 */

public interface DirectVisitView
{
    void showProgressDialog();

    void dismissProgressDialog();

    /**
     * Saving a visit and adding a new client report separately, each with a message on success and
     * dialog text on failure.
     */
    void afterDirectVisitSaveSuccess(String body);

    void afterDirectVisitSaveFail(String title, String body, boolean isDismissableOnTouchOutside);

    void afterAddingNewClientSuccess(String body);

    void afterAddingNewClientFail(String title, String body, boolean isDismissableOnTouchOutside);
}
