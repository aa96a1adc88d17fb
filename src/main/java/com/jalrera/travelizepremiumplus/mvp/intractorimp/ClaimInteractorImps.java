/*
 * Requests the user's claims for a date range over Retrofit and hands the list or an error message
 * to a ClaimListReport listener. The user id comes from stored preferences, and the two date
 * strings are sent unchanged. The pending call is held in a field so stopClaimMvp can cancel it. A
 * cancelled call then ends in onFailure, which returns without notifying the listener.
 */
package com.jalrera.travelizepremiumplus.mvp.intractorimp;

import android.content.Context;

import com.jalrera.travelizepremiumplus.R;
import com.jalrera.travelizepremiumplus.model.ClaimListRespModel;
import com.jalrera.travelizepremiumplus.model.CommRespModel;
import com.jalrera.travelizepremiumplus.mvp.intractor.ClaimInteractor;
import com.jalrera.travelizepremiumplus.retrofitapi.APIService;
import com.jalrera.travelizepremiumplus.retrofitapi.ApiUtils;
import com.jalrera.travelizepremiumplus.utils.PreferenceUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ClaimInteractorImps implements ClaimInteractor {

    private Call<CommRespModel> CallpostReqToApplyForDayClaims = null;
    private Call<ClaimListRespModel> CallpostReqToClaimDetails = null;

    @Override
    public void reqToDownloadClaimsListFromServer(final Context context, String aDateFrom, String aDateTo, final ClaimListReport listener) {
        APIService apiService = ApiUtils.getAPIService("https://accounts.fieldsales.example/api/user/PostClaimDetails/");
        // Overwrites the stored call, so if a second request starts before the first ends, only
        // the newer one can be cancelled.
        CallpostReqToClaimDetails = apiService.postReqToGetClaimList(PreferenceUtils.getUserIdFromThePreference(context), aDateFrom, aDateTo);
        CallpostReqToClaimDetails.enqueue(new Callback<ClaimListRespModel>() {
            @Override
            public void onResponse(Call<ClaimListRespModel> call, Response<ClaimListRespModel> response) {
                // The status must be successful and the body non-null together. If either is
                // missing, the server-not-responding text is reported with a fixed numeric suffix.
                if (response.isSuccessful() && response.body() != null){
                    if (response.body().getSuccess()==1){
                        listener.onDownloadClaimListSuccess((ArrayList) response.body().getClaims());
                    }
                    else{
                        listener.onDownloadClaimListFail(response.body().getMsg(),context.getString(R.string.internalError), false);
                    }
                }
                else{
                    listener.onDownloadClaimListFail(context.getString(R.string.ServerNotresponding) + " 23", context.getString(R.string.internalError), false);
                }
            }

            @Override
            public void onFailure(Call<ClaimListRespModel> call, Throwable t) {
                if (call.isCanceled()){
                    return;
                }
                System.out.println("---zzzzzzzzzzzzzzzz------onFailure---" + t.getMessage());
                // The true flag marks a connectivity failure, unlike the false passed on the
                // server-side failures above.
                listener.onDownloadClaimListFail(context.getString(R.string.noInternetMessage) + " 24",context.getString(R.string.internalError), true);
            }
        });
    }

    @Override
    public void stopClaimMvp() {
        // Both cancels share one try, and its catch discards any exception. An exception never
        // reaches the caller, but if the first cancel throws, the second is skipped.
        try {
            if (CallpostReqToApplyForDayClaims != null) {
                CallpostReqToApplyForDayClaims.cancel();
            }
            if (CallpostReqToClaimDetails != null) {
                CallpostReqToClaimDetails.cancel();
            }
        }
        catch (Exception e) {

        }
    }


}
