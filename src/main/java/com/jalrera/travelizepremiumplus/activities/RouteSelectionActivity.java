/*
 * Shows a map of driving routes from the last submitted address, kept in preferences, to the
 * device's current location, and returns the chosen route's distance to the calling activity. Once
 * the map is ready (and again on each resume), a location client is connected, location settings
 * are checked, and location updates begin. Each fix starts a chain of background tasks: reverse
 * geocoding, then a Directions request with alternatives, then parsing, then drawing and camera
 * fitting. The tasks share state through activity fields: the two endpoints, the parsed routes
 * with their distances and summaries, and the API key in use. When the reply is empty or cannot be
 * parsed with the first preference key, the failure is reported and the whole chain is retried
 * with the second key. Tapping a grey route re-selects it, and the button hands back the formatted
 * distance.
 */
package com.jalrera.travelizepremiumplus.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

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
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.JointType;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.jalrera.travelizepremiumplus.R;
import com.jalrera.travelizepremiumplus.basicactivities.SupportActivity;
import com.jalrera.travelizepremiumplus.model.DirectionsJSONParser;
import com.jalrera.travelizepremiumplus.model.LastSubmitedModel;
import com.jalrera.travelizepremiumplus.mvp.presentor.DirectionPresentor;
import com.jalrera.travelizepremiumplus.retrofitapi.ServerOrigin;
import com.jalrera.travelizepremiumplus.utils.CommonExceptionHandler;
import com.jalrera.travelizepremiumplus.utils.CommonFunc;
import com.jalrera.travelizepremiumplus.utils.NetworkUtils;
import com.jalrera.travelizepremiumplus.utils.PermissionUtils;
import com.jalrera.travelizepremiumplus.utils.PreferenceUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own map-ready callback, button click listener and polyline click listener, so all
 * three events are handled by methods of this activity.
 */
public class RouteSelectionActivity extends SupportActivity implements OnMapReadyCallback,View.OnClickListener,GoogleMap.OnPolylineClickListener  {

    /**
     * Null until onMapReady; onResume reconnects only when this is set, so the first connection
     * comes from onMapReady.
     */
    private GoogleMap mMap;

    /**
     * Doubles as a busy flag: connectToGoogleApiClient starts a new lookup only while this is
     * null, and dismissProgressDialog sets it back to null.
     */
    private Dialog dialog=null;

    /**
     * latLngMyLocTemp is the latest device fix and serves as the route destination;
     * latLngClientLocTemp is parsed from the saved last-submitted coordinates and serves as the
     * route origin.
     */
    private LatLng latLngMyLocTemp=null,latLngClientLocTemp=null;
    /**
     * Replaced by the first formatted_address of a geocode reply; keeps "NA" when the reply has no
     * results or an empty address.
     */
    private String myLocationAddress="NA";
    /**
     * Markers added by Plot: markerMyLoc marks the saved start and markerClientLoc marks the
     * current-location destination.
     */
    private Marker markerMyLoc=null,markerClientLoc=null;
    private String tempDistanceAndTimeStorage="";
    /**
     * Rewritten for every delivered location from that location's mock-provider flag.
     */
    private boolean isMockLocEnabled=false;

    private DirectionPresentor directionPresentor=null;

    /**
     * One inner list per route, each point a map with "lat" and "lng" as strings; a route's
     * position here is also its key in distances and routeSummaries and its polyline tag.
     */
    public List<List<HashMap<String, String>>> routes = null;
    /**
     * Route lengths keyed by route index; Plot multiplies them by 0.001 and labels the result Km,
     * so they are in metres.
     */
    public HashMap<Integer, Long> distances = null;
    public HashMap<Integer, String>  routeSummaries = null;

    /**
     * Kept so ParserTask can restart the geocode-and-directions chain with the second key for the
     * same position.
     */
    public Location lastLocation=null;
    /**
     * Key used by the current request chain; ParserTask compares it with key 1 and key 2 to decide
     * between a retry and an error dialog.
     */
    public String currentApiKey="";

    /**
     * Formatted text such as "12.34 Km", set by Plot and returned as the "Distance" extra; null
     * until a route has been plotted.
     */
    public String distance;

    private String LastLat=null;
    private String LastLng=null;
    private String LastLoc=null;

    private GoogleApiClient googleApiClient=null;
    private LocationRequest locationRequest=null;
    private FusedLocationProviderClient mFusedLocationClient=null;

    /**
     * Held so decodeAddress can skip a new geocode lookup while the previous one is still running.
     */
    private AsyncTaskToGetTheAddress asyncTaskToGetTheAddress=null;

    /**
     * Builds the screen inside the base activity's content area and asks for the map
     * asynchronously. The saved coordinates must be numeric strings, because Double.parseDouble
     * throws on null or non-numeric text.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout contentFrameLayout = (RelativeLayout) findViewById(R.id.content_support);

        getLayoutInflater().inflate(R.layout.activity_route_selection, contentFrameLayout);

        findViewById(R.id.activity_routeselection_button_id).setOnClickListener(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Test");

        // The toolbar's navigation icon behaves like the back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.activity_routeselection_maps_id);
        // onMapReady is called later, and it starts the location flow.
        mapFragment.getMapAsync(RouteSelectionActivity.this);

        LastSubmitedModel lastSubmitedModel = PreferenceUtils.getThelastSubmitedAddress(RouteSelectionActivity.this);
        LastLoc = lastSubmitedModel.getLastSubmitedAddress();
        LastLat = lastSubmitedModel.getLastSubmitedAddressLat();
        LastLng = lastSubmitedModel.getLastSubmitedAddressLng();


        latLngClientLocTemp = new LatLng(Double.parseDouble(LastLat), Double.parseDouble(LastLng));
    }

    @Override
    public void onResume() {
        super.onResume();

        // The start (last place) is read again on every resume, so a change saved while this
        // screen was paused is used by the next route request.
        LastSubmitedModel lastSubmitedModel = PreferenceUtils.getThelastSubmitedAddress(RouteSelectionActivity.this);
        LastLoc = lastSubmitedModel.getLastSubmitedAddress();
        LastLat = lastSubmitedModel.getLastSubmitedAddressLat();
        LastLng = lastSubmitedModel.getLastSubmitedAddressLng();
        latLngClientLocTemp = new LatLng(Double.parseDouble(LastLat), Double.parseDouble(LastLng));

        // Only after the map exists; on the first start onMapReady makes this call itself. A
        // resume while the progress dialog is still up does not start a second client, because
        // connectToGoogleApiClient requires dialog to be null.
        if (mMap!=null){
            connectToGoogleApiClient();
        }
    }

    /**
     * Checks the device's location settings against a default request and branches on the outcome.
     * On success it needs both location permission and a connection before it starts updates, and
     * otherwise it asks for whichever is missing. Settings errors either open the GPS settings or
     * show an error dialog.
     */
    private void checkForLocationSettings(){
        // Stored in the field because getLastLocation passes this same request to
        // requestLocationUpdates, so this method must run first.
        locationRequest=new LocationRequest();
        LocationSettingsRequest.Builder builder=new LocationSettingsRequest
                .Builder().addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);

        Task<LocationSettingsResponse> task = LocationServices.getSettingsClient(this).checkLocationSettings(builder.build());
        task.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {

            @Override
            public void onComplete(@NonNull Task<LocationSettingsResponse> task) {
                try {
                    // getResult(ApiException.class) rethrows the task's ApiException, which moves
                    // settings failures into the catch below.
                    LocationSettingsResponse response = task.getResult(ApiException.class);

                    if (PermissionUtils.checkLoactionPermission(RouteSelectionActivity.this)
                            && NetworkUtils.isConnected(RouteSelectionActivity.this)){
                        getLastLocation();
                    }else {
                        dismissProgressDialog();
                        // Permission is checked first, so when both permission and network are
                        // missing only the permission dialog appears.
                        if (!PermissionUtils.checkLoactionPermission(RouteSelectionActivity.this)){
                            PermissionUtils.openPermissionDialog(RouteSelectionActivity.this, "Please grant location permission");
                        }else {
                            NetworkUtils.checkInternetAndOpenDialog(
                                    RouteSelectionActivity.this,RouteSelectionActivity.this,
                                    findViewById(R.id.activity_direction_content));
                        }
                    }
                } catch (ApiException exception) {
                    dismissProgressDialog();
                    // For any other status code, the progress dialog is dismissed and nothing else
                    // happens.
                    switch (exception.getStatusCode()){
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                NetworkUtils.openGpsSettings(RouteSelectionActivity.this);
                            } catch (ClassCastException e) {
                                CommonFunc.commonDialog(RouteSelectionActivity.this,getString(R.string.alert),
                                        getString(R.string.justErrorCode)+" 39",
                                        false,RouteSelectionActivity.this,findViewById(R.id.activity_direction_content));
                            }
                            break;

                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            CommonFunc.commonDialog(RouteSelectionActivity.this,"GPS not working",
                                    getString(R.string.justErrorCode)+" 40",
                                    false,RouteSelectionActivity.this,findViewById(R.id.activity_direction_content));
                            break;
                    }
                }
            }
        });
    }

    /**
     * Subscribes to continuing location updates with a null looper, so callbacks run on the
     * calling thread's looper. Updates keep arriving until onStop calls stopLocationUpdates, and
     * each one restarts the route chain.
     */
    @SuppressLint("MissingPermission")
    private void getLastLocation() {
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        mFusedLocationClient.requestLocationUpdates(locationRequest,
                locationCallback, null);
    }

    /**
     * Every location in a batch overwrites the shared position fields and calls decodeAddress.
     * decodeAddress drops calls while a geocode task runs, so later fixes in the same batch
     * usually start nothing.
     */
    private LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            for (Location location : locationResult.getLocations()) {

                // isFromMockProvider() exists from API 18 on
                if (Build.VERSION.SDK_INT>=18) {
                    isMockLocEnabled = location.isFromMockProvider();
                }else {
                    isMockLocEnabled = false;
                }
                latLngMyLocTemp=new LatLng(location.getLatitude(),location.getLongitude());
                lastLocation=location;

                // Passes key 1; decodeAddress falls back to the same key from preferences if this
                // is empty.
                decodeAddress(lastLocation,PreferenceUtils.getGoogleAPIKey1(RouteSelectionActivity.this));
            }
        }
    };

    /**
     * Starts a lookup only when three checks pass: the network is connected (a dialog opens
     * otherwise), Play services are available, and no progress dialog is active.
     */
    private void connectToGoogleApiClient(){
        if (NetworkUtils.checkInternetAndOpenDialog(RouteSelectionActivity.this, RouteSelectionActivity.this,
                findViewById(R.id.activity_direction_content))) {
            if (CommonFunc.isGooglePlayServicesAvailable(RouteSelectionActivity.this)) {
                if (dialog==null){
                    showProgressDialog();
                    connectGoogleApiClient();
                }
            }
        }
    }

    /**
     * Connects a location client; a successful connection goes on to the settings check. On
     * failure it shows a toast, drops the client and dismisses the dialog, so a later resume can
     * try again.
     */
    private void connectGoogleApiClient() {
        googleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(@Nullable Bundle bundle) {
                        checkForLocationSettings();
                    }

                    @Override
                    public void onConnectionSuspended(int i) {
                    }
                })
                .addOnConnectionFailedListener( new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                        Toast.makeText(RouteSelectionActivity.this,
                                "Google play service not responding... please refresh your mobile", Toast.LENGTH_LONG).show();
                        googleApiClient = null;

                        dismissProgressDialog();
                    }
                }).build();

        googleApiClient.connect();
    }

    /**
     * Turns on map controls and gestures, starts the location flow, and registers for polyline
     * taps. Routes arrive asynchronously, so the listener is in place before any polyline exists.
     */
    @Override
    public void onMapReady(final GoogleMap googleMap){
        mMap = googleMap;
        mMap.getUiSettings().setMyLocationButtonEnabled(true);
        mMap.getUiSettings().setCompassEnabled(true);
        mMap.getUiSettings().setRotateGesturesEnabled(true);
        mMap.getUiSettings().setTiltGesturesEnabled(true);
        mMap.setBuildingsEnabled(true);

        connectToGoogleApiClient();
        mMap.setOnPolylineClickListener(this);
    }

    @Override
    public void onPolylineClick(Polyline polyline) {
        // Plot tags each polyline with its Integer route index, and toString plus parseInt turns
        // the tag back into that index. Tapping a grey route therefore redraws the map with that
        // route selected.
        int index = Integer.parseInt(polyline.getTag().toString());
        Plot(index);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.activity_routeselection_button_id){
            setTheResForDistance();
        }
    }

    /**
     * Returns RESULT_OK with the "Distance" extra and closes the screen; if no route was plotted
     * yet, the extra is null.
     */
    private void setTheResForDistance() {
        Intent intent = new Intent();
        intent.putExtra("Distance",distance);

        setResult(Activity.RESULT_OK,intent);
        finish();
    }

    /**
     * Builds a Directions request URL. For example, origin (12.5, 77.6), destination (12.9, 77.7)
     * and key "K" give
     * ...directions/json?origin=12.5,77.6&destination=12.9,77.7&sensor=false&units=metric&mode=driving&alternatives=true&key=K.
     * ApiKey must not be null, since its length is read.
     */
    public String getDirectionsUrl(LatLng origin,LatLng dest,String ApiKey){

        // Origin of route
        String str_origin = "origin="+origin.latitude+","+origin.longitude;

        // Destination of route
        String str_dest = "destination="+dest.latitude+","+dest.longitude;

        // Sensor enabled
        String sensor = "sensor=false";

        String units="units=metric";

        String mode="mode=driving";

        // Asks for more than one route, which is what gives the user a choice to tap between.
        String alternatives="alternatives=true";

        // Building the parameters to the web service
        String parameters = str_origin+"&"+str_dest+"&"+sensor+"&"+units+"&"+mode+"&"+alternatives;

        String key;

        // An empty key falls back to key 1 from preferences.
        if (ApiKey.length()==0) {
            key="&key="+PreferenceUtils.getGoogleAPIKey1(RouteSelectionActivity.this);
        } else {
            key="&key="+ApiKey;
        }

        // Building the url to the web service
        String url = "https://maps.googleapis.com/maps/api/directions/json?" + parameters + key;

        return url;
    }

    /**
     * Performs a blocking GET with 60-second connect and read timeouts, so it must run off the
     * main thread. The body is read line by line and joined without line breaks. A non-200 status
     * or any exception gives "", and ParserTask then fails to parse it and takes its null-result
     * branch.
     */
    public String makeserverConnection(String inputUrl){
        String outputConnection="";
        HttpURLConnection connection=null;

        try{
            // The URL is first passed through ServerOrigin.apply before it is opened.
            URL url=new URL(ServerOrigin.apply(inputUrl));

            connection=(HttpURLConnection)url.openConnection();
            connection.setReadTimeout(60000);
            connection.setConnectTimeout(60000);
            connection.setRequestMethod("GET");
            connection.setDoInput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setDoOutput(false);

            if (connection.getResponseCode()==HttpURLConnection.HTTP_OK){

                BufferedReader br = new BufferedReader(new InputStreamReader(
                        (connection.getInputStream())));

                try {
                    String output;
                    while ((output = br.readLine()) != null) {
                        outputConnection=outputConnection+output;
                    }
                } finally {
                    br.close();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (connection!=null) {
                // The connection is released whether the read succeeded or not.
                connection.disconnect();
            }
        }

        return outputConnection;
    }

    /**
     * Records in currentApiKey the key that the following directions request will use, with key 1
     * as the fallback for an empty argument. It then starts the geocode task for the given
     * position.
     */
    private void decodeAddress(Location lastLocation, String ApiKey) {

        if (ApiKey.length() == 0) {
            currentApiKey = PreferenceUtils.getGoogleAPIKey1(RouteSelectionActivity.this);
        } else {
            currentApiKey = ApiKey;
        }

        String url = "https://maps.googleapis.com/maps/api/geocode/json?latlng=" + lastLocation.getLatitude()
                + "," + lastLocation.getLongitude() + "&key=" + ApiKey;

        // Only one geocode task runs at a time. A PENDING or FINISHED task is replaced, but a
        // RUNNING one causes this request to be dropped. The check covers the geocode task only,
        // so a fix that arrives while directions are downloading or parsing can start a parallel
        // chain.
        if (asyncTaskToGetTheAddress!=null){
            if (asyncTaskToGetTheAddress.getStatus()!= AsyncTask.Status.RUNNING){
                asyncTaskToGetTheAddress = new AsyncTaskToGetTheAddress();
                asyncTaskToGetTheAddress.execute(url);
            }
        }else {
            asyncTaskToGetTheAddress = new AsyncTaskToGetTheAddress();
            asyncTaskToGetTheAddress.execute(url);
        }
    }

    @SneakyThrows
    private String convertStreamToString(InputStream is){
        String outPutString="";
        try{
            BufferedReader br=new BufferedReader(new InputStreamReader(is));
            StringBuffer stringBuffer=new StringBuffer();

            String singleOutput;
            while ((singleOutput=br.readLine())!=null){
                stringBuffer.append(singleOutput);
            }

            outPutString=stringBuffer.toString();
        }catch (Exception e){
            throw e;
        }finally {
            try {
                is.close();
            }catch (Exception e){
                throw e;
            }
        }
        return outPutString;
    }

    /**
     * Replaces whatever is in the activity_direction_content container with the fragment.
     * Arguments are set only for a non-null bundle, and the transaction is added to the back stack
     * under the tag when requested. commit schedules the change rather than applying it at once.
     */
    public void attachFragment(Fragment fragment, boolean addToBackStack,String tag, Bundle bundle){
        if (bundle != null)
            fragment.setArguments(bundle);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.activity_direction_content, fragment, tag);

        if (addToBackStack)
            transaction.addToBackStack(tag);

        transaction.commit();
    }


    /**
     * Raw AsyncTask that fetches the reverse-geocode JSON in the background and then, on the main
     * thread, starts the directions download. The private constructor leaves creation to this
     * activity.
     */
    public class AsyncTaskToGetTheAddress extends AsyncTask{

        private AsyncTaskToGetTheAddress() {}

        @Override
        public Object doInBackground(Object[] objects) {
            String outPutString = CommonFunc.makeserverConnectionComm((String) objects[0]);
            return outPutString;
        }

        @Override
        public void onPostExecute(Object output) {
            String inputUrl=(String)output;

            // The directions request starts below whether or not the address could be parsed; a
            // JSON error only leaves myLocationAddress unchanged.
            if (inputUrl!=null) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(inputUrl);

                    JSONArray array = jsonObject.getJSONArray("results");

                    if (array.length() > 0) {
                        JSONObject object = array.getJSONObject(0);

                        String formatedaddress = object.getString("formatted_address");

                        if (formatedaddress != null) {
                            if (!formatedaddress.isEmpty()) {
                                myLocationAddress = formatedaddress;
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The saved place is the origin and the current fix is the destination, and the key is
            // the one decodeAddress chose.
            String url = getDirectionsUrl(latLngClientLocTemp, latLngMyLocTemp, currentApiKey);

            DownloadTask downloadTask = new DownloadTask();
            downloadTask.execute(url);
        }
    }

    /**
     * Downloads the Directions JSON in the background and passes the text, possibly empty, to a
     * new ParserTask on the main thread.
     */
    public class DownloadTask extends AsyncTask<String, Void, String> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... url) {

            String data = "";

            try{
                // makeserverConnection already catches its own exceptions and returns "", so
                // failures usually reach ParserTask as empty text rather than landing in this
                // catch.
                data = makeserverConnection(url[0]);
            }catch(Exception e){
                Log.d("Background Task",e.toString());

                Toast.makeText(RouteSelectionActivity.this, "Network error... check internet", Toast.LENGTH_LONG).show();
            }
            return data;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            ParserTask parserTask = new ParserTask();

            parserTask.execute(result);
        }
    }

    /**
     * Parses the Directions JSON in the background and publishes the routes, distances and
     * summaries to the activity fields together on the main thread. Those three fields therefore
     * always describe the same reply.
     */
    public class ParserTask extends AsyncTask<String, Integer, List<List<HashMap<String, String>>>> {

        private HashMap<Integer, Long> parsedDistances = null;
        private HashMap<Integer, String> parsedSummaries = null;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public List<List<HashMap<String, String>>> doInBackground(String... jsonData) {

            List<List<HashMap<String, String>>> parsedRoutes = null;
            try{
                JSONObject jObject = new JSONObject(jsonData[0]);
                DirectionsJSONParser parser = new DirectionsJSONParser();

                parsedRoutes = parser.parse(jObject);
                // The parser's distance and routeSummary maps are read right after parse and kept
                // in this task until onPostExecute.
                parsedDistances=parser.distance;
                parsedSummaries=parser.routeSummary;
            }catch(Exception e){
                e.printStackTrace();
            }
            // This returns a local. If parsing fails, for example on the empty string
            // makeserverConnection returns after an error, null is returned.
            return parsedRoutes;
        }

        @Override
        public void onPostExecute(List<List<HashMap<String, String>>> result) {
            // The map is cleared before either drawing new routes or showing an error, so stale
            // routes never stay next to an error dialog.
            dismissProgressDialog();
            mMap.clear();
            if (result != null) {
                if (!result.isEmpty()) {
                    routes = result;
                    distances = parsedDistances;
                    routeSummaries = parsedSummaries;
                    // Plot(0) selects the first route and returns its points; PostioinCamara then
                    // fits the camera to them.
                    PostioinCamara postioinCamara = new PostioinCamara();
                    postioinCamara.execute(new List[]{Plot(0)});
                    return;
                }

                // This branch handles a reply that parsed but contained no routes, and the else
                // below handles a parse failure. In both, key 1 is reported and retried as key 2,
                // while a failure on key 2 is reported and shown. For example, with key 1 "A" and
                // key 2 "B": an empty reply under "A" reports "GoogleAPIKey1", sets currentApiKey
                // to "B" and reruns the chain, and a second empty reply reports "GoogleAPIKey2"
                // and shows code 122-a. Any other key shows 122-b without a report.
                if (!currentApiKey.equals(PreferenceUtils.getGoogleAPIKey1(RouteSelectionActivity.this))) {

                    if (currentApiKey.equals(PreferenceUtils.getGoogleAPIKey2(RouteSelectionActivity.this))) {
                        new CommonExceptionHandler(RouteSelectionActivity.this,
                                PreferenceUtils.getUserIdFromThePreference(RouteSelectionActivity.this),
                                "GoogleAPIKey2", " ",
                                PreferenceUtils.getGoogleAPIKey2(RouteSelectionActivity.this))
                                .saveExceptionToServer();

                        CommonFunc.commonDialog(RouteSelectionActivity.this,
                                getString(R.string.alert),
                                getString(R.string.justErrorCode) + " 122-a",
                                false,
                                RouteSelectionActivity.this,
                                findViewById(R.id.activity_direction_content));
                    } else {
                        CommonFunc.commonDialog(RouteSelectionActivity.this,
                                getString(R.string.alert),
                                getString(R.string.justErrorCode) + " 122-b",
                                false,
                                RouteSelectionActivity.this,
                                findViewById(R.id.activity_direction_content));
                    }
                } else {
                    new CommonExceptionHandler(RouteSelectionActivity.this,
                            PreferenceUtils.getUserIdFromThePreference(RouteSelectionActivity.this),
                            "GoogleAPIKey1", " ",
                            PreferenceUtils.getGoogleAPIKey1(RouteSelectionActivity.this))
                            .saveExceptionToServer();
                    currentApiKey = PreferenceUtils.getGoogleAPIKey2(RouteSelectionActivity.this);
                    // Restarts from the geocode step for the same stored position, so the
                    // directions request is rebuilt with key 2.
                    decodeAddress(lastLocation, currentApiKey);
                }
            } else {
                // Same key fallback as above for a reply that could not be parsed at all; the
                // reports use "null" instead of " " as their second argument, and the dialogs show
                // the 121 codes.
                if (!currentApiKey.equals(PreferenceUtils.getGoogleAPIKey1(RouteSelectionActivity.this))) {

                    if (currentApiKey.equals(PreferenceUtils.getGoogleAPIKey2(RouteSelectionActivity.this))) {
                        new CommonExceptionHandler(RouteSelectionActivity.this,
                                PreferenceUtils.getUserIdFromThePreference(RouteSelectionActivity.this),
                                "GoogleAPIKey2", "null",
                                PreferenceUtils.getGoogleAPIKey2(RouteSelectionActivity.this))
                                .saveExceptionToServer();

                        CommonFunc.commonDialog(RouteSelectionActivity.this,
                                getString(R.string.alert),
                                getString(R.string.justErrorCode) + " 121-a",
                                false,
                                RouteSelectionActivity.this,
                                findViewById(R.id.activity_direction_content));
                    } else {
                        CommonFunc.commonDialog(RouteSelectionActivity.this,
                                getString(R.string.alert),
                                getString(R.string.justErrorCode) + " 121-b",
                                false,
                                RouteSelectionActivity.this,
                                findViewById(R.id.activity_direction_content));
                    }
                } else {
                    new CommonExceptionHandler(RouteSelectionActivity.this,
                            PreferenceUtils.getUserIdFromThePreference(RouteSelectionActivity.this),
                            "GoogleAPIKey1", "null",
                            PreferenceUtils.getGoogleAPIKey1(RouteSelectionActivity.this))
                            .saveExceptionToServer();
                    currentApiKey = PreferenceUtils.getGoogleAPIKey2(RouteSelectionActivity.this);
                    decodeAddress(lastLocation, currentApiKey);
                }
            }
        }
    }

    /**
     * Redraws every route for the selected index: the others grey and 7 wide, the chosen one blue
     * and 10 wide, each tagged with its index. It then updates the distance field and summary text
     * and re-adds the start and destination markers. It returns the chosen route's points for
     * camera fitting.
     */
    public List<LatLng> Plot(int index) {

        mMap.clear();
        // distances must hold a value for index, or unboxing throws. For example, 12340 m becomes
        // 12.34 and then "12.34 Km". String.format uses the default locale, so some locales show a
        // decimal comma.
        distance = String.format("%.2f", distances.get(index) * 0.001) + " Km";
        // Drawing all the other routes in grey
        for (int i = 0; i < routes.size(); i++) {
            if (i == index) {
                continue;
            }
            // Fetching i-th route
            List<HashMap<String, String>> path = routes.get(i);
            // Fetching all the points in i-th route
            List<LatLng> points = new ArrayList<>();
            // Clickable lines are needed for onPolylineClick to fire.
            PolylineOptions lineOptions = new PolylineOptions().clickable(true);
            for (int j = 0; j < path.size(); j++) {
                HashMap<String, String> point = path.get(j);

                // Every point map must carry "lat" and "lng" as parseable numbers.
                double lat = Double.parseDouble(point.get("lat"));
                double lng = Double.parseDouble(point.get("lng"));
                LatLng position = new LatLng(lat, lng);
                points.add(position);
            }
            lineOptions.addAll(points);
            lineOptions.width(7);
            lineOptions.color(Color.parseColor("#A9A9A9"));
            lineOptions.jointType(JointType.ROUND);
            // The tag i is how onPolylineClick maps a tapped line back to its route.
            mMap.addPolyline(lineOptions).setTag(i);
            List<LatLng> points2d = lineOptions.getPoints();
        }

        // Drawing the selected route in blue
        List<PolylineOptions> temp=new ArrayList<>();
        List<HashMap<String, String>> path = routes.get(index);
        // Fetching all the points in the selected route
        List<LatLng> points = new ArrayList<>();
        PolylineOptions lineOptions = new PolylineOptions().clickable(true);
        for (int j = 0; j < path.size(); j++) {
            HashMap<String, String> point = path.get(j);

            double lat = Double.parseDouble(point.get("lat"));
            double lng = Double.parseDouble(point.get("lng"));
            LatLng position = new LatLng(lat, lng);
            points.add(position);
        }
        lineOptions.addAll(points);
        lineOptions.width(10);
        lineOptions.color(Color.parseColor("#1E90FF"));
        lineOptions.jointType(JointType.ROUND);
        temp.add(lineOptions);
        mMap.addPolyline(lineOptions).setTag(index);
        List<LatLng> points2d = lineOptions.getPoints();
        ((TextView) findViewById(R.id.route_summary_txt)).setText(distance + " - " + routeSummaries.get(index));
        tempDistanceAndTimeStorage = "Distance : " + distance;
        Log.d("DistanceAndTimeStorage", tempDistanceAndTimeStorage);
        // mMap.clear() above has already removed earlier markers from the map, so new markers are
        // added here: a green start at the saved place and a red destination at the current fix.
        if (markerMyLoc == null) {
            markerMyLoc = mMap.addMarker(new MarkerOptions()
                    .position(latLngClientLocTemp)
                    .draggable(true)
                    .title("Starting Point")
                    .icon(BitmapDescriptorFactory.defaultMarker
                            (BitmapDescriptorFactory.HUE_GREEN)));
        } else {
            if (markerClientLoc.isVisible()) {
                markerClientLoc.remove();
            }
            markerClientLoc = null;
            markerMyLoc = mMap.addMarker(new MarkerOptions()
                    .position(latLngClientLocTemp)
                    .draggable(true)
                    .title("Starting Point")
                    .icon(BitmapDescriptorFactory.defaultMarker
                            (BitmapDescriptorFactory.HUE_GREEN)));
            markerMyLoc.setPosition(latLngClientLocTemp);
        }

        if (markerClientLoc == null) {
            markerClientLoc = mMap.addMarker(new MarkerOptions()
                    .position(latLngMyLocTemp)
                    .draggable(true)
                    .title("Destination")
                    .icon(BitmapDescriptorFactory.defaultMarker
                            (BitmapDescriptorFactory.HUE_RED)));

            // Opens the destination's info window so its title shows without a tap.
            markerClientLoc.showInfoWindow();
        } else {
            if (markerClientLoc.isVisible()) {
                markerClientLoc.remove();
            }
            markerClientLoc = null;
            markerClientLoc = mMap.addMarker(new MarkerOptions()
                    .position(latLngMyLocTemp)
                    .draggable(true)
                    .title("Destination")
                    .icon(BitmapDescriptorFactory.defaultMarker
                            (BitmapDescriptorFactory.HUE_RED)));

            markerClientLoc.setPosition(latLngMyLocTemp);
        }
        // onPolylineClick ignores this return value; ParserTask passes it to PostioinCamara.
        return points2d;
    }

    /**
     * Computes the bounding box of a route's points in the background, then fits the camera to it
     * with 50 px padding and limits the camera target to that box. For example, points
     * (12.5,77.6), (12.9,77.7) and (12.7,77.5) give a NE corner of (12.9,77.7) and a SW corner of
     * (12.5,77.5).
     */
    public class PostioinCamara extends AsyncTask {
        public Double maxLat = null;
        public Double minLat = null;
        public Double minLng = null;
        public Double maxLng = null;

        private PostioinCamara() {}

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Object doInBackground(Object[] objects) {
            // The single argument is the point list returned by Plot. An empty list leaves all
            // four bounds null, and unboxing them in onPostExecute would throw.
            for (LatLng latLng : ((List<LatLng>[]) objects)[0]) {
                // Each bound starts from the first point and then widens with every later point.
                maxLat = maxLat != null ? Math.max(latLng.latitude, maxLat) : latLng.latitude;
                minLat = minLat != null ? Math.min(latLng.latitude, minLat) : latLng.latitude;
                maxLng = maxLng != null ? Math.max(latLng.longitude, maxLng) : latLng.longitude;
                minLng = minLng != null ? Math.min(latLng.longitude, minLng) : latLng.longitude;
            }
            return true;
        }

        @Override
        public void onPostExecute(Object o) {
            super.onPostExecute(o);
            dismissProgressDialog();

            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            builder.include(new LatLng(maxLat, maxLng));//NE
            builder.include(new LatLng(minLat, minLng));//SW
            LatLngBounds latLngBounds = builder.build();

            mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 50));
            mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 50));
            // The camera target stays within this route's box until something changes it;
            // selecting another route by tapping does not reset it.
            mMap.setLatLngBoundsForCameraTarget(latLngBounds);
        }
    }

    /**
     * Stops location updates and disconnects the client, stops the presenter if one is set, and
     * dismisses the dialog. Clearing the dialog lets the next onResume pass
     * connectToGoogleApiClient's check and start a fresh lookup.
     */
    @Override
    public void onStop() {
        super.onStop();

        stopLocationUpdates();

        if (directionPresentor!=null){
            directionPresentor.onStopMvpPresentor();
        }

        dismissProgressDialog();
    }

    /**
     * Removes the callback only if updates were requested, and disconnects the client only while
     * it is connected.
     */
    private void stopLocationUpdates() {
        if (mFusedLocationClient != null) {
            mFusedLocationClient.removeLocationUpdates(locationCallback);
        }

        if (googleApiClient!=null && googleApiClient.isConnected()){
            googleApiClient.disconnect();
        }
    }

    /**
     * Creates the non-cancelable loading dialog with a transparent window background on first use,
     * and shows it only if it is not already showing.
     */
    public void showProgressDialog() {
        if (dialog == null) {
            dialog = new Dialog(RouteSelectionActivity.this);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.loaging_layout);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Setting the field back to null also re-arms connectToGoogleApiClient. ParserTask calls this
     * before it draws, so after a route appears the next resume starts a new lookup.
     */
    public void dismissProgressDialog() {
        if (dialog!=null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog=null;
        }
    }
}
