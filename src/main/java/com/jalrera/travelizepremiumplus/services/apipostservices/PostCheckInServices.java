/*
 * Performs a check-in as a foreground service. It requests fused location updates, takes the first
 * batch delivered, reverse-geocodes a location into an address, and passes the address,
 * coordinates and a mock-location flag to the presenter's performCheckIn. The presenter reports
 * back through the BaseView callbacks this class implements: a successful check-in saves the
 * attendance id and asks for periodic data sync, and either answer to that request starts
 * TrackingService and broadcasts the result. A failed check-in shows an error notification and
 * broadcasts the failure. Each broadcast stops the service, and onDestroy then removes location
 * updates and clears the running flag in preferences.
 */
package com.jalrera.travelizepremiumplus.services.apipostservices;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.jalrera.travelizepremiumplus.R;
import com.jalrera.travelizepremiumplus.basicactivities.NavigationActivity;
import com.jalrera.travelizepremiumplus.mvp.presentor.BasePresentor;
import com.jalrera.travelizepremiumplus.mvp.presentorimp.BasePresentorImp;
import com.jalrera.travelizepremiumplus.mvp.views.BaseView;
import com.jalrera.travelizepremiumplus.services.TrackingService;
import com.jalrera.travelizepremiumplus.utils.CommonFunc;
import com.jalrera.travelizepremiumplus.utils.PreferenceUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PostCheckInServices extends Service implements BaseView {

    /**
     * Set in onStartCommand; the location callback, the geocoding task and the view callbacks all
     * read it.
     */
    private Context context = null;

    /**
     * Built with this service as its view, so the check-in outcome arrives in the callback methods
     * below.
     */
    private BasePresentor basePresentor = null;

    private GoogleApiClient googleApiClient = null;
    private LocationRequest locationRequest = null;
    private FusedLocationProviderClient mFusedLocationClient = null;
    /**
     * Holds the last geocoding task started, so saveLocToServer can skip a location while a task
     * is still running.
     */
    private ReverseGeocodingTask reverseGeocodingTask = null;

    private boolean isMockLocEnabled=false;//It need to set to true, if mock location is used by user and checked in

    private LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            // Updates are removed before any location is handled, so only this first batch is used
            // even though the request asks for repeats.
            stopLocationAndDisconnect();
            Location checkedLocation = null;
            for (Location location : locationResult.getLocations()) {
                checkedLocation = location;
                // In a batch of two locations only the first starts a geocoding task: execute sets
                // the task's status to RUNNING at once, so saveLocToServer skips the second.
                saveLocToServer(checkedLocation);
                // The flag is set after the task starts, but onPostExecute runs on the main thread
                // only after this callback returns, so it reads the value for the last location in
                // the batch.
                if (Build.VERSION.SDK_INT >= 18) {
                    // Returns true if this is a mock location, false otherewise
                    isMockLocEnabled = checkedLocation.isFromMockProvider();
                } else {
                    isMockLocEnabled = false;
                }

            }
            // Harmless repeat: the first call already nulled the client, so this one does nothing.
            stopLocationAndDisconnect();
        }
    };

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
        // Removes location updates in case the service stops before a batch arrives, and marks the
        // check-in/out service as no longer running.
        stopLocationAndDisconnect();
        PreferenceUtils.setCheckInOutServiceRunning(context,false,null);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // context and basePresentor must be set before location work starts, because the callbacks
        // use both.
        this.context = this;
        basePresentor=new BasePresentorImp(this);
        showTheForegroundNotification();
        connectToGoogleApiClientAndGetTheAddress();
        return Service.START_NOT_STICKY;
    }

    /**
     * Both wrappers only lead to setRequestTime; this path builds no GoogleApiClient.
     */
    private void connectToGoogleApiClientAndGetTheAddress() {
        connectGoogleApiClient();
    }

    private void connectGoogleApiClient(){
        setRequestTime();
    }

    public class ReverseGeocodingTask extends AsyncTask {

        /**
         * Written in doInBackground and read in onPostExecute, so each task instance reports the
         * coordinates it geocoded.
         */
        public double latitude;
        public double longitude;

        private ReverseGeocodingTask() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Object doInBackground(Object[] objects) {
            LatLng latLng = (LatLng) objects[0];

            // Geocoder lookups block, which is why this work runs in doInBackground.
            Geocoder geocoder = new Geocoder(context);
            latitude = latLng.latitude;
            longitude = latLng.longitude;

            List<Address> addresses = null;

            try {
                // At most one result is requested; an IOException leaves addresses null, and the
                // result stays "NA".
                addresses = geocoder.getFromLocation(latitude, longitude, 1);
            } catch (IOException ignored) {
                //do nothing
            }

            String addressText = "NA";
            if (addresses != null && addresses.size() != 0) {

                Address address = addresses.get(0);
                ArrayList<String> addressFragments = new ArrayList<String>();

                // Joins the address lines with indices 0 through getMaxAddressLineIndex inclusive;
                // an address with no lines reports -1, so the loop doesn't run and the join yields
                // an empty string.
                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                    addressFragments.add(address.getAddressLine(i));
                }
                addressText = TextUtils.join(
                        System.getProperty("line.separator"), addressFragments);
            }
            return addressText;
        }

        @Override
        public void onPostExecute(Object o) {
            String addressText = (String) o;
            // Also turns the empty string from an address without lines into "NA", so the
            // presenter always gets a non-empty address.
            if (addressText == null || addressText.isEmpty()) {
                addressText = "NA";
            }
            // The outcome comes back through afterCheckInSuccess or afterCheckInFail on this
            // service.
            basePresentor.performCheckIn(context, addressText, String.valueOf(latitude), String.valueOf(longitude), isMockLocEnabled,null,null);
        }
    }

    /**
     * Starts a new task unless the previous one is RUNNING; a finished task is replaced by a new
     * instance, because an AsyncTask can execute only once.
     */
    private void saveLocToServer(Location location) {
        if(reverseGeocodingTask==null){
            reverseGeocodingTask = new ReverseGeocodingTask();
            reverseGeocodingTask.execute(new LatLng(location.getLatitude(), location.getLongitude()));
        }else if(reverseGeocodingTask.getStatus() != AsyncTask.Status.RUNNING){
            reverseGeocodingTask = new ReverseGeocodingTask();
            reverseGeocodingTask.execute(new LatLng(location.getLatitude(), location.getLongitude()));
        }
    }

    /**
     * Reports the result to listeners of CHECK_IN_OUT_LISNER and then stops the service, so every
     * call ends the check-in run; attendenceId is null on failure.
     */
    private void sendBroadcast(boolean isCheckIn, String attendenceId, String message, String dialogTitle, boolean isInternetError) {
        Intent intent = new Intent("CHECK_IN_OUT_LISNER");
        intent.putExtra("IS_CHECK_IN", isCheckIn);
        intent.putExtra("ATTENDENCE_ID", attendenceId);
        intent.putExtra("message", message);
        intent.putExtra("dialogTitle", dialogTitle);
        intent.putExtra("isInternetError", isInternetError);
        context.sendBroadcast(intent);
        stopSelf();
    }

    private void setRequestTime() {
        // A 10000 ms interval and a 1 m displacement set the repeat rate, but the callback removes
        // updates after the first batch, so only that batch is used.
        locationRequest=new LocationRequest();
        locationRequest.setInterval(10000L);
        locationRequest.setFastestInterval(10000L);
        locationRequest.setSmallestDisplacement(1);
        startLocationReq();
    }

    private void showTheForegroundNotification() {

        CommonFunc.CreateTrackingNotificationChannel(context);

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.app_logo);
        Intent notificationIntent = new Intent(this, NavigationActivity.class);
        // Tapping the notification opens NavigationActivity; FLAG_CANCEL_CURRENT cancels any
        // matching existing PendingIntent before creating this one.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "NOTIFICATION_CHANNEL_ID_OF_TRACKING_NOTIFICATION");

        builder.setSmallIcon(R.drawable.app_ticker_icon);
        builder.setContentTitle("FieldTrack");
        builder.setLargeIcon(bitmap);

        builder.setTicker("Performing check-in");
        builder.setContentText("Checking-in...");
        builder.setContentIntent(pendingIntent);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);

        // Keeps the service in the foreground with this notification for the rest of the run.
        startForeground(12,builder.build());
    }

    private void startLocationReq() {
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
        // With a null Looper the callback runs on the calling thread's looper, here the main
        // thread, since onStartCommand runs there.
        mFusedLocationClient.requestLocationUpdates(locationRequest,locationCallback,null);
    }

    /**
     * The presenter's progress hooks have nothing to show in a service.
     */
    @Override
    public void showProgressDialog() {

    }

    @Override
    public void dismissProgressDialog() {

    }

    public void stopLocationAndDisconnect(){
       // Each handle is nulled after release, so repeated calls are no-ops.
       if(mFusedLocationClient!=null){
           mFusedLocationClient.removeLocationUpdates(locationCallback);
           mFusedLocationClient=null;
       }

        if(googleApiClient!=null){
            if(googleApiClient.isConnected() || googleApiClient.isConnecting()) {
                googleApiClient.disconnect();
            }
            googleApiClient=null;
        }
    }

    @Override
    public void afterCheckInSuccess(String attendenceId) {
        System.out.println("uuuuuuuuuuu------attenceId--------"+attendenceId);
        // The attendance id is stored before the sync request, because
        // afterPeriodicDataSendingSyncRequestSuccess reads it back from preferences.
        PreferenceUtils.setUserHasCheckedIn(context,attendenceId);
        basePresentor.reqToSetPeriodicDataSync(context);
    }

    @Override
    public void afterCheckInFail(String message, String dialogTitle, boolean isInternetError) {
        CommonFunc.showTheServiceClassErrorNotification(message,message,
                "NOTIFICATION_TYPE_NOTHING",context,
                true,false);
        // isCheckIn stays true for the check-in operation, and the null attendance id marks the
        // failure.
        sendBroadcast(true, null, message, dialogTitle, isInternetError);
    }

    /**
     * The checkout and periodic-stop callbacks are left empty, because this service only checks
     * in.
     */
    @Override
    public void afterCheckOutSuccess(String attendenceId) {

    }

    @Override
    public void afterCheckOutFail(String message, String dialogTitle, boolean isInternetError) {

    }

    @Override
    public void afterPeriodicDataSendingStopedSuccess() {

    }

    @Override
    public void afterPeriodicDataSendingStopedFail() {

    }

    @Override
    public void afterPeriodicDataSendingSyncRequestSuccess() {
        // TrackingService receives the stored attendance id, and the broadcast that follows
        // carries the same id and stops this service.
        Intent trackingServiceIntent=new Intent(context,TrackingService.class);
        trackingServiceIntent.putExtra("ATTENDENCE_ID",PreferenceUtils.getCheckedInUserAttenceId(context));
        trackingServiceIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startService(trackingServiceIntent);

        sendBroadcast(true, PreferenceUtils.getCheckedInUserAttenceId(context), null, null, false);
    }

    @Override
    public void afterPeriodicDataSendingSyncRequestFail() {
        // A failed sync request is handled like a success, so tracking starts and listeners hear
        // of the check-in either way.
        afterPeriodicDataSendingSyncRequestSuccess();
    }

}
