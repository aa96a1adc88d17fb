/*
 * Declares a request taking only a Context and a listener, which reports a list of
 * ProductsDataModel on success or a title, message and session-lost flag on failure. onStopMvp
 * takes no arguments.
 */
package com.jalrera.travelizepremiumplus.mvp.intractor;

import android.content.Context;

import com.jalrera.travelizepremiumplus.model.ProductsDataModel;

import java.util.ArrayList;

public interface BusinessAddProductsIntractor {
    interface ProductsDownlodeLisner{
        void OnProductsDownlodeSuccess(ArrayList<ProductsDataModel> productList);
        void OnProductsDownlodeFail(String title, String message, boolean isSessionLost);
    }

    void reqToDownlodeProductsFromTheServer(Context context,ProductsDownlodeLisner productsDownlodeLisner);
    void onStopMvp();

}
