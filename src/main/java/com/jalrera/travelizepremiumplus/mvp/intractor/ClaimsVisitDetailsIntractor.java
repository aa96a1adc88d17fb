/*
 * Declares a request that takes a date and a role and reports a list of
 * ClaimsVisitDetailsDataModel on success, or a title, message and session-lost flag on failure.
 */
package com.jalrera.travelizepremiumplus.mvp.intractor;

import android.content.Context;

import com.jalrera.travelizepremiumplus.model.ClaimsVisitDetailsDataModel;

import java.util.ArrayList;

public interface ClaimsVisitDetailsIntractor {
    interface OnClaimsVisitDetailsDOwnlodeLisner {
        void OnClaimsVisitDetailsDownlodeSuccess(ArrayList<ClaimsVisitDetailsDataModel> claimsVisitDetailsDataModelArrayList);
        void OnClaimsVisitDetailsDOwnlodeFail(String title, String message, boolean isSessionLost);
    }

    /**
     * Takes the same date and role pair as the claims list request in ClaimInteractor, with the
     * listener last.
     */
    void reqToGetTheClaimsVisitDetailsFromServer(Context context,
                                                 String date,String role,
                                                 OnClaimsVisitDetailsDOwnlodeLisner claimsVisitDetailsDOwnlodeLisner);

    void OnStopMvp();
}
