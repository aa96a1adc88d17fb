package com.jalrera.travelizepremiumplus.mvp.views;

import com.jalrera.travelizepremiumplus.model.VisitByDateDataModel;

import java.util.ArrayList;

/**
 * Interface contains method declarations that need to be overriden by activities that requires
 * LocalClaimsView implementation. Generally, these are the contracts/actions that need to be performed/handled
 * on response of each events (Success or Failure response)
 */

public interface LocalClaimsView
{
    void showProgressDialog();

    void dismissProgressDialog();

    /**
     * The list holds VisitByDateDataModel entries; failure passes a dialog title, body and the
     * outside-touch flag.
     */
    void OnLocalClaimsDateDownlodeSuccess(ArrayList<VisitByDateDataModel> localClaims);

    void OnLocalClaimsDateDownlodeFail(String title, String body, boolean isDismissableOnTouchOutside);
}
