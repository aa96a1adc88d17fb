/*
 * Declares a request filtered by a date and a role. Its result arrives on the listener as a list
 * of ClaimDetails, or as a title, message and session-lost flag on failure.
 */
package com.jalrera.travelizepremiumplus.mvp.intractor;

import android.content.Context;

import com.jalrera.travelizepremiumplus.model.ClaimDetails;

import java.util.ArrayList;

public interface ClaimInteractor {

    interface  ClaimListReport{
        void onDownloadClaimListSuccess(ArrayList<ClaimDetails> detailsArrayList);
        void onDownloadClaimListFail(String title, String message, boolean isSessionLost);
    }

    void reqToDownloadClaimsListFromServer(Context context, String date, String role, ClaimListReport claimListReport);

    void stopClaimMvp();
}
