/*
 * Fetches the product list for the stored subscription over Retrofit and reports the result to a
 * listener. reqToDownlodeProductsFromTheServer first checks the stored login flag. Only a
 * logged-in user reaches downlodeProducts, which enqueues the asynchronous request; anyone else
 * gets a session-lost failure at once. The pending call is kept in a field so onStopMvp can cancel
 * it, and a cancelled call's onFailure returns without calling the listener. Each failure passes a
 * message, a title and a flag that is true only when the server could not be reached.
 */
package com.jalrera.travelizepremiumplus.mvp.intractorimp;

import android.content.Context;

import com.jalrera.travelizepremiumplus.R;
import com.jalrera.travelizepremiumplus.model.ProductsModel;
import com.jalrera.travelizepremiumplus.mvp.intractor.BusinessAddProductsIntractor;
import com.jalrera.travelizepremiumplus.retrofitapi.APIService;
import com.jalrera.travelizepremiumplus.retrofitapi.ApiUtils;
import com.jalrera.travelizepremiumplus.utils.PreferenceUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BusinessAddProductsIntractorImp implements BusinessAddProductsIntractor {
    /**
     * Holds only the latest request, since each download overwrites it, so onStopMvp cancels just
     * that one.
     */
    private Call<ProductsModel> productsModelCall = null;

    private void downlodeProducts(final Context context, final ProductsDownlodeLisner listener) {
        APIService apiService = ApiUtils.getAPIService("https://accounts.fieldsales.example/api/user/PostProductList/");
        productsModelCall = apiService.postToGetTheProductslist(PreferenceUtils.getsubscriptionIdFromThePreference(context));
        productsModelCall.enqueue(new Callback<ProductsModel>() {
            @Override
            public void onResponse(Call<ProductsModel> call, Response<ProductsModel> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        // A parsed body carries its own status. A success value of 1 delivers the
                        // data list, and any other value forwards the server's error message under
                        // the alert title.
                        if (response.body().getSuccess() == 1){
                            listener.OnProductsDownlodeSuccess((ArrayList) response.body().getData());
                        }
                        else {
                            listener.OnProductsDownlodeFail(response.body().getErrorMsg(), context.getString(R.string.alert), false);
                        }
                    } else
                        listener.OnProductsDownlodeFail(context.getString(R.string.justErrorCode) + " 103", context.getString(R.string.internalError), false);
                } else {
                    // An HTTP error status gets a different fixed code suffix from the empty-body
                    // case above, so the two can be told apart in the message.
                    listener.OnProductsDownlodeFail(context.getString(R.string.justErrorCode) + " 102", context.getString(R.string.internalError), false);
                }
            }

            @Override
            public void onFailure(Call<ProductsModel> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                // This is the only failure in this file that passes true, marking it as a
                // connectivity problem.
                listener.OnProductsDownlodeFail(context.getString(R.string.noInternetMessage) + " 101", context.getString(R.string.noInternetAlert), true);
            }
        });
    }

    @Override
    public void onStopMvp() {
        if (productsModelCall != null) {
            productsModelCall.cancel();
        }
    }

    @Override
    public void reqToDownlodeProductsFromTheServer(Context context, ProductsDownlodeLisner lisner) {
        boolean isUserLogedIn = PreferenceUtils.checkUserisLogedin(context);
        if (isUserLogedIn) {
            downlodeProducts(context, lisner);
        } else {
            lisner.OnProductsDownlodeFail(context.getString(R.string.SessionLost), context.getString(R.string.alert), false);
        }
    }
}
