/*
 * Downloads the lead list from the PostLeadDetails endpoint and passes it to an
 * OnJaldiLeadsLisner. The user id, role and subscription id all come from preferences. Role "2"
 * selects a separate manager request, and any other role uses the plain lead request. OnStopMvp
 * cancels the pending call, and the failure callback ignores cancelled calls.
 */
package com.jalrera.travelizepremiumplus.mvp.intractorimp;

import android.content.Context;

import com.jalrera.travelizepremiumplus.R;
import com.jalrera.travelizepremiumplus.model.JaldiLeadsModel;
import com.jalrera.travelizepremiumplus.mvp.intractor.JaldiLeadsIntractor;
import com.jalrera.travelizepremiumplus.retrofitapi.APIService;
import com.jalrera.travelizepremiumplus.retrofitapi.ApiUtils;
import com.jalrera.travelizepremiumplus.utils.PreferenceUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class JaldiLeadsIntractorImp implements JaldiLeadsIntractor {

    /**
     * The pending lead request; it stays null until the first fetch, which is why OnStopMvp checks
     * for null before cancelling.
     */
    private Call<JaldiLeadsModel> jaldiLeadsModelCall = null;

    @Override
    public void OnStopMvp() {
        if (jaldiLeadsModelCall != null) jaldiLeadsModelCall.cancel();
    }

    @Override
    public void reqToGetTheJaldiLeadsFromTheServer(final Context context, final OnJaldiLeadsLisner listener) {
        APIService service =ApiUtils.getAPIService("https://accounts.fieldapp.example/api/user/PostLeadDetails/");

        // Only the exact role string "2" takes the manager request, which sends the user id twice;
        // every other role takes postToGetLeads.
        if(PreferenceUtils.getRoleFromThePreference(context).equals("2"))
            jaldiLeadsModelCall =service.postToGetLeadsForManager(PreferenceUtils.getUserIdFromThePreference(context),PreferenceUtils.getRoleFromThePreference(context),PreferenceUtils.getUserIdFromThePreference(context),PreferenceUtils.getsubscriptionIdFromThePreference(context));
        else
            jaldiLeadsModelCall =service.postToGetLeads(PreferenceUtils.getUserIdFromThePreference(context),PreferenceUtils.getRoleFromThePreference(context),PreferenceUtils.getsubscriptionIdFromThePreference(context));

        jaldiLeadsModelCall.enqueue(new Callback<JaldiLeadsModel>() {
            @Override
            public void onResponse(Call<JaldiLeadsModel> call, Response<JaldiLeadsModel> response) {
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().getSuccess() == 1) {
                        // getData is cast to a raw ArrayList without a type check, so the listener
                        // receives it unchecked.
                        listener.OnJaldiLeadsDownlodeSuccess((ArrayList) response.body().getData());
                    } else
                        listener.OnJaldiLeadsDownlodeFail(response.body().getErrorMessage(), context.getString(R.string.alert), false);
                } else {
                    // Unlike the other failure paths, this error code has no number appended.
                    listener.OnJaldiLeadsDownlodeFail(context.getString(R.string.justErrorCode), context.getString(R.string.internalError), false);
                }
            }

            @Override
            public void onFailure(Call<JaldiLeadsModel> call, Throwable t) {
                // A cancelled call returns quietly instead of reporting missing internet.
                if (call.isCanceled()) return;
                // Transport failures pass true as the last flag, while the server-error paths
                // above pass false.
                listener.OnJaldiLeadsDownlodeFail(context.getString(R.string.noInternetMessage), context.getString(R.string.noInternetAlert), true);
            }


        });


    }
}
