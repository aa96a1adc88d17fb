package com.jalrera.travelizepremiumplus.mvp.views;

import com.jalrera.travelizepremiumplus.model.ClaimDetails;

import java.util.ArrayList;

/**
 * Interface contains method declarations that need to be overriden by activities that requires
 * ClaimView implementation. Generally, these are the contracts/actions that need to be performed/handled
 * on response of each events (Success or Failure response)
 */

public interface ClaimView
{
    void showProgressDialog();

    void dismissProgressDialog();

    /**
     * The success callback receives the full claims list; failure receives dialog text plus the
     * flag for dismissing it on an outside touch.
     */
    void onDownloadSuccessClaimsList(ArrayList<ClaimDetails> claimsList);

    void onDownloadFailClaimsList(String title, String body, boolean isDismissableOnTouchOutside);
}
