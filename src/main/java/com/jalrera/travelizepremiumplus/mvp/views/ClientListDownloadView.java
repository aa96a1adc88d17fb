package com.jalrera.travelizepremiumplus.mvp.views;

import com.jalrera.travelizepremiumplus.model.CustomerDataModel;
import com.jalrera.travelizepremiumplus.model.dbModels.PurposeList;

import java.util.ArrayList;

/**
 * Interface contains method declarations that need to be overriden by activities that requires
 * ClientListDownloadView implementation. Generally, these are the contracts/actions that need to be performed/handled
 * on response of each events (Success or Failure response)
 */

public interface ClientListDownloadView {
    /**
     * The "Clients" prefix means these progress methods do not share names with the
     * showProgressDialog and dismissProgressDialog of the other views.
     */
    void showClientsProgressDialog();

    void dismissClientsProgressDialog();

    void afterClientListDownloadSuccess(ArrayList<CustomerDataModel> clientsList);

    void afterClientListDownloadFail(String title, String body, boolean isDismissableOnTouchOutside);

    /**
     * The client count arrives as an int, separate from the list itself and with its own failure
     * callback.
     */
    void afterGettingClientCountSuccess(int count);

    void afterGettingClientCountFail(String title, String body, boolean isDismissableOnTouchOutside);

    void downloadMeetingPurposeListSuccess(ArrayList<PurposeList> purposeLists);

    void downloadMeetingPurposeListFailed(String title, String body, boolean isDismissableOnTouchOutside);
}
