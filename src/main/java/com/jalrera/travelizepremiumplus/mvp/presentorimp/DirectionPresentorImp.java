/*
 * Links a route screen with an interactor that loads the label for a route button and handles
 * start-route and end-route actions. getTheButtontext asks for the label without showing a
 * progress dialog, and the result goes straight to the view. A button click shows the dialog and
 * hands both positions, the addresses, the time and the flags to the interactor. The interactor
 * answers through one of four callbacks, split by start or end and by success or failure, and each
 * dismisses the dialog before calling the matching view method.
 */
package com.jalrera.travelizepremiumplus.mvp.presentorimp;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.jalrera.travelizepremiumplus.mvp.intractor.DirectionIntractor;
import com.jalrera.travelizepremiumplus.mvp.intractorimp.DirectionIntractorImp;
import com.jalrera.travelizepremiumplus.mvp.presentor.DirectionPresentor;
import com.jalrera.travelizepremiumplus.mvp.views.DirectionView;

public class DirectionPresentorImp implements DirectionPresentor,
                    DirectionIntractor.ButtonTextLodeLisner,
                        DirectionIntractor.OnRouteButtonClickResponse{
    private DirectionView directionView = null;
    private DirectionIntractor directionIntractor = null;

    public DirectionPresentorImp(DirectionView directionView) {
        this.directionView = directionView;
        directionIntractor = new DirectionIntractorImp();
    }

    /*************************************** Get The button Text ************************************/
    @Override
    public void getTheButtontext(Context context) {
        // The view changes only in OnButtontextLodeSuccess, because this class has no failure
        // callback for the label.
        directionIntractor.getTheButtonText(context,this);
    }

    @Override
    public void OnButtontextLodeSuccess(String stringText) {
        directionView.setTheButtonText(stringText);

    }



    /***************************************** to stop the MVP intractor ******************************/
    @Override
    public void onStopMvpPresentor() {
        directionIntractor.onStopMvpIntractor();
    }

    /**************************************** to performe the button afterv click is done ************************/
    @Override
    public void OnMapButtonClickHappened(Context context,LatLng severLatLat,LatLng myLatLng,String addres1, String address2,String timeHrMin, boolean isStart,int direction_flag) {
        directionView.showProgressDialog();
        // The listener sits fifth in the interactor's argument list, between the first and second
        // address, unlike this method's parameter order; keep it there when adding arguments.
        directionIntractor.OnRouteButtonClick(context,severLatLat,myLatLng,addres1,this, address2, timeHrMin, isStart,direction_flag);
    }

    /************************************ onRouteButtonStart Success ****************************/
    @Override
    public void OnRouteButtonStartRouteSuccess(String message) {
        directionView.dismissProgressDialog();
        // Start and end outcomes reach separate view methods, so the interactor's choice of
        // callback decides which route action the screen performs.
        directionView.performStartRoute(message);

    }
    /************************************ onRouteButtonEnd Success ****************************/
    @Override
    public void OnRouteButtonEndRouteSuccess(String message) {
        directionView.dismissProgressDialog();
        directionView.performEndRoute(message);

    }

    /************************************ onRouteButtonStart Fail ****************************/
    @Override
    public void OnRouteButtonStartRouteFail(String message, String title, boolean isSessionExpired) {
        directionView.dismissProgressDialog();
        directionView.performStartRouteFail(message,title,isSessionExpired);
    }
    /************************************ onRouteButtonEnd Fail ****************************/
    @Override
    public void OnRouteButtonEndRouteFail(String message, String title, boolean isSessionExpired) {
        directionView.dismissProgressDialog();
        // The failure callbacks forward the session-expired flag along with the message and title.
        directionView.performEndRouteFail(message,title,isSessionExpired);
    }
}
