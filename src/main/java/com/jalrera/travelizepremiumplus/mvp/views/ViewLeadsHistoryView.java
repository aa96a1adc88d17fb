package com.jalrera.travelizepremiumplus.mvp.views;

import com.jalrera.travelizepremiumplus.model.LeadsHistoryDataModel;

import java.util.ArrayList;

/**
 * Interface contains method declarations that need to be overriden by activities that requires
 * ViewLeadsHistoryView implementation. Generally, these are the contracts/actions that need to be performed/handled
 * on response of each events (Success or Failure response)
 */

public interface ViewLeadsHistoryView
{
    void showProgressDialog();

    void dismissProgressDialog();

    /**
     * The whole lead history list arrives in one call; failure carries a dialog title, body and
     * the outside-touch flag.
     */
    void afterLeadHistoryDownloadSuccess(ArrayList<LeadsHistoryDataModel> leads);

    void afterLeadHistoryDownloadFail(String title, String body, boolean isDismissableOnTouchOutside);
}
