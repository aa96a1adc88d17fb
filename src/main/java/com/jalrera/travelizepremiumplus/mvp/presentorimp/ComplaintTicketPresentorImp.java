/*
 * Drives a complaint-ticket screen through two network requests: loading the issue types, and
 * submitting a ticket with a title, a description and a base64 attachment string. Each request
 * first runs a connectivity check that may open a dialog. Only if that check passes does it show
 * the progress dialog and call the interactor, with this presenter as the listener. The interactor
 * answers through four callbacks, and each one dismisses the dialog before calling the matching
 * view method. reqToApplyIssueOnStop only forwards a stop to the interactor.
 */
package com.jalrera.travelizepremiumplus.mvp.presentorimp;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.jalrera.travelizepremiumplus.model.IssueTypeDataModel;
import com.jalrera.travelizepremiumplus.mvp.intractor.ComplaintTicketIntractor;
import com.jalrera.travelizepremiumplus.mvp.intractorimp.ComplaintTicketInteractorImp;
import com.jalrera.travelizepremiumplus.mvp.presentor.ComplaintTicketPresentor;
import com.jalrera.travelizepremiumplus.mvp.views.ComplaintTicketView;
import com.jalrera.travelizepremiumplus.utils.NetworkUtils;

import java.util.ArrayList;

public class ComplaintTicketPresentorImp implements ComplaintTicketPresentor,
        ComplaintTicketIntractor.OnIssueApplyLisner,
        ComplaintTicketIntractor.OnIssueTypePostLisner {
    private ComplaintTicketIntractor complaintTicketInteractor = null;
    private ComplaintTicketView complaintTicketView = null;


    public ComplaintTicketPresentorImp(ComplaintTicketView complaintTicketView)
    {
        // The interactor is built here, so its callbacks always return to this instance.
        complaintTicketInteractor = new ComplaintTicketInteractorImp();
        this.complaintTicketView = complaintTicketView;
    }

    @Override
    public void OnIssueApplyFail(String message, String title, boolean isSessionExpired) {
        complaintTicketView.dismissProgressDialog();
        // Success and failure carry the same three values, so the view tells them apart only by
        // which method is called.
        complaintTicketView.afterComplainTicketApplyApplyFail(message,title,isSessionExpired);
    }

    @Override
    public void OnIssueApplySuccess(String message, String title, boolean isSessionExpired) {
        complaintTicketView.dismissProgressDialog();
        complaintTicketView.afterComplainTicketApplySuccess(message,title,isSessionExpired);

    }

    @Override
    public void OnIssueTypePostFail(String message, String title, boolean isSessionExpired) {
        complaintTicketView.dismissProgressDialog();
        complaintTicketView.afterIssueTypeDownlodeFail(message,title,isSessionExpired);


    }

    @Override
    public void OnIssueTypePostSuccess(ArrayList<IssueTypeDataModel> issuetypeList) {
        complaintTicketView.dismissProgressDialog();
        // The presenter passes the issue-type list on without keeping any reference to it.
        complaintTicketView.afterIssueTypesDownlodeSuccess(issuetypeList);

    }

    /**************************** to Stop Mvp Presentor *****************/
    @Override
    public void reqToApplyIssueOnStop() {
        complaintTicketInteractor.reqToMVPOnStop();
    }

    /**************************************** to Post Issue Data Fromp Presentor *********************************************/
    @Override
    public void reqToPostIssueDataFromPresentor(Context context, String issueTypeId, String title, String description, String base64String, AppCompatActivity appCompatActivity, View coordinatorLayout) {
        // When the check returns false, nothing else happens: no progress dialog is shown, the
        // interactor is not called and no callback follows.
        if (NetworkUtils.checkInternetAndOpenDialog(context, appCompatActivity, coordinatorLayout))
        {
            complaintTicketView.showProgressDialog();
            complaintTicketInteractor.reqToPostIssueApplyFromInteractor(context, issueTypeId,title,description,base64String,this);
        }
    }

    /****************************************** to Post Issue Type From Presentor ******************************************/
    @Override
    public void reqToPostIssueType(Context context, AppCompatActivity appCompatActivity, View coordinatorLayout) {
        if (NetworkUtils.checkInternetAndOpenDialog(context, appCompatActivity, coordinatorLayout))
        {

            complaintTicketView.showProgressDialog();
            // The dialog is shown before the call, so a callback that arrives at once still has a
            // dialog to dismiss.
            complaintTicketInteractor.reqToPostDownlodeIssueTypesFromIntractor(context,this);
        }

    }
}
