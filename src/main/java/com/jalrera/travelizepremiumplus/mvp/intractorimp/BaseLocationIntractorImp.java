/*
 * Uploads the user's base location (user id, latitude, longitude and address) to the server and
 * reports the outcome to a listener. reqToGetTheBaseLocation starts the request and keeps its Call
 * in a field, and reqToStopMvp cancels that Call if one has been started.
 */
package com.jalrera.travelizepremiumplus.mvp.intractorimp;

import android.content.Context;
import android.util.Log;

import com.jalrera.travelizepremiumplus.R;
import com.jalrera.travelizepremiumplus.model.BaseLocModel;
import com.jalrera.travelizepremiumplus.mvp.intractor.BaseLocationIntractor;
import com.jalrera.travelizepremiumplus.retrofitapi.APIService;
import com.jalrera.travelizepremiumplus.retrofitapi.ApiUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BaseLocationIntractorImp implements BaseLocationIntractor {

    private Call<BaseLocModel> callPostToGetBaseLoc = null;
    private String Data = null;

    @Override
    public void reqToGetTheBaseLocation(Context appContext, OnBaseLocationDownlodeLisner listener, String userID,
                                        String userAddress,String latitute,String longitute) {



        Log.d("BaseLocModel","======== "+userID+"== "+userAddress+"== "+latitute);
        APIService apiService = ApiUtils.getAPIService("https://accounts.fieldapp.example/premiumplus/api/user/PostUpdateBaseLocation/");

        // The service takes its arguments as user id, latitude, longitude, then address, which is
        // a different order from this method's parameters.
        callPostToGetBaseLoc = apiService.postUserBaseLocationToServerInService(userID,
                latitute,
                longitute,userAddress);

        callPostToGetBaseLoc.enqueue(new Callback<BaseLocModel>() {
            @Override
            public void onResponse(Call<BaseLocModel> call, Response<BaseLocModel> response) {
                if (response.isSuccessful() && response.body() != null) {
                    {
                        // A success value of 1 hands the server's message to the listener.
                        if (response.body().getSuccess().intValue()==1){
                            listener.baseLocDownlodeSuccess(response.body().getMsg());
                        }else{
                            // A success value other than 1 shows the generic error text with code
                            // 66 under the internal-error title, still passing true as the last
                            // argument.
                            listener.baseLocDownlodeFail(appContext.getString(R.string.justErrorCode) + " 66",appContext.getString(R.string.internalError), true);
                        }
                    }
                } else {
                    // An HTTP error status or an empty body gets the same no-internet text and
                    // code 34 as a transport failure, so the listener cannot tell the two apart.
                    listener.baseLocDownlodeFail(appContext.getString(R.string.noInternetMessage) + " 34",appContext.getString(R.string.noInternetAlert), true);
                }
            }

            @Override
            public void onFailure(Call<BaseLocModel> call, Throwable t) {

                System.out.println("ggggggggggggggg------------t-------------------" + t.getLocalizedMessage());
                // No cancellation check here, so a call cancelled by reqToStopMvp still reaches
                // the listener as a failure.
                listener.baseLocDownlodeFail(appContext.getString(R.string.noInternetMessage) + " 34",appContext.getString(R.string.noInternetAlert), true);

            }
        });
    }

    @Override
    public void reqToStopMvp() {
        if (callPostToGetBaseLoc != null){
            callPostToGetBaseLoc.cancel();
        }
    }
}
