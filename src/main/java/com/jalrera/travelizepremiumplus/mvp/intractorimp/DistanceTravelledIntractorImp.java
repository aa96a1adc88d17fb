/*
 * Asks the PostUpdateDistance endpoint for the time taken and distance travelled between the last
 * submitted address, read from preferences, and the caller's current address and location. The
 * request also sends the meeting id stored by the start-route flow. The server's TimeTaken and
 * DistanceTravelled strings go to the listener unchanged. onStopMvpIntractor cancels the pending
 * call, and a cancelled call produces no failure callback.
 */
package com.jalrera.travelizepremiumplus.mvp.intractorimp;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.jalrera.travelizepremiumplus.R;
import com.jalrera.travelizepremiumplus.model.LastSubmitedModel;
import com.jalrera.travelizepremiumplus.mvp.intractor.DistanceTravelledIntractor;
import com.jalrera.travelizepremiumplus.retrofitapi.APIService;
import com.jalrera.travelizepremiumplus.retrofitapi.ApiUtils;
import com.jalrera.travelizepremiumplus.utils.PreferenceUtils;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DistanceTravelledIntractorImp implements DistanceTravelledIntractor {
    /**
     * Holds the pending distance call so onStopMvpIntractor can cancel it; it stays null until a
     * request has been made.
     */
    private Call<ResponseBody> postToGetTheDistanceTravelled = null;

    @Override
    public void onStopMvpIntractor() {
        if (postToGetTheDistanceTravelled != null) postToGetTheDistanceTravelled.cancel();
    }

    @Override
    public void getDistanceTravelledAndTimeTakenFromTheServer(final Context context, final OnDistanceTravelledDownlodeLisner listener, String currentAddress, LatLng loc) {

        APIService service= ApiUtils.getAPIService("https://accounts.fieldapp.example/api/user/PostUpdateDistance/");
        LastSubmitedModel lastAdressPref=PreferenceUtils.getThelastSubmitedAddress(context);
        // Without a stored last address, no request is sent and the listener fails at once with
        // code 116.
        if(lastAdressPref==null)listener.OnDistanceTravelledDownlodeFail(context.getString(R.string.justErrorCode) + " 116", context.getString(R.string.internalError), false);
        else {
            System.out.println("kkkkkkkkkkkkkkkkk---meet id---------------"+PreferenceUtils.getMeetingIdFromStartRoutePreference(context));
            System.out.println("kkkkkkkkkkkkkkkkk---last address---------------"+lastAdressPref.getLastSubmitedAddress());
            System.out.println("kkkkkkkkkkkkkkkkk---last lat---------------"+lastAdressPref.getLastSubmitedAddressLat());
            System.out.println("kkkkkkkkkkkkkkkkk---last lng---------------"+lastAdressPref.getLastSubmitedAddressLng());
            System.out.println("kkkkkkkkkkkkkkkkk---current address---------------"+currentAddress);
            // loc must not be null; its latitude is read here and again when the request is built.
            System.out.println("kkkkkkkkkkkkkkkkk---current lat---------------"+ String.valueOf(loc.latitude));
            System.out.println("kkkkkkkkkkkkkkkkk---current lng---------------"+String.valueOf(loc.longitude));

            // Coordinates are sent as decimal strings, for example 12.97 becomes "12.97"; the
            // previous point's values come from the stored LastSubmitedModel.
            postToGetTheDistanceTravelled=service.postToGetTheDistanceTravelled(PreferenceUtils.getMeetingIdFromStartRoutePreference(context),lastAdressPref.getLastSubmitedAddress(),lastAdressPref.getLastSubmitedAddressLat(),lastAdressPref.getLastSubmitedAddressLng(),currentAddress,String.valueOf(loc.latitude),String.valueOf(loc.longitude));
            postToGetTheDistanceTravelled.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        try {
                            JSONObject json = new JSONObject(response.body().string());
                            // Both keys must be present; a missing one throws JSONException, so
                            // the listener gets code 50 instead of a partial result.
                            listener.OnDistanceTravelledDownlodeSuccess(json.getString("TimeTaken"), json.getString("DistanceTravelled"));
                            Log.d("ScheludMeeting=", "Remarks== " + json.getString("DistanceTravelled"));
                        } catch (JSONException | IOException e)
                        {
                            listener.OnDistanceTravelledDownlodeFail(context.getString(R.string.justErrorCode) + " 50", context.getString(R.string.internalError), false);
                        }
                    } else {
                        // Code 51 covers a non-2xx HTTP status or an empty body.
                        listener.OnDistanceTravelledDownlodeFail(context.getString(R.string.justErrorCode) + " 51", context.getString(R.string.internalError), false);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // A cancellation from onStopMvpIntractor arrives here, and returning early
                    // keeps the user from seeing a no-internet message for it.
                    if (call.isCanceled()) return;
                    // Code 52 covers real transport failures, with false as the last flag.
                    listener.OnDistanceTravelledDownlodeFail(context.getString(R.string.noInternetMessage) + " 52", context.getString(R.string.noInternetAlert), false);
                }


            });

        }
    }
}
