/*
 * Backs a leave-application screen with three jobs: checking the form locally, loading the leave
 * types, and submitting a leave request. The two network requests are gated by a connectivity
 * check, then show the progress dialog and call the interactor with this presenter as the
 * listener. Each of the four callbacks dismisses the dialog before forwarding to the view.
 * Validation runs entirely here and reports problems through Toasts. On success it only tells the
 * view, which then decides whether to submit.
 */
package com.jalrera.travelizepremiumplus.mvp.presentorimp;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.jalrera.travelizepremiumplus.model.LeaveTypeDataModel;
import com.jalrera.travelizepremiumplus.mvp.intractor.LeaveApplyInteractor;
import com.jalrera.travelizepremiumplus.mvp.intractorimp.LeaveApplyInteractorImp;
import com.jalrera.travelizepremiumplus.mvp.presentor.LeaveApplyPresentor;
import com.jalrera.travelizepremiumplus.mvp.views.LeaveApplyView;
import com.jalrera.travelizepremiumplus.utils.CommonFunc;
import com.jalrera.travelizepremiumplus.utils.NetworkUtils;

import java.text.ParseException;
import java.util.ArrayList;

public class LeaveApplyPresentorImp implements LeaveApplyPresentor,
        LeaveApplyInteractor.OnLeaveApplyLisner,
        LeaveApplyInteractor.OnLeaveTypePostLisner {
    private LeaveApplyInteractor leaveApplyInteractor = null;
    private LeaveApplyView leaveApplyView = null;


    public LeaveApplyPresentorImp(LeaveApplyView leaveApplyView)
    {
        // The interactor is built here, so its callbacks always return to this instance.
        leaveApplyInteractor = new LeaveApplyInteractorImp();
        this.leaveApplyView = leaveApplyView;
    }

    @Override
    public void OnLeaveApplyFail(String message, String title, boolean isSessionExpired) {
    leaveApplyView.dismissProgressDialog();
    leaveApplyView.afterLeaveApplyFail(message,title,isSessionExpired);
    }

    @Override
    public void OnLeaveApplySuccess(String message, String title, boolean isSessionExpired) {
        leaveApplyView.dismissProgressDialog();
        // Success carries the same message, title and session flag as failure, so the view tells
        // them apart by which method is called.
        leaveApplyView.afterLeaveApplySuccess(message,title,isSessionExpired);
    }

    @Override
    public void OnLeaveTypePostFail(String message, String title, boolean isSessionExpired) {
        leaveApplyView.dismissProgressDialog();
        leaveApplyView.afterLeaveTypeDownlodeFail(message,title,isSessionExpired);

    }

    @Override
    public void OnLeaveTypePostSuccess(ArrayList<LeaveTypeDataModel> leavetypeList) {
        leaveApplyView.dismissProgressDialog();
        // The leave-type list is passed on without a copy kept here.
        leaveApplyView.afterLeaveTypesDownlodeSuccess(leavetypeList);
    }

    /**************************** to Stop Mvp Presentor *****************/
    @Override
    public void reqToApplyLeaveOnStop() {
        leaveApplyInteractor.reqToMVPOnStop();
    }

    /**************************************** to Post Leave Data Fromp Presentor *********************************************/
    @Override
    public void reqToPostLeaveDataFromPresentor(Context context, String leavetypeid, String from_date, String to_date, String reason, AppCompatActivity appCompatActivity, View coordinatorLayout) {
        // When the check fails, nothing is posted and no dialog appears.
        if (NetworkUtils.checkInternetAndOpenDialog(context, appCompatActivity, coordinatorLayout))
        {
            leaveApplyView.showProgressDialog();
            // The dates and reason are sent as the strings received; no validation is repeated
            // here, so callers run reqToValidateLeaveApplyInPresentorOnly first if they want it.
            leaveApplyInteractor.reqToPostLeaveApplyFromInteractor(context, leavetypeid,from_date,to_date,reason,this);
        }

    }

    /****************************************** to Post Leave Type From Presentor ******************************************/
    @Override
    public void reqToPostLeaveType(Context context, AppCompatActivity appCompatActivity, View coordinatorLayout) {
        if (NetworkUtils.checkInternetAndOpenDialog(context, appCompatActivity, coordinatorLayout))
        {
            leaveApplyView.showProgressDialog();
            leaveApplyInteractor.reqToPostDownlodeLeaveTypesFromIntractor(context,this);
        }
    }

    /****************************************** to onValidate Input In Presentor *************************************************/
    @Override
    public void reqToValidateLeaveApplyInPresentorOnly(Context context, View custom_dialog_layout, int current_position_leaveType, String current_date, String cur_date, String remarks, AppCompatActivity parent_act, View coordinatorLayout) throws ParseException {
        // The checks stop at the first failure, so at most one Toast appears per call. Position 0
        // of the leave-type choice counts as no selection. Example: position 0 with an empty from
        // date shows only "Please select leave type".
        if (current_position_leaveType==0)
        {
            Toast.makeText(context,"Please select leave type",Toast.LENGTH_SHORT).show();
        }
        else if (current_date==null || current_date.isEmpty())
        {
            Toast.makeText(context,"Please select From date",Toast.LENGTH_SHORT).show();
        }
        else if(CommonFunc.IsToDateIsLowThanFrom(current_date,cur_date))
        {
            Toast.makeText(context,"To Date is less than from date",Toast.LENGTH_SHORT).show();
        }
        else
        {
            // Passing validation only notifies the view; the actual submission is a separate call
            // to reqToPostLeaveDataFromPresentor.
            leaveApplyView.afterLeaveApplyValidationSuccess();
        }
    }
}
