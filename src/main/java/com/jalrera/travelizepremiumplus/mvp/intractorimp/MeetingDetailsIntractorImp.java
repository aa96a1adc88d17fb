/*
 * Fetches the list of travel modes for the subscription id stored in preferences and passes the
 * result to a listener. reqToGetTheMOTListFromTheServer queues the request asynchronously and
 * keeps its Call in a field, so onStopMvpIntractor can cancel it when the owning screen stops. The
 * callback then calls the listener with either the data list or a failure. A failure carries a
 * message, a title and a boolean third argument.
 */
package com.jalrera.travelizepremiumplus.mvp.intractorimp;

import android.content.Context;

import com.jalrera.travelizepremiumplus.R;
import com.jalrera.travelizepremiumplus.model.ModeOfTravelModel;
import com.jalrera.travelizepremiumplus.mvp.intractor.MeetingDetailsIntractor;
import com.jalrera.travelizepremiumplus.retrofitapi.ApiUtils;
import com.jalrera.travelizepremiumplus.utils.PreferenceUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MeetingDetailsIntractorImp implements MeetingDetailsIntractor {
    /**
     * Replaced on every request, so onStopMvpIntractor cancels only the most recent call.
     */
    private Call<ModeOfTravelModel> CallpostToGetTheListOfMOT = null;

    @Override
    public void onStopMvpIntractor(){
        if(CallpostToGetTheListOfMOT!=null){
            CallpostToGetTheListOfMOT.cancel();
        }
    }

    @Override
    public void reqToGetTheMOTListFromTheServer(final Context context, final OnMOTDetailsDownlodeLisner listener) {
        CallpostToGetTheListOfMOT = ApiUtils.getAPIService("https://accounts.service.example/app/api/user/PostTravelByList/").postToGetTheListOfMOT(PreferenceUtils.getsubscriptionIdFromThePreference(context));
        CallpostToGetTheListOfMOT.enqueue(new Callback<ModeOfTravelModel>() {
            @Override
            public void onResponse(Call<ModeOfTravelModel> call, Response<ModeOfTravelModel> response) {

                // Checks run from outside in: HTTP status, body present, Success equal to 1, data
                // present. Each internal failure adds its own number (64, 65, 66), so the shown
                // message tells which check failed.
                if (response.isSuccessful()){
                    if (response.body()!=null) {
                        if (response.body().getSuccess() == 1) {
                            if (response.body().getData() != null) {

                                listener.OnMOTListDownlodeSuccess((ArrayList) response.body().getData());
                            }else {
                                listener.OnMOTListDownlodeFail(context.getString(R.string.justErrorCode) + " 66", context.getString(R.string.internalError), true);
                            }
                        }else {
                            // A server refusal shows the server's own error message with false as
                            // the third argument, unlike the internal errors, which pass true.
                            listener.OnMOTListDownlodeFail(response.body().getErrorMessage(), context.getString(R.string.alert), false);
                        }
                    }else {
                        listener.OnMOTListDownlodeFail(context.getString(R.string.justErrorCode) + " 65", context.getString(R.string.internalError), true);
                    }
                }else{
                    listener.OnMOTListDownlodeFail(context.getString(R.string.justErrorCode) + " 64", context.getString(R.string.internalError), true);
                }


            }

            @Override
            public void onFailure(Call<ModeOfTravelModel> call, Throwable t) {
                // A cancel from onStopMvpIntractor also ends here, and returning silently keeps a
                // stopped screen from getting a no-internet failure.
                if(call.isCanceled()){
                    return;
                }
                listener.OnMOTListDownlodeFail(context.getString(R.string.noInternetMessage)+" 63",context.getString(R.string.noInternetAlert),true);
            }
        });
    }
}
