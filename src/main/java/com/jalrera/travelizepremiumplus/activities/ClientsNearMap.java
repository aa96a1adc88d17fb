/*
 * Shows a Google map of clients around the device's location and lets the user pick a search
 * radius or show all clients. Startup runs as a chain: onCreate requests the map, onMapReady
 * connects a GoogleApiClient, and its onConnected checks location settings. Only when those pass,
 * with permission and network, does getLastLocation start fused location updates, using the
 * LocationRequest built during that check. Each fix stores latLngMyLocTemp and, in radius mode,
 * asks ClientsNearMapPresenter for clients and draws a circle; the seekbar and the show-all switch
 * send the same request. Results come back through onDownloadClientsLocationSuccess, which
 * rebuilds the map's markers with a ClusterManager, or through onDownloadClientsLocationFailure,
 * which shows a dialog.
 */
package com.jalrera.travelizepremiumplus.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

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
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.maps.android.clustering.ClusterManager;
import com.jalrera.travelizepremiumplus.R;
import com.jalrera.travelizepremiumplus.basicactivities.SupportActivity;
import com.jalrera.travelizepremiumplus.fragments.ClientDetailsFrag;
import com.jalrera.travelizepremiumplus.fragments.UnTaggedClients;
import com.jalrera.travelizepremiumplus.model.CustomerDataModel;
import com.jalrera.travelizepremiumplus.mvp.presentor.ClientsNearMapPresenter;
import com.jalrera.travelizepremiumplus.mvp.presentorimp.ClientsNearMapPresenterImps;
import com.jalrera.travelizepremiumplus.mvp.views.ClientsNearMapViews;
import com.jalrera.travelizepremiumplus.utils.CommonFunc;
import com.jalrera.travelizepremiumplus.utils.NetworkUtils;
import com.jalrera.travelizepremiumplus.utils.PermissionUtils;

import java.util.ArrayList;

/**
 * Acts as both the map callback and the presenter's view: ClientsNearMapPresenterImps is given
 * this activity and reports back through the ClientsNearMapViews methods. The static helpers below
 * take an instance and reach its private state.
 */
public class ClientsNearMap extends SupportActivity implements OnMapReadyCallback,
        ClientsNearMapViews, View.OnClickListener {

    /**
     * Progress dialog, built lazily by showProgressDialog and set back to null by
     * dismissProgressDialog; while it is null, connectToGoogleApiClient may start a connection.
     */
    private Dialog dialog = null;

    /**
     * Assigned only in onMapReady; location updates begin only after that, through the chain
     * onMapReady starts.
     */
    private GoogleMap mMap;
    /**
     * Latest device position from locationCallback, null until the first fix; the seekbar and
     * switch handlers skip their radius requests while it is null.
     */
    private LatLng latLngMyLocTemp = null;
    private ClientsNearMapPresenter clientsNearMapPresenter = null;
    /**
     * Clients from the latest successful result, cleared and refilled together with
     * unTagClientsGloble and handed out as the same list by getNearestClientsGloble.
     */
    private ArrayList<CustomerDataModel> nearestClientsGloble = new ArrayList<>();
    /**
     * Second list from the latest result (sortedClientsNoTag); onClick passes it to
     * UnTaggedClients, and its size decides whether that button is shown.
     */
    private ArrayList<CustomerDataModel> unTagClientsGloble = new ArrayList<>();

    private GoogleApiClient googleApiClient = null;
    /**
     * Built in checkForLocationSettings and reused by getLastLocation, so the settings check has
     * to run before updates are requested.
     */
    private LocationRequest locationRequest = null;
    /**
     * Set when updates start; onDestroy uses it to remove locationCallback.
     */
    private FusedLocationProviderClient mFusedLocationClient = null;
    /**
     * Every fix re-requests clients at the radius picked on the seekbar and draws its circle,
     * unless the show-all switch is on or the radius is 0.
     */
    private LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            for (Location location : locationResult.getLocations()) {

                // Stored before the checks, so the seekbar and switch handlers have a position
                // even while show-all is on or the radius is 0.
                latLngMyLocTemp = new LatLng(location.getLatitude(), location.getLongitude());
                if (((Switch) findViewById(R.id.activity_clients_near_map_show_clients_switch_id)).isChecked()) {
                    continue;
                }
                int radiusKms = ((SeekBar) findViewById(R.id.activity_clients_near_map_seekbar_id)).getProgress();
                if (radiusKms == 0) {
                    continue;
                }
                // Example: with the seekbar at 5, this fix is sent with radius 5 and a 5000 m
                // circle is drawn; circles from earlier fixes stay until a result's mMap.clear()
                // removes them.
                clientsNearMapPresenter.reqToGetNearestClientsFromPresenter(
                        ClientsNearMap.this,
                        radiusKms,
                        latLngMyLocTemp);
                drawCircleAt(ClientsNearMap.this, latLngMyLocTemp, radiusKms);
            }
        }
    };

    /**
     * Markers added by setMarker, in the order they were added; the click listener in onMapReady
     * pairs index i here with index i of nearestClientsGloble.
     */
    public ArrayList<Marker> markers = new ArrayList<Marker>();
    /**
     * Recreated on each successful result; the seekbar's 0 km branch empties it if one exists.
     */
    private ClusterManager<CustomerDataModel> mClusterManager;
    // The circle of the radius last asked for, drawn again once its answer has cleared the map.
    private CircleOptions circleAsked = null;


    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.getUiSettings().setMyLocationButtonEnabled(true);
        mMap.getUiSettings().setCompassEnabled(true);
        mMap.getUiSettings().setRotateGesturesEnabled(true);
        mMap.getUiSettings().setTiltGesturesEnabled(true);
        mMap.getUiSettings().setZoomControlsEnabled(true);
        mMap.setBuildingsEnabled(true);
        // Starts the connect, settings and location chain only now that mMap exists, since its
        // results draw on the map.
        connectToGoogleApiClient();

        // First marker listener; onDownloadClientsLocationSuccess later replaces it with the
        // ClusterManager, after which clicks go through onClusterItemClick.
        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {

                for (int i = 0; i < markers.size(); i++) {
                    // Finds the clicked marker's position in markers and opens ClientDetailsFrag
                    // for the client at that same position in nearestClientsGloble.
                    if (markers.get(i).getTag() == marker.getTag()) {
                        ClientDetailsFrag clientDetailsFrag = new ClientDetailsFrag();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("CLICKED_CLIENT", nearestClientsGloble.get(i));
                        clientDetailsFrag.setArguments(bundle);
                        clientDetailsFrag.show(getSupportFragmentManager(), clientDetailsFrag.getTag());
                        // Returning false leaves the click unconsumed, so the map still runs its
                        // default marker behaviour.
                        return false;
                    }
                }

                return false;
            }
        });

        // setMyLocationEnabled needs a location permission; with neither fine nor coarse granted,
        // the method stops here and the my-location layer stays off.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        mMap.setMyLocationEnabled(true);
    }


    /**
     * Adds a titled marker, tags it and records it in markers, so the onMapReady click listener
     * can find it by index.
     */
    public void setMarker(LatLng latLng, String title, String tag) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.title(title);
        markerOptions.position(latLng);

        Marker marker = mMap.addMarker(markerOptions);
        marker.setTag(tag);
        markers.add(marker);
    }

    /**
     * Replaces everything shown for the previous request. mMap.clear() removes all markers and
     * circles, so markers is cleared too to stay in step with the map, and the asked radius's
     * circle is drawn again.
     */
    @Override
    public void onDownloadClientsLocationSuccess(ArrayList<CustomerDataModel> nearestClients,
                                                 ArrayList<CustomerDataModel> sortedClientsNoTag) {
        System.out.println("-----vvvvvvvvvvvvvv----nearestClients------" + nearestClients.size() + "----sortedClientsNoTag-------" + sortedClientsNoTag.size());

        nearestClientsGloble.clear();
        unTagClientsGloble.clear();

        // Clearing before the new ClusterManager is made keeps the new cluster markers from being
        // wiped.
        mMap.clear();
        markers.clear();
        if (circleAsked != null) mMap.addCircle(circleAsked);

        nearestClientsGloble.addAll(nearestClients);
        unTagClientsGloble.addAll(sortedClientsNoTag);

        // onClick reads this same list, so the button appears only when there is something to
        // show.
        if (unTagClientsGloble.size() > 0) {
            findViewById(R.id.activity_clients_near_map_show_untag_clients_id).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.activity_clients_near_map_show_untag_clients_id).setVisibility(View.GONE);
        }

        // A fresh ClusterManager is made for each result, with CustomerDataModel as its item type,
        // so that class must implement the library's ClusterItem.
        mClusterManager = new ClusterManager<CustomerDataModel>(this, mMap);
        // Camera-idle events let the manager recluster after each pan or zoom.
        mMap.setOnCameraIdleListener(mClusterManager);

        // Routing marker and info-window clicks to the manager replaces the listener set in
        // onMapReady.
        mMap.setOnMarkerClickListener(mClusterManager);
        mMap.setOnInfoWindowClickListener(mClusterManager);

        for (int i = 0; i < nearestClientsGloble.size(); i++) {
            mClusterManager.addItem(nearestClientsGloble.get(i));
        }

        // Added items appear on the map only once cluster() runs.
        mClusterManager.cluster();

        mClusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<CustomerDataModel>() {
            @Override
            public boolean onClusterItemClick(CustomerDataModel item) {
                // Opens ClientDetailsFrag with the clicked client under CLICKED_CLIENT, the same
                // key the onMapReady listener uses.
                ClientDetailsFrag clientDetailsFrag = new ClientDetailsFrag();
                Bundle bundle = new Bundle();
                bundle.putParcelable("CLICKED_CLIENT", item);
                clientDetailsFrag.setArguments(bundle);
                clientDetailsFrag.show(getSupportFragmentManager(), clientDetailsFrag.getTag());
                return false;
            }
        });

        // Centres on the last fix when one exists, including in show-all mode; before any fix the
        // camera stays where it is.
        if (latLngMyLocTemp != null) {
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(latLngMyLocTemp)
                    .zoom(19)                   // Sets the zoom
                    .build();                   // Creates a CameraPosition from the builder
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }


    }

    @Override
    public void onDownloadClientsLocationFailure(String message,
                                                 String title, boolean isNegetiveButtonNeeded) {
        // The untagged button is hidden, but markers from an earlier success stay, since nothing
        // here clears the map.
        findViewById(R.id.activity_clients_near_map_show_untag_clients_id).setVisibility(View.GONE);
        // Title, message and the negative-button flag all come from the presenter.
        CommonFunc.commonDialog(ClientsNearMap.this,
                title, message, isNegetiveButtonNeeded, this,
                findViewById(R.id.activity_clients_near_map_top_view_id));
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity's layout goes into the content_support container of SupportActivity's
        // layout, so that container must exist after super.onCreate.
        RelativeLayout frameLayout = (RelativeLayout) findViewById(R.id.content_support);
        getLayoutInflater().inflate(R.layout.activity_clients_near_map, frameLayout);

        // On API 19 and above the window goes fullscreen, hiding the status bar.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Title and up button are set before the action bar is hidden below; toolbar is inherited
        // from SupportActivity.
        getSupportActionBar().setTitle("Nearest Clients");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        getSupportActionBar().hide();

        // Created before getMapAsync, so it exists by the time location fixes arrive and call it.
        clientsNearMapPresenter = new ClientsNearMapPresenterImps(this);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.activity_clients_near_map_id);
        // onMapReady is called back asynchronously and starts the location chain.
        mapFragment.getMapAsync(this);

        findViewById(R.id.activity_clients_near_map_show_untag_clients_id).setOnClickListener(this);

        // setMin exists only from API 26; on older versions the minimum is already 0. The range
        // 0–20 km with a default of 5 is what the location callback reads.
        if (Build.VERSION.SDK_INT >= 26) {
            ((SeekBar) findViewById(R.id.activity_clients_near_map_seekbar_id)).setMin(0);
        }
        ((SeekBar) findViewById(R.id.activity_clients_near_map_seekbar_id)).setMax(20);
        ((SeekBar) findViewById(R.id.activity_clients_near_map_seekbar_id)).setProgress(5);

        ((SeekBar) findViewById(R.id.activity_clients_near_map_seekbar_id))
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    // Last value seen by onProgressChanged, used for the label when the drag ends.
                    public int progress = 0;

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
                        // Only the label changes while dragging; the request waits for
                        // onStopTrackingTouch, so one drag makes one request.
                        progress = progressValue;
                        ((AppCompatTextView) findViewById(R.id.activity_clients_near_map_kms_textView_id)).setText(
                                "Clients Shown around " + progress + " Kms");

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        ((AppCompatTextView) findViewById(R.id.activity_clients_near_map_kms_textView_id)).setText(
                                "Clients Shown around " + progress + " Kms");
                        // With no fix there is no centre, so nothing is asked or drawn; the next
                        // fix reads the new radius from the seekbar.
                        if (latLngMyLocTemp == null) {
                            return;
                        }
                        // At 0 km the map and cluster items are emptied here without asking the
                        // presenter.
                        if (seekBar.getProgress() == 0) {
                            if (mClusterManager != null) {
                                // Emptying the manager as well as the map leaves it with no
                                // clients to draw when it reclusters later.
                                mClusterManager.clearItems();
                                mClusterManager.cluster();
                            }
                            mMap.clear();
                            markers.clear();
                            Toast.makeText(ClientsNearMap.this,
                                    "No Clients found on 0 Kms", Toast.LENGTH_SHORT).show();
                        } else {
                            clientsNearMapPresenter.reqToGetNearestClientsFromPresenter(
                                    ClientsNearMap.this,
                                    seekBar.getProgress(),
                                    latLngMyLocTemp);
                        }

                        // Runs in both branches: at 0 km it draws a zero-radius circle that still
                        // becomes circleAsked, and at 12 it draws 12000 m.
                        drawCircleAt(ClientsNearMap.this, latLngMyLocTemp, seekBar.getProgress());
                    }
                });

        ((Switch) findViewById(R.id.activity_clients_near_map_show_clients_switch_id))
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        // b is the switch's new checked state.
                        if (b) {
                            // Show-all has no circle, so the coming result redraws none after
                            // clearing the map.
                            circleAsked = null;
                            // Show-all is sent as radius 0 with a null position; locationCallback
                            // skips its own requests while the switch is on.
                            clientsNearMapPresenter.reqToGetNearestClientsFromPresenter(
                                    ClientsNearMap.this,
                                    0.0F,
                                    null);
                            findViewById(R.id.activity_clients_near_map_seekbar_layout_id)
                                    .setVisibility(View.GONE);
                            ((AppCompatTextView) findViewById(R.id.activity_clients_near_map_kms_textView_id)).setText(
                                    "Showing All Clients");
                        } else {
                            // Turning show-all off restores radius mode at the 5 km default.
                            // setProgress only updates the label, because requests are made from
                            // onStopTrackingTouch, which programmatic changes do not reach.
                            findViewById(R.id.activity_clients_near_map_seekbar_layout_id)
                                    .setVisibility(View.VISIBLE);
                            ((SeekBar) findViewById(R.id.activity_clients_near_map_seekbar_id))
                                    .setProgress(5);
                            // Before the first fix nothing is asked or drawn; the fix does it.
                            if (latLngMyLocTemp != null) {
                                clientsNearMapPresenter.reqToGetNearestClientsFromPresenter(
                                        ClientsNearMap.this,
                                        5.0F,
                                        latLngMyLocTemp);
                                drawCircleAt(ClientsNearMap.this, latLngMyLocTemp, 5.0);
                            }
                        }
                    }
                });
    }

    /**
     * Checks that device location settings can serve a default LocationRequest, then either starts
     * updates or shows what is missing.
     */
    private void checkForLocationSettings() {

        // Kept in the field because getLastLocation passes this same request to
        // requestLocationUpdates.
        locationRequest = new LocationRequest();
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);

        builder.setAlwaysShow(true);
        LocationServices.getSettingsClient(this)
                .checkLocationSettings(builder.build())
                .addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
                    @Override
                    public void onComplete(@NonNull Task<LocationSettingsResponse> task) {
                        try {
                            // getResult throws ApiException when the settings are not satisfied,
                            // sending control to the catch block below.
                            LocationSettingsResponse response = task.getResult(ApiException.class);

                            // All location settings are satisfied. The client can initialize location
                            // requests here.

                            if (PermissionUtils.checkLoactionPermission(ClientsNearMap.this)
                                    && NetworkUtils.isConnected(ClientsNearMap.this)) {
                                // Starts continuous updates delivered to locationCallback.
                                requestLastLocation(ClientsNearMap.this);
                            } else {
                                dismissProgressDialog();
                                // Permission is checked first, so when both permission and network
                                // are missing only the permission dialog appears.
                                if (!PermissionUtils.checkLoactionPermission(ClientsNearMap.this)) {
                                    PermissionUtils.openPermissionDialog(ClientsNearMap.this,
                                            "Please grant location permission");
                                } else {
                                    NetworkUtils.checkInternetAndOpenDialog(ClientsNearMap.this,
                                            ClientsNearMap.this,
                                            findViewById(R.id.activity_clients_near_map_top_view_id));

                                }

                            }

                        } catch (ApiException exception) {
                            dismissProgressDialog();
                            // Status codes other than the two handled here only dismiss the
                            // progress dialog.
                            switch (exception.getStatusCode()) {
                                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                    // Location settings are not satisfied. But could be fixed by showing the
                                    // user a dialog.
                                    try {
                                        // Opens the GPS settings through NetworkUtils; a
                                        // ClassCastException from it is shown as a dialog instead.
                                        NetworkUtils.openGpsSettings(ClientsNearMap.this);

                                    } catch (ClassCastException e) {
                                        CommonFunc.commonDialog(ClientsNearMap.this,
                                                getString(R.string.alert),
                                                "Google Maps settins exception", false, ClientsNearMap.this, findViewById(R.id.activity_clients_near_map_top_view_id));
                                    }
                                    break;
                                case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                    // Location settings are not satisfied and cannot be fixed from here.
                                    CommonFunc.commonDialog(ClientsNearMap.this,
                                            "GPS not working", "GPS not working", false, ClientsNearMap.this, findViewById(R.id.activity_clients_near_map_top_view_id));
                                    break;
                            }
                        }
                    }
                });
    }


    /**
     * Proceeds only when checkInternetAndOpenDialog returns true and Play services are available;
     * the dialog == null test keeps a second call from connecting again while a progress dialog is
     * up.
     */
    private void connectToGoogleApiClient() {
        if (NetworkUtils.checkInternetAndOpenDialog(ClientsNearMap.this,
                ClientsNearMap.this, findViewById(R.id.activity_clients_near_map_top_view_id))) {
            if (CommonFunc.isGooglePlayServicesAvailable(ClientsNearMap.this)) {
                if (dialog == null) {
                    showProgressDialog();
                    connectGoogleApiClient();
                }
            }
        }
    }

    private void connectGoogleApiClient() {
        // Only the location API is added; the client is kept in the field so onDestroy can
        // disconnect it.
        googleApiClient = new GoogleApiClient.Builder(ClientsNearMap.this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(@Nullable Bundle bundle) {
                        // A successful connection moves straight on to the settings check.
                        startLocationSettingsCheck(ClientsNearMap.this);
                    }

                    @Override
                    public void onConnectionSuspended(int i) {

                    }
                })
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                        Toast.makeText(ClientsNearMap.this,
                                "Google play service not responding... please refresh your mobile", Toast.LENGTH_LONG).show();

                        // The second argument is ignored; this only nulls the field, so onDestroy
                        // has nothing to disconnect.
                        clearGoogleApiClient(ClientsNearMap.this, null);
                        dismissProgressDialog();
                    }
                }).build();
        // connect() is asynchronous; one of the two callbacks above follows.
        googleApiClient.connect();
    }

    /**
     * Static forwarder that draws on the given activity's map; the callbacks and listeners call it
     * with ClientsNearMap.this.
     */
    public static void drawCircleAt(ClientsNearMap clientsNearMap, LatLng latLngMyLocTemp, double progress) {
        clientsNearMap.drawCircle(latLngMyLocTemp, progress);
    }

    /**
     * Adds the circle at once and records it as circleAsked, so the next successful result can
     * redraw it after mMap.clear().
     */
    private void drawCircle(LatLng location, double radiusKMs) {
        CircleOptions circleOptions = new CircleOptions();
        circleOptions.center(location);

        //Radius in meters
        circleOptions.radius(radiusKMs * 1000);
        // The radius set above is in metres, so kilometres are multiplied by 1000: 5 km becomes
        // 5000 m.
        circleOptions.strokeColor(0xff00ff00);
        circleOptions.fillColor(getResources().getColor(R.color.logo_colour_trns));
        circleOptions.strokeWidth(2);
        mMap.addCircle(circleOptions);
        circleAsked = circleOptions;
    }

    /**
     * Returns the field after nulling it, so the result is always null.
     */
    public static GoogleApiClient clearGoogleApiClient(ClientsNearMap clientsNearMap, GoogleApiClient googleApiClient) {
        clientsNearMap.googleApiClient = null;
        return clientsNearMap.googleApiClient;
    }

    /**
     * Forwarder that lets the anonymous connection callback reach the private check on a given
     * instance.
     */
    public static void startLocationSettingsCheck(ClientsNearMap clientsNearMap) {
        clientsNearMap.checkForLocationSettings();
    }

    /**
     * Forwarder used by the settings check's completion listener to start location updates.
     */
    public static void requestLastLocation(ClientsNearMap clientsNearMap) {
        clientsNearMap.getLastLocation();
    }

    /**
     * Returns the activity's own list, not a copy, so callers see it cleared and refilled on each
     * success.
     */
    public static ArrayList getNearestClientsGloble(ClientsNearMap clientsNearMap) {
        return clientsNearMap.nearestClientsGloble;
    }

    /**
     * Starts ongoing updates rather than reading one location; the null looper means callbacks run
     * on the calling thread's looper, here the main thread of the completion listener.
     */
    private void getLastLocation() {
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(ClientsNearMap.this);
        mFusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null);
    }

    @Override
    public void showProgressDialog() {
        // Built once per show/dismiss cycle: not cancelable, with a transparent window so only the
        // loading layout shows.
        if (dialog == null) {
            dialog = new Dialog(this);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.loaging_layout);
        }
        // Calling again while it is up does nothing.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void dismissProgressDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // Nulling it makes the next showProgressDialog build a fresh dialog and lets
            // connectToGoogleApiClient connect again.
            dialog = null;
        }
    }

    @Override
    public void onDestroy() {
        if (mFusedLocationClient != null) {
            // Removing updates here stops locationCallback from touching this activity's views and
            // presenter after it is destroyed.
            mFusedLocationClient.removeLocationUpdates(locationCallback);
        }
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
        super.onDestroy();
    }

    public static ClientsNearMapPresenter getClientsNearMapPresenter(ClientsNearMap clientsNearMap) {
        return clientsNearMap.clientsNearMapPresenter;
    }

    /**
     * Sets the position and returns that same value.
     */
    public static LatLng setLatLngMyLocTemp(ClientsNearMap clientsNearMap, LatLng latLngMyLocTemp) {
        clientsNearMap.latLngMyLocTemp = latLngMyLocTemp;
        return clientsNearMap.latLngMyLocTemp;
    }

    public static LatLng getLatLngMyLocTemp(ClientsNearMap clientsNearMap) {
        return clientsNearMap.latLngMyLocTemp;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_clients_near_map_show_untag_clients_id:
                UnTaggedClients unTaggedClients = new UnTaggedClients();
                Bundle bundle = new Bundle();
                // Passes the list as filled by the last successful result.
                bundle.putParcelableArrayList("UN_TAG_CLIENTS", unTagClientsGloble);
                unTaggedClients.setArguments(bundle);
                unTaggedClients.show(getSupportFragmentManager(), unTaggedClients.getTag());
                break;
        }
    }
}
