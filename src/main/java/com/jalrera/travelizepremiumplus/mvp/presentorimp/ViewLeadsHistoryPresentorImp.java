/*
 * Downloads the history of a lead by id for the lead history screen. reqToDOwnloadLeadHistory runs
 * the network check, opens the progress dialog and asks the interactor, passing this object as the
 * listener. The interactor replies through OnLeadHistoryDownloadSuccess or
 * OnLeadHistoryDownloadFail. Each closes the dialog before handing the list or the error to the
 * view. OnStopMvp only forwards to the interactor.
 */
package com.jalrera.travelizepremiumplus.mvp.presentorimp;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.jalrera.travelizepremiumplus.model.LeadsHistoryDataModel;
import com.jalrera.travelizepremiumplus.mvp.intractor.ViewLeadsHistoryIntractor;
import com.jalrera.travelizepremiumplus.mvp.intractorimp.ViewLeadsHistoryIntractorImp;
import com.jalrera.travelizepremiumplus.mvp.presentor.ViewLeadsHistoryPresentor;
import com.jalrera.travelizepremiumplus.mvp.views.ViewLeadsHistoryView;
import com.jalrera.travelizepremiumplus.utils.NetworkUtils;

import java.util.ArrayList;

public class ViewLeadsHistoryPresentorImp implements ViewLeadsHistoryIntractor.OnLeadHistoryDownloadLisner, ViewLeadsHistoryPresentor {

    private ViewLeadsHistoryView viewLeadsHistoryView=null;
    private ViewLeadsHistoryIntractor viewLeadsHistoryIntractor=null;

    public ViewLeadsHistoryPresentorImp(ViewLeadsHistoryView viewLeadsHistoryView) {
        this.viewLeadsHistoryView = viewLeadsHistoryView;
        // The interactor is created per presenter, so each instance's requests report back to its
        // own view.
        viewLeadsHistoryIntractor= new ViewLeadsHistoryIntractorImp();
    }

    @Override
    public void reqToDOwnloadLeadHistory(Context context, String id, AppCompatActivity appCompatActivity, View r) {
        if (NetworkUtils.checkInternetAndOpenDialog(context,appCompatActivity,r)){
            viewLeadsHistoryView.showProgressDialog();
            // id is forwarded as given, with no check for null or empty here.
            viewLeadsHistoryIntractor.reqToGetLeadHistory(context,id,this);

        }
    }

    @Override
    public void OnStopMvp() {
      viewLeadsHistoryIntractor.OnStopMvp();
    }

    @Override
    public void OnLeadHistoryDownloadSuccess(ArrayList<LeadsHistoryDataModel> leadsHistoryDataModelArrayList) {
        viewLeadsHistoryView.dismissProgressDialog();
        viewLeadsHistoryView.afterLeadHistoryDownloadSuccess(leadsHistoryDataModelArrayList);
    }

    @Override
    public void OnLeadHistoryDownloadFail(String msg, String token, boolean isTokenFail) {
        viewLeadsHistoryView.dismissProgressDialog();
        // msg, token and isTokenFail are passed on unread.
        viewLeadsHistoryView.afterLeadHistoryDownloadFail(msg,token,isTokenFail);
    }
}
