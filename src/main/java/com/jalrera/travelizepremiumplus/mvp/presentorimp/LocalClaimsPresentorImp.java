/*
 * Fetches the local-claim dates for a user and role and hands them to the view. The view calls
 * reqToGetTheLocalClaimsDates, which starts a request on the interactor only after the network
 * check passes, passing this object as the listener. The interactor later calls one of the two
 * OnLocalClaimsDownlode methods here. Both close the progress dialog that the request opened, then
 * pass the list or the error on.
 */
package com.jalrera.travelizepremiumplus.mvp.presentorimp;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.jalrera.travelizepremiumplus.model.VisitByDateDataModel;
import com.jalrera.travelizepremiumplus.mvp.intractor.LocalClaimsIntractor;
import com.jalrera.travelizepremiumplus.mvp.intractorimp.LocalClaimsIntractorImp;
import com.jalrera.travelizepremiumplus.mvp.presentor.LocalClaimsPresentor;
import com.jalrera.travelizepremiumplus.mvp.views.LocalClaimsView;
import com.jalrera.travelizepremiumplus.utils.NetworkUtils;

import java.util.ArrayList;

public class LocalClaimsPresentorImp implements LocalClaimsPresentor, LocalClaimsIntractor.OnLocalClaimsDownlodeLisner {

    private LocalClaimsIntractor localClaimsIntractor = null;
    private LocalClaimsView localClaimsView = null;

    /**
     * The interactor is created here, one per presenter, so results come back only to this
     * instance's view.
     */
    public LocalClaimsPresentorImp(LocalClaimsView localClaimsView) {
        localClaimsIntractor = new LocalClaimsIntractorImp();
        this.localClaimsView = localClaimsView;
    }

    @Override
    public void reqToGetTheLocalClaimsDates(Context context, String userId, String role, AppCompatActivity appCompatActivity, View r) {
        // When the check returns false, no dialog is shown and no request starts.
        if (NetworkUtils.checkInternetAndOpenDialog(context, appCompatActivity, r)) {
            localClaimsView.showProgressDialog();
            localClaimsIntractor.reqToGetTheLocalClaimsDates(context, this, userId, role);
        }

    }

    @Override
    public void reqToStopMvp() {
        localClaimsIntractor.reqToStopMvp();
    }

    @Override
    public void OnLocalClaimsDownlodeSuccess(ArrayList<VisitByDateDataModel> dateList) {
        localClaimsView.dismissProgressDialog();
        localClaimsView.OnLocalClaimsDateDownlodeSuccess(dateList);
    }

    @Override
    public void OnLocalClaimsDownlodeFail(String message, String title, boolean isTokenFaild) {
        localClaimsView.dismissProgressDialog();
        localClaimsView.OnLocalClaimsDateDownlodeFail(message, title, isTokenFaild);
    }
}
