package com.jalrera.travelizepremiumplus.mvp.views;

import com.jalrera.travelizepremiumplus.model.ModeOfTravelDataModel;

import java.util.ArrayList;

/**
 * Interface contains method declarations that need to be overriden by activities that requires
 * MeetingDetailsView implementation. Generally, these are the contracts/actions that need to be performed/handled
 * on response of each events (Success or Failure response)
 */

public interface MeetingDetailsView
{
    void showProgressDialog();

    void dismissProgressDialog();

    /**
     * Receives the mode-of-travel list already extracted, unlike ClaimMOTView, which is given the
     * whole response model.
     */
    void afterMOTlistDownlodeSuccess(ArrayList<ModeOfTravelDataModel> modeofTravelList);

    void afterMOTlistDownlodeFail(String title, String body, boolean isDismissableOnTouchOutside);
}
