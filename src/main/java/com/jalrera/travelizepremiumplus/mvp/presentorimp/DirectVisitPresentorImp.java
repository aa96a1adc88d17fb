/*
 * Coordinates a direct-visit screen with an interactor for two server actions: registering a new
 * client from form fields and saving a visit record. Each request shows the view's progress dialog
 * and passes this presenter as the listener. The interactor answers through success or fail
 * callbacks, and each one dismisses the dialog and then forwards the result. Adding a client is
 * gated by a connectivity check, while saving a visit goes straight to the interactor.
 */
package com.jalrera.travelizepremiumplus.mvp.presentorimp;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.jalrera.travelizepremiumplus.model.dbModels.OfflineDirectVisitModel;
import com.jalrera.travelizepremiumplus.mvp.intractor.DirectVisitIntractor;
import com.jalrera.travelizepremiumplus.mvp.intractorimp.DirectVisitIntractorImp;
import com.jalrera.travelizepremiumplus.mvp.presentor.DirectVisitPresentor;
import com.jalrera.travelizepremiumplus.mvp.views.DirectVisitView;
import com.jalrera.travelizepremiumplus.utils.NetworkUtils;

public class DirectVisitPresentorImp implements DirectVisitPresentor,
        DirectVisitIntractor.OnAddingNewClientLisner, DirectVisitIntractor.OnDirectVisitSaveLisner {
    private DirectVisitIntractor directVisitIntractor = null;
    private DirectVisitView directVisitView = null;

    public DirectVisitPresentorImp(DirectVisitView directVisitView) {
        // The implementation is fixed and created per presenter, so the view cannot supply its
        // own.
        directVisitIntractor = new DirectVisitIntractorImp();
        this.directVisitView = directVisitView;
    }


    /************************************ Add New Client To Server *******************/
    @Override
    public void reqToAddTheNewClientToServer(String clientName, String clientMob, String clientEmail, String address, String cityId, String stateId, String pinCode, String gstNo, String gstStatus, String pan_no, Context context, AppCompatActivity parent_act, View view) {
        // A false result drops the form data: no dialog appears, the interactor is not called and
        // no callback follows.
        if (NetworkUtils.checkInternetAndOpenDialog(context, parent_act, view)) {
            directVisitView.showProgressDialog();
            // The ten form values pass through in the order received, followed by the context and
            // this presenter as the listener. The Activity and the View serve only the
            // connectivity check above.
            directVisitIntractor.reqToAddNewClientTOServer(clientName, clientMob, clientEmail, address, cityId, stateId, pinCode, gstNo, gstStatus, pan_no, context, this);
        }
    }

    /*************************** on New Client Adding Success *******************/
    @Override
    public void OnAddingNewClientSuccess(String message) {
        directVisitView.dismissProgressDialog();
        // Success carries only a message, while failure also carries a title and the
        // session-expired flag for the view.
        directVisitView.afterAddingNewClientSuccess(message);

    }

    /*************************** on New Client Adding Fail *******************/
    @Override
    public void OnAddingNewCLientFail(String message, String title, boolean isSessionExpired) {
        directVisitView.dismissProgressDialog();
        directVisitView.afterAddingNewClientFail(message, title, isSessionExpired);

    }

    /****************************** on Direct Visit Save Fail *********************************/
    @Override
    public void OnDirectVisitSaveFail(String message, String title, boolean isSessionExpired) {
        directVisitView.dismissProgressDialog();
        directVisitView.afterDirectVisitSaveFail(message, title, isSessionExpired);

    }

    @Override
    public void OnDirectVisitSaveSuccess(String message) {
        directVisitView.dismissProgressDialog();
        directVisitView.afterDirectVisitSaveSuccess(message);

    }

    /***************************************** to Save Direct Visit From Presentor  ***************************************/
    @Override
    public void reqToSaveDirectVisit(OfflineDirectVisitModel model, Context context, AppCompatActivity parent_act, View view) {
        // The dialog is shown without a connectivity check and is dismissed only when one of the
        // two save callbacks runs.
        directVisitView.showProgressDialog();
        directVisitIntractor.reqToSaveDirectVisitToServer(model, context, this);
    }
}
