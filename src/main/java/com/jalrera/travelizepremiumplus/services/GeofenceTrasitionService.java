/*
 * Handles geofence transition intents. For an enter or exit, it builds a message containing the
 * client name read from preferences, shows a notification that opens NavigationActivity, and posts
 * a check-in or check-out for the stored meeting ID. Exits also broadcast
 * GEO_FENCE_BROADCAST_ACTION with the flag false. onHandleIntent must set the context field before
 * any helper runs, because every helper reads it. Request failures show a toast with a numeric
 * code and are reported through CommonExceptionHandler together with the JSON payload held in
 * Data.
 */
package com.jalrera.travelizepremiumplus.services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofenceStatusCodes;
import com.google.android.gms.location.GeofencingEvent;
import com.jalrera.travelizepremiumplus.R;
import com.jalrera.travelizepremiumplus.basicactivities.NavigationActivity;
import com.jalrera.travelizepremiumplus.model.CommRespModel;
import com.jalrera.travelizepremiumplus.retrofitapi.APIService;
import com.jalrera.travelizepremiumplus.retrofitapi.ApiUtils;
import com.jalrera.travelizepremiumplus.utils.CommonExceptionHandler;
import com.jalrera.travelizepremiumplus.utils.PreferenceUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GeofenceTrasitionService extends IntentService {

    /**
     * Simple class name, used both as the worker-thread name and as the log tag.
     */
    private static final String TAG = GeofenceTrasitionService.class.getSimpleName();
    /**
     * JSON payload recorded for error reports. Callbacks read this field only when they run, so a
     * later request that rebuilds it replaces what an earlier pending callback reports.
     */
    private String Data = null;
    /**
     * Stays null until onHandleIntent assigns it. Preference reads, toasts and error reports all
     * go through it.
     */
    private Context context = null;

    public GeofenceTrasitionService() {
        super(TAG);
    }


    /**
     * Notifies the user first, then starts the asynchronous check-in. Unlike exit, entry sends no
     * broadcast.
     */
    private void EntryPostTOServer(String eventDetails) {
        sendNotification(eventDetails);


        afterGeoFenceEntryEventTOTheServer();

    }

    /**
     * The broadcast is sent before the check-out request, so listeners are told of the exit
     * whether or not the server call succeeds.
     */
    private void ExitPostTOServer(String eventDetails) {
        sendNotification(eventDetails);

        Intent intent = new Intent("GEO_FENCE_BROADCAST_ACTION");
        intent.putExtra("IS_GEO_FENCE_EVENT_FOR_START_GEOFENCE", false);
        sendBroadcast(intent);

        afterGeoFenceExitEventTOTheServer();
    }

    /**
     * Static accessor that returns the context field of the given instance, which is null until
     * that instance has handled an intent.
     */
    public static Context getContext(GeofenceTrasitionService geofenceTrasitionService) {
        return geofenceTrasitionService.context;
    }
    private void afterGeoFenceEntryEventTOTheServer() {

        APIService mAPIService = ApiUtils.getAPIService("https://accounts.backend.example/premiumplus/api/user/PostMeetingCheckIn/");
        // With a stored meeting ID of 42 this becomes {"MeetingID":"42"}. It is used only in error
        // reports, while the request itself receives the ID as read below.
        Data = String.format("{\"MeetingID\":\"%s\"}", PreferenceUtils.getMeetingIdFromStartRoutePreference(context));
        // enqueue returns at once, and the outcome arrives later in one of the callbacks below.
        mAPIService.postToServerAfterUserEnteredTheGeoFencedRegion(
                PreferenceUtils.getMeetingIdFromStartRoutePreference(context))
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Success needs a successful HTTP status, a body, and a JSON field
                        // "Success" equal to 1. A non-1 value shows code 67 and reports the
                        // server's "Message".
                        if (response.isSuccessful() && response.body() != null) {
                            try {
                                // The body can be read only once. A read failure raises
                                // IOException, and a missing or non-numeric "Success" raises
                                // JSONException, and both go to code 68.
                                JSONObject jObj = new JSONObject(response.body().string());
                                int status = jObj.getInt("Success");
                                if (status != 1) {
                                    Toast.makeText(context, context.getString(R.string.justErrorCode) + " 67", Toast.LENGTH_SHORT).show();
                                    new CommonExceptionHandler(context, PreferenceUtils.getUserIdFromThePreference(context), "PostMeetingCheckIn/", jObj.getString("Message"), Data).saveExceptionToServer();
                                }
                            } catch (JSONException | IOException e) {
                                Toast.makeText(context, context.getString(R.string.justErrorCode) + " 68", Toast.LENGTH_SHORT).show();
                                new CommonExceptionHandler(context, PreferenceUtils.getUserIdFromThePreference(context), "PostMeetingCheckIn/", e.getMessage(), Data).saveExceptionToServer();
                            }
                        } else {
                            // A non-2xx status or an empty body is reported as code 69 with a
                            // fixed message.
                            Toast.makeText(context, context.getString(R.string.justErrorCode) + " 69", Toast.LENGTH_SHORT).show();
                            new CommonExceptionHandler(context, PreferenceUtils.getUserIdFromThePreference(context), "PostMeetingCheckIn/", "Response is unsuccessfull", Data).saveExceptionToServer();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Transport failures, such as no connectivity or a timeout, show the
                        // no-internet text with code 70 and report the throwable's message.
                        Toast.makeText(context, context.getString(R.string.noInternetMessage)+ " 70", Toast.LENGTH_SHORT).show();
                        new CommonExceptionHandler(context, PreferenceUtils.getUserIdFromThePreference(context), "PostMeetingCheckIn/", t.getMessage(), Data).saveExceptionToServer();
                    }
                });
    }

    /**
     * Mirrors the check-in flow, but the converter maps the response into CommRespModel, so no
     * manual JSON parsing is needed.
     */
    private void afterGeoFenceExitEventTOTheServer() {
        APIService mAPIService = ApiUtils.getAPIService("https://accounts.backend.example/premiumplus/api/user/PostMeetingCheckOut/");
        Data = String.format("{\"MeetingID\":\"%s\"}", PreferenceUtils.getMeetingIdFromStartRoutePreference(context));
        mAPIService.postToServerAfterUserExitedTheGeoFencedRegion(
                PreferenceUtils.getMeetingIdFromStartRoutePreference(context))
                .enqueue(new Callback<CommRespModel>() {
                    @Override
                    public void onResponse(Call<CommRespModel> call, Response<CommRespModel> response) {
                        if (response.isSuccessful() && response.body() != null){
                            // A value of 1 means checked out, and nothing more is done. Any other
                            // value shows code 71 and reports the model's message.
                            if (response.body().getSuccess() == 1){

                            }else {

                                Toast.makeText(context, context.getString(R.string.justErrorCode) + " 71", Toast.LENGTH_SHORT).show();
                                new CommonExceptionHandler(context, PreferenceUtils.getUserIdFromThePreference(context), "PostMeetingCheckOut/", response.body().getMsg(), Data).saveExceptionToServer();
                            }
                        }
                        else{
                            // A non-2xx status or an empty body gives code 73, and a transport
                            // failure gives code 74.
                            Toast.makeText(context, context.getString(R.string.justErrorCode) + " 73", Toast.LENGTH_SHORT).show();
                            new CommonExceptionHandler(context, PreferenceUtils.getUserIdFromThePreference(context), "PostMeetingCheckOut/", "Response is unsuccessfull", Data).saveExceptionToServer();
                        }
                    }

                    @Override
                    public void onFailure(Call<CommRespModel> call, Throwable t) {
                        Toast.makeText(context, context.getString(R.string.justErrorCode) + " 74", Toast.LENGTH_SHORT).show();
                        new CommonExceptionHandler(context, PreferenceUtils.getUserIdFromThePreference(context), "PostMeetingCheckOut/", t.getMessage(), Data).saveExceptionToServer();
                    }
                });
    }

    /**
     * Static accessor for the last payload built by the given instance, or null if no request has
     * been made yet.
     */
    public static String getData(GeofenceTrasitionService geofenceTrasitionService) {
      return geofenceTrasitionService.Data;
    }

    /**
     * The channel ID must match the one registered in sendNotification, or Android O and later
     * will not show the notification. Auto-cancel removes it once the user taps it.
     */
    private Notification createNotification(String eventDetails, PendingIntent pendingIntent) {
        Bitmap logoBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.app_logo);
        String channel = "Geo fence detection id";
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channel);
        builder.setSmallIcon(R.drawable.app_ticker_icon)
                .setLargeIcon(logoBitmap)
                .setColor(Color.RED)
                .setContentTitle(this.getString(R.string.app_name))
                .setContentText(eventDetails)
                .setPriority(Notification.PRIORITY_HIGH)
                .setContentIntent(pendingIntent)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                .setAutoCancel(true);
        return builder.build();
    }

    /**
     * Maps the three listed status codes to text. Any other code yields "Unknown error.".
     */
    private static String getErrorString(int errorCode) {
        switch (errorCode) {
            case GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE:
                return "GeoFence not available";
            case GeofenceStatusCodes.GEOFENCE_TOO_MANY_GEOFENCES:
                return "Too many GeoFences";
            case GeofenceStatusCodes.GEOFENCE_TOO_MANY_PENDING_INTENTS:
                return "Too many pending intents";
            default:
                return "Unknown error.";
        }
    }

    /**
     * Returns null for any transition other than enter or exit. The triggering geofence IDs do not
     * affect the text, which names only the client stored in preferences.
     */
    private String getGeofenceTrasitionDetails(int geoFenceTransition, List<Geofence> triggeringGeofences) {
        //Get the request ids of the triggering geofences
        ArrayList triggeringGeofencesList = new ArrayList();
        for (Geofence geofence : triggeringGeofences) {
            triggeringGeofencesList.add(geofence.getRequestId());
        }

        String status = null;

        if (geoFenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER)
            status = "You have entered the premises of " + PreferenceUtils.getClientNameFromStartRoutePreference(context);
        else if (geoFenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT)
            status = "You have exited the premises of " + PreferenceUtils.getClientNameFromStartRoutePreference(context);

        return status;
    }

    /**
     * Routes by comparing against the same strings rebuilt from preferences. A match depends on
     * the client name not changing between the two reads, and the differing prefixes mean at most
     * one branch runs.
     */
    private void postEvent(String eventDetails) {
        if (eventDetails.equals(("You have entered the premises of " + PreferenceUtils.getClientNameFromStartRoutePreference(context)))) {
            EntryPostTOServer(eventDetails);
        }
        if (eventDetails.equals(("You have exited the premises of " + PreferenceUtils.getClientNameFromStartRoutePreference(context)))) {
            ExitPostTOServer(eventDetails);
        }
    }


    /**
     * On Android O and later, the high-importance channel is registered before posting, so that
     * posting works the first time.
     */
    private void sendNotification(String eventDetails) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        String NOTIFICATION_CHANNEL_ID = "Geo fence detection id";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = "Geo fence detection name";
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            notificationManager.createNotificationChannel(notificationChannel);
        }
            Intent notificationIntent = new Intent(this, NavigationActivity.class);
            // Puts the event text in the intent action, so NavigationActivity can tell which event
            // opened it.
            notificationIntent.setAction(eventDetails);
            TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(this);
            taskStackBuilder.addParentStack(NavigationActivity.class);
            taskStackBuilder.addNextIntent(notificationIntent);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
            // contents on each event.
            PendingIntent pendingIntent = taskStackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationManager notificationManager1 = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Notification ID 0 means each new event replaces the previous notification instead of
            // stacking.
            notificationManager1.notify(0, createNotification(eventDetails, pendingIntent));
    }

    @Override
    public void onHandleIntent(@Nullable Intent intent) {
        // Must come first, because the transition details, routing, and network helpers all read
        // this field.
        context = this;

        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
        // On error, only the message is logged, and no notification or server call is made.
        if (geofencingEvent.hasError()) {
            String error_string = getErrorString(geofencingEvent.getErrorCode());
            Log.e(TAG, error_string);
            return;
        }

        //Get the transition type

        int geofenceTransition = geofencingEvent.getGeofenceTransition();

        //Test that the reported transition was one of the transitions of interest.
        if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER || geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT) {
            //Post a notification
            List<Geofence> triggeringGeofences = geofencingEvent.getTriggeringGeofences();
            // Only enter and exit reach this point, so the returned text is never null here.
            String geofenceTrasitionDetails = getGeofenceTrasitionDetails(geofenceTransition, triggeringGeofences);

            postEvent(geofenceTrasitionDetails);
        }

    }

}
