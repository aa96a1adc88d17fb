/*
 * Starts or ends a travel route for a meeting when the route button is pressed. OnRouteButtonClick
 * chooses between start and end by comparing the meeting id stored in preferences with the one
 * passed in. Before an end, it measures the distance to the client location through the Google
 * Directions API, falling back to straight-line distance on errors. Each accepted request stores
 * its context, position, meeting id and flags in instance fields, then reverse-geocodes the
 * position on an AsyncTask. The task's completion posts the route to the server through Retrofit,
 * and the Retrofit callbacks read those same fields to update preferences, the offline database
 * and the OnRouteButtonClickResponse listener. getTheButtonText derives the button label from the
 * same preference state, and onStopMvpIntractor cancels pending work.
 */
package com.jalrera.travelizepremiumplus.mvp.intractorimp;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.jalrera.travelizepremiumplus.R;
import com.jalrera.travelizepremiumplus.database.OfflineDatabase;
import com.jalrera.travelizepremiumplus.model.CommRespModel;
import com.jalrera.travelizepremiumplus.mvp.intractor.DirectionIntractor;
import com.jalrera.travelizepremiumplus.retrofitapi.ApiUtils;
import com.jalrera.travelizepremiumplus.retrofitapi.ServerOrigin;
import com.jalrera.travelizepremiumplus.utils.CommonExceptionHandler;
import com.jalrera.travelizepremiumplus.utils.CommonFunc;
import com.jalrera.travelizepremiumplus.utils.PreferenceUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The Route-prefixed fields carry one request from OnRouteButtonClick to the asynchronous
 * callbacks. Every new start or end request overwrites them, so callbacks still pending from an
 * earlier request see the newer values.
 */
public class DirectionIntractorImp implements DirectionIntractor {
    /**
     * Both Retrofit calls are kept in fields so that onStopMvpIntractor can cancel them.
     */
    private Call <CommRespModel> CallpostUserCoordinatesToServerInActivityForStarted=null;
   private Call <CommRespModel> CallpostUserCoordinatesToServerInActivityForEnded=null;
    private OfflineDatabase offlineDatabase=null;
   /**
    * Holds the single reverse-geocoding task. startAsynctaskToGetTheAddress replaces it only when
    * it is not running, because an AsyncTask instance can execute just once.
    */
   private AsyncTaskToGetTheAddress asyncTaskToGetTheAddress=null;
    private Context RouteContext=null;
    private LatLng RouteLatLng=null;
    private String RouteMeetingId=null;
    private OnRouteButtonClickResponse RouteOnRouteButtonClickResponse=null;
    /**
     * isStartRoute tells postTheRouteToTheServer which post to send once geocoding completes.
     * RouteisMockLocEnabled becomes the "Yes"/"No" MockLocation field.
     */
    private boolean isStartRoute=false,RouteisMockLocEnabled=false;
    /**
     * RouteCurrentAddress starts empty and changes only when geocoding yields a non-empty address,
     * so a post can carry "" or the address from an earlier request. Data keeps a JSON-shaped copy
     * of the last posted fields and is attached to error reports.
     */
    private String RouteCurrentAddress ="",RouteMOT=null,RouteClientName=null,Data=null;
    private String GoogleApiKey="";
    private int RouteMOT_Id=0;

    /**
     * Static accessors like this one give the inner AsyncTask and the anonymous Retrofit callbacks
     * access to instance fields through an explicit DirectionIntractorImp reference.
     */
    private static String getRouteCurrentAddress(DirectionIntractorImp intractor) {
        return intractor.RouteCurrentAddress;
    }

    private static OnRouteButtonClickResponse getRouteOnRouteButtonClickResponse(DirectionIntractorImp intractor) {
        return intractor.RouteOnRouteButtonClickResponse;
    }

    /**
     * Registering a null receiver for ACTION_BATTERY_CHANGED returns the sticky battery intent
     * without subscribing. The percentage is level divided by scale, times 100, truncated to an
     * int: level 45 and scale 100 give 0.45, then 45, and the result is "45%". Both branches of
     * the zero check produce the same text.
     */
    public static String batterylevel(Context context) {
        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        // The cast to float keeps the division fractional; integer division would give 0 for any
        // level below the scale.
        float batteryPct = level / (float) scale;

        Integer percentage = Integer.valueOf((int) (batteryPct * 100));
        System.out.println("batteryPct" + percentage +"%");
        if (percentage==0){
            return "0%";

        }
        else
        {
            return percentage + "%";
        }

    }

    /**
     * Stores the geocoded address for the later post and returns it unchanged.
     */
    private static String setRouteCurrentAddress(DirectionIntractorImp intractor, String originalA) {
        intractor.RouteCurrentAddress =originalA;
        return originalA;
    }

    /**
     * Returns the straight-line distance in meters from Location.distanceTo. getDistance uses it
     * as the fallback whenever the Directions lookup fails.
     */
    private float calculatedistance(LatLng tenpct, LatLng newAddress) {
        Location locationA = new Location("point A");
        locationA.setLatitude(tenpct.latitude);
        locationA.setLongitude(tenpct.longitude);

        Location locationB = new Location("point B");
        locationB.setLatitude(newAddress.latitude);
        locationB.setLongitude(newAddress.longitude);

        float Straightdistance = locationA.distanceTo(locationB);

        BigDecimal result = new BigDecimal(Straightdistance / 1000);
        BigDecimal shortResult = result.setScale(1, BigDecimal.ROUND_HALF_UP);


        return Straightdistance;
    }

    private static String getData(DirectionIntractorImp intractor) {
        return intractor.Data;
    }

    private static void invokePostTheRouteToTheServer(DirectionIntractorImp intractor) {
        intractor.postTheRouteToTheServer();
    }

    private static LatLng getRouteLatLng(DirectionIntractorImp intractor) {
        return intractor.RouteLatLng;
    }

    private static Context getRouteContext(DirectionIntractorImp intractor) {
        return intractor.RouteContext;
    }

    private static OfflineDatabase getOfflineDatabase(DirectionIntractorImp intractor) {
        return intractor.offlineDatabase;
    }

    private static String getRouteMeetingId(DirectionIntractorImp intractor) {
        return intractor.RouteMeetingId;
    }

    private static String getRouteMOT(DirectionIntractorImp intractor) {
        return intractor.RouteMOT;
    }

    private static String getRouteClientName(DirectionIntractorImp intractor) {
        return intractor.RouteClientName;
    }

    private static int getRouteMOT_Id(DirectionIntractorImp intractor) {
        return intractor.RouteMOT_Id;
    }


    /**
     * Reverse-geocodes the route position off the main thread. doInBackground fetches the raw
     * response text. onPostExecute runs on the main thread, takes formatted_address from the first
     * result, and then starts the server post.
     */
    public class AsyncTaskToGetTheAddress extends AsyncTask<String, Object, Object> {

        private AsyncTaskToGetTheAddress() {
        }

        @Override
        protected Object doInBackground(String... urls) {
            // Only the first URL is used; startAsynctaskToGetTheAddress always passes exactly one.
            return makeserverConnection(urls[0]);
        }

        @Override
        protected void onPostExecute(Object result) {
           
            // makeserverConnection returns "" rather than null on failure. Parsing "" throws
            // JSONException, which is caught here, so the address keeps its previous value.
            if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(((String) result));
                    JSONArray resultsArray = jsonObject.getJSONArray("results");
                    if (resultsArray.length() > 0) {
                        String originalA = resultsArray.getJSONObject(0).getString("formatted_address");
                        if (originalA != null && !originalA.isEmpty()) {
                            setRouteCurrentAddress(DirectionIntractorImp.this,originalA);
                        }
                    }
                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                }
            }

            // The post is sent whether or not geocoding succeeded, so a route is still recorded
            // when the address lookup fails.
            invokePostTheRouteToTheServer(DirectionIntractorImp.this);


        }

    }

    /**
     * Prepares an end-route request unless preferences already mark the started route as ended.
     * Storing the fields must come before starting the task, because the task's completion reads
     * them.
     */
    private void performEndRouteAsyncTask(Context context, LatLng tenpct, String meetingId, OnRouteButtonClickResponse onRouteButtonClickResponse, boolean b, int mot_id) {
        if (!PreferenceUtils.isStartedRouteEnded(context)) {
            this.RouteContext = context;
            this.RouteLatLng = tenpct;
            this.RouteMeetingId = meetingId;
            this.RouteOnRouteButtonClickResponse = onRouteButtonClickResponse;
            this.isStartRoute=false;
            this.RouteisMockLocEnabled=b;
            this.RouteMOT_Id=mot_id;
            startAsynctaskToGetTheAddress(tenpct);
        }
        else {
            // A route that is already ended is reported through the success callback with an
            // explanatory message, so the UI treats it as done rather than failed.
            onRouteButtonClickResponse.OnRouteButtonEndRouteSuccess( context.getString(R.string.already_ended_route));
        }
    }

    /**
     * Prepares a start-route request. MOT, the client name and mot_id are kept because the success
     * callback saves them with the meeting id in the started-route preference.
     */
    private void performStartRouteAsyncTask(Context context, LatLng tenpct, String meetingId, OnRouteButtonClickResponse onRouteButtonClickResponse, String MOT,
                                            String ClientName, boolean b, int mot_id) {

        this.RouteContext = context;
        this.RouteLatLng = tenpct;
        this.RouteMeetingId = meetingId;
        this.RouteOnRouteButtonClickResponse = onRouteButtonClickResponse;
        this.isStartRoute=true;
        this.RouteMOT=MOT;
        this.RouteClientName=ClientName;
        this.RouteisMockLocEnabled=b;
        this.RouteMOT_Id=mot_id;
        startAsynctaskToGetTheAddress(tenpct);
    }

    /**
     * Sends the end point: StartPoint "No", EndPoint "Yes", with the current RouteLatLng and the
     * geocoded address.
     */
    private void postTheEndRouteToTheServer() {
        offlineDatabase = new OfflineDatabase(RouteContext);
        String ismockLoc;
        if (RouteisMockLocEnabled) {
            ismockLoc = "Yes";

        } else {
            ismockLoc = "No";

        }
        ;

        Double lng = Double.valueOf(String.valueOf(RouteLatLng.longitude));
        Double lat = Double.valueOf(String.valueOf(RouteLatLng.latitude));
        // Locale.US fixes the decimal separator to a dot on every device locale. The pattern keeps
        // six decimals, so 12.9715987 becomes "12.971599".
        DecimalFormat df = new DecimalFormat("#0.000000", new DecimalFormatSymbols(Locale.US));

        // Arguments go in this order: user id, longitude, latitude, battery, signal, address,
        // meeting id, start flag, end flag, mock flag. Longitude comes before latitude here and in
        // Data.
        CallpostUserCoordinatesToServerInActivityForEnded = ApiUtils.getAPIService("https://accounts.fieldtrack.example/api/user/PostUserGetCordinates/").postUserCoordinatesToServerInActivityForEnded(
                PreferenceUtils.getUserIdFromThePreference(RouteContext),
                df.format((lng)),
                df.format(lat),
                batterylevel(RouteContext),
                PreferenceUtils.getlatestSignalStatus(RouteContext),
                RouteCurrentAddress,
                RouteMeetingId,
                "No",
                "Yes",
                ismockLoc
        );
        
        
        // Data repeats the posted values for CommonExceptionHandler reports. The values are
        // inserted as they are, without JSON escaping.
        Data = String.format("{\"UserId\":\"%s\",\"Longitude\":\"%s\",\"Latitude\":\"%s\",\"BatteryStrength\":\"%s\",\"MobileNetwork\":\"%s\",\"Location\":\"%s\",\"MeetingID\":\"%s\",\"StartPoint\":\"%s\",\"EndPoint\":\"%s\",\"MockLocation\":\"%s\"}",
                PreferenceUtils.getUserIdFromThePreference(RouteContext),
                df.format((lng)),
                df.format(lat),
                batterylevel(RouteContext),
                PreferenceUtils.getlatestSignalStatus(RouteContext),
                RouteCurrentAddress,
                RouteMeetingId,
                "No",
                "Yes",
                ismockLoc);
        

        // Retrofit delivers these callbacks on the main thread, so they can call the listener
        // directly.
        CallpostUserCoordinatesToServerInActivityForEnded.enqueue(new Callback<CommRespModel>() {
            @Override
            public void onResponse(Call<CommRespModel> call, Response<CommRespModel> response) {
                CommonExceptionHandler commonExceptionHandler;
                if (response.isSuccessful() && response.body() != null) {
                    // A success value of 1 in the body is the only acceptance; any other value
                    // takes the server-message failure branch.
                    if (response.body().getSuccess() == 1) {
                        offlineDatabase = new OfflineDatabase(RouteContext);
                        // Records the current time as the meeting-in time once the server accepts
                        // the end.
                        PreferenceUtils.addMeetingInTimeToSharedPreference(RouteContext,CommonFunc.getCurrentSystemTimeStamp());


                        // The success callback fires only when preferences confirm that the route
                        // is marked ended. If setStartedRouteEnded returns false, the listener
                        // gets no callback.
                        if (PreferenceUtils.setStartedRouteEnded(RouteContext)) {
                           getRouteOnRouteButtonClickResponse(DirectionIntractorImp.this).OnRouteButtonEndRouteSuccess(response.body().getMsg());

                        }
                    } else {
                        // The server answered but rejected the request. Its message goes to the
                        // user, and the same message plus Data is reported through
                        // CommonExceptionHandler. The last argument false marks this as a server
                        // failure rather than a connectivity one.
                        getRouteOnRouteButtonClickResponse(DirectionIntractorImp.this).OnRouteButtonEndRouteFail(response.body().getMsg(), getRouteContext(DirectionIntractorImp.this).getString(R.string.alert),false);
                        commonExceptionHandler = new CommonExceptionHandler(getRouteContext(DirectionIntractorImp.this), PreferenceUtils.getUserIdFromThePreference(getRouteContext(DirectionIntractorImp.this)), "PostUserGetCordinates/", response.body().getMsg(), getData(DirectionIntractorImp.this));

                        commonExceptionHandler.saveExceptionToServer();
                    }
                } else {
                    // Covers an HTTP error status or an empty body, reported with a fixed
                    // error-code message.
                    getRouteOnRouteButtonClickResponse(DirectionIntractorImp.this).OnRouteButtonEndRouteFail(getRouteContext(DirectionIntractorImp.this).getString(R.string.justErrorCode) + " 48", getRouteContext(DirectionIntractorImp.this).getString(R.string.internalError),false);
                    commonExceptionHandler = new CommonExceptionHandler(getRouteContext(DirectionIntractorImp.this), PreferenceUtils.getUserIdFromThePreference(getRouteContext(DirectionIntractorImp.this)), "PostUserGetCordinates/", "Response is unsucessfull", getData(DirectionIntractorImp.this));

                    commonExceptionHandler.saveExceptionToServer();
                }
            }

            @Override
            public void onFailure(Call<CommRespModel> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                // Unlike the response branches, this passes true, marking a network failure.
                getRouteOnRouteButtonClickResponse(DirectionIntractorImp.this).OnRouteButtonEndRouteFail(getRouteContext(DirectionIntractorImp.this).getString(R.string.noInternetMessage) + " 49", getRouteContext(DirectionIntractorImp.this).getString(R.string.noInternetAlert), true);
                CommonExceptionHandler commonExceptionHandler = new CommonExceptionHandler(getRouteContext(DirectionIntractorImp.this), PreferenceUtils.getUserIdFromThePreference(getRouteContext(DirectionIntractorImp.this)), "PostUserGetCordinates/", t.getMessage(), getData(DirectionIntractorImp.this));

                commonExceptionHandler.saveExceptionToServer();
            }
        });
    }

    /**
     * Dispatches on the isStartRoute flag set by whichever perform method prepared the request.
     */
    private void postTheRouteToTheServer() {
        if (isStartRoute) {
            postTheStartRouteToTheServer();
        } else {
            postTheEndRouteToTheServer();
        }
    }

    /**
     * Sends the start point: StartPoint "Yes", EndPoint "No", Status "Started". The coordinates
     * and address posted here come from the last submitted address in preferences, not from
     * RouteLatLng. Data, however, records RouteCurrentAddress as its Location.
     */
    private void postTheStartRouteToTheServer() {

        offlineDatabase = new OfflineDatabase(RouteContext);
        String ismockLoc;
        if (RouteisMockLocEnabled) {
            ismockLoc = "Yes";

        } else {
            ismockLoc = "No";

        }

        // The last submitted coordinates are read again from preferences for each field; the
        // address is read the same way in the call below.
        Double lat = Double.valueOf(PreferenceUtils.getThelastSubmitedAddress(RouteContext).getLastSubmitedAddressLat());
        Double lng = Double.valueOf(PreferenceUtils.getThelastSubmitedAddress(RouteContext).getLastSubmitedAddressLng());
        DecimalFormat df = new DecimalFormat("#0.000000", new DecimalFormatSymbols(Locale.US));

        CallpostUserCoordinatesToServerInActivityForStarted = ApiUtils.getAPIService("https://accounts.fieldtrack.example/api/user/PostUserGetCordinates/").postUserCoordinatesToServerInActivityForStarted(
                PreferenceUtils.getUserIdFromThePreference(RouteContext),
                df.format((lng)),
                df.format(lat),
                batterylevel(RouteContext),
                PreferenceUtils.getlatestSignalStatus(RouteContext),
                PreferenceUtils.getThelastSubmitedAddress(RouteContext).getLastSubmitedAddress(),
                RouteMeetingId,
                "Yes",
                "No",
                "Started",
                ismockLoc
                );




        Data = String.format("{\"UserId\":\"%s\",\"Longitude\":\"%s\",\"Latitude\":\"%s\",\"BatteryStrength\":\"%s\",\"MobileNetwork\":\"%s\",\"Location\":\"%s\",\"MeetingID\":\"%s\",\"StartPoint\":\"%s\",\"EndPoint\":\"%s\",\"Status\":\"%s\",\"MockLocation\":\"%s\"}",
                PreferenceUtils.getUserIdFromThePreference(RouteContext),
                df.format((lng)),
                df.format(lat),
                batterylevel(RouteContext),
                PreferenceUtils.getlatestSignalStatus(RouteContext),
                RouteCurrentAddress,
                RouteMeetingId,
                "Yes",
                "No",
                "Started",
                ismockLoc);

        // On success, the current position becomes the new last submitted address for the next
        // start.
        CallpostUserCoordinatesToServerInActivityForStarted.enqueue(new Callback<CommRespModel>() {
            @Override
            public void onResponse(Call<CommRespModel> call, Response<CommRespModel> response) {
                CommonExceptionHandler commonExceptionHandler;

                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().getSuccess() == 1) {
                        // Saves the request's position and geocoded address as the last submitted
                        // address in preferences.
                        PreferenceUtils.addLastSubmitedAddress(String.valueOf(getRouteLatLng(DirectionIntractorImp.this).latitude),
                                String.valueOf(getRouteLatLng(DirectionIntractorImp.this).longitude),
                                getRouteCurrentAddress(DirectionIntractorImp.this),
                                getRouteContext(DirectionIntractorImp.this));

                        // Clears the stored last locations before inserting, so the offline
                        // database ends up holding this position.
                        getOfflineDatabase(DirectionIntractorImp.this).deleteAllLastLoc();
                        getOfflineDatabase(DirectionIntractorImp.this).insertLastLocValue(getRouteCurrentAddress(DirectionIntractorImp.this), String.valueOf(getRouteLatLng(DirectionIntractorImp.this).latitude), String.valueOf(getRouteLatLng(DirectionIntractorImp.this).longitude));
                        // The listener hears of success only when the meeting id, MOT, client name
                        // and MOT id are stored in the started-route preference. That stored
                        // meeting id is what later switches OnRouteButtonClick and
                        // getTheButtonText to the end path.
                        if (PreferenceUtils.addMeetingIdToTheStaredRoute(getRouteContext(DirectionIntractorImp.this), getRouteMeetingId(DirectionIntractorImp.this), getRouteMOT(DirectionIntractorImp.this), getRouteClientName(DirectionIntractorImp.this), getRouteMOT_Id(DirectionIntractorImp.this))) {
                           getRouteOnRouteButtonClickResponse(DirectionIntractorImp.this).OnRouteButtonStartRouteSuccess(response.body().getMsg());
                        }


                    } else {
                        // Server-side rejection: shows the server's message and reports it
                        // together with Data.
                        getRouteOnRouteButtonClickResponse(DirectionIntractorImp.this).OnRouteButtonStartRouteFail(response.body().getMsg(), getRouteContext(DirectionIntractorImp.this).getString(R.string.alert),false);
                        commonExceptionHandler = new CommonExceptionHandler(getRouteContext(DirectionIntractorImp.this), PreferenceUtils.getUserIdFromThePreference(getRouteContext(DirectionIntractorImp.this)), "PostUserGetCordinates/", response.body().getMsg(), getData(DirectionIntractorImp.this));

                        commonExceptionHandler.saveExceptionToServer();
                    }
                } else {
                    // Covers an HTTP error status or an empty body on the start post.
                    getRouteOnRouteButtonClickResponse(DirectionIntractorImp.this).OnRouteButtonStartRouteFail(getRouteContext(DirectionIntractorImp.this).getString(R.string.justErrorCode) + " 45", getRouteContext(DirectionIntractorImp.this).getString(R.string.internalError),false);
                    commonExceptionHandler = new CommonExceptionHandler(getRouteContext(DirectionIntractorImp.this), PreferenceUtils.getUserIdFromThePreference(getRouteContext(DirectionIntractorImp.this)), "PostUserGetCordinates/", "Response is unsucessfull", getData(DirectionIntractorImp.this));

                    commonExceptionHandler.saveExceptionToServer();
                }

            }

            @Override
            public void onFailure(Call<CommRespModel> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                // true marks a connectivity failure, as in the end-route failure handler.
                getRouteOnRouteButtonClickResponse(DirectionIntractorImp.this).OnRouteButtonStartRouteFail(getRouteContext(DirectionIntractorImp.this).getString(R.string.noInternetMessage) + " 46", getRouteContext(DirectionIntractorImp.this).getString(R.string.noInternetAlert), true);
                CommonExceptionHandler commonExceptionHandler = new CommonExceptionHandler(getRouteContext(DirectionIntractorImp.this), PreferenceUtils.getUserIdFromThePreference(getRouteContext(DirectionIntractorImp.this)), "PostUserGetCordinates/", t.getMessage(), getData(DirectionIntractorImp.this));

                commonExceptionHandler.saveExceptionToServer();
            }
        });
    }

    /**
     * Builds the reverse-geocode query from the latitude and longitude. If a task is still
     * running, no new one starts and the click is not queued. The running task then posts with the
     * fields the caller has just overwritten.
     */
    private void startAsynctaskToGetTheAddress(LatLng latLng) {
        final String url = "https://maps.googleapis.com/maps/api/geocode/json?latlng=" + latLng.latitude + "," + latLng.longitude;
        if (asyncTaskToGetTheAddress == null) {
            asyncTaskToGetTheAddress = new AsyncTaskToGetTheAddress();
            asyncTaskToGetTheAddress.execute(url);
        } else {
            // A finished or cancelled task falls through to the else branch, where a fresh
            // instance replaces it.
            if (asyncTaskToGetTheAddress.getStatus() == AsyncTask.Status.RUNNING) {
            } else {
                asyncTaskToGetTheAddress = new AsyncTaskToGetTheAddress();
                asyncTaskToGetTheAddress.execute(url);

            }

        }
    }


    /**
     * Entry point for the route button. When the stored meeting id equals meetingId, the request
     * goes down the end path. When a different id is stored, only an error toast appears and the
     * listener gets no callback. When no id is present, or it is null, a start is prepared.
     */
    @Override
    public void OnRouteButtonClick(Context context, LatLng tenpct, LatLng newAddress, String meetingId, OnRouteButtonClickResponse value, String MOT, String ClientName, boolean b, int mot_id) {

        // Creates the database before any branch uses it, so the null check further down never
        // builds a second instance.
        offlineDatabase = new OfflineDatabase(context);


        if (PreferenceUtils.isMeetingIdPresentInTheStartRoutePreference(context)) {
            if (PreferenceUtils.getMeetingIdFromStartRoutePreference(context) != null) {

                if (PreferenceUtils.getMeetingIdFromStartRoutePreference(context).equals(meetingId)) {

                    if (offlineDatabase == null) {
                        offlineDatabase = new OfflineDatabase(context);
                    }
                    // Returns the distance in meters as a string, from tenpct to newAddress. This
                    // call blocks the caller until the network lookup or the fallback finishes.
                    String tenperc = getDistance(context, tenpct.latitude, tenpct.longitude, newAddress.latitude, newAddress.longitude);

                    float straightdistance = Float.parseFloat(tenperc);

                    // Converts meters to kilometers: 850 m gives 0.85, which is under 1 and ends
                    // the route directly. 2300 m gives 2.3, which ends it only when the
                    // submit-anywhere preference is set.
                    float distanceinkms = (float) (straightdistance * 0.001);
                    String dd = String.valueOf(distanceinkms);


                    if (distanceinkms < 1) {
                        // The distance is saved to preferences and to the meeting's database row
                        // before the end request starts, so it is kept even if the post later
                        // fails.
                        PreferenceUtils.addTravilzeKMSchuldremarks(context,dd);
                        offlineDatabase.addMeetingDistanceToDatabase(meetingId,dd);
                        performEndRouteAsyncTask(context,tenpct,meetingId,value,b,mot_id);
                        System.out.println("distanceinkms-00" + dd);

                    } else {

                        // The submit-anywhere preference lifts the 1 km limit; the same three
                        // steps then run as in the near branch.
                        if (PreferenceUtils.getSubmitMeetingAnywhere(context)) {
                            PreferenceUtils.addTravilzeKMSchuldremarks(context,dd);
                            offlineDatabase.addMeetingDistanceToDatabase(meetingId,dd);
                            performEndRouteAsyncTask(context,tenpct,meetingId,value,b,mot_id);
                            System.out.println("distanceinkms-00" + dd);

                        } else {
                            // The message shows the kilometer value without a unit. The listener
                            // receives an empty title and false as the network flag.
                            Toast.makeText(context, "Cannot end the route as you're " + dd + " away from the Client's location", Toast.LENGTH_SHORT).show();
                            value.OnRouteButtonEndRouteFail("Cannot end the route as you're " + dd + " away from the Client's location", "",false);

                        }

                    }
                } else {
                    // A different meeting's route is in progress. The user sees only a toast, and
                    // the listener is not called.
                    Toast.makeText(context, context.getString(R.string.justErrorCode) + " 43", Toast.LENGTH_SHORT).show();
                }
            } else {
                performStartRouteAsyncTask(context,tenpct,meetingId,value,MOT,ClientName,b,mot_id);
            }

        } else {

            performStartRouteAsyncTask(context,tenpct,meetingId,value,MOT,ClientName,b,mot_id);
        }


    }

    /**
     * Runs the Directions request on a new thread and joins it, so the result is ready when the
     * method returns. The one-element arrays let the anonymous Runnable write results back, since
     * captured locals must be effectively final. The value is the first route's first leg distance
     * in meters, such as "2350". On any caught exception it is the straight-line distance from
     * calculatedistance.
     */
    public String getDistance(Context context, final double lat1, final double lon1, final double lat2, final double lon2) {
        final String[] response = new String[1];
        final String[] distance = new String[1];
        Thread newthread = new Thread(new Runnable() {

            @Override
            public void run() {

                HttpURLConnection urlConnection = null;
                try {
                    URL url = new URL(ServerOrigin.apply("https://maps.googleapis.com/maps/api/directions/json?origin=" + lat1 + "," + lon1 + "&destination=" + lat2 + "," + lon2 + "&units=metric&mode=driving&alternatives=true&key=" + PreferenceUtils.getGoogleAPIKey1(context)));
                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setRequestMethod("POST");
                    BufferedInputStream bufferedInputStream = new BufferedInputStream(urlConnection.getInputStream());
                    response[0] = iStreamToString(bufferedInputStream);
                    JSONObject jsonObject = new JSONObject(response[0]);
                    String reqstatus = jsonObject.getString("status");
                    // When the first key is denied or over quota, the rejection is reported and
                    // the request is retried once with the second key. If the retry is rejected as
                    // well, its response carries no usable route. The lookup below then throws
                    // JSONException, and the straight-line fallback applies.
                    if (reqstatus.equals("REQUEST_DENIED") || reqstatus.equals("OVER_QUERY_LIMIT")) {

                        // report the rejected first key and retry with the second one
                        new CommonExceptionHandler(context, PreferenceUtils.getUserIdFromThePreference(context), "GoogleAPIKey1", reqstatus, PreferenceUtils.getGoogleAPIKey1(context)).saveExceptionToServer();

                        urlConnection.disconnect();
                         url = new URL(ServerOrigin.apply("https://maps.googleapis.com/maps/api/directions/json?origin=" + lat1 + "," + lon1 + "&destination=" + lat2 + "," + lon2 + "&units=metric&mode=driving&alternatives=true&key=" + PreferenceUtils.getGoogleAPIKey2(context)));
                        urlConnection = (HttpURLConnection) url.openConnection();
                        urlConnection.setRequestMethod("POST");
                         bufferedInputStream = new BufferedInputStream(urlConnection.getInputStream());
                        response[0] = iStreamToString(bufferedInputStream);
                         jsonObject = new JSONObject(response[0]);
                         reqstatus = jsonObject.getString("status");
                        
                    } 


                    // Because alternatives=true, several routes may come back; only routes[0] is
                    // used. Its legs[0].distance.value is an integer count of meters, read here as
                    // a string.
                    JSONArray routes = jsonObject.getJSONArray("routes");
                    JSONObject routes1 = routes.getJSONObject(0);
                    JSONArray legs = routes1.getJSONArray("legs");
                    JSONObject legs1 = legs.getJSONObject(0);
                    JSONObject duration = legs1.getJSONObject("distance");

                    distance[0] = duration.getString("value");


                    Log.v("Distsnce", "Distance>>" + distance[0]);


                } catch (ProtocolException e) {
                    e.printStackTrace();
                    distance[0] = String.valueOf(calculatedistance(new LatLng(lat1, lon1), new LatLng(lat2, lon2)));

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    distance[0] = String.valueOf(calculatedistance(new LatLng(lat1, lon1), new LatLng(lat2, lon2)));

                } catch (IOException e) {
                    e.printStackTrace();
                    distance[0] = String.valueOf(calculatedistance(new LatLng(lat1, lon1), new LatLng(lat2, lon2)));

                } catch (JSONException e) {
                    e.printStackTrace();
                    distance[0] = String.valueOf(calculatedistance(new LatLng(lat1, lon1), new LatLng(lat2, lon2)));

                } finally {
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                }

            }
        });
        newthread.start();

        try {
            // Waiting here makes the method synchronous. An interrupt during the wait substitutes
            // the straight-line distance.
            newthread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
            distance[0] = String.valueOf(calculatedistance(new LatLng(lat1, lon1), new LatLng(lat2, lon2)));
        }

        return distance[0];
    }

    /**
     * Shows "End Route" only when a meeting id is both present and non-null in the started-route
     * preference, matching the condition OnRouteButtonClick uses to choose the end path.
     */
    @Override
    public void getTheButtonText(Context context, ButtonTextLodeLisner buttonTextLodeLisner) {
        if (PreferenceUtils.isMeetingIdPresentInTheStartRoutePreference(context)) {

            if (PreferenceUtils.getMeetingIdFromStartRoutePreference(context) != null) {
                buttonTextLodeLisner.OnButtontextLodeSuccess("End Route");
            } else {
                buttonTextLodeLisner.OnButtontextLodeSuccess("Start Route");

            }
        } else {
            buttonTextLodeLisner.OnButtontextLodeSuccess("Start Route");

        }
    }

    /**
     * Joins all lines without separators, which is enough for JSON. The reader is closed only when
     * reading succeeds; an IOException returns whatever was read so far.
     */
    public String iStreamToString(InputStream is) {
        BufferedReader br = new BufferedReader(new InputStreamReader(is), 4096);
        StringBuilder sb = new StringBuilder();
        String line;
        try {
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Performs a GET with 60-second connect and read timeouts. Only HTTP 200 yields a body; any
     * other status or exception returns "". Lines are concatenated without newlines.
     */
    public String makeserverConnection(String url) {
        String str = "";
        HttpURLConnection conn = null;
        BufferedReader br = null;
        try {
            URL obj = new URL(ServerOrigin.apply(url));
            conn = (HttpURLConnection) obj.openConnection();
            conn.setReadTimeout(60000);
            conn.setConnectTimeout(60000);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");
            conn.setDoOutput(false);
            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                String line;
                br = new BufferedReader(new InputStreamReader(
                        conn.getInputStream()));

                while ((line = br.readLine()) != null) {
                    str += line;
                }

            } else {
                str = "";
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }

        return str;
    }

    /**
     * Stops pending work when the presenter stops. A cancelled AsyncTask skips onPostExecute, so
     * nothing is posted. A cancelled Retrofit call still reaches onFailure, which ignores it.
     */
    @Override
    public void onStopMvpIntractor() {
        // Only a running task is cancelled. A cancelled task skips onPostExecute, so no route post
        // starts after the stop.
        if (asyncTaskToGetTheAddress != null) {
            if (asyncTaskToGetTheAddress.getStatus() == AsyncTask.Status.RUNNING) {
                asyncTaskToGetTheAddress.cancel(true);
            }
        }
        // Both calls are cancelled whenever they exist. The onFailure handlers check isCanceled
        // and return early, so a stopped presenter gets no listener callback from them.
        if (CallpostUserCoordinatesToServerInActivityForStarted != null) {
            CallpostUserCoordinatesToServerInActivityForStarted.cancel();

        }
        if (CallpostUserCoordinatesToServerInActivityForEnded != null) {

            CallpostUserCoordinatesToServerInActivityForEnded.cancel();
        }
    }
}
