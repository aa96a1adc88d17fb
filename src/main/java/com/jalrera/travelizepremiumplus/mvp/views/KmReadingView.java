package com.jalrera.travelizepremiumplus.mvp.views;

/**
 * Interface contains method declarations that need to be overriden by activities that requires
 * KmReadingView implementation. Generally, these are the contracts/actions that need to be performed/handled
 * on response of each events (Success or Failure response)
 */

public interface KmReadingView
{
    void showProgressDialog();

    void dismissProgressDialog();

    /**
     * There are two success and failure pairs, one for saving and one for adding a reading, and an
     * implementer must handle both.
     */
    void afterKmReadingSaveSuccess(String body);

    void afterKmReadingSaveFail(String title, String body, boolean isDismissableOnTouchOutside);

    void afterAddingKmReadingSuccess(String body);

    void afterAddingKmReadingFail(String title, String body, boolean isDismissableOnTouchOutside);
}
