package com.jalrera.travelizepremiumplus.mvp.views;

import com.jalrera.travelizepremiumplus.model.ProductsDataModel;
import com.jalrera.travelizepremiumplus.model.StatusDataModel;

import java.util.ArrayList;

/**
 * Interface contains method declarations that need to be overriden by activities that requires
 * AddLeadsView implementation. Generally, these are the contracts/actions that need to be performed/handled
 * on response of each events (Success or Failure response)
 */

public interface AddLeadsView
{
    /**
     * Every implementing screen must supply both progress methods and all eight result callbacks
     * below, even the update pair on a screen that only adds leads.
     */
    void showProgressDialog();

    void dismissProgressDialog();

    void afterStatusModelDownlodeSuccess(ArrayList<StatusDataModel> statusList);

    /**
     * The failure callbacks here share one shape: a dialog title, body text and whether a touch
     * outside may close the dialog.
     */
    void afterStatusModelDownloadFail(String title, String body, boolean isDismissableOnTouchOutside);

    void afterProductsModelDownlodeSuccess(ArrayList<ProductsDataModel> productsList);

    void afterProductsModelDownlodeFail(String title, String body, boolean isDismissableOnTouchOutside);

    void afterLeadAddsuccess(String successMessage);

    void afterLeadAddFail(String title, String body, boolean isDismissableOnTouchOutside);

    void afterUpdateLeadSuccess(String message);

    void afterUpdateLeadFail(String title, String body, boolean isDismissableOnTouchOutside);
}
