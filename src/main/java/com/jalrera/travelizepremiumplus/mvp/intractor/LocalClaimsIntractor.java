/*
 * Declares a request taking a role and an employee id that reports a list of VisitByDateDataModel
 * on success, or a title, message and session-lost flag on failure.
 */
package com.jalrera.travelizepremiumplus.mvp.intractor;

import android.content.Context;

import com.jalrera.travelizepremiumplus.model.VisitByDateDataModel;

import java.util.ArrayList;

public interface LocalClaimsIntractor {

    interface OnLocalClaimsDownlodeLisner{
        void OnLocalClaimsDownlodeSuccess(ArrayList<VisitByDateDataModel> visitDates);
        void OnLocalClaimsDownlodeFail(String title, String message, boolean isSessionLost);
    }

    void reqToGetTheLocalClaimsDates(Context context, OnLocalClaimsDownlodeLisner getLocalClaims, String role, String empId);
    void reqToStopMvp();

}
