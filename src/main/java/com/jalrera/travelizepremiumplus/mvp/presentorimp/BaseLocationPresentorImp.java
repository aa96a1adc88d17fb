/*
 * Sends a base-location request through BaseLocationIntractor on behalf of a BaseLocationView. The
 * request method shows the progress dialog and registers this object as listener; the success and
 * failure callbacks dismiss it and forward the message or error to the view.
 */
package com.jalrera.travelizepremiumplus.mvp.presentorimp;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.jalrera.travelizepremiumplus.mvp.intractor.BaseLocationIntractor;
import com.jalrera.travelizepremiumplus.mvp.intractorimp.BaseLocationIntractorImp;
import com.jalrera.travelizepremiumplus.mvp.presentor.BaseLocationPresentor;
import com.jalrera.travelizepremiumplus.mvp.views.BaseLocationView;

public class BaseLocationPresentorImp implements BaseLocationPresentor, BaseLocationIntractor.OnBaseLocationDownlodeLisner {
    private BaseLocationIntractor baseLocationIntractor = null;
    private BaseLocationView baseLocationView = null;

    public BaseLocationPresentorImp(BaseLocationView baseLocationView) {
        this.baseLocationIntractor = new BaseLocationIntractorImp();
        this.baseLocationView = baseLocationView;

    }

    @Override
    public void baseLocDownlodeFail(String errorTitle, String errorMessage, boolean isDialogCancable) {
        baseLocationView.dismissProgressDialog();
        baseLocationView.OnBaseLocationFail(errorTitle, errorMessage, isDialogCancable);
    }

    @Override
    public void baseLocDownlodeSuccess(String message) {
        baseLocationView.dismissProgressDialog();
        baseLocationView.OnBaseLocationSuccess(message);

    }

    /**
     * No connectivity check runs before the progress dialog appears; userId, straingLat and the
     * current latitude and longitude strings go to the interactor unchanged, and this object is
     * passed as the listener.
     */
    @Override
    public void reqToGetTheAddBaseLocation(Context context, String userId, String straingLat, String currentLatStr, String currentLongStr, AppCompatActivity appCompatActivity, View relativeLayout) {
        baseLocationView.showProgressDialog();
        baseLocationIntractor.reqToGetTheBaseLocation(context, this, userId, straingLat, currentLatStr, currentLongStr);

    }

    /**
     * Only the interactor is told to stop; the view reference stays set.
     */
    @Override
    public void reqToStopMvp() {
        baseLocationIntractor.reqToStopMvp();
    }


}
