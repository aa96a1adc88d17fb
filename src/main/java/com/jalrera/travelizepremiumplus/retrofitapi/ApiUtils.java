/*
 * Creates an APIService whose calls all go to the given base URL, through RetrofitClient.
 */
package com.jalrera.travelizepremiumplus.retrofitapi;

import androidx.annotation.Keep;

@Keep
public class ApiUtils
{
    private ApiUtils() {
    }

    public static APIService getAPIService(String baseUrl) {
        return RetrofitClient.getClient(baseUrl).create(APIService.class);
    }
}
