/*
 * Records the user's current location against a meeting. A button tap checks permission, network
 * and Play services, connects a GoogleApiClient, verifies the location settings and then
 * subscribes to fused location updates. The first fix takes one of two paths. It is either shown
 * as an address, trying the device Geocoder first and the Google geocoding web API second, or
 * measured against the client coordinates from the intent and passed with the meeting data to a
 * DirectionPresentor unless it came from a mock provider. The flag
 * isGettingLocToCalDistanceFromCurrentPlace picks the path, and every dismissProgressDialog call
 * clears it. The activity is the presenter's view; only performEndRoute and performEndRouteFail
 * act.
 */
package com.jalrera.travelizepremiumplus.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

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
import com.jalrera.travelizepremiumplus.R;
import com.jalrera.travelizepremiumplus.basicactivities.SupportActivity;
import com.jalrera.travelizepremiumplus.mvp.presentor.DirectionPresentor;
import com.jalrera.travelizepremiumplus.mvp.presentorimp.DirectionPresentorImp;
import com.jalrera.travelizepremiumplus.mvp.views.DirectionView;
import com.jalrera.travelizepremiumplus.retrofitapi.ServerOrigin;
import com.jalrera.travelizepremiumplus.utils.CommonFunc;
import com.jalrera.travelizepremiumplus.utils.NetworkUtils;
import com.jalrera.travelizepremiumplus.utils.PermissionUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeetingLocEndActivity extends SupportActivity implements View.OnClickListener, DirectionView {
    /**
     * Built in onCreate with this activity as its view, and called only from
     * CalculateTheDistance.onPostExecute.
     */
    private DirectionPresentor directionPresentor = null;
    public String meetingId;
    public String motType;
    public String clientName;
    /**
     * Read from the "MotId" int extra; it defaults to 0 when the extra is absent.
     */
    public int motId;
    /**
     * Client coordinates arrive as strings and are parsed only in
     * CalculateTheDistance.onPreExecute. A null value fails there with a NullPointerException and
     * a non-numeric one with a NumberFormatException.
     */
    public String clientLat;
    public String clientLng;
    /**
     * Latest fix written by locationCallback and sent to the presenter as the user's position.
     */
    private LatLng latLngMyLocTemp = null;
    /**
     * Only updated on API 18 and above; on older devices it stays false, so the mock check never
     * blocks.
     */
    private boolean isMockLocEnabled = false;
    private ReverseGeocodingTask reverseGeocodingTask = null;
    /**
     * Routes each location fix: true sends it to distance calculation, false to address decoding.
     * It is set per request and cleared by dismissProgressDialog and by failed network or Play
     * services checks.
     */
    private boolean isGettingLocToCalDistanceFromCurrentPlace = false;
    /**
     * Null means no dialog exists; dismissProgressDialog nulls it so the next show builds a fresh
     * one.
     */
    private Dialog dialog = null;
    public LatLng clientLatLng = null;
    private GoogleApiClient googleApiClient = null;
    /**
     * Created in checkForLocationSettings and reused by getLastLocation, so the settings check
     * must run before updates are requested.
     */
    private LocationRequest locationRequest = null;
    private FusedLocationProviderClient mFusedLocationClient = null;
    private AsyncTaskToGetTheAddress asyncTaskToGetTheAddress = null;
    private CalculateTheDistance calculateTheDistance = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The screen layout is inflated into the parent's content_support container instead of
        // calling setContentView.
        super.onCreate(savedInstanceState);
        RelativeLayout mainContent = findViewById(R.id.content_support);
        getLayoutInflater().inflate(R.layout.activity_meeting_loc_end, mainContent);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Update Location");
        findViewById(R.id.meetinglocend_button_id).setOnClickListener(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The extras bundle is dereferenced directly, so the starting intent must carry extras or
        // onCreate throws.
        meetingId = getIntent().getExtras().getString("MeetingID");
        motType = getIntent().getExtras().getString("MOT");
        clientName = getIntent().getExtras().getString("ClientName");
        motId = getIntent().getExtras().getInt("MotId");
        clientLat = getIntent().getExtras().getString("ClientLat");
        clientLng = getIntent().getExtras().getString("ClientLng");
        motId = getIntent().getExtras().getInt("MotId");
        directionPresentor = new DirectionPresentorImp(MeetingLocEndActivity.this);
    }

    @Override
    public void onDestroy() {
        // Removes the fused callback and disconnects the client before teardown so no location
        // result arrives for a destroyed activity.
        stopLocationUpdates();
        super.onDestroy();
    }

    /**
     * Handles fused location results on the thread that requested them.
     */
    private LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            // Each location in a batch is processed. Updates are removed after the first one, but
            // any others already delivered in the same batch still run, each starting its own
            // task.
            for (Location location : locationResult.getLocations()) {
                latLngMyLocTemp = new LatLng(location.getLatitude(), location.getLongitude());
                if (Build.VERSION.SDK_INT >= 18) {
                    isMockLocEnabled = location.isFromMockProvider();
                }
                if (!isGettingLocToCalDistanceFromCurrentPlace) {
                    decodeAddress(new LatLng(location.getLatitude(), location.getLongitude()), "ANDROID_API");
                } else {
                    calculateTheDistance(location);
                }
                // Keeps this a one-shot request: later updates are cancelled once a fix is
                // handled.
                stopLocationUpdates();
            }
        }
    };

    /**
     * Runs the distance task for the given fix; its onPostExecute continues the flow.
     */
    private void calculateTheDistance(Location location) {
        calculateTheDistance = new CalculateTheDistance();
        calculateTheDistance.execute(location);
    }

    /**
     * Uses a LocationRequest with default settings. setAlwaysShow(true) asks the settings check to
     * present the location dialog without a "never" option.
     */
    private void checkForLocationSettings() {
        locationRequest = new LocationRequest();
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);
        SettingsClient client = LocationServices.getSettingsClient(MeetingLocEndActivity.this);
        Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());
        task.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
            @Override
            public void onComplete(@NonNull Task<LocationSettingsResponse> task) {
                try {
                    // getResult throws ApiException when the device settings do not satisfy the
                    // request, which sends control to the catch block.
                    LocationSettingsResponse response = task.getResult(ApiException.class);
                    if (PermissionUtils.checkLoactionPermission(MeetingLocEndActivity.this) && NetworkUtils.isConnected(MeetingLocEndActivity.this)) {
                        getLastLocation();
                    } else {
                        dismissProgressDialog();
                        stopLocationUpdates();
                        if (!PermissionUtils.checkLoactionPermission(MeetingLocEndActivity.this)) {
                            PermissionUtils.openPermissionDialog(MeetingLocEndActivity.this, "Please grant location permission");
                        } else {
                            NetworkUtils.checkInternetAndOpenDialog(MeetingLocEndActivity.this, MeetingLocEndActivity.this, findViewById(R.id.activity_meeting_details_scroolview_id));
                        }
                    }
                } catch (ApiException exception) {
                    // Every failure clears the dialog and the routing flag and stops updates
                    // first. Status codes other than the two cases below end there with no
                    // message.
                    dismissProgressDialog();
                    stopLocationUpdates();
                    switch (exception.getStatusCode()) {
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            //when turn on gps is not working
                            CommonFunc.commonDialog(MeetingLocEndActivity.this, "GPS not working", MeetingLocEndActivity.this.getString(R.string.justErrorCode) + " 87", false, MeetingLocEndActivity.this, findViewById(R.id.activity_meeting_details_scroolview_id));
                            // The error text is the justErrorCode string with " 87" appended; the
                            // RESOLUTION_REQUIRED branch appends " 86" on its fallback.
                            break;
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            //gps has to be turned on, open the gps settings
                            try {
                                NetworkUtils.openGpsSettings(MeetingLocEndActivity.this);
                            } catch (ClassCastException e) {
                                CommonFunc.commonDialog(MeetingLocEndActivity.this, getString(R.string.alert), MeetingLocEndActivity.this.getString(R.string.justErrorCode) + " 86", false, MeetingLocEndActivity.this, findViewById(R.id.activity_meeting_details_scroolview_id));
                            }
                            break;
                    }
                }
            }
        });
    }

    /**
     * Connects asynchronously; only onConnected continues to the settings check, so nothing
     * happens until the connection completes.
     */
    private void connectGoogleApiClient() {
        googleApiClient = new GoogleApiClient.Builder(MeetingLocEndActivity.this)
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
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                        Toast.makeText(MeetingLocEndActivity.this, "Google play service not responding... please refresh your mobile", Toast.LENGTH_LONG).show();
                        // Nulling the client lets stopLocationUpdates skip a disconnect on an
                        // unusable instance.
                        googleApiClient = null;
                        dismissProgressDialog();
                    }
                })
                .build();
        googleApiClient.connect();
    }

    /**
     * Entry point of a location request. It stores the routing flag first and then requires
     * internet and Play services; if either is missing it resets the flag and stops without
     * connecting.
     */
    private void connectToGoogleApiClientAndGetTheAddress(boolean isGettingLocToCalDistanceFromCurrentPlace) {
        this.isGettingLocToCalDistanceFromCurrentPlace = isGettingLocToCalDistanceFromCurrentPlace;
        if (NetworkUtils.checkInternetAndOpenDialog(MeetingLocEndActivity.this, MeetingLocEndActivity.this, findViewById(R.id.activity_meeting_details_scroolview_id))) {
            if (CommonFunc.isGooglePlayServicesAvailable(MeetingLocEndActivity.this)) {
                // An existing dialog is left as it is. A new one is shown only for the distance
                // path; the address path runs without a spinner.
                if (dialog != null) {
                    //nothing
                } else {
                    if (isGettingLocToCalDistanceFromCurrentPlace) {
                        showProgressDialog();
                    }
                }
                connectGoogleApiClient();
            } else {
                this.isGettingLocToCalDistanceFromCurrentPlace = false;
            }
        } else {
            this.isGettingLocToCalDistanceFromCurrentPlace = false;
        }
    }

    /**
     * Despite its name, this subscribes to continuous updates rather than reading a cached fix;
     * locationCallback unsubscribes after handling the first result.
     */
    private void getLastLocation() {
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        mFusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null);
    }

    private void decodeAddress(LatLng latLng, String type) {
        // The web API URL is built on every call but is used only on the GOOGLE_API branch.
        String url = "https://maps.googleapis.com/maps/api/geocode/json?latlng=" + latLng.latitude + "," + latLng.longitude + "&key=" + getString(R.string.google_maps_key);

        // "GOOGLE_API" queries the web geocoder; any other type uses the device Geocoder. On
        // either branch a request arriving while a task of that kind is RUNNING is dropped, not
        // queued.
        if (type.equals("GOOGLE_API")) {
            if (asyncTaskToGetTheAddress == null) {
                asyncTaskToGetTheAddress = new AsyncTaskToGetTheAddress();
                asyncTaskToGetTheAddress.execute(url);
            } else {
                // AsyncTask instances run only once, so a finished or pending one is replaced by a
                // new instance.
                if (asyncTaskToGetTheAddress.getStatus() != AsyncTask.Status.RUNNING) {
                    asyncTaskToGetTheAddress = new AsyncTaskToGetTheAddress();
                    asyncTaskToGetTheAddress.execute(url);
                }
            }

        } else {
            if (reverseGeocodingTask == null) {
                reverseGeocodingTask = new ReverseGeocodingTask();
                reverseGeocodingTask.execute(new LatLng(latLng.latitude, latLng.longitude));
            } else if (reverseGeocodingTask.getStatus() != AsyncTask.Status.RUNNING) {
                reverseGeocodingTask = new ReverseGeocodingTask();
                reverseGeocodingTask.execute(new LatLng(latLng.latitude, latLng.longitude));
            }
        }
    }

    /**
     * Handles either object being null, so it is called freely from error paths and from
     * onDestroy.
     */
    private void stopLocationUpdates() {
        if (mFusedLocationClient != null) {
            mFusedLocationClient.removeLocationUpdates(locationCallback);
        }
        if (googleApiClient != null) {
            if (googleApiClient.isConnected() || googleApiClient.isConnecting()) {
                googleApiClient.disconnect();
            }
        }
    }

    /**
     * Builds the dialog lazily as a non-cancelable spinner on a transparent background, and shows
     * it only if it is not already visible.
     */
    @Override
    public void showProgressDialog() {
        if (dialog == null) {
            dialog = new Dialog(this);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.loaging_layout);
        }
        if (dialog.isShowing()) {
        } else {
            dialog.show();
        }
    }

    @Override
    public void dismissProgressDialog() {
        // Clearing the routing flag here means any later location fix takes the address path
        // unless a new request sets it again.
        isGettingLocToCalDistanceFromCurrentPlace = false;
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.meetinglocend_button_id) {
            // Without location permission only a prompt is shown, and no request starts.
            if (PermissionUtils.checkLoactionPermission(MeetingLocEndActivity.this)) {
                connectToGoogleApiClientAndGetTheAddress(true);
            } else {
                PermissionUtils.openPermissionDialog(MeetingLocEndActivity.this, "Please grant location permission to continue");
            }
        }
    }

    /**
     * This screen ignores the button-text and start-route callbacks; their bodies are empty.
     */
    @Override
    public void setTheButtonText(String text) {

    }

    @Override
    public void performStartRoute(String message) {

    }

    @Override
    public void performStartRouteFail(String message, String title, boolean isPositiveButtonLogoutOfApp) {

    }

    /**
     * Opens MeetingStatus with the MEETING_MODEL extra taken from this activity's own starting
     * intent. The message is unused, and this activity stays on the back stack.
     */
    @Override
    public void performEndRoute(String message) {
        Intent intent = new Intent(MeetingLocEndActivity.this, MeetingStatus.class);
        intent.putExtra("MEETING_MODEL", getIntent().getExtras().getSerializable("MEETING_MODEL"));
        startActivity(intent);
    }

    @Override
    public void performEndRouteFail(String message, String title, boolean isPositiveButtonLogoutOfApp) {
        // The flag from the presenter decides whether the dialog's positive button logs out of the
        // app.
        CommonFunc.commonDialog(MeetingLocEndActivity.this, title, message, isPositiveButtonLogoutOfApp, MeetingLocEndActivity.this, findViewById(R.id.activity_meeting_details_scroolview_id));
    }

    /**
     * Reverse-geocodes with the device Geocoder and falls back to the web geocoder when that gives
     * nothing.
     */
    public class ReverseGeocodingTask extends AsyncTask {
        public double latitude, longitude;

        private ReverseGeocodingTask() {
            super();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        // Finding address using reverse geocoding
        @Override
        public Object doInBackground(Object... params) {
            Geocoder geocoder = new Geocoder(MeetingLocEndActivity.this);
            double latitude = ((LatLng) params[0]).latitude;
            double longitude = ((LatLng) params[0]).longitude;

            // Coordinates are kept in fields so onPostExecute can pass them to the fallback
            // request.
            this.latitude = latitude;
            this.longitude = longitude;
            List<Address> addresses = null;
            String addressText = "NA";

            try {
                // At most one result is asked for. An IOException is swallowed, leaving addresses
                // null, so the result stays "NA".
                addresses = geocoder.getFromLocation(latitude, longitude, 1);
            } catch (IOException e) {

            }

            if (addresses != null && addresses.size() != 0) {
                Address address = addresses.get(0);

                ArrayList<String> addressFragments = new ArrayList<String>();

                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                    addressFragments.add(address.getAddressLine(i));
                }

                addressText = TextUtils.join(System.getProperty("line.separator"), addressFragments);
            }

            return addressText;
        }

        @Override
        public void onPostExecute(Object object) {
            String address = (String) object;
            // Dismissing here also clears the routing flag before the fallback may run.
            dismissProgressDialog();
            System.out.println("-------aaaaaaaaaaaaaa------meeeting details----" + address);
            // "NA" marks a failed lookup, which triggers the web geocoder at the same coordinates
            // instead of being displayed.
            if (address.equals("NA")) {
                decodeAddress(new LatLng(this.latitude, this.longitude), "GOOGLE_API");
            } else {
                ((AppCompatTextView) findViewById(R.id.activity_meeting_details_current_loc_address_id)).setText("" + address);
            }
        }
    }

    /**
     * Fetches the web geocoder response and shows the first result's formatted_address, or "NA".
     */
    public class AsyncTaskToGetTheAddress extends AsyncTask {
        private AsyncTaskToGetTheAddress() {
        }

        @Override
        public Object doInBackground(Object[] param) {
            String url = (String) param[0];
            // Runs the HTTP call off the UI thread; the result is a raw response string.
            return makeserverConnection(url);
        }

        @Override
        public void onPostExecute(Object jsonStr) {
            dismissProgressDialog();
            // makeserverConnection returns "" rather than null on failure. An empty string fails
            // JSON parsing, and the catch leaves the address view unchanged.
            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject((String) jsonStr);
                    JSONArray results = jsonObj.getJSONArray("results");
                    if (results.length() > 0) {
                        JSONObject json = results.getJSONObject(0);
                        // getString throws JSONException when the key is missing, so the null
                        // check below only sees present values.
                        String formatted_address = json.getString("formatted_address");
                        if (formatted_address == null || formatted_address.isEmpty()) {
                            ((AppCompatTextView) findViewById(R.id.activity_meeting_details_current_loc_address_id)).setText("NA");
                        } else {
                            ((AppCompatTextView) findViewById(R.id.activity_meeting_details_current_loc_address_id)).setText("" + formatted_address);
                        }
                    } else {
                        ((AppCompatTextView) findViewById(R.id.activity_meeting_details_current_loc_address_id)).setText("NA");

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                ((AppCompatTextView) findViewById(R.id.activity_meeting_details_current_loc_address_id)).setText("NA");
            }
        }

    }

    /**
     * Sends a GET to the URL after passing it through ServerOrigin.apply, with 60-second connect
     * and read timeouts. The body is read only on HTTP 200, and lines are joined without
     * separators. Any other status or any exception returns the empty string.
     */
    public String makeserverConnection(String urldata) {
        String is = "";
        String line = "";
        HttpURLConnection httpURLConnection = null;
        try {
            URL url = new URL(ServerOrigin.apply(urldata));
            httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setReadTimeout(60000);
            httpURLConnection.setConnectTimeout(60000);
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.setDoInput(true);
            httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            httpURLConnection.setDoOutput(false);
            if (httpURLConnection.getResponseCode() == 200) {
                InputStream inputStream = httpURLConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                while ((line = bufferedReader.readLine()) != null) {
                    is += line;
                }
                bufferedReader.close();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            if (httpURLConnection != null) {
                // Always disconnects, including after an exception or a non-200 response.
                httpURLConnection.disconnect();
            }
        }

        return is;
    }

    /**
     * Measures the fix against the client coordinates and then asks the presenter to proceed,
     * unless the fix is mocked.
     */
    public class CalculateTheDistance extends AsyncTask {
        private Location locationOfClient = null;

        private CalculateTheDistance() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the background step. It parses the client coordinates
            // into a Location and also fills clientLatLng for the presenter call.
            locationOfClient = new Location("locationCurrentOfClient");
            locationOfClient.setLatitude(Double.parseDouble(clientLat));
            locationOfClient.setLongitude(Double.parseDouble(clientLng));
            clientLatLng = new LatLng(locationOfClient.getLatitude(), locationOfClient.getLongitude());
        }

        @Override
        public Object doInBackground(Object[] param) {
            Location location = (Location) param[0];
            // distanceTo returns metres as a float, boxed as the task result; onPostExecute does
            // not read it.
            return locationOfClient.distanceTo(location);
        }

        @Override
        public void onPostExecute(Object object) {
            super.onPostExecute(object);
            // Dismissing first clears the dialog and the routing flag before the presenter is
            // called.
            dismissProgressDialog();
            // A mock-provider fix is refused with a toast and nothing is sent; otherwise the
            // latest fix, the client position and the meeting extras go to the presenter.
            if (isMockLocEnabled != true) {
                directionPresentor.OnMapButtonClickHappened(MeetingLocEndActivity.this, latLngMyLocTemp, clientLatLng, meetingId, motType, clientName, isMockLocEnabled, motId);
            } else {
                Toast.makeText(MeetingLocEndActivity.this, "Please disable the mock location", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
