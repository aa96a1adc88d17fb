/*
 * Runs the leave-list screen: it loads the user's leaves and cancels a leave by id. Both requests
 * are gated by a connectivity check, then show the progress dialog and ask the interactor, with
 * this presenter as the listener. The list and cancel outcomes arrive through four callbacks, and
 * each one dismisses the dialog before calling the matching view method. reqToMVPOnStop forwards
 * to the interactor's mvpOnStop.
 */
package com.jalrera.travelizepremiumplus.mvp.presentorimp;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.jalrera.travelizepremiumplus.model.LeaveDataModel;
import com.jalrera.travelizepremiumplus.mvp.intractor.LeaveFragIntrector;
import com.jalrera.travelizepremiumplus.mvp.intractorimp.LeaveFragmentIntrImp;
import com.jalrera.travelizepremiumplus.mvp.presentor.LeaveFragPresentor;
import com.jalrera.travelizepremiumplus.mvp.views.LeaveFragmentView;
import com.jalrera.travelizepremiumplus.utils.NetworkUtils;

import java.util.ArrayList;

public class LeaveFragPresentorImp implements LeaveFragPresentor,
        LeaveFragIntrector.LeaveListLoadLisner,
        LeaveFragIntrector.LeaveCancelLisner {
    private LeaveFragmentView leaveFragmentView = null;
    private LeaveFragIntrector leaveFragIntrector = null;

    public LeaveFragPresentorImp(LeaveFragmentView leaveFragmentView) {
        this.leaveFragmentView = leaveFragmentView;
        // The interactor is created per presenter and is never swapped.
        leaveFragIntrector = new LeaveFragmentIntrImp();
    }

    /****************************** to Lode The Leave List From Server  ********************************************/
    @Override
    public void reqToLodeTheLeaveList(Context context, AppCompatActivity appCompatActivity, View coordinatorLayout) {
        // A failed check shows no dialog and triggers no callback, so the list keeps its current
        // content.
        if (NetworkUtils.checkInternetAndOpenDialog(context, appCompatActivity, coordinatorLayout))
        {
            leaveFragmentView.showProgressDialog();
            leaveFragIntrector.postToDOwnlodeTheLeaveListFromServer(context,this);
        }
    }


    /*********************************** to Cancel The Leave request  *****************************************/
    @Override
    public void reqToCancelTheLeave(String id, Context context, AppCompatActivity appCompatActivity, View coordinatorLayout) {
      if (NetworkUtils.checkInternetAndOpenDialog(context, appCompatActivity, coordinatorLayout))
      {
          leaveFragmentView.showProgressDialog();
          // The argument order is id, then listener, then context, unlike this method's
          // parameters.
          leaveFragIntrector.postReqToCancelLeaveFromServer(id,this,context);
      }

    }

    @Override
    public void OnLeaveListLoadSuccess(ArrayList<LeaveDataModel> leavelist) {
        leaveFragmentView.dismissProgressDialog();
        // The list reaches the view as the interactor built it; the presenter keeps no copy.
        leaveFragmentView.afterLeavesListDownlodeSuccess(leavelist);

    }

    @Override
    public void OnLeaveListLoadfail(String message, String title, boolean isSessionExpired) {
        leaveFragmentView.dismissProgressDialog();
        leaveFragmentView.afterLeavesListDownlodeFail(message,title,isSessionExpired);

    }

    @Override
    public void OnLeaveCancelSuccess(String message) {
        leaveFragmentView.dismissProgressDialog();
        // A successful cancel does not reload the list here; the view receives only the message
        // and must call reqToLodeTheLeaveList itself if it wants fresh data.
        leaveFragmentView.afterLeaveCancelSuccess(message);

    }

    @Override
    public void OnLeaveCancelFail(String message, String title, boolean isSessionExpired) {
        leaveFragmentView.dismissProgressDialog();
        leaveFragmentView.afterLeaveCancelFail(message,title,isSessionExpired);

    }

    /*************************************** to stop the MVP intractor from presentor *************************************************/
    @Override
    public void reqToMVPOnStop() {
        // The stop goes only to the interactor; a progress dialog that is still showing is left
        // for the view to handle.
        leaveFragIntrector.mvpOnStop();
    }

}
