/*
 * Drives check-in, check-out and periodic data-sync requests for a BaseView through one
 * BaseIntractor. Check-in and check-out show the view's progress dialog and register this object
 * as their listener; their four callbacks dismiss the dialog before reporting to the view. The
 * periodic-sync start and stop requests use no dialog, and their four callbacks take no arguments
 * and only notify the view.
 */
package com.jalrera.travelizepremiumplus.mvp.presentorimp;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.jalrera.travelizepremiumplus.mvp.intractor.BaseIntractor;
import com.jalrera.travelizepremiumplus.mvp.intractorimp.BaseIntractorImp;
import com.jalrera.travelizepremiumplus.mvp.presentor.BasePresentor;
import com.jalrera.travelizepremiumplus.mvp.views.BaseView;

public class BasePresentorImp implements BasePresentor, BaseIntractor.CheckInLisner, BaseIntractor.CheckOutLisner,
        BaseIntractor.OnPeriodicSyncDataSetLisner,BaseIntractor.OnPeriodicDataSyncStopLisner {

    private BaseView baseView=null;
    private BaseIntractor baseIntractor=null;
    public BasePresentorImp(BaseView baseView) {
        this.baseView=baseView;
        baseIntractor=new BaseIntractorImp();
    }


    /**
     * Check-in and check-out results carry their messages and error details to the view as
     * received.
     */
    @Override
    public void OnCheckInFailLisner(String errorTitle, String errorMessage, boolean isDialogCancable) {
        baseView.dismissProgressDialog();
        baseView.afterCheckInFail(errorTitle,errorMessage,isDialogCancable);

    }

    @Override
    public void OnCheckInSuccesLisner(String msg) {

        baseView.dismissProgressDialog();
        baseView.afterCheckInSuccess(msg);


    }

    @Override
    public void OnCheckOutFailLisner(String errorTitle, String errorMessage, boolean isDialogCancable) {
        baseView.dismissProgressDialog();
        baseView.afterCheckOutFail(errorTitle,errorMessage,isDialogCancable);
    }

    @Override
    public void OnCheckOutSuccessLisner(String msg) {
        baseView.dismissProgressDialog();
        baseView.afterCheckOutSuccess(msg);

    }

    /**
     * These four sync callbacks never touch the progress dialog, because the sync requests never
     * show one.
     */
    @Override
    public void OnPeriodicSyncDataSetFailed() {
        baseView.afterPeriodicDataSendingSyncRequestFail();
    }

    @Override
    public void OnPeriodicSyncDataSetSuccess() {
        baseView.afterPeriodicDataSendingSyncRequestSuccess();
    }

    @Override
    public void OnPeriodicSyncDataStopFail() {
        baseView.afterPeriodicDataSendingStopedFail();
    }

    @Override
    public void OnPeriodicSyncDataStopSuccess() {
        baseView.afterPeriodicDataSendingStopedSuccess();
    }

    @Override
    public void onStopMvpPresentor() {

        baseIntractor.OnMvpStop();

    }

    /**
     * The progress dialog is shown before the request with no network check; the offline flag is
     * passed through as a Boolean object, not a primitive.
     */
    @Override
    public void performCheckIn(Context context, String vendorID, String latitude, String longitude, Boolean isCheckedInOffline, AppCompatActivity appCompatActivity, View relativeLayout) {
        baseView.showProgressDialog();
        baseIntractor.reqToPerformCheckInFromServer(this,context,vendorID,latitude,longitude,isCheckedInOffline);

    }

    @Override
    public void performCheckOut(Context context, String vendorID, String latitude, String longitude, Boolean isCheckedOutOffline, AppCompatActivity appCompatActivity, View relativeLayout) {

        baseView.showProgressDialog();
        baseIntractor.reqToPerformCheckOutFromServer(this,context,vendorID,latitude,longitude,isCheckedOutOffline);
    }

    /**
     * Any exception thrown while starting or stopping the sync is caught and printed here, so the
     * caller never sees it and no sync-fail callback is fired for it.
     */
    @Override
    public void reqToSetPeriodicDataSync(Context context) {
        try {
            baseIntractor.reqToSetThePeriodicDataSync(this,context);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void reqToStopPeriodicDataSync(Context context) {
        try {
            baseIntractor.reqToStopThePeriodicDataSync(this,context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
