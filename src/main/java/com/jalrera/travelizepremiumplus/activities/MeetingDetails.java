/*
 * Shows one meeting's client details from the MeetingModel passed in the launching intent, loads
 * the travel modes, finds the device's current location and address, and routes the user onward by
 * distance. On resume the presenter fetches travel modes, and success fills the spinner and starts
 * a Google API connection. That connection's callback checks location settings, requests fused
 * location updates, and hands the first fix either to address lookup or to a distance check. The
 * flag isGettingLocToCalDistanceFromCurrentPlace, set by the skip button and cleared whenever the
 * progress dialog is dismissed, chooses between those two paths. Address lookup tries the platform
 * Geocoder first and falls back to the web geocoding endpoint when that yields "NA".
 */
package com.jalrera.travelizepremiumplus.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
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
import com.jalrera.travelizepremiumplus.customwidgits.LabelledSpinner;
import com.jalrera.travelizepremiumplus.model.MeetingModel;
import com.jalrera.travelizepremiumplus.model.ModeOfTravelDataModel;
import com.jalrera.travelizepremiumplus.mvp.presentor.DirectionPresentor;
import com.jalrera.travelizepremiumplus.mvp.presentor.MeetingDetailsPresentor;
import com.jalrera.travelizepremiumplus.mvp.presentorimp.DirectionPresentorImp;
import com.jalrera.travelizepremiumplus.mvp.presentorimp.MeetingDetailsPresentorImp;
import com.jalrera.travelizepremiumplus.mvp.views.DirectionView;
import com.jalrera.travelizepremiumplus.mvp.views.MeetingDetailsView;
import com.jalrera.travelizepremiumplus.retrofitapi.ServerOrigin;
import com.jalrera.travelizepremiumplus.utils.CommonFunc;
import com.jalrera.travelizepremiumplus.utils.NetworkUtils;
import com.jalrera.travelizepremiumplus.utils.PermissionUtils;
import com.jalrera.travelizepremiumplus.utils.PreferenceUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that is the view for both the meeting-details and the direction presenters, and the
 * click handler for its three buttons.
 */
public class MeetingDetails extends SupportActivity implements View.OnClickListener,
        MeetingDetailsView, DirectionView {

    /**
     * Loading dialog; null means none exists, and showProgressDialog and dismissProgressDialog
     * create and clear it.
     */
    private Dialog dialog = null;
    private MeetingDetailsPresentor meetingDetailsPresentor=null;
    /**
     * Travel modes with a "Select" placeholder at index 0, so a spinner position is used directly
     * as an index into this list.
     */
    private ArrayList<ModeOfTravelDataModel> TempModeOfTravelDataModels=new ArrayList<>();

    private DirectionPresentor directionPresentor=null;

    /**
     * Distance to the client in kilometres, rounded to one decimal by CalculateTheDistance.
     */
    private BigDecimal directionKM=new BigDecimal("0.00");
    private GoogleApiClient googleApiClient=null;
    private LocationRequest locationRequest=null;
    private FusedLocationProviderClient mFusedLocationClient=null;

    /**
     * True while the next location fix is meant for the distance check rather than the address
     * display; set by connectToGoogleApiClientAndGetTheAddress and reset by dismissProgressDialog.
     */
    private boolean isGettingLocToCalDistanceFromCurrentPlace=false;
    /**
     * Task handles are kept so that decodeAddress does not start a second lookup of the same kind
     * while one is RUNNING, and so onStop can cancel some of them.
     */
    private AsyncTaskToGetTheAddress asyncTaskToGetTheAddress=null;
    private CalculateTheDistance calculateTheDistance=null;
    /**
     * Last device position from the location callback; null until the first fix arrives.
     */
    private LatLng latLngMyLocTemp=null;
    /**
     * Whether the last fix came from a mock provider; when true, navigation to Directions and the
     * distance-based navigation are blocked with a toast.
     */
    private boolean isMockLocEnabled=false;

    private ReverseGeocodingTask reverseGeocodingTask=null;


    /**
     * Set by the distance task: true when the client is 1000 m or more away; performStartRoute
     * branches on it.
     */
    public Boolean isClientFarAway=false;
    /**
     * Client position parsed from the meeting's latitude and longitude strings, in onCreate and
     * again in onResume.
     */
    private LatLng latLngClientLocTemp=null;
    private float directionKMTemp;
    /**
     * Text read from preferences in onCreate and onResume; passed to SkipDirection both inside the
     * alert message and as the directionKM extra.
     */
    public String travelKmRemarks;

    /**
     * Returns null so the caller clears its field in one assignment; assigning the parameter has
     * no effect outside this method.
     */
    private GoogleApiClient clearGoogleApiClient(GoogleApiClient googleApiClient){
        googleApiClient=null;
        return googleApiClient;
    }

    /**
     * Called from the client's onConnected; starts the settings check that leads to a location
     * request.
     */
    private void onApiConnected(){
        checkForLocationSettings();
    }


    /**
     * Creates a fresh task on every call, since an AsyncTask instance can be executed only once.
     */
    private void calculateTheDistance(Location currentLocation){
        calculateTheDistance = new CalculateTheDistance();
        calculateTheDistance.execute(currentLocation);
    }

    /**
     * Asks the Settings API whether the device settings satisfy a default LocationRequest, then
     * acts on the result in the completion listener. With permission and network it requests
     * location; otherwise it dismisses the dialog, which also clears the distance flag, and shows
     * a permission or network prompt.
     */
    private void checkForLocationSettings(){
        // Kept in the field because getLastLocation passes this same request to
        // requestLocationUpdates, so this method must run before it.
        locationRequest = new LocationRequest();
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        // Shows the settings dialog without the option to never ask again.
        builder.setAlwaysShow(true);
        LocationSettingsRequest locationSettingsRequest = builder.build();
        SettingsClient settingsClient = LocationServices.getSettingsClient(this);
        Task<LocationSettingsResponse> task = settingsClient.checkLocationSettings(locationSettingsRequest);
        task.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
            @Override
            public void onComplete(@NonNull Task<LocationSettingsResponse> task) {
                try {
                    // getResult rethrows a failed check as ApiException, which sends control to
                    // the catch with its status code.
                    LocationSettingsResponse response = task.getResult(ApiException.class);
                    if(PermissionUtils.checkLoactionPermission(MeetingDetails.this) &&
                            NetworkUtils.isConnected(MeetingDetails.this)){
                        requestLastLocation();
                    } else {
                        dismissProgressDialog();
                        if(!PermissionUtils.checkLoactionPermission(MeetingDetails.this)) {
                            PermissionUtils.openPermissionDialog(MeetingDetails.this, "Please grant location permission");
                        } else {
                            if (!NetworkUtils.checkInternetAndOpenDialog(MeetingDetails.this, MeetingDetails.this, findViewById(R.id.activity_meeting_details_scroolview_id))){
                                return;
                            }
                        }
                    }
                } catch (ApiException exception) {
                    // Any settings failure ends the wait for a fix, so the dialog is dismissed
                    // before choosing the message.
                    dismissProgressDialog();
                    switch (exception.getStatusCode()) {
                        // Resolution required: the user is sent to the GPS settings screen; a
                        // ClassCastException there shows an alert with code 86 instead.
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED: {
                            try {
                                NetworkUtils.openGpsSettings(MeetingDetails.this);
                                return;
                            } catch (ClassCastException ex) {
                                CommonFunc.commonDialog(MeetingDetails.this, getString(R.string.alert), getString(R.string.justErrorCode) + " 86",
                                        false, MeetingDetails.this, findViewById(R.id.activity_meeting_details_scroolview_id));
                                return;
                            }
                        }
                        // Settings cannot be changed on this device, so an alert with code 87 is
                        // shown; any other status code falls to default with no message.
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE: {
                            CommonFunc.commonDialog(MeetingDetails.this, "GPS not working", getString(R.string.justErrorCode) + " 87",
                                    false, MeetingDetails.this, findViewById(R.id.activity_meeting_details_scroolview_id));
                            return;
                        }
                        default:
                            break;
                    }
                }
            }
        });
    }

    /**
     * Builds a client for LocationServices and connects; the connection completes asynchronously,
     * so success continues later in onApiConnected, and failure shows a toast, clears the client
     * field and dismisses the dialog.
     */
    private void connectGoogleApiClient(){
        googleApiClient = new GoogleApiClient.Builder(this).addApi(LocationServices.API)
                .addConnectionCallbacks(new  GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(@Nullable Bundle bundle) {
                        onApiConnected();
                    }
                    @Override
                    public void onConnectionSuspended(int i) {

                    }
                })
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener(){
                    @Override
                    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                        Toast.makeText(MeetingDetails.this,"Google play service not responding... " +
                                "please refresh your mobile",Toast.LENGTH_LONG).show();
                        googleApiClient = clearGoogleApiClient(googleApiClient);
                        dismissProgressDialog();
                    }
                })
                .build();
        googleApiClient.connect();
    }

    /**
     * Entry point for both flows: true from the skip button for the distance check, false after
     * travel modes load for the address display. It needs internet and Play services; if either is
     * missing the flag is reset so a later fix is not treated as a distance request.
     */
    private void connectToGoogleApiClientAndGetTheAddress(boolean isGettingLocToCalDistanceFromCurrentPlace){
        this.isGettingLocToCalDistanceFromCurrentPlace =isGettingLocToCalDistanceFromCurrentPlace;
        if(NetworkUtils.checkInternetAndOpenDialog(MeetingDetails.this,MeetingDetails.this,
                findViewById(R.id.activity_meeting_details_scroolview_id)) && CommonFunc.isGooglePlayServicesAvailable(this)){
            // The dialog is shown only for the distance flow and only if no dialog already exists.
            if(dialog==null && isGettingLocToCalDistanceFromCurrentPlace){
                showProgressDialog();
            }
            connectGoogleApiClient();
        } else {
            this.isGettingLocToCalDistanceFromCurrentPlace =false;
        }
    }

    /**
     * Starts one of two reverse-geocoding tasks for the point: "GOOGLE_API" uses the web geocoding
     * endpoint through makeserverConnection, any other value uses the platform Geocoder. A new
     * task starts only when the previous one of that kind is absent or not RUNNING, so calls made
     * during a running lookup are dropped.
     */
    private void decodeAddress(LatLng latLng,String api){
        // Built on every call, though only the "GOOGLE_API" branch uses it.
        String url= "https://maps.googleapis.com/maps/api/geocode/json?latlng="+latLng.latitude+","+latLng.longitude+"&key="+getString(R.string.google_maps_key);
        if(api.equals("GOOGLE_API")){
            if(this.asyncTaskToGetTheAddress!=null){
                if ( !(asyncTaskToGetTheAddress.getStatus() == AsyncTask.Status.RUNNING )) {
                    asyncTaskToGetTheAddress =new AsyncTaskToGetTheAddress();
                    asyncTaskToGetTheAddress.execute(new String[]{url});
                }
            } else {
                asyncTaskToGetTheAddress =new AsyncTaskToGetTheAddress();
                asyncTaskToGetTheAddress.execute(new String[]{url});
            }
        } else {
            if(this.reverseGeocodingTask==null){
                reverseGeocodingTask=new ReverseGeocodingTask();
                // The point is copied into a new LatLng before it is handed to the background
                // task.
                reverseGeocodingTask.execute(new LatLng[]{new LatLng(latLng.latitude,latLng.longitude)});
            } else {
                if(!(reverseGeocodingTask.getStatus()==AsyncTask.Status.RUNNING)){
                    reverseGeocodingTask=new ReverseGeocodingTask();
                    reverseGeocodingTask.execute(new LatLng[]{new LatLng(latLng.latitude,latLng.longitude)});
                }
            }
        }
    }

    /**
     * Rebuilds the travel-mode list with "Select" first, fills the spinner from the mode names,
     * then starts the location lookup in address mode. Example: a server list of Bike and Car
     * gives Select, Bike, Car, so spinner position 2 maps to Car.
     */
    @Override
    public void afterMOTlistDownlodeSuccess(ArrayList<ModeOfTravelDataModel> modeOfTravelDataModels) {
        TempModeOfTravelDataModels.clear();
        TempModeOfTravelDataModels.add(new ModeOfTravelDataModel("Select"));
        for (int i=0;i<modeOfTravelDataModels.size();i++){
            TempModeOfTravelDataModels.add(modeOfTravelDataModels.get(i));
        }

        String[] tempModes=new String[TempModeOfTravelDataModels.size()];
        for (int i=0;i<tempModes.length;i++){
            tempModes[i]=TempModeOfTravelDataModels.get(i).getModeOfTravel();
        }

        ((LabelledSpinner)findViewById(R.id.activity_meeting_details_travel_by_spinner_id))
                .setItemsArray(tempModes);
        ((LabelledSpinner)findViewById(R.id.activity_meeting_details_travel_by_spinner_id))
                .setDefaultErrorEnabled(false);

        // false: the first fix fills the current-address field rather than running the distance
        // check.
        connectToGoogleApiClientAndGetTheAddress(false);

    }

    @Override
    public void afterMOTlistDownlodeFail(String msg, String title, boolean issClossActivity) {
        CommonFunc.commonDialog(this,title,msg,issClossActivity,this,
                findViewById(R.id.activity_meeting_details_scroolview_id));
    }

    /**
     * Besides closing the dialog, this always clears isGettingLocToCalDistanceFromCurrentPlace, so
     * every dismissal ends the distance flow; for this reason the address tasks skip dismissal
     * while that flag is set.
     */
    @Override
    public void dismissProgressDialog() {
        isGettingLocToCalDistanceFromCurrentPlace=false;
        if(dialog!=null){
            if(dialog.isShowing()){
                dialog.dismiss();
            }
            // Clearing the field lets showProgressDialog build a new dialog next time.
            dialog=null;
        }
    }

    /**
     * Blocking GET on the calling thread, called here from
     * AsyncTaskToGetTheAddress.doInBackground. It returns the body lines concatenated without
     * separators, and the empty string when the status is not 200 or an exception occurs before
     * reading; it never returns null.
     */
    public String makeserverConnection(String requestUrl) {
        String res = "";
        HttpURLConnection conn = null;
        try {
            // The request URL passes through ServerOrigin.apply before the connection is opened.
            URL url = new URL(ServerOrigin.apply(requestUrl));
            conn = (HttpURLConnection) url.openConnection();
            // Both timeouts are 60 s, so a stalled lookup can hold the background task for up to a
            // minute per phase.
            conn.setReadTimeout(60000);
            conn.setConnectTimeout(60000);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setDoOutput(false);
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                String line;
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                try {
                    while ((line = br.readLine()) != null) {
                        res += line;
                    }
                } finally {
                    br.close();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return res;
    }

    /**
     * Handles the three buttons; an Intent built in a branch is started once at the end, and a
     * branch that breaks early leaves it null so nothing starts.
     */
    @Override
    public void onClick(View v) {
        Intent intent=null;
        switch (v.getId()){
            case R.id.activity_meeting_details_direction_button_id:
                if(PermissionUtils.checkLoactionPermission(MeetingDetails.this)){
                    // Position 0 is the "Select" placeholder, so a real travel mode must be chosen
                    // first.
                    if(((LabelledSpinner)findViewById(R.id.activity_meeting_details_travel_by_spinner_id))
                            .getSpinner().getSelectedItemPosition()==0){
                        CommonFunc.commonDialog(this,getString(R.string.alert),"Please select mode of travel",
                                false,this,findViewById(R.id.activity_meeting_details_scroolview_id));
                        break;
                    }
                    // Uses the mock flag from the last fix; before any fix it is still false.
                    if(!isMockLocEnabled) {
                        intent = new Intent(this, Directions.class);
                        // Passes the meeting plus the selected mode's name and id, read from
                        // TempModeOfTravelDataModels at the spinner position.
                        intent.putExtra("MEETING_MODEL", (MeetingModel) getIntent().getExtras().getSerializable("MEETING_MODEL"));
                        intent.putExtra("MOT", TempModeOfTravelDataModels.get(((LabelledSpinner) findViewById(R.id.activity_meeting_details_travel_by_spinner_id))
                                .getSpinner().getSelectedItemPosition()).getModeOfTravel());
                        intent.putExtra("MOT_Id", TempModeOfTravelDataModels.get(((LabelledSpinner) findViewById(R.id.activity_meeting_details_travel_by_spinner_id))
                                .getSpinner().getSelectedItemPosition()).getMotId());
                    }
                    else {
                        Toast.makeText(this, "Please disable fake location", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    PermissionUtils.openPermissionDialog(this,
                            "Please grant location permission to continue");
                }
                break;
            case R.id.activity_meeting_details_call_button_id:
                // When the check-in helper returns false the click ends here and no dial intent is
                // built.
                if (!PreferenceUtils.getIsUserCheckedInManually(this,true,this, findViewById(R.id.activity_meeting_details_scroolview_id),
                        getString(R.string.please_check_in), getString(R.string.checkin_button_name))) {
                    break;
                }
                intent=new Intent(Intent.ACTION_DIAL, Uri.parse(
                        "tel:"+( (MeetingModel)getIntent().getExtras().getSerializable("MEETING_MODEL")).getPhone()));
                break;
            case R.id.activity_meeting_details_skip_button_id:
                if(PermissionUtils.checkLoactionPermission(MeetingDetails.this)){
                    if(((LabelledSpinner)findViewById(R.id.activity_meeting_details_travel_by_spinner_id))
                            .getSpinner().getSelectedItemPosition()==0){
                        CommonFunc.commonDialog(this,getString(R.string.alert),"Please select mode of travel",
                                false,this,findViewById(R.id.activity_meeting_details_scroolview_id));
                        break;
                    }
                    // true: the next fix runs the distance check, and the loading dialog is shown
                    // while it does.
                    connectToGoogleApiClientAndGetTheAddress(true);
                }
                else {
                    PermissionUtils.openPermissionDialog(this,"Please grant location permission to continue");
                }
        }
        if(intent!=null){
            startActivity(intent);
        }
    }

    /**
     * Copies meeting fields into the text views; the "" prefix turns a null field into the text
     * "null" instead of throwing.
     */
    private void setTheMeetDataToAllViews(){
        ((AppCompatTextView)findViewById(R.id.activity_meeting_details__client_name_id)).setText(""+
                ((MeetingModel)getIntent().getExtras().getSerializable("MEETING_MODEL")).
                        getFullName());
        ((AppCompatTextView)findViewById(R.id.activity_meeting_details_client_address_id)).setText(""+
                ((MeetingModel)getIntent().getExtras().getSerializable("MEETING_MODEL")).
                        getLocation());
        ((AppCompatTextView)findViewById(R.id.activity_meeting_details_client_phno_id)).setText(""+
                ((MeetingModel)getIntent().getExtras().getSerializable("MEETING_MODEL")).
                        getPhone());

        ((AppCompatTextView)findViewById(R.id.activity_meeting_details_client_timing_id)).setText(""+
                ((MeetingModel)getIntent().getExtras().getSerializable("MEETING_MODEL")).
                        getOnTime());

        ((AppCompatTextView)findViewById(R.id.activity_meeting_details_meeting_purpose_id)).setText(""+
                ((MeetingModel)getIntent().getExtras().getSerializable("MEETING_MODEL")).
                        getPurpose());
    }

    /**
     * Inflates the details layout into SupportActivity's content container, wires the buttons and
     * up navigation, shows the meeting, creates both presenters and parses the client coordinates.
     * It needs the MEETING_MODEL extra, and a latitude or longitude that is not a number makes
     * Double.parseDouble throw NumberFormatException.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout coordinatorLayout = findViewById(R.id.content_support);
        LayoutInflater inflater = getLayoutInflater();
        inflater.inflate(R.layout.activity_meeting_details, coordinatorLayout);

        findViewById(R.id.activity_meeting_details_direction_button_id).setOnClickListener(this);
        findViewById(R.id.activity_meeting_details_call_button_id).setOnClickListener(this);
        findViewById(R.id.activity_meeting_details_skip_button_id).setOnClickListener(this);

        Bundle extras=getIntent().getExtras();
        MeetingModel meetingModel = (MeetingModel) extras.getSerializable("MEETING_MODEL");
        // The title is the client's full name followed by "'s details".
        if(meetingModel!=null){
            getSupportActionBar().setTitle(""+((MeetingModel)getIntent().getExtras().getSerializable("MEETING_MODEL")).
                    getFullName() + "'s details");
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        setTheMeetDataToAllViews();
        meetingDetailsPresentor=new MeetingDetailsPresentorImp(this);
        directionPresentor=new DirectionPresentorImp(this);

        latLngClientLocTemp=new LatLng(
                Double.parseDouble(((MeetingModel)getIntent().getExtras().getSerializable("MEETING_MODEL")).getLatitude()),
                Double.parseDouble(((MeetingModel)getIntent().getExtras().getSerializable("MEETING_MODEL")).getLongitude()));

        travelKmRemarks = PreferenceUtils.getTravilzeKMremarks(this);
        Log.d("MeetingDetails", "directionKM0== " + travelKmRemarks);
    }
    @Override
    public void onResume() {
        super.onResume();
        latLngClientLocTemp=new LatLng(
                Double.parseDouble(((MeetingModel)getIntent().getExtras().getSerializable("MEETING_MODEL")).getLatitude()),
                Double.parseDouble(((MeetingModel)getIntent().getExtras().getSerializable("MEETING_MODEL")).getLongitude()));

        // Reloading modes on each resume restarts the chain that refreshes the current-location
        // address.
        meetingDetailsPresentor.reqToGetTheMOT(this,this, findViewById(R.id.activity_meeting_details_scroolview_id));
        travelKmRemarks = PreferenceUtils.getTravilzeKMremarks(this);
        Log.d("MeetingDetails", "directionKM0== " + travelKmRemarks);

    }

    /**
     * Stops both presenters, cancels a pending or running distance or Geocoder task, removes
     * location updates, disconnects the client and dismisses the dialog.
     */
    @Override
    public void onStop() {
        super.onStop();
        if(meetingDetailsPresentor!=null){
            meetingDetailsPresentor.onStopMvpPresentor();
        }
        if(calculateTheDistance!=null){
            if(calculateTheDistance.getStatus()== AsyncTask.Status.RUNNING ||
                    calculateTheDistance.getStatus()== AsyncTask.Status.PENDING){
                calculateTheDistance.cancel(true);
            }
        }

        if(directionPresentor!=null){
            directionPresentor.onStopMvpPresentor();
        }

        if(reverseGeocodingTask!=null){
            if(reverseGeocodingTask.getStatus()== AsyncTask.Status.RUNNING ||
                    reverseGeocodingTask.getStatus()== AsyncTask.Status.PENDING){
                reverseGeocodingTask.cancel(true);
            }
        }

        // Also disconnects the Google API client if it is connected or still connecting.
        stopLocationUpdates();
        dismissProgressDialog();
    }

    @Override
    public void setTheButtonText(String btnTxt) {

    }



    /**
     * Reuses one dialog: builds it once with a transparent background and the loading layout, not
     * cancelable by the user, and shows it only if hidden, so repeated calls do not stack dialogs.
     */
    @Override
    public void showProgressDialog() {
        if(dialog==null){
            dialog=new Dialog(this);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.loaging_layout);
        }
        if(!dialog.isShowing()){
            dialog.show();
        }
    }

    /**
     * Direction-view callback. When isClientFarAway is set it opens MeetingLocEndActivity with the
     * device position, the meeting, the client's coordinates and the selected mode; otherwise it
     * passes the device and client positions to the direction presenter.
     */
    @Override
    public void performStartRoute(String meetingID) {

        if (isClientFarAway) {
            Intent intent = new Intent(MeetingDetails.this, MeetingLocEndActivity.class);
            intent.putExtra("LatLng", latLngMyLocTemp);
            intent.putExtra("MeetingID", ((MeetingModel) getIntent().getExtras().getSerializable("MEETING_MODEL")).getMeetingID());
            intent.putExtra("MOT", TempModeOfTravelDataModels.get(((LabelledSpinner) findViewById(R.id.activity_meeting_details_travel_by_spinner_id))
                    .getSpinner().getSelectedItemPosition()).getModeOfTravel());
            intent.putExtra("ClientName", ((MeetingModel) getIntent().getExtras().getSerializable("MEETING_MODEL")).getFullName());
            intent.putExtra("isMockLocEnabled", isMockLocEnabled);
            intent.putExtra("ClientLat", ((MeetingModel) getIntent().getExtras().getSerializable("MEETING_MODEL")).getLatitude());
            intent.putExtra("ClientLng", ((MeetingModel) getIntent().getExtras().getSerializable("MEETING_MODEL")).getLongitude());
            intent.putExtra("MEETING_MODEL", getIntent().getExtras().getSerializable("MEETING_MODEL"));
            intent.putExtra("MotId", TempModeOfTravelDataModels.get(((LabelledSpinner) findViewById(R.id.activity_meeting_details_travel_by_spinner_id))
                    .getSpinner().getSelectedItemPosition()).getMotId());
            startActivity(intent);

        } else {

            directionPresentor.OnMapButtonClickHappened(this, latLngMyLocTemp,
                    latLngClientLocTemp, ((MeetingModel) getIntent().getExtras().getSerializable("MEETING_MODEL")).getMeetingID(),
                    TempModeOfTravelDataModels.get(((LabelledSpinner) findViewById(R.id.activity_meeting_details_travel_by_spinner_id))
                            .getSpinner().getSelectedItemPosition()).getModeOfTravel(),
                    ((MeetingModel) getIntent().getExtras().getSerializable("MEETING_MODEL")).getFullName(),
                    isMockLocEnabled, TempModeOfTravelDataModels.get(((LabelledSpinner) findViewById(R.id.activity_meeting_details_travel_by_spinner_id))
                            .getSpinner().getSelectedItemPosition()).getMotId());

        }
    }

    @Override
    public void performStartRouteFail(String msg, String title, boolean issClossActivity) {
        CommonFunc.commonDialog(this,title,msg,issClossActivity,this,
                findViewById(R.id.activity_meeting_details_scroolview_id));
    }

    /**
     * Opens the meeting status screen with the same meeting model; meetingStatus is not used.
     */
    @Override
    public void performEndRoute(String meetingStatus) {
        Intent intent=new Intent(MeetingDetails.this,MeetingStatus.class);
        intent.putExtra("MEETING_MODEL",getIntent().getExtras().getSerializable("MEETING_MODEL"));
        startActivity(intent);
    }

    @Override
    public void performEndRouteFail(String msg, String title, boolean issClossActivity) {
        CommonFunc.commonDialog(this,title,msg,issClossActivity,this,
                findViewById(R.id.activity_meeting_details_scroolview_id));
    }

    /**
     * Background fetch of the web geocoding JSON; the first result's formatted_address goes into
     * the current-location field, or "NA" when there are no results or the address is empty.
     */
    public class AsyncTaskToGetTheAddress extends AsyncTask{
        private AsyncTaskToGetTheAddress() {
        }

        @Override
        public Object doInBackground(Object[] objects) {
            // The single argument is the one-element URL array passed by decodeAddress.
            return makeserverConnection(((String[])objects)[0]);
        }

        @Override
        public void onPostExecute(Object o) {
            String response=(String)o;
            // In distance mode the dialog belongs to the distance flow, so it is left open here.
            if(!isGettingLocToCalDistanceFromCurrentPlace){
                dismissProgressDialog();
            }
            // makeserverConnection returns "" rather than null on failure; "" fails JSON parsing,
            // lands in the catch, and leaves the field unchanged.
            if(response!=null){
                try {
                    JSONObject jObject = new JSONObject(response);
                    JSONArray resultsArray = jObject.getJSONArray("results");

                    if(resultsArray.length()>0){
                        JSONObject resultsObjects=resultsArray.getJSONObject(0);
                        String address=resultsObjects.getString("formatted_address");

                        if(address!=null && !address.isEmpty()){
                            ((AppCompatTextView) findViewById(R.id.activity_meeting_details_current_loc_address_id)).setText(""+address);
                        } else {
                            ((AppCompatTextView) findViewById(R.id.activity_meeting_details_current_loc_address_id)).setText("NA");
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
     * Computes the straight-line metres between the client's stored coordinates and the device
     * fix, then classifies the client as near or far and navigates accordingly.
     */
    public class CalculateTheDistance extends AsyncTask{
        private Location locationOfClient=null;

        private CalculateTheDistance() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Built in onPreExecute on the main thread from the meeting model; the provider name
            // is only a label.
            locationOfClient=new Location("locationCurrentOfClient");
            locationOfClient.setLatitude(Double.parseDouble(((MeetingModel)getIntent().getExtras().getSerializable("MEETING_MODEL")).getLatitude()));
            locationOfClient.setLongitude(Double.parseDouble(((MeetingModel)getIntent().getExtras().getSerializable("MEETING_MODEL")).getLongitude()));

        }

        @Override
        public Object doInBackground(Object[] currentLocations) {
            // distanceTo returns metres as a float, boxed to Float for onPostExecute.
            float distanceInMeters = locationOfClient.distanceTo((Location)currentLocations[0]);
            return distanceInMeters;
        }

        @Override
        public void onPostExecute(Object o) {
            super.onPostExecute(o);

            // Dismissal also clears the distance flag, so later fixes go back to address mode.
            dismissProgressDialog();
            Float distanceInMeters=(Float)o;

            // Threshold of 1000 m: 850 m counts as near, 1000 m and above as far.
            if(distanceInMeters<1000){
                isClientFarAway=false;
            } else {
                isClientFarAway=true;
            }


            // Float metres divided by 1000 give kilometres; setScale(1, 4) rounds half-up to one
            // decimal, so 1234 m gives 1.2 and 1250 m gives 1.3.
            directionKM=new BigDecimal(distanceInMeters/1000);
            directionKM=directionKM.setScale(1,4);
            directionKMTemp=(distanceInMeters/1000);
            // Navigation happens only when the last fix was not mocked; otherwise a toast asks to
            // disable fake location.
            if (!isMockLocEnabled) {
                if (!isClientFarAway) {//if the distance is less than 1kms
                    // Near: the device and client positions, meeting id, client name and selected
                    // mode go to the direction presenter.
                    directionPresentor.OnMapButtonClickHappened(MeetingDetails.this, getMyLatLng(),
                            getClientLatLng(), ((MeetingModel) getIntent().getExtras().getSerializable("MEETING_MODEL")).getMeetingID(),
                            TempModeOfTravelDataModels.get(((LabelledSpinner) findViewById(R.id.activity_meeting_details_travel_by_spinner_id))
                                    .getSpinner().getSelectedItemPosition()).getModeOfTravel(), ((MeetingModel) getIntent().getExtras().getSerializable("MEETING_MODEL")).getFullName()
                            , isMockLocEnabled, TempModeOfTravelDataModels.get(((LabelledSpinner) findViewById(R.id.activity_meeting_details_travel_by_spinner_id))
                                    .getSpinner().getSelectedItemPosition()).getMotId());
                } else {

                    directionKMTemp=(distanceInMeters/1000);
                    directionKM=new BigDecimal(directionKMTemp);
                    directionKM=directionKM.setScale(1,4);
                    // Far: opens SkipDirection with the meeting, the selected mode, the device
                    // position, the mock flag and the remarks text from preferences.
                    Intent intent=new Intent(MeetingDetails.this,SkipDirection.class);
                    intent.putExtra("MEETING_MODEL",(MeetingModel) getIntent().getExtras().
                            getSerializable("MEETING_MODEL"));
                    intent.putExtra("MOT",TempModeOfTravelDataModels.get(
                            ((LabelledSpinner)findViewById(R.id.activity_meeting_details_travel_by_spinner_id))
                                    .getSpinner().getSelectedItemPosition()).getModeOfTravel());
                    intent.putExtra("MOT_Id",TempModeOfTravelDataModels.get(
                            ((LabelledSpinner)findViewById(R.id.activity_meeting_details_travel_by_spinner_id))
                                    .getSpinner().getSelectedItemPosition()).getMotId());
                    intent.putExtra("alertmessage", "You are " + travelKmRemarks + " kms far from this client location.");

                    intent.putExtra("currentLat", getMyLatLng().latitude);
                    intent.putExtra("currentLng", getMyLatLng().longitude);
                    intent.putExtra("directionKM", travelKmRemarks);
                    intent.putExtra("ismock", isMockLocEnabled);
                    startActivity(intent);
                }
            } else {
                Toast.makeText(MeetingDetails.this, "Please disable fake location", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Despite the name, this leads to continuous updates with the stored locationRequest, which
     * checkForLocationSettings must have set first.
     */
    private void requestLastLocation() {
        getLastLocation();
    }

    /* Getting current location updates */
    private void getLastLocation() {
        // Kept in the field so stopLocationUpdates can remove the callback from the same client.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        mFusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null);
    }

    /**
     * For each delivered location it stores the position and mock flag, then starts either the
     * Geocoder address lookup or the distance task depending on the flag, and removes updates so
     * later fixes do not repeat the work.
     */
    private LocationCallback locationCallback=new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            for(Location location : locationResult.getLocations()) {
                setMyLatLng(new LatLng(location.getLatitude(),location.getLongitude()));
                // isFromMockProvider exists from API 18; on older devices the mock flag keeps its
                // previous value.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    setMockLocationEnabled(location.isFromMockProvider());
                }
                // The flag is read at delivery time, so a dismissal before the fix turns a
                // distance request back into an address lookup.
                if(!isGettingLocToCalcDistance()){
                    decodeAddressFor(new LatLng(location.getLatitude(),location.getLongitude()),"ANDROID_API");
                } else {
                    startDistanceCalculation(location);
                }
                stopLocationTracking();
            }

        }
    };

    /**
     * Stores the device position and returns it; the callback ignores the returned value.
     */
    private LatLng setMyLatLng(LatLng latLngMyLoc){
        this.latLngMyLocTemp=latLngMyLoc;
        return this.latLngMyLocTemp;
    }

    private void setMockLocationEnabled(boolean isMockLocEnabled){
        this.isMockLocEnabled=isMockLocEnabled;
    }

    private boolean isGettingLocToCalcDistance(){
        return this.isGettingLocToCalDistanceFromCurrentPlace;
    }

    private LatLng getMyLatLng(){
        return this.latLngMyLocTemp;
    }
    private LatLng getClientLatLng(){
        return this.latLngClientLocTemp;
    }
    private void decodeAddressFor(LatLng latLng,String api){
        decodeAddress(latLng,api);
    }
    private void startDistanceCalculation(Location currentLocation){
        calculateTheDistance(currentLocation);
    }
    private void stopLocationTracking(){
        stopLocationUpdates();
    }
    /**
     * Each step checks its own field, so calling this before any request or after a failed
     * connection skips that step.
     */
    private void stopLocationUpdates(){
        if (mFusedLocationClient != null) {
            mFusedLocationClient.removeLocationUpdates(locationCallback);
        }
        // A client cleared to null after a failed connection is skipped here.
        if(googleApiClient!=null && (googleApiClient.isConnected() || googleApiClient.isConnecting())){
            googleApiClient.disconnect();
        }
    }

    /**
     * Reverse-geocodes with the platform Geocoder, returning the address lines joined by the line
     * separator, or "NA" when there is no result or the lookup throws IOException.
     */
    public class ReverseGeocodingTask extends AsyncTask{

        /**
         * Saved in the background so onPostExecute can retry the same point with the web geocoder.
         */
        public double latitude,longitude;

        private ReverseGeocodingTask() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Object doInBackground(Object[] objects) {
            LatLng currentLoc=((LatLng[])objects)[0];
            Geocoder geocoder = new Geocoder(MeetingDetails.this);
            latitude=currentLoc.latitude;
            longitude=currentLoc.longitude;

            List<Address> addresses = null;
            try {
                // maxResults is 1, so only the first match is ever used.
                addresses = geocoder.getFromLocation(latitude, longitude, 1);
            } catch (IOException ioException) {
            }

            if (addresses == null|| addresses.size() == 0) {
                return "NA";
            } else {
                Address address = addresses.get(0);
                ArrayList<String> addressFragments = new ArrayList<String>();
                // getMaxAddressLineIndex is inclusive, hence <=; it is -1 when the address has no
                // lines, which gives an empty join.
                for(int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                    addressFragments.add(address.getAddressLine(i)); }
                return (TextUtils.join(System.getProperty("line.separator"), addressFragments));

            }
        }

        @Override
        public void onPostExecute(Object o) {
            String address=(String)o;
            // As in the web task, the dialog stays open in distance mode.
            if(!isGettingLocToCalDistanceFromCurrentPlace){
                dismissProgressDialog();
            }
            System.out.println("-------aaaaaaaaaaaaaa------meeeting details----" + address);
            // "NA" falls back to the web geocoder for the same point; decodeAddress will not start
            // it if a web lookup is still running.
            if(address.equals("NA")) {
                decodeAddressFor(new LatLng(latitude, longitude), "GOOGLE_API");
            } else {
                ((AppCompatTextView) findViewById(R.id.activity_meeting_details_current_loc_address_id)).setText(""+address);
            }
        }

    }


}
