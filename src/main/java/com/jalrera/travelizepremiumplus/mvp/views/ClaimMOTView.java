package com.jalrera.travelizepremiumplus.mvp.views;

import com.jalrera.travelizepremiumplus.model.ModeOfTravelResModel;

/**
 * Interface contains method declarations that need to be overriden by activities that requires
 * ClaimMOTView implementation. Generally, these are the contracts/actions that need to be performed/handled
 * on response of each events (Success or Failure response)
 */

public interface ClaimMOTView
{
    void showProgressDialog();
    void dismissProgressDialog();
    /**
     * Success hands over the whole response model rather than an extracted list, unlike
     * MeetingDetailsView, which receives the list directly.
     */
    void downloadMOTListSuccess(ModeOfTravelResModel response);
    void downloadMOTListFailure(String title, String body, boolean isDismissableOutside);
}
