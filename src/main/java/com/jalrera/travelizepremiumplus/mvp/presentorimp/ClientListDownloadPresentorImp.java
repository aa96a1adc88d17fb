/*
 * Downloads the client list, the client count and the meeting-purpose list for a
 * ClientListDownloadView through one interactor, with this object as the listener for all three.
 * Only the full client-list download uses a progress dialog, the view's client-specific one, which
 * its two callbacks dismiss. The count and purpose downloads run without a dialog, and their
 * callbacks just pass the result or error to the view. None of the three requests checks
 * connectivity first.
 */
package com.jalrera.travelizepremiumplus.mvp.presentorimp;

import android.content.Context;

import com.jalrera.travelizepremiumplus.model.CustomerDataModel;
import com.jalrera.travelizepremiumplus.model.dbModels.PurposeList;
import com.jalrera.travelizepremiumplus.mvp.intractor.ClientListDownloadIntractor;
import com.jalrera.travelizepremiumplus.mvp.intractorimp.ClientListDownloadIntractorImp;
import com.jalrera.travelizepremiumplus.mvp.presentor.ClientListDownloadPresentor;
import com.jalrera.travelizepremiumplus.mvp.views.ClientListDownloadView;

import java.util.ArrayList;

public class ClientListDownloadPresentorImp implements ClientListDownloadPresentor, ClientListDownloadIntractor.OnClientListDownloadLisner,
        ClientListDownloadIntractor.OnClientListCountDownloadLisner, ClientListDownloadIntractor.OnPurposeListDownloadLisner {
    private ClientListDownloadIntractor clientListDownloadIntractor = null;
    private ClientListDownloadView clientListDownloadView = null;

    public ClientListDownloadPresentorImp(ClientListDownloadView clientListDownloadView) {
        clientListDownloadIntractor = new ClientListDownloadIntractorImp();
        this.clientListDownloadView = clientListDownloadView;
    }

    /**
     * The count callbacks leave every dialog alone, since the count request never shows one.
     */
    @Override
    public void OnClientListCountDownloadFail(String errorTitle, String errorMessage, boolean isDialogCancable) {

        clientListDownloadView.afterGettingClientCountFail(errorTitle, errorMessage, isDialogCancable);

    }

    @Override
    public void OnClientListCountDownloadSuccess(int customerCount) {
        clientListDownloadView.afterGettingClientCountSuccess(customerCount);

    }

    /**
     * These callbacks use dismissClientsProgressDialog rather than a general progress dialog,
     * matching showClientsProgressDialog in reqToGetTheCompleteClientList.
     */
    @Override
    public void OnClientListDownloadFail(String errorTitle, String errorMessage, boolean isDialogCancable) {
        clientListDownloadView.dismissClientsProgressDialog();
        clientListDownloadView.afterClientListDownloadFail(errorTitle, errorMessage, isDialogCancable);
    }

    @Override
    public void OnClientListDownloadSuccess(ArrayList<CustomerDataModel> customerDataModels) {
        clientListDownloadView.dismissClientsProgressDialog();
        clientListDownloadView.afterClientListDownloadSuccess(customerDataModels);
    }

    @Override
    public void OnPurposeListDownloadFail(String errorTitle, String errorMessage, boolean isDialogCancable) {

        clientListDownloadView.downloadMeetingPurposeListFailed(errorTitle, errorMessage, isDialogCancable);

    }

    @Override
    public void OnPurposeListDownloadSuccess(ArrayList<PurposeList> purposeList) {
        clientListDownloadView.downloadMeetingPurposeListSuccess(purposeList);

    }

    /**
     * The purpose list is requested without a dialog or network check; its result arrives through
     * the purpose callbacks.
     */
    @Override
    public void reqTOGetPurposeListFromPresenter(Context context) {
        clientListDownloadIntractor.reqToDownloadPurposeFromServer(context, this);
    }

    @Override
    public void reqToGetTheClientListCount(Context context) {
        clientListDownloadIntractor.reqToDownloadClientCountFromServer(context, this);
    }

    /**
     * The client dialog is shown before the request, so either list callback can dismiss it.
     */
    @Override
    public void reqToGetTheCompleteClientList(Context context) {

        clientListDownloadView.showClientsProgressDialog();
        clientListDownloadIntractor.reqToDownloadClientListFromServer(context, this);

    }
}
