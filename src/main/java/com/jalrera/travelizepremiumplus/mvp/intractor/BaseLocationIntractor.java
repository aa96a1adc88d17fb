/*
 * Declares a base location request that the caller sets up with a user id, role, company id and
 * token. Success reports one location name string, and failure reports a title, message and
 * session-lost flag.
 */
package com.jalrera.travelizepremiumplus.mvp.intractor;

import android.content.Context;

public interface BaseLocationIntractor {
    interface OnBaseLocationDownlodeLisner{
        void baseLocDownlodeSuccess(String locationName);
        void baseLocDownlodeFail(String title, String message, boolean isSessionLost);
    }

    void reqToGetTheBaseLocation(Context context, OnBaseLocationDownlodeLisner locationDownlodeLisner, String userId, String role, String companyId, String token);
    void reqToStopMvp();

}
