package com.jalrera.travelizepremiumplus.mvp.views;

import com.jalrera.travelizepremiumplus.model.CustomerDataModel;

import java.util.ArrayList;

/**
 * Interface contains method declarations that need to be overriden by activities that requires
 * ClientsNearMapViews implementation. Generally, these are the contracts/actions that need to be performed/handled
 * on response of each events (Success or Failure response)
 */

public interface ClientsNearMapViews {
    void showProgressDialog();

    void dismissProgressDialog();

    /**
     * The full client list and the nearest clients arrive in one call, so the view always receives
     * them together.
     */
    void onDownloadClientsLocationSuccess(ArrayList<CustomerDataModel> all, ArrayList<CustomerDataModel> nearest);

    void onDownloadClientsLocationFailure(String title, String body, boolean isDismissableOnTouchOutside);
}
