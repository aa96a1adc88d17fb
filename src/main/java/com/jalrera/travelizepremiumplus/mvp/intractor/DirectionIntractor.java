/*
 * Declares a single route button action that covers both starting and ending a route, plus a
 * lookup of the button's text.
 */
package com.jalrera.travelizepremiumplus.mvp.intractor;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;

public interface DirectionIntractor {
    interface OnRouteButtonClickResponse{
        void OnRouteButtonStartRouteSuccess(String message);
        void OnRouteButtonStartRouteFail(String title, String message, boolean isSessionLost);
        void OnRouteButtonEndRouteSuccess(String message);
        void OnRouteButtonEndRouteFail(String title, String message, boolean isSessionLost);
    }

    void onStopMvpIntractor();

    /**
     * Has no failure callback, so the text lookup can only report success.
     */
    interface ButtonTextLodeLisner{
        void OnButtontextLodeSuccess(String btnText);
    }

    /**
     * The response listener holds both the start and end callback pairs, so one instance can serve
     * either value of isStartRoute.
     */
    void OnRouteButtonClick(Context context, LatLng src, LatLng dest, String startFromLocation, OnRouteButtonClickResponse clickResponse, String visitId, String type, boolean isStartRoute, int curLevelToBeDeleted);

    void getTheButtonText(Context context,ButtonTextLodeLisner textLodeLisner);
}
