/*
 * Runs three independent Retrofit downloads for the client screens: the count of active clients,
 * the full client list, and the list of visit purposes. Each request is built from values held in
 * preferences. The purpose list uses only the subscription id; the other two also send the user
 * id. Each download reports to its own listener with a message, a title and a flag that is true
 * only when the server could not be reached. The count and list calls are stored in fields. The
 * purpose call is enqueued without being kept.
 */
package com.jalrera.travelizepremiumplus.mvp.intractorimp;

import android.content.Context;

import com.jalrera.travelizepremiumplus.R;
import com.jalrera.travelizepremiumplus.model.CommRespModel;
import com.jalrera.travelizepremiumplus.model.CustomerModel;
import com.jalrera.travelizepremiumplus.model.dbModels.PurposeListResModel;
import com.jalrera.travelizepremiumplus.mvp.intractor.ClientListDownloadIntractor;
import com.jalrera.travelizepremiumplus.retrofitapi.APIService;
import com.jalrera.travelizepremiumplus.retrofitapi.ApiUtils;
import com.jalrera.travelizepremiumplus.utils.PreferenceUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ClientListDownloadIntractorImp implements ClientListDownloadIntractor {
    private Call<CustomerModel> CallpostToGetTheListOfClientList = null;
    private Call<CommRespModel> callToGetTheClientListCount = null;

    @Override
    public void reqToDownloadClientCountFromServer(final Context context, final OnClientListCountDownloadLisner listener) {
        APIService apiService = ApiUtils.getAPIService("https://accounts.fieldsales.example/api/user/PostActiveClientsCount/");
        callToGetTheClientListCount = apiService.postToGetTheClientListCount(PreferenceUtils.getsubscriptionIdFromThePreference(context), PreferenceUtils.getUserIdFromThePreference(context));
        callToGetTheClientListCount.enqueue(new Callback<CommRespModel>() {
            @Override
            public void onResponse(Call<CommRespModel> call, Response<CommRespModel> response) {
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().getSuccess() == 1) {
                        // The count arrives as the msg text of a successful response and is parsed
                        // here, so a msg of "42" reports 42. Text that is not a whole number makes
                        // parseInt throw a NumberFormatException inside the callback.
                        listener.OnClientListCountDownloadSuccess(Integer.parseInt(response.body().getMsg()));
                    } else {
                        // A non-1 success value and an unsuccessful or empty response report the
                        // same code suffix. The message alone cannot tell them apart.
                        listener.OnClientListCountDownloadFail(context.getString(R.string.justErrorCode) + " 126", context.getString(R.string.internalError), false);
                    }
                } else {
                    listener.OnClientListCountDownloadFail(context.getString(R.string.justErrorCode) + " 126", context.getString(R.string.internalError), false);
                }
            }

            @Override
            public void onFailure(Call<CommRespModel> call, Throwable t) {
                listener.OnClientListCountDownloadFail(context.getString(R.string.noInternetMessage) + " 127", context.getString(R.string.noInternetAlert), true);
            }
        });
    }

    @Override
    public void reqToDownloadClientListFromServer(final Context context, final OnClientListDownloadLisner listener) {
        APIService apiService = ApiUtils.getAPIService("https://accounts.fieldsales.example/api/user/PostClientDetails/");
        // The third argument is a fixed "2", sent with every client-list request.
        CallpostToGetTheListOfClientList = apiService.postToGetTheListOfClientList(PreferenceUtils.getsubscriptionIdFromThePreference(context), PreferenceUtils.getUserIdFromThePreference(context), "2");
        CallpostToGetTheListOfClientList.enqueue(new Callback<CustomerModel>() {
            @Override
            public void onResponse(Call<CustomerModel> call, Response<CustomerModel> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // Success is compared here as the string "1", not as the integer used by the
                    // other two downloads. A null or empty data list also counts as failure, so
                    // the success callback only ever receives a non-empty list.
                    if (response.body().getSuccess().equals("1") && response.body().getData() != null && !response.body().getData().isEmpty()) {
                        listener.OnClientListDownloadSuccess((ArrayList) response.body().getData());
                    } else {
                        // Every non-success status lands here as well. The fixed no-clients text
                        // is therefore shown even when the server reported some other error.
                        listener.OnClientListDownloadFail("Sorry!!, No clients have been mapped for you", context.getString(R.string.internalError), false);
                    }
                } else {
                    // Unlike the count failures, this message carries no numeric suffix.
                    listener.OnClientListDownloadFail(context.getString(R.string.justErrorCode), context.getString(R.string.internalError), false);
                }
            }

            @Override
            public void onFailure(Call<CustomerModel> call, Throwable t) {
                // Uses the same numeric suffix as the count request's network failure.
                listener.OnClientListDownloadFail(context.getString(R.string.noInternetMessage) + " 127", context.getString(R.string.noInternetAlert), true);
            }
        });
    }

    @Override
    public void reqToDownloadPurposeFromServer(final Context context, final OnPurposeListDownloadLisner listener) {
        APIService apiService = ApiUtils.getAPIService("https://accounts.fieldsales.example/api/user/PostPurposeList/");
        // The returned call is enqueued directly and never stored, so no method in this class can
        // cancel the purpose download.
        apiService.postToGetThePurposeList(PreferenceUtils.getsubscriptionIdFromThePreference(context)).enqueue(new Callback<PurposeListResModel>() {
            @Override
            public void onResponse(Call<PurposeListResModel> call, Response<PurposeListResModel> response) {
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().getSuccess() == 1) {
                        listener.OnPurposeListDownloadSuccess((ArrayList) response.body().getPurposeList());
                    } else {
                        // Forwards the server's own msg text when it reports a non-1 success
                        // value.
                        listener.OnPurposeListDownloadFail(response.body().getMsg(), context.getString(R.string.internalError), false);
                    }
                } else {
                    listener.OnPurposeListDownloadFail(context.getString(R.string.ServerNotresponding), context.getString(R.string.internalError), false);
                }
            }

            @Override
            public void onFailure(Call<PurposeListResModel> call, Throwable t) {
                listener.OnPurposeListDownloadFail(context.getString(R.string.noInternetMessage), context.getString(R.string.noInternetAlert), true);
            }
        });
    }
}
