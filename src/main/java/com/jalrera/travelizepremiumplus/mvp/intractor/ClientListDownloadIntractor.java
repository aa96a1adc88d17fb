/*
 * Declares three separate fetches, each taking only a Context and its own listener: a list of
 * CustomerDataModel, a list of PurposeList, and a client count as an int. All three fail callbacks
 * share the title, message and session-lost shape, and no stop method is declared.
 */
package com.jalrera.travelizepremiumplus.mvp.intractor;

import android.content.Context;

import com.jalrera.travelizepremiumplus.model.CustomerDataModel;
import com.jalrera.travelizepremiumplus.model.dbModels.PurposeList;

import java.util.ArrayList;

public interface ClientListDownloadIntractor {

    interface OnClientListDownloadLisner{
        void OnClientListDownloadSuccess(ArrayList<CustomerDataModel> clientList);
        void  OnClientListDownloadFail(String title, String message, boolean isSessionLost);
    }

    interface OnClientListCountDownloadLisner{
        void OnClientListCountDownloadSuccess(int clientListCount);
        void  OnClientListCountDownloadFail(String title, String message, boolean isSessionLost);
    }

    interface OnPurposeListDownloadLisner{
        void OnPurposeListDownloadSuccess(ArrayList<PurposeList> purposeList);
        void  OnPurposeListDownloadFail(String title, String message, boolean isSessionLost);
    }

    void reqToDownloadClientListFromServer(Context context, OnClientListDownloadLisner clientListDownloadLisner);

    void reqToDownloadPurposeFromServer(Context context, OnPurposeListDownloadLisner purposeListDownloadLisner);

    /**
     * The parameter is named clientListDownloadLisner, but its type is
     * OnClientListCountDownloadLisner, so callers must pass the count listener here.
     */
    void reqToDownloadClientCountFromServer(Context context, OnClientListCountDownloadLisner clientListDownloadLisner);
}
