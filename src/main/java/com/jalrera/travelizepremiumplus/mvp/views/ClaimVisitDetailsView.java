package com.jalrera.travelizepremiumplus.mvp.views;

import com.jalrera.travelizepremiumplus.model.ClaimsVisitDetailsDataModel;

import java.util.ArrayList;

/**
 * Interface contains method declarations that need to be overriden by activities that requires
 * ClaimVisitDetailsView implementation. Generally, these are the contracts/actions that need to be performed/handled
 * on response of each events (Success or Failure response)
 */

public interface ClaimVisitDetailsView
{
    void showProgressDialog();

    void dismissProgressDialog();

    /**
     * Implementers must match these names exactly, including the capital first letter and the
     * mixed case in the success name.
     */
    void OnClaimVisitDetailsDownlodeFail(String title, String body, boolean isDismissableOnTouchOutside);

    void OnClaimsVisitDetailsDOwnlodeSuccess(ArrayList<ClaimsVisitDetailsDataModel> localClaims);
}
