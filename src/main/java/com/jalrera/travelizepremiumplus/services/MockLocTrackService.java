package com.jalrera.travelizepremiumplus.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.jalrera.travelizepremiumplus.R;
import com.jalrera.travelizepremiumplus.SplashScreen;
import com.jalrera.travelizepremiumplus.model.CommRespModel;
import com.jalrera.travelizepremiumplus.retrofitapi.APIService;
import com.jalrera.travelizepremiumplus.retrofitapi.ApiUtils;
import com.jalrera.travelizepremiumplus.utils.NetworkUtils;
import com.jalrera.travelizepremiumplus.utils.PermissionUtils;
import com.jalrera.travelizepremiumplus.utils.PreferenceUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MockLocTrackService extends Service {
    private Context context=null;
    private ReverseGeocodingTask reverseGeocodingTask=null;

    private boolean isMockLocEnabled=false;

    private GoogleApiClient googleApiClient=null;
    private LocationRequest locationRequest=null;
    private FusedLocationProviderClient mFusedLocationClient=null;


    @Override
    public void onCreate() {

    }

    /**
     * The foreground notification goes up before any branch can stop the service, so every start
     * path enters the foreground state, including the early stopSelf when there is no network.
     * START_NOT_STICKY means a killed service is not restarted; it must be started again.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        context=this;
        showTheForegroundNotification();

        if(!NetworkUtils.isConnected(context)){
            //stop the service because internet is not present so we cannot do anything(means no point in tracking)....
            stopSelf();
        }
        else{
            System.out.println("---------mmmmmmmmm-----getIsUserCheckedIn---"+PreferenceUtils.getIsUserCheckedIn(context));
            if(PreferenceUtils.getIsUserCheckedIn(context)){
                checkGpsWhenGpsChangeEventOccured();
            }
            else{
                // Without a check-in nothing is tracked. The server still gets a report with 0,0
                // coordinates and the reason text.
                postAddressDataToServerForTracking(0,0,"Unable to get location due to user didn't check-in");
            }

        }
        return START_NOT_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // This is a start-only service, so any attempt to bind throws.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onDestroy() {
        // Passing true removes the notification as well. Stopping tracking here covers a stop
        // while updates are still registered.
        stopForeground(true);
        stopLocationTracking();
    }


    /*here we are checking for the gps to be ON of OFF status*/
    private void checkGpsWhenGpsChangeEventOccured(){
        // This default request is built only to check whether device settings allow location. The
        // actual tracking request is set up later in setRequestTime.
        LocationRequest locationReq=new LocationRequest();
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationReq);
        SettingsClient settingsClient = LocationServices.getSettingsClient(context);
        Task<LocationSettingsResponse> responseTask = settingsClient.checkLocationSettings(builder.build());
        responseTask.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse> (){
            @Override
            public void onComplete(@NonNull Task<LocationSettingsResponse> task) {
                try {
                    LocationSettingsResponse response = task.getResult(ApiException.class);

                    // Settings being satisfied says nothing about the runtime permission, so the
                    // permission is checked separately.
                    if(!PermissionUtils.checkLoactionPermission(context)){//that means location permission is not granted....so we should not proceed forward
                        postAddressDataToServerForTracking(0,0,"Unable to get location due to location permission not granted!");
                    }
                    else{
                        connectToGoogleApiClientAndGetTheAddress();
                    }
                    // All location settings are satisfied. The client can initialize location
                    // requests here.
                }
                catch (ApiException exception) {
                    switch (exception.getStatusCode()) {

                        // A service has no activity to show the resolution dialog from, so a
                        // disabled GPS is reported rather than resolved. Any status code other
                        // than the two handled here posts nothing and leaves the service running.
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            // not satisfied. However, we have no way to fix the
                            // settings so we won't show the dialog.
                            try {
                                postAddressDataToServerForTracking(0,0,"Unable to get location due to GPS disable");
                            } catch (ClassCastException ex) {
                                postAddressDataToServerForTracking(0,0,"Unable to get location due to GPS disable");
                            }
                            break;

                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            // cant fix the problem. Please check the gps module of the phone.
                            postAddressDataToServerForTracking(0,0,"Unable to get location due to GPS is not working");
                            break;
                    }
                }

            }
        });
    }


    private void connectGoogleApiClient(){
        // Updates are requested only after the client connects. On failure the field is nulled, so
        // stopLocationTracking skips the disconnect.
        if (googleApiClient != null && (googleApiClient.isConnected() || googleApiClient.isConnecting())) {
            googleApiClient.disconnect();
        }
        googleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API).addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(@Nullable Bundle bundle) {
                        /*as the api client is connected so now we will get the update for the loacation....*/
                        setRequestTime();

                    }

                    @Override
                    public void onConnectionSuspended(int i) {

                    }
                }).addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                        postAddressDataToServerForTracking(0,0,"Unable to get location due to Google services are not updated");

                        googleApiClient=null;
                    }
                }).build();

        googleApiClient.connect();

    }


    private void connectToGoogleApiClientAndGetTheAddress(){
        connectGoogleApiClient();
    }




    /*here we are assigning LocationRequest with some parameters*/
    private void setRequestTime(){
        locationRequest=new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        // Interval and fastest interval are both 10000 ms, so there is at most one update every 10
        // seconds. With a 10 metre smallest displacement, an update also needs the device to have
        // moved at least 10 m.
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(10000);
        locationRequest.setSmallestDisplacement(10);
        startLocationReq();
    }



    /**
     * Each batch is handled as one fix. The first location starts geocoding and then removes
     * updates. Later entries in the same batch start a task only if the previous one is not
     * RUNNING, which never holds right after execute, so they are dropped.
     */
    private LocationCallback locationCallback=new LocationCallback(){
        @Override
        public void onLocationResult(LocationResult locationResult) {
            for (Location location : locationResult.getLocations()) {
                saveLocToServer(location);
                // The mock flag is set after geocoding starts but still applies to that fix.
                // onPostExecute is posted to the main looper, where this callback also runs, so it
                // only runs after this callback returns.
                if (Build.VERSION.SDK_INT >= 18) {
                    isMockLocEnabled = location.isFromMockProvider();
                }
                else {  // Below API Level 18
                    isMockLocEnabled = false;
                }

                //stop the location track thread so it will fully stop
                stopLocationTracking();
            }
        }
    };




    /*here----------------FUNCTIONS-----FOR----BACKGROUND-LOCATION----TRACKING*/
    private void startLocationReq(){
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
        // A null looper delivers callbacks on the calling thread's looper, which here is the main
        // thread from onConnected.
        mFusedLocationClient.requestLocationUpdates(locationRequest,
                locationCallback, null /* Looper */);
    }



    private void saveLocToServer(Location location){
        // A new task starts only when none exists or the previous one is no longer RUNNING. A fix
        // that arrives while geocoding is in progress is dropped.
        if(reverseGeocodingTask==null){
            reverseGeocodingTask=new ReverseGeocodingTask();
            reverseGeocodingTask.execute(new LatLng(location.getLatitude(),location.getLongitude()));
        }
        else if(reverseGeocodingTask!=null && reverseGeocodingTask.getStatus()!=AsyncTask.Status.RUNNING){
            reverseGeocodingTask=new ReverseGeocodingTask();
            reverseGeocodingTask.execute(new LatLng(location.getLatitude(),location.getLongitude()));
        }

    }


    private void postAddressDataToServerForTracking(double latitude,double longitude,String location){
        //here we are forwarding the address to web server.
        if(isMockLocEnabled){
            location="User Enabled Fake Location - "+location;
        }


        System.out.println("------mmmmmmmmmmmmmmm----latitude------"+latitude);
        System.out.println("------mmmmmmmmmmmmmmm----longitude------"+longitude);
        System.out.println("------mmmmmmmmmmmmmmm----location------"+location);

        APIService mAPIService = ApiUtils.getAPIService("https://accounts.example/premiumplus/api/user/PostRecentCords/");
        // Coordinates are sent as strings, e.g. 12.5 becomes "12.5" and a failure report's 0
        // becomes "0.0".
        mAPIService.postUserMockLocationToServerInService(
                PreferenceUtils.getUserIdFromThePreference(context),String.valueOf(latitude),String.valueOf(longitude),location)
                .enqueue(new Callback<CommRespModel>() {
            @Override
            public void onResponse(Call<CommRespModel> call, Response<CommRespModel> response) {
                if(response.isSuccessful() && response.body() != null){

                    System.out.println("----mmmmmmmmmmm-----response--"+new Gson().toJson(response.body()));
                    if(response.body().getSuccess()!=1){
                        Toast.makeText(context,""+response.body().getMsg(),Toast.LENGTH_SHORT).show();
                    }

                    // The service stops only after an HTTP-successful response with a body,
                    // whatever the success flag says. On an HTTP error, an empty body or a network
                    // failure it keeps running with its notification until it is stopped
                    // elsewhere.
                    stopSelf();

                }
                else{
                    Toast.makeText(context,"Travelize error "+context.getString(R.string.ServerNotresponding),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<CommRespModel> call, Throwable t) {
                Toast.makeText(context,"Travelize error: "+t.getMessage(),Toast.LENGTH_SHORT).show();

            }
        });

    }


    public  void stopLocationTracking(){
        if(mFusedLocationClient!=null){
            mFusedLocationClient.removeLocationUpdates(locationCallback);
        }
        if(googleApiClient!=null){
            if(googleApiClient.isConnected()){
                googleApiClient.disconnect();
            }
        }
    }



    /*here----this reverse geo location async task is called for getting the real world address from the latlong */
    public class ReverseGeocodingTask extends AsyncTask<LatLng,Void,String> {

        /**
         * Coordinates are kept in fields so onPostExecute can send them along with the address.
         * Only the first LatLng passed in is used.
         */
        public double latitude,longitude;

        private ReverseGeocodingTask() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        public String doInBackground(LatLng... latLongs) {
            Geocoder geocoder=new Geocoder(context);
            List<Address> addresses=null;
            latitude=latLongs[0].latitude;
            longitude=latLongs[0].longitude;
            try {
                addresses=geocoder.getFromLocation(latitude,longitude,1);
            } catch (IOException e) {
                // lookup failed; "NA" is returned below
            }
            if(addresses!=null && addresses.size()!=0){
                Address returnedAddress = addresses.get(0);
                ArrayList<String>listOfAddressLine=new ArrayList<>();
                // getMaxAddressLineIndex is -1 for an address with no lines. The loop then adds
                // nothing and an empty string is returned, not "NA".
                for(int i=0; i<=returnedAddress.getMaxAddressLineIndex(); i++) {
                    listOfAddressLine.add(returnedAddress.getAddressLine(i));
                }

                return TextUtils.join(System.getProperty("line.separator"),listOfAddressLine);



            }

            // "NA" covers both a failed lookup and an empty result list.
            return "NA";
        }

        @Override
        public void onPostExecute(String s) {
            postAddressDataToServerForTracking(latitude,longitude,s);
        }
    }



    /*here we are showing the notification for foreground service....*/
    private void showTheForegroundNotification() {
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            // The channel ID must match the literal passed to the builder below, or the
            // notification has no channel on Android O and later. Creating a channel that already
            // exists does not change its settings.
            String NOTIFICATION_CHANNEL_ID = "NOTIFICATION_CHANNEL_ID_OF_MOCK_TRACK_NOTIFICATION";

            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "OREO_MOCK_TRACK_NOTIFICATION_CHANNEL_NAME", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{100});
            mNotificationManager.createNotificationChannel(notificationChannel);
        }


        // startForeground requires a non-zero ID.
        int NOTIFICATION_FOR_FOREGROUND_SERVICE_ID = 13;
        /*here we are showing notification i.e. displaying the images on the notification*/
        String title="Travelize";
        String ticker="Travelize Running. . .";

        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.app_logo);
        // FLAG_CANCEL_CURRENT cancels any earlier PendingIntent for this intent before creating
        // the new one.
        PendingIntent pi = PendingIntent.getActivity(this, 0, new Intent(this, SplashScreen.class),PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder mBuilder =

                new NotificationCompat.Builder(this, "NOTIFICATION_CHANNEL_ID_OF_MOCK_TRACK_NOTIFICATION")
                        .setSmallIcon(R.drawable.app_ticker_icon)
                        .setContentTitle(title)
                        .setLargeIcon(bm)
                        .setTicker(ticker)
                        .setContentText(ticker)
                        .setContentIntent(pi)
                        .setPriority(NotificationCompat.PRIORITY_HIGH);
        startForeground(NOTIFICATION_FOR_FOREGROUND_SERVICE_ID,mBuilder.build());

    }


}
