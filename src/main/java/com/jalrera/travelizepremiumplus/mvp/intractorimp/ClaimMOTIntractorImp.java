/*
 * Downloads the mode-of-travel list with a parameterless Retrofit call and passes the parsed body
 * to a listener. The pending call is kept in a field so stopSyncInteractor can cancel it.
 */
package com.jalrera.travelizepremiumplus.mvp.intractorimp;

import android.content.Context;

import com.jalrera.travelizepremiumplus.R;
import com.jalrera.travelizepremiumplus.model.ModeOfTravelResModel;
import com.jalrera.travelizepremiumplus.mvp.intractor.ClaimMOTIntractor;
import com.jalrera.travelizepremiumplus.retrofitapi.APIService;
import com.jalrera.travelizepremiumplus.retrofitapi.ApiUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ClaimMOTIntractorImp implements ClaimMOTIntractor {
    private Call<ModeOfTravelResModel> CallpostToGetMOTList = null;


    @Override
    public void reqToGetMOTDataFromServer(final DownloadMOTListner listener, final Context context) {
        APIService apiService = ApiUtils.getAPIService("https://accounts.fieldsales.example/api/user/GetClaimMOT/");
        CallpostToGetMOTList = apiService.callToGetModeOfTravelList();
        CallpostToGetMOTList.enqueue(new Callback<ModeOfTravelResModel>() {
            @Override
            public void onResponse(Call<ModeOfTravelResModel> call, Response<ModeOfTravelResModel> response) {
                // Only the HTTP status is checked here, with no success field or null test. A
                // successful response that has no body reaches the success callback as null.
                if (response.isSuccessful()) {
                    listener.OnDownloadMOTSuccesListner(response.body());
                } else {
                    listener.OnDownloadMOTFailListner(context.getString(R.string.ServerNotresponding) + " 19", context.getString(R.string.ServerNotresponding), false);
                }
            }

            @Override
            public void onFailure(Call<ModeOfTravelResModel> call, Throwable t) {
                // Retrofit also invokes onFailure when the call is cancelled, and no isCanceled
                // check precedes this line. A stop therefore reaches the listener as a
                // connectivity failure with the flag set to true.
                listener.OnDownloadMOTFailListner(context.getString(R.string.noInternetMessage) + " 20", context.getString(R.string.noInternetAlert), true);
            }
        });
    }

    @Override
    public void stopSyncInteractor() {
        // The field is null until the first request, so stopping before any download does nothing.
        if (CallpostToGetMOTList != null) {
            CallpostToGetMOTList.cancel();
        }
    }




}
