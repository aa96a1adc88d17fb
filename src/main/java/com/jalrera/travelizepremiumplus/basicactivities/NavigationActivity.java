/*
 * Runs the app's main screen: a toolbar, a bottom navigation bar and a pager that cannot be
 * swiped, holding five tabs (Home, Meetings, Direct visit, Business, Claims), plus an options menu
 * that opens other screens or starts logout. It also sets a base location, in this order: confirm,
 * check permission, check location settings, listen for a GPS fix with a 15-second fallback to
 * fused location, reverse-geocode on the device and then by web, and finally send the address to
 * the base-location presenter. The lat, lng and latestAddress fields and the single progress
 * dialog are shared by all of these steps and read through static accessors. Settings-resolution
 * results and two app-local broadcasts are passed to the tab fragments, which are looked up by
 * their adapter index.
 */
package com.jalrera.travelizepremiumplus.basicactivities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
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
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.jalrera.travelizepremiumplus.R;
import com.jalrera.travelizepremiumplus.SplashScreen;
import com.jalrera.travelizepremiumplus.activities.AppDetailsActivity;
import com.jalrera.travelizepremiumplus.activities.AttendanceActivity;
import com.jalrera.travelizepremiumplus.activities.ClientsNearMap;
import com.jalrera.travelizepremiumplus.activities.ComplaintTicketActivity;
import com.jalrera.travelizepremiumplus.activities.DefaultMOTActivity;
import com.jalrera.travelizepremiumplus.activities.HelpActivity;
import com.jalrera.travelizepremiumplus.activities.KmReadingActivity;
import com.jalrera.travelizepremiumplus.activities.LeadsAct;
import com.jalrera.travelizepremiumplus.activities.LeaveInfo;
import com.jalrera.travelizepremiumplus.activities.MyProfile;
import com.jalrera.travelizepremiumplus.activities.RouteSelectionActivity;
import com.jalrera.travelizepremiumplus.activities.SyncActivity;
import com.jalrera.travelizepremiumplus.adapters.ViewpagerAdapter;
import com.jalrera.travelizepremiumplus.customwidgits.NoSwipePager;
import com.jalrera.travelizepremiumplus.fragments.BusinessFragment;
import com.jalrera.travelizepremiumplus.fragments.ClaimsNewFragment;
import com.jalrera.travelizepremiumplus.fragments.DirectvisitMvp;
import com.jalrera.travelizepremiumplus.fragments.HomeFragment;
import com.jalrera.travelizepremiumplus.fragments.MeetingsFragment;
import com.jalrera.travelizepremiumplus.model.ModeOfTravelDataModel;
import com.jalrera.travelizepremiumplus.mvp.presentor.BaseLocationPresentor;
import com.jalrera.travelizepremiumplus.mvp.presentor.MeetingDetailsPresentor;
import com.jalrera.travelizepremiumplus.mvp.presentorimp.BaseLocationPresentorImp;
import com.jalrera.travelizepremiumplus.mvp.views.BaseLocationView;
import com.jalrera.travelizepremiumplus.retrofitapi.ApiUtils;
import com.jalrera.travelizepremiumplus.retrofitapi.ServerOrigin;
import com.jalrera.travelizepremiumplus.utils.CommonFunc;
import com.jalrera.travelizepremiumplus.utils.ConstantUtils;
import com.jalrera.travelizepremiumplus.utils.NetworkUtils;
import com.jalrera.travelizepremiumplus.utils.PermissionUtils;
import com.jalrera.travelizepremiumplus.utils.PreferenceUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NavigationActivity extends AppCompatActivity implements  BaseLocationView {

    /**
     * Bottom bar. Its selected item id decides what the back button does and whether the
     * auto-checkout broadcast acts.
     */
    public BottomNavigationView navigation = null;
    /**
     * Paging is turned off in findviewbyid, so pages change only through the bottom bar's
     * listener.
     */
    private NoSwipePager viewPager = null;
    /**
     * Holds the tab fragments by index: 0 Home, 1 Meetings, 2 Direct visit, 3 Business, 4 Claims.
     * The casts in the receivers and in onActivityResult depend on this order from setupViewPager.
     */
    public ViewpagerAdapter adapter = null;
    public Toolbar toolbar = null;
    /**
     * The one progress dialog. showProgressDialog creates it lazily and dismissProgressDialog sets
     * it back to null, so the next show builds a new one.
     */
    private Dialog dialog = null;
    /**
     * Kept so onStop can cancel a logout that is still in flight. The failure callback then
     * returns quietly because the call is canceled.
     */
    private Call<ResponseBody> callpostToPerformLogout = null;
    private Call<ResponseBody> callToSyncDataToTheServer = null;
    private MeetingDetailsPresentor meetingDetailsPresentor = null;
    private ArrayList<ModeOfTravelDataModel> TempModeOfTravelDataModels = new ArrayList<>();
    /**
     * The confirmation dialog for the base location. After Yes it stays open with "Searching for
     * GPS..." while a fix is fetched. dismissDialogOfMyVisit closes it when an address arrives or
     * when a settings or permission check fails.
     */
    private androidx.appcompat.app.AlertDialog alertDialogForMyVisit = null;
    private BaseLocationPresentor baseLocationPresentor = null;
    /**
     * Stored as text. They hold "0.0" and "NA" until a location callback and a geocoding result
     * overwrite them. The presenter call in OnMyLocDisplay reads them through the static getters.
     */
    private String lat = "0.0", lng = "0.0", latestAddress = "NA";
    /**
     * Set from Location.isFromMockProvider, but only on API 18 and above.
     */
    private boolean isMockLocEnabled = false;
    /**
     * Kept so decodeAddress does not start a second device-geocoder task while one is running.
     */
    private ReverseGeocodingTask reverseGeocodingTask = null;
    /**
     * Filled in onCreate from the package info. It stays null if the lookup throws
     * NameNotFoundException.
     */
    public String appVersion;

    /**
     * Each case shows its pager page and sets the selected icon on its own item and the plain icon
     * on the other four. A new tab therefore needs matching lines in every case and in
     * findviewbyid.
     */
    public BottomNavigationView.OnNavigationItemSelectedListener navigationItemListener=new BottomNavigationView.OnNavigationItemSelectedListener(){
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);

            // Passing a null name with POP_BACK_STACK_INCLUSIVE pops every entry, so fragments
            // added by attachFragment are removed before the tab changes.
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getSupportFragmentManager().popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            }
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    getSupportActionBar().setTitle("Home");
                    // The page indices 0 to 4 must match the order in which setupViewPager adds
                    // fragments to the adapter.
                    getViewPager(NavigationActivity.this).setCurrentItem(0, true);
                    navigation.getMenu().findItem(R.id.navigation_home).setIcon(ContextCompat.getDrawable(NavigationActivity.this,R.drawable.ic_nav_home_sel));

                    navigation.getMenu().findItem(R.id.navigation_meeting).setIcon(ContextCompat.getDrawable(NavigationActivity.this,R.drawable.ic_nav_meeting));
                    navigation.getMenu().findItem(R.id.navigation_directvisit).setIcon(ContextCompat.getDrawable(NavigationActivity.this,R.drawable.ic_business));
                    navigation.getMenu().findItem(R.id.navigation_business).setIcon(ContextCompat.getDrawable(NavigationActivity.this,R.drawable.ic_nav_directvisit));
                    navigation.getMenu().findItem(R.id.navigation_claims).setIcon(ContextCompat.getDrawable(NavigationActivity.this,R.drawable.ic_clame));
                    return true;
                case R.id.navigation_meeting:
                    getSupportActionBar().setTitle("Meetings");
                    getViewPager(NavigationActivity.this).setCurrentItem(1, true);
                    navigation.getMenu().findItem(R.id.navigation_meeting).setIcon(ContextCompat.getDrawable(NavigationActivity.this,R.drawable.ic_nav_meetings_sel));

                    navigation.getMenu().findItem(R.id.navigation_home).setIcon(ContextCompat.getDrawable(NavigationActivity.this,R.drawable.ic_nav_home));
                    navigation.getMenu().findItem(R.id.navigation_directvisit).setIcon(ContextCompat.getDrawable(NavigationActivity.this,R.drawable.ic_business));
                    navigation.getMenu().findItem(R.id.navigation_business).setIcon(ContextCompat.getDrawable(NavigationActivity.this,R.drawable.ic_nav_directvisit));
                    navigation.getMenu().findItem(R.id.navigation_claims).setIcon(ContextCompat.getDrawable(NavigationActivity.this,R.drawable.ic_clame));
                    return true;
                case R.id.navigation_directvisit:
                    getSupportActionBar().setTitle("Direct visit");
                    getViewPager(NavigationActivity.this).setCurrentItem(2, true);
                    navigation.getMenu().findItem(R.id.navigation_directvisit).setIcon(ContextCompat.getDrawable(NavigationActivity.this,R.drawable.ic_business_sel));

                    navigation.getMenu().findItem(R.id.navigation_meeting).setIcon(ContextCompat.getDrawable(NavigationActivity.this,R.drawable.ic_nav_meeting));
                    navigation.getMenu().findItem(R.id.navigation_home).setIcon(ContextCompat.getDrawable(NavigationActivity.this,R.drawable.ic_nav_home));
                    navigation.getMenu().findItem(R.id.navigation_business).setIcon(ContextCompat.getDrawable(NavigationActivity.this,R.drawable.ic_nav_directvisit));
                    navigation.getMenu().findItem(R.id.navigation_claims).setIcon(ContextCompat.getDrawable(NavigationActivity.this,R.drawable.ic_clame));
                    return true;

                case  R.id.navigation_business:
                    getSupportActionBar().setTitle("Business");
                    getViewPager(NavigationActivity.this).setCurrentItem(3, true);
                    navigation.getMenu().findItem(R.id.navigation_business).setIcon(ContextCompat.getDrawable(NavigationActivity.this,R.drawable.ic_nav_directvisit_sel));
                    navigation.getMenu().findItem(R.id.navigation_home).setIcon(ContextCompat.getDrawable(NavigationActivity.this,R.drawable.ic_nav_home));
                    navigation.getMenu().findItem(R.id.navigation_meeting).setIcon(ContextCompat.getDrawable(NavigationActivity.this,R.drawable.ic_nav_meeting));
                    navigation.getMenu().findItem(R.id.navigation_directvisit).setIcon(ContextCompat.getDrawable(NavigationActivity.this,R.drawable.ic_business));
                    navigation.getMenu().findItem(R.id.navigation_claims).setIcon(ContextCompat.getDrawable(NavigationActivity.this,R.drawable.ic_clame));
                    return true;
                case R.id.navigation_claims:
                    getSupportActionBar().setTitle("Claims");
                    getViewPager(NavigationActivity.this).setCurrentItem(4, true);
                    navigation.getMenu().findItem(R.id.navigation_claims).setIcon(ContextCompat.getDrawable(NavigationActivity.this,R.drawable.ic_clame_sel));
                    navigation.getMenu().findItem(R.id.navigation_home).setIcon(ContextCompat.getDrawable(NavigationActivity.this,R.drawable.ic_nav_home));
                    navigation.getMenu().findItem(R.id.navigation_meeting).setIcon(ContextCompat.getDrawable(NavigationActivity.this,R.drawable.ic_nav_meeting));
                    navigation.getMenu().findItem(R.id.navigation_directvisit).setIcon(ContextCompat.getDrawable(NavigationActivity.this,R.drawable.ic_business));
                    navigation.getMenu().findItem(R.id.navigation_business).setIcon(ContextCompat.getDrawable(NavigationActivity.this,R.drawable.ic_nav_directvisit));
                    return true;
            }
            // Returning true marks the tapped item as selected in the bar, even for an id no case
            // handles.
            return true;
        }
    };

    /**
     * Read only by the guard in connectToGoogleApiClientAndGetTheAddress.
     */
    private Dialog dialogProgress = null;

    /**
     * Opened from the options menu when no base location is saved. Yes starts a location fetch and
     * No closes the dialog.
     */
    private void OnMyLocButtonClick() {

        // create alert dialog
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setMessage("Do you want to mark this location as your base location ?");
        // The null listener is replaced in onShow by a click handler set directly on the button.
        // That replaces the builder's default dismiss, so the dialog stays up to show the search
        // message.
        builder.setPositiveButton("Yes", null);
        builder.setNegativeButton("No", null);

        alertDialogForMyVisit = builder.create();
        alertDialogForMyVisit.setOnShowListener(new DialogInterface.OnShowListener(){
            @Override
            public void onShow(DialogInterface dialogInterface) {
                alertDialogForMyVisit.getButton(androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // setting dialog message
                        alertDialogForMyVisit.setMessage("Searching for GPS...");
                        // Both buttons are hidden so the user cannot start a second fetch from
                        // this dialog while the first one is running.
                        alertDialogForMyVisit.getButton(androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE).setVisibility(View.GONE);
                        alertDialogForMyVisit.getButton(androidx.appcompat.app.AlertDialog.BUTTON_NEGATIVE).setVisibility(View.GONE);

                        // call to get the location

                        startCurrentLocFetch(NavigationActivity.this);
                    }
                });
            }
        });
        alertDialogForMyVisit.show();
    }

    /**
     * Shown when a base location is already saved. It reuses the base_loc_dialog layout with only
     * the OK button visible, and shows the value returned by
     * PreferenceUtils.getBaseLatFromThePreference.
     */
    private void AlreadysetLocDisplay() {


        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.base_loc_dialog, null);
        builder.setView(view);
        final androidx.appcompat.app.AlertDialog alert = builder.create();

        TextView textView = (TextView) view.findViewById(R.id.base_loc_location);
        Button cancel_base_loc_btn = (androidx.appcompat.widget.AppCompatButton) view.findViewById(R.id.cancel_base_loc_btn);
        Button base_loc_set_btn = (androidx.appcompat.widget.AppCompatButton) view.findViewById(R.id.base_loc_set_btn);
        Button base_loc_ok_btn = (androidx.appcompat.widget.AppCompatButton) view.findViewById(R.id.okbtn);
        cancel_base_loc_btn.setVisibility(View.GONE);
        base_loc_set_btn.setVisibility(View.GONE);
        base_loc_ok_btn.setVisibility(View.VISIBLE);
        textView.setText(PreferenceUtils.getBaseLatFromThePreference(this));
        base_loc_ok_btn.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });

        alert.show();
        // Calls made after show() still take effect, so only OK closes the dialog. Back presses
        // and outside touches do not.
        alert.setCancelable(false);
        alert.setCanceledOnTouchOutside(false);

    }

    /**
     * Last step of a fetch, called from setAddressToViews with latestAddress filled in. Set sends
     * the user id, address, lat and lng to the base-location presenter, and Cancel throws the
     * result away.
     */
    private void OnMyLocDisplay() {


        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.base_loc_dialog, null);
        builder.setView(view);
        final androidx.appcompat.app.AlertDialog alert = builder.create();

        TextView textView = (TextView) view.findViewById(R.id.base_loc_location);
        Button cancel_base_loc_btn = (androidx.appcompat.widget.AppCompatButton) view.findViewById(R.id.cancel_base_loc_btn);
        Button base_loc_set_btn = (androidx.appcompat.widget.AppCompatButton) view.findViewById(R.id.base_loc_set_btn);
        Button base_loc_ok_btn = (androidx.appcompat.widget.AppCompatButton) view.findViewById(R.id.okbtn);
        base_loc_ok_btn.setVisibility(View.GONE);
        textView.setText(latestAddress);

        base_loc_set_btn.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
                try {
                    alert.dismiss();
                    System.out.println("llllllllllll------reqToGetTheAddBaseLocation-------" + getLatestAddress(NavigationActivity.this) + getLat(NavigationActivity.this) + getLng(NavigationActivity.this));
                    // This activity is passed as the BaseLocationView, so the result comes back
                    // through OnBaseLocationSuccess or OnBaseLocationFail. navigation_ll is passed
                    // as the anchor view.
                    getBaseLocationPresentor(NavigationActivity.this).reqToGetTheAddBaseLocation(  NavigationActivity.this,
                            PreferenceUtils.getUserIdFromThePreference(NavigationActivity.this), getLatestAddress(NavigationActivity.this),getLat(NavigationActivity.this), getLng(NavigationActivity.this),NavigationActivity.this, findViewById(R.id.navigation_ll));

                } catch (Exception e) {
                    // An exception here is only printed. The dialog is already dismissed and
                    // nothing tells the user.
                    e.printStackTrace();
                }
            }
        });
        cancel_base_loc_btn.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });

        alert.show();
        alert.setCancelable(false);
        alert.setCanceledOnTouchOutside(false);

    }


    /**
     * Like the other static helpers below, it takes the activity as an argument and reads or calls
     * the matching private member.
     */
    public static NoSwipePager getViewPager(NavigationActivity activity){
        return activity.viewPager;
    }

    /**
     * Does nothing when fused updates were never started, because mFusedLocationClient stays null
     * until getLastLocationFromGoogleApiClient runs.
     */
    private void StopGoogleLocationLisner(){
        if (mFusedLocationClient!=null){
            mFusedLocationClient.removeLocationUpdates(locationCallback);
        }
    }

    /**
     * A source of "GOOGLE_API" selects the web geocoder. Any other string, such as "ANDROID_API",
     * selects the device Geocoder.
     */
    public static void requestAddressDecoding(NavigationActivity objectName, com.google.android.gms.maps.model.LatLng latLng, String GOOGLE_API){
        objectName.decodeAddress(latLng,GOOGLE_API);
    }

    /**
     * Created in checkForLocationSettings and reused by getLastLocationFromGoogleApiClient. The
     * fused fallback is reached only after that check succeeds, so the request is set by the time
     * it is used.
     */
    private LocationRequest locationRequest = null;
    private FusedLocationProviderClient mFusedLocationClient = null;

    /**
     * Called from the timer's onFinish when the GPS listener got no fix within 15 seconds.
     */
    public static void requestLastLocation(NavigationActivity objectName){
        objectName.getLastLocationFromGoogleApiClient();
    }

    /**
     * Checks device location settings before fetching. Success starts the LocationManager fetch
     * through requestLocCheckIn. Failure removes the progress and searching dialogs, then asks the
     * user to turn location on when that can resolve it, or may show an error dialog with a
     * numeric code.
     */
    private void checkForLocationSettings(final boolean key) {
        // A default LocationRequest is built only to describe what the settings check should look
        // for. The same object later drives the fused updates.
        locationRequest = new LocationRequest();
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        // setAlwaysShow asks Play services to show its enable-location dialog without a "never"
        // option.
        builder.setAlwaysShow(true);

        Task<LocationSettingsResponse> result =
                LocationServices.getSettingsClient(this).checkLocationSettings(builder.build());

        result.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
            @Override
            public void onComplete(@NonNull Task<LocationSettingsResponse> task) {

                try {
                    LocationSettingsResponse response = task.getResult(ApiException.class);
                    // All location settings are satisfied, so the location can be requested.
                    requestLocCheckIn(NavigationActivity.this);
                } catch (ApiException exception) {
                    // Both dialogs are closed first, so every failure code, including codes the
                    // switch does not handle, leaves no spinner on screen.
                    dismissProgressDialog();
                    dismissDialogOfMyVisit();
                    int statusCode = exception.getStatusCode();
                    switch (statusCode) {
                        case CommonStatusCodes.RESOLUTION_REQUIRED:

                            try {
                                // Cast to a resolvable exception.
                                ResolvableApiException resolvable = (ResolvableApiException) exception;
                                // The user's answer comes back in onActivityResult under
                                // REQUEST_CHECK_SETTINGS_NAVIGATION_ACTIVITY. There, a cancel runs
                                // checkGPSisOn again and shows a toast.
                                resolvable.startResolutionForResult(NavigationActivity.this, ConstantUtils.REQUEST_CHECK_SETTINGS_NAVIGATION_ACTIVITY);
                            } catch (IntentSender.SendIntentException | ClassCastException cce) {
                                // Also catches ClassCastException, in case the RESOLUTION_REQUIRED
                                // exception is not a ResolvableApiException.
                                CommonFunc.commonDialog(NavigationActivity.this,"GPS not working.. Please refresh your device", NavigationActivity.this.getString(R.string.justErrorCode) + " 98", false, NavigationActivity.this, NavigationActivity.this.findViewById(R.id.fragment_home_scroolview));
                            }
                            break;
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            CommonFunc.commonDialog(NavigationActivity.this,"GPS not working.. Please refresh your device", NavigationActivity.this.getString(R.string.justErrorCode) + " 87", false, NavigationActivity.this, NavigationActivity.this.findViewById(R.id.fragment_home_scroolview));
                            break;

                    }
                }

            }
        });
    }

    public static String getLatestAddress(NavigationActivity objectName){
        return objectName.latestAddress;
    }

    /**
     * Run from onCreate and again when the user cancels the settings dialog. When settings pass,
     * it checks permission and then connectivity, and prompts for the first one that is missing.
     */
    private void checkGPSisOn(){
        LocationRequest locationRequest=new LocationRequest();
        LocationSettingsRequest.Builder builder=new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);

        Task<LocationSettingsResponse> result=LocationServices.getSettingsClient(this).checkLocationSettings(builder.build());
        result.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
            @Override
            public void onComplete(@NonNull Task<LocationSettingsResponse> task) {

                try{
                    LocationSettingsResponse response=task.getResult(ApiException.class);
                    // Permission is tested before connectivity, so a device lacking both sees only
                    // the permission prompt.
                    if (!PermissionUtils.checkLoactionPermission(NavigationActivity.this) || !NetworkUtils.isConnected(NavigationActivity.this)){
                        if (!PermissionUtils.checkLoactionPermission(NavigationActivity.this)){
                            PermissionUtils.openPermissionDialog(NavigationActivity.this,"Please grant location permission.");
                        }
                        else {
                            NetworkUtils.checkInternetAndOpenDialog(NavigationActivity.this,NavigationActivity.this,findViewById(R.id.content_base_id));
                        }
                    }
                }
                catch (ApiException e){
                    switch (e.getStatusCode()){
                        case CommonStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                ResolvableApiException resolvableApiException=(ResolvableApiException)e;
                                // If GPS is already on but CommonFunc.getLocationMode does not
                                // return 3, the system location settings screen is opened. If GPS
                                // is off, the Play services resolution dialog is shown instead.
                                if(CommonFunc.isGpsOn(NavigationActivity.this)){
                                    if(CommonFunc.getLocationMode(NavigationActivity.this)!=3){
                                        CommonFunc.gotoLocationSettings(NavigationActivity.this);
                                    }
                                }
                                else {
                                    resolvableApiException.startResolutionForResult(NavigationActivity.this,ConstantUtils.REQUEST_CHECK_SETTINGS_NAVIGATION_ACTIVITY);
                                }
                            }
                            catch (IntentSender.SendIntentException sendIntentException){
                                CommonFunc.commonDialog(NavigationActivity.this,"GPS not working.. please refresh your device..",getString(R.string.justErrorCode)+" 97",false,NavigationActivity.this,findViewById(R.id.content_base_id));
                            }
                            catch (ClassCastException classCastException){
                                CommonFunc.commonDialog(NavigationActivity.this,"GPS not working.. please refresh your device..",getString(R.string.justErrorCode)+" 97",false,NavigationActivity.this,findViewById(R.id.content_base_id));
                            }
                            break;
                        // SETTINGS_CHANGE_UNAVAILABLE means the settings cannot be fixed from a
                        // dialog, so only an error message with code 94 is shown.
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            CommonFunc.commonDialog(NavigationActivity.this,"GPS not working.. please refresh your device..",getString(R.string.justErrorCode)+" 94",false,NavigationActivity.this,findViewById(R.id.content_base_id));
                            break;
                    }
                }
            }
        });
    }

    /**
     * Does nothing if Play services are unavailable or dialogProgress is not null. Otherwise it
     * shows the spinner and starts the settings check. key is passed on to
     * checkForLocationSettings.
     */
    private void connectToGoogleApiClientAndGetTheAddress(final boolean key) {
        if (CommonFunc.isGooglePlayServicesAvailable(this)){
            if (dialogProgress==null){
                // start location fetching
                showProgressDialog();
                checkForLocationSettings(key);
            }
        }

    }

    // Tries the device geocoder first; "GOOGLE_API" uses the Geocoding web service instead.
    private void decodeAddress(LatLng latLng, String source) {
        // The URL is built on every call but is used only by the "GOOGLE_API" branch. The API key
        // comes from the google_maps_key string resource.
        String url = "https://maps.googleapis.com/maps/api/geocode/json?latlng=" + latLng.latitude + "," + latLng.longitude + "&key=" + getString(R.string.google_maps_key);
        if (source.equals("GOOGLE_API")) {
            // Only one web lookup runs at a time. A request that arrives while one is RUNNING is
            // dropped, and the running task's result is what gets shown.
            if (asyncTaskToGetTheAddress == null || asyncTaskToGetTheAddress.getStatus() != AsyncTask.Status.RUNNING) {
                asyncTaskToGetTheAddress = new AsyncTaskToGetTheAddress();
                asyncTaskToGetTheAddress.execute(new String[]{url});
            }
        } else {
            if (reverseGeocodingTask == null || reverseGeocodingTask.getStatus() != AsyncTask.Status.RUNNING) {
                reverseGeocodingTask = new ReverseGeocodingTask();
                // The coordinates are copied into a new LatLng before being handed to the
                // background task.
                reverseGeocodingTask.execute(new LatLng[]{new LatLng(latLng.latitude, latLng.longitude)});
            }
        }
    }

    /**
     * The isShowing check lets this be called on any failure or success path, even if the dialog
     * was never opened or is already closed.
     */
    private void dismissDialogOfMyVisit() {
        if (alertDialogForMyVisit != null && alertDialogForMyVisit.isShowing()) {
            alertDialogForMyVisit.dismiss();
        }
    }

    public static BaseLocationPresentor getBaseLocationPresentor(NavigationActivity objectName) {
        return objectName.baseLocationPresentor;
    }

    public static androidx.appcompat.app.AlertDialog getAlertDialogForMyVisit(NavigationActivity objectName) {
        return objectName.alertDialogForMyVisit;
    }

    /**
     * Must run before setupViewPager, which uses viewPager and navigation. Passing null to
     * setItemIconTintList turns off tinting, so the selected and plain drawables show in their own
     * colours.
     */
    private void findviewbyid() {
        viewPager = (NoSwipePager) findViewById(R.id.content_base_viewpager_id);
        navigation = (BottomNavigationView) findViewById(R.id.navigation);
        navigation.setItemIconTintList(null);
        if (viewPager != null) {
            // With a limit of 5 the other four pages stay alive, so the adapter items that the
            // receivers and onActivityResult cast can keep their views.
            viewPager.setOffscreenPageLimit(5);
            viewPager.setPagingEnabled(false);
        }
        // Sets the starting icons with Home selected, because setupViewPager selects Home before
        // the item listener is attached.
        navigation.getMenu().findItem(R.id.navigation_home).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_nav_home_sel));
        navigation.getMenu().findItem(R.id.navigation_meeting).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_nav_meeting));
        navigation.getMenu().findItem(R.id.navigation_directvisit).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_business));
        navigation.getMenu().findItem(R.id.navigation_business).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_nav_directvisit));
        navigation.getMenu().findItem(R.id.navigation_claims).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_clame));
    }

    public static void startCurrentLocFetch(NavigationActivity objectName){
        objectName.getCurrentLoc();
    }

    private AsyncTaskToGetTheAddress asyncTaskToGetTheAddress = null;

    /**
     * Started by the Yes button. Without location permission the searching dialog is closed and a
     * permission prompt is shown. Otherwise the settings check and fetch chain begins.
     */
    private void getCurrentLoc() {
        // check for location permission
        if (PermissionUtils.checkLoactionPermission(this)) {
            // get current location
            connectToGoogleApiClientAndGetTheAddress(false);
        } else {
            dismissDialogOfMyVisit();
            PermissionUtils.openPermissionDialog(this, "Please grant location permission");
        }
    }

    /**
     * Used as a fallback after a GPS timeout or failure, and it depends on locationRequest being
     * set. A null Looper makes the calling thread's looper deliver the callbacks. Any exception is
     * only printed, and no address dialog follows.
     */
    private void getLastLocationFromGoogleApiClient() {
        try {
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
            mFusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each delivered location overwrites lat, lng and the mock flag, starts a device-geocoder
     * decode and removes the fused updates. In practice the first result batch ends the fused
     * fetch.
     */
    private LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            for (Location location : locationResult.getLocations()) {

                lat = String.valueOf(location.getLatitude());
                lng = String.valueOf(location.getLongitude());
                // isFromMockProvider exists only from API 18 (JELLY_BEAN_MR2). On older devices
                // the flag keeps its earlier value.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    isMockLocEnabled = location.isFromMockProvider();
                }
                NavigationActivity.requestAddressDecoding( NavigationActivity.this,new com.google.android.gms.maps.model.LatLng(location.getLatitude(), location.getLongitude()), "ANDROID_API");
                StopGoogleLocationLisner();
            }
        }
    };

    /**
     * Kept so stopLocationManagerLisner can remove locationListener. It stays null until the first
     * GPS request.
     */
    private LocationManager locationManager = null;

    /**
     * Permission was checked in getCurrentLoc before this is reached. The timer starts before the
     * request so a missing fix still ends in the fused fallback.
     */
    @SuppressLint("MissingPermission")
    private void getTheLocationFromLocationManager() {

        countDownTimer.start();

        try {
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // A minimum time of 0 ms and distance of 0 m asks for every fix. The listener removes
            // itself after the first one.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0.0F, locationListener);
        } catch (Exception e) {
            // If the GPS request throws, for example because the provider is missing, the timer is
            // stopped so the fused fallback does not start twice, and fused updates are requested
            // right away.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            getLastLocationFromGoogleApiClient();
        }
    }

    /**
     * Called when the location settings check succeeds. It starts the GPS phase of the fetch.
     */
    public static void requestLocCheckIn(NavigationActivity navigationActivity) {
        navigationActivity.reqForLocToCheckIn();
    }

    public static String getLat(NavigationActivity navigationActivity) {
        return navigationActivity.lat;
    }
    /**
     * Returns the value it stored, so a caller can assign and use it in one expression.
     */
    public static String setLat(NavigationActivity navigationActivity, String lat) {
        navigationActivity.lat=lat;
        return lat;
    }


    public static String getLng(NavigationActivity navigationActivity) {

        return navigationActivity.lng;
    }

    public static String setLng(NavigationActivity navigationActivity, String lng) {
        navigationActivity.lng=lng;
        return lng;
    }

    public static boolean setMockLocEnabled(NavigationActivity navigationActivity, boolean isFromMockProvider) {
        navigationActivity.isMockLocEnabled=isFromMockProvider;
        return isFromMockProvider;
    }

    /**
     * A 15000 ms timeout with 1000 ms ticks. onTick is empty and only onFinish matters. The one
     * instance is restarted by start() for each fetch and cancelled by the GPS listener, the
     * fallback path and onDestroy.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(15000L, 1000L) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @SuppressLint("MissingPermission")
        @Override
        public void onFinish() {
            // The GPS listener is removed before fused updates are requested, so the two sources
            // cannot both report for the same timeout.
            stopLocationManagerLisner();
            requestLastLocation(NavigationActivity.this);
        }
    };

    public static void stopGoogleLocationListener(NavigationActivity objectName) {
        objectName.StopGoogleLocationLisner();
    }

    public static CountDownTimer getCountDownTimer(NavigationActivity objectName) {
        return objectName.countDownTimer;
    }

    public static void stopLocationManagerListener(NavigationActivity objectName) {
        objectName.stopLocationManagerLisner();
    }

    /**
     * Handles the first GPS fix. Cancelling the timer before anything else keeps onFinish from
     * starting fused updates after a fix has already arrived.
     */
    public LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Initialize the location fields
            lat = String.valueOf(location.getLatitude());
            lng = String.valueOf(location.getLongitude());

            countDownTimer.cancel();
            stopLocationManagerListener(NavigationActivity.this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                NavigationActivity.setMockLocEnabled(NavigationActivity.this,location.isFromMockProvider());
            }
            // Every fix first goes through the device geocoder. ReverseGeocodingTask moves to the
            // web lookup only when it gets "NA".
            requestAddressDecoding(NavigationActivity.this,new com.google.android.gms.maps.model.LatLng(location.getLatitude(),location.getLongitude()),"ANDROID_API");
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {
        }

        @Override
        public void onProviderEnabled(String s) {
        }

        @Override
        public void onProviderDisabled(String s) {
        }
    };

    /**
     * POSTs the stored user id. If the JSON reply has Success 1, app data is reset. If that
     * returns true, the splash screen opens, Firebase signs out and this activity finishes. If the
     * reset returns false, nothing more happens.
     */
    private void performLogout() {

        showProgressDialog();
        callpostToPerformLogout = ApiUtils.getAPIService("https://accounts.example/app/api/user/PostLogout/").postToPerformLogout(PreferenceUtils.getUserIdFromThePreference(this));
        callpostToPerformLogout.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                dismissProgressDialog();
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        JSONObject object = new JSONObject(response.body().string());
                        if (object.getInt("Success") == 1) {
                            // clear the preference
                            boolean isCleared = CommonFunc.resetTheAppData(NavigationActivity.this);
                            // open the splash screen
                            if (isCleared) {
                                Intent intent = new Intent(NavigationActivity.this, com.jalrera.travelizepremiumplus.SplashScreen.class);
                                startActivity(intent);
                                FirebaseAuth.getInstance().signOut();
                                finish();
                            }
                        } else {
                            // Any other Success value shows the server's "Msg" text in an alert.
                            CommonFunc.commonDialog(NavigationActivity.this, NavigationActivity.this.getString(R.string.alert), object.getString("Msg"), false, NavigationActivity.this, findViewById(R.id.content_base_id));
                        }
                    } catch (JSONException | IOException e) {
                        // Code 79 means the reply body could not be read or parsed. Code 78 below
                        // means an HTTP error or an empty body, and 77 means the request failed.
                        CommonFunc.commonDialog(NavigationActivity.this, NavigationActivity.this.getString(R.string.internalError), NavigationActivity.this.getString(R.string.justErrorCode) + " 79", false, NavigationActivity.this, findViewById(R.id.content_base_id));
                    }
                } else {
                    CommonFunc.commonDialog(NavigationActivity.this, NavigationActivity.this.getString(R.string.internalError), NavigationActivity.this.getString(R.string.justErrorCode) + " 78", false, NavigationActivity.this, findViewById(R.id.content_base_id));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                dismissProgressDialog();
                // A call cancelled by onStop ends here without a dialog.
                if (call.isCanceled())
                    return;
                CommonFunc.commonDialog(NavigationActivity.this, NavigationActivity.this.getString(R.string.noInternetAlert), NavigationActivity.this.getString(R.string.noInternetMessage) + " 77", true, NavigationActivity.this, findViewById(R.id.content_base_id));
            }
        });
    }

    /**
     * Guards against registering or unregistering twice. onCreate and onResume both register, and
     * onStop unregisters.
     */
    private boolean isBroadcastRegistred = false;
    /**
     * Handles the auto-checkout broadcast. It acts only while the Home tab is selected, by calling
     * performCheckOut on the HomeFragment at adapter index 0.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (NavigationActivity.this.navigation.getSelectedItemId() == R.id.navigation_home) {
                ((HomeFragment) NavigationActivity.this.adapter.getItem(0)).performCheckOut();
            }
        }
    };

    /**
     * Handles the background check-in/out result. The running flag is cleared first. A null
     * "message" extra means success: a check-in stores the attendance id and asks the Direct visit
     * tab to run its submit check, and a check-out records the checkout.
     */
    private BroadcastReceiver broadcastReceiverForBackgroundCheckin=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("CHECK_IN_OUT_LISNER")){
                PreferenceUtils.setCheckInOutServiceRunning(NavigationActivity.this,false,null);
                if (intent.getStringExtra("message")==null){

                    if (intent.getBooleanExtra("IS_CHECK_IN",false)){
                        PreferenceUtils.setUserHasCheckedIn(NavigationActivity.this,intent.getStringExtra("ATTENDENCE_ID"));

                            ((DirectvisitMvp) NavigationActivity.this.adapter.getItem(2)).DirectVisitSubmitCheck();
                    }
                    else {
                        PreferenceUtils.setUserHasCheckedOut(NavigationActivity.this);
                    }
                }
                else {
                    // A non-null message is an error. It is shown with the title and
                    // internet-error flag taken from the broadcast.
                    CommonFunc.commonDialog(NavigationActivity.this,intent.getStringExtra("dialogTitle"),intent.getStringExtra("message"),intent.getBooleanExtra("isInternetError",false),NavigationActivity.this,findViewById(R.id.content_base_id));
                }
                // Runs on both success and error, so the Home button text is reset either way. The
                // message, which may be null, is passed along.
                try {
                    ((HomeFragment) NavigationActivity.this.adapter.getItem(0)).setTheButtonTextDefaultText(true,intent.getStringExtra("message"));
                }
               catch (Exception e){
                    e.printStackTrace();
               }

            }
        }
    };

    private BroadcastReceiver broadcastReceiverForNetwork = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Snackbar.make(NavigationActivity.this.findViewById(R.id.content_base_id), "Internet restored", Snackbar.LENGTH_SHORT).show();
            NavigationActivity.this.onStop();
            NavigationActivity.this.onResume();
        }
    };

    private void registerTheBroadcast() {
        if (isBroadcastRegistred) {
            return;
        }
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering these two actions, so only
        // broadcasts from inside this app arrive.
        ContextCompat.registerReceiver(NavigationActivity.this, NavigationActivity.this.broadcastReceiver, new IntentFilter("AUTO_CHECKOUT_NOTIFICATION_INTENT_FILTER_NAME"), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(NavigationActivity.this, NavigationActivity.this.broadcastReceiverForBackgroundCheckin, new IntentFilter("CHECK_IN_OUT_LISNER"), ContextCompat.RECEIVER_NOT_EXPORTED);
        isBroadcastRegistred = true;
    }

    /**
     * The GPS phase always starts with the LocationManager. Fused location is used only from the
     * timeout or when the request throws.
     */
    private void reqForLocToCheckIn() {
        getTheLocationFromLocationManager();
    }

    private void stopLocationManagerLisner() {
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
    }

    /**
     * Both receivers are unregistered inside one try. If the first call throws, the flag stays
     * true and the next call tries again.
     */
    private void unregisterTheBroadCast() {
        if (isBroadcastRegistred) {
            try {
                NavigationActivity.this.unregisterReceiver(NavigationActivity.this.broadcastReceiver);
                NavigationActivity.this.unregisterReceiver(NavigationActivity.this.broadcastReceiverForBackgroundCheckin);
                isBroadcastRegistred = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only closes the spinner and logs. No message is shown and nothing is saved.
     */
    @Override
    public void OnBaseLocationFail(String errResponse, String errorCode, boolean netError) {
        dismissProgressDialog();
        Log.d ("BaseLoc_F= ", errResponse) ;
    }

    /**
     * Saves the address and coordinates as the base location, then starts a new NavigationActivity
     * and finishes this one. The new menu therefore reads the saved value and shows the set icon.
     */
    @Override
    public void OnBaseLocationSuccess(String response) {
        dismissProgressDialog();
        Log.d ("BaseLoc_S= ", response) ;
        PreferenceUtils.addBaseLocDetailsToPref(this,latestAddress,lat,lng);
        Intent intent = new Intent(NavigationActivity.this, NavigationActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Web geocoder. doInBackground fetches the URL in params[0] with makeserverConnection.
     * onPostExecute shows the first result's formatted_address, or "NA" when results are missing,
     * empty or unparsable.
     */
    public class AsyncTaskToGetTheAddress extends AsyncTask {

        private AsyncTaskToGetTheAddress() {
        }

        @Override
        public Object doInBackground(Object[] params) {
            String[] urls = (String[]) params;
            return makeserverConnection(urls[0]);
        }

        @Override
        public void onPostExecute(Object o) {
            String s = (String) o;
            System.out.println("hhhhhhhhhhhhhh-------s----------" + s);
            // makeserverConnection returns an empty string, not null, on a non-200 reply or an
            // exception. That text fails JSON parsing and ends in the JSONException branch, which
            // dismisses the progress dialog and shows "NA" like an empty result.
            if (s != null) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    JSONArray jsonArray = jsonObject.getJSONArray("results");
                    if (jsonArray.length() > 0) {
                        // Only the first entry of "results" is used.
                        JSONObject buff = jsonArray.getJSONObject(0);
                        String formatted_address = buff.getString("formatted_address");
                        // setAddressToViews closes the progress dialog itself, so this branch does
                        // not call dismissProgressDialog first.
                        setAddressToViews(formatted_address);
                    } else {
                        dismissProgressDialog();

                        setAddressToViews("NA");
                    }
                } catch (JSONException e) {
                    dismissProgressDialog();
                    e.printStackTrace();
                    setAddressToViews("NA");
                }
            } else {
                dismissProgressDialog();
                setAddressToViews("NA");
            }
        }
    }

    /**
     * Replaces whatever is in content_base_id. When asked for, it adds a back-stack entry named by
     * the tag, which the bottom-bar listener later clears. A null bundle leaves the fragment's
     * existing arguments in place.
     */
    public void attachFragment(Fragment fragment, boolean isBackStackRequired, String fragmentTag, Bundle bundle) {

        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_base_id, fragment, fragmentTag);
        if (isBackStackRequired)
            fragmentTransaction.addToBackStack(fragmentTag);
        fragmentTransaction.commit();
    }

    /**
     * Part of BaseLocationView. The field is always set back to null, so the next
     * showProgressDialog builds a fresh dialog.
     */
    @Override
    public void dismissProgressDialog() {
        if (dialog != null) {
            if (dialog.isShowing())
                dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Returns the body of a 200 GET as one string, with lines joined without separators. This
     * still parses as JSON because newlines are only whitespace there. Any other status returns
     * "". An exception part-way through reading returns the lines read so far.
     */
    public String makeserverConnection(String url) {
        String result = "";
        HttpURLConnection connection = null;
        try {
            // The URL is passed through ServerOrigin.apply before it is opened.
            URL send1 = new URL(ServerOrigin.apply(url));
            connection = (HttpURLConnection) send1.openConnection();
            connection.setReadTimeout(60000);
            connection.setConnectTimeout(60000);
            connection.setRequestMethod("GET");
            connection.setDoInput(true);
            connection.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");
            connection.setDoOutput(false);

            // Only a 200 response is read. Other codes fall through to the empty result.
            if (connection.getResponseCode() == 200) {

                BufferedReader br = new BufferedReader(new InputStreamReader(
                        connection.getInputStream()));

                String l;

                try {
                    while ((l = br.readLine()) != null)
                        result += l;
                } finally {
                    br.close();
                }
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The connection is closed on every path, including after the early return.
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }

    /**
     * Sends settings-resolution results to their owners by request code. The two Home codes go to
     * fragment 0, the two Direct visit codes to fragment 2 and the Business code to fragment 3.
     * This activity's own code is handled here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ConstantUtils.REQUEST_CHECK_SETTINGS_HOME_FRAGMENT_AT_THE_TIME_OF_CHECK_IN_OUT || requestCode == ConstantUtils.REQUEST_CHECK_SETTINGS_HOME_FRAGMENT_AT_THE_TIME_OF_MY_VISIT) {
            ((HomeFragment) adapter.getItem(0)).OnGpsRequestResponseForHomeFragment(resultCode, requestCode);
        }
        if (requestCode == ConstantUtils.REQUEST_CHECK_SETTINGS_NAVIGATION_ACTIVITY) {
            // RESULT_OK does nothing more here. The user starts the base-location fetch again from
            // the menu.
            if (resultCode != RESULT_OK) {
                String msg = "";
                if (resultCode == RESULT_CANCELED) {
                    // A cancelled dialog reruns checkGPSisOn, which can show the resolution dialog
                    // again, and explains why in a toast.
                    NavigationActivity.this.checkGPSisOn();
                    msg = "Please grant Gps access by clicking OK in the shown dialog";
                } else {
                    msg = "Device gps is not responding.. Please refresh your device.. Error code 93";
                }
                Toast.makeText(NavigationActivity.this, msg, Toast.LENGTH_LONG).show();
            }
        }

        if (requestCode == ConstantUtils.REQUEST_CHECK_SETTINGS_DIRECTVISIT_FRAGMENT_AT_THE_TIME_OF_DIRECT_VISIT || requestCode == ConstantUtils.REQUEST_CHECK_SETTINGS_DIRECTVISIT_FRAGMENT_AT_THE_TIME_OF_ADD_NEW_CLIENT) {
            ((DirectvisitMvp) adapter.getItem(2)).OnGpsStatusChangeForDirectVisit(resultCode, requestCode);
        }
        if (requestCode == ConstantUtils.REQUEST_CHECK_SETTINGS_BUSINESS_FRAGMENT_AT_THE_TIME_OF_ADD_NEW_CLIENT) {
            ((BusinessFragment) adapter.getItem(3)).OnGpsStatusChangeForBusiness(resultCode, requestCode);
        }
    }

    /**
     * super.onBackPressed is never called. On Home, back asks whether to close. On any other tab
     * it selects Home, and the item listener then clears the fragment back stack.
     */
    @Override
    public void onBackPressed() {
        if (navigation.getSelectedItemId() == R.id.navigation_home) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.DialogTheme);
            builder.setTitle("Alert!!");
            builder.setMessage("Do you want to close " + getString(R.string.app_name) + " ?");
            builder.setCancelable(true);
            builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    finish();
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } else {
            navigation.setSelectedItemId(R.id.navigation_home);
        }
    }

    /**
     * Order matters. The toolbar becomes the action bar before setTitle. findviewbyid runs before
     * setupViewPager. The item listener is attached after setupViewPager selects Home, so that
     * first selection does not run the listener.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        try {
            appVersion= getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
     // If appVersion stayed null, the version label shows empty text.
     TextView version_name = (TextView) toolbar.findViewById(R.id.version_name);
        version_name.setText(appVersion);


        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Home");

        findviewbyid();

        setupViewPager();

        navigation.setOnNavigationItemSelectedListener(navigationItemListener);

        // Checks location settings, permission and connectivity once at start-up, and prompts for
        // whatever is missing.
        checkGPSisOn();
        registerTheBroadcast();

        // The presenter is created last. It is first needed when the user presses Set in
        // OnMyLocDisplay.
        baseLocationPresentor = new BaseLocationPresentorImp(this);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.base_menu, menu);
        // An empty saved base-location value gets the "select" icon, and any other value gets the
        // "set" icon. OnBaseLocationSuccess restarts the activity so this is read again.
        menu.findItem(R.id.base_menu_base_loc).setIcon(ContextCompat.getDrawable(this,!PreferenceUtils.getBaseLatFromThePreference(this).equals("") ? R.drawable.ic_base_loc_set : R.drawable.ic_base_loc_select));
        MenuItem item = menu.findItem(R.id.mot_spinner);
        // Matches the saved default mode exactly, case included, so "auto rickshaw" must match
        // character for character. An unknown or empty value falls to the default traffic icon.
        switch (PreferenceUtils.getDefaultMOT(this)) {
            case "Bike":
                item.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_bike));
                break;
            case "Car":
                item.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_car));
                break;
            case "Bus":
                item.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_bus));
                break;
            case "Train":
                item.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_train));
                break;
            case "Metro":
                item.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_metro));
                break;
            case "auto rickshaw":
                item.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_auto));
                break;
            default:
                item.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_traffic_white));
        }
        // nearest clients
        MenuItem nearest_clients = menu.findItem(R.id.base_menu_nearest_clients);
        nearest_clients.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_agent_search));
        //leads
        MenuItem leads = menu.findItem(R.id.base_menu_leads);
        leads.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_leads));


        MenuItem settings = menu.findItem(R.id.base_menu_settings);
        settings.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_more_vert_white));

        MenuItem profile = menu.findItem(R.id.base_menu_myprofile);
        profile.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_profile_icon_logo_clr));

        MenuItem leave =  menu.findItem(R.id.base_menu_leave);
        leave.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_nav_leave));

        MenuItem sync =  menu.findItem(R.id.base_menu_sync);
        sync.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_refresh));

        MenuItem mot =  menu.findItem(R.id.base_menu_mot);
        mot.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_traffic));

        MenuItem support =  menu.findItem(R.id.base_menu_support);
        support.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_support));

        MenuItem appdetails =  menu.findItem(R.id.base_menu_appdetails);
        appdetails.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_details));

        MenuItem attendance =  menu.findItem(R.id.base_menu_attendance);
        attendance.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_attendance));

        MenuItem complaint =  menu.findItem(R.id.base_menu_complaint);
        complaint.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_complaint));

        MenuItem routeSelection =  menu.findItem(R.id.base_menu_routeselection);
        routeSelection.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_location));

        MenuItem meterreading = menu.findItem(R.id.base_menu_meterreading);
        meterreading.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_km_meter));

        MenuItem logout = menu.findItem(R.id.base_menu_logout);
        logout.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_logout));

        return true;
    }

    @Override
    public void onDestroy() {
        // The timer is cancelled before the listeners are removed, so onFinish cannot start fused
        // updates after the activity is gone.
        countDownTimer.cancel();
        stopLocationManagerLisner();
        StopGoogleLocationLisner();
        super.onDestroy();
    }

    /**
     * Most items open another screen. The item is then passed to super.onOptionsItemSelected
     * whatever was handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent = null;
        switch (item.getItemId()) {
            case R.id.mot_spinner:
            case R.id.base_menu_mot:
                intent = new Intent(NavigationActivity.this, DefaultMOTActivity.class);
                startActivity(intent);
                break;

            case R.id.base_menu_base_loc:
                // An empty saved value starts the confirm-and-fetch flow. Otherwise the saved base
                // location is only displayed.
                if (PreferenceUtils.getBaseLatFromThePreference(this).equals("")) {
                    OnMyLocButtonClick();
                } else
                    AlreadysetLocDisplay();
                break;

            case R.id.base_menu_nearest_clients:
                intent = new Intent(NavigationActivity.this, ClientsNearMap.class);
                startActivity(intent);
                break;

            case R.id.base_menu_leads:
                intent = new Intent(NavigationActivity.this, LeadsAct.class);
                startActivity(intent);
                break;

            case R.id.base_menu_myprofile:
                intent = new Intent(NavigationActivity.this, MyProfile.class);
                startActivity(intent);
                break;

            case R.id.base_menu_leave:
                intent = new Intent(NavigationActivity.this, LeaveInfo.class);
                startActivity(intent);
                break;

            case R.id.base_menu_sync:
                intent = new Intent(NavigationActivity.this, SyncActivity.class);
                startActivity(intent);
                break;

            case R.id.base_menu_meterreading:
                intent = new Intent(NavigationActivity.this, KmReadingActivity.class);
                startActivity(intent);
                break;

            case R.id.base_menu_logout:
                // Logout is allowed only when this check returns false. It is called with false
                // and no view or messages. Logout then also needs the connectivity check to pass,
                // which opens its own dialog when offline.
                if (!PreferenceUtils.getIsUserCheckedInManually(this, false, null, null, null, null)) {
                    if (NetworkUtils.checkInternetAndOpenDialog(this, this, findViewById(R.id.content_base_id)))
                        performLogout();
                } else {
                    CommonFunc.commonDialog(this, getString(R.string.alert), "Please check-out and perform logout", false, this, findViewById(R.id.content_base_id));
                }
                break;

            case R.id.base_menu_appdetails:
                intent = new Intent(NavigationActivity.this, AppDetailsActivity.class);
                startActivity(intent);
                break;


            case R.id.base_menu_routeselection:
                // It routes from the last submitted place, which only a check-in leaves (as the
                // Direct visit tab's route button checks).
                if (PreferenceUtils.getIsUserCheckedInManually(this, true, this, findViewById(R.id.content_base_id),
                        getString(R.string.please_check_in), getString(R.string.checkin_button_name))) {
                    intent = new Intent(NavigationActivity.this, RouteSelectionActivity.class);
                    startActivity(intent);
                }
                break;

            case R.id.base_menu_complaint:
                intent = new Intent(NavigationActivity.this, ComplaintTicketActivity.class);
                startActivity(intent);
                break;

            case R.id.base_menu_support:
                intent = new Intent(NavigationActivity.this, HelpActivity.class);
                startActivity(intent);
                break;

            case R.id.base_menu_attendance:
                intent = new Intent(NavigationActivity.this, AttendanceActivity.class);
                startActivity(intent);
                break;


        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Registers the receivers again after onStop removed them, and calls
     * CommonFunc.startWorkManager on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        registerTheBroadcast();
        CommonFunc.startWorkManager(this);
    }

    /**
     * Cancels the logout and sync calls, unregisters the receivers and closes the spinner. Their
     * callbacks then find no dialog, and canceled failures return silently.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (callpostToPerformLogout != null)
            callpostToPerformLogout.cancel();
        if (callToSyncDataToTheServer != null) {
            callToSyncDataToTheServer.cancel();
        }
        unregisterTheBroadCast();
        dismissProgressDialog();
    }

    /**
     * End point of both geocoding paths. It closes the searching and progress dialogs, stores the
     * address and opens the Set/Cancel dialog. The second dismissProgressDialog finds a null
     * dialog and does nothing.
     */
    public void setAddressToViews(String resultatreverse) {
        dismissDialogOfMyVisit();
        dismissProgressDialog();
        latestAddress = resultatreverse;
        dismissProgressDialog();
        OnMyLocDisplay();
    }

    /**
     * The order of addFrag sets the indices 0 to 4 that the item listener, the receivers and
     * onActivityResult use.
     */
    public void setupViewPager() {
        adapter = new ViewpagerAdapter(getSupportFragmentManager());


        HomeFragment HomeFragment = new HomeFragment();
        adapter.addFrag(HomeFragment, "Home");

        MeetingsFragment MeetingsFragment = new MeetingsFragment();
        adapter.addFrag(MeetingsFragment, "Meeting");

        DirectvisitMvp DirectvisitMvp = new DirectvisitMvp();
        adapter.addFrag(DirectvisitMvp,"Direct visit");

        BusinessFragment BusinessFragment = new BusinessFragment();
        adapter.addFrag(BusinessFragment, "Business");

        ClaimsNewFragment claimsNewFragment = new ClaimsNewFragment();
        adapter.addFrag(claimsNewFragment, "Claims");


        viewPager.setAdapter(adapter);
        // Runs before the item listener is attached in onCreate, so it only marks Home as
        // selected.
        navigation.setSelectedItemId(R.id.navigation_home);
    }

    /**
     * Also part of BaseLocationView. Repeated calls reuse one dialog and never stack. It cannot be
     * cancelled and has a transparent window background.
     */
    @Override
    public void showProgressDialog() {
        if (dialog == null) {
            dialog = new Dialog(this);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.loaging_layout);
        }
        if (!dialog.isShowing())
            dialog.show();
    }

    /**
     * Device geocoder. latitude and longitude are written in the background and read again in
     * onPostExecute, so a failed lookup can retry the same point through the web geocoder.
     */
    public class ReverseGeocodingTask extends AsyncTask {
        public double latitude;
        public double longitude;

        private ReverseGeocodingTask() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Object doInBackground(Object[] params) {
            LatLng[] latLng = (LatLng[]) params;

            Geocoder geocoder = new Geocoder(NavigationActivity.this);

            latitude = latLng[0].latitude;
            longitude = latLng[0].longitude;

            List<Address> addresses = null;
            String addressText = "NA";

            try {
                // Asks for at most one address. An IOException is swallowed, which leaves
                // addresses null and the text "NA".
                addresses = geocoder.getFromLocation(latitude, longitude, 1);
            } catch (IOException e) {
            }

            if (addresses != null && addresses.size() != 0) {
                Address address = addresses.get(0);
                ArrayList addressFragments = new ArrayList();

                // Joins every address line with the platform line separator. For example, lines
                // "12 Main Rd" and "Pune" become two lines. An index of -1 adds nothing, and the
                // joined text is then "" rather than "NA".
                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++)
                    addressFragments.add(address.getAddressLine(i));
                addressText = TextUtils.join(System.getProperty("line.separator"), addressFragments);
            }
            return addressText;
        }

        @Override
        public void onPostExecute(Object result) {
            String resultatreverse = (String) result;
            // The spinner closes before the check below, so a web retry runs with only the
            // searching dialog still open.
            dismissProgressDialog();
            System.out.println("-------aaaaaaaaaaaaaa------checkin/out----" + resultatreverse);

            // Only the exact text "NA" triggers the web retry. Any other result, even an empty
            // one, goes straight to the address dialog.
            if (resultatreverse.equals("NA")) {
                requestAddressDecoding(NavigationActivity.this,new com.google.android.gms.maps.model.LatLng(latitude,longitude),"GOOGLE_API");
            } else {
                setAddressToViews(resultatreverse);

            }
        }
    }
}
