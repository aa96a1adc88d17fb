/*
 * Shows the clients from the offline database that lie within 10 km of the device's current
 * position, and returns the one the user picks to the calling activity. Startup connects a Play
 * services location client, checks the location settings and requests high-accuracy updates. The
 * first fix sets Currentlat/CurrentLng, shows its address, stops the updates and runs
 * AttachTheClientToView, which fills four index-aligned lists that CustomerAdapter and the search
 * filter read. Tagging a client goes through the place picker, the tag API, the updated-list API
 * and AddNewDataToDatabase before setTheRes finishes the activity. A single shared progress dialog
 * is opened and closed by many of these steps.
 */
package com.jalrera.travelizepremiumplus.activitysforresults;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.jalrera.travelizepremiumplus.R;
import com.jalrera.travelizepremiumplus.basicactivities.SupportActivity;
import com.jalrera.travelizepremiumplus.database.OfflineDatabase;
import com.jalrera.travelizepremiumplus.model.CommRespModel;
import com.jalrera.travelizepremiumplus.model.CustomerDataModel;
import com.jalrera.travelizepremiumplus.model.CustomerModel;
import com.jalrera.travelizepremiumplus.retrofitapi.ApiUtils;
import com.jalrera.travelizepremiumplus.retrofitapi.ServerOrigin;
import com.jalrera.travelizepremiumplus.utils.CommonExceptionHandler;
import com.jalrera.travelizepremiumplus.utils.CommonFunc;
import com.jalrera.travelizepremiumplus.utils.ConstantUtils;
import com.jalrera.travelizepremiumplus.utils.NetworkUtils;
import com.jalrera.travelizepremiumplus.utils.PermissionUtils;
import com.jalrera.travelizepremiumplus.utils.PreferenceUtils;
import com.varshavikshith.commonplacepicker.PlacePickMap;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.MathContext;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity itself is the SearchView query listener and the pull-to-refresh listener, so
 * onQueryTextChange and onRefresh below receive those events; its layout is added inside the
 * SupportActivity content frame rather than set with setContentView.
 */
public class NearbyClients  extends SupportActivity implements SearchView.OnQueryTextListener, SwipeRefreshLayout.OnRefreshListener  {
    /**
     * Request code for the place picker launched in openPlacePicker; onActivityResult only acts on
     * results that carry this code.
     */
    private int PLACE_AUTOCOMPLETE_REQUEST_CODE=111;
    private SearchView searchView = null;
    /**
     * Latest fix delivered to locationCallback; only that callback assigns it.
     */
    private Location locationOfUserCurrentLoc = null;
    /**
     * Set from the fix's mock-provider flag, which is only read on API 18 and above, so on older
     * devices it stays false.
     */
    private boolean isMockLocEnabled = false;
    /**
     * Built by checkForLocationSettings and reused by getLastLocation, so a settings check must
     * run before updates are requested.
     */
    private LocationRequest locationRequest = null;
    private FusedLocationProviderClient mFusedLocationClient = null;
    /**
     * Both Retrofit calls are held in fields so that onStop can cancel them; their onFailure
     * handlers then see isCanceled() and stay silent.
     */
    private Call<CommRespModel> CallToTagTheUser =null;
    private Call<CustomerModel> customerDataModelCallToUpdate =null;
    private AddNewDataToDatabase addNewDataToDatabaseAsyncTask =null;
    /**
     * Staging list for rows from the updated-list API; AddNewDataToDatabase copies it when the
     * task object is created, so it must be filled before that.
     */
    private ArrayList<CustomerDataModel> customerDataModelsToPassNewelyAddedDataToAsynctask = new ArrayList<>();
    private Dialog dialogProgress = null;
    /**
     * The filtered list the adapter shows; customerDataModelsGlobel holds every client within
     * range, and the search text selects from it.
     */
    private ArrayList<CustomerDataModel> customerDataModelsInAdapter = new ArrayList<>();
    private ArrayList<CustomerDataModel> customerDataModelsGlobel = new ArrayList<>();
    private CustomerAdapter customerAdapter = null;
    /**
     * Client whose Tag button was pressed, kept here because the picked place only comes back
     * later through onActivityResult.
     */
    private CustomerDataModel tempCustomerDataModelForTag =null;
    private TextView textViewForSearch = null;
    private OfflineDatabase offlineDatabase =null;
    private AttachTheClientToView attachTheClientToView=null;
    /**
     * JSON-like text of the last tag request, sent with error reports from tagTheClient.
     */
    private String Data=null;
    /**
     * Current position in degrees; they stay 0.0 until the first fix, and the distance filter in
     * AttachTheClientToView reads them.
     */
    private Double Currentlat = 0.0, CurrentLng = 0.0;
    private GoogleApiClient googleApiClient = null;
    private boolean isGettingLocToCalDistanceFromCurrentPlace = false;
    private Dialog dialog = null;
    /**
     * Startup loader shown in onCreate; it is closed by the first list load, a failed location
     * connection or missing Play services.
     */
    private ProgressDialog thedialog=null;
    private Location currentLocation = null;
    private NearbyClients.AsyncTaskToGetTheAddress asyncTaskToGetTheAddress = null;
    private ReverseGeocodingTask reverseGeocodingTask = null;
    /**
     * Distance strings aligned by index with customerDataModelsGlobel, while displayDistances is
     * aligned with customerDataModelsInAdapter; the adapter reads displayDistances at the same
     * position as the client.
     */
    public ArrayList<String> rawDistances = new ArrayList<>();
    public ArrayList<String> displayDistances = new ArrayList<>();
    /**
     * Value of the CalledElement intent extra, passed along to setTheRes.
     */
    private String PassedElement =null;
    /**
     * Receives fused location results; each delivered fix updates the current position, shows an
     * address and then stops the updates, which also starts the list load.
     */
    private LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            // A single result can carry a batch of fixes; each one is handled in order and the
            // last one decides the stored position.
            for (Location location : locationResult.getLocations()) {
                locationOfUserCurrentLoc = location;
                // isFromMockProvider exists only from API 18, hence the version check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    isMockLocEnabled = locationOfUserCurrentLoc.isFromMockProvider();
                }
                // Any service type other than GOOGLE_API takes the Geocoder path, which can still
                // fall back to the Geocoding web service when it finds nothing.
                decodeAddress(new LatLng(locationOfUserCurrentLoc.getLatitude(), locationOfUserCurrentLoc.getLongitude()),"ANDROID_API");
                // The coordinates are stored before stopLocationUpdates below, because that call
                // starts the list load that filters by them.
                Currentlat =locationOfUserCurrentLoc .getLatitude();
                CurrentLng=locationOfUserCurrentLoc .getLongitude();

                String address="NA";

                // Online, a blocking Geocoder lookup fills the address text at once, and the
                // asynchronous lookup started above may overwrite it later. Offline, the raw
                // coordinates are shown instead, for example "\nLatitude: 12.97\nLongitude:
                // 77.59".
                if (NetworkUtils.isConnected(NearbyClients.this)) {
                    address = (getaddress(NearbyClients.this, String.valueOf(Currentlat), String.valueOf(CurrentLng)));
                    AppCompatTextView address_txt=findViewById(R.id.activity_meeting_details_current_loc_address_id);
                    address_txt.setText(address);
                }else{

                    address="\nLatitude: "+Currentlat+"\nLongitude: "+CurrentLng;
                    AppCompatTextView address_txt=findViewById(R.id.activity_meeting_details_current_loc_address_id);
                    address_txt.setText(address);
                }

                // Removes the callback after this fix and starts AttachTheClientToView, so the
                // list is rebuilt for every fix handled here.
                stopLocationUpdates();
            }
        }
    };

    /**
     * Starts one of two background address lookups for the given point; both end by writing into
     * the current-address text view.
     */
    private void decodeAddress(LatLng currentLatLng, String serviceType) {
        // Geocoding web-service URL with the point as "lat,lng" and the API key from resources; it
        // is only used on the GOOGLE_API branch.
        String strurl = "https://maps.googleapis.com/maps/api/geocode/json?latlng="+currentLatLng.latitude+","+currentLatLng.longitude+"&key=" + getString(R.string.google_maps_key);
        if (serviceType.equals("GOOGLE_API")) {
            if (asyncTaskToGetTheAddress != null) {
                // A new task starts only when the previous one is not running, so overlapping
                // requests for the same lookup type are dropped. A finished or pending task is
                // simply replaced.
                if (asyncTaskToGetTheAddress.getStatus() != AsyncTask.Status.RUNNING) {
                    asyncTaskToGetTheAddress = new NearbyClients.AsyncTaskToGetTheAddress();
                    asyncTaskToGetTheAddress.execute(strurl);
                }
            } else {
                asyncTaskToGetTheAddress = new NearbyClients.AsyncTaskToGetTheAddress();
                asyncTaskToGetTheAddress.execute(strurl);
            }
        } else {
            // Same one-at-a-time rule for the Geocoder task; the point is copied into a fresh
            // LatLng before it is passed on.
            if (reverseGeocodingTask != null) {
                if (reverseGeocodingTask.getStatus() != AsyncTask.Status.RUNNING) {
                    reverseGeocodingTask = new ReverseGeocodingTask();
                    reverseGeocodingTask.execute(new LatLng(currentLatLng.latitude,currentLatLng.longitude));
                }
            } else {
                reverseGeocodingTask = new ReverseGeocodingTask();
                reverseGeocodingTask.execute(new LatLng(currentLatLng.latitude,currentLatLng.longitude));

            }
        }
    }

    /**
     * Asks Play services whether the device settings meet a high-accuracy request; on success
     * location updates start. Otherwise the user is prompted, or an error dialog appears when no
     * prompt is possible.
     */
    private void checkForLocationSettings(final boolean isFromAddNewClient) {
        locationRequest = new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        // setAlwaysShow(true) asks Play services to always show the enable-location dialog when a
        // resolution is needed.
        builder.setAlwaysShow(true);
        Task<LocationSettingsResponse> result = LocationServices.getSettingsClient(NearbyClients.this).checkLocationSettings(builder.build());
        result.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
            @Override
            public void onComplete(@NonNull Task<LocationSettingsResponse> task) {
                try {
                    // getResult throws ApiException when the settings are not satisfied, which
                    // routes control to the catch below; the response itself is not read.
                    LocationSettingsResponse response = task.getResult(ApiException.class);
                    getLastLocation();
                } catch (ApiException exception) {
                    // The progress dialog is closed before any prompt or error dialog appears, so
                    // it doesn't sit behind it.
                    dismissProgressDialog();
                    switch (exception.getStatusCode()) {
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                // The flag only chooses which request code the resolution result
                                // carries; OnGpsStatusChange tells the two apart when it is given
                                // that code.
                                ResolvableApiException resolvable = (ResolvableApiException) exception;
                                if (isFromAddNewClient) {
                                    resolvable.startResolutionForResult(NearbyClients.this, ConstantUtils.REQUEST_CHECK_SETTINGS_DIRECTVISIT_FRAGMENT_AT_THE_TIME_OF_ADD_NEW_CLIENT);
                                } else {
                                    resolvable.startResolutionForResult(NearbyClients.this, ConstantUtils.REQUEST_CHECK_SETTINGS_DIRECTVISIT_FRAGMENT_AT_THE_TIME_OF_DIRECT_VISIT);
                                }
                            } catch (IntentSender.SendIntentException sie) {
                                String errorCode = getString(R.string.justErrorCode) + " 99";
                                CommonFunc.commonDialog(NearbyClients.this, "GPS not working in your device. Please refresh your device", errorCode, false, NearbyClients.this, findViewById(R.id.activity_nearbyclients_top_view_id));
                            } catch (ClassCastException cce) {
                                String errorCode = getString(R.string.justErrorCode) + " 99";
                                CommonFunc.commonDialog(NearbyClients.this, "GPS not working in your device. Please refresh your device", errorCode, false, NearbyClients.this, findViewById(R.id.activity_nearbyclients_top_view_id));
                            }
                            break;
                        // This status means the settings cannot be fixed through a dialog, so only
                        // an error is shown and no location is requested.
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            String errorCode = getString(R.string.justErrorCode) + " 87";
                            CommonFunc.commonDialog(NearbyClients.this, "GPS not working in your device. Please refresh your device", errorCode, false, NearbyClients.this, findViewById(R.id.activity_nearbyclients_top_view_id));
                            break;
                    }
                }
            }
        });
    }
    /**
     * Setting the field to null makes the next showProgressDialog build a new dialog; when no
     * dialog exists the call does nothing.
     */
    public void dismissProgressDialog() {
        if (dialogProgress != null) {
            if (dialogProgress.isShowing()) {
                dialogProgress.dismiss();
            }
            dialogProgress = null;
        }
    }

    /**
     * Both Retrofit calls are cancelled, location updates are removed, the location client is
     * disconnected and the progress dialog is closed once the activity is no longer visible;
     * onResume connects again.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (CallToTagTheUser != null) {
            CallToTagTheUser.cancel();
        }
        if (customerDataModelCallToUpdate != null) {
            customerDataModelCallToUpdate.cancel();
        }
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
        if (mFusedLocationClient != null) {
            mFusedLocationClient.removeLocationUpdates(locationCallback);
        }
        dismissProgressDialog();
    }

    /**
     * Blocking Geocoder lookup that returns the first address line for the given coordinate
     * strings, or "NA" when the lookup fails.
     */
    private String getaddress(Context context,String lat,String longi)
    {
        Geocoder gcd = new Geocoder(context, Locale.getDefault());

        List<Address> addresses;
        String user_address = "NA";
        try {
            // The strings are parsed back to doubles, and at most one result is requested.
            addresses = gcd.getFromLocation(Double.parseDouble(lat), Double.parseDouble(longi), 1);

            // An empty or null result list throws here; the catch below turns that into the "NA"
            // default.
            String address = addresses.get(0).getAddressLine(0);
            String city = addresses.get(0).getLocality();
            String state = addresses.get(0).getAdminArea();
            String country = addresses.get(0).getCountryName();
            // Only the first address line is returned; city, state and country do not appear in
            // the result.
            user_address = address;
            return user_address;

        } catch (Exception e) {
            e.printStackTrace();

        }
        return user_address;
    }

    /**
     * Besides removing the location callback, this starts the list reload, so each caller of this
     * method also refreshes the list.
     */
    private void stopLocationUpdates() {
        if (mFusedLocationClient != null) {
            mFusedLocationClient.removeLocationUpdates(locationCallback);
        }
        getTheCustomerListFromTheServer();

    }

    /**
     * Hands the chosen client back under the "cust_model" extra with RESULT_OK and closes this
     * activity; calledElement does not affect the result.
     */
    private void setTheRes(CustomerDataModel customerDataModel, String calledElement) {
        Intent intent = new Intent();
        intent.putExtra("cust_model", customerDataModel);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * The layout is inflated into the SupportActivity content frame. thedialog stays up,
     * non-cancelable, until the first list load finishes, or until the location client fails or
     * Play services are missing. The location connection completes
     * asynchronously, so offlineDatabase, opened a few lines later, already exists when any
     * callback that reads it runs.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The activity's layout is inflated into the content_support RelativeLayout supplied by
        // SupportActivity.
        RelativeLayout contentFrameLayout = (RelativeLayout) findViewById(R.id.content_support);
        getLayoutInflater().inflate(R.layout.activity_nearby_clients, contentFrameLayout);
        getSupportActionBar().setTitle("Nearby Clients (< 10 kms)");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // toolbar is inherited from SupportActivity; the up arrow acts like the back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        settingTheSearchView();
        thedialog = new ProgressDialog(NearbyClients.this);
        thedialog.setCancelable(false);
        thedialog.getWindow().setGravity(Gravity.CENTER_HORIZONTAL);
        thedialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        thedialog.setContentView(R.layout.loaging_layout);
        thedialog.show();

        // Read once here and forwarded to setTheRes whenever a client is returned.
        PassedElement =getIntent().getStringExtra("CalledElement");

        // onResume makes the same call right after onCreate, and connectGoogleApiClient
        // disconnects any earlier client before building a new one, so only the latest connection
        // stays in use.
        connectToGoogleApiClientAndGetTheAddress(false);

        // Pull-to-refresh reaches onRefresh, which fetches server changes before the list is
        // reloaded.
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_business_add_products_swip_refresh_id);
        swipeRefreshLayout.setOnRefreshListener(this);
        offlineDatabase=new OfflineDatabase(NearbyClients.this);

    }
    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String text) {
        customerDataModelsInAdapter.clear();
        displayDistances.clear();
        for (int i = 0; i < customerDataModelsGlobel.size(); i++) {
            if (customerDataModelsGlobel.get(i).getCustomerName().toLowerCase().contains(text.toLowerCase())) {
                customerDataModelsInAdapter.add(customerDataModelsGlobel.get(i));
                // Index i addresses customerDataModelsGlobel and rawDistances alike, so the kept
                // distance stays at the same position as its client in the filtered lists.
                displayDistances.add(rawDistances.get(i));
            }
        }
        // The adapter is created here only when no list load has attached one yet; otherwise a
        // full refresh redraws the rows.
        if (customerAdapter != null){
            customerAdapter.notifyDataSetChanged();
        }else{
            customerAdapter = new CustomerAdapter();
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.activity_business_add_products_recycleview_id);
            recyclerView.setLayoutManager(new LinearLayoutManager(NearbyClients.this, LinearLayoutManager.VERTICAL, false));
            recyclerView.setAdapter(customerAdapter);
        }
        return false;
    }
    /**
     * Sets up the client-name search box: hint text, black query text and this activity as the
     * query listener.
     */
    private void settingTheSearchView() {
        searchView = (SearchView) findViewById(R.id.activity_business_add_products_searchview_id);
        // Html.fromHtml with a mode flag exists from API 24; older versions use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            searchView.setQueryHint(Html.fromHtml("<font color = #0000>" + "Search by client name" + "</font>",Html.FROM_HTML_MODE_LEGACY));
        } else{
            searchView.setQueryHint(Html.fromHtml("<font color = #0000>" + "Search by client name" + "</font>"));
        }
        // Looks up the platform id of the SearchView's inner text field so its text colour can be
        // set; AttachTheClientToView also writes a prefilled query into this field.
        int id = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        textViewForSearch = (TextView) searchView.findViewById(id);
        textViewForSearch.setTextColor(Color.BLACK);
        searchView.setOnQueryTextListener(this);
    }

    /**
     * The swipe spinner is stopped at once because the shared progress dialog shows progress
     * instead. Passing null means no client is returned when the sync finishes, so
     * AddNewDataToDatabase reloads the list instead.
     */
    @Override
    public void onRefresh() {
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_business_add_products_swip_refresh_id);
        swipeRefreshLayout.setRefreshing(false);
        getTheUpdatedList(null);
    }
    /**
     * Fetches client changes from the server and hands them to AddNewDataToDatabase. A non-null
     * model is returned to the caller once the database is updated; null leads to a list reload.
     */
    private void getTheUpdatedList(final CustomerDataModel customerDataModel) {
        showProgressDialog();
        // The request carries the current system timestamp, the stored user id and the
        // subscription id.
        customerDataModelCallToUpdate = ApiUtils.getAPIService("https://api.backend.example/api/user/PostUpdatedAddedClientList/").postToGetTheUpdatedList(String.valueOf(CommonFunc.getCurrentSystemTimeStamp()),
                PreferenceUtils.getUserIdFromThePreference(NearbyClients.this),PreferenceUtils.getsubscriptionIdFromThePreference(NearbyClients.this));
        customerDataModelCallToUpdate.enqueue(new Callback<CustomerModel>() {
            @Override
            public void onResponse(Call<CustomerModel> call, Response<CustomerModel> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // Success is the string "1" in this model; every failure branch below closes
                    // the progress dialog and shows an error dialog with its own code.
                    if (response.body().getSuccess().equals("1")) {
                        if (response.body().getData() != null) {
                            if (!response.body().getData().isEmpty()) {
                                // The staging list is filled before the task is constructed,
                                // because the task copies it in its field initializer.
                                customerDataModelsToPassNewelyAddedDataToAsynctask.clear();
                                customerDataModelsToPassNewelyAddedDataToAsynctask.addAll(response.body().getData());
                                if (addNewDataToDatabaseAsyncTask != null) {
                                    // A pending or running sync is cancelled and replaced, so only
                                    // the latest server changes are applied and only the newest
                                    // task reports back.
                                    if (addNewDataToDatabaseAsyncTask.getStatus() == AsyncTask.Status.RUNNING || addNewDataToDatabaseAsyncTask.getStatus() == AsyncTask.Status.PENDING) {
                                        addNewDataToDatabaseAsyncTask.cancel(true);
                                        addNewDataToDatabaseAsyncTask = null;
                                    }
                                    addNewDataToDatabaseAsyncTask = new AddNewDataToDatabase();
                                    addNewDataToDatabaseAsyncTask.execute(customerDataModel);
                                } else {
                                    addNewDataToDatabaseAsyncTask = new AddNewDataToDatabase();
                                    addNewDataToDatabaseAsyncTask.execute(customerDataModel);
                                }
                            } else {
                                // A success reply with an empty data list is treated as an error,
                                // so nothing is written and no client is returned.
                                dismissProgressDialog();
                                String errorCode = getString(R.string.justErrorCode) + " 131";
                                CommonFunc.commonDialog(NearbyClients.this, getString(R.string.internalError), errorCode, false, NearbyClients.this, findViewById(R.id.activity_nearbyclients_top_view_id));
                            }
                        } else {
                            dismissProgressDialog();
                            String errorCode = getString(R.string.justErrorCode) + " 130";
                            CommonFunc.commonDialog(NearbyClients.this, getString(R.string.internalError), errorCode, false, NearbyClients.this, findViewById(R.id.activity_nearbyclients_top_view_id));
                        }
                    } else {
                        // On a server-side failure the dialog shows the error message sent in the
                        // body instead of a local code.
                        dismissProgressDialog();
                        CommonFunc.commonDialog(NearbyClients.this, getString(R.string.internalError), response.body().getErrorMsg(), false, NearbyClients.this, findViewById(R.id.activity_nearbyclients_top_view_id));
                    }
                } else {
                    dismissProgressDialog();
                    String errorCode = getString(R.string.justErrorCode) + " 129";
                    CommonFunc.commonDialog(NearbyClients.this, getString(R.string.internalError), errorCode, false, NearbyClients.this, findViewById(R.id.activity_nearbyclients_top_view_id));
                }
            }
            @Override
            public void onFailure(Call<CustomerModel> call, Throwable t) {
                dismissProgressDialog();
                // A call cancelled in onStop ends here; returning early avoids an error dialog for
                // a screen the user has left.
                if (call.isCanceled()) {
                    return;
                }
                String errorCode = getString(R.string.noInternetMessage) + " 128";
                CommonFunc.commonDialog(NearbyClients.this, getString(R.string.noInternetAlert), errorCode, true, NearbyClients.this, findViewById(R.id.activity_nearbyclients_top_view_id));
            }
        });
    }
    /**
     * onConnected starts the settings check. A failed connection clears the client and closes the
     * progress dialog and the startup loader. A suspension is ignored.
     */
    private void connectGoogleApiClient() {
        // An earlier client is disconnected first, because this method runs from both onCreate and
        // onResume.
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
        googleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(@Nullable Bundle bundle) {
                        checkForLocationSettings(false);
                    }

                    @Override
                    public void onConnectionSuspended(int i) {
                    }
                })
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                        Toast.makeText(NearbyClients.this, "Google play service not responding... please refresh your mobile", Toast.LENGTH_LONG).show();
                        NearbyClients.this.googleApiClient = null;
                        dismissProgressDialog();
                        if (thedialog != null && thedialog.isShowing()) {
                            thedialog.dismiss();
                        }
                    }
                })
                .build();

        // connect() returns at once; the callbacks above run later, and onConnected starts the
        // settings check.
        googleApiClient.connect();
    }
    /**
     * When Play services are unavailable, no location is requested and the startup loader is
     * closed.
     */
    private void connectToGoogleApiClientAndGetTheAddress(boolean isThisGettingAddressToCalculateDistance) {
        // The flag is recorded before connecting and reset to false when Play services are
        // missing.
        this.isGettingLocToCalDistanceFromCurrentPlace = isThisGettingAddressToCalculateDistance;
        if (CommonFunc.isGooglePlayServicesAvailable(this)) {
            connectGoogleApiClient();
        } else {
            this.isGettingLocToCalDistanceFromCurrentPlace = false;
            if (thedialog != null && thedialog.isShowing()) {
                thedialog.dismiss();
            }
        }
    }
    @Override
    public void onResume() {
        // Reconnects on each return to the foreground, because onStop disconnected the client and
        // removed the location updates.
        super.onResume();
        connectToGoogleApiClientAndGetTheAddress(false);
    }
    /**
     * LocationListener variant of the fix handling: a blocking Geocoder lookup, then the current
     * position and the list reload.
     */
    public class MyLocationListener implements LocationListener {

        private MyLocationListener() {}

        @Override
        public void onLocationChanged(Location loc) {
            // Builds the plain loading dialog in the dialog field; nothing here shows it.
            dialogprogress();
            AppCompatTextView textAddress=findViewById(R.id.activity_meeting_details_current_loc_address_id);
            // The address text is cleared first, so a failed lookup leaves it empty.
            textAddress.setText("");
            String longitude = "Longitude: " + loc.getLongitude();
            Log.v("Longitude", longitude);
            String latitude = "Latitude: " + loc.getLatitude();
            Log.v("Latitude", latitude);
/*----------to get address ---------------- */

            String address = null;
            Geocoder geocoder;
            List<Address> addresses;
            geocoder = new Geocoder(getBaseContext(), Locale.getDefault());
            try {
                // At most one address is requested; an IOException is only logged, and address
                // stays null.
                addresses = geocoder.getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);
                if (addresses.size() > 0) {
                    String locality = addresses.get(0).getLocality();
                    System.out.println(locality);
                    address = addresses.get(0).getAddressLine(0);
                    String name = addresses.get(0).getLocality();
                }
            } catch (IOException ioException) {
                // Catch network or other I/O problems.
                ioException.printStackTrace();
            }
            // The coordinates are stored before the reload so that the distance filter uses this
            // fix.
            Currentlat =loc .getLatitude();
            CurrentLng= loc .getLongitude();

            textAddress=findViewById(R.id.activity_meeting_details_current_loc_address_id);
            // With no address found, setText receives null and the view shows empty text.
            textAddress.setText(address);

            getTheCustomerListFromTheServer();
        }

        public void onProviderDisabled(String provider) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

    }

    /**
     * Builds a non-cancelable, transparent loading dialog in the dialog field without showing it;
     * callers show it if needed.
     */
    public void dialogprogress() {
        dialog = new Dialog(NearbyClients.this);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.loaging_layout);
    }

    /**
     * Requires dialogprogress to have run first, because dialog is null until then.
     */
    public void dialogprogresscancel() {
        dialog.dismiss();
    }

    /**
     * Raw AsyncTask that fetches the Geocoding web-service JSON for a URL and shows the first
     * formatted address, or "NA".
     */
    public class AsyncTaskToGetTheAddress extends AsyncTask {

        private AsyncTaskToGetTheAddress() {}

        @Override
        public Object doInBackground(Object[] objects) {
            // The URL is expected as the first execute parameter; decodeAddress passes exactly
            // one.
            String params[] = (String[]) objects;
            String result = makeserverConnection(params[0]);
            return result;
        }

        @Override
        public void onPostExecute(Object o) {
            String response = (String) o;
            // The shared progress dialog is closed whatever the outcome of the lookup.
            dismissProgressDialog();
            if (response != null) {
                // makeserverConnection returns an empty string when the request fails, which makes
                // the JSONObject constructor throw; the catch then leaves the address text as it
                // was.
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only the first entry of "results" is used; an empty array shows "NA".
                    JSONArray resultArray = jsonObject.getJSONArray("results");
                    if (resultArray.length() > 0) {
                        JSONObject addressObject = resultArray.getJSONObject(0);
                        String finalAddress = addressObject.getString("formatted_address");
                        if (finalAddress != null && !finalAddress.isEmpty()) {

                            AppCompatTextView address = findViewById(R.id.activity_meeting_details_current_loc_address_id);
                            address.setText("" + finalAddress);
                        } else {
                            AppCompatTextView address = findViewById(R.id.activity_meeting_details_current_loc_address_id);
                            address.setText("NA");
                        }
                    } else {
                        AppCompatTextView address = findViewById(R.id.activity_meeting_details_current_loc_address_id);
                        address.setText("NA");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                AppCompatTextView address = findViewById(R.id.activity_meeting_details_current_loc_address_id);
                address.setText("NA");
            }

        }

    }
    /**
     * Degrees to radians, for example 180 gives π; distance uses it for every trigonometric
     * argument.
     */
    private double deg2rad(double deg) {
        return (deg * Math.PI / 180.0);
    }

    /* ::	This function converts radians to decimal degrees		:: */
    private double rad2deg(double rad) {
        // Radians to degrees, for example π gives 180; distance uses it to turn the central angle
        // back into degrees before scaling.
        return (rad * 180.0 / Math.PI);
    }

    /**
     * Spherical law of cosines: this gives the central angle between the two points in degrees,
     * then scales it by 60 and by 1.1515 (statute miles) and by 1.609344 (kilometres). For
     * example, two points one degree of latitude apart give 111.19 km.
     */
    private double distance(double lat1, double lon1, double lat2, double lon2) {
        // Longitude difference in degrees; the formula needs only this difference, not the two
        // longitudes separately.
        double theta = lon1 - lon2;
        double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2)) + Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)) * Math.cos(deg2rad(theta));
        // acos turns the cosine of the central angle back into the angle in radians.
        dist = Math.acos(dist);
        dist = rad2deg(dist);
        dist = dist * 60 * 1.1515 * 1.609344;
        return (dist);
    }
    /**
     * Blocking HTTP GET that returns the response body joined into one string, or an empty string
     * when the status is not 200 or an exception occurs. It must run off the main thread.
     */
    public String makeserverConnection(final String strUrl) {
        URL url = null;
        String response = "";
        HttpURLConnection conn = null;
        try {
            // The URL is passed through ServerOrigin.apply before it is opened.
            url = new URL(ServerOrigin.apply(strUrl));
            conn = (HttpURLConnection) url.openConnection();
            // Both the read and the connect timeout are 60 seconds, so a stalled request blocks
            // its background thread for up to a minute per phase.
            conn.setReadTimeout(60 * 1000);
            conn.setConnectTimeout(60 * 1000);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setDoOutput(false);
            int responseCode = conn.getResponseCode();
            // Only a 200 response is read; any other status returns the empty string.
            if (responseCode == 200) {
                BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                while (true) {

                    String line = in.readLine();

                    if (line != null) {
                        // Lines are joined without separators, which is harmless for JSON.
                        response += line;
                    } else {
                        break;
                    }
                }
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The connection is released in finally, so it is also released when reading throws.
            if (conn != null) {
                conn.disconnect();
            }
        }
        return response;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the place picker's result; the picker puts the chosen coordinates and
        // address into extras.
        if (requestCode==PLACE_AUTOCOMPLETE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // A missing coordinate extra becomes 0.0, which the adapter treats as untagged.
                double latitude = data.getDoubleExtra("SELECT_LOCATION_LATITUDE", 0.0);
                double longitude = data.getDoubleExtra("SELECT_LOCATION_LONGITUDE", 0.0);
                // Tags the client saved in openPlacePicker with the picked address and
                // coordinates, passed as strings.
                tagTheClient(String.valueOf(data.getStringExtra("PLACE_PICKER_ADDRESS")),String.valueOf(latitude),String.valueOf(longitude),tempCustomerDataModelForTag);
            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(this, "Cancelled", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Opens the place picker for the row at position, but only after the manual check-in check
     * passes and location permission is held.
     */
    private void openPlacePicker(int position) {
        if (PreferenceUtils.getIsUserCheckedInManually(NearbyClients.this, true, NearbyClients.this, findViewById(R.id.activity_nearbyclients_top_view_id), getString(R.string.please_check_in), getString(R.string.checkin_button_name))) {
            if (PermissionUtils.checkLoactionPermission(NearbyClients.this)) {
                try {
                    // The row's client is saved before launching, because the picked place arrives
                    // in onActivityResult with no position attached.
                    tempCustomerDataModelForTag =customerDataModelsInAdapter.get(position);
                    Intent intent = new Intent(NearbyClients.this, PlacePickMap.class);
                    intent.putExtra("GOOGLE_MAPS_KEY", getString(R.string.google_maps_key));
                    startActivityForResult(intent, PLACE_AUTOCOMPLETE_REQUEST_CODE);
                } catch (Exception e) {
                    CommonFunc.commonDialog(NearbyClients.this, getString(R.string.alert), "Google play service is not available", false, NearbyClients.this, findViewById(R.id.activity_nearbyclients_top_view_id));
                }
            } else {
                PermissionUtils.openPermissionDialog(NearbyClients.this, "Please grant location permission");
            }
        }
    }
    /**
     * Despite its name, this reloads clients from the offline database through
     * AttachTheClientToView, not from the network.
     */
    private void getTheCustomerListFromTheServer() {
        if (attachTheClientToView != null) {
            // An AsyncTask instance can only be executed once, so a fresh task is created each
            // time; a pending or running one is cancelled first.
            if (attachTheClientToView.getStatus() == AsyncTask.Status.PENDING || attachTheClientToView.getStatus() == AsyncTask.Status.RUNNING) {
                attachTheClientToView.cancel(true);
                attachTheClientToView = null;
            }
            attachTheClientToView = new AttachTheClientToView();
            attachTheClientToView.execute();
        } else {
            attachTheClientToView = new AttachTheClientToView();
            attachTheClientToView.execute();
        }
    }

    /**
     * Loads clients from the offline database on a background thread, keeps those within 10 km,
     * and rebuilds the lists and the adapter on the UI thread.
     */
    public class AttachTheClientToView extends AsyncTask<Void,Void,Boolean>{
        /**
         * Per-task buffers filled off the UI thread; the shared lists are only replaced from them
         * in onPostExecute.
         */
        private final ArrayList<CustomerDataModel> loadedClients = new ArrayList<>();
        private final ArrayList<String> loadedDistances = new ArrayList<>();
        private AttachTheClientToView() {}

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Shows the shared progress dialog, which onPostExecute closes.
            showProgressDialog();
        }

        /**
         * Returns false and leaves the previous lists as they were when the database yields null
         * or no rows. Otherwise the kept clients and their distances are collected here, and
         * onPostExecute rebuilds all four lists together on the UI thread, so position i in
         * customerDataModelsInAdapter and in displayDistances refers to the same client.
         */
        public Boolean loadClientsFromDatabase() {
            // offlineDatabase is opened in onCreate; the load only starts after a location fix,
            // which arrives after onCreate has finished.
            ArrayList< CustomerDataModel> customerDataModels = offlineDatabase.getClientsFromDB();
            if (customerDataModels == null) {
                return false;
            } else {
                if (customerDataModels.isEmpty()) {
                    return false;
                } else {
                    loadedClients.clear();
                    loadedDistances.clear();
                    // keep only clients closer than 10 to the current position
                    for( CustomerDataModel customerDataModel:customerDataModels){
                        double	distanceInKms = distance(Double.parseDouble(customerDataModel.getLatitude()), Double.parseDouble(customerDataModel.getLongitude()), Currentlat, CurrentLng);
                        // Strict comparison: a client exactly 10.0 km away is left out.
                        if( distanceInKms<10){
                            loadedClients.add( customerDataModel);
                            double distanceinKms = distance(Double.parseDouble(customerDataModel.getLatitude()), Double.parseDouble(customerDataModel.getLongitude()), Currentlat, CurrentLng);
                            // Entries are appended in the same order as loadedClients,
                            // one per kept client, so index i in both lists refers to the same
                            // client.
                            loadedDistances.add(String.valueOf(distanceinKms));
                        }

                    }
                    return true;
                }
            }
        }

        @Override
        public Boolean doInBackground(Void... voids) {
            // The boolean tells onPostExecute whether to replace the shared lists.
            boolean result = loadClientsFromDatabase();
            return result;
        }

        /**
         * The adapter is rebuilt even when nothing loaded; the lists are replaced only when the
         * load succeeded. Both the startup loader from onCreate and the shared progress dialog
         * are closed here.
         */
        @Override
        public void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if (aBoolean) {
                customerDataModelsGlobel.clear();
                customerDataModelsGlobel.addAll(loadedClients);
                customerDataModelsInAdapter.clear();
                customerDataModelsInAdapter.addAll(loadedClients);
                rawDistances.clear();
                rawDistances.addAll(loadedDistances);
                displayDistances.clear();
                displayDistances.addAll(loadedDistances);
            }
            // thedialog is the startup loader from onCreate; after the first load it is no longer
            // showing, so this check skips it on later loads.
            if (thedialog.isShowing()) {
                thedialog.dismiss();
            }
            dismissProgressDialog();
            // A new adapter is attached on every load, so the RecyclerView starts again from the
            // rebuilt lists.
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.activity_business_add_products_recycleview_id);
            recyclerView.setLayoutManager(new LinearLayoutManager(NearbyClients.this, LinearLayoutManager.VERTICAL, false));
            customerAdapter = new CustomerAdapter();
            RecyclerView recyclerView1 = (RecyclerView) findViewById(R.id.activity_business_add_products_recycleview_id);
            recyclerView1.setAdapter(customerAdapter);
            // A non-empty clientName intent extra is written into the search field, which runs
            // onQueryTextChange and filters the rebuilt list by that name.
            if(getIntent().getStringExtra("clientName")!=null && !getIntent().getStringExtra("clientName").isEmpty()){
            textViewForSearch.setText(getIntent().getStringExtra("clientName"));}
        }
    }
    /**
     * Applies a copy, taken when the task is created, of customerDataModelsToPassNewelyAddedDataToAsynctask. A
     * "NewClient" row is inserted only when its customer ID is not stored yet. An "UpdatedClient"
     * row with status "0" is deleted, and any other status updates its location fields. Rows with
     * other flags are ignored. The model passed to execute() is handed back unchanged to
     * onPostExecute.
     */
    public class AddNewDataToDatabase extends AsyncTask<CustomerDataModel, Void, CustomerDataModel> {
        /**
         * Created and executed only from getTheUpdatedList, with exactly one model, which may be
         * null.
         */
        private AddNewDataToDatabase() {}

        /**
         * The copy separates the rows this task walks from later changes to the activity's staging
         * list, such as the clear done by the next getTheUpdatedList reply.
         */
        private final ArrayList<CustomerDataModel> customerDataModelsToPassNewelyAddedDataToAsynctask = new ArrayList<>(NearbyClients.this.customerDataModelsToPassNewelyAddedDataToAsynctask);

        @Override
        public CustomerDataModel doInBackground(CustomerDataModel... customerDataModels) {
            for (int i = 0; i < customerDataModelsToPassNewelyAddedDataToAsynctask.size(); i++) {
                // The flag picks the operation: "NewClient" adds a row, "UpdatedClient" deletes or
                // updates one, and other flags are skipped.
                if (customerDataModelsToPassNewelyAddedDataToAsynctask.get(i).getFlag().equals("NewClient")) {
                    // The duplicate check is made by customer ID, so repeated syncs do not insert
                    // the same client twice.
                    if (!offlineDatabase.isClientNameAlreadyPresent(customerDataModelsToPassNewelyAddedDataToAsynctask.get(i).getCustomerID())) {
                        offlineDatabase.addClientToDatabase(customerDataModelsToPassNewelyAddedDataToAsynctask.get(i));
                    }
                } else if (customerDataModelsToPassNewelyAddedDataToAsynctask.get(i).getFlag().equals("UpdatedClient")) {
                    // Status "0" removes the client locally; any other status only updates its
                    // latitude, longitude and location.
                    if (customerDataModelsToPassNewelyAddedDataToAsynctask.get(i).getStatus().equals("0")) {
                        offlineDatabase.deleteSingleClient(customerDataModelsToPassNewelyAddedDataToAsynctask.get(i).getCustomerID());
                    } else {
                        offlineDatabase.updateClientsLatLngAndLoc(customerDataModelsToPassNewelyAddedDataToAsynctask.get(i));
                    }
                }
            }
            // execute() with one argument gives a one-element array, so index 0 is the model
            // passed in, or null from the refresh path.
            return customerDataModels[0];

        }

        @Override
        public void onPostExecute(CustomerDataModel customerDataModel) {
            super.onPostExecute(customerDataModel);
            dismissProgressDialog();
            if (customerDataModel != null) {
                setTheRes(customerDataModel , PassedElement);
            } else {
                getTheCustomerListFromTheServer();
            }
        }
    }
    /**
     * Sends the picked place for a client to the tag API. On success the model is updated in
     * memory and getTheUpdatedList syncs the database before the model is returned.
     */
    private void tagTheClient(String location, String latitude, String longitude, CustomerDataModel customerDataModel) {
        showProgressDialog();
        // Double quotes are removed from the location before sending; the model and the
        // error-report text below keep the original value.
        CallToTagTheUser = ApiUtils.getAPIService("https://api.backend.example/api/user/PostTagClient/").postToTagTheClient(location.replace("\"","" ), longitude, latitude, String.valueOf(customerDataModel.getCustomerID()),String.valueOf(PreferenceUtils.getUserIdFromThePreference(NearbyClients.this)));
        // Request details formatted as JSON-like text, attached to error reports sent through
        // CommonExceptionHandler.
        Data=String.format("{\"Location\":\"%s\",\"Longitude\":\"%s\",\"Latitude\":\"%s\",\"ClientID\":\"%s\",\"UserId\":\"%s\"}",location,longitude,latitude,String.valueOf(customerDataModel.getCustomerID()),String.valueOf(PreferenceUtils.getUserIdFromThePreference(NearbyClients.this)));
        CallToTagTheUser.enqueue(new Callback<CommRespModel>() {
            @Override
            public void onResponse(Call<CommRespModel> call, Response<CommRespModel> response) {
                // The progress dialog is closed first; getTheUpdatedList opens it again on the
                // success path.
                dismissProgressDialog();
                if (response.isSuccessful() && response.body() != null) {
                    // success is compared as an int in this response model, unlike the string "1"
                    // in CustomerModel.
                    if (response.body().getSuccess() == 1) {
                        // The model is updated before the sync, so the returned client already
                        // carries the new coordinates and location.
                        customerDataModel.setLatitude(latitude);
                        customerDataModel.setLongitude(longitude);
                        customerDataModel.setLocation(location);
                        getTheUpdatedList(customerDataModel);

                    } else {
                        CommonFunc.commonDialog(NearbyClients.this, getString(R.string.alert), response.body().getMsg(), false, NearbyClients.this, findViewById(R.id.activity_nearbyclients_top_view_id));
                        // A reply the server rejected is reported to the server along with its
                        // message and the request details.
                        new CommonExceptionHandler(NearbyClients.this, PreferenceUtils.getUserIdFromThePreference(NearbyClients.this), "PostTagClient/", response.body().getMsg(),Data).saveExceptionToServer();

                    }
                } else {
                    String errorCode = getString(R.string.justErrorCode) + " 115";
                    CommonFunc.commonDialog(NearbyClients.this, getString(R.string.internalError), errorCode, false, NearbyClients.this, findViewById(R.id.activity_nearbyclients_top_view_id));
                    new CommonExceptionHandler(NearbyClients.this, PreferenceUtils.getUserIdFromThePreference(NearbyClients.this), "PostTagClient/", "Response is unsuccessfull",Data).saveExceptionToServer();

                }
            }

            @Override
            public void onFailure(Call<CommRespModel> call, Throwable t) {
                dismissProgressDialog();
                if (call.isCanceled()) {
                    return;
                }
                String errorCode = getString(R.string.noInternetMessage) + " 114";
                CommonFunc.commonDialog(NearbyClients.this, getString(R.string.noInternetAlert), errorCode, true, NearbyClients.this, findViewById(R.id.activity_nearbyclients_top_view_id));
                // Network failures are only reported when a connection exists, since the report
                // itself needs the network.
                if (NetworkUtils.isConnected(NearbyClients.this)) {
                    new CommonExceptionHandler(NearbyClients.this, PreferenceUtils.getUserIdFromThePreference(NearbyClients.this), "PostTagClient/", t.getMessage(),Data).saveExceptionToServer();
                }
            }
        });
    }
    /**
     * Binds customerDataModelsInAdapter rows to selection_row views and reads the distance at the
     * same position from displayDistances.
     */
    public class CustomerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View rootView = LayoutInflater.from(NearbyClients.this).inflate(R.layout.selection_row, viewGroup, false);
            CustomerAdapter.SelectionHolder selectionHolder = new CustomerAdapter.SelectionHolder(rootView);
            return selectionHolder;
        }

        @Override
        public int getItemCount() {
            // The row count follows the filtered list, so displayDistances must hold at least as
            // many entries.
            return customerDataModelsInAdapter.size();
        }
        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, int i) {

            // Latitude or longitude stored as "0.0" or "0" counts as untagged, so the button reads
            // "Tag"; otherwise it reads "Re-tag".
            if (!customerDataModelsInAdapter.get(viewHolder.getAdapterPosition()).getLatitude().equals("0.0") && !customerDataModelsInAdapter.get(viewHolder.getAdapterPosition()).getLongitude().equals("0.0") &&
                    !customerDataModelsInAdapter.get(viewHolder.getAdapterPosition()).getLatitude().equals("0") && !customerDataModelsInAdapter.get(viewHolder.getAdapterPosition()).getLongitude().equals("0")) {
                ((CustomerAdapter.SelectionHolder) viewHolder).appCompatTextViewTag.setText("Re-tag");
            } else {
                ((CustomerAdapter.SelectionHolder) viewHolder).appCompatTextViewTag.setText("Tag");
            }
            ((SelectionHolder) viewHolder).linearLayoutCompatTag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens, not at bind time, so it still
                    // points at the right client after the list changes.
                    openPlacePicker(viewHolder.getAdapterPosition());
                }
            });
            ((CustomerAdapter.SelectionHolder) viewHolder).textView.setText("" + customerDataModelsInAdapter.get(viewHolder.getAdapterPosition()).getCustomerName());
            ((CustomerAdapter.SelectionHolder) viewHolder).emailtextview.setText("" + customerDataModelsInAdapter.get(viewHolder.getAdapterPosition()).getEmail());
            ((CustomerAdapter.SelectionHolder) viewHolder).mobiletextview.setText("" + customerDataModelsInAdapter.get(viewHolder.getAdapterPosition()).getMobile());
            ((CustomerAdapter.SelectionHolder) viewHolder).contactptextview.setText("" + customerDataModelsInAdapter.get(viewHolder.getAdapterPosition()).getContactperson());
            ((CustomerAdapter.SelectionHolder) viewHolder).locationtextview.setText("" + customerDataModelsInAdapter.get(viewHolder.getAdapterPosition()).getLocation());
            // The landline row is hidden when the number is null or seven characters or fewer
            // after trimming, for example "1234567".
            if (customerDataModelsInAdapter.get(viewHolder.getAdapterPosition()).getLandline() == null || customerDataModelsInAdapter.get(viewHolder.getAdapterPosition()).getLandline().trim().length() <= 7) {
                ((CustomerAdapter.SelectionHolder) viewHolder).linearLayoutLandline.setVisibility(View.GONE);
            } else {
                ((CustomerAdapter.SelectionHolder) viewHolder).linearLayoutLandline.setVisibility(View.VISIBLE);
                ((CustomerAdapter.SelectionHolder) viewHolder).landlinetextview.setText("" + customerDataModelsInAdapter.get(viewHolder.getAdapterPosition()).getLandline());
            }
            // The distance is rounded to two significant digits, for example 3.456 gives 3.5 and
            // 12.34 gives 12.0. A value below 0.001 such as 0.00012 becomes 1.2E-4, whose string
            // form contains "E", so it is shown as "0 Km".
            double distance_in_Kms = Double.parseDouble(displayDistances.get(viewHolder.getAdapterPosition()));
            BigDecimal bd = new BigDecimal(distance_in_Kms).round(new MathContext(2));
            double rounded = bd.doubleValue();
            if (String.valueOf(rounded).contains("E")) {
                ((CustomerAdapter.SelectionHolder) viewHolder).distancetextview.setText("" + "0" + " Km");
            } else {
                ((CustomerAdapter.SelectionHolder) viewHolder).distancetextview.setText("" + rounded + " Kms");
            }
            ((CustomerAdapter.SelectionHolder) viewHolder).linearLayoutDistance.setVisibility(View.VISIBLE);

            ((CustomerAdapter.SelectionHolder) viewHolder).linearLayoutRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tagged client is returned to the caller at once; an untagged one gets a
                    // dialog offering to tag it first.
                    if (!customerDataModelsInAdapter.get(viewHolder.getAdapterPosition()).getLatitude().equals("0.0") && !customerDataModelsInAdapter.get(viewHolder.getAdapterPosition()).getLongitude().equals("0.0") &&
                            !customerDataModelsInAdapter.get(viewHolder.getAdapterPosition()).getLatitude().equals("0") && !customerDataModelsInAdapter.get(viewHolder.getAdapterPosition()).getLongitude().equals("0")) {
                        setTheRes(customerDataModelsInAdapter.get(viewHolder.getAdapterPosition()),PassedElement);
                    } else {
                        new AlertDialog.Builder(NearbyClients.this, R.style.DialogTheme).setTitle("Alert!!").setMessage(customerDataModelsInAdapter.get(viewHolder.getAdapterPosition()).getCustomerName() + "'s location is not tagged. Please tag to continue.")
                                .setCancelable(true)
                                .setPositiveButton("Tag", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // The position is read again when the button is pressed,
                                        // so the picker opens for the row's current client.
                                        openPlacePicker(viewHolder.getAdapterPosition());
                                    }
                                })
                                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).create().show();
                    }
                }
            });

        }

        /**
         * Holds the row's views, looked up once per inflated row, so binding doesn't search the
         * view tree again.
         */
        public class SelectionHolder extends RecyclerView.ViewHolder {
            private AppCompatTextView textView = null;
            private AppCompatTextView appCompatTextViewTag = null;
            private AppCompatTextView mobiletextview = null;
            private AppCompatTextView emailtextview = null;
            private AppCompatTextView landlinetextview = null;
            private AppCompatTextView contactptextview = null;
            private AppCompatTextView locationtextview = null;
            private AppCompatTextView distancetextview = null;
            private LinearLayoutCompat linearLayoutCompatTag = null;
            private LinearLayoutCompat linearLayoutRow = null;
            private LinearLayoutCompat linearLayoutDistance = null;
            private LinearLayoutCompat linearLayoutLandline = null;

            public SelectionHolder(View itemView) {
                super(itemView);
                textView = itemView.findViewById(R.id.selection_row_textview_id);
                emailtextview = itemView.findViewById(R.id.selection_email_textview_id);
                mobiletextview = itemView.findViewById(R.id.selection_mobile_textview_id);
                landlinetextview = itemView.findViewById(R.id.selection_landline_textview_id);
                contactptextview = itemView.findViewById(R.id.selection_contact_person_textview_id);
                locationtextview = itemView.findViewById(R.id.selection_location_textview_id);
                distancetextview = itemView.findViewById(R.id.selection_distance_textview_id);
                linearLayoutCompatTag = itemView.findViewById(R.id.selection_row_tag_loc_button);
                linearLayoutRow = itemView.findViewById(R.id.row_layout);
                linearLayoutDistance = itemView.findViewById(R.id.distance_layout);
                linearLayoutLandline = itemView.findViewById(R.id.landline_layout);
                appCompatTextViewTag = itemView.findViewById(R.id.selection_row_tag_textview);
            }
        }
    }
    /**
     * Geocoder lookup off the main thread. When it finds nothing it retries through the Geocoding
     * web service; otherwise it shows all address lines.
     */
    public class ReverseGeocodingTask extends AsyncTask<LatLng,Void,String> {
        /**
         * The queried point is kept on the task so that onPostExecute can pass it to the
         * web-service fallback.
         */
        public double queriedLatitude = 0;
        public double queriedLongitude = 0;

        private ReverseGeocodingTask() {}

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(LatLng... aLatLng) {
            // This Geocoder uses the device's default locale.
            Geocoder geocoder = new Geocoder(NearbyClients.this);
            queriedLatitude = aLatLng[0].latitude;
            queriedLongitude = aLatLng[0].longitude;
            List<Address> addresses = null;
            // "NA" is the sentinel for no result; an IOException is ignored and also leaves "NA".
            String addressText="NA";
            try {
                // get just a single address
                addresses = geocoder.getFromLocation(queriedLatitude, queriedLongitude,
                        1);
            } catch (IOException ioException) {
            }
            // no address found keeps "NA"
            if (addresses != null && addresses.size() != 0) {
                Address address = addresses.get(0);
                ArrayList<String> addressFragments = new ArrayList<String>();
                // Fetch the address lines using getAddressLine and join them
                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                    addressFragments.add(address.getAddressLine(i));
                }
                // The lines are joined with the platform line separator, so a multi-line address
                // spans several lines in the text view.
                addressText = TextUtils.join(System.getProperty("line.separator"), addressFragments);
            }
            return addressText;
        }

        @Override
        public void onPostExecute(String addressText) {
            // The shared progress dialog is closed before the result is shown or the fallback
            // starts.
            dismissProgressDialog();
            System.out.println("-------aaaaaaaaaaaaaa------meeeting details----" + addressText);
            // Only the exact "NA" sentinel starts the web-service fallback for the same point; any
            // other text, even an empty one, is shown as it is.
            if (addressText.equals("NA")) {
                decodeAddress(new LatLng(queriedLatitude, queriedLongitude), "GOOGLE_API");
            } else {
                AppCompatTextView address = findViewById(R.id.activity_meeting_details_current_loc_address_id);
                address.setText("" + addressText);

            }
        }
    }
    /**
     * Reuses the shared dialog while it exists and shows it only when it is hidden, so repeated
     * calls do not stack dialogs; dismissProgressDialog ends its life.
     */
    public void showProgressDialog() {
        if (dialogProgress == null) {
            dialogProgress = new Dialog(NearbyClients.this);
            dialogProgress.setCancelable(false);
            dialogProgress.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialogProgress.setContentView(R.layout.loaging_layout);
        }
        if (!dialogProgress.isShowing()) {
            dialogProgress.show();
        }
    }
    /**
     * Handles the outcome of the enable-location prompt. Any result other than RESULT_CANCELED
     * starts location updates with the request from the last settings check; a cancel runs the
     * check again with the flag matching the request code, so the user is asked again.
     */
    public void OnGpsStatusChange(int responseCode, int requestCode) {
        if (responseCode != RESULT_CANCELED) {
            showProgressDialog();
            getLastLocation();
        } else {
            dismissProgressDialog();
            if (requestCode == ConstantUtils.REQUEST_CHECK_SETTINGS_DIRECTVISIT_FRAGMENT_AT_THE_TIME_OF_ADD_NEW_CLIENT) {
                checkForLocationSettings(true);
            } else if (requestCode == ConstantUtils.REQUEST_CHECK_SETTINGS_DIRECTVISIT_FRAGMENT_AT_THE_TIME_OF_DIRECT_VISIT) {
                checkForLocationSettings(false);
            }
        }
    }

    /**
     * Despite its name, this requests continuous updates rather than one last known fix;
     * locationCallback removes them after handling the first result. A null looper delivers
     * callbacks on the calling thread's looper.
     */
    private void getLastLocation() {
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        mFusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null);
    }
}
