/*
 * Sends a meeting's final status to the server and, once it is accepted, checks the meeting out
 * and clears it from the start-route preferences. reqToUplodeTheMeetingStatusToTheServer first
 * requires automatic time and zone, then copies its inputs and stored route values into instance
 * fields, builds a string map and starts AsyncTaskToSaveTheMeetingToServer to post it off the main
 * thread. onPostExecute branches on the reply: an empty reply queues the status as JSON in the
 * offline database, "Success" 1 leads to the check-out call or straight to success, and anything
 * else reports a failure and logs it. The instance fields are the state shared between the request
 * method and these callbacks, so every new request overwrites the previous one's values.
 * onStopMvpIntractor cancels a task that has not finished.
 */
package com.jalrera.travelizepremiumplus.mvp.intractorimp;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.jalrera.travelizepremiumplus.R;
import com.jalrera.travelizepremiumplus.database.OfflineDatabase;
import com.jalrera.travelizepremiumplus.model.CommRespModel;
import com.jalrera.travelizepremiumplus.model.dbModels.DirectVisitModel;
import com.jalrera.travelizepremiumplus.mvp.intractor.MeetingStatusFragmentIntractor;
import com.jalrera.travelizepremiumplus.retrofitapi.ApiUtils;
import com.jalrera.travelizepremiumplus.utils.CommonExceptionHandler;
import com.jalrera.travelizepremiumplus.utils.CommonFunc;
import com.jalrera.travelizepremiumplus.utils.PreferenceUtils;
import com.jalrera.travelizepremiumplus.utils.ServerConnectionUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MeetingStatusFragmentIntractorImp implements MeetingStatusFragmentIntractor {

    /**
     * The Temp fields keep the latest request's values so the task's callbacks can still read them
     * after the request method returns; each new request overwrites them.
     */
    private String TempMeetingID = null;
    private String TempStatus = null;
    private String TempRemarks = null;
    private String TempTravelizeRemarks = null;
    private String TempDistanceVariation = null;
    private String TempAttachment = null;
    private String TempModeOfTravel = null;
    private String TempModeOfTravelId = null;
    private String TempOnTime = null;
    private String TempOnDate = null;
    private String TempInTime = null;
    private String TempOutTime = null;
    /**
     * Payload text attached to error reports: the posted map's toString for the status post,
     * replaced by a small JSON object holding the meeting id once the check-out call is built.
     */
    private String Data = null;
    private String Date = null;

    /**
     * True only for status code 2, the one case in which OnTime and OnDate are added to the posted
     * map and the queued JSON.
     */
    private boolean TempIsStatusFollowup = false;
    private OnMeetingStatusUplodeLisner TemponMeetingStatusUplodeLisner = null;
    private Context TempContext = null;
    private AsyncTaskToSaveTheMeetingToServer asyncTaskToSaveTheMeetingToServer = null;
    /**
     * Captured just before the task starts and handed to postGeoFenceExitEvent after the server
     * accepts the status.
     */
    private String timeStampToUpdate = null;


    // stores the meeting status in the local database instead of posting it
    private void PostMeetStatusToTheServer() throws JSONException {
        // Mode of travel is re-read from the start-route preferences here rather than reusing the
        // values taken when the request was made.
        TempModeOfTravel = PreferenceUtils.getMOTFromStartRoutePreference(TempContext);
        TempModeOfTravelId = String.valueOf(PreferenceUtils.getMOT_ID_FromStartRoutePreference(TempContext));

        // Uses the same keys as the posted map, with OnTime and OnDate only for a follow-up, so
        // the queued record carries the same fields as a direct post.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("MeetingID", TempMeetingID);
        jsonObject.put("Status", TempStatus);
        jsonObject.put("Remarks", TempRemarks);
        jsonObject.put("Attachment", TempAttachment);
        jsonObject.put("ModeOfTravel", TempModeOfTravel);
        jsonObject.put("MotID", TempModeOfTravelId);
        jsonObject.put("DistanceVariation", TempDistanceVariation);
        jsonObject.put("InTime", TempInTime);
        jsonObject.put("OutTime", TempOutTime);
        jsonObject.put("Date", Date);

        if (TempIsStatusFollowup) {
            jsonObject.put("OnTime", TempOnTime);
            jsonObject.put("OnDate", TempOnDate);
        }

        // The JSON text is stored with a false flag and the current system timestamp; the listener
        // then gets "Saved" rather than "Success", so the caller can tell a queued status from one
        // the server accepted.
        DirectVisitModel directVisitModel = new DirectVisitModel(jsonObject.toString(), false, String.valueOf(CommonFunc.getCurrentSystemTimeStamp()));
        new OfflineDatabase(TempContext).addMeetingStatusToDatabase(directVisitModel);
        TemponMeetingStatusUplodeLisner.onMeetingStatusUplodeSuccess("Saved");
    }

    @Override
    public void onStopMvpIntractor() {
        // Only a pending or running task is cancelled; before the first request the field is null
        // and nothing happens.
        if (asyncTaskToSaveTheMeetingToServer != null &&
                (asyncTaskToSaveTheMeetingToServer.getStatus() == AsyncTask.Status.RUNNING ||
                        asyncTaskToSaveTheMeetingToServer.getStatus() == AsyncTask.Status.PENDING)) {
            asyncTaskToSaveTheMeetingToServer.cancel(true);
        }
    }

    @Override
    public void reqToUplodeTheMeetingStatusToTheServer(Context context, int MeetingStatus, String InputTime, String InputDate,
                                                       OnMeetingStatusUplodeLisner onMeetingStatusUplodeLisner, String attachment,
                                                       String remarks, String travelizeRemarks,
                                                       String startTime, String endTime) {

        // With automatic time or zone off, nothing is stored or posted and the listener gets a
        // failure built from the app name and the time-zone alert text.
        if (CommonFunc.isAutomaticTimeAndZoneEnabelled(context)) {
            TempContext = context;
            TemponMeetingStatusUplodeLisner = onMeetingStatusUplodeLisner;

            TempMeetingID = PreferenceUtils.getMeetingIdFromStartRoutePreference(context);
            // The caller's remarks get a sentence appended that states the stored distance for
            // this meeting in Kms; the same distance is read again below as DistanceVariation.
            TempRemarks = remarks + ",  Fieldtrack Remarks: This meeting has been submitted " + new OfflineDatabase(context).getSingleMeetingDistance(TempMeetingID) + " Kms away from the client's location.";
            TempTravelizeRemarks = travelizeRemarks;
            TempDistanceVariation = new OfflineDatabase(context).getSingleMeetingDistance(TempMeetingID);
            TempInTime = startTime;
            TempOutTime = endTime;
            Date = String.valueOf(CommonFunc.getTodayDate());

            // A null attachment becomes an empty string, so the map and the queued JSON always
            // carry the key with a text value.
            if (attachment == null) {
                TempAttachment = "";
            } else {
                TempAttachment = attachment;
            }
            TempModeOfTravel = PreferenceUtils.getMOTFromStartRoutePreference(context);
            TempModeOfTravelId = String.valueOf(PreferenceUtils.getMOT_ID_FromStartRoutePreference(context));

            // Status codes map as 1 to "Completed", 2 to "Follow up" and 3 to "Cancelled"; any
            // other code leaves TempStatus at the previous request's value, or null on the first
            // request.
            if (MeetingStatus == 1) {
                TempStatus = "Completed";
                TempIsStatusFollowup = false;
            } else if (MeetingStatus == 2) {
                TempStatus = "Follow up";
                // Follow-up time and date are written only on this branch; with other statuses any
                // older values stay in the fields but are not sent, because the flag is false.
                TempOnTime = InputTime;
                TempOnDate = InputDate;
                TempIsStatusFollowup = true;
            } else if (MeetingStatus == 3) {
                TempStatus = "Cancelled";
                TempIsStatusFollowup = false;
            } else {
                TempIsStatusFollowup = false;
            }
            try {
                HashMap<String, String> stringStringHashMap = new HashMap<>();
                stringStringHashMap.put("MeetingID", TempMeetingID);
                stringStringHashMap.put("Status", TempStatus);
                stringStringHashMap.put("Remarks", TempRemarks);
                stringStringHashMap.put("Attachment", TempAttachment);
                stringStringHashMap.put("ModeOfTravel", TempModeOfTravel);
                stringStringHashMap.put("MotID", TempModeOfTravelId);
                stringStringHashMap.put("DistanceVariation", TempDistanceVariation);
                stringStringHashMap.put("InTime", TempInTime);
                stringStringHashMap.put("OutTime", TempOutTime);
                stringStringHashMap.put("Date", Date);

                if (TempIsStatusFollowup) {
                    stringStringHashMap.put("OnTime", TempOnTime);
                    stringStringHashMap.put("OnDate", TempOnDate);
                }

                new Gson().toJson(stringStringHashMap);

                System.out.println("uuuuuuuuuuuu----stringStringHashMap---------"+stringStringHashMap);

                // The timestamp and Data are set before the task starts, so the callbacks and
                // error reports see this request's values.
                timeStampToUpdate = String.valueOf(CommonFunc.getCurrentSystemTimeStamp());
                Data = stringStringHashMap.toString();

                // A fresh task is created on every call because an AsyncTask instance can be
                // executed only once.
                asyncTaskToSaveTheMeetingToServer = new AsyncTaskToSaveTheMeetingToServer();

                asyncTaskToSaveTheMeetingToServer.execute(stringStringHashMap);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            onMeetingStatusUplodeLisner.onMeetingStatusUplodeFail(context.getString(R.string.app_name) + " " + context.getString(R.string.time_zone_alert), context.getString(R.string.alert), false);
        }

        System.out.println("uuuuuuuuuuuu----TempMeetingID---------" + TempMeetingID);
        System.out.println("uuuuuuuuuuuu----TempStatus---------" + TempStatus);
        System.out.println("uuuuuuuuuuuu----TempRemarks---------" + TempRemarks);
        System.out.println("uuuuuuuuuuuu----Attachment---------" + TempAttachment);
        System.out.println("uuuuuuuuuuuu----TempModeOfTravel---------" + TempModeOfTravel);
        System.out.println("uuuuuuuuuuuu----MotID---------" + TempModeOfTravelId);
        System.out.println("uuuuuuuuuuuu----TempModeOfTravelId---------" + TempModeOfTravelId);
        System.out.println("uuuuuuuuuuuu----InTime---------"+TempInTime);
        System.out.println("uuuuuuuuuuuu----OutTime---------"+TempOutTime);
        System.out.println("uuuuuuuuuuuu----OnTime---------"+TempOnTime);
        System.out.println("uuuuuuuuuuuu----OnDate---------"+TempOnDate);
        System.out.println("uuuuuuuuuuuu----Date---------"+Date);

    }


    /**
     * A non-static inner class, so its callbacks read the outer instance's fields; the String
     * result is the raw response text from the post.
     */
    public class AsyncTaskToSaveTheMeetingToServer extends AsyncTask<HashMap<String, String>, String, String> {

        /**
         * Private constructor: only the enclosing class creates the task.
         */
        private AsyncTaskToSaveTheMeetingToServer() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();


        }

        @Override
        public String doInBackground(HashMap<String, String>... params) {

            // Runs on a background thread and posts the map built by the request method; the
            // returned text becomes onPostExecute's argument.
            String responseToSend = ServerConnectionUtils.performPostCall("https://accounts.fieldtrack.example/app/api/user/PostUpdateExpenseNStatus/", params[0]);

            return responseToSend;
        }

        @Override
        public void onPostExecute(String s) {
            // onPostExecute runs on the main thread, so the listener calls below reach the UI
            // directly.
            super.onPostExecute(s);

            System.out.println("uuuuuuuuuuuu----response---------"+s);

            try {
                // No response (the post did not get through): the status waits in
                // MEETING_STATUS_TABEL, which MeetingStatusPostService sends.
                if (s.isEmpty()) {
                    PostMeetStatusToTheServer();
                    return;
                }
                // Text that is not JSON, or a reply without "Success", throws JSONException and is
                // reported under error code 119 in the catch below.
                JSONObject jsonObject = new JSONObject(s);
                int CheckStatus = jsonObject.getInt("Success");
                if (CheckStatus == 1) {
                    // If a meeting id is still stored, success is reported only after the
                    // check-out call finishes; otherwise the id is cleared here, and success is
                    // reported only when clearing returns true.
                    if (PreferenceUtils.isMeetingIdPresentInTheStartRoutePreference(TempContext)) {
                        postGeoFenceExitEvent(MeetingStatusFragmentIntractorImp.this, getTimeStampToUpdate(MeetingStatusFragmentIntractorImp.this));
                    } else {

                        if (PreferenceUtils.clearTheStartedRouteMeetingIdFromTheSharedPreference(TempContext)) {

                            TemponMeetingStatusUplodeLisner.onMeetingStatusUplodeSuccess("Success");
                            // The meeting's stored distance row is deleted only after the listener
                            // has been told of success.
                            new OfflineDatabase(TempContext).deleteSingleMeetingDistance(getTempMeetingID(MeetingStatusFragmentIntractorImp.this));
                        }
                    }

                } else {

                    // The server's "Msg" text is shown to the user and also sent to the exception
                    // logger together with the request payload in Data.
                    TemponMeetingStatusUplodeLisner.onMeetingStatusUplodeFail(jsonObject.getString("Msg"), TempContext.getString(R.string.alert), false);
                    new CommonExceptionHandler(TempContext, PreferenceUtils.getUserIdFromThePreference(TempContext), "PostUpdateExpenseNStatus/", jsonObject.getString("Msg"), getData(MeetingStatusFragmentIntractorImp.this)).saveExceptionToServer();
                }
            } catch (JSONException e) {
                // A JSON parse failure is reported as the error-code text followed by " 119".
                TemponMeetingStatusUplodeLisner.onMeetingStatusUplodeFail(TempContext.getString(R.string.justErrorCode) + " 119", TempContext.getString(R.string.internalError), false);
                new CommonExceptionHandler(TempContext, PreferenceUtils.getUserIdFromThePreference(TempContext), "PostUpdateExpenseNStatus/", e.getMessage(), getData(MeetingStatusFragmentIntractorImp.this)).saveExceptionToServer();
            }
        }
    }


    private void afterGeoFenceExitEventTOTheServer(final String time_stamp) {
        Call<CommRespModel> setAutoCheckOut = ApiUtils.getAPIService("https://accounts.fieldtrack.example/app/api/user/PostMeetingCheckOut/").postToServerAfterUserExitedTheGeoFencedRegion(
                PreferenceUtils.getMeetingIdFromStartRoutePreference(TempContext));


        // Data is replaced so that later error reports carry only the meeting id; an id of 42
        // gives {"MeetingID":"42"}.
        Data = String.format("{\"MeetingID\":\"%s\"}",
                PreferenceUtils.getMeetingIdFromStartRoutePreference(TempContext));


        // The call is enqueued asynchronously; on Android, Retrofit delivers onResponse and
        // onFailure on the main thread.
        setAutoCheckOut.enqueue(new Callback<CommRespModel>() {
            @Override
            public void onResponse(Call<CommRespModel> call, Response<CommRespModel> response) {
                // A 2xx reply clears the stored meeting id, reports success and deletes the
                // distance row; a non-2xx reply fails with code 122.
                if (response.isSuccessful()) {
                    if (PreferenceUtils.clearTheStartedRouteMeetingIdFromTheSharedPreference(TempContext)) {
                        TemponMeetingStatusUplodeLisner.onMeetingStatusUplodeSuccess("Success");
                        new OfflineDatabase(TempContext).deleteSingleMeetingDistance(getTempMeetingID(MeetingStatusFragmentIntractorImp.this));
                    }
                } else {
                    TemponMeetingStatusUplodeLisner.onMeetingStatusUplodeFail(TempContext.getString(R.string.justErrorCode) + " 122", TempContext.getString(R.string.alert), false);
                    new CommonExceptionHandler(TempContext, PreferenceUtils.getUserIdFromThePreference(TempContext), "PostMeetingCheckOut/", "Response is unsuccesfull", getData(MeetingStatusFragmentIntractorImp.this)).saveExceptionToServer();
                }
            }

            @Override
            public void onFailure(Call<CommRespModel> call, Throwable t) {
                // A network or conversion failure is reported with code 123 and logged with the
                // Throwable's message.
                TemponMeetingStatusUplodeLisner.onMeetingStatusUplodeFail(TempContext.getString(R.string.justErrorCode) + " 123", TempContext.getString(R.string.internalError), false);
                new CommonExceptionHandler(TempContext, PreferenceUtils.getUserIdFromThePreference(TempContext), "PostMeetingCheckOut/", t.getMessage(), getData(MeetingStatusFragmentIntractorImp.this)).saveExceptionToServer();
            }
        });

    }


        /**
         * These static helpers read or act on the instance passed in; the task calls them with
         * MeetingStatusFragmentIntractorImp.this.
         */
        public static Context getTempContext (MeetingStatusFragmentIntractorImp meetingStatusFragmentIntractorImp){
            return meetingStatusFragmentIntractorImp.TempContext;
        }

        /**
         * Forwards to the private check-out method on the given instance.
         */
        public static void postGeoFenceExitEvent(MeetingStatusFragmentIntractorImp
                                                           meetingStatusFragmentIntractorImp, String time_stamp){
            meetingStatusFragmentIntractorImp.afterGeoFenceExitEventTOTheServer(time_stamp);
        }

        public static String getTimeStampToUpdate (MeetingStatusFragmentIntractorImp
                                                           meetingStatusFragmentIntractorImp){
            return meetingStatusFragmentIntractorImp.timeStampToUpdate;
        }

        public static OnMeetingStatusUplodeLisner getTemponMeetingStatusUplodeLisner
        (MeetingStatusFragmentIntractorImp
                 meetingStatusFragmentIntractorImp){
            return meetingStatusFragmentIntractorImp.TemponMeetingStatusUplodeLisner;
        }

        public static String getTempMeetingID (MeetingStatusFragmentIntractorImp
                                                       meetingStatusFragmentIntractorImp){
            return meetingStatusFragmentIntractorImp.TempMeetingID;
        }

        public static String getData (MeetingStatusFragmentIntractorImp meetingStatusFragmentIntractorImp){
            return meetingStatusFragmentIntractorImp.Data;
        }


    }
