package com.jalrera.travelizepremiumplus.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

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
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.jalrera.travelizepremiumplus.R;
import com.jalrera.travelizepremiumplus.database.OfflineDatabase;
import com.jalrera.travelizepremiumplus.mvp.presentor.BasePresentor;
import com.jalrera.travelizepremiumplus.mvp.presentorimp.BasePresentorImp;
import com.jalrera.travelizepremiumplus.mvp.views.BaseView;
import com.jalrera.travelizepremiumplus.services.apipostservices.DownloadDataService;
import com.jalrera.travelizepremiumplus.services.apipostservices.PostCheckInServices;
import com.jalrera.travelizepremiumplus.utils.CommonFunc;
import com.jalrera.travelizepremiumplus.utils.ConstantUtils;
import com.jalrera.travelizepremiumplus.utils.PermissionUtils;
import com.jalrera.travelizepremiumplus.utils.PreferenceUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Home page (NavigationActivity page 0): the check-in / check-out button, the day's meeting count
 * (written by MeetingsFragment) and the "My visit" sheet. Check-in runs in PostCheckInServices,
 * which takes its own fix and reports by the CHECK_IN_OUT_LISNER broadcast. Check-out and My visit
 * take one fix here and geocode it on the device.
 */
public class HomeFragment extends Fragment implements BaseView, View.OnClickListener {

    public AppCompatTextView textViewNoOfMeetings = null;

    private View viewFragment = null;
    private Dialog dialog = null;
    private BasePresentor basePresentor = null;
    private LocationRequest locationRequest = null;
    private FusedLocationProviderClient mFusedLocationClient = null;
    // The GPS request code of the flow the next fix serves: check-out or My visit.
    private int fixRequestCode = 0;
    private boolean isMockLocEnabled = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewFragment = inflater.inflate(R.layout.fragment_home, container, false);
        textViewNoOfMeetings = viewFragment.findViewById(R.id.fragment_home_no_of_meetings_textview_id);
        viewFragment.findViewById(R.id.fragment_home_check_in_out_button_id).setOnClickListener(this);
        viewFragment.findViewById(R.id.fragment_home_my_visit_button_id).setOnClickListener(this);
        basePresentor = new BasePresentorImp(this);

        // Master data: DownloadDataService fills whichever of the three tables is empty.
        OfflineDatabase offlineDatabase = new OfflineDatabase(getActivity());
        if (offlineDatabase.getClientsFromDBCount() <= 0 || offlineDatabase.getPurposesFromDBCount() <= 0
                || offlineDatabase.getMotFromDBCount() <= 0) {
            ContextCompat.startForegroundService(getActivity(), new Intent(getActivity(), DownloadDataService.class));
        }
        return viewFragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        setTheButtonTextDefaultText(true, null);
    }

    @Override
    public void onDestroyView() {
        stopLocationUpdates();
        dismissProgressDialog();
        super.onDestroyView();
    }

    /**
     * Sets the button from the stored state. A failure message has already been shown by the
     * caller (NavigationActivity's CHECK_IN_OUT_LISNER receiver), so it is not used here.
     */
    public void setTheButtonTextDefaultText(boolean isEnabled, String message) {
        if (viewFragment == null || getActivity() == null) {
            return;
        }
        AppCompatButton button = viewFragment.findViewById(R.id.fragment_home_check_in_out_button_id);
        button.setEnabled(isEnabled);
        if (PreferenceUtils.isCheckInOutServiceRunning(getActivity())) {
            button.setText("Checking in...");
        } else {
            button.setText(PreferenceUtils.getIsUserCheckedIn(getActivity())
                    ? R.string.checkout_button_name : R.string.checkin_button_name);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fragment_home_check_in_out_button_id:
                if (PreferenceUtils.isCheckInOutServiceRunning(getActivity())) {
                    CommonFunc.commonDialog(getActivity(), getString(R.string.alert), "Checking in/out in process...",
                            false, (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_home_scroolview));
                } else {
                    startLocationFlow(ConstantUtils.REQUEST_CHECK_SETTINGS_HOME_FRAGMENT_AT_THE_TIME_OF_CHECK_IN_OUT);
                }
                break;
            case R.id.fragment_home_my_visit_button_id:
                if (PreferenceUtils.getIsUserCheckedInManually(getActivity(), true, (AppCompatActivity) getActivity(),
                        viewFragment.findViewById(R.id.fragment_home_scroolview),
                        getString(R.string.please_check_in), getString(R.string.checkin_button_name))) {
                    startLocationFlow(ConstantUtils.REQUEST_CHECK_SETTINGS_HOME_FRAGMENT_AT_THE_TIME_OF_MY_VISIT);
                }
                break;
        }
    }

    /**
     * Check-out without a tap, used by NavigationActivity's auto check-out receiver.
     */
    public void performCheckOut() {
        if (PreferenceUtils.getIsUserCheckedInManually(getActivity(), false, null, null, null, null)) {
            startLocationFlow(ConstantUtils.REQUEST_CHECK_SETTINGS_HOME_FRAGMENT_AT_THE_TIME_OF_CHECK_IN_OUT);
        }
    }

    /**
     * Result of the GPS resolution dialog, passed on by NavigationActivity.onActivityResult.
     */
    public void OnGpsRequestResponseForHomeFragment(int resultCode, int requestCode) {
        if (resultCode == Activity.RESULT_OK) {
            showProgressDialog();
            afterLocationSettingsSatisfied(requestCode);
        } else {
            Toast.makeText(getActivity(), "Please grant Gps access by clicking OK in the shown dialog", Toast.LENGTH_LONG).show();
        }
    }

    private void startLocationFlow(int requestCode) {
        if (!PermissionUtils.checkLoactionPermission(getActivity())) {
            PermissionUtils.openPermissionDialog(getActivity(), "Please grant location permission");
        } else if (CommonFunc.isGooglePlayServicesAvailable(getActivity()) && dialog == null) {
            // An open progress dialog means a flow is already running.
            showProgressDialog();
            checkForLocationSettings(requestCode);
        }
    }

    private void checkForLocationSettings(final int requestCode) {
        locationRequest = new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10000L);
        locationRequest.setFastestInterval(10000L);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);
        LocationServices.getSettingsClient(getActivity()).checkLocationSettings(builder.build())
                .addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
                    @Override
                    public void onComplete(@NonNull Task<LocationSettingsResponse> task) {
                        if (getActivity() == null) {
                            return;
                        }
                        try {
                            task.getResult(ApiException.class);
                            afterLocationSettingsSatisfied(requestCode);
                        } catch (ApiException apiException) {
                            dismissProgressDialog();
                            String errorCode = " 87";
                            if (apiException.getStatusCode() == CommonStatusCodes.RESOLUTION_REQUIRED) {
                                try {
                                    // The answer comes back through NavigationActivity.onActivityResult.
                                    ((ResolvableApiException) apiException).startResolutionForResult(getActivity(), requestCode);
                                    return;
                                } catch (IntentSender.SendIntentException | ClassCastException e) {
                                    errorCode = " 99";
                                }
                            }
                            CommonFunc.commonDialog(getActivity(), "GPS not working in your device. Please refresh your device",
                                    getString(R.string.justErrorCode) + errorCode, false, (AppCompatActivity) getActivity(),
                                    viewFragment.findViewById(R.id.fragment_home_scroolview));
                        }
                    }
                });
    }

    /**
     * Not checked in: the check-in service starts (it takes its own fix). Otherwise one fix is
     * taken for the check-out or the My visit sheet.
     */
    private void afterLocationSettingsSatisfied(int requestCode) {
        if (requestCode == ConstantUtils.REQUEST_CHECK_SETTINGS_HOME_FRAGMENT_AT_THE_TIME_OF_CHECK_IN_OUT
                && !PreferenceUtils.getIsUserCheckedIn(getActivity())) {
            dismissProgressDialog();
            // The flag is cleared by PostCheckInServices.onDestroy and the CHECK_IN_OUT_LISNER receivers.
            PreferenceUtils.setCheckInOutServiceRunning(getActivity(), true, "CHECK_IN");
            setTheButtonTextDefaultText(true, null);
            ContextCompat.startForegroundService(getActivity(), new Intent(getActivity(), PostCheckInServices.class));
        } else {
            fixRequestCode = requestCode;
            requestOneFix();
        }
    }

    @SuppressLint("MissingPermission")
    private void requestOneFix() {
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());
        mFusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
    }

    private void stopLocationUpdates() {
        if (mFusedLocationClient != null) {
            mFusedLocationClient.removeLocationUpdates(locationCallback);
            mFusedLocationClient = null;
        }
    }

    private final LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            // Only the first batch is used; the client is cleared once it has been handled.
            if (mFusedLocationClient == null || getActivity() == null) {
                return;
            }
            stopLocationUpdates();
            Location location = locationResult.getLastLocation();
            if (location == null) {
                dismissProgressDialog();
                return;
            }
            isMockLocEnabled = location.isFromMockProvider();
            new ReverseGeocodingTask(getActivity().getApplicationContext(),
                    location.getLatitude(), location.getLongitude()).execute();
        }
    };

    /**
     * Device geocoder; "NA" when it finds nothing, as PostCheckInServices does for check-in.
     */
    @SuppressLint("StaticFieldLeak")
    private class ReverseGeocodingTask extends AsyncTask<Void, Void, String> {
        private final Context context;
        private final double latitude;
        private final double longitude;

        private ReverseGeocodingTask(Context context, double latitude, double longitude) {
            this.context = context;
            this.latitude = latitude;
            this.longitude = longitude;
        }

        @Override
        protected String doInBackground(Void... voids) {
            List<Address> addresses = null;
            try {
                addresses = new Geocoder(context).getFromLocation(latitude, longitude, 1);
            } catch (IOException ignored) {
            }
            if (addresses == null || addresses.isEmpty()) {
                return "NA";
            }
            Address address = addresses.get(0);
            ArrayList<String> addressFragments = new ArrayList<>();
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                addressFragments.add(address.getAddressLine(i));
            }
            String addressText = TextUtils.join(System.getProperty("line.separator"), addressFragments);
            return addressText.isEmpty() ? "NA" : addressText;
        }

        @Override
        protected void onPostExecute(String address) {
            if (getActivity() == null) {
                return;
            }
            if (fixRequestCode == ConstantUtils.REQUEST_CHECK_SETTINGS_HOME_FRAGMENT_AT_THE_TIME_OF_MY_VISIT) {
                dismissProgressDialog();
                openMyVisit(address, latitude, longitude);
            } else {
                // BasePresentor's second argument carries the address (see PostCheckInServices).
                basePresentor.performCheckOut(getActivity(), address, String.valueOf(latitude), String.valueOf(longitude),
                        isMockLocEnabled, (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_home_scroolview));
            }
        }
    }

    private void openMyVisit(String address, double latitude, double longitude) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("ModeOfTravelData", new OfflineDatabase(getActivity()).getMotsListFromDB());
        bundle.putString("CurrentVisitAddress", address);
        bundle.putString("ClientLatitude", String.valueOf(latitude));
        bundle.putString("ClientLongitude", String.valueOf(longitude));
        bundle.putString("MockLocation", String.valueOf(isMockLocEnabled));
        MyVisitFragment myVisitFragment = new MyVisitFragment();
        myVisitFragment.setArguments(bundle);
        myVisitFragment.show(getChildFragmentManager(), "MyVisitFragment");
    }

    @Override
    public void showProgressDialog() {
        if (dialog == null) {
            dialog = new Dialog(getActivity());
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.loaging_layout);
        }
        if (!dialog.isShowing())
            dialog.show();
    }

    @Override
    public void dismissProgressDialog() {
        if (dialog != null) {
            if (dialog.isShowing())
                dialog.dismiss();
            dialog = null;
        }
    }

    // Check-in is reported by PostCheckInServices' broadcast, not through this view.
    @Override
    public void afterCheckInSuccess(String msg) {
    }

    @Override
    public void afterCheckInFail(String title, String body, boolean isDismissableOnTouchOutside) {
    }

    /**
     * The interactor has stored the check-out; tracking and the periodic usage sync end here.
     */
    @Override
    public void afterCheckOutSuccess(String msg) {
        if (CommonFunc.isServiceRunning(getActivity())) {
            CommonFunc.stopTrackingService(getActivity());
        }
        basePresentor.reqToStopPeriodicDataSync(getActivity());
        setTheButtonTextDefaultText(true, null);
    }

    // The interactor passes the message first and the title second.
    @Override
    public void afterCheckOutFail(String message, String dialogTitle, boolean isInternetError) {
        CommonFunc.commonDialog(getActivity(), dialogTitle, message, isInternetError, (AppCompatActivity) getActivity(),
                viewFragment.findViewById(R.id.fragment_home_scroolview));
    }

    @Override
    public void afterPeriodicDataSendingSyncRequestSuccess() {
    }

    @Override
    public void afterPeriodicDataSendingSyncRequestFail() {
    }

    @Override
    public void afterPeriodicDataSendingStopedSuccess() {
    }

    @Override
    public void afterPeriodicDataSendingStopedFail() {
    }
}
