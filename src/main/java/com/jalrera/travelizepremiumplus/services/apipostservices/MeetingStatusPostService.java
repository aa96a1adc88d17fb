/*
 * Uploads the meeting status rows stored in the offline database one at a time, then broadcasts a
 * completion message and stops itself. onStartCommand picks normal or sync mode from the intent
 * action and calls startSendingToServer, which runs AsyncTaskToSaveTheDirectVisitToServer for the
 * first stored row. That task posts the row's saved key/value map and, when a started-route
 * meeting id is still stored in preferences, chains a checkout call through
 * afterGeoFenceExitEventTOTheServer. Each failure and each completed deletion calls
 * startSendingToServer again, so the upload runs as a chain of callbacks rather than a loop. A
 * success deletes the row and its meeting distance; a failure flags the row as attempted and
 * reports the error to the server.
 */
package com.jalrera.travelizepremiumplus.services.apipostservices;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalrera.travelizepremiumplus.database.OfflineDatabase;
import com.jalrera.travelizepremiumplus.model.CommRespModel;
import com.jalrera.travelizepremiumplus.model.dbModels.DirectVisitModel;
import com.jalrera.travelizepremiumplus.retrofitapi.ApiUtils;
import com.jalrera.travelizepremiumplus.utils.CommonExceptionHandler;
import com.jalrera.travelizepremiumplus.utils.PreferenceUtils;
import com.jalrera.travelizepremiumplus.utils.ServerConnectionUtils;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MeetingStatusPostService extends Service {

    /**
     * Assigned in onStartCommand; the callbacks and the async task all read it, so none of them
     * may run before a start command.
     */
    private Context context = null;
    private OfflineDatabase offlineDatabase = null;
    /**
     * True only when the start intent's action is "FromSync"; it is passed to every database query
     * and selects the capped branch in startSendingToServer.
     */
    private boolean isFromSync = false;
    private int count = 0;
    /**
     * Request body of the last checkout call, kept only for the error reports; a meeting id of 42
     * gives {"MeetingID":"42"}.
     */
    private String Data = null;

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {

    }

    /**
     * Second step for a row whose direct-visit post succeeded while a started-route meeting id is
     * stored: it posts the checkout for that meeting id. The timestamp identifies the offline row,
     * so the callbacks can delete it or flag it as attempted.
     */
    private void afterGeoFenceExitEventTOTheServer(final String timeStamp) {
        final String meetingId = PreferenceUtils.getMeetingIdFromStartRoutePreference(MeetingStatusPostService.this.context);

        Call<CommRespModel> call = ApiUtils.getAPIService("https://server.example/api/user/PostMeetingCheckOut/").
                postToServerAfterUserExitedTheGeoFencedRegion(meetingId);

        //To send error to server
        Data=String.format("{\"MeetingID\":\"%s\"}",meetingId);

        // Retrofit delivers these callbacks on the main thread, and each one resumes the chain
        // through startSendingToServer.
        call.enqueue(new Callback<CommRespModel>() {
            @Override
            public void onResponse(Call<CommRespModel> call, Response<CommRespModel> response) {
                if (response.isSuccessful()) {

                    // The cleanup and the next pass both depend on clearing the stored meeting id
                    // returning true.
                    if (PreferenceUtils.clearTheStartedRouteMeetingIdFromTheSharedPreference(context)) {
                        offlineDatabase.deleteMeetingStatusBasedOnTimeStamp(timeStamp);
                        offlineDatabase.deleteSingleMeetingDistance(meetingId);
                        // Undoes the increment made for this pass in sync mode, so deleted rows
                        // don't count toward the cap.
                        count--;
                        startSendingToServer();
                    }

                } else {
                    // The row stays stored and is only flagged before the next pass runs.
                    offlineDatabase.updateMeetingIsAttemptedOnce(timeStamp);
                    startSendingToServer();

                    //response is unsuccessfull, so send the error to server
                    new CommonExceptionHandler(context,PreferenceUtils.getUserIdFromThePreference(context),"PostMeetingCheckOut/","Response is unsuccessfull",Data).saveExceptionToServer();
                }
            }

            @Override
            public void onFailure(Call<CommRespModel> call, Throwable t) {
                offlineDatabase.updateMeetingIsAttemptedOnce(timeStamp);
                startSendingToServer();

                //OnFailure occured and it means exception occured, so send the error to server
                new CommonExceptionHandler(context,PreferenceUtils.getUserIdFromThePreference(context),"PostMeetingCheckOut/",t.getMessage(),Data).saveExceptionToServer();
            }
        });
    }

    /**
     * Handles one row per instance; startSendingToServer executes it only after checking that the
     * row count is above zero, and onPreExecute relies on that for get(0).
     */
    public class AsyncTaskToSaveTheDirectVisitToServer extends AsyncTask {

        //To save error to server
        public String timeStamp=null;
        public HashMap<String,String> hashMap=null;

        private AsyncTaskToSaveTheDirectVisitToServer() {
        }

        @Override
        public Object doInBackground(Object[] objects) {
            return postToServer();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the background post; timeStamp and hashMap are set
            // here so that doInBackground and onPostExecute both work on the same first row.
            timeStamp=((DirectVisitModel) offlineDatabase.getMeetingStatusFromDB(isFromSync).get(0)).getStoredTimeStamp();

            Type type = new TypeToken<HashMap<String, String>>() {
            }.getType();
            Gson gson=new Gson();
            // The row stores its request as a JSON object string, which is parsed back into the
            // string map that postToServer sends.
            hashMap =gson.fromJson(((DirectVisitModel) offlineDatabase.getMeetingStatusFromDB(isFromSync).get(0)).getHashmap(),type);

        }

        @Override
        public void onPostExecute(Object response) {
            super.onPostExecute(response);
            System.out.println("uuuuuuuuuuuu----response---------"+response);

            try {
                // The response must be a JSON object with an integer Success field; any other
                // body, or a missing field, raises JSONException and takes the failure path below.
                JSONObject jsonObject=new JSONObject((String) response);
                if(jsonObject.getInt("Success")==1){
                    // While a started-route meeting id is stored, the row isn't deleted here; the
                    // checkout call deletes it after it succeeds.
                    if(PreferenceUtils.isMeetingIdPresentInTheStartRoutePreference(context)){
                        afterGeoFenceExitEventTOTheServer(timeStamp);
                    }else if(PreferenceUtils.clearTheStartedRouteMeetingIdFromTheSharedPreference(context)) {
                        offlineDatabase.deleteMeetingStatusBasedOnTimeStamp(timeStamp);
                        // In this branch the meeting id comes from the row's own map, not from
                        // preferences.
                        offlineDatabase.deleteSingleMeetingDistance(hashMap.get("MeetingID"));
                        count--;
                        startSendingToServer();
                    }
                }else {
                    //response is unsuccessfull, so send the error to server
                    offlineDatabase.updateMeetingIsAttemptedOnce(timeStamp);
                    startSendingToServer();
                    new CommonExceptionHandler(context,PreferenceUtils.getUserIdFromThePreference(context),"PostUpdateExpenseNStatus/","Response is unsuccessfull",hashMap.toString()).saveExceptionToServer();
                }
            } catch (JSONException e) {

                offlineDatabase.updateMeetingIsAttemptedOnce(timeStamp);
                startSendingToServer();

                //Exception occured, so send the error to server
                new CommonExceptionHandler(context,PreferenceUtils.getUserIdFromThePreference(context),"PostUpdateExpenseNStatus/","Response is unsuccessfull",hashMap.toString()).saveExceptionToServer();
            }
        }

        /**
         * Blocking network call; in this code it is invoked only from doInBackground, off the main
         * thread.
         */
        public String postToServer() {
            return ServerConnectionUtils.performPostCall("https://server.example/api/user/PostUpdateExpenseNStatus/",hashMap);
        }
    }

    /**
     * Each run that reaches an end state comes here: the broadcast tells the sync screen the
     * outcome, and then the service stops itself.
     */
    private void sendMessageToSyncActivity(String message) {
        Intent intent = new Intent("SYNC_RECEIVER_ACTION");
        intent.putExtra("msg", message);
        context.sendBroadcast(intent);
        stopSelf();
    }

    private void startSendingToServer() {
        // The three messages differ only in their trailing dots: one dot means sync mode found no
        // rows, two means the sync-mode cap was reached, and three means normal mode found the
        // table empty.
        String message = "Meeting status synced.";
        // Outside sync mode there is no cap, and passes continue while getMeetingStatusCount
        // reports rows.
        if (!isFromSync) {
            if (offlineDatabase.getMeetingStatusCount(isFromSync) > 0) {
                new AsyncTaskToSaveTheDirectVisitToServer().execute();
            } else {
                message = "Meeting status synced...";
                sendMessageToSyncActivity(message);
            }
        } else {
            if (offlineDatabase.getMeetingStatusCount(isFromSync) > 0) {
                // In sync mode count counts the passes that left a row stored and caps them against
                // the current row count. If 3 rows keep failing, count reaches 3 and the next call stops.
                if (count < offlineDatabase.getMeetingStatusCount(isFromSync)) {
                    count++;
                    new AsyncTaskToSaveTheDirectVisitToServer().execute();
                } else {
                    message = "Meeting status synced..";
                    sendMessageToSyncActivity(message);
                }
            }else {
                sendMessageToSyncActivity(message);
            }
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Any other action, or no action at all, selects normal mode.
        if (intent.getAction() != null && intent.getAction().equals("FromSync")) {
            isFromSync = true;
        } else isFromSync = false;

        context = this;
        offlineDatabase = new OfflineDatabase(context);
        startSendingToServer();
        // START_NOT_STICKY means the system doesn't restart the service if the process is killed
        // mid-upload.
        return Service.START_NOT_STICKY;
    }
}
