/*
 * Relays kilometre-reading work between a KM reading view and an interactor. It listens for two
 * outcomes, adding a reading and saving one, and each has a success and a fail callback. Every
 * callback dismisses the progress dialog before calling the matching view method. Saving shows the
 * dialog at once and passes the offline model and the user id to the interactor.
 */
package com.jalrera.travelizepremiumplus.mvp.presentorimp;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.jalrera.travelizepremiumplus.model.dbModels.OfflineKmReadingModel;
import com.jalrera.travelizepremiumplus.mvp.intractor.KmReadingIntractor;
import com.jalrera.travelizepremiumplus.mvp.intractorimp.KmReadingIntractorImp;
import com.jalrera.travelizepremiumplus.mvp.presentor.KmReadingPresenter;
import com.jalrera.travelizepremiumplus.mvp.views.KmReadingView;

public class KmReadingPresenterImp implements KmReadingPresenter,
        KmReadingIntractor.OnAddingKmReading,
        KmReadingIntractor.KmReadingSaveLisner {
    /**
     * The interactor is created in the constructor and is never replaced.
     */
    private KmReadingIntractor kmReadingIntractor = null;
    private KmReadingView kmReadingView = null;

    public KmReadingPresenterImp(KmReadingView kmReadingView) {
        kmReadingIntractor = new KmReadingIntractorImp();
        this.kmReadingView = kmReadingView;
    }

    @Override
    public void reqToAddKmReadingDB(String km_in, String vehicle_no, String date, String time, String remarks, Context context, AppCompatActivity appCompatActivity, View coordinatorLayout) {

    }

    @Override
    public void OnAddingKmReadingSuccess(String message) {
        kmReadingView.dismissProgressDialog();
        kmReadingView.afterAddingKmReadingSuccess(message);

    }

    @Override
    public void OnAddingKmReadingFail(String message, String title, boolean isSessionExpired) {
        kmReadingView.dismissProgressDialog();
        // The adding and saving failures go to different view methods, even though they carry the
        // same three values.
        kmReadingView.afterAddingKmReadingFail(message,title,isSessionExpired);

    }

    /************************************* to Save The KM Reading Record To Server **************************************/
    @Override
    public void reqToSaveKmReadingDB(OfflineKmReadingModel offlineKmReadingModel, Context context, AppCompatActivity appCompatActivity, View coordinatorLayout,String user_id) {
        kmReadingView.showProgressDialog();
        // The listener is the third argument and the user id is last. The Activity and View
        // parameters are not passed on.
        kmReadingIntractor.reqToSaveKmReadingToServer(offlineKmReadingModel,context,this,user_id);

    }

    @Override
    public void OnKmReadingSaveSuccess(String message) {
        kmReadingView.dismissProgressDialog();
        // Success carries only a message; failures also carry a title and the session-expired
        // flag.
        kmReadingView.afterKmReadingSaveSuccess(message);

    }

    @Override
    public void OnKmReadingSaveFail(String message, String title, boolean isSessionExpired) {
        kmReadingView.dismissProgressDialog();
        kmReadingView.afterKmReadingSaveFail(message,title,isSessionExpired);

    }
}
