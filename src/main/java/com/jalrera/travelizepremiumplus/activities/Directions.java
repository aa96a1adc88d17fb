/*
 * Draws a driving route on a map from the device's current position to the client location of the
 * meeting passed in the launching intent, and lets the user start or end that route. When the map
 * is ready, a Play services client connects, location settings and permission are checked, and
 * fused location updates are requested. Each non-mock fix then runs a chain of background tasks:
 * reverse geocoding, directions download, JSON parsing and bounds calculation, which ends with the
 * polyline, markers and camera being drawn. Fields such as latLngMyLocTemp, latLngClientLocTemp,
 * currentLocation and apiKey carry state between these steps. If the directions result is empty or
 * null while the first stored key is in use, the chain restarts with the second key. Route button
 * clicks go to a DirectionPresentor, whose callbacks open the next screen or show error dialogs.
 */
package com.jalrera.travelizepremiumplus.activities;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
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
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.jalrera.travelizepremiumplus.R;
import com.jalrera.travelizepremiumplus.basicactivities.SupportActivity;
import com.jalrera.travelizepremiumplus.model.MeetingModel;
import com.jalrera.travelizepremiumplus.mvp.presentor.DirectionPresentor;
import com.jalrera.travelizepremiumplus.mvp.presentorimp.DirectionPresentorImp;
import com.jalrera.travelizepremiumplus.mvp.views.DirectionView;
import com.jalrera.travelizepremiumplus.retrofitapi.ServerOrigin;
import com.jalrera.travelizepremiumplus.utils.CommonExceptionHandler;
import com.jalrera.travelizepremiumplus.utils.CommonFunc;
import com.jalrera.travelizepremiumplus.utils.DirectionsJSONParser;
import com.jalrera.travelizepremiumplus.utils.NetworkUtils;
import com.jalrera.travelizepremiumplus.utils.PermissionUtils;
import com.jalrera.travelizepremiumplus.utils.PreferenceUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements DirectionView so the presentor can drive the progress dialog, the route button label
 * and the outcomes of starting or ending a route. Its own layout is inflated into the container
 * that SupportActivity provides.
 */
public class Directions extends SupportActivity implements OnMapReadyCallback, View.OnClickListener, DirectionView {

    /**
     * Stays null until onMapReady runs; onResume checks this to decide whether to reconnect for
     * location.
     */
    private GoogleMap mMap;
    /**
     * A non-null dialog doubles as an "in progress" flag. connectToGoogleApiClient starts a new
     * connection only while this is null, which is why dismissProgressDialog resets it to null.
     */
    private Dialog dialog = null;
    /**
     * latLngMyLocTemp holds the latest non-mock fix, and latLngClientLocTemp is parsed from the
     * meeting model. Both feed the directions URL, the markers and the presentor calls.
     */
    private LatLng latLngMyLocTemp = null, latLngClientLocTemp = null;
    /**
     * Stays "NA" unless reverse geocoding returns a non-empty formatted_address; it is passed on
     * as the currentLoc extra when the route ends.
     */
    private String myLocationAddress = "NA";
    private Marker markerMyLoc = null, markerClientLoc = null;
    /**
     * Set once a route is parsed, as "Distance : x, Time : y", and used as the info-window snippet
     * of the client marker.
     */
    private String tempDistanceAndTimeStorage = "";
    /**
     * Updated on every fix. While true, it blocks the route button, ending the route and the
     * start-route geofence broadcast.
     */
    private boolean isMockLocEnabled = false;
    private DirectionPresentor directionPresentor = null;
    public Location currentLocation = null;
    /**
     * apiKey records which stored key the current request chain uses; ParserTask compares it with
     * both stored keys to decide between retrying and reporting.
     */
    public String apiKey = "", distance;
    private GoogleApiClient googleApiClient = null;
    private LocationRequest locationRequest = null;
    private FusedLocationProviderClient mFusedLocationClient = null;
    /**
     * Handles each batch of fused location results, processing every location in it. A non-mock
     * fix stores the device position and restarts the geocode-and-route chain; a mock fix only
     * shows a warning.
     */
    private LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            for (Location location : locationResult.getLocations()) {
                // isFromMockProvider exists only from API 18, so older devices are treated as
                // never mocking.
                if (Build.VERSION.SDK_INT >= 18) {
                    isMockLocEnabled = location.isFromMockProvider();
                } else {
                    isMockLocEnabled = false;
                }

                if (!isMockLocEnabled) {
                    latLngMyLocTemp = new LatLng(location.getLatitude(), location.getLongitude());

                    // The meeting model is read from the intent extras on every fix; the client
                    // coordinates must be non-empty strings before routing starts.
                    if (((MeetingModel) getIntent().getExtras().getSerializable("MEETING_MODEL")) != null) {
                        if (!((MeetingModel) getIntent().getExtras().getSerializable("MEETING_MODEL")).getLatitude().isEmpty() && !((MeetingModel) getIntent().getExtras().getSerializable("MEETING_MODEL")).getLongitude().isEmpty()) {
                            latLngClientLocTemp = new LatLng(Double.parseDouble(((MeetingModel) getIntent().getExtras().getSerializable("MEETING_MODEL")).getLatitude()), Double.parseDouble(((MeetingModel) getIntent().getExtras().getSerializable("MEETING_MODEL")).getLongitude()));
                            currentLocation = location;
                            // Starts the network chain with the first stored key. decodeAddress
                            // skips the request while a previous geocode task is still running.
                            decodeAddress(currentLocation, PreferenceUtils.getGoogleAPIKey1(Directions.this));
                        } else {
                            dismissProgressDialog();
                            CommonFunc.commonDialog(Directions.this, getString(R.string.justErrorCode) + " 41", "No client address found.", false, Directions.this, findViewById(R.id.activity_direction_content));
                        }
                    } else {
                        dismissProgressDialog();
                        CommonFunc.commonDialog(Directions.this, getString(R.string.justErrorCode) + " 41", "No client address found", false, Directions.this, findViewById(R.id.activity_direction_content));
                    }
                } else {
                    dismissProgressDialog();
                    Toast.makeText(Directions.this, "Please Disable Mock Location", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    private AsyncTaskToGetTheAddress asyncTaskToGetTheAddress = null;

    /**
     * Proceeds only when the internet check passes, Play services are available and no progress
     * dialog is active. This stops repeated calls from onMapReady and onResume from stacking
     * connections.
     */
    private void connectToGoogleApiClient() {
        if (NetworkUtils.checkInternetAndOpenDialog(Directions.this, Directions.this, findViewById(R.id.activity_direction_content))) {
            if (CommonFunc.isGooglePlayServicesAvailable(Directions.this)) {
                if (dialog == null) {
                    showProgressDialog();
                    connectGoogleApiClient();
                }
            }
        }
    }

    /**
     * Rebuilds the Play services client each time, disconnecting any earlier one first so two
     * clients are never connected at once.
     */
    private void connectGoogleApiClient() {
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
        googleApiClient = new GoogleApiClient.Builder(Directions.this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(@Nullable Bundle bundle) {
                        // The settings check needs a connected client, so it is started from
                        // onConnected.
                        checkForLocationSettings();
                    }

                    @Override
                    public void onConnectionSuspended(int i) {
                    }
                })
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                        Toast.makeText(Directions.this, "Google play service not responding... please refresh your mobile", Toast.LENGTH_LONG).show();
                        // Clearing the field makes stopLocationUpdates skip the disconnect for a
                        // client that never connected.
                        googleApiClient = null;
                        dismissProgressDialog();
                    }
                }).build();
        googleApiClient.connect();
    }

    /**
     * Asks the platform whether the device settings satisfy a default LocationRequest;
     * setAlwaysShow asks for the resolution prompt to be shown without a "never" option. On
     * success it checks location permission and then network before requesting updates. On
     * failure, RESOLUTION_REQUIRED opens the GPS settings and SETTINGS_CHANGE_UNAVAILABLE shows a
     * dialog; any other status code only dismisses the progress dialog.
     */
    private void checkForLocationSettings() {
        locationRequest = new LocationRequest();
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);
        SettingsClient settingsClient = LocationServices.getSettingsClient(Directions.this);
        Task<LocationSettingsResponse> task = settingsClient.checkLocationSettings(builder.build());
        task.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
            @Override
            public void onComplete(@NonNull Task<LocationSettingsResponse> task) {
                try {
                    // getResult(ApiException.class) throws when the settings are not satisfied, so
                    // those cases land in the catch block below. The response value itself is not
                    // read.
                    LocationSettingsResponse response = task.getResult(ApiException.class);
                    if (PermissionUtils.checkLoactionPermission(Directions.this)) {
                        if (NetworkUtils.isConnected(Directions.this)) {
                            getLastLocation();
                        } else {
                            dismissProgressDialog();
                            NetworkUtils.checkInternetAndOpenDialog(Directions.this, Directions.this, findViewById(R.id.activity_direction_content));
                        }
                    } else {
                        dismissProgressDialog();
                        PermissionUtils.openPermissionDialog(Directions.this, "Please grant location permission");
                    }
                } catch (ApiException exception) {
                    dismissProgressDialog();
                    switch (exception.getStatusCode()) {
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                NetworkUtils.openGpsSettings(Directions.this);
                            } catch (ClassCastException cce) {
                                CommonFunc.commonDialog(Directions.this, getString(R.string.alert), getString(R.string.justErrorCode) + " 39", false, Directions.this, findViewById(R.id.activity_direction_content));
                            }
                            break;

                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            CommonFunc.commonDialog(Directions.this, "GPS not working", getString(R.string.justErrorCode) + " 40", false, Directions.this, findViewById(R.id.activity_direction_content));
                            break;
                    }

                }
            }
        });
    }

    /**
     * Registers continuous updates rather than reading one cached fix. Passing a null looper
     * delivers callbacks on the calling main thread, and updates continue until
     * stopLocationUpdates runs in onStop.
     */
    private void getLastLocation() {
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        mFusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null);
    }

    /**
     * Builds a Geocoding API URL for the fix, using the first stored key when the given key is
     * empty. For example, latitude 12.5, longitude 77.25 and key K give
     * "...geocode/json?latlng=12.5,77.25&key=K". A request that arrives while the previous geocode
     * task is RUNNING is dropped, not queued; a finished task is replaced by a new instance,
     * because an AsyncTask can execute only once.
     */
    private void decodeAddress(Location currentLocation, String apiKey) {
        String urlToCallTheService = "";
        if (apiKey.length() != 0) {
            // Stored on the activity so that the later directions request and the ParserTask retry
            // logic see the same key.
            this.apiKey = apiKey;
        } else {
            this.apiKey = PreferenceUtils.getGoogleAPIKey1(Directions.this);
        }

        urlToCallTheService = "https://maps.googleapis.com/maps/api/geocode/json?latlng=";
        urlToCallTheService = urlToCallTheService + currentLocation.getLatitude() + "," + currentLocation.getLongitude() + "&key=" + this.apiKey;
        if (Directions.this.asyncTaskToGetTheAddress != null) {
            if (Directions.this.asyncTaskToGetTheAddress.getStatus() != AsyncTask.Status.RUNNING) {
                this.asyncTaskToGetTheAddress = new AsyncTaskToGetTheAddress();
                this.asyncTaskToGetTheAddress.execute(new String[]{urlToCallTheService});
            }
        } else {
            this.asyncTaskToGetTheAddress = new AsyncTaskToGetTheAddress();
            this.asyncTaskToGetTheAddress.execute(new String[]{urlToCallTheService});
        }
    }

    /**
     * Replaces whatever is in activity_direction_content with the fragment under the given tag.
     * Arguments, when given, are attached before the commit, and the transaction is pushed onto
     * the back stack only when the flag is set.
     */
    public void attachFragment(Fragment fragment, boolean addToBackStackFlag, String fragmentTag, Bundle arguments) {
        if (arguments != null) {
            fragment.setArguments(arguments);
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();
        fragmentTransaction.replace(R.id.activity_direction_content, fragment,
                fragmentTag);
        if (addToBackStackFlag) {
            fragmentTransaction.addToBackStack(fragmentTag);
        }
        fragmentTransaction.commit();
    }

    /**
     * Builds the dialog lazily as non-cancelable with a transparent window, and shows it only if
     * it is not already showing, so repeated calls do nothing extra.
     */
    @Override
    public void showProgressDialog() {
        if (dialog == null) {
            dialog = new Dialog(Directions.this);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.loaging_layout);
        }

        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Nulls the field after dismissing so that the next showProgressDialog builds a fresh dialog
     * and connectToGoogleApiClient may connect again.
     */
    @Override
    public void dismissProgressDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    /**
     * The label set here matters later: PostioinCamara shows the navigate button only when it
     * reads "END ROUTE".
     */
    @Override
    public void setTheButtonText(String btnText) {
        ((AppCompatButton) findViewById(R.id.activity_direction_button_id)).setText(btnText);
    }


    /**
     * Removes the shared callback from the fused client and disconnects the Play services client
     * if it is connected. Both checks allow this to be called before anything was set up.
     */
    private void stopLocationUpdates() {
        if (mFusedLocationClient != null) {
            mFusedLocationClient.removeLocationUpdates(locationCallback);
        }
        if (googleApiClient != null && googleApiClient.isConnected()) {
            googleApiClient.disconnect();
        }
    }

    public String getDirectionsUrl(LatLng origin, LatLng dest, String apiKey) {
        // Origin of route
        String str_origin = "origin=" + origin.latitude + "," + origin.longitude;

        // Destination of route
        String str_dest = "destination=" + dest.latitude + "," + dest.longitude;

        // API key, falling back to the first stored key
        String sensor = (apiKey.length() == 0) ? "key=" + PreferenceUtils.getGoogleAPIKey1(Directions.this) : "key=" + apiKey;

        // Building the parameters to the web service
        String parameters = str_origin + "&" + str_dest + "&" + sensor;

        // Output format
        String output = "json";

        // Building the url to the web service
        String url = "https://maps.googleapis.com/maps/api/directions/" + output + "?" + parameters;

        return url;
    }

    /**
     * Inflates the directions layout into the support container, wires the route button and back
     * navigation, titles the bar with the client's full name, requests the map asynchronously,
     * creates the presentor and parses the client coordinates.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout contentView = (RelativeLayout) findViewById(R.id.content_support);
        LayoutInflater inflater = getLayoutInflater();
        inflater.inflate(R.layout.activity_directions, contentView);
        findViewById(R.id.activity_direction_button_id).setOnClickListener(Directions.this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (((MeetingModel) getIntent().getExtras().getSerializable("MEETING_MODEL")) != null) {
            getSupportActionBar().setTitle("" + ((MeetingModel) getIntent().getExtras().getSerializable("MEETING_MODEL")).getFullName() + "'s travel details");
        }
        // toolbar is inherited from SupportActivity; its up arrow behaves like the back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.activity_direction_maps_id);
        // The location chain starts only from the onMapReady callback, so no updates are requested
        // before a map exists to draw on.
        supportMapFragment.getMapAsync(Directions.this);

        directionPresentor = new DirectionPresentorImp(Directions.this);

        // Parses the meeting's latitude and longitude strings as doubles; onResume parses them
        // again each time the activity returns.
        latLngClientLocTemp = new LatLng(Double.parseDouble(((MeetingModel) getIntent().getExtras().getSerializable("MEETING_MODEL")).getLatitude()), Double.parseDouble(((MeetingModel) getIntent().getExtras().getSerializable("MEETING_MODEL")).getLongitude()));

    }

    /**
     * Stops location updates, lets the presentor stop its own work and dismisses the dialog.
     * Dismissing also resets the dialog gate, so onResume can reconnect.
     */
    @Override
    public void onStop() {
        super.onStop();
        stopLocationUpdates();
        if (directionPresentor != null) {
            directionPresentor.onStopMvpPresentor();
        }
        dismissProgressDialog();
    }

    /**
     * Configures the map gestures and controls, then starts the location chain and asks the
     * presentor for the route button label. On first launch onResume runs before this, while mMap
     * is still null, so this is where the first connection happens.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.getUiSettings().setMyLocationButtonEnabled(true);
        mMap.getUiSettings().setCompassEnabled(true);
        mMap.getUiSettings().setRotateGesturesEnabled(true);
        mMap.getUiSettings().setTiltGesturesEnabled(true);
        mMap.setBuildingsEnabled(true);
        connectToGoogleApiClient();
        directionPresentor.getTheButtontext(Directions.this);
    }

    /**
     * Parses the Directions JSON off the UI thread into a list of routes, each route a list of
     * string maps; any exception gives a null result. On the UI thread it either draws the route
     * or handles the failure.
     */
    public class ParserTask extends
            AsyncTask<String, Integer, List<List<HashMap<String, String>>>> {

        // Parsing the data in non-ui thread
        @Override
        public List<List<HashMap<String, String>>> doInBackground(String... jsonData) {

            JSONObject jObject;
            List<List<HashMap<String, String>>> routes = null;

            try {
                jObject = new JSONObject(jsonData[0]);
                DirectionsJSONParser parser = new DirectionsJSONParser();

                // Starts parsing data
                routes = parser.parse(jObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return routes;
        }

        @Override
        public void onPostExecute(List<List<HashMap<String, String>>> result) {
            // The map is cleared before anything is drawn, so polylines and markers from an
            // earlier run disappear.
            dismissProgressDialog();
            mMap.clear();
            if (result != null) {
                String duration = "";

                // An empty result under the first key reports the key to the server, switches
                // apiKey to the second key and reruns the chain from geocoding. A second empty
                // result under the second key reports that key and shows the "122-a" dialog. Any
                // other key shows "122-b".
                if (result.isEmpty()) {
                    // notify user; retry with the second key if the first one failed
                    if (!apiKey.equals(PreferenceUtils.getGoogleAPIKey1(Directions.this))) {
                        if (apiKey.equals(PreferenceUtils.getGoogleAPIKey2(Directions.this))) {
                            new CommonExceptionHandler(Directions.this, PreferenceUtils.getUserIdFromThePreference(Directions.this), "GoogleAPIKey2", " ", PreferenceUtils.getGoogleAPIKey2(Directions.this)).saveExceptionToServer();
                            CommonFunc.commonDialog(Directions.this, getString(R.string.alert), getString(R.string.justErrorCode) + " 122-a", false, Directions.this, findViewById(R.id.activity_direction_content));
                        } else {
                            CommonFunc.commonDialog(Directions.this, getString(R.string.alert), getString(R.string.justErrorCode) + " 122-b", false, Directions.this, findViewById(R.id.activity_direction_content));
                        }
                    } else {
                        new CommonExceptionHandler(Directions.this, PreferenceUtils.getUserIdFromThePreference(Directions.this), "GoogleAPIKey1", " ", PreferenceUtils.getGoogleAPIKey1(Directions.this)).saveExceptionToServer();
                        apiKey = PreferenceUtils.getGoogleAPIKey2(Directions.this);
                        decodeAddress(currentLocation, apiKey);
                    }
                } else {
                    // The code treats entries 0 and 1 of each path as the distance and duration
                    // maps, and every later entry as a lat/lng point. A path of 5 maps therefore
                    // yields one distance, one duration and 3 polyline points.
                    distance = "";
                    PolylineOptions lineOptions = null;

                    // Traversing through all the routes
                    for (int i = 0; i < result.size(); i++) {
                        List<LatLng> points = new ArrayList<LatLng>();
                        // A new PolylineOptions is made for each route, so after the loop only the
                        // last route's line is kept, together with that route's distance and
                        // duration.
                        lineOptions = new PolylineOptions();

                        // Fetching i-th route
                        List<HashMap<String, String>> path = result.get(i);

                        // Fetching all the points in i-th route
                        for (int j = 0; j < path.size(); j++) {
                            HashMap<String, String> point = path.get(j);

                            if (j == 0) {    // Get distance from the list
                                distance = point.get("distance");
                                continue;
                            } else if (j == 1) { // Get duration from the list
                                duration = "" + point.get("duration");
                                continue;
                            }
                            double lat = Double.parseDouble(point.get("lat"));
                            double lng = Double.parseDouble(point.get("lng"));
                            LatLng position = new LatLng(lat, lng);

                            points.add(position);
                        }

                        lineOptions.addAll(points);
                        lineOptions.width(5);
                        lineOptions.color(Color.RED);

                    }

                    // Drawing polyline in the Google Map for the last route
                    try {
                        PolylineOptions polylineOptions = lineOptions;

                        mMap.addPolyline(polylineOptions);
                        List<LatLng> polylinePoints = polylineOptions.getPoints();
                        PostioinCamara postioinCamara = new PostioinCamara();
                        // The camera task's onPostExecute is posted to the main thread and cannot
                        // run before this method returns. The snippet text set just below is
                        // therefore ready when the markers are created.
                        postioinCamara.execute(new List[]{polylinePoints});
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // The distance string is saved to preferences and combined with the duration
                    // into the snippet for the client marker.
                    PreferenceUtils.addTravilzeKMremarks(Directions.this, distance);
                    tempDistanceAndTimeStorage = "Distance : " + distance + ", Time : " + duration;
                    Log.d("DistanceAndTimeStorage", tempDistanceAndTimeStorage);

                }
            } else {
                // notify user; retry with the second key if the first one failed
                if (!apiKey.equals(PreferenceUtils.getGoogleAPIKey1(Directions.this))) {
                    if (apiKey.equals(PreferenceUtils.getGoogleAPIKey2(Directions.this))) {
                        new CommonExceptionHandler(Directions.this, PreferenceUtils.getUserIdFromThePreference(Directions.this), "GoogleAPIKey2", "null", PreferenceUtils.getGoogleAPIKey2(Directions.this)).saveExceptionToServer();
                        CommonFunc.commonDialog(Directions.this, getString(R.string.alert), getString(R.string.justErrorCode) + " 121-a", false, Directions.this, findViewById(R.id.activity_direction_content));
                    } else {
                        CommonFunc.commonDialog(Directions.this, getString(R.string.alert), getString(R.string.justErrorCode) + " 121-b", false, Directions.this, findViewById(R.id.activity_direction_content));
                    }
                } else {
                    new CommonExceptionHandler(Directions.this, PreferenceUtils.getUserIdFromThePreference(Directions.this), "GoogleAPIKey1", "null", PreferenceUtils.getGoogleAPIKey1(Directions.this)).saveExceptionToServer();
                    apiKey = PreferenceUtils.getGoogleAPIKey2(Directions.this);
                    decodeAddress(currentLocation, apiKey);
                }
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
    }

    // Fetches data from url passed
    public class DownloadTask extends AsyncTask<String, Void, String> {

        // Downloading data in non-ui thread
        @Override
        public String doInBackground(String... url) {

            // For storing data from web service
            String data = "";

            try {
                // Fetching the data from web service
                data = makeserverConnection(url[0]);
            } catch (Exception e) {
                Log.d("Background Task", e.toString());
                Toast.makeText(Directions.this, "Network error... check internet", Toast.LENGTH_LONG).show();
            }
            return data;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);

            ParserTask parserTask = new ParserTask();

            // Invokes the thread for parsing the JSON data
            parserTask.execute(result);

        }
    }

    /**
     * Sends a GET to the URL after passing it through ServerOrigin.apply, with 60-second connect
     * and read timeouts. The body is read only on HTTP 200, and its lines are joined without
     * newlines. Any other status or any exception returns "". The connection is always
     * disconnected in the finally block.
     */
    public String makeserverConnection(String requestUrl) {

        String outputstr = "";
        HttpURLConnection httpURLConnection = null;
        try {
            URL url = new URL(ServerOrigin.apply(requestUrl));
            httpURLConnection = (HttpURLConnection) url
                    .openConnection();
            httpURLConnection.setReadTimeout(60000);
            httpURLConnection.setConnectTimeout(60000);
            httpURLConnection.setRequestMethod("GET");

            httpURLConnection.setDoInput(true);
            httpURLConnection
                    .setRequestProperty("Content-Type",
                            "application/x-www-form-urlencoded");

            httpURLConnection.setDoOutput(false);

            int statuscode = httpURLConnection.getResponseCode();
            if (statuscode == HttpURLConnection.HTTP_OK) {

                BufferedReader br = new BufferedReader(new InputStreamReader(
                        httpURLConnection.getInputStream()));

                String line;
                while ((line = br.readLine()) != null) {
                    outputstr += line;
                }
                br.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
        return outputstr;
    }


    /**
     * The route button passes both coordinates, the meeting id, the MOT string extra, the client
     * name, the mock flag and the MOT_Id extra (0 if missing) to the presentor. The navigate
     * button opens an external map app at the client.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_direction_button_id:
                if (!isMockLocEnabled) {
                    directionPresentor.OnMapButtonClickHappened(Directions.this, latLngMyLocTemp, latLngClientLocTemp, ((MeetingModel) getIntent().getExtras().getSerializable("MEETING_MODEL")).getMeetingID(), getIntent().getStringExtra("MOT"), ((MeetingModel) getIntent().getExtras().getSerializable("MEETING_MODEL")).getFullName(), isMockLocEnabled, getIntent().getIntExtra("MOT_Id", 0));
                } else {
                    dismissProgressDialog();
                    Toast.makeText(Directions.this, "Please disable fake location", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.activity_direction_navigat_float_button:
                String navigationFailErrorString = "Location not routed... but you can continue..";
                if (latLngClientLocTemp != null) {
                    try {
                        // Builds a geo URI with a labelled query. Client (12.5, 77.25) named Ann
                        // gives "geo:0,0?q=12.5,77.25(Ann's location)". If no app handles the
                        // intent, ActivityNotFoundException leads to the "83" dialog.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + latLngClientLocTemp.latitude + "," + latLngClientLocTemp.longitude + "(" + ((MeetingModel) getIntent().getExtras().getSerializable("MEETING_MODEL")).getFullName() + "'s location)")));
                    } catch (NumberFormatException | ActivityNotFoundException e) {
                        CommonFunc.commonDialog(Directions.this, getString(R.string.alert), getString(R.string.justErrorCode) + " 83", false, Directions.this, findViewById(R.id.activity_direction_content));
                    }
                } else {
                    CommonFunc.commonDialog(Directions.this, getString(R.string.alert), navigationFailErrorString, false, Directions.this, findViewById(R.id.activity_direction_content));
                }
                break;
        }
    }

    /**
     * Computes the bounding box of the route points in the background, then on the UI thread fits
     * the camera to it, adds the green device marker and the red client marker, and may reveal the
     * navigate button.
     */
    public class PostioinCamara extends AsyncTask {
        public Double maxLatitude = null, minLatitude = null, minLongitude = null, maxLongitude = null;

        private PostioinCamara() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Object doInBackground(Object[] objects) {
            List<LatLng> polylinePoints = (List<LatLng>) objects[0];
            for (LatLng item : polylinePoints) {
                // All four extremes start as null and are seeded by the first point. For points
                // (1, 5) and (3, 2): maxLatitude 3, minLatitude 1, maxLongitude 5, minLongitude 2,
                // giving corners (3, 5) and (1, 2).
                maxLatitude = (maxLatitude != null) ? Math.max(item.latitude, maxLatitude) : item.latitude;
                minLatitude = (minLatitude != null) ? Math.min(item.latitude, minLatitude) : item.latitude;
                maxLongitude = (maxLongitude != null) ? Math.max(item.longitude, maxLongitude) : item.longitude;
                minLongitude = (minLongitude != null) ? Math.min(item.longitude, minLongitude) : item.longitude;
            }
            return true;
        }

        @Override
        public void onPostExecute(Object object) {
            super.onPostExecute((Boolean) object);

            dismissProgressDialog();
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            builder.include(new LatLng(maxLatitude, maxLongitude));
            builder.include(new LatLng(minLatitude, minLongitude));
            LatLngBounds bound = builder.build();

            // Fits the bounds with 15 px of padding, first immediately and then animated.
            // setLatLngBoundsForCameraTarget then keeps the camera target inside the route box
            // when the user pans.
            mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bound, 15));
            mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bound, 15));
            mMap.setLatLngBoundsForCameraTarget(bound);

            // On the first run only the device marker is missing. On later runs the client marker
            // is removed and both markers are recreated at the latest positions.
            if (markerMyLoc == null) {
                markerMyLoc = mMap.addMarker(new MarkerOptions().position(latLngMyLocTemp).draggable(true).title("My Location").icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));
            } else {
                if (markerClientLoc.isVisible()) {
                    // hide the marker first
                    markerClientLoc.remove();
                }
                markerClientLoc = null;
                markerMyLoc = mMap.addMarker(new MarkerOptions().position(latLngMyLocTemp).draggable(true).title("My Location").icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));
                markerMyLoc.setPosition(latLngMyLocTemp);
            }
            // The client marker carries the distance and time snippet, and its info window opens
            // when the marker is first created.
            if (markerClientLoc == null) {
                markerClientLoc = mMap.addMarker(new MarkerOptions().position(latLngClientLocTemp).draggable(true).title("Client Location").icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)).snippet(tempDistanceAndTimeStorage));
                markerClientLoc.showInfoWindow();
            } else {
                if (markerClientLoc.isVisible()) {
                    // hide the marker first
                    markerClientLoc.remove();
                }
                markerClientLoc = null;
                markerClientLoc = mMap.addMarker(new MarkerOptions().position(latLngClientLocTemp).draggable(true).title("Client Location").icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)).snippet(tempDistanceAndTimeStorage));
                markerClientLoc.setPosition(latLngClientLocTemp);
            }
            // Only a label of "END ROUTE" (any case) reveals the navigate button, meaning the
            // presentor has reported the route as started.
            String btnTitle = ((AppCompatButton) findViewById(R.id.activity_direction_button_id)).getText().toString();
            if (btnTitle.equalsIgnoreCase("END ROUTE")) {
                findViewById(R.id.activity_direction_navigat_float_button).setVisibility(View.VISIBLE);
                findViewById(R.id.activity_direction_navigat_float_button).setOnClickListener(Directions.this);

            }
        }

    }

    /**
     * If msg equals the already_ended_route string, the user goes to MeetingStatus with the
     * meeting model. Otherwise, when not mocking, DistanceTravelled opens with the model, the
     * geocoded address and both coordinate pairs. A mock fix returns before any activity starts.
     */
    @Override
    public void performEndRoute(String msg) {
        Intent intent;
        // check if already ended
        if (msg.equals(getString(R.string.already_ended_route))) {
            Toast.makeText(this, "" + msg, Toast.LENGTH_LONG).show();
            intent = new Intent(Directions.this, MeetingStatus.class);
            intent.putExtra("MEETING_MODEL", ((MeetingModel) getIntent().getExtras().getSerializable("MEETING_MODEL")));
        } else {
            if (!isMockLocEnabled) {
                intent = new Intent(Directions.this, DistanceTravelled.class);
                intent.putExtra("MEETING_MODEL", ((MeetingModel) getIntent().getExtras().getSerializable("MEETING_MODEL")));
                intent.putExtra("currentLoc", myLocationAddress);
                intent.putExtra("currentLat", latLngMyLocTemp.latitude);
                intent.putExtra("currentLng", latLngMyLocTemp.longitude);
                intent.putExtra("ClientLAT", latLngClientLocTemp.latitude);
                intent.putExtra("ClientLNG", latLngClientLocTemp.longitude);
            } else {
                Toast.makeText(Directions.this, "Please disable fake location", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        startActivity(intent);
    }

    /**
     * Forwards the presentor's error title, message and session-expired flag to the shared dialog.
     */
    @Override
    public void performEndRouteFail(String errorMsg, String errorTitle, boolean isSessionExpired) {
        CommonFunc.commonDialog(Directions.this, errorTitle, errorMsg, isSessionExpired, Directions.this, findViewById(R.id.activity_direction_content));

    }

    /**
     * Refreshes the button label through the presentor first. When not mocking, it broadcasts
     * GEO_FENCE_BROADCAST_ACTION with the start flag and the client coordinates, reveals the
     * navigate button and toasts msg; otherwise it toasts the mock warning.
     */
    @Override
    public void performStartRoute(String msg) {
        directionPresentor.getTheButtontext(Directions.this);
        String printMsg = "Please disable fake location";
        if (!isMockLocEnabled) {
            // make a geo fence event here
            Intent intent = new Intent("GEO_FENCE_BROADCAST_ACTION");
            intent.putExtra("IS_GEO_FENCE_EVENT_FOR_START_GEOFENCE", true);
            intent.putExtra("LAT", latLngClientLocTemp.latitude);
            intent.putExtra("LNG", latLngClientLocTemp.longitude);
            sendBroadcast(intent);

            findViewById(R.id.activity_direction_navigat_float_button).setVisibility(View.VISIBLE);
            findViewById(R.id.activity_direction_navigat_float_button).setOnClickListener(Directions.this);
            printMsg = "" + msg;
        }
        Toast.makeText(Directions.this, printMsg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows start-route failures the same way as end-route failures.
     */
    @Override
    public void performStartRouteFail(String errorMsg, String errorTitle, boolean isSessionExpired) {
        CommonFunc.commonDialog(Directions.this, errorTitle, errorMsg, isSessionExpired, Directions.this, findViewById(R.id.activity_direction_content));

    }

    /**
     * Parses the client coordinates again from the intent, and reconnects for location only once
     * the map exists. Combined with the dialog gate, a reconnect on each return refreshes the
     * route.
     */
    @Override
    public void onResume() {
        super.onResume();
        latLngClientLocTemp = new LatLng(Double.parseDouble(((MeetingModel) getIntent().getExtras().getSerializable("MEETING_MODEL")).getLatitude()), Double.parseDouble(((MeetingModel) getIntent().getExtras().getSerializable("MEETING_MODEL")).getLongitude()));

        if (mMap != null) {
            connectToGoogleApiClient();
        }
    }

    /**
     * Fetches the reverse-geocode JSON through CommonFunc.makeserverConnectionComm in the
     * background. On the UI thread it keeps the first result's formatted_address, if any, as
     * myLocationAddress. A null response or bad JSON is skipped, and the directions download
     * starts in every case.
     */
    public class AsyncTaskToGetTheAddress extends AsyncTask {
        private AsyncTaskToGetTheAddress() {
        }

        @Override
        public Object doInBackground(Object[] objects) {
            String jsonStrResult = CommonFunc.makeserverConnectionComm(((String[]) objects)[0]);
            return jsonStrResult;
        }

        @Override
        public void onPostExecute(Object object) {
            String jsonStr = (String) object;
            if (jsonStr != null) {

                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    // Getting JSON Array node
                    JSONArray resultJsonArr = jsonObj.getJSONArray("results");
                    String strOfFullAddressOfAGpsLocation;
                    if (resultJsonArr.length() > 0) {
                        JSONObject jsonObjOfIndivduleItem = resultJsonArr.getJSONObject(0);
                        strOfFullAddressOfAGpsLocation = jsonObjOfIndivduleItem.getString("formatted_address");
                        if (strOfFullAddressOfAGpsLocation != null && !strOfFullAddressOfAGpsLocation.isEmpty()) {
                            myLocationAddress = strOfFullAddressOfAGpsLocation;
                        }

                    }
                } catch (final JSONException e) {
                    e.printStackTrace();
                }

            }
            // Getting URL to the Google Directions API
            String url = getDirectionsUrl(latLngMyLocTemp, latLngClientLocTemp, apiKey);

            DownloadTask downloadTask = new DownloadTask();

            // Start downloading json data from Google Directions API
            downloadTask.execute(url);
        }
    }
}
