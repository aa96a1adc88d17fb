/*
 * Fetches visit details for a claim on behalf of a ClaimVisitDetailsView. A request passes the
 * network check, shows the progress dialog and asks the interactor for the visit's details with
 * this object as the listener; the callbacks dismiss the dialog and forward either the
 * ClaimsVisitDetailsDataModel list or the error to the view.
 */
package com.jalrera.travelizepremiumplus.mvp.presentorimp;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.jalrera.travelizepremiumplus.model.ClaimsVisitDetailsDataModel;
import com.jalrera.travelizepremiumplus.mvp.intractor.ClaimsVisitDetailsIntractor;
import com.jalrera.travelizepremiumplus.mvp.intractorimp.ClaimsVisitDetailsIntractorImp;
import com.jalrera.travelizepremiumplus.mvp.presentor.ClaimsVisitDetailsPresentor;
import com.jalrera.travelizepremiumplus.mvp.views.ClaimVisitDetailsView;
import com.jalrera.travelizepremiumplus.utils.NetworkUtils;

import java.util.ArrayList;

public class ClaimsVisitDetailsPresentorImp implements ClaimsVisitDetailsPresentor, ClaimsVisitDetailsIntractor.OnClaimsVisitDetailsDOwnlodeLisner {

    private ClaimsVisitDetailsIntractor claimsVisitDetailsIntractor=null;
    private ClaimVisitDetailsView claimVisitDetailsView=null;
    public ClaimsVisitDetailsPresentorImp(ClaimVisitDetailsView claimVisitDetailsView) {
        claimsVisitDetailsIntractor=new ClaimsVisitDetailsIntractorImp();
        this.claimVisitDetailsView=claimVisitDetailsView;
    }

    /**
     * The error arguments are forwarded exactly as the interactor supplied them.
     */
    @Override
    public void OnClaimsVisitDetailsDOwnlodeFail(String errorTitle, String errorMessage, boolean isDialogCancable) {
        claimVisitDetailsView.dismissProgressDialog();
        claimVisitDetailsView.OnClaimVisitDetailsDownlodeFail(errorTitle,errorMessage,isDialogCancable);


    }

    @Override
    public void OnClaimsVisitDetailsDownlodeSuccess(ArrayList<ClaimsVisitDetailsDataModel> claimsVisitDetailsDataModels) {
        claimVisitDetailsView.dismissProgressDialog();
        claimVisitDetailsView.OnClaimsVisitDetailsDOwnlodeSuccess(claimsVisitDetailsDataModels);
    }

    /**
     * The stop request is passed straight on to the interactor.
     */
    @Override
    public void OnStopMvp() {
        claimsVisitDetailsIntractor.OnStopMvp();
    }

    /**
     * visitId and visitType are passed through unchecked; when the network check fails, neither
     * the dialog nor the request happens.
     */
    @Override
    public void reqToGetTheClaimsVisitDetails(Context context, String visitId, String visitType,AppCompatActivity appCompatActivity,View view) {
       if(NetworkUtils.checkInternetAndOpenDialog(context,appCompatActivity,view)){
           claimVisitDetailsView.showProgressDialog();
           claimsVisitDetailsIntractor.reqToGetTheClaimsVisitDetailsFromServer(context,visitId,visitType,this);

       }
    }
}
