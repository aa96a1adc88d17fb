/*
 * Builds a Retrofit instance for a caller-supplied base URL, which is first passed through
 * ServerOrigin.apply. It uses Gson conversion and an OkHttp client with its own cookie store and
 * 30-second read and 60-second write timeouts.
 */
package com.jalrera.travelizepremiumplus.retrofitapi;

import androidx.annotation.Keep;

import java.net.CookieManager;
import java.util.concurrent.TimeUnit;

import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@Keep
public class RetrofitClient {
    private static Retrofit retrofit = null;


    /**
     * Every call builds and stores a new instance in the static field, so no cookies are shared
     * with clients returned earlier.
     */
    public static Retrofit getClient(String baseUrl){
        if(retrofit != null){
            retrofit = null;
        }
        retrofit = new Retrofit.Builder()
                .baseUrl(ServerOrigin.apply(baseUrl))
                .addConverterFactory(GsonConverterFactory.create())
                .client(new OkHttpClient.Builder().cookieJar(new JavaNetCookieJar((new CookieManager())))
                        .readTimeout(30, TimeUnit.SECONDS)
                        .writeTimeout(60, TimeUnit.SECONDS)
                        .build())
                .build();
                return retrofit;

        }
    }
