package com.jalrera.travelizepremiumplus.mvp.views;

import com.jalrera.travelizepremiumplus.model.JaldiLeadsDataModel;

import java.util.ArrayList;

/**
 * Interface contains method declarations that need to be overriden by activities that requires
 * JaldiLeadsView implementation. Generally, these are the contracts/actions that need to be performed/handled
 * on response of each events (Success or Failure response)
 */

public interface JaldiLeadsView
{
    void showProgressDialog();

    void dismissProgressDialog();

    /**
     * The full list arrives in one success call; failure carries a title, body and the
     * outside-touch flag.
     */
    void afterJaldiLeadsDownloadSuccess(ArrayList<JaldiLeadsDataModel> jaldiLeadsList);

    void afterJaldiLeadsDownloadFail(String title, String body, boolean isDismissableOnTouchOutside);
}
