/*
 * Sends a user id and a from-date as one field map to fetch meeting details for claims, and
 * delivers the meeting list or an error to a listener. The call is stored so OnStopMvp can cancel
 * it. A cancelled call returns from onFailure without notifying the listener. Each failure carries
 * a message, a title and a flag that is true only when the request could not reach the server.
 */
package com.jalrera.travelizepremiumplus.mvp.intractorimp;

import android.content.Context;

import com.jalrera.travelizepremiumplus.R;
import com.jalrera.travelizepremiumplus.model.ClaimsVisitDetailsModel;
import com.jalrera.travelizepremiumplus.model.OutSourceMoTMainModel;
import com.jalrera.travelizepremiumplus.mvp.intractor.ClaimsVisitDetailsIntractor;
import com.jalrera.travelizepremiumplus.retrofitapi.APIService;
import com.jalrera.travelizepremiumplus.retrofitapi.ApiUtils;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ClaimsVisitDetailsIntractorImp implements ClaimsVisitDetailsIntractor {
    private Call<ClaimsVisitDetailsModel> claimsVisitDetailsDataModelCall = null;
    private Call<OutSourceMoTMainModel> callToGetTheMOtList = null;

    @Override
    public void OnStopMvp() {
        if (claimsVisitDetailsDataModelCall != null) {
            claimsVisitDetailsDataModelCall.cancel();
        }

    }

    @Override
    public void reqToGetTheClaimsVisitDetailsFromServer(final Context context, String aUserId, String fromDate, final OnClaimsVisitDetailsDOwnlodeLisner listener) {
        APIService apiService = ApiUtils.getAPIService("https://accounts.fieldsales.example/api/user/PostMeetingDetailsForClaims/");
        // Both values travel in a single map passed to the API method, so a new request field
        // means adding a key here.
        HashMap<String, String> map = new HashMap<>();
        map.put("UserId", aUserId);
        map.put("FromDate", fromDate);
        // Prints the full request map, including the user id, to standard output on every request.
        System.out.println("bbbbbbbbbbbbbbb-reqToGetTheClaimsVisitDetailsFromServer--------------------" + map.toString());
        claimsVisitDetailsDataModelCall = apiService.postToGetTheClaimsVisitDetails(map);

        claimsVisitDetailsDataModelCall.enqueue(new Callback<ClaimsVisitDetailsModel>() {
            @Override
            public void onResponse(Call<ClaimsVisitDetailsModel> call, Response<ClaimsVisitDetailsModel> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // A success value of 1 delivers the meeting details cast to a raw ArrayList.
                    // Any other value shows the server's own error message under the alert title.
                    if (response.body().getSuccess() == 1) {
                        listener.OnClaimsVisitDetailsDownlodeSuccess((ArrayList) response.body().getMeetingDetails());
                    } else {
                        listener.OnClaimsVisitDetailsDOwnlodeFail(response.body().getErrorMsg(), context.getString(R.string.alert), false);
                    }
                } else {
                    // An HTTP error status and a missing body both end here with the same generic
                    // error text and no numeric suffix.
                    listener.OnClaimsVisitDetailsDOwnlodeFail(context.getString(R.string.justErrorCode), context.getString(R.string.internalError), false);
                }

            }

            @Override
            public void onFailure(Call<ClaimsVisitDetailsModel> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                // The listener is notified before the failure's message is printed.
                listener.OnClaimsVisitDetailsDOwnlodeFail(context.getString(R.string.noInternetMessage), context.getString(R.string.noInternetAlert), true);
                System.out.println("bbbbbbbbbbbbbbb-reqToGetTheClaimsVisitDetailsFromServer--------------------" + t.getLocalizedMessage());
            }
        });
    }


}
