/*
 * Handles two separate jobs for direct visits. The first posts a new client to the PostAddClients
 * endpoint and, when the server accepts it, mirrors the client into the local OfflineDatabase,
 * either inserting it or updating the stored location. The second saves a direct visit only into
 * the offline database and then starts a service through CommonFunc, provided automatic time and
 * time zone are enabled. A one-minute countdown helper broadcasts the remaining time as intents.
 * It uses contextDirectVisit, which only the save method assigns, so that method must have run
 * before any broadcast is sent.
 */
package com.jalrera.travelizepremiumplus.mvp.intractorimp;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;

import com.google.gson.Gson;
import com.jalrera.travelizepremiumplus.R;
import com.jalrera.travelizepremiumplus.database.OfflineDatabase;
import com.jalrera.travelizepremiumplus.model.CommRespModel;
import com.jalrera.travelizepremiumplus.model.CustomerDataModel;
import com.jalrera.travelizepremiumplus.model.dbModels.OfflineDirectVisitModel;
import com.jalrera.travelizepremiumplus.mvp.intractor.DirectVisitIntractor;
import com.jalrera.travelizepremiumplus.retrofitapi.APIService;
import com.jalrera.travelizepremiumplus.retrofitapi.ApiUtils;
import com.jalrera.travelizepremiumplus.utils.CommonFunc;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DirectVisitIntractorImp implements DirectVisitIntractor {
    /**
     * Latest client-creation call; each call to reqToAddNewClientTOServer replaces it.
     */
    private Call<CommRespModel> CallpostAddTheNewClient = null;
    private String stringStringHashMap = null;

    /**
     * Set by reqToSaveDirectVisitToServer and used by sendBroadcast; it stays null until that
     * method has run.
     */
    private Context contextDirectVisit = null;
    private OnDirectVisitSaveLisner onDirectVisitSaveLisnerDirectVisit = null;
    /**
     * JSON text of the last client request, built from the raw values without any escaping.
     */
    private String Data=null;

    // Counts down one minute, broadcasting the remaining time on each tick
    private void closetimer() {
        // Runs for 60000 ms in total and ticks every 1000 ms.
        new CountDownTimer(60000L, 1000L) {
            @Override
            public void onFinish() {
                // When the countdown ends, receivers get timer false, time 0 and an empty unit.
                sendBroadcast(Boolean.FALSE, 0L, "");
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Only a tick with at least a full minute left reports minutes, so 60000 gives 1
                // "mins"; integer division truncates the rest, so 45999 gives 45 "sec".
                if (millisUntilFinished >= 60000L) {
                    sendBroadcast(Boolean.TRUE, millisUntilFinished / 60000L, "mins");
                } else {
                    sendBroadcast(Boolean.TRUE, millisUntilFinished / 1000L, "sec");
                }
            }
        }.start();
    }

    private void sendBroadcast(Boolean timerRunning, long time, String unit) {
        // Receivers must register for this exact action string and read the three extras under the
        // keys below.
        Intent intent = new Intent("DIRECTVISIT_SUBMIT_LISNER_BROADCAST_NAME");
        intent.putExtra("DIRECTVISIT_SUBMIT_LISNER_BROADCAST_TIMER", timerRunning);
        intent.putExtra("DIRECTVISIT_SUBMIT_LISNER_BROADCAST_TIMER_TIME", time);
        intent.putExtra("DIRECTVISIT_SUBMIT_LISNER_BROADCAST_TIMER_UNIT", unit);
        // Throws NullPointerException if reqToSaveDirectVisitToServer has not yet set
        // contextDirectVisit.
        contextDirectVisit.sendBroadcast(intent);
    }

    @Override
    public void reqToAddNewClientTOServer(String FullName,String Email, String Phone, String Landline,String Location, String Status,String UserId, String ContactPerson,String Latitude, String Longitude,final Context context, final OnAddingNewClientLisner listener) {
        APIService services= ApiUtils.getAPIService("https://accounts.fieldapp.example/api/user/PostAddClients/");
        Data=String.format("{\"FullName\":\"%s\", \"Email\":\"%s\",\"Phone\":\"%s\",\"Landline\":\"%s\",\"Location\":\"%s\",\"Status\":\"%s\",\"UserId\":\"%s\",\"ContactPerson\":\"%s\",\"Latitude\":\"%s\",\"Longitude\":\"%s\"}", FullName,Email,Phone,Landline,Location,Status,UserId,ContactPerson,Latitude,Longitude);
        // Double quotes are stripped from Location only in the outgoing request; the local copy
        // saved after success keeps the original Location.
        CallpostAddTheNewClient= services.postAddTheNewClient(FullName,Email,Phone,Landline,Location.replace("\"",""),Status,UserId,ContactPerson,Latitude,Longitude);

        CallpostAddTheNewClient.enqueue(new Callback<CommRespModel>() {
            @Override
            public void onResponse(Call<CommRespModel> call, Response<CommRespModel> response) {
                if(response.isSuccessful() && response.body() != null){
                    // When Success is 1, Msg carries the new client's id; Integer.parseInt throws
                    // NumberFormatException if Msg is not numeric, and that exception is not
                    // caught in this callback.
                    if (response.body().getSuccess() == 1)
                    {
                        OfflineDatabase offlineData = new OfflineDatabase(context);
                        // A client id that is already stored locally gets its coordinates and
                        // location updated and is marked "UpdatedClient"; a new id is inserted and
                        // marked "NewClient".
                        if (!offlineData.isClientNameAlreadyPresent(Integer.parseInt(response.body().getMsg())))
                        {
                            CustomerDataModel customer = new CustomerDataModel(Integer.parseInt(response.body().getMsg()), FullName, ContactPerson, Phone, Landline, Location, Email, Longitude, Latitude, "1", "NewClient");
                            offlineData.addClientToDatabase(customer);
                        }
                        else
                        {
                            CustomerDataModel customer = new CustomerDataModel(Integer.parseInt(response.body().getMsg()), FullName, ContactPerson, Phone, Landline, Location, Email, Longitude, Latitude, "1", "UpdatedClient");
                            offlineData.updateClientsLatLngAndLoc(customer);
                        }
                        // Success is reported only after the local database has been written.
                        listener.OnAddingNewClientSuccess("Success");
                    }
                    else
                    {
                        // The server's own Msg is shown when it rejects the client.
                        listener.OnAddingNewCLientFail(response.body().getMsg(), context.getString(R.string.alert), false);
                    }
                }else{
                    // Code 85 covers a non-2xx HTTP status or an empty body.
                    listener.OnAddingNewCLientFail(context.getString(R.string.justErrorCode) + " 85", context.getString(R.string.internalError), false);
                }
            }

            @Override
            public void onFailure(Call<CommRespModel> call, Throwable t) {
                // Code 84 covers transport failures; unlike some other interactors, no isCanceled
                // check is made here.
                listener.OnAddingNewCLientFail(context.getString(R.string.noInternetMessage) + " 84", context.getString(R.string.noInternetAlert), false);
            }
        });
    }
    @Override
    public void reqToSaveDirectVisitToServer(OfflineDirectVisitModel model, Context context, OnDirectVisitSaveLisner listener) {
        OfflineDatabase offlineData = new OfflineDatabase(context);
        contextDirectVisit=context;
        // Prints the whole model as JSON to standard output each time a visit is saved.
        System.out.println("uuuuuuuuuggsggrtg--------DirectVisitTOServer-----1-"+new Gson().toJson(model));
        contextDirectVisit=context;
        onDirectVisitSaveLisnerDirectVisit=listener;
        // The visit is stored only when automatic time and time zone are enabled; otherwise the
        // listener gets the time-zone alert and nothing is written.
        if (CommonFunc.isAutomaticTimeAndZoneEnabelled(context))
        {
            //----offline data insertion
            int val = offlineData.insertOfflineDirectVisitValue(model);
            // A negative return from the insert is treated as a failed write.
            if (val >= 0)
            {
                listener.OnDirectVisitSaveSuccess("Saved");
                // The service is started only after the success callback, and only when the insert
                // succeeded.
                CommonFunc.startService(context);
            }
            else
            {
                listener.OnDirectVisitSaveFail("Sorry, the data is not inserted into the database.", context.getString(R.string.alert), false);
            }
        }
        else
        {
            listener.OnDirectVisitSaveFail(context.getString(R.string.app_name) + " " + context.getString(R.string.time_zone_alert), context.getString(R.string.alert), false);
        }
    }
}
