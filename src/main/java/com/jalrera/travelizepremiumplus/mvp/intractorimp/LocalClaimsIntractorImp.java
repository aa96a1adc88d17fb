/*
 * Requests a month of visit details for the signed-in user for local claims, and hands the list or
 * an error to a listener. The request is a map of UserId, Month and Year. The Call is kept in a
 * field so reqToStopMvp can cancel it, and a cancelled call produces no callback to the listener.
 */
package com.jalrera.travelizepremiumplus.mvp.intractorimp;

import android.content.Context;

import com.google.gson.Gson;
import com.jalrera.travelizepremiumplus.R;
import com.jalrera.travelizepremiumplus.model.VisitByDateModel;
import com.jalrera.travelizepremiumplus.mvp.intractor.LocalClaimsIntractor;
import com.jalrera.travelizepremiumplus.retrofitapi.APIService;
import com.jalrera.travelizepremiumplus.retrofitapi.ApiUtils;
import com.jalrera.travelizepremiumplus.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LocalClaimsIntractorImp implements LocalClaimsIntractor {
    /**
     * Only the latest request is kept, so a second call to reqToGetTheLocalClaimsDates replaces
     * the one that stop would cancel.
     */
    private Call<VisitByDateModel> visitByDateModelCall=null;


    @Override
    public void reqToGetTheLocalClaimsDates(final Context contextApp, final OnLocalClaimsDownlodeLisner onLocalClaimsDownlodeLisner, String Month, String Year) {


        APIService callpostToGetClaimsDates = ApiUtils.getAPIService("https://accounts.fieldsales.example/api/user/PostKmsPerDay/");

        // Month and Year go into the map exactly as given, with no format check; the user id comes
        // from preferences.
        HashMap<String,String> allMapRequest=new HashMap<>();
        allMapRequest.put("UserId",PreferenceUtils.getUserIdFromThePreference(contextApp));
        allMapRequest.put("Month",Month);
        allMapRequest.put("Year",Year);
        System.out.println("bbbbbbbbbbbbb--reqToGetTheLocalClaimsDates---------------"+allMapRequest.toString());
        visitByDateModelCall = callpostToGetClaimsDates.postToGetTheVisitByDateForClaims(
                allMapRequest
        );
        visitByDateModelCall.enqueue(new Callback<VisitByDateModel>() {
            @Override
            public void onResponse(Call<VisitByDateModel> call, Response<VisitByDateModel> response) {
                // Success requires a 2xx status and a body; any other response falls to the else
                // branch.
                if(response.isSuccessful() && response.body() != null){
                    System.out.println("--------gggggggggggggggg-------------"+new Gson().toJson(response.body()));
                    if(response.body().getSuccess()==1){
                        System.out.println("bbbbbbbbbbbbb--reqToGetTheLocalClaimsDates---gson------------"+ new Gson().toJson(response.body().getVisitDetails()));
                        // With Success 1 the visit details pass through a raw ArrayList cast with
                        // no null or empty check.
                        onLocalClaimsDownlodeLisner.OnLocalClaimsDownlodeSuccess((ArrayList) response.body().getVisitDetails());
                    }else {
                        // Otherwise the server's error message is shown under the alert title.
                        onLocalClaimsDownlodeLisner.OnLocalClaimsDownlodeFail(response.body().getErrorMessage(),contextApp.getString(R.string.alert),false);
                    }

                }else {
                    System.out.println("--------gggggggggggggggg-------------"+new Gson().toJson(response.errorBody()));
                    // This failure shows the error-code text with no number appended, under the
                    // internal-error title.
                    onLocalClaimsDownlodeLisner.OnLocalClaimsDownlodeFail(contextApp.getString(R.string.justErrorCode),contextApp.getString(R.string.internalError),false);

                }
            }

            @Override
            public void onFailure(Call<VisitByDateModel> call, Throwable t) {
                if(call.isCanceled()){
                    return;
                }
                System.out.println("--------gggggggggggggggg-------------"+t.getMessage());
                // Network failures pass true as the last argument; the other failures pass false.
                onLocalClaimsDownlodeLisner.OnLocalClaimsDownlodeFail(contextApp.getString(R.string.noInternetMessage),contextApp.getString(R.string.noInternetAlert),true);

            }
        });

    }

    /**
     * Cancelling makes Retrofit deliver onFailure, which ignores a cancelled call, so the listener
     * gets no failure after stop.
     */
    @Override
    public void reqToStopMvp() {
        // Nothing happens if no request was ever made.
        if(visitByDateModelCall!=null){
            visitByDateModelCall.cancel();
        }
    }
}
