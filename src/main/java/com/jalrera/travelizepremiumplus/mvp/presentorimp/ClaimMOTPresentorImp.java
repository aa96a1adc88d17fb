/*
 * Fetches mode-of-travel data for a ClaimMOTView. getMOTFromPresenter shows the progress dialog
 * and asks the interactor for the data with this object as listener, and both callbacks dismiss
 * the dialog before handing over the ModeOfTravelResModel or the error. stopMvp tells the
 * interactor to stop.
 */
package com.jalrera.travelizepremiumplus.mvp.presentorimp;

import android.content.Context;

import com.jalrera.travelizepremiumplus.model.ModeOfTravelResModel;
import com.jalrera.travelizepremiumplus.mvp.intractor.ClaimMOTIntractor;
import com.jalrera.travelizepremiumplus.mvp.intractorimp.ClaimMOTIntractorImp;
import com.jalrera.travelizepremiumplus.mvp.presentor.ClaimMOTPresentor;
import com.jalrera.travelizepremiumplus.mvp.views.ClaimMOTView;

public class ClaimMOTPresentorImp implements ClaimMOTPresentor, ClaimMOTIntractor.DownloadMOTListner {
    private ClaimMOTView claimMOTViews=null;
    private ClaimMOTIntractor claimMOTIntractor=null;
    public ClaimMOTPresentorImp(ClaimMOTView claimMOTViews) {
        this.claimMOTViews=claimMOTViews;
        claimMOTIntractor=new ClaimMOTIntractorImp();
    }

    @Override
    public void OnDownloadMOTFailListner(String errorTitle, String errorMessage, boolean isDialogCancable) {

        claimMOTViews.dismissProgressDialog();
        claimMOTViews.downloadMOTListFailure(errorTitle,errorMessage,isDialogCancable);

    }

    @Override
    public void OnDownloadMOTSuccesListner(ModeOfTravelResModel modeOfTravelResModel) {

        claimMOTViews.dismissProgressDialog();
        claimMOTViews.downloadMOTListSuccess(modeOfTravelResModel);

    }

    /**
     * No connectivity check is done here, so the dialog is always shown and the interactor is
     * always called.
     */
    @Override
    public void getMOTFromPresenter(Context context) {
        claimMOTViews.showProgressDialog();
        claimMOTIntractor.reqToGetMOTDataFromServer(this,context);

    }

    /**
     * The stop call goes to stopSyncInteractor on the interactor.
     */
    @Override
    public void stopMvp() {
        claimMOTIntractor.stopSyncInteractor();

    }
}
