/*
 * Loads claims for a date range on behalf of a ClaimView. The download request shows the progress
 * dialog and passes this object to the interactor as listener; success hands over the ClaimDetails
 * list and failure the error, each after dismissing the dialog. stopClaimMvp tells the interactor
 * to stop.
 */
package com.jalrera.travelizepremiumplus.mvp.presentorimp;

import android.content.Context;

import com.jalrera.travelizepremiumplus.model.ClaimDetails;
import com.jalrera.travelizepremiumplus.mvp.intractor.ClaimInteractor;
import com.jalrera.travelizepremiumplus.mvp.intractorimp.ClaimInteractorImps;
import com.jalrera.travelizepremiumplus.mvp.presentor.ClaimPresenter;
import com.jalrera.travelizepremiumplus.mvp.views.ClaimView;

import java.util.ArrayList;

public class ClaimPresenterImps implements ClaimPresenter, ClaimInteractor.ClaimListReport {
    private ClaimView claimView=null;
    private ClaimInteractor claimInteractor=null;
    public ClaimPresenterImps(ClaimView claimView) {
        this.claimView=claimView;
        claimInteractor=new ClaimInteractorImps();
    }

    /**
     * fromDate and toDate go to the interactor as given, with no network check first, so the
     * dialog shows on every call.
     */
    @Override
    public void downloadClaimsListFromPresenter(Context context, String fromDate, String toDate) {

        claimView.showProgressDialog();
        claimInteractor.reqToDownloadClaimsListFromServer(context,fromDate,toDate,this);
    }

    @Override
    public void onDownloadClaimListFail(String errorTitle, String errorMessage, boolean isDialogCancable) {
        claimView.dismissProgressDialog();
        claimView.onDownloadFailClaimsList(errorTitle,errorMessage,isDialogCancable);

    }

    @Override
    public void onDownloadClaimListSuccess(ArrayList<ClaimDetails> claimDetails) {

        claimView.dismissProgressDialog();
        claimView.onDownloadSuccessClaimsList(claimDetails);

    }

    /**
     * Only the interactor is stopped; the presenter keeps its view reference.
     */
    @Override
    public void stopClaimMvp() {
        claimInteractor.stopClaimMvp();
    }
}
