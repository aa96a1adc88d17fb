/*
 * Loads the Jaldi leads list for a screen. A request is gated by a connectivity check that may
 * open a dialog, then shows the progress dialog and asks the interactor, with this presenter as
 * the listener. The interactor replies with either the list or the failure details, and the
 * matching callback dismisses the dialog before forwarding. OnStopMvp passes the stop straight to
 * the interactor.
 */
package com.jalrera.travelizepremiumplus.mvp.presentorimp;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.jalrera.travelizepremiumplus.model.JaldiLeadsDataModel;
import com.jalrera.travelizepremiumplus.mvp.intractor.JaldiLeadsIntractor;
import com.jalrera.travelizepremiumplus.mvp.intractorimp.JaldiLeadsIntractorImp;
import com.jalrera.travelizepremiumplus.mvp.presentor.JaldiLeadsPresentor;
import com.jalrera.travelizepremiumplus.mvp.views.JaldiLeadsView;
import com.jalrera.travelizepremiumplus.utils.NetworkUtils;

import java.util.ArrayList;

public class JaldiLeadsPresentorImp implements JaldiLeadsPresentor,JaldiLeadsIntractor.OnJaldiLeadsLisner {
    private JaldiLeadsIntractor jaldiLeadsIntractor = null;
    private JaldiLeadsView jaldiLeadsView = null;

    public JaldiLeadsPresentorImp(JaldiLeadsView jaldiLeadsView) {
        jaldiLeadsIntractor = new JaldiLeadsIntractorImp();
        this.jaldiLeadsView = jaldiLeadsView;
    }

    /**************************************************** MVP OnStop *************************************************/
    @Override
    public void OnStopMvp() {
        // The stop goes only to the interactor; this presenter keeps no state of its own to clear.
        jaldiLeadsIntractor.OnStopMvp();
    }

    /**************************************************** to Get The Jaldi Leads From The Server ****************************8*/
    @Override
    public void reqToGetTheJaldiLeadsFromTheServer(Context context, AppCompatActivity appCompatActivity, View coordinatorLayput) {
        // A failed check leaves the screen as it was: no progress dialog and no later callback.
        if (NetworkUtils.checkInternetAndOpenDialog(context, appCompatActivity, coordinatorLayput))
        {
            jaldiLeadsView.showProgressDialog();
            jaldiLeadsIntractor.reqToGetTheJaldiLeadsFromTheServer(context,this);
        }
    }

    /********************************************** jadi Leads Downlod Success *******************************************************/
    @Override
    public void OnJaldiLeadsDownlodeSuccess(ArrayList<JaldiLeadsDataModel> jaldiLeadsDataModelArrayList) {
        jaldiLeadsView.dismissProgressDialog();
        // The presenter stores nothing, so the list is handed to the view as the interactor built
        // it.
        jaldiLeadsView.afterJaldiLeadsDownloadSuccess(jaldiLeadsDataModelArrayList);

    }

    /********************************************** jadi Leads Downlod Fail ********************************************************8**/
    @Override
    public void OnJaldiLeadsDownlodeFail(String message, String title, boolean isSessionExpired) {
        jaldiLeadsView.dismissProgressDialog();
        // The session-expired flag travels with the message so that the view can handle an expired
        // login differently from other errors.
        jaldiLeadsView.afterJaldiLeadsDownloadFail(message,title,isSessionExpired);

    }
}
