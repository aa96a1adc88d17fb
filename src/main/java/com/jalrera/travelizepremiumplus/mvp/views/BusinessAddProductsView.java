package com.jalrera.travelizepremiumplus.mvp.views;

import com.jalrera.travelizepremiumplus.model.ProductsDataModel;

import java.util.ArrayList;

/**
 * Interface contains method declarations that need to be overriden by activities that requires
 * BusinessAddProductsView implementation. Generally, these are the contracts/actions that need to be performed/handled
 * on response of each events (Success or Failure response)
 */

public interface BusinessAddProductsView
{
    void showProgressDialog();

    void dismissProgressDialog();

    /**
     * These signatures match the product callbacks in AddLeadsView, so one class can implement
     * both interfaces with a single method for each.
     */
    void afterProductsModelDownlodeSuccess(ArrayList<ProductsDataModel> productsList);

    void afterProductsModelDownlodeFail(String title, String body, boolean isDismissableOnTouchOutside);
}
