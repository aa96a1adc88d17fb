/*
 * Fetches one user's lead history through Retrofit and reports it to a listener. The call is kept
 * in a shared field so that OnStopMvp can cancel it. The queued callback passes on the data list
 * when the success flag is 1. Otherwise it passes a message, an alert title and a flag.
 */
package com.jalrera.travelizepremiumplus.mvp.intractorimp;

import android.content.Context;

import com.jalrera.travelizepremiumplus.R;
import com.jalrera.travelizepremiumplus.model.LeadHistoryModel;
import com.jalrera.travelizepremiumplus.mvp.intractor.ViewLeadsHistoryIntractor;
import com.jalrera.travelizepremiumplus.retrofitapi.ApiUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ViewLeadsHistoryIntractorImp implements ViewLeadsHistoryIntractor {
    /**
     * Only the latest call is kept, so a second request replaces it and OnStopMvp cancels just
     * that one.
     */
    private Call<LeadHistoryModel> leadHistoryModelCall=null;

    @Override
    public void OnStopMvp() {
        if (leadHistoryModelCall!=null)
            leadHistoryModelCall.cancel();
    }

    @Override
    public void reqToGetLeadHistory(final Context context, String userID, final OnLeadHistoryDownloadLisner listener) {
        leadHistoryModelCall=ApiUtils.getAPIService("https://accounts.example/premiumplus/api/user/PostLeadHistoryDetails/").postToGetLeadHistory(userID);
        leadHistoryModelCall.enqueue(new Callback<LeadHistoryModel>() {
            @Override
            public void onResponse(Call<LeadHistoryModel> call, Response<LeadHistoryModel> response) {
                if (response.isSuccessful() && response.body() != null){
                    // Any success value other than 1 passes the server's own error message to the
                    // listener.
                    if (response.body().getSuccess()==1){
                        listener.OnLeadHistoryDownloadSuccess((ArrayList) response.body().getData());
                    }else {
                        listener.OnLeadHistoryDownloadFail(response.body().getErrorMessage(),context.getString(R.string.alert),false);
                    }
                }else {
                    // This branch covers an HTTP error or an empty body; the suffix 111 sets it
                    // apart from the 110 failure below.
                    listener.OnLeadHistoryDownloadFail(context.getString(R.string.internalError)+" 111",context.getString(R.string.alert),false);
                }
            }

            @Override
            public void onFailure(Call<LeadHistoryModel> call, Throwable t) {
                // A cancel from OnStopMvp ends here, so the listener hears nothing.
                if (call.isCanceled())
                    return;
                // Only this network-failure path passes true as the last argument.
                listener.OnLeadHistoryDownloadFail(context.getString(R.string.noInternetMessage)+" 110",context.getString(R.string.noInternetAlert),true);
            }
        });
    }

}
