package com.jalrera.travelizepremiumplus.utils;

import android.content.Context;

import com.jalrera.travelizepremiumplus.model.CommRespModel;
import com.jalrera.travelizepremiumplus.retrofitapi.ApiUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Reports a failed server call (its API name, the error and the data sent) to the server.
 */
public class CommonExceptionHandler {

    private final String userId, apiName, message, data;

    /** context is not needed: the report goes through Retrofit. */
    public CommonExceptionHandler(Context context, String userId, String apiName, String message, String data) {
        this.userId = userId;
        this.apiName = apiName;
        this.message = message;
        this.data = data;
    }

    /** Sent asynchronously; the outcome is only logged. */
    public void saveExceptionToServer() {
        ApiUtils.getAPIService("https://accounts.example/api/user/PostAddException/")
                .postAddTheExceptionToServer(userId, apiName, message, data)
                .enqueue(new Callback<CommRespModel>() {
                    @Override
                    public void onResponse(Call<CommRespModel> call, Response<CommRespModel> response) {
                        System.out.println("Exception report " + apiName + ": HTTP " + response.code());
                    }

                    @Override
                    public void onFailure(Call<CommRespModel> call, Throwable t) {
                        t.printStackTrace();
                    }
                });
    }
}
