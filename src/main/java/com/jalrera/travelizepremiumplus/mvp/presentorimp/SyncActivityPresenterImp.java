/*
 * Sends four kinds of sync requests to the server: check-in, check-out, direct visit and km
 * reading. Each request method is guarded by the network check, opens the progress dialog and
 * calls the interactor with this object. This object implements all four listener interfaces, so
 * every result returns here. Each callback closes the dialog and reports to one of two view
 * methods. The presenter keeps no per-flow state beyond the view and interactor fields.
 */
package com.jalrera.travelizepremiumplus.mvp.presentorimp;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.jalrera.travelizepremiumplus.mvp.intractor.SyncActivityInteractor;
import com.jalrera.travelizepremiumplus.mvp.intractorimp.SyncActivityInteractorImp;
import com.jalrera.travelizepremiumplus.mvp.presentor.SyncActivityPresenter;
import com.jalrera.travelizepremiumplus.mvp.views.SyncActivityView;
import com.jalrera.travelizepremiumplus.utils.NetworkUtils;

public class SyncActivityPresenterImp implements SyncActivityPresenter, SyncActivityInteractor.SyncCheckinReports,
        SyncActivityInteractor.SyncCheckOutReports, SyncActivityInteractor.SyncDirectVisitReport,
        SyncActivityInteractor.SyncKmReading {

    private SyncActivityView syncActivityView=null;
    private SyncActivityInteractor syncActivityInteractor=null;

    /**
     * Only the view is supplied from outside. The interactor is built here and held in a field, so
     * all four syncs go through the same interactor instance.
     */
    public SyncActivityPresenterImp(SyncActivityView syncActivityView) {
        this.syncActivityView = syncActivityView;
        syncActivityInteractor= new SyncActivityInteractorImp();
    }

    @Override
    public void syncCheckInDataFromPresenter(Context context, AppCompatActivity appCompatActivity, View r) {
        // When the check returns false, nothing is shown or sent; the other three sync methods use
        // the same guard.
        if (NetworkUtils.checkInternetAndOpenDialog(context,appCompatActivity,r)){
            syncActivityView.showProgressDialog();
            // In these interactor calls the listener comes before the context, the reverse of the
            // order the other presenters in this package use.
            syncActivityInteractor.reqToPerformCheckInFromServer(this,context);
        }
    }

    @Override
    public void syncKmMeterReadingFromPresenter(Context context, AppCompatActivity appCompatActivity, View r) {
        if (NetworkUtils.checkInternetAndOpenDialog(context,appCompatActivity,r)){
            syncActivityView.showProgressDialog();
            // Km readings report back through OnKmReadingSuccessLisener or
            // OnKmReadingFailListerner.
            syncActivityInteractor.reqToKmReadingFromServer(this,context);
        }
    }

    @Override
    public void syncDirectVisitDataFromPresenter(Context context, AppCompatActivity appCompatActivity, View r) {
        if (NetworkUtils.checkInternetAndOpenDialog(context,appCompatActivity,r)){
            syncActivityView.showProgressDialog();
            // Direct visits report back through OnDirectVisitSuccessListner or
            // OnDirectVisitFailListerner.
            syncActivityInteractor.reqToPerformDirectVisitFromServer(this,context);
        }
    }

    @Override
    public void syncCheckOutDataFromPresenter(Context context, AppCompatActivity appCompatActivity, View r) {
        if (NetworkUtils.checkInternetAndOpenDialog(context,appCompatActivity,r)){
            syncActivityView.showProgressDialog();
            // Check-outs report back through OnCheckOutSuccesListner or OnCheckOutFailListner.
            syncActivityInteractor.reqToPerformCheckOutFromServer(this,context);
        }
    }

    /**
     * Check-in, direct visit, check-out and km reading all use the same success and failure
     * methods on the view. Only the message tells the view which sync finished.
     */
    @Override
    public void OnCheckInSuccesListner(String message) {
        syncActivityView.dismissProgressDialog();
        syncActivityView.syncSuccessFully(message);
    }

    @Override
    public void OnCheckInFailListner(String message, String token, boolean status) {
        // Failures likewise collapse onto syncFailure, passing the message, token and status flag
        // exactly as received.
        syncActivityView.dismissProgressDialog();
        syncActivityView.syncFailure(message,token,status);
    }

    @Override
    public void OnKmReadingSuccessLisener(String message) {
        syncActivityView.dismissProgressDialog();
        syncActivityView.syncSuccessFully(message);
    }

    @Override
    public void OnKmReadingFailListerner(String message, String token, boolean status) {
        syncActivityView.dismissProgressDialog();
        syncActivityView.syncFailure(message,token,status);
    }

    @Override
    public void OnDirectVisitSuccessListner(String message) {
        syncActivityView.dismissProgressDialog();
        syncActivityView.syncSuccessFully(message);
    }

    @Override
    public void OnDirectVisitFailListerner(String message, String token, boolean status) {
        syncActivityView.dismissProgressDialog();
        syncActivityView.syncFailure(message,token,status);
    }

    @Override
    public void OnCheckOutSuccesListner(String message) {
        syncActivityView.dismissProgressDialog();
        syncActivityView.syncSuccessFully(message);
    }

    @Override
    public void OnCheckOutFailListner(String message, String token, boolean status) {
        syncActivityView.dismissProgressDialog();
        syncActivityView.syncFailure(message,token,status);
    }
}
