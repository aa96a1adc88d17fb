/*
 * Records the outcome of a client meeting (status, follow-up fields, in and out times, notes and
 * up to three photos) and posts it with the distance between the user's position and the client's.
 * Submitting runs presenter validation, then a location-settings check, then a GPS request that
 * falls back to the fused provider after 15 seconds. The fix is measured against the client
 * coordinates from the MEETING_MODEL extra in a background task, and the kilometre result starts
 * the upload through the presenter. Presenter callbacks either show an error dialog or store the
 * submitted location, start a posting service and return to the navigation screen. Picked images
 * live in a linked list shared with the inner adapter, whose last entry is an add-image
 * placeholder. onStop tears down timers, location updates, pending calls and the distance task,
 * and onStart restarts the location search if a fix was still pending.
 */
package com.jalrera.travelizepremiumplus.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputLayout;
import com.jalrera.travelizepremiumplus.R;
import com.jalrera.travelizepremiumplus.basicactivities.NavigationActivity;
import com.jalrera.travelizepremiumplus.basicactivities.SupportActivity;
import com.jalrera.travelizepremiumplus.customwidgits.LabelledSpinner;
import com.jalrera.travelizepremiumplus.database.OfflineDatabase;
import com.jalrera.travelizepremiumplus.model.CommRespModel;
import com.jalrera.travelizepremiumplus.model.MeetingModel;
import com.jalrera.travelizepremiumplus.model.TravelImageModel;
import com.jalrera.travelizepremiumplus.mvp.presentor.MeetingStatusFragPresentor;
import com.jalrera.travelizepremiumplus.mvp.presentorimp.MeetingStatusFragPresentorImp;
import com.jalrera.travelizepremiumplus.mvp.views.MeetingStatusFragView;
import com.jalrera.travelizepremiumplus.services.apipostservices.MeetingStatusPostService;
import com.jalrera.travelizepremiumplus.utils.CommonFunc;
import com.jalrera.travelizepremiumplus.utils.ConstantUtils;
import com.jalrera.travelizepremiumplus.utils.ImageUtility;
import com.jalrera.travelizepremiumplus.utils.NetworkUtils;
import com.jalrera.travelizepremiumplus.utils.PermissionUtils;
import com.jalrera.travelizepremiumplus.utils.PreferenceUtils;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;

/**
 * Acts as the presenter's view: the presenter reports validation success and upload success or
 * failure back through the MeetingStatusFragView callbacks below, and drives the progress dialog
 * through the same interface.
 */
public class MeetingStatus extends SupportActivity
        implements View.OnClickListener, LabelledSpinner.OnItemChosenListener, MeetingStatusFragView {

    /**
     * Request code for the gallery chooser, matched in onActivityResult.
     */
    private final int SELECT_FILE = 20;
    /**
     * Request code for the camera capture, matched in onActivityResult.
     */
    private final int REQUEST_CAMERA = 21;
    /**
     * Distance to the client in kilometres with one decimal, written by
     * CalculateTheDistance.onPostExecute just before the upload and sent as a string.
     */
    public BigDecimal distanceKm = new BigDecimal("0.00");
    /**
     * Cache-folder URI the camera app writes into. It is saved in onSaveInstanceState and restored
     * in onCreate, so the camera result can still be read if the activity is recreated while the
     * camera is open.
     */
    private Uri uriCachedBuffer = null;
    private Dialog dialog = null;
    private OfflineDatabase offlineDatabase = null;
    private MeetingStatusFragPresentor meetingStatusFragPresentor = null;
    private LinkedList<TravelImageModel> travelImageModels = new LinkedList<>();
    private TravelImageAdapter travelImageAdapter = null;
    private Call<CommRespModel> callpostToServerAfterUserExitedTheGeoFencedRegion = null;
    private LocationRequest locationRequest = null;
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationManager locationManager = null;
    /**
     * Set by afterLocFix before the distance task starts, so it is non-null by the time the upload
     * succeeds and its coordinates are stored.
     */
    private Location locationCurrentOfUser = null;
    private String locationCurrentUserCompleteAddress = "NA";
    /**
     * Built from the meeting model's latitude and longitude strings each time a fix arrives.
     */
    private Location locationCurrentOfClient = null;
    private CalculateTheDistance calculateTheDistance = null;
    /**
     * Epoch millis of the chosen in time: today's date with the picked hour and minute. It stays 0
     * until an in time is picked, so until then the out-time picker checks only that the time is
     * not in the future.
     */
    private long intimemillis;
    /**
     * True from the start of a location search until a fix is handled. onStart uses it to restart
     * a search that onStop interrupted.
     */
    private boolean locationFixPending = false;
    /**
     * Runs for 15000 ms and ticks every 1000 ms. It is started by getLastLocation and cancelled
     * when the GPS listener delivers a fix or the activity stops.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(15000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        // Reached only when no GPS fix arrived within 15 seconds. It drops the GPS listener and
        // asks the fused provider instead, using the locationRequest built in
        // checkForLocationSettings, which always runs before getLastLocation.
        @SuppressLint("MissingPermission")
        @Override
        public void onFinish() {

            System.out.println("yyyyyyyyyyyyyyyyyyyyyy.....................");

            if (locationManager != null)
                locationManager.removeUpdates(locationListener);
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(MeetingStatus.this);
            mFusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null);

        }
    };

    /**
     * Requires a MEETING_MODEL extra, read here for the toolbar title and later for the client
     * coordinates.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera output URI if the process was recreated while the camera app was
        // open.
        if (savedInstanceState != null) {
            uriCachedBuffer = savedInstanceState.getParcelable("uriCachedBuffer");
        }
        RelativeLayout view = findViewById(R.id.content_support);

        // Inflates the meeting-status form into the content area of the SupportActivity layout, so
        // every findViewById call below depends on this step having run first.
        MeetingStatus.this.getLayoutInflater().inflate(R.layout.fragment_meeting_status, view);
        getSupportActionBar().setTitle(((MeetingModel) getIntent().getExtras().getSerializable("MEETING_MODEL")).getFullName() + "'s meeting status");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        //set on click listener
        findViewById(R.id.fragment_uplode_meet_result_submit_button).setOnClickListener(this);
        findViewById(R.id.fragment_add_in_time_id).setOnClickListener(this);
        findViewById(R.id.fragment_add_out_time_id).setOnClickListener(this);

        //add initial image button like add in linkedlist
        setTheInitialPlaceholderImage();

        meetingStatusFragPresentor = new MeetingStatusFragPresentorImp(this);

        //initialize selct tags and set listener
        setTheMeetingStatusSpinner();

        // The offline database holds the last submitted location, replaced on each successful
        // upload.
        offlineDatabase = new OfflineDatabase(this);


        ((AppCompatEditText) findViewById(R.id.fragment_add_in_time_id)).setText(CommonFunc.getTimeFromTimestamp(PreferenceUtils.getMeetingInTimeStamp(this)));
        ((AppCompatEditText) findViewById(R.id.fragment_add_out_time_id)).setText(CommonFunc.getTimeFromTimestamp(CommonFunc.getCurrentSystemTimeStamp()));

    }

    /**
     * Saving the URI keeps onCaptureImageResult working after recreation, because the camera app
     * returns no data of its own.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("uriCachedBuffer", uriCachedBuffer);
    }

    /**
     * Shared end point of both location paths (GPS listener and fused callback). It clears the
     * pending flag so onStart won't restart the search, then measures the distance to the client.
     * The meeting model's latitude and longitude must parse as doubles.
     */
    private void afterLocFix(Location location) {

        locationCurrentOfUser = location;
        locationFixPending = false;

        //--------------get Client Lat Lng----------------
        locationCurrentOfClient = new Location("locationCurrentOfClient");
        locationCurrentOfClient.setLatitude(Double.parseDouble(((MeetingModel) getIntent().getExtras().getSerializable("MEETING_MODEL")).getLatitude()));
        locationCurrentOfClient.setLongitude(Double.parseDouble(((MeetingModel) getIntent().getExtras().getSerializable("MEETING_MODEL")).getLongitude()));

        //---------------calculatet the distance between client loc and current user loc-----------
        calculateTheDistance();
    }

    /**
     * A new AsyncTask is created each time, since an AsyncTask instance can be executed only once;
     * the field lets onStop cancel it.
     */
    private void calculateTheDistance() {
        calculateTheDistance = new CalculateTheDistance();
        calculateTheDistance.execute();
    }

    /**
     * Checks that device location settings can satisfy a default LocationRequest. On success it
     * starts the location search; otherwise it dismisses the progress dialog and either asks the
     * system to resolve the settings or shows error dialog 98.
     */
    private void checkForLocationSettings() {


        // Also stored in the field, because the countdown fallback uses this request for fused
        // updates.
        locationRequest = new LocationRequest();

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);
        // Always shows the resolution dialog instead of giving the user a "never" option.
        builder.setAlwaysShow(true);

        SettingsClient client = LocationServices.getSettingsClient(this);

        Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());
        task.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
            @Override
            public void onComplete(@NonNull Task<LocationSettingsResponse> task) {

                // getResult throws ApiException when the settings are not satisfied, which routes
                // the failure into the catch below.
                try {
                    LocationSettingsResponse response = task.getResult(ApiException.class);
                    getLastLocation();

                } catch (ApiException exception) {
                    // Hidden before any dialog appears. The resolution flow shows it again in
                    // onActivityResult. Status codes other than the two handled below end here
                    // with no message.
                    dismissProgressDialog();
                    switch (exception.getStatusCode()) {
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            // Location settings are not satisfied. But could be
                            // fixed by showing the user a dialog.
                            try {
                                // Cast to a resolvable exception.
                                ResolvableApiException resolvable = (ResolvableApiException) exception;
                                // Show the dialog by calling startResolutionForResult(),
                                // and check the result in onActivityResult().
                                resolvable.startResolutionForResult(MeetingStatus.this, ConstantUtils.REQUEST_CHECK_SETTINGS_IN_MEETING_STATUS_ACTIVITY);
                            } catch (IntentSender.SendIntentException e) {
                                // The resolution intent could not be sent, so the user is told GPS
                                // is not working.
                                CommonFunc.commonDialog(MeetingStatus.this, "GPS not working", getString(R.string.justErrorCode) + " 98", false, MeetingStatus.this, findViewById(R.id.fragment_meeting_status_scroolview));
                            } catch (ClassCastException e) {
                                CommonFunc.commonDialog(MeetingStatus.this, "GPS not working", getString(R.string.justErrorCode) + " 98", false, MeetingStatus.this, findViewById(R.id.fragment_meeting_status_scroolview));
                            }
                            break;

                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:

                            // The settings cannot be fixed from a dialog, so only the error is
                            // shown.
                            CommonFunc.commonDialog(MeetingStatus.this, "GPS not working", getString(R.string.justErrorCode) + " 98", false, MeetingStatus.this, findViewById(R.id.fragment_meeting_status_scroolview));

                            // Location settings are not satisfied. However, we have no way
                            // to fix the settings so we won't show the dialog.
                            break;
                    }
                }
            }
        });


    }

    /**
     * Starts the GPS request and the 15-second fallback timer together. Whichever delivers a fix
     * first calls afterLocFix, and stopLocationUpdates removes both kinds of listener.
     */
    private void getLastLocation() {
        locationFixPending = true;
        // falls back to the fused provider if no GPS fix arrives before the timer ends
        countDownTimer.start();

        // Kept in a field so the timer, stopLocationUpdates and onStop can remove the GPS listener
        // later.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Zero minimum time and distance, so the first GPS fix is delivered as soon as it arrives.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
    }

    /**
     * Fused-provider callback used only after the GPS timeout. Each reported location stops all
     * updates and is passed to afterLocFix.
     */
    private LocationCallback locationCallback = new LocationCallback() {

        @Override

        public void onLocationResult(LocationResult locationResult) {

            for (Location location : locationResult.getLocations()) {

                stopLocationUpdates();

                afterLocFix(location);
            }

        }

    };


    /**
     * GPS listener registered by getLastLocation; only onLocationChanged does any work.
     */
    public LocationListener locationListener = new LocationListener() {

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }

        @Override
        public void onLocationChanged(Location location) {

            // The timer is cancelled first so the fused fallback isn't started after a GPS fix has
            // already been handled.
            countDownTimer.cancel();
            stopLocationUpdates();
            afterLocFix(location);

        }
    };

    //************Called on clicked********************
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Submitting clears the stored direction distance, then needs network and location
            // permission before the presenter validates the status and follow-up fields.
            case R.id.fragment_uplode_meet_result_submit_button:
                PreferenceUtils.addDirectionKM(this, "");
                if (NetworkUtils.checkInternetAndOpenDialog(this, this, findViewById(R.id.fragment_meeting_status_scroolview))) {

                    if (PermissionUtils.checkLoactionPermission(this)) {

                        // The follow-up fields exist only after the follow-up stub has been
                        // inflated, so empty strings are passed until then. On success the
                        // presenter calls afterMeetingStatusValidationSuccess.
                        meetingStatusFragPresentor.validateMeetingStatus(MeetingStatus.this,
                                ((LabelledSpinner) findViewById(R.id.fragment_meeting_status_status_spinner_id)).getSpinner().getSelectedItemPosition(),
                                findViewById(R.id.fragment_uplode_meet_result_followup_stub_to_date_id) != null ? ((AppCompatEditText) findViewById(R.id.fragment_uplode_meet_result_followup_stub_to_date_id)).getText().toString() : "",
                                findViewById(R.id.fragment_uplode_meet_result_followup_stub_from_date_id) == null ? "" : ((AppCompatEditText) findViewById(R.id.fragment_uplode_meet_result_followup_stub_from_date_id)).getText().toString(),
                                this,
                                findViewById(R.id.fragment_meeting_status_scroolview)

                        );
                    } else {

                        PermissionUtils.openPermissionDialog(this, "Please grant location permission");
                    }
                }
                break;

            // Follow-up fields get listeners only once the stub is inflated in onItemChosen; this
            // one opens a time picker.
            case R.id.fragment_uplode_meet_result_followup_stub_from_date_id:

                selectTime(v.getId());
                break;

            // This follow-up field opens a date picker limited to today or later.
            case R.id.fragment_uplode_meet_result_followup_stub_to_date_id:
                myDatePicker(v.getId());
                break;

            // The in- and out-time fields were prefilled in onCreate; tapping lets the user change
            // them through a time picker.
            case R.id.fragment_add_in_time_id:
                selectInTime(v.getId());
                break;

            case R.id.fragment_add_out_time_id:
                selectOutTime(v.getId());
                break;
        }

    }

    //****************on Activity result for gallery, camera and location settings***********
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Three request codes share this method: gallery and camera images, and the
        // location-settings resolution started in checkForLocationSettings.
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result shows the progress dialog. For images it is dismissed once the bitmap has
        // been added to the list, or when loading fails.
        if (resultCode == RESULT_OK) {
            showProgressDialog();
            if (requestCode == SELECT_FILE)
                onSelectFromGalleryResult(data);
            if (requestCode == REQUEST_CAMERA)
                onCaptureImageResult(data);
            // The user accepted the settings change, so the location search starts directly, with
            // no second settings check.
            if (requestCode == ConstantUtils.REQUEST_CHECK_SETTINGS_IN_MEETING_STATUS_ACTIVITY) {
                showProgressDialog();
                getLastLocation();

            }
        } else {
            // The user declined, so the settings check runs again, which shows the resolution
            // dialog once more, and a toast asks for GPS access.
            if (requestCode == ConstantUtils.REQUEST_CHECK_SETTINGS_IN_MEETING_STATUS_ACTIVITY) {
                showProgressDialog();
                checkForLocationSettings();

                Toast.makeText(this, "Please grant gps access", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Creates the non-cancelable loading dialog only when the field is null, and shows it only if
     * it isn't already showing, so repeated calls are harmless.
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

    @Override
    public void dismissProgressDialog() {
        if (dialog != null) {
            if (dialog.isShowing())
                dialog.dismiss();
            // Nulling the field makes the next showProgressDialog build a fresh dialog.
            dialog = null;
        }
    }

    /**
     * Called by the presenter after the upload succeeds. It sends a geofence broadcast with the
     * start flag false, starts MeetingStatusPostService, then saves the user's submitted
     * coordinates.
     */
    @Override
    public void afterMeetingStatusAndexpenceUpdatedToServerIsSuccess(String message) {


        sendBroadcast(new Intent("GEO_FENCE_BROADCAST_ACTION").putExtra("IS_GEO_FENCE_EVENT_FOR_START_GEOFENCE", false));
        Intent intent = new Intent(this, MeetingStatusPostService.class); // Build the intent for the service
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startService(intent);
        //set the last loc coordinates in shared pref
        if (PreferenceUtils.addLastSubmitedAddress(String.valueOf(locationCurrentOfUser.getLatitude()), String.valueOf(locationCurrentOfUser.getLongitude()), locationCurrentUserCompleteAddress, this)) {
            // Only when the preference write succeeds is the last-location table replaced with
            // this single row, and the user sent to the navigation screen.
            offlineDatabase.deleteAllLastLoc();
            offlineDatabase.insertLastLocValue(locationCurrentUserCompleteAddress, String.valueOf(locationCurrentOfUser.getLatitude()), String.valueOf(locationCurrentOfUser.getLongitude()));
            Toast.makeText(this, "" + message, Toast.LENGTH_SHORT).show();
            dismissProgressDialog();
            // finishAffinity closes this task's activities, so back from the navigation screen
            // doesn't return to the submitted form.
            startActivity(new Intent(this, NavigationActivity.class));
            finishAffinity();
        }


    }

    /**
     * The presenter supplies the title, the message and whether the dialog should close the screen
     * because the day has ended.
     */
    @Override
    public void afterMeetingStatusAndexpenceUpdatedToServerIsFail(String responseOfServerDueToError, String title, boolean closeTheIntentDueToDayEnd) {
        CommonFunc.commonDialog(this, title, responseOfServerDueToError, closeTheIntentDueToDayEnd, MeetingStatus.this, findViewById(R.id.fragment_meeting_status_scroolview));

    }

    /**
     * The second step of submit: with inputs valid, the progress dialog stays up through the
     * settings check, location fix and distance calculation until the upload callback.
     */
    @Override
    public void afterMeetingStatusValidationSuccess() {

        showProgressDialog();

        checkForLocationSettings();
    }


    /**
     * Restarts the location search after the activity comes back, since onStop cancels the timer
     * and listeners but leaves locationFixPending set.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (locationFixPending) {
            showProgressDialog();
            getLastLocation();
        }
    }

    /**
     * Stops every piece of in-flight work so no callback touches a stopped screen. The location
     * search resumes in onStart only if a fix was still pending.
     */
    @Override
    public void onStop() {
        super.onStop();
        countDownTimer.cancel();
        stopLocationUpdates();
        //cancel the mvp presentor call
        if (meetingStatusFragPresentor != null)
            meetingStatusFragPresentor.onStopMvpPresentor();
        if (callpostToServerAfterUserExitedTheGeoFencedRegion != null)
            callpostToServerAfterUserExitedTheGeoFencedRegion.cancel();

        // A cancelled AsyncTask skips onPostExecute, so an interrupted submit does not reach
        // postDataToServer.
        if (calculateTheDistance != null && (calculateTheDistance.getStatus() == AsyncTask.Status.RUNNING || calculateTheDistance.getStatus() == AsyncTask.Status.PENDING))
            calculateTheDistance.cancel(true);

        dismissProgressDialog();
    }

    /**
     * Converts the bitmap to Base64 once, at pick time, so postDataToServer only has to join the
     * stored strings.
     */
    private void addattachmentImageToLinkedList(Bitmap bitmap) {
        String base64code = ImageUtility.convertImageToBase64(bitmap, this);
        // Adding at the front keeps the add-image placeholder at the end of the list and shows the
        // newest image first.
        travelImageModels.addFirst(new TravelImageModel(base64code, bitmap, false));
        travelImageAdapter.notifyDataSetChanged();
        dismissProgressDialog();


    }

    /**
     * Glide decodes the URI to a bitmap off the main thread; both outcomes dismiss the progress
     * dialog opened in onActivityResult.
     */
    private void loadImageFromUri(Uri resultUri) {
        Glide.with(this)
                .asBitmap()
                .load(resultUri)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // The bitmap is scaled with 400 as the size limit before it is stored and
                        // encoded.
                        if (resource != null) {
                            Bitmap resizedBitmap = ImageUtility.getResizedBitmap(resource, 400);
                            addattachmentImageToLinkedList(resizedBitmap);

                        }
                    }

                    // On failure no image is added; only the progress dialog is closed.
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        dismissProgressDialog();
                    }
                });


    }

    /**
     * Time picker for the in-time field. It shows the chosen time in 12-hour form and records it
     * as today's epoch millis for the out-time checks.
     */
    private void selectInTime(final int id) {

        Calendar mcurrentTime = Calendar.getInstance();
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);
        TimePickerDialog mTimePicker;

        mTimePicker = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                // The picked values are not padded, so 9 and 7 give "9:7"; the lenient HH:mm parse
                // still reads this as 09:07.
                String dateString = selectedHour + ":" + selectedMinute;

                SimpleDateFormat inFormat = new SimpleDateFormat("HH:mm");
                java.util.Date date = null;
                try {
                    date = inFormat.parse(dateString);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // 12-hour output uppercased: 9:07 shows as "09:07 AM" and 14:30 as "02:30 PM".
                SimpleDateFormat outFormat = new SimpleDateFormat("hh:mm a");
                String goal = outFormat.format(date).toLowerCase();
                Calendar calSet2 = Calendar.getInstance();


                // Only hour and minute are replaced; date, seconds and millis stay at the current
                // instant, so the stored in time is always today.
                calSet2.set(Calendar.HOUR_OF_DAY, selectedHour);
                calSet2.set(Calendar.MINUTE, selectedMinute);


                ((AppCompatEditText) findViewById(id)).setText(outFormat.format(date).toUpperCase());
                ((AppCompatEditText) findViewById(id)).setError(null);
                ((TextInputLayout) findViewById(R.id.fragment_add_in_time_inputlayout_id)).setErrorEnabled(false);
                intimemillis = calSet2.getTimeInMillis();
                ((AppCompatEditText) findViewById(id)).clearFocus();

            }
        }, hour, minute, false);
        mTimePicker.setTitle("Select Time");
        mTimePicker.show();

    }


    /**
     * Time picker for the out-time field. It accepts a time only if it is not before the chosen in
     * time and not after the current moment; otherwise it shows an alert and the field keeps its
     * previous text.
     */
    private void selectOutTime(final int id) {

        Calendar mcurrentTime = Calendar.getInstance();
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);
        TimePickerDialog mTimePicker;

        mTimePicker = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                String dateString = selectedHour + ":" + selectedMinute;

                SimpleDateFormat inFormat = new SimpleDateFormat("HH:mm");
                java.util.Date date = null;
                try {
                    date = inFormat.parse(dateString);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                SimpleDateFormat outFormat = new SimpleDateFormat("hh:mm a");
                String goal = outFormat.format(date).toLowerCase();
                Calendar calSet2 = Calendar.getInstance();


                calSet2.set(Calendar.HOUR_OF_DAY, selectedHour);
                calSet2.set(Calendar.MINUTE, selectedMinute);

                // Both values are today's date with a picked hour and minute, so this compares
                // clock times within one day. An in time of 10:00 rejects an out time of 09:30.
                if (calSet2.getTimeInMillis() >= intimemillis) {
                    // An out time later than now is rejected as a future time.
                    if (calSet2.getTimeInMillis() <= CommonFunc.getCurrentSystemTimeStamp()) {

                        ((AppCompatEditText) findViewById(id)).setText(outFormat.format(date).toUpperCase());
                        ((AppCompatEditText) findViewById(id)).setError(null);
                        ((TextInputLayout) findViewById(R.id.fragment_add_out_time_inputlayout_id)).setErrorEnabled(false);
                    } else
                        CommonFunc.commonDialog(MeetingStatus.this, getString(R.string.alert), "Outtime can't be a future time", false, MeetingStatus.this, findViewById(R.id.fragment_meeting_status_scroolview));
                } else
                    CommonFunc.commonDialog(MeetingStatus.this, getString(R.string.alert), "Outtime should be assigned after intime", false, MeetingStatus.this, findViewById(R.id.fragment_meeting_status_scroolview));


                ((AppCompatEditText) findViewById(id)).clearFocus();


            }
        }, hour, minute, false);
        mTimePicker.setTitle("Select Time");
        mTimePicker.show();

    }

    //*********************On selelect from galary result********************************
    private void onSelectFromGalleryResult(Intent data) {
        loadImageFromUri(data.getData());
    }

    //*********************On selelect from camera result********************************
    private void onCaptureImageResult(Intent data) {

        // The camera result carries no image; the picture was written to the URI passed as
        // EXTRA_OUTPUT in openCamera.
        loadImageFromUri(uriCachedBuffer);

    }

    /**
     * Date picker for the follow-up field. It starts at today and writes the choice as dd/MM/yyyy.
     */
    private void myDatePicker(final int id) {
        final SimpleDateFormat simpleDateFormat
                = new SimpleDateFormat("yyyy-mm-dd");

        Date date = new Date();
        String defaultDate = simpleDateFormat.format(date);
        // Create a new Calendar instance.
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        final int year = calendar.get(Calendar.YEAR);
        final int month = calendar.get(Calendar.MONTH);
        final int day = calendar.get(Calendar.DAY_OF_MONTH);
        //Create the DatePickerDialog instance.
        DatePickerDialog datePicker = new DatePickerDialog(MeetingStatus.this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(
                            DatePicker datePicker,
                            int selectedyear,
                            int selectedmonth,
                            int selectedday) {

                        // pad day and month to two digits
                        String dayOfMonth;
                        // DatePicker months are zero-based, so 1 is added. Day 5 with month index
                        // 2 becomes "05/03" before the year.
                        dayOfMonth = String.valueOf(selectedday);
                        String realMonth = String.valueOf(selectedmonth + 1);
                        if (selectedday < 10) {
                            dayOfMonth = "0" + selectedday;
                        }
                        if (selectedmonth + 1 < 10) {
                            realMonth = "0" + (selectedmonth + 1);
                        }
                        // set the string to textview
                        ((AppCompatEditText) findViewById(id)).setText(dayOfMonth + "/" + realMonth + "/" + selectedyear);
                        ((AppCompatEditText) findViewById(id)).clearFocus();
                    }
                }, year, month, day);
        datePicker.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });

        // Past dates are blocked by setting the minimum date to the current instant after the
        // dialog is shown.
        datePicker.show();
        // Disable the selection of past Date
        datePicker.getDatePicker().setMinDate(calendar.getTimeInMillis());

    }

    //*****************Called when a meeting status is chosen*************************************
    @Override
    public void onItemChosen(View labelledSpinner, AdapterView<?> adapterView, View itemView, int position, long id) {
        // Position 2 is "Follow up" in the array from setTheMeetingStatusSpinner. Picking it shows
        // the follow-up fields, and any other choice hides them.
        if (position == 2) {
            // The ViewStub can be found only until it is inflated; after that the inflated layout
            // is looked up by its inflate id. So the first choice inflates and wires listeners,
            // and later choices just toggle visibility.
            if ((ViewStub) findViewById(R.id.fragment_uplode_meet_result_followup_viewstub) != null) {
                ((ViewStub) findViewById(R.id.fragment_uplode_meet_result_followup_viewstub)).inflate();
                //action on selection of dates
                findViewById(R.id.fragment_uplode_meet_result_followup_stub_from_date_id).setOnClickListener(this);
                findViewById(R.id.fragment_uplode_meet_result_followup_stub_to_date_id).setOnClickListener(this);
            } else
                findViewById(R.id.fragment_uplode_meet_result_followup_viewstub_inflateId).setVisibility(View.VISIBLE);

        } else {
            // If the stub was never inflated there is nothing to hide.
            if ((ViewStub) findViewById(R.id.fragment_uplode_meet_result_followup_viewstub) != null)
                return;
            findViewById(R.id.fragment_uplode_meet_result_followup_viewstub_inflateId).setVisibility(View.GONE);
        }

    }

    @Override
    public void onNothingChosen(View labelledSpinner, AdapterView<?> adapterView) {

    }

    /**
     * Time picker for the follow-up field wired as the from date. It writes the chosen time in
     * compact 12-hour form.
     */
    private void selectTime(final int id) {

        Calendar mcurrentTime = Calendar.getInstance();
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);

        TimePickerDialog mTimePicker;

        mTimePicker = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {


                ((AppCompatEditText) findViewById(id)).setText(selectedHour + " HH " + selectedMinute + " MM");
                // The placeholder "HH MM" text is replaced a few lines below with the formatted
                // time.
                String dateString = selectedHour + ":" + selectedMinute;


                SimpleDateFormat inFormat = new SimpleDateFormat("HH:mm");
                java.util.Date date = null;
                try {
                    date = inFormat.parse(dateString);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Compact format: 14:05 shows as "2:05PM" and 9:30 as "9:30AM".
                SimpleDateFormat outFormat = new SimpleDateFormat("h:mma");
                String goal = outFormat.format(date).toLowerCase();

                ((AppCompatEditText) findViewById(id)).setText(outFormat.format(date).toUpperCase());
                ((AppCompatEditText) findViewById(id)).setError(null);
                ((AppCompatEditText) findViewById(id)).clearFocus();
            }
        }, hour, minute, false);
        mTimePicker.setTitle("Select Time");
        mTimePicker.show();


    }

    //***********************Upload Image View to select the camera or galary************
    private void selectUploadImage() {

        // Lets the user choose gallery or camera; each option checks its permissions first and
        // shows a permission dialog if they are missing.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.DialogTheme);
        builder.setTitle("Upload Pictures Option");
        builder.setMessage("How do you want to set your picture?");
        builder.setPositiveButton("Gallery",
                (dialog, which) -> {
                    dialog.dismiss();
                    //*****************Check the storage permission********************
                    if (PermissionUtils.checkStoragePermission(this)) {
                        openGalary();
                    } else {
                        PermissionUtils.openPermissionDialog(this, "Please grant Storage Permission");
                    }
                });
        builder.setNegativeButton("Camera",
                (dialog, which) -> {
                    dialog.dismiss();
                    //*****************Check the camera permission********************
                    if (PermissionUtils.checkCameraPermissionAndStoragePermission(this)) {
                        openCamera();
                    } else {
                        PermissionUtils.openPermissionDialog(this, "Please grant Camera and Storage Permission");
                    }
                });
        AlertDialog ad = builder.create();
        ad.show();
    }

    /**
     * Creates a cache file URI named by the current epoch seconds, gives the camera app read and
     * write access to it, and asks it to save the photo there.
     */
    private void openCamera() {
        uriCachedBuffer = null;
        uriCachedBuffer = ImageUtility.saveImageInCachaFolder(TimeUnit.MILLISECONDS.
                toSeconds(System.currentTimeMillis()) + "", this);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriCachedBuffer);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * Opens a chooser for any image type; the chosen URI returns as the result data under
     * SELECT_FILE.
     */
    private void openGalary() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE);
    }

    //************ this stub upload image on  meeting status image adapter****************
    private void setTheInitialPlaceholderImage() {
        //-----add the add button image in travelImageModels linkedlist
        travelImageModels.clear();
        // The list always ends with this placeholder, which is drawn as the add-image button and
        // has no delete icon.
        travelImageModels.add(new TravelImageModel(null, null, true));
        travelImageAdapter = new TravelImageAdapter();
        ((RecyclerView) findViewById(R.id.fragment_meeting_status_add_imege_recycleview)).setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        ((RecyclerView) findViewById(R.id.fragment_meeting_status_add_imege_recycleview)).setAdapter(travelImageAdapter);
    }

    //****************this stub upload image on meeting status ends here************

    /***Adapter Class*******************/
    public class TravelImageAdapter extends RecyclerView.Adapter<TravelImageAdapter.TravelImageHolder> {

        /**
         * Reads and mutates the activity's travelImageModels directly; there is no copy of the
         * list inside the adapter.
         */
        private TravelImageAdapter() {
        }

        /***Adapter Holder Class*******************/
        public class TravelImageHolder extends RecyclerView.ViewHolder {
            public AppCompatImageView imageView = null;
            public AppCompatImageView deleteImageView = null;

            public TravelImageHolder(View itemView) {
                super(itemView);
                // Store the views
                imageView = itemView.findViewById(R.id.fragment_travel_image_row_imageview_id);
                deleteImageView = itemView.findViewById(R.id.fragment_travel_image_row_delete_imageview);
            }
        }

        /**
         * Counts the placeholder too, so an empty selection still shows one item.
         */
        @Override
        public int getItemCount() {
            return travelImageModels.size();
        }

        /**
         * The placeholder gets the add icon and a hidden delete icon, so it cannot be removed.
         * Real images show their bitmap and a delete icon.
         */
        @Override
        public void onBindViewHolder(TravelImageHolder holder, int position) {

            // Get the data model based on position
            if (travelImageModels.get(holder.getAdapterPosition()).isAddImageButton()) {
                holder.deleteImageView.setVisibility(View.GONE);
                holder.imageView.setImageDrawable(ContextCompat.getDrawable(MeetingStatus.this, R.drawable.ic_add_image));
            } else {
                holder.deleteImageView.setVisibility(View.VISIBLE);
                holder.imageView.setImageBitmap(travelImageModels.get(holder.getAdapterPosition()).getBitmap());
            }
            //----------call image view------------
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is looked up at click time, so deletes made after binding don't
                    // point the listener at the wrong item.
                    if (travelImageModels.get(holder.getAdapterPosition()).isAddImageButton()) {
                        // The size includes the placeholder, so fewer than 4 entries means at most
                        // 2 images, and a third can still be added.
                        if (travelImageModels.size() < 4)
                            selectUploadImage();
                        else
                            Toast.makeText(MeetingStatus.this, "Maximum image upload limit is 3.", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            //----------delete image------------
            holder.deleteImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the tapped image; notifyDataSetChanged rebinds every row so
                    // positions stay correct.
                    travelImageModels.remove(holder.getAdapterPosition());
                    notifyDataSetChanged();
                }
            });

        }

        /**
         * Each row is inflated from the single travel image row layout; rows differ only in what
         * onBindViewHolder sets.
         */
        @Override
        public TravelImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflate the custom layout
            LayoutInflater inflater = LayoutInflater.from(MeetingStatus.this);
            View contactView = inflater.inflate(R.layout.fragment_travel_image_row, parent, false);
            // Return a new holder instance
            TravelImageHolder viewHolder = new TravelImageHolder(contactView);
            return viewHolder;
        }
    }


    //****************Set the Meeting Status of Road Show Spinner*****************************************
    private void setTheMeetingStatusSpinner() {
        // Index 0 is the "Select" prompt, and index 2, "Follow up", is the one onItemChosen
        // checks. The selected index is what gets passed to the presenter.
        String[] meetingStatustype = {"Select", "Completed", "Follow up", "Cancelled"};

        ((LabelledSpinner) findViewById(R.id.fragment_meeting_status_status_spinner_id)).setItemsArray(meetingStatustype);
        ((LabelledSpinner) findViewById(R.id.fragment_meeting_status_status_spinner_id)).setDefaultErrorEnabled(false);
        ((LabelledSpinner) findViewById(R.id.fragment_meeting_status_status_spinner_id)).setOnItemChosenListener(this);


    }


    /**
     * Computes the user-to-client distance off the main thread, then hands the kilometre value to
     * postDataToServer on the main thread.
     */
    public class CalculateTheDistance extends AsyncTask<Void, Void, Float> {

        private CalculateTheDistance() {
        }

        @Override
        public Float doInBackground(Void... voids) {
            return computeDistance();

        }

        /**
         * Location.distanceTo gives the distance in metres; both locations must already have been
         * set by afterLocFix.
         */
        public Float computeDistance() {
            return locationCurrentOfClient.distanceTo(locationCurrentOfUser);
        }

        @Override
        public void onPostExecute(Float meterConversator) {
            super.onPostExecute(meterConversator);
            // The dialog is dismissed only while the activity is still present, but the upload is
            // started either way.
            if (CommonFunc.isActivityPresent(MeetingStatus.this))
                dismissProgressDialog();

            // Metres to kilometres, rounded half up to one decimal: 1234.5 m becomes 1.2345 km,
            // then 1.2.
            float tdistanceKm = meterConversator;
            tdistanceKm = tdistanceKm / 1000;
            distanceKm = new BigDecimal(tdistanceKm).setScale(1, BigDecimal.ROUND_HALF_UP);
            postDataToServer();
        }
    }

    /**
     * Removes both kinds of listener; each null check covers a provider that was never started.
     */
    private void stopLocationUpdates() {
        if (locationManager != null)
            locationManager.removeUpdates(locationListener);
        if (mFusedLocationClient != null)

            mFusedLocationClient.removeLocationUpdates(locationCallback);
    }

    /**
     * Joins the Base64 strings of the picked images with commas, in list order (newest first), and
     * sends them with the form values and distance to the presenter, which answers through the
     * success or fail callback.
     */
    private void postDataToServer() {
        //join the base64 strings of the picked images, skipping the add button
        String imageList = "";
        // With only the placeholder in the list, imageList stays empty.
        if (travelImageModels.size() > 1) {
            ArrayList<TravelImageModel> travelImageModels1 = new ArrayList<>();

            for (int i = 0; i < travelImageModels.size(); i++) {
                if (!travelImageModels.get(i).isAddImageButton())
                    travelImageModels1.add(travelImageModels.get(i));
            }

            for (int i = 0; i < travelImageModels1.size(); i++) {

                // One image becomes the string on its own. With more, the first goes in bare and
                // each later one is preceded by a comma: A, B, C gives "A,B,C".
                if (travelImageModels1.size() == 1)
                    imageList = travelImageModels1.get(i).get_b64String();
                else {
                    if (!imageList.isEmpty())
                        imageList += "," + travelImageModels1.get(i).get_b64String();
                    else
                        imageList += travelImageModels1.get(i).get_b64String();

                }
            }
        }

        // Follow-up fields are read only if the stub has been inflated; otherwise empty strings
        // are sent.
        meetingStatusFragPresentor.reqToUpdateTheMeetingStatusToTheServer(MeetingStatus.this,
                ((LabelledSpinner) findViewById(R.id.fragment_meeting_status_status_spinner_id)).getSpinner().getSelectedItemPosition(),
                findViewById(R.id.fragment_uplode_meet_result_followup_stub_from_date_id) == null ? "" : ((AppCompatEditText) findViewById(R.id.fragment_uplode_meet_result_followup_stub_from_date_id)).getText().toString(),
                findViewById(R.id.fragment_uplode_meet_result_followup_stub_to_date_id) != null ? ((AppCompatEditText) findViewById(R.id.fragment_uplode_meet_result_followup_stub_to_date_id)).getText().toString() : "",
                imageList,
                ((AppCompatEditText) findViewById(R.id.fragment_uplode_meet_result_notes_id)).getText().toString(),
                distanceKm.toString(),
                ((AppCompatEditText) findViewById(R.id.fragment_add_in_time_id)).getText().toString(), ((AppCompatEditText) findViewById(R.id.fragment_add_out_time_id)).getText().toString(), MeetingStatus.this, findViewById(R.id.fragment_meeting_status_scroolview)

        );
        String tempRemarks = ((AppCompatEditText) findViewById(R.id.fragment_uplode_meet_result_notes_id)).getText().toString();

        String Intime = ((AppCompatEditText) findViewById(R.id.fragment_add_in_time_id)).getText().toString();
        String OutTime = ((AppCompatEditText) findViewById(R.id.fragment_add_out_time_id)).getText().toString();
        System.out.println("postDataToServer........tempRemarks=" + tempRemarks);
        System.out.println("postDataToServer........Intime=" + Intime);
        System.out.println("postDataToServer........OutTime=" + OutTime);

    }
}
