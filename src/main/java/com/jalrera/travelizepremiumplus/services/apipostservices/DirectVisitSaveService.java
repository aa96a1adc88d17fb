/*
 * Posts the direct visits kept in the offline database to the server one at a time.
 * startSendingToServer launches an AsyncTask, whose onPostExecute deletes or marks the posted
 * visit and then calls startSendingToServer again. A start with action "FromSync" works on the
 * sync set and limits passes through count; other starts go on while the non-sync count is above
 * zero. When the chain stops, the service broadcasts a message to the sync receiver and stops
 * itself.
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
import com.jalrera.travelizepremiumplus.utils.ServerConnectionUtils;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DirectVisitSaveService extends Service {

    /*
     * Variables
     * */
    private Context context = null;
    private OfflineDatabase offlineDatabase = null;
    private boolean isFromSync = false;
    /**
     * Lives for the whole service lifetime. It is raised before each sync post and lowered again
     * when that post deletes its visit.
     */
    private int count = 0;


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent.getAction() != null && (intent.getAction().equals("FromSync"))) {
            this.isFromSync = true;
        } else {
            this.isFromSync = false;
        }

        this.context = DirectVisitSaveService.this;
        this.offlineDatabase = new OfflineDatabase(this.context);

        startSendingToServer();
        return START_NOT_STICKY;
    }
    /*****************************************************
     * function to start saving
     *****************************************************/
    private void startSendingToServer(){
        if(!isFromSync){
            if(offlineDatabase.getDirectVisitCount(false)>0){
                new AsyncTaskToSaveTheDirectVisitToServer().execute();
            } else {
                // The dots tell the endings apart: "..." means a non-sync run finished, ".." means
                // a sync run stopped at the cap, and "." means the sync table was emptied.
                sendMessageToSyncActivity("Direct visit synced...");
            }
        } else {
            if(offlineDatabase.getDirectVisitCount(true)>0){
                // count is never reset inside this service. In sync mode it counts the passes that
                // left a visit stored and caps them against the visits still stored, so the chain
                // ends even when failed visits stay in the table.
                if(count <  offlineDatabase.getDirectVisitCount(true)){
                    count++;
                    new AsyncTaskToSaveTheDirectVisitToServer().execute();
                }else {
                    sendMessageToSyncActivity("Direct visit synced..");
                }
            } else {
                sendMessageToSyncActivity("Direct visit synced.");
            }
        }
    }

    /*****************************************************
     * sends the first stored direct visit to the server
     *****************************************************/
    public class AsyncTaskToSaveTheDirectVisitToServer extends AsyncTask {

        public String storedTimeStamp = null;
        public HashMap<String, String> params = null;

        private AsyncTaskToSaveTheDirectVisitToServer() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Read on the main thread before the post. The first stored visit's timestamp is the
            // key later used to delete or mark that same visit.
            storedTimeStamp = offlineDatabase.getDirectVisitsFromDB(isFromSync).get(0).getStoredTimeStamp();

            Type type = new TypeToken<HashMap<String, String>>() {
            }.getType();
            Gson gson = new Gson();
            // The visit's fields are stored as a JSON string; Gson rebuilds the String map that
            // postRequest sends.
            params = gson.fromJson(offlineDatabase.getDirectVisitsFromDB(isFromSync).get(0).getHashmap(),type);
        }

        public String postRequest() {
            String response = ServerConnectionUtils.performPostCall("https://accounts.example/api/user/PostDirectVisit/", params);
            return response;
        }

        @Override
        public Object doInBackground(Object[] params) {
            // The varargs parameter shadows the params field; postRequest uses the field set in
            // onPreExecute.
            return postRequest();
        }

        @Override
        public void onPostExecute(Object o) {
            String response = (String) o;
            super.onPostExecute(response);
            System.out.println("uuuuuuuuuuuu----response---------" + response);

            if(response == null || response.isEmpty()){
                offlineDatabase.updateDirectVisitIsAttemptedOnce(storedTimeStamp);
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing or non-numeric "Success" makes getInt throw, so that reply is
                    // treated as a failed post in the catch below.
                    int success = jsonObject.getInt("Success");
                    if(success == 1){
                        offlineDatabase.deleteDirectVisitBasedOnTimeStamp(storedTimeStamp);
                        if(isFromSync){
                            // Taking back the increment for a deleted visit keeps count equal to
                            // the failed passes. With 3 stored visits that all succeed, count goes
                            // 1 then 0 on each pass while the stored total falls 3, 2, 1, 0, and
                            // the run ends on the empty-table message.
                            count--;
                        }
                    } else {
                        offlineDatabase.updateDirectVisitIsAttemptedOnce(storedTimeStamp);
                    }

                } catch (JSONException e) {
                    offlineDatabase.updateDirectVisitIsAttemptedOnce(storedTimeStamp);
                }
            }
            // Runs only after the reply is handled, so posts are strictly sequential and each
            // check sees the table after this visit's delete or update.
            startSendingToServer();
        }
    }

    /*****************************************************
     * send message to the sync activity
     *****************************************************/
    private void sendMessageToSyncActivity(String msg){
        Intent intent = new Intent("SYNC_RECEIVER_ACTION");
        intent.putExtra("msg",msg);
        context.sendBroadcast(intent);
        // Each branch that does not chain another post ends here, so the service stops once its
        // message is out.
        stopSelf();
    }
}
