/*
 * Sends the meeting screen's server requests: downloading the meetings for a date, tagging a
 * client's location, and marking a meeting as cancelled. The list and tag requests use Retrofit
 * callbacks. Cancelling posts a form map on an AsyncTask whose onPostExecute reads the listener,
 * context, meeting and reschedule flag that reqToCancelTheMeetingFromTheServer stored in fields
 * beforehand. The Data field keeps the latest request payload, so failures can be sent to the
 * server through CommonExceptionHandler. onStopMvpIntractor cancels the list request and any
 * pending or running save task.
 */
package com.jalrera.travelizepremiumplus.mvp.intractorimp;

import android.content.Context;
import android.os.AsyncTask;

import com.jalrera.travelizepremiumplus.R;
import com.jalrera.travelizepremiumplus.model.CommRespModel;
import com.jalrera.travelizepremiumplus.model.MeetingModel;
import com.jalrera.travelizepremiumplus.mvp.intractor.MeetingIntractor;
import com.jalrera.travelizepremiumplus.retrofitapi.ApiUtils;
import com.jalrera.travelizepremiumplus.utils.CommonExceptionHandler;
import com.jalrera.travelizepremiumplus.utils.PreferenceUtils;
import com.jalrera.travelizepremiumplus.utils.ServerConnectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MeetingIntractorImp implements MeetingIntractor {

    /**
     * Cancelled before each new download and on stop, so only one list request is in flight at a
     * time.
     */
    private Call<List<MeetingModel>> CallpostToGetTheMeetingList = null;
    private Call<CommRespModel> CallToTagTheUser = null;
    private AsyncTaskToSaveTheMeetingToServer asyncTaskToSaveTheMeetingToServer = null;
    /**
     * These four fields are set by reqToCancelTheMeetingFromTheServer and read later in
     * onPostExecute. A second cancel request made before the first finishes overwrites them.
     */
    private OnCancelTheMeetingLisner onCancelTheMeetingLisner = null;
    private Context contextCancel = null;
    private boolean isAndReschedule=false;
    private MeetingModel meetingModel=null;
    /**
     * Payload of whichever tag or save request last set it, attached to exception reports.
     */
    private String Data = null;


    @Override
    public void onStopMvpIntractor() {
        if (CallpostToGetTheMeetingList != null) {
            CallpostToGetTheMeetingList.cancel();
        }
        // Only a pending or running task is cancelled. cancel(true) may interrupt the background
        // post, and a cancelled AsyncTask skips onPostExecute, so no listener is called.
        if (asyncTaskToSaveTheMeetingToServer != null && (asyncTaskToSaveTheMeetingToServer.getStatus() == AsyncTask.Status.RUNNING || asyncTaskToSaveTheMeetingToServer.getStatus() == AsyncTask.Status.PENDING))
            asyncTaskToSaveTheMeetingToServer.cancel(true);
    }

    @Override
    public void reqToCancelTheMeetingFromTheServer(MeetingModel meetingModel, Context context, OnCancelTheMeetingLisner listener, boolean isAndReschedule) {
        this.isAndReschedule= isAndReschedule;
        this.meetingModel=meetingModel;
        // Cancelling reuses the status-update post: Status is "Cancelled" and every other field
        // gets a placeholder, either "NA" or an empty attachment.
        HashMap<String, String> params = new HashMap<>();
        params.put("MeetingID", meetingModel.getMeetingID());
        params.put("Status", "Cancelled");
        params.put("Remarks", "NA");
        params.put("Attachment", "");
        params.put("ModeOfTravel", "NA");
        params.put("MotID", "NA");
        this.onCancelTheMeetingLisner = listener;
        this.contextCancel = context;
        // A fresh task is built each time because an AsyncTask instance can be executed only once.
        asyncTaskToSaveTheMeetingToServer = new AsyncTaskToSaveTheMeetingToServer();
        asyncTaskToSaveTheMeetingToServer.execute(params);
    }

    @Override
    public void reqToServerToGetTheListOfMeetings(final Context context, String date, final MeetingListDownlodeLisner listener) {
        // With no logged-in user, nothing is sent and the listener gets the session-lost message
        // with false as the third argument.
        if (PreferenceUtils.checkUserisLogedin(context)) {
            performMeetingListDownlode(context, date, listener);
        } else {
            listener.OnMeetingListDownlodeFail(context.getString(R.string.SessionLost), context.getString(R.string.alert), false);
        }

    }

    @Override
    public void reqToTag(final Context context, String clientName, String lattitude, String longitude, String clientId, final OnTagLisner listener) {

        // Double quotes are stripped from the client name before it is sent, and the user id is
        // read from preferences.
        CallToTagTheUser = ApiUtils.getAPIService("https://accounts.service.example/app/api/user/PostTagClient/").postToTagTheClient(clientName.replace("\"",""), longitude, lattitude, String.valueOf(clientId), String.valueOf(PreferenceUtils.getUserIdFromThePreference(context)));
        final String Params = "\"Location\":\"%s\",\"Longitude\":\"%s\",\"Latitude\":\"%s\",\"ClientID\":\"%s\",\"UserId\":\"%s\"";
        // A JSON-shaped copy of the same fields for error reports; unlike the request, it keeps
        // any double quotes in clientName.
        final String param=String.format("{"+Params+"}",clientName,longitude,lattitude,clientId,PreferenceUtils.getUserIdFromThePreference(context));
        Data=param;
        CallToTagTheUser.enqueue(new Callback<CommRespModel>() {
            @Override
            public void onResponse(Call<CommRespModel> call, Response<CommRespModel> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // Both a server refusal and an unsuccessful or empty response tell the
                    // listener first and then report the endpoint name, message and Data to the
                    // server.
                    if (response.body().getSuccess() == 1) {

                        listener.OnTagSuccess(response.body().getMsg());

                    } else {

                        listener.OnTagFail(response.body().getMsg(), context.getString(R.string.alert), false);
                        new CommonExceptionHandler(context,PreferenceUtils.getUserIdFromThePreference(context),
                                "PostTagClient/",response.body().getMsg(),Data).saveExceptionToServer();

                    }
                } else {

                    listener.OnTagFail(context.getString(R.string.justErrorCode) + " 117", context.getString(R.string.internalError), false);
                    new CommonExceptionHandler(context,PreferenceUtils.getUserIdFromThePreference(context),
                            "PostTagClient/",
                            "Response is unsuccesfull",Data).saveExceptionToServer();


                }
            }

            @Override
            public void onFailure(Call<CommRespModel> call, Throwable t) {

                // Only a network failure passes true as the listener's third argument; it is also
                // reported to the server with the throwable's message.
                listener.OnTagFail(context.getString(R.string.noInternetMessage)+" 118", context.getString(R.string.noInternetAlert), true);
                new CommonExceptionHandler(context,PreferenceUtils.getUserIdFromThePreference(context),
                        "PostTagClient/",
                        t.getMessage(),
                        Data).saveExceptionToServer();

            }
        });
    }


    private void performMeetingListDownlode(final Context context, String date, final MeetingListDownlodeLisner listener) {

        // Cancelling the earlier call means a late reply for an older date cannot reach the
        // listener, because its onFailure returns on isCanceled.
        if (CallpostToGetTheMeetingList != null) {
            CallpostToGetTheMeetingList.cancel();
        }
        CallpostToGetTheMeetingList = ApiUtils.getAPIService("https://accounts.service.example/app/api/user/PostMeetingCount/").postToGetTheMeetingList(PreferenceUtils.getUserIdFromThePreference(context), date);
        CallpostToGetTheMeetingList.enqueue(new Callback<List<MeetingModel>>() {

            @Override
            public void onResponse(Call<List<MeetingModel>> call, Response<List<MeetingModel>> response) {

                if (response.isSuccessful() && response.body() != null) {

                    // The Success flag is read from the first element only. For example, a body of
                    // three meetings whose first has Success 1 is passed on whole. An empty list
                    // gives code 30.
                    if (response.body().size() > 0) {

                        if (response.body().get(0).getSuccess() == 1) {

                            listener.OnMeetingListDownlodeSuccess((ArrayList<MeetingModel>) response.body());

                        } else {

                            listener.OnMeetingListDownlodeFail(response.body().get(0).getMsg(), context.getString(R.string.alert), false);

                        }
                    } else {

                        listener.OnMeetingListDownlodeFail(context.getString(R.string.justErrorCode) + " 30", context.getString(R.string.alert), false);

                    }

                } else {

                    listener.OnMeetingListDownlodeFail(context.getString(R.string.justErrorCode) + " 33", context.getString(R.string.internalError), false);

                }

            }

            @Override
            public void onFailure(Call<List<MeetingModel>> call, Throwable t) {
                // A cancelled call was replaced by a newer load or stopped with the screen.
                if (call.isCanceled()) {
                    return;
                }


                System.out.println("ggggggggggggggg------------t-------------------"+t.getLocalizedMessage());

                listener.OnMeetingListDownlodeFail(context.getString(R.string.noInternetMessage) + " 34", context.getString(R.string.noInternetAlert), true);
            }
        });

    }


    /**
     * Posts the parameter map on a background thread and parses the raw reply on the main thread
     * in onPostExecute.
     */
    public class AsyncTaskToSaveTheMeetingToServer  extends AsyncTask<HashMap<String, String>, Object, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(HashMap<String, String>... hashMaps) {
            // Data is set on the background thread from the map's toString before the post.
            Data=hashMaps[0].toString();
            return ServerConnectionUtils.performPostCall("https://accounts.service.example/app/api/user/PostUpdateExpenseNStatus/", hashMaps[0]);
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            System.out.println("uuuuuuuuuuuu----response---------"+response);
            try {

                // A reply that is not valid JSON, or that lacks Success or Msg, throws
                // JSONException and takes the code-119 path.
                JSONObject object = new JSONObject(response);
                if (object.getInt("Success") == 1) {

                    // The success listener fires only when clearing the stored started-route
                    // meeting id returns true. If it returns false, neither listener method is
                    // called.
                    if(PreferenceUtils.clearTheStartedRouteMeetingIdFromTheSharedPreference(contextCancel)){
                        onCancelTheMeetingLisner.OnMeetingCancelSuccessLisner("Successfully cancelled", isAndReschedule, meetingModel);


                    }

                } else {

                    // A server refusal passes the server's Msg to the listener and also reports
                    // it, with Data, to the server.
                    onCancelTheMeetingLisner.OnMeetingCancelFailLisner(object.getString("Msg"), contextCancel.getString(R.string.alert), false);
                    new CommonExceptionHandler(contextCancel,PreferenceUtils.getUserIdFromThePreference(contextCancel),
                            "PostUpdateExpenseNStatus/",object.getString("Msg"),Data).saveExceptionToServer();
                }

            } catch (JSONException e) {
                onCancelTheMeetingLisner.OnMeetingCancelFailLisner(contextCancel.getString(R.string.justErrorCode) + " 119", contextCancel.getString(R.string.internalError), false);
                new CommonExceptionHandler(contextCancel,PreferenceUtils.getUserIdFromThePreference(contextCancel),
                        "PostUpdateExpenseNStatus/",e.getMessage(),Data).saveExceptionToServer();

            }

        }
    }

}
