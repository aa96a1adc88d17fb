/*
 * Records a direct client visit: the user fills in client, purpose, mode of travel, in and out
 * times, remarks, an optional follow-up and up to three photos, and the form goes to
 * DirectVisitPresentor. On submit, onClick validates and sets submitPending, then
 * checkForLocationSettings and getLastLocation get a fix. locationCallback passes it to
 * decodeAddress, whose geocoding tasks fill currentAddress and lead through setAddressToViews to
 * calculateTheDistance and saveDirectVisit. With submitPending false, the same chain fills the
 * distance-travelled field or the add-client dialog instead. Each step reads shared fields set by
 * earlier ones, such as locationOfUserCurrentLoc and customerDataModel.
 */
package com.jalrera.travelizepremiumplus.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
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
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.jalrera.travelizepremiumplus.R;
import com.jalrera.travelizepremiumplus.activities.RouteSelectionActivity;
import com.jalrera.travelizepremiumplus.activitysforresults.ClientNameActForRes;
import com.jalrera.travelizepremiumplus.activitysforresults.NearbyClients;
import com.jalrera.travelizepremiumplus.activitysforresults.PurposeAddActForRes;
import com.jalrera.travelizepremiumplus.customwidgits.LabelledSpinner;
import com.jalrera.travelizepremiumplus.database.OfflineDatabase;
import com.jalrera.travelizepremiumplus.model.CustomerDataModel;
import com.jalrera.travelizepremiumplus.model.LastSubmitedModel;
import com.jalrera.travelizepremiumplus.model.ModeOfTravelDataModel;
import com.jalrera.travelizepremiumplus.model.TravelImageModel;
import com.jalrera.travelizepremiumplus.model.dbModels.LastLocModels;
import com.jalrera.travelizepremiumplus.model.dbModels.OfflineDirectVisitModel;
import com.jalrera.travelizepremiumplus.model.dbModels.PurposeList;
import com.jalrera.travelizepremiumplus.mvp.presentor.DirectVisitPresentor;
import com.jalrera.travelizepremiumplus.mvp.presentor.MeetingDetailsPresentor;
import com.jalrera.travelizepremiumplus.mvp.presentorimp.DirectVisitPresentorImp;
import com.jalrera.travelizepremiumplus.mvp.presentorimp.MeetingDetailsPresentorImp;
import com.jalrera.travelizepremiumplus.mvp.views.DirectVisitView;
import com.jalrera.travelizepremiumplus.mvp.views.MeetingDetailsView;
import com.jalrera.travelizepremiumplus.retrofitapi.ServerOrigin;
import com.jalrera.travelizepremiumplus.utils.CommonExceptionHandler;
import com.jalrera.travelizepremiumplus.utils.CommonFunc;
import com.jalrera.travelizepremiumplus.utils.ConstantUtils;
import com.jalrera.travelizepremiumplus.utils.ImageUtility;
import com.jalrera.travelizepremiumplus.utils.PermissionUtils;
import com.jalrera.travelizepremiumplus.utils.PreferenceUtils;
import com.varshavikshith.commonplacepicker.PlacePickMap;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen fragment that is also the view side of two presenters: MeetingDetailsView receives the
 * mode-of-travel list results and DirectVisitView receives add-client and save results. It handles
 * its own clicks and the follow-up checkbox through the listener interfaces it implements. Most
 * state lives in fields because location, geocoding and picker results arrive in separate
 * callbacks that must find what earlier steps stored.
 */
public class DirectvisitMvp extends Fragment implements MeetingDetailsView, View.OnClickListener, DirectVisitView, CompoundButton.OnCheckedChangeListener {
    /**
     * Request code for the camera capture started by opencamera; the photo is written to
     * cameraImageUri, and onActivityResult decodes it from there.
     */
    public static final int IMAGE_CAPTURE_CODE = 654;
    /**
     * Request code for the contact picker whose phone number goes into the add-client dialog's
     * landline field; the mobile field uses SELECT_MOBILE_CONTACT instead.
     */
    private static final int SELECT_LANDLINE_CONTACT = 23;
    /**
     * MediaStore entry the camera writes into. It is put into the saved state and restored in
     * onCreateView, so the picture can still be read if the fragment is recreated while the camera
     * app is in front.
     */
    public Uri cameraImageUri;
    /**
     * Seconds left before another submission is allowed; set by the 10-second guard in onClick and
     * shown in its toast.
     */
    public String timeLeftValue;
    /**
     * Epoch milliseconds of the chosen in-time on today's date; selectOutTime refuses any out-time
     * before it. It starts at 0, so before an in-time is picked every out-time passes that
     * comparison.
     */
    private long intimemillis;
    private View viewFragment = null;
    private MeetingDetailsPresentor meetingDetailsPresentor = null;
    private DirectVisitPresentor directVisitPresentor = null;
    /**
     * The one loading dialog, or null when none exists. connectToGoogleApiClientAndGetTheAddress
     * starts a location request only while this is null, so it also acts as the "request in
     * progress" marker.
     */
    private Dialog dialogProgress = null;
    /**
     * Add-client dialog; whether it is showing decides if a location or address result fills the
     * dialog's location field or goes on to the submission distance check.
     */
    private Dialog dialogAddClient = null;
    private Dialog dialog = null;
    /**
     * Distance from the selected client in kilometres, one decimal place, set by
     * calculateTheDistance and sent as the travelize remarks when the visit is saved.
     */
    public BigDecimal distanceKm = new BigDecimal("0.00");
    /**
     * Request code for the map place picker launched from the add-client dialog's location field.
     */
    private int PLACE_AUTOCOMPLETE_REQUEST_CODE = 111;
    /**
     * Request code for the client picker; also reused when the picker asks for the nearby-clients
     * screen instead.
     */
    private final int REQ_CODE_TO_GET_THE_ClIENT_DATA = 11;
    private final int REQ_CODE_TO_GET_THE_PURPOSE_DATA = 12;
    /**
     * Request code for RouteSelectionActivity, whose "Distance" extra is written straight into the
     * distance-travelled field.
     */
    private final int REQ_CODE_TO_GET_THE_DISTANCE_DATA = 13;
    /**
     * Client chosen in the client picker, or null until one is chosen. Its coordinates drive the
     * distance check and its location, ID and coordinates are copied into the saved visit.
     */
    private CustomerDataModel customerDataModel = null;
    /**
     * Request codes for the gallery, the contact picker for the mobile field, and the capture
     * handled through uriCachedBuffer.
     */
    private final int SELECT_FILE = 20, SELECT_MOBILE_CONTACT = 22, REQUEST_CAMERA = 21;
    /**
     * Decides which branch of locationCallback computes distance travelled. It flips to true after
     * the first computation and back to false after the next, so the two branches alternate
     * between calls.
     */
    public Boolean lastLocationLoaded = false;
    /**
     * File location handed to the camera in the REQUEST_CAMERA flow; onCaptureImageResult loads
     * the image from here rather than from the returned intent.
     */
    private Uri uriCachedBuffer = null;
    public String timeUnit = "";
    /**
     * True only between a submit tap that passed validation and the distance check (or
     * saveDirectVisit), which clears it; resetAllTheView also clears it.
     */
    public Boolean submitPending = false;
    /**
     * Items shown in the image strip. The entry flagged as the add button sits at the end, and new
     * photos are added at the front, so it stays last. Because that entry counts, a size below 4
     * means room for another photo, i.e. at most three photos.
     */
    private LinkedList<TravelImageModel> directvisitImageModels = new LinkedList<>();
    /**
     * Items behind the mode-of-travel spinner, in the same order as its entries; index 0 is the
     * "Select mode of travel" prompt. An empty list means nothing is loaded, and validateAll then
     * refuses to submit.
     */
    private ArrayList<ModeOfTravelDataModel> TempModeOfTravelDataModels = new ArrayList<>();
    /**
     * Adapter over directvisitImageModels; recreated whenever the placeholder list is reset.
     */
    private DirectvisitImageAdapter travelImageAdapter = null;
    private LocationRequest locationRequest = null;
    private FusedLocationProviderClient mFusedLocationClient = null;
    /**
     * Web geocoding task. It is kept so decodeAddress can skip starting another while one is still
     * running.
     */
    private AsyncTaskToGetTheAddress asyncTaskToGetTheAddress = null;
    /**
     * Most recent fix from locationCallback, null until the first one arrives. The distance
     * calculations, saveDirectVisit and afterDirectVisitSaveSuccess all read it.
     */
    private Location locationOfUserCurrentLoc = null;
    private CalculateTheDistance calculateTheDistance = null;
    /**
     * Whether the latest fix came from a mock provider. It is only read from the fix on API 18 and
     * later; elsewhere it stays false.
     */
    private boolean isMockLocEnabled = false;
    /**
     * Address of the latest fix as found by geocoding, "NA" until then. It is saved as the visit's
     * end location and becomes the stored last location after a successful save.
     */
    private String currentAddress = "NA";
    /**
     * Coordinates sent with a new client. Either the place picker result or, while the add-client
     * dialog is open, the fix passed to decodeAddress sets them.
     */
    private LatLng latLngOfSelectedClient = null;
    private PurposeList purposeList = null;
    /**
     * Platform Geocoder task, kept so decodeAddress can skip starting another while one runs.
     */
    private ReverseGeocodingTask reverseGeocodingTask = null;
    private OfflineDatabase offlineDatabase = null;
    /**
     * True after a failed mode-of-travel download left the "Click to refresh" entry at position 1;
     * choosing that entry then requests the list again. A successful load clears it.
     */
    private boolean isRefresh = false;
    /**
     * Coordinates and address of the previous visit, as strings. They are the start point for the
     * distance-travelled figure and are saved as the visit's start location.
     */
    private String LastLat = null;
    private String LastLng = null;
    private String LastLoc = null;
    /**
     * Elapsed-realtime stamp of the last accepted submit tap, used for the 10-second guard;
     * validateAll resets it to 0 on a validation failure so a corrected form can be sent at once.
     */
    private long mLastClickTime = 0;
    private boolean isBroadcastRegistred = false;

    /**
     * Builds the form on each view creation. It restores the pending camera URI, wires click and
     * checkbox listeners, and creates the presenters. If the user is checked in, it starts a
     * location request; with submitPending false, that request only fills the distance-travelled
     * field. It then seeds the image strip with the add-button entry and attaches the remarks
     * watcher.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            cameraImageUri = savedInstanceState.getParcelable("cameraImageUri");
        }
        viewFragment = inflater.inflate(R.layout.fragment_direct_visit,
                container, false);
        // The database object is created once per fragment instance and kept across view
        // recreation.
        if (offlineDatabase == null) {
            offlineDatabase = new OfflineDatabase(getActivity());
        }
        requireActivity().setTitle("Direct visit");
        viewFragment.findViewById(R.id.fragment_direct_vist_add_customer_id)
                .setOnClickListener(this);
        viewFragment
                .findViewById(R.id.fragment_direct_vist_mobile_no_edittext_id)
                .setOnClickListener(this);
        viewFragment
                .findViewById(R.id.fragment_direct_vist_location_edittext_id)
                .setOnClickListener(this);
        viewFragment
                .findViewById(
                        R.id.fragment_direct_vist_followup_date_edittext_id)
                .setOnClickListener(this);
        viewFragment.findViewById(
                        R.id.fragment_direct_vist_followup_time_edittext_id)
                .setOnClickListener(this);
        viewFragment
                .findViewById(R.id.fragment_directvisit_meeting_purpose_id)
                .setOnClickListener(this);
        viewFragment.findViewById(R.id.fragment_add_in_time_id)
                .setOnClickListener(this);
        viewFragment.findViewById(R.id.fragment_add_out_time_id)
                .setOnClickListener(this);
        viewFragment.findViewById(R.id.refresh_distance_button)
                .setOnClickListener(this);
        viewFragment.findViewById(R.id.routeselect_distance_button)
                .setOnClickListener(this);
        ((LabelledSpinner) viewFragment
                .findViewById(R.id.fragment_direct_vist_travel_by_spinner_id))
                .setOnClickListener(this);
        ((AppCompatAutoCompleteTextView) viewFragment
                .findViewById(R.id.fragment_direct_vist_customer_name_edittext_id))
                .setOnClickListener(this);
        viewFragment.findViewById(R.id.fragment_direct_vist_button_id)
                .setOnClickListener(this);
        ((AppCompatCheckBox) viewFragment
                .findViewById(R.id.fragment_direct_followup_checkbox))
                .setOnCheckedChangeListener(this);
        ((LabelledSpinner) viewFragment
                .findViewById(R.id.fragment_direct_vist_travel_by_spinner_id))
                .setOnItemChosenListener(new LabelledSpinner.OnItemChosenListener() {
                    @Override
                    public void onItemChosen(View labelledSpinner,
                            AdapterView<?> adapterView, View itemView,
                            int position, long id) {
                        // Position 1 is the "Click to refresh" entry only while isRefresh is set
                        // by a failed download; otherwise it is a real mode of travel and
                        // selecting it does nothing here.
                        switch (position) {
                            case 0:

                                break;
                            case 1:
                                if (isRefresh) {
                                    meetingDetailsPresentor.reqToGetTheMOT(getActivity(), (AppCompatActivity) getActivity(),
                                            viewFragment.findViewById(R.id.fragment_direct_vist_linearlayout));
                                }
                                break;
                        }
                    }

                    @Override
                    public void onNothingChosen(View labelledSpinner,
                            AdapterView<?> adapterView) {

                    }
                });

        // Only a checked-in user gets the automatic fix on opening. Because submitPending is
        // false, the result lands in the distance-travelled branch of locationCallback.
        if (PreferenceUtils.getIsUserCheckedInManually(getActivity(), true,
                (AppCompatActivity) getActivity(),
                viewFragment.findViewById(R.id.fragment_direct_vist_linearlayout),
                getString(R.string.please_check_in),
                getString(R.string.checkin_button_name))) {
            DirectVisitSubmitCheck();
        }
        meetingDetailsPresentor = new MeetingDetailsPresentorImp(this);
        directVisitPresentor = new DirectVisitPresentorImp(this);

        setTheInitialPlaceholderImage();

        ((AppCompatEditText) viewFragment
                .findViewById(R.id.fragment_direct_vist_notes_edittext_id))
                .addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                            int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start,
                            int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Shows the remarks error as soon as the field becomes empty and hides it
                        // when text returns; validateAll checks the same field again on submit.
                        if (((AppCompatEditText) viewFragment
                                .findViewById(R.id.fragment_direct_vist_notes_edittext_id))
                                .getText().toString().isEmpty()) {
                            ((TextInputLayout) viewFragment
                                    .findViewById(R.id.fragment_direct_vist_notes_inputlayout_id))
                                    .setError("Please enter remarks");
                            ((AppCompatEditText) viewFragment
                                    .findViewById(R.id.fragment_direct_vist_notes_edittext_id))
                                    .requestFocus();
                        } else {
                            ((TextInputLayout) viewFragment
                                    .findViewById(R.id.fragment_direct_vist_notes_inputlayout_id))
                                    .setErrorEnabled(false);
                        }

                    }
                });


        return viewFragment;
    }

    /**
     * Saves cameraImageUri so a capture started before the fragment was destroyed can still be
     * read after recreation.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("cameraImageUri", cameraImageUri);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Resets the strip to a single add-button entry with no photo and attaches a fresh horizontal
     * adapter. It is called at creation and after a successful save, so photos already attached
     * are discarded.
     */
    private void setTheInitialPlaceholderImage() {
        directvisitImageModels.clear();
        directvisitImageModels.add(new TravelImageModel(null, null, true));
        travelImageAdapter = new DirectvisitImageAdapter();
        ((RecyclerView) viewFragment
                .findViewById(R.id.fragment_direct_add_imege_recycleview))
                .setLayoutManager(
                        new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        ((RecyclerView) viewFragment
                .findViewById(R.id.fragment_direct_add_imege_recycleview))
                .setAdapter(travelImageAdapter);
    }

    /**
     * Starts the location chain in non-add-client mode when location permission is held, otherwise
     * asks for it. Whether anything is submitted afterwards depends on submitPending, not on this
     * method.
     */
    public void DirectVisitSubmitCheck() {
        if (PermissionUtils.checkLoactionPermission(getActivity())) {
            connectToGoogleApiClientAndGetTheAddress(false);
        } else {
            PermissionUtils
                    .openPermissionDialog(getActivity(), "Please grant location permission");
        }
    }

    /**
     * Resumes the chain after the location-settings prompt. A status of 0 dismisses the loading
     * dialog and re-runs the settings check, recovering the add-client flag from which request
     * code came back; unknown codes are ignored. Any other status goes straight to requesting
     * updates, which relies on locationRequest already being set by a previous settings check.
     */
    public void OnGpsStatusChangeForDirectVisit(int status, int resultCode) {
        if (status == 0) {
            dismissProgressDialog();
            boolean isAddNewClient;
            if (resultCode == ConstantUtils.REQUEST_CHECK_SETTINGS_DIRECTVISIT_FRAGMENT_AT_THE_TIME_OF_ADD_NEW_CLIENT) {
                isAddNewClient = true;
            } else if (resultCode == ConstantUtils.REQUEST_CHECK_SETTINGS_DIRECTVISIT_FRAGMENT_AT_THE_TIME_OF_DIRECT_VISIT) {
                isAddNewClient = false;
            } else {
                return;
            }
            checkForLocationSettings(isAddNewClient);
        } else {
            getLastLocation();
        }
    }

    /**
     * Starts a settings check only when Play services are available and no loading dialog exists.
     * A second tap while a request is in progress is therefore ignored until dismissProgressDialog
     * clears the dialog reference.
     */
    private void connectToGoogleApiClientAndGetTheAddress(
            boolean fromAddClient) {
        if (CommonFunc.isGooglePlayServicesAvailable(getActivity())) {
            if (dialogProgress == null) {
                showProgressDialog();
                checkForLocationSettings(fromAddClient);
            }
        }
    }

    /**
     * Builds the high-accuracy request kept in locationRequest, which getLastLocation later needs,
     * and asks the settings client whether the device meets it. Success starts location updates. A
     * resolvable failure shows the system prompt, a failure to show it or an unchangeable setting
     * shows an error dialog, and any other status code only dismisses the loading dialog.
     */
    private void checkForLocationSettings(final boolean isAddNewClient) {
        locationRequest = new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);
        SettingsClient client = LocationServices.getSettingsClient(getActivity());

        client.checkLocationSettings(builder.build())
                .addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
                    @Override
                    public void onComplete(@NonNull Task<LocationSettingsResponse> task) {
                        try {
                            @SuppressWarnings("UnusedDeclaration")
                            LocationSettingsResponse response
                                    = task.getResult(ApiException.class);
                            // Reaching this line means the settings check succeeded; getResult
                            // threw otherwise.
                            getLastLocation();
                        } catch (ApiException apiException) {
                            // The loading dialog is cleared before any prompt so a later tap can
                            // start a new request.
                            dismissProgressDialog();
                            switch (apiException.getStatusCode()) {
                                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                    try {
                                        ResolvableApiException resolvableApiException =
                                                (ResolvableApiException) apiException;
                                        // The prompt is started on the activity, so its result
                                        // reaches the host activity rather than this fragment's
                                        // onActivityResult. The request code carries whether this
                                        // began from the add-client dialog, which
                                        // OnGpsStatusChangeForDirectVisit decodes again.
                                        resolvableApiException
                                                .startResolutionForResult(getActivity(),
                                                        isAddNewClient ? ConstantUtils
                                                                .REQUEST_CHECK_SETTINGS_DIRECTVISIT_FRAGMENT_AT_THE_TIME_OF_ADD_NEW_CLIENT
                                                                : ConstantUtils
                                                                        .REQUEST_CHECK_SETTINGS_DIRECTVISIT_FRAGMENT_AT_THE_TIME_OF_DIRECT_VISIT);
                                    } catch (IntentSender.SendIntentException |
                                            ClassCastException e) {
                                        CommonFunc
                                                .commonDialog(getActivity(),
                                                        "GPS not working in your device. Please " +
                                                                "refresh your device",
                                                        getString(R.string.justErrorCode) + " 99",
                                                        false, (AppCompatActivity) getActivity(),
                                                        viewFragment
                                                                .findViewById(R.id.fragment_direct_vist_linearlayout));
                                    }
                                    break;
                                case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                    CommonFunc
                                            .commonDialog(getActivity(),
                                                    "GPS not working in your device. Please refresh your device",
                                                    getString(R.string.justErrorCode) + " 87", false,
                                                    (AppCompatActivity) getActivity(),
                                                    viewFragment
                                                            .findViewById(R.id.fragment_direct_vist_linearlayout));
                                    break;
                            }
                        }
                    }
                });
    }

    /**
     * Subscribes locationCallback to continuous updates using locationRequest, on the main looper
     * because the looper argument is null. The callback stops the updates itself after using a
     * fix, and onStop stops them too. The permission test lets the request through when either
     * fine or coarse location is granted.
     */
    @SuppressLint({"MissingPermission"})
    private void getLastLocation() {
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());
        //noinspection all
        if (!(ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            mFusedLocationClient
                    .requestLocationUpdates(locationRequest, locationCallback, null);
        }
    }

    /**
     * Receives each batch of fixes. Every fix overwrites locationOfUserCurrentLoc and the mock
     * flag, then one of three branches runs: address lookup for a submission or the add-client
     * dialog, or one of two distance-travelled computations that alternate through
     * lastLocationLoaded.
     */
    private LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            for (Location location : locationResult.getLocations()) {
                locationOfUserCurrentLoc = location;
                if (android.os.Build.VERSION.SDK_INT >= 18) {
                    isMockLocEnabled = location.isFromMockProvider();
                }
                // submitPending is set only by the submit button and cleared by the distance check,
                // so this branch leads to a submission check at most once per tap. An open add-client
                // dialog routes the fix to the dialog's location field instead.
                if (submitPending || (dialogAddClient != null && dialogAddClient.isShowing())) {
                    LatLng latLng = new LatLng(location.getLatitude(),
                            location.getLongitude());
                    decodeAddress(latLng, "ANDROID_API");
                    stopLocationUpdates();
                } else if (!lastLocationLoaded) {
                    // Distance travelled prefers the locally stored last location; if the table is
                    // empty it falls back to the last submitted address in preferences. The loop
                    // keeps the values of the last row read.
                    if (offlineDatabase.getLastLocation().size() == 0) {
                        LastSubmitedModel thelastSubmitedAddress = PreferenceUtils.getThelastSubmitedAddress(getActivity());
                        LastLoc = thelastSubmitedAddress.getLastSubmitedAddress();
                        LastLat = thelastSubmitedAddress.getLastSubmitedAddressLat();
                        LastLng = thelastSubmitedAddress.getLastSubmitedAddressLng();
                    } else {
                        ArrayList<LastLocModels> lastLocModels = new ArrayList<>();
                        lastLocModels.addAll(offlineDatabase.getLastLocation());
                        for (LastLocModels lastLocModel : lastLocModels) {
                            LastLoc = lastLocModel.getLocation();
                            LastLat = lastLocModel.getLatitude();
                            LastLng = lastLocModel.getLongitude();
                        }
                    }

                    // Flipped before computing so the next fix goes to the other distance branch.
                    lastLocationLoaded = true;
                    // getDistance waits for its network thread, so this callback returns only
                    // after the directions request finishes. Its metres are scaled to kilometres:
                    // a route value of "2350" gives 2.35 and the field shows "2.35 Km". A failed
                    // lookup returns "0.0", giving "0.0 Km".
                    float dist =
                            (float) (Float.parseFloat(getDistance(getActivity(),
                                    Double.parseDouble(LastLat),
                                    Double.parseDouble(LastLng),
                                    locationOfUserCurrentLoc.getLatitude(),
                                    locationOfUserCurrentLoc.getLongitude())) * 0.001);
                    String calculate = String.valueOf(dist);
                    ((AppCompatEditText) viewFragment
                            .findViewById(R.id.fragment_directvisit_distance_travelled_id))
                            .setText(calculate + " Km");
                    dismissProgressDialog();
                    stopLocationUpdates();
                    // Leaves the loop after one computation, so later fixes in the same batch are
                    // not processed.
                    break;
                } else {
                    // This branch reads the previous visit only from preferences, not from the
                    // local table, and sets lastLocationLoaded back to false for the next call.
                    LastSubmitedModel thelastSubmitedAddress =
                            PreferenceUtils.getThelastSubmitedAddress(getActivity());
                    LastLoc = thelastSubmitedAddress.getLastSubmitedAddress();
                    LastLat = thelastSubmitedAddress.getLastSubmitedAddressLat();
                    LastLng = thelastSubmitedAddress.getLastSubmitedAddressLng();
                    lastLocationLoaded = false;
                    float dist = (float) (Float.parseFloat(getDistance(getActivity(),
                                    Double.parseDouble(LastLat),
                                    Double.parseDouble(LastLng),
                                    locationOfUserCurrentLoc.getLatitude(),
                                    locationOfUserCurrentLoc.getLongitude())) * 0.001);
                    String calculate = String.valueOf(dist);
                    ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_directvisit_distance_travelled_id)).setText(calculate + " Km");
                    dismissProgressDialog();
                    stopLocationUpdates();
                    break;
                }

            }
        }
    };

    /**
     * Fetches the Google geocoding JSON off the main thread through
     * CommonFunc.makeserverConnectionComm and reads the first result's formatted_address. Any
     * failure (null response, bad JSON, no results or an empty address) gives "NA" in the
     * add-client dialog when it is showing, and otherwise goes straight to the submission distance
     * check. A found address goes to setAddressToViews.
     */
    @SuppressLint("StaticFieldLeak")
    public class AsyncTaskToGetTheAddress extends AsyncTask<String, Integer, String> {
        private AsyncTaskToGetTheAddress() {
        }

        @Override
        protected String doInBackground(String... strings) {

            return CommonFunc.makeserverConnectionComm(strings[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            String _tempResultStr;
            // The loading dialog is closed before any branch so a follow-up dialog or a new
            // request is not blocked by it.
            dismissProgressDialog();
            if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray jsonArray = jsonObject.getJSONArray("results");
                    if (jsonArray.length() > 0) {
                        _tempResultStr =
                                jsonArray.getJSONObject(0).getString("formatted_address");
                        // saveDirectVisit stores currentAddress as the end location.
                        currentAddress = _tempResultStr;
                        if (_tempResultStr == null || _tempResultStr.isEmpty()) {
                            if (dialogAddClient != null && dialogAddClient.isShowing()) {
                                setAddressToViews("NA");
                            } else {
                                calculateTheDistance();
                            }
                        } else {
                            setAddressToViews(_tempResultStr);
                        }
                    } else {
                        if (dialogAddClient != null && dialogAddClient.isShowing()) {
                            setAddressToViews("NA");
                        } else {
                            calculateTheDistance();
                        }
                    }
                } catch (JSONException e) {
                    if (dialogAddClient == null || !dialogAddClient.isShowing()) {
                        calculateTheDistance();
                    } else {
                        setAddressToViews("NA");
                    }
                }
            } else {
                if (dialogAddClient == null || !dialogAddClient.isShowing()) {
                    calculateTheDistance();
                } else {
                    setAddressToViews("NA");
                }
            }
        }
    }

    /**
     * Looks up the fix with the platform Geocoder, asking for one result. Its latitude and
     * longitude fields carry the coordinates from the background step to onPostExecute, which
     * needs them if the lookup fails.
     */
    @SuppressLint("StaticFieldLeak")
    public class ReverseGeocodingTask extends AsyncTask<LatLng, Integer, String> {
        public double latitude;
        public double longitude;

        private ReverseGeocodingTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(LatLng... latLngs) {
            Geocoder geocoder = new Geocoder(getActivity());

            latitude = latLngs[0].latitude;
            longitude = latLngs[0].longitude;
            List<Address> addresses = null;
            String addressText;
            try {
                // An IOException leaves addresses null, which is treated the same as no result and
                // yields "NA".
                addresses = geocoder.getFromLocation(latitude, longitude,
                        1);
            } catch (IOException e) {
            }
            if (addresses != null && addresses.size() != 0) {
                Address address = addresses.get(0);
                ArrayList<String> addressFragments = new ArrayList<>();

                // The address lines are joined with the system line separator; if
                // getMaxAddressLineIndex reports no lines the loop does not run and the text is
                // empty.
                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                    addressFragments.add(address.getAddressLine(i));
                }
                addressText = TextUtils.join(System.getProperty("line.separator"),
                        addressFragments);
            } else {
                addressText = "NA";
            }
            return addressText;
        }

        @Override
        protected void onPostExecute(String address) {
            dismissProgressDialog();
            // "NA" is the failure marker, so the same coordinates are retried through the web
            // geocoder; a success is stored as currentAddress and routed like any address.
            if (address.equals("NA")) {
                decodeAddress(new LatLng(latitude, longitude), "GOOGLE_API");
            } else {
                currentAddress = address;
                setAddressToViews(address);
            }
        }
    }

    /**
     * Builds the web geocoding URL with the key from preferences, or with the google_maps_key
     * resource if reading the preference throws. "GOOGLE_API" runs the web task; any other value
     * runs the platform Geocoder task, and the web task is reached only as its fallback. Of each
     * kind only one runs at a time, and a call while one is running is dropped. While the
     * add-client dialog is open, the coordinates are also kept for the new client.
     */
    private void decodeAddress(LatLng latLng, String _apiType) {
        String url;
        String tempKey;
        try {
            tempKey = PreferenceUtils.getGoogleAPIKey1(requireActivity());

            url =
                    "https://maps.googleapis.com/maps/api/geocode/json?latlng=" + latLng
                            .latitude + "," + latLng.longitude + "&key=" + tempKey;

        } catch (Exception e) {
            e.printStackTrace();
            tempKey = getString(R.string.google_maps_key);

            url =
                    "https://maps.googleapis.com/maps/api/geocode/json?latlng=" + latLng
                            .latitude + "," + latLng.longitude + "&key=" + tempKey;
        }
        if (_apiType.equals("GOOGLE_API")) {
            if (asyncTaskToGetTheAddress != null) {
                if (asyncTaskToGetTheAddress.getStatus() != AsyncTask.Status.RUNNING) {
                    asyncTaskToGetTheAddress = new AsyncTaskToGetTheAddress();
                    asyncTaskToGetTheAddress.execute(url);
                }
            } else {
                asyncTaskToGetTheAddress = new AsyncTaskToGetTheAddress();
                asyncTaskToGetTheAddress.execute(url);
            }
        } else {
            if (reverseGeocodingTask == null) {
                reverseGeocodingTask = new ReverseGeocodingTask();
                reverseGeocodingTask
                        .execute(new LatLng(latLng.latitude,
                                latLng.longitude));
            } else {
                if (reverseGeocodingTask.getStatus() != AsyncTask.Status.RUNNING) {
                    reverseGeocodingTask = new ReverseGeocodingTask();
                    reverseGeocodingTask
                            .execute(new LatLng(latLng.latitude,
                                    latLng.longitude));
                }
            }
        }
        // Auto-locate therefore supplies the new client's coordinates at once, even before the
        // address text arrives.
        if (dialogAddClient != null && dialogAddClient.isShowing()) {
            latLngOfSelectedClient = latLng;
        }
    }

    /**
     * Routes an address by dialog state. With the add-client dialog open, the address fills its
     * location field and clears its error, unless the fix is mocked, in which case only a warning
     * is shown. With it closed, the address was looked up for a submission, so the distance check
     * follows; the text itself matters there only through currentAddress.
     */
    private void setAddressToViews(String address) {
        if (dialogAddClient != null && dialogAddClient.isShowing()) {
            if (!isMockLocEnabled) {
                ((AppCompatEditText) dialogAddClient
                        .findViewById(R.id.add_client_dialog_customer_location_id))
                        .setText(address);
                if (((TextInputLayout) dialogAddClient
                        .findViewById(R.id.add_client_dialog_customer_location_inputlayout_id))
                        .isErrorEnabled()) {
                    ((TextInputLayout) dialogAddClient
                            .findViewById(R.id.add_client_dialog_customer_location_inputlayout_id))
                            .setErrorEnabled(false);
                }
            } else {
                CommonFunc.commonDialog(getActivity(),
                        getString(R.string.alert),
                        "Please disable the mock location",
                        false, (AppCompatActivity) getActivity(),
                        viewFragment
                                .findViewById(R.id.fragment_direct_vist_linearlayout));
            }
        } else {
            calculateTheDistance();
        }
    }

    /**
     * Gate for submitting a visit. The route distance from the current fix to the selected client
     * must be under 1 km, unless the submit-anywhere preference is set. For example, 850 m gives
     * 0.85 and submits, while 1500 m gives 1.5 and shows the refusal dialog. A fix from a mock
     * provider is always refused. Either way the tap's submission ends here, so a later distance
     * refresh does not submit.
     */
    private void calculateTheDistance() {
        // Cleared first so a later fix, while no new tap has happened, is not taken as another
        // submission.
        submitPending = false;
        if (!isMockLocEnabled) {
            // Requests the driving-route length in metres from the current fix to the chosen
            // client; customerDataModel must be set and its coordinates must parse as numbers.
            String routeMetres = getDistance(getActivity(), locationOfUserCurrentLoc.getLatitude(), locationOfUserCurrentLoc.getLongitude(), Double.parseDouble(customerDataModel.getLatitude()), Double.parseDouble(customerDataModel.getLongitude()));
            // A failed route lookup ("0.0") falls back to the straight-line distance.
            double CalData = routeMetres.equals("0.0") ? CalculateDistanceDVremarks() : Float.parseFloat(routeMetres);
            // Metres become kilometres, e.g. a route value of 1234 gives 1.234, distanceKm 1.2,
            // and a refusal unless the submit-anywhere preference is set. With the fallback, a
            // straight line of 640.5 m gives 0.6405 and submits with distanceKm 0.6.
            float dist = (float) (CalData * 0.001);
            // distanceKm is set before the check either way and is what saveDirectVisit sends.
            distanceKm = new BigDecimal(dist).setScale(1, 4);
            String distanceKM = String.valueOf(dist);
            if (dist < 1 || PreferenceUtils.getSubmitMeetingAnywhere(getActivity())) {
                SubmitTheDirectVisit();
            } else {
                CommonFunc.commonDialog(getActivity(),
                        getString(R.string.alert),
                        "Can not submit because you are " + distanceKM + " kms far from this "
                                + "client location.",
                        false,
                        (AppCompatActivity) getActivity(),
                        viewFragment
                                .findViewById(R.id.fragment_direct_vist_linearlayout));
            }
        } else {
            CommonFunc.commonDialog(getActivity(), getString(R.string.alert),
                    "Please disable the mock location",
                    false, (AppCompatActivity) getActivity(),
                    viewFragment
                            .findViewById(R.id.fragment_direct_vist_linearlayout));
        }
    }

    /**
     * Straight-line distance in metres between the chosen client and the current fix, from
     * Location.distanceTo; it serves as the fallback when the route lookup fails. Both client
     * coordinates must parse as doubles.
     */
    private float CalculateDistanceDVremarks() {
        String clientLat = String.valueOf(customerDataModel.getLatitude());
        String clientLng = String.valueOf(customerDataModel.getLongitude());
        Log.d("Distance", "lat== " + clientLat);
        Log.d("Distance", "log== " + clientLng);
        Location clientLocation = new Location("point A");
        clientLocation.setLatitude(Double.parseDouble(clientLat));
        clientLocation.setLongitude(Double.parseDouble(clientLng));
        Location userLocation = new Location("point B");
        userLocation.setLatitude(locationOfUserCurrentLoc.getLatitude());
        userLocation.setLongitude(locationOfUserCurrentLoc.getLongitude());
        float distanceTo = clientLocation.distanceTo(userLocation);
        Log.d("Distance", "DV_Remarks== " + distanceTo);
        return distanceTo;
    }

    private void calculateDistanceFromLastLoc() {
        dismissProgressDialog();
        Location lastLocation = new Location("point A");
        lastLocation.setLatitude(Double.parseDouble(LastLat));
        lastLocation.setLongitude(Double.parseDouble(LastLng));
        Log.d("LAT", "LastLat= " + LastLat);
        Log.d("LOG", "LastLng= " + LastLng);
        Location currentLocation = new Location("point B");
        currentLocation.setLatitude(locationOfUserCurrentLoc.getLatitude());
        currentLocation.setLongitude(locationOfUserCurrentLoc.getLongitude());
        float kilometres = lastLocation.distanceTo(currentLocation) / 1000.0F;
        BigDecimal roundedDistance = new BigDecimal(kilometres).setScale(1, 4);
        ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_directvisit_distance_travelled_id))
                .setText(roundedDistance + " Kms");
    }

    @SuppressLint("StaticFieldLeak")
    public class CalculateTheDistance extends AsyncTask<Void, Void, Float> {
        private CalculateTheDistance() {
        }

        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @Override
        protected void onPostExecute(Float distance) {
            super.onPostExecute(distance);
            dismissProgressDialog();

            distanceKm = new BigDecimal(distance / 1000).setScale(1, 4);

            String distanceCalulated = String.valueOf(customerDataModel.getPosition());
            Log.d("Distance", "Remarks== " + distanceKm);
            Log.d("distanceCalulated", "Remarks== " + distanceCalulated);
            Log.d("OfUserCurrentLoc", "Remarks== " + locationOfUserCurrentLoc);
            Float DVRemarks = distance;
            Log.d("OfUserCurrentLoc", "Remarks== " + DVRemarks);
            if (distance < 1000 || PreferenceUtils.getSubmitMeetingAnywhere(getActivity())) {
                SubmitTheDirectVisit();
            } else {
                CommonFunc.commonDialog(getActivity(),
                        getString(R.string.alert),
                        "Can not submit because you are " + distanceKm.toString() + " kms far" +
                                " from this "
                                + "client location.",
                        false,
                        (AppCompatActivity) getActivity(),
                        viewFragment
                                .findViewById(R.id.fragment_direct_vist_linearlayout));
            }
        }


        @Override
        protected Float doInBackground(Void... voids) {


            return computeDistance();

        }

        public Float computeDistance() {
            Location l1 = new Location("locationClient");
            l1.setLatitude(Double.parseDouble((customerDataModel.getLatitude() != null ?
                    customerDataModel.getLatitude()
                    :
                    "0.0")));
            l1.setLongitude(Double.parseDouble((customerDataModel.getLongitude() != null
                    ?
                    customerDataModel.getLongitude()
                    :
                    "0.0")));
            Location l2 = locationOfUserCurrentLoc;

            return l1.distanceTo(l2);
        }
    }

    /**
     * Runs saveDirectVisit; a JSONException from it is only printed, with no message to the user.
     */
    private void SubmitTheDirectVisit() {
        try {
            saveDirectVisit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the driving-route length in metres, as the string in the first leg of the first
     * route of a Directions response. The request runs on its own thread, but the caller waits for
     * it with join, so the call is synchronous. Every caught failure, including an interrupted
     * wait, yields "0.0", which calculateTheDistance treats as "use the straight line".
     */
    public String getDistance(final Context context, final double originLat, final double originLng,
                              final double destinationLat, final double destinationLng) {
        final String[] response = new String[1];
        final String[] distance = new String[1];
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                HttpURLConnection retryConnection = null;
                try {
                    connection = (HttpURLConnection) new URL(ServerOrigin.apply(
                            "https://maps.googleapis.com/maps/api/directions/json?origin="
                                    + originLat + "," + originLng + "&destination=" + destinationLat + "," + destinationLng
                                    + "&units=metric&mode=driving&alternatives=true&key="
                                    + PreferenceUtils.getGoogleAPIKey1(getActivity()))).openConnection();
                    connection.setRequestMethod("POST");
                    BufferedInputStream stream = new BufferedInputStream(connection.getInputStream());
                    response[0] = iStreamToString(stream);
                    JSONObject jsonObject = new JSONObject(response[0]);
                    String status = jsonObject.getString("status");
                    // On a key-rejection status the failure is reported through
                    // CommonExceptionHandler and the request is repeated once with the second key.
                    if (status.equals("REQUEST_DENIED") || status.equals("OVER_QUERY_LIMIT")) {
                        // report the failing first key, then retry with the second key
                        new CommonExceptionHandler(context, PreferenceUtils.getUserIdFromThePreference(context),
                                "GoogleAPIKey1", status,
                                PreferenceUtils.getGoogleAPIKey1(getActivity()))
                                .saveExceptionToServer();
                        retryConnection = (HttpURLConnection) new URL(ServerOrigin.apply(
                                "https://maps.googleapis.com/maps/api/directions/json?origin="
                                        + originLat + "," + originLng + "&destination=" + destinationLat + "," + destinationLng
                                        + "&units=metric&mode=driving&alternatives=true&key="
                                        + PreferenceUtils.getGoogleAPIKey2(getActivity()))).openConnection();
                        retryConnection.setRequestMethod("POST");
                        BufferedInputStream retryStream = new BufferedInputStream(retryConnection.getInputStream());
                        response[0] = iStreamToString(retryStream);
                        jsonObject = new JSONObject(response[0]);
                        // The retried status is read but not compared; if that response has no
                        // routes, the lookup below throws and the result becomes "0.0".
                        jsonObject.getString("status");
                    }
                    // alternatives=true may return several routes, but only the first route's
                    // first leg is read; for example a distance value of 2350 returns "2350".
                    JSONObject distanceObject = jsonObject.getJSONArray("routes").getJSONObject(0)
                            .getJSONArray("legs").getJSONObject(0).getJSONObject("distance");
                    distance[0] = distanceObject.getString("value");
                    Log.v("Distsnce", "Distance>>" + distance[0]);
                } catch (ProtocolException e) {
                    e.printStackTrace();
                    distance[0] = "0.0";
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    distance[0] = "0.0";
                } catch (IOException e) {
                    e.printStackTrace();
                    distance[0] = "0.0";
                } catch (JSONException e) {
                    e.printStackTrace();
                    distance[0] = "0.0";
                } finally {
                    // Both connections are closed whether the lookup succeeded or not.
                    if (connection != null) {
                        connection.disconnect();
                    }
                    if (retryConnection != null) {
                        retryConnection.disconnect();
                    }
                }
            }
        });
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
            distance[0] = "0.0";
        }
        return distance[0];
    }

    /**
     * Reads the whole stream line by line and concatenates the lines without separators, which is
     * enough for JSON parsing. An IOException is printed and whatever was read so far is returned.
     */
    public String iStreamToString(InputStream stream) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream), 4096);
        StringBuilder builder = new StringBuilder();
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return builder.toString();
    }

    /**
     * Dispatches each returning screen by request code: place picker, client picker, purpose
     * picker and route selection each fill their fields and clear the matching errors. Contact
     * pickers fill the add-client dialog, and image results add a photo. The place-picker branch
     * assumes dialogAddClient exists, since only that dialog's location field launches the picker.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == PLACE_AUTOCOMPLETE_REQUEST_CODE) {
            if (resultCode == AppCompatActivity.RESULT_OK) {
                double latitude =
                        data.getDoubleExtra("SELECT_LOCATION_LATITUDE", 0.0);
                double longitude =
                        data.getDoubleExtra("SELECT_LOCATION_LONGITUDE", 0.0);
                String address =
                        String.valueOf(data.getStringExtra("PLACE_PICKER_ADDRESS"));
                ((AppCompatEditText) dialogAddClient
                        .findViewById(R.id.add_client_dialog_customer_location_id))
                        .setText("" + address);
                latLngOfSelectedClient = new LatLng(latitude, longitude);
                if (((TextInputLayout) dialogAddClient
                        .findViewById(R.id.add_client_dialog_customer_location_inputlayout_id))
                        .isErrorEnabled()) {
                    ((TextInputLayout) dialogAddClient
                            .findViewById(R.id.add_client_dialog_customer_location_inputlayout_id))
                            .setErrorEnabled(false);
                }
            } else if (resultCode == AppCompatActivity.RESULT_CANCELED) {
                Toast.makeText(getActivity(), "Cancelled", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == REQ_CODE_TO_GET_THE_ClIENT_DATA) {
            if (resultCode == AppCompatActivity.RESULT_OK) {
                // The client picker can ask for the nearby-clients screen instead; it is opened
                // with the same request code, so its result comes back through this branch again.
                if (data.hasExtra("NearbyClients")) {
                    startActivityForResult(new Intent(getActivity(),
                            NearbyClients.class), REQ_CODE_TO_GET_THE_ClIENT_DATA);
                } else {
                    // customerDataModel is set only here; mobile number and location are filled
                    // from it, which is why those fields explain that they auto-fill.
                    customerDataModel =
                            data.getParcelableExtra("cust_model");
                    ((AppCompatAutoCompleteTextView) viewFragment
                            .findViewById(R.id.fragment_direct_vist_customer_name_edittext_id))
                            .setText("" + customerDataModel.getCustomerName());
                    ((AppCompatEditText) viewFragment
                            .findViewById(R.id.fragment_direct_vist_mobile_no_edittext_id))
                            .setText("" + customerDataModel.getMobile());
                    ((AppCompatEditText) viewFragment
                            .findViewById(R.id.fragment_direct_vist_location_edittext_id)).setText("" + customerDataModel.getLocation());
                    ((TextInputLayout) viewFragment
                            .findViewById(R.id.fragment_direct_vist_customer_name_inputlayout_id))
                            .setErrorEnabled(false);
                    ((TextInputLayout) viewFragment
                            .findViewById(R.id.fragment_direct_vist_mobile_no_inputlayout_id))
                            .setErrorEnabled(false);
                    ((TextInputLayout) viewFragment
                            .findViewById(R.id.fragment_direct_vist_location_inputlayout_id))
                            .setErrorEnabled(false);
                }
            }
        } else if (requestCode == REQ_CODE_TO_GET_THE_PURPOSE_DATA) {
            if (resultCode == AppCompatActivity.RESULT_OK) {
                purposeList =
                        data.getParcelableExtra("purs_model");
                ((AppCompatEditText) viewFragment
                        .findViewById(R.id.fragment_directvisit_meeting_purpose_id))
                        .setText("" + purposeList.getPurpose());
                ((TextInputLayout) viewFragment
                        .findViewById(R.id.fragment_directvisit_meeting_purpose_inputlayout_id))
                        .setErrorEnabled(false);
            }
        } else if (requestCode == REQ_CODE_TO_GET_THE_DISTANCE_DATA) {
            // The route-selection screen returns display text, which replaces the field content
            // without parsing.
            if (resultCode == AppCompatActivity.RESULT_OK) {
                ((AppCompatEditText) viewFragment
                        .findViewById(R.id.fragment_directvisit_distance_travelled_id))
                        .setText(data.getStringExtra("Distance"));
            }
        } else {

            try {
                // Contact results do not check resultCode; if data is null the
                // NullPointerException lands in the catch below and the method returns.
                if (requestCode == SELECT_MOBILE_CONTACT) {
                    // getting uri from data
                    Uri uri = data.getData();
                    @SuppressLint("Recycle") Cursor cursor =
                            getActivity().getContentResolver()
                                    .query(uri, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
                                            null, null, null);
                    if (cursor == null || !cursor.moveToNext()) {
                        return;
                    }
                    // getting number
                    String number = cursor.getString(0);
                    // The mobile number has the literal "+91" and all spaces removed before it is
                    // placed in the dialog.
                    cursor.close();
                    ((AppCompatEditText) dialogAddClient
                            .findViewById(R.id.add_client_dialog_customer_mobile_no_id))
                            .setText((number)
                                    .replace("+91", "")
                                    .replace(" ", ""));
                    return;
                } else if (requestCode == SELECT_LANDLINE_CONTACT) {
                    // getting uri from data
                    Uri uri = data.getData();
                    @SuppressLint("Recycle") Cursor cursor =
                            getActivity().getContentResolver()
                                    .query(uri, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
                                            null, null, null);
                    if (cursor == null || !cursor.moveToNext()) {
                        return;
                    }
                    // getting number
                    String number = cursor.getString(0);
                    // For the landline field, "+91" is replaced with "0" instead of removed, and
                    // spaces are stripped.
                    cursor.close();
                    ((AppCompatEditText) dialogAddClient
                            .findViewById(R.id.add_client_dialog_customer_landline_no_id))
                            .setText((number)
                                    .replace("+91", "0")
                                    .replace(" ", ""));
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            // Only non-contact request codes reach this point, because both contact branches
            // return. Gallery and the uriCachedBuffer capture load through Glide and keep the
            // loading dialog up until its callback closes it.
            if (requestCode == SELECT_FILE) {
                if (resultCode == AppCompatActivity.RESULT_OK) {
                    showProgressDialog();
                    onSelectFromGalleryResult(data);
                }
            } else if (requestCode == REQUEST_CAMERA) {
                if (resultCode == AppCompatActivity.RESULT_OK) {
                    showProgressDialog();
                    onCaptureImageResult(data);
                }
            } else if (requestCode == IMAGE_CAPTURE_CODE) {
                if (resultCode == AppCompatActivity.RESULT_OK) {
                    // The MediaStore capture is decoded here on the main thread from
                    // cameraImageUri and handed to ImageUtility.getResizedBitmap with 400 before
                    // being added.
                    addattachmentImageToLinkedList(ImageUtility.getResizedBitmap(uriToBitmap(cameraImageUri), 400));
                }
            }
        }
    }

    /**
     * Creates the single non-cancelable, transparent loading dialog on first use and shows it if
     * it is not already showing, so repeated calls leave one dialog on screen.
     */
    @Override
    public void showProgressDialog() {
        if (dialogProgress == null) {
            dialogProgress = new Dialog(getActivity());
            dialogProgress.setCancelable(false);
            dialogProgress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogProgress.setContentView(R.layout.loaging_layout);
        }
        if (!dialogProgress.isShowing()) {
            dialogProgress.show();
        }
    }

    /**
     * Stops location updates and cancels running tasks when the screen leaves view. submitPending
     * keeps its value, so a fix received after a later request may still be taken as a submission.
     */
    @Override
    public void onStop() {
        super.onStop();
        stopLocationUpdates();
        if (asyncTaskToGetTheAddress != null
                && asyncTaskToGetTheAddress.getStatus() == AsyncTask.Status.RUNNING) {
            asyncTaskToGetTheAddress.cancel(true);
        }
        if (calculateTheDistance != null && calculateTheDistance.getStatus()
                == AsyncTask.Status.RUNNING) {
            calculateTheDistance.cancel(true);
        }
        dismissProgressDialog();
    }

    /**
     * Dropping the reference lets the next showProgressDialog build a new dialog and reopens the
     * guard in connectToGoogleApiClientAndGetTheAddress. When the fragment is detached, nothing is
     * done and the reference stays.
     */
    @Override
    public void dismissProgressDialog() {
        if (getActivity() != null) {
            if (dialogProgress != null) {
                if (dialogProgress.isShowing()) {
                    dialogProgress.dismiss();
                }
                dialogProgress = null;
            }
        }
    }

    /**
     * Handles every click wired in onCreateView. Refresh and route selection require the check-in
     * state. Submit adds the 10-second guard, the today-check and validateAll before starting the
     * location chain with submitPending set.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.refresh_distance_button:
                if (PreferenceUtils.getIsUserCheckedInManually(getActivity(), true,
                        (AppCompatActivity) getActivity(),
                        viewFragment.findViewById(R.id.fragment_direct_vist_linearlayout),
                        getString(R.string.please_check_in),
                        getString(R.string.checkin_button_name))) {
                    // Refresh runs the location chain with submitPending untouched, which normally
                    // leaves it false, so only the distance-travelled field updates.
                    DirectVisitSubmitCheck();
                }
                break;
            case R.id.routeselect_distance_button:
                if (PreferenceUtils.getIsUserCheckedInManually(getActivity(), true,
                        (AppCompatActivity) getActivity(),
                        viewFragment.findViewById(R.id.fragment_direct_vist_linearlayout),
                        getString(R.string.please_check_in),
                        getString(R.string.checkin_button_name))) {

                    Intent i = new Intent(getActivity(), RouteSelectionActivity.class);
                    startActivityForResult(i,REQ_CODE_TO_GET_THE_DISTANCE_DATA);
                }
                break;

            case R.id.fragment_direct_vist_add_customer_id:
                openAddCustomerDialog();
                break;

            case R.id.fragment_direct_vist_location_edittext_id:
                Toast.makeText(getActivity(),
                        "Location will get auto-filled based on client name selected",
                        Toast.LENGTH_SHORT)
                        .show();
                break;

            case R.id.fragment_direct_vist_mobile_no_edittext_id:
                Toast.makeText(getActivity(),
                        "Mobile no will get auto-filled based on client name selected",
                        Toast.LENGTH_SHORT)
                        .show();
                break;
            case R.id.fragment_direct_vist_followup_date_edittext_id:
                selectDate(view.getId());
                break;
            case R.id.fragment_direct_vist_followup_time_edittext_id:
                selectTime(view.getId());
                break;

            case R.id.fragment_directvisit_meeting_purpose_id:
                startActivityForResult(new Intent(getActivity(),
                                PurposeAddActForRes.class),
                        REQ_CODE_TO_GET_THE_PURPOSE_DATA);
                break;

            case R.id.fragment_direct_vist_customer_name_edittext_id:
                Intent fnic = new Intent(getActivity(),
                        ClientNameActForRes.class);
                fnic.putExtra("CalledElement", "DirectVisitMvp");
                startActivityForResult(fnic,
                        REQ_CODE_TO_GET_THE_ClIENT_DATA);
                break;
            case R.id.fragment_direct_vist_button_id:
                // blocks a new submission within 10 seconds of the last one
                if (SystemClock.elapsedRealtime() - mLastClickTime < 10000) {
                    // Integer division truncates the wait: a tap 3,500 ms after the last one gives
                    // (10000 - 3500) / 1000 = 6, shown as "wait for 6 sec".
                    timeLeftValue = String.valueOf((10000 - (SystemClock.elapsedRealtime() - mLastClickTime)) / 1000);
                    timeUnit = "sec";
                    Toast.makeText(getActivity(), "Sorry, wait for " + timeLeftValue + " " + timeUnit + " to submit new meeting", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The stamp is taken before the checks. Check-in failures keep the 10-second wait
                // in force, while validateAll failures reset it.
                mLastClickTime = SystemClock.elapsedRealtime();
                if (PreferenceUtils.getIsUserCheckedInManually(getActivity(), true,
                        (AppCompatActivity) getActivity(),
                        viewFragment.findViewById(R.id.fragment_direct_vist_linearlayout),
                        getString(R.string.please_check_in),
                        getString(R.string.checkin_button_name))) {
                    if (PreferenceUtils.isCheckInDataMatchTodayDate(getActivity(), null, true,
                            (AppCompatActivity) getActivity(),
                            viewFragment.findViewById(R.id.fragment_direct_vist_linearlayout),
                            getString(R.string.previous_day_not_check_out_message),
                            getString(R.string.checkout_button_name))) {
                        if (validateAll()) {
                            submitPending = true;
                            DirectVisitSubmitCheck();
                        }
                    }
                }
                break;
            case R.id.fragment_add_in_time_id:
                selectInTime(view.getId());
                break;
            case R.id.fragment_add_out_time_id:
                selectOutTime(view.getId());
                break;
            case R.id.fragment_direct_vist_travel_by_spinner_id:
                // If the spinner is still empty when tapped, it is filled from the local database
                // copy.
                if (TempModeOfTravelDataModels.size() <= 0) {
                    afterMOTlistDownlodeSuccess(offlineDatabase.getMotsListFromDB());
                }

                break;
        }
    }

    /**
     * Opens a date picker that starts at today and cannot go earlier; the minimum is set after
     * show on the dialog's picker. The chosen date is written as zero-padded day/month/year, e.g.
     * dayOfMonth 5 with zero-based month 2 gives "05/03/" plus the year. The follow-up time is
     * cleared because its one-hour rule depends on the date.
     */
    private void selectDate(final int viewId) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-mm-dd");
        Date date = new Date();
        String str = sdf.format(date);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datepicker = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                String curr_date = String.valueOf(dayOfMonth);
                String curr_month = String.valueOf(month + 1);
                if (dayOfMonth < 10) {
                    curr_date = ("0" + dayOfMonth);

                }

                if ((month + 1) < 10) {
                    curr_month = ("0" + (month + 1));
                }
                ((AppCompatEditText) viewFragment.findViewById(viewId)).setText(curr_date + "/" + curr_month + "/" + year);
                ((AppCompatEditText) viewFragment.findViewById(viewId)).clearFocus();
                ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_direct_vist_followup_time_edittext_id)).setText("");
                ((TextInputLayout) viewFragment.findViewById(R.id.fragment_direct_vist_followup_date_inputlayout_id)).setErrorEnabled(false);

            }
        }, year, month, day);
        datepicker.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        datepicker.show();
        datepicker.getDatePicker().setMinDate(calendar.getTimeInMillis());

    }

    /**
     * Turns the 24-hour pick into "hh:mm a" text in upper case. If the follow-up date text equals
     * CommonFunc.getTodayDate(), the time must be at least one hour after now: at 14:20, picking
     * 15:00 shows the error and leaves the field unchanged, while 15:30 is accepted. The
     * comparison keeps the current seconds, because only the hour and minute of a fresh calendar
     * are changed.
     */
    private void selectTime(final int viewId) {
        Calendar today = Calendar.getInstance();
        int pHour = today.get(Calendar.HOUR_OF_DAY);
        int pMinute = today.get(Calendar.MINUTE);
        TimePickerDialog dpd = new TimePickerDialog(getActivity(),
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hrs,
                                          int min) {
                        String time = hrs + ":" + min;
                        DateFormat displayFormat = new SimpleDateFormat("HH:mm");
                        Date time1 = null;
                        try {
                            time1 = displayFormat.parse(time);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        DateFormat parseFormat = new SimpleDateFormat("hh:mm a");
                        String result = parseFormat.format(time1).toLowerCase();

                        Calendar calendar1 = Calendar.getInstance();
                        Calendar meetingcahedTime = Calendar.getInstance();
                        meetingcahedTime.set(Calendar.HOUR_OF_DAY, hrs);
                        meetingcahedTime.set(Calendar.MINUTE, min);

                        if (CommonFunc.getTodayDate()
                                .equals(((AppCompatEditText) viewFragment
                                        .findViewById(R.id.fragment_direct_vist_followup_date_edittext_id)).getText().toString()
                                )
                                && meetingcahedTime.getTimeInMillis() <
                                calendar1.getTimeInMillis() + 3600000) {
                            ((TextInputLayout) viewFragment.findViewById(R.id.fragment_direct_vist_followup_time_inputlayout_id)).setError("Meeting should be assigned before 1 hour");
                        } else {
                            ((AppCompatEditText) viewFragment.findViewById(viewId))
                                    .setText(parseFormat.format(time1).toUpperCase());
                            ((TextInputLayout) viewFragment.findViewById(R.id.fragment_direct_vist_followup_time_inputlayout_id)).setErrorEnabled(false);
                        }
                        ((AppCompatEditText) viewFragment.findViewById(viewId)).clearFocus();


                    }
                }, pHour, pMinute, false);
        dpd.setTitle("Select Time");
        dpd.show();
    }

    /**
     * Writes the picked in-time as "hh:mm a" text and stores today at that hour and minute in
     * intimemillis, which selectOutTime compares against. No limit is placed on the in-time
     * itself.
     */
    private void selectInTime(final int viewId) {

        Calendar today = Calendar.getInstance();
        int pHour = today.get(Calendar.HOUR_OF_DAY);
        int pMinute = today.get(Calendar.MINUTE);
        TimePickerDialog dpd = new TimePickerDialog(getActivity(),
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hrs,
                                          int min) {
                        String time = hrs + ":" + min;
                        DateFormat displayFormat = new SimpleDateFormat("HH:mm");
                        Date time1 = null;
                        try {
                            time1 = displayFormat.parse(time);
                            Log.d("SubscriptionId",
                                    PreferenceUtils.getsubscriptionIdFromThePreference(getActivity
                                    ()));

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        DateFormat parseFormat = new SimpleDateFormat("hh:mm a");
                        String result = parseFormat.format(time1).toLowerCase();

                        Calendar calendar1 = Calendar.getInstance();
                        Calendar calendar2 = Calendar.getInstance();
                        calendar1.set(Calendar.HOUR_OF_DAY, hrs);
                        calendar1.set(Calendar.MINUTE, min);


                        ((AppCompatEditText) viewFragment.findViewById(viewId))
                                .setText(parseFormat.format(time1).toUpperCase());
                        ((AppCompatEditText) viewFragment.findViewById(viewId)).setError(null);
                        ((TextInputLayout) viewFragment.
                                findViewById(R.id.fragment_add_in_time_inputlayout_id))
                                .setErrorEnabled(false);

                        intimemillis = calendar1.getTimeInMillis();
                        ((AppCompatEditText) viewFragment.findViewById(viewId)).clearFocus();
                    }
                }, pHour, pMinute, false);
        dpd.setTitle("Select Time");
        dpd.show();
    }

    /**
     * Accepts an out-time only if it is not before the stored in-time and not later than
     * CommonFunc.getCurrentSystemTimeStamp(). An in-time of 10:00 and an out-time of 09:30, for
     * example, shows the "after intime" dialog. A refused pick leaves the previous text in place.
     */
    private void selectOutTime(final int viewId) {

        Calendar today = Calendar.getInstance();
        int pHour = today.get(Calendar.HOUR_OF_DAY);
        int pMinute = today.get(Calendar.MINUTE);
        TimePickerDialog dpd = new TimePickerDialog(getActivity(),
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hrs,
                                          int min) {
                        String time = hrs + ":" + min;
                        DateFormat displayFormat = new SimpleDateFormat("HH:mm");
                        Date time1 = null;
                        try {
                            time1 = displayFormat.parse(time);

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        DateFormat parseFormat = new SimpleDateFormat("hh:mm a");
                        String result = parseFormat.format(time1).toLowerCase();

                        Calendar calendar1 = Calendar.getInstance();
                        Calendar calendar2 = Calendar.getInstance();
                        calendar1.set(Calendar.HOUR_OF_DAY, hrs);
                        calendar1.set(Calendar.MINUTE, min);

                        if (calendar1.getTimeInMillis() >= intimemillis) {
                            if (calendar1.getTimeInMillis() <= CommonFunc.getCurrentSystemTimeStamp
                                    ()) {
                                ((AppCompatEditText) viewFragment.findViewById(viewId))
                                        .setText(parseFormat.format(time1).toUpperCase());
                                ((AppCompatEditText) viewFragment.findViewById(viewId)).setError(null);
                                ((TextInputLayout) viewFragment.
                                        findViewById(R.id.fragment_add_out_time_inputlayout_id))
                                        .setErrorEnabled(false);
                            } else {
                                CommonFunc.commonDialog(getActivity(),
                                        getString(R.string.alert),
                                        "Outtime can't be a future time",
                                        false, (AppCompatActivity) getActivity(),
                                        viewFragment.findViewById(R.id.fragment_direct_vist_linearlayout));

                            }
                        } else {
                            CommonFunc.commonDialog(getActivity(),
                                    getString(R.string.alert),
                                    "Outtime should be assigned after intime",
                                    false, (AppCompatActivity) getActivity(),
                                    viewFragment.findViewById(R.id.fragment_direct_vist_linearlayout));
                        }


                        ((AppCompatEditText) viewFragment.findViewById(viewId)).clearFocus();
                    }
                }, pHour, pMinute, false);
        dpd.setTitle("Select Time");
        dpd.show();
    }

    /**
     * Shows or hides the follow-up section. Hidden fields keep their text, but validateAll and
     * saveDirectVisit only read them while the box is checked.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            viewFragment
                    .findViewById(R.id.fragment_direct_vist_followup_linear_layout)
                    .setVisibility(View.VISIBLE);
        } else {
            viewFragment
                    .findViewById(R.id.fragment_direct_vist_followup_linear_layout)
                    .setVisibility(View.GONE);
        }
    }

    /**
     * Builds a new add-client dialog on each call. Auto-locate runs the location chain in
     * add-client mode, and while this dialog is showing, both the address and the coordinates come
     * back into it. The add button checks fields in order, shows the first error, and sends the
     * form through the presenter together with latLngOfSelectedClient.
     */
    private void openAddCustomerDialog() {
        dialogAddClient = new Dialog(getActivity(), R.style.CustomDialog);
        dialogAddClient.setTitle("Add Client");

        dialogAddClient.setCancelable(true);
        dialogAddClient.setContentView(R.layout.add_client_dialog);

        (dialogAddClient
                .findViewById(R.id.add_client_dialog_customer_auto_loc_id))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (PermissionUtils.checkLoactionPermission(getActivity())) {
                            connectToGoogleApiClientAndGetTheAddress(true);
                        } else {
                            PermissionUtils
                                    .openPermissionDialog(getActivity(),
                                            "Please grant location permission");
                        }
                    }
                });

        (dialogAddClient
                .findViewById(R.id.add_client_dialog_customer_mobile_contact_id))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openContacts(SELECT_MOBILE_CONTACT);
                    }
                });

        (dialogAddClient
                .findViewById(R.id.add_client_dialog_customer_landline_contact_id))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openContacts(SELECT_LANDLINE_CONTACT);
                    }
                });

        (dialogAddClient
                .findViewById(R.id.add_client_dialog_add_customer_button_id))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Checks run in order and stop at the first failure. The mobile length
                        // test counts spaces, so a 10-character entry with one space passes but is
                        // sent with 9 digits once spaces are removed.
                        if (((AppCompatEditText) dialogAddClient
                                .findViewById(R.id.add_client_dialog_customer_name_id))
                                .getText().toString().isEmpty()) {
                            ((TextInputLayout) dialogAddClient
                                    .findViewById(R.id.add_client_dialog_customer_name_inputlayout_id))
                                    .setError("Please enter client name!");
                        } else if (((AppCompatEditText) dialogAddClient
                                .findViewById(R.id.add_client_dialog_contact_person_name_id))
                                .getText().toString().isEmpty()) {
                            ((TextInputLayout) dialogAddClient
                                    .findViewById(R.id.add_client_dialog_contact_person_name_inputlayout_id))
                                    .setError("Please enter contact person name!");
                        } else if (((AppCompatEditText) dialogAddClient
                                .findViewById(R.id.add_client_dialog_customer_mobile_no_id))
                                .getText().toString().isEmpty()) {
                            ((TextInputLayout) dialogAddClient
                                    .findViewById(R.id.add_client_dialog_customer_mobile_no_inputlayout_id))
                                    .setError("Please enter mobile no!");
                        } else if (((AppCompatEditText) dialogAddClient
                                .findViewById(R.id.add_client_dialog_customer_mobile_no_id))
                                .getText().toString().length() < 10) {
                            ((TextInputLayout) dialogAddClient
                                    .findViewById(R.id.add_client_dialog_customer_mobile_no_inputlayout_id))
                                    .setError("Please enter valid mobile no!");
                        } else if (((AppCompatEditText) dialogAddClient
                                .findViewById(R.id.add_client_dialog_customer_location_id))
                                .getText().toString().isEmpty()) {
                            ((TextInputLayout) dialogAddClient
                                    .findViewById(R.id.add_client_dialog_customer_location_inputlayout_id))
                                    .setError("Please enter location");
                        } else {
                            // Coordinates come only from latLngOfSelectedClient, which is set by
                            // the place picker or by auto-locate; the result arrives in
                            // afterAddingNewClientSuccess or afterAddingNewClientFail.
                            directVisitPresentor.reqToAddTheNewClientToServer(
                                    ((AppCompatEditText) dialogAddClient
                                            .findViewById(R.id.add_client_dialog_customer_name_id))
                                            .getText().toString(),
                                    ((AppCompatEditText) dialogAddClient
                                            .findViewById(R.id.add_client_dialog_email_id))
                                            .getText().toString(),
                                    ((AppCompatEditText) dialogAddClient
                                            .findViewById(R.id.add_client_dialog_customer_mobile_no_id))
                                            .getText().toString().replace(" ", ""),
                                    ((AppCompatEditText)
                                            dialogAddClient
                                                    .findViewById(R.id.add_client_dialog_customer_landline_no_id))
                                            .getText().toString().replace(" ", ""),
                                    ((AppCompatEditText) dialogAddClient
                                            .findViewById(R.id.add_client_dialog_customer_location_id))
                                            .getText().toString(), "1",
                                    PreferenceUtils.getUserIdFromThePreference(getActivity()),
                                    ((AppCompatEditText) dialogAddClient
                                            .findViewById(R.id.add_client_dialog_contact_person_name_id))
                                            .getText().toString(),
                                    String.valueOf(latLngOfSelectedClient.latitude)
                                    , String.valueOf(latLngOfSelectedClient.longitude),
                                    getActivity(), (AppCompatActivity) getActivity(),
                                    viewFragment.findViewById(R.id.fragment_direct_vist_linearlayout));
                        }
                    }
                });





        (dialogAddClient
                .findViewById(R.id.add_client_dialog_customer_location_id))
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View _view) {
                        try {
                            // Tapping the location field opens the map picker with the preference
                            // key; its result fills this field and latLngOfSelectedClient in
                            // onActivityResult.
                            Intent intent =
                                    new Intent(getActivity(), PlacePickMap.class);


                            intent.putExtra("GOOGLE_MAPS_KEY",
                                    PreferenceUtils.getGoogleAPIKey1(getActivity()));
                            startActivityForResult(intent,
                                    PLACE_AUTOCOMPLETE_REQUEST_CODE);


                        } catch (Exception _e) {
                            CommonFunc
                                    .commonDialog(getActivity(),
                                            getString(R.string.alert),
                                            "Google play service is not available",
                                            false, (AppCompatActivity) getActivity(),
                                            viewFragment
                                                    .findViewById(R.id.fragment_direct_vist_linearlayout));
                        }
                    }
                });


        ((AppCompatEditText) dialogAddClient
                .findViewById(R.id.add_client_dialog_customer_name_id))
                .addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {
                        // Each watcher clears its field's error as soon as typing starts, so an
                        // error set by the add button disappears on the next edit.
                        if (((TextInputLayout) dialogAddClient
                                .findViewById(R.id.add_client_dialog_customer_name_inputlayout_id))
                                .isErrorEnabled()) {
                            ((TextInputLayout) dialogAddClient
                                    .findViewById(R.id.add_client_dialog_customer_name_inputlayout_id))
                                    .setErrorEnabled(false);
                        }
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });

        ((AppCompatEditText) dialogAddClient
                .findViewById(R.id.add_client_dialog_contact_person_name_id))
                .addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {
                        if (((TextInputLayout) dialogAddClient
                                .findViewById(R.id.add_client_dialog_contact_person_name_inputlayout_id))
                                .isErrorEnabled()) {
                            ((TextInputLayout) dialogAddClient
                                    .findViewById(R.id.add_client_dialog_contact_person_name_inputlayout_id))
                                    .setErrorEnabled(false);
                        }
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });

        ((AppCompatEditText) dialogAddClient
                .findViewById(R.id.add_client_dialog_customer_mobile_no_id))
                .addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {
                        if (((TextInputLayout) dialogAddClient
                                .findViewById(R.id.add_client_dialog_customer_mobile_no_inputlayout_id))
                                .isErrorEnabled()) {
                            ((TextInputLayout) dialogAddClient
                                    .findViewById(R.id.add_client_dialog_customer_mobile_no_inputlayout_id))
                                    .setErrorEnabled(false);
                        }
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });

        dialogAddClient.show();
    }

    /*---------------------------method for selecting the image------------------------------------*/
    private void selectUploadImage() {
        // Offers gallery or camera and checks the permission each needs before launching it.
        // Without the permission, only a permission dialog is shown, and the user must choose
        // again afterwards.
        final AlertDialog.Builder dialog_ = new AlertDialog.Builder(getActivity(), R.style
                .DialogTheme);
        dialog_.setTitle("Upload Pictures Option");
        dialog_.setMessage("How do you want to set your picture?");
        dialog_.setPositiveButton("Gallery", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (PermissionUtils.checkStoragePermission(getActivity())) {
                    openGalary();
                } else {
                    PermissionUtils.openPermissionDialog(getActivity(),
                            "Please grant Storage Permission");
                }

            }
        });

        dialog_.setNegativeButton("Camera", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (PermissionUtils.checkCameraPermissionAndStoragePermission(getActivity())) {
                    opencamera();
                } else {
                    PermissionUtils.openPermissionDialog(getActivity(),
                            "Please grant Camera and Storage Permission");
                }

            }
        });

        AlertDialog alertDialog = dialog_.create();
        alertDialog.show();
    }

    /**
     * Opens the contact picker restricted to phone entries; the request code passed in decides
     * which dialog field receives the number.
     */
    private void openContacts(int contactType) {
        Intent intent = new Intent(Intent.ACTION_PICK,
                ContactsContract.Contacts.CONTENT_URI);
        intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        startActivityForResult(intent, contactType);
    }

    /*---------------------------method for the open gallary---------------------------------------*/
    private void openGalary() {
        // Lets the user choose any image through a chooser; the returned content URI is loaded in
        // onSelectFromGalleryResult.
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select File"),
                SELECT_FILE);
    }

    private void openCamera() {
        uriCachedBuffer = null;
        uriCachedBuffer = ImageUtility.saveImageInCachaFolder(""
                + TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()), getActivity());
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uriCachedBuffer);
        startActivityForResult(cameraIntent, REQUEST_CAMERA);
    }

    /*---------------------------method for the open camera----------------------------------------*/
    private void opencamera() {
        // Inserts an empty MediaStore image entry and asks the camera to write into it.
        // onActivityResult reads the picture from cameraImageUri, not from the returned intent.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "New Picture");
        values.put(MediaStore.Images.Media.DESCRIPTION, TimeUnit.MILLISECONDS.toSeconds(
                System.currentTimeMillis()));
        cameraImageUri = getActivity().getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Intent cameraIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
        startActivityForResult(cameraIntent, IMAGE_CAPTURE_CODE);
    }

    /**
     * Refuses submission until the mode-of-travel list is loaded, then checks the fields in screen
     * order and stops at the first empty one. Each field failure shows an error, moves focus and
     * resets mLastClickTime, so the user can resubmit at once. Mobile and location errors are
     * shown on the client-name field because those fields only fill through client selection. The
     * not-loaded case leaves the 10-second wait in force.
     */
    private boolean validateAll() {

        if (!TempModeOfTravelDataModels.isEmpty()) {
            if (((AppCompatAutoCompleteTextView) viewFragment
                    .findViewById(R.id.fragment_direct_vist_customer_name_edittext_id))
                    .getText().toString()
                    .isEmpty()) {
                ((TextInputLayout) viewFragment
                        .findViewById(R.id.fragment_direct_vist_customer_name_inputlayout_id))
                        .setError("Please enter client name");
                ((AppCompatAutoCompleteTextView) viewFragment
                        .findViewById(R.id.fragment_direct_vist_customer_name_edittext_id)).requestFocus();
                mLastClickTime = 0;
                return false;
            } else if (((AppCompatEditText) viewFragment
                    .findViewById(R.id.fragment_direct_vist_mobile_no_edittext_id))
                    .getText().toString().isEmpty()) {
                ((TextInputLayout) viewFragment
                        .findViewById(R.id.fragment_direct_vist_customer_name_inputlayout_id))
                        .setError("Please enter client name / phone no will get auto-fill");
                ((AppCompatAutoCompleteTextView) viewFragment
                        .findViewById(R.id.fragment_direct_vist_customer_name_edittext_id)).requestFocus();
                mLastClickTime = 0;
                return false;
            } else if (((AppCompatEditText) viewFragment
                    .findViewById(R.id.fragment_direct_vist_location_edittext_id))
                    .getText().toString().isEmpty()) {
                ((TextInputLayout) viewFragment
                        .findViewById(R.id.fragment_direct_vist_customer_name_inputlayout_id))
                        .setError("Please enter client name / location will get auto-fill");
                ((AppCompatAutoCompleteTextView) viewFragment
                        .findViewById(R.id.fragment_direct_vist_customer_name_edittext_id)).requestFocus();
                mLastClickTime = 0;
                return false;
            } else if (((AppCompatEditText) viewFragment
                    .findViewById(R.id.fragment_directvisit_meeting_purpose_id))
                    .getText().toString().isEmpty()) {
                ((TextInputLayout) viewFragment
                        .findViewById(R.id.fragment_directvisit_meeting_purpose_inputlayout_id))
                        .setError("Please enter visit purpose");
                ((AppCompatEditText) viewFragment
                        .findViewById(R.id.fragment_directvisit_meeting_purpose_id)).requestFocus();
                mLastClickTime = 0;
                return false;
            } else if (((LabelledSpinner)
                    viewFragment
                            .findViewById(R.id.fragment_direct_vist_travel_by_spinner_id))
                    .getSpinner().getSelectedItemPosition() == 0) {
                CommonFunc.commonDialog(getActivity(), getString(R.string.alert),
                        "Please select mode of travel", false,
                        (AppCompatActivity) getActivity(),
                        viewFragment.findViewById(R.id.fragment_direct_vist_linearlayout));
                mLastClickTime = 0;
                return false;
            } else if (((AppCompatEditText) viewFragment
                    .findViewById(R.id.fragment_add_in_time_id))
                    .getText().toString().isEmpty()) {
                ((TextInputLayout) viewFragment
                        .findViewById(R.id.fragment_add_in_time_inputlayout_id))
                        .setError("Please enter the intime");
                ((AppCompatEditText) viewFragment
                        .findViewById(R.id.fragment_add_in_time_id)).requestFocus();
                mLastClickTime = 0;
                return false;
            } else if (((AppCompatEditText) viewFragment
                    .findViewById(R.id.fragment_add_out_time_id))
                    .getText().toString().isEmpty()) {
                ((TextInputLayout) viewFragment
                        .findViewById(R.id.fragment_add_out_time_inputlayout_id))
                        .setError("Please enter the outtime");
                ((AppCompatEditText) viewFragment
                        .findViewById(R.id.fragment_add_out_time_id)).requestFocus();
                mLastClickTime = 0;
                return false;
            } else if (((AppCompatEditText) viewFragment
                    .findViewById(R.id.fragment_direct_vist_notes_edittext_id))
                    .getText().toString().isEmpty()) {
                ((TextInputLayout) viewFragment
                        .findViewById(R.id.fragment_direct_vist_notes_inputlayout_id))
                        .setError("Please enter remarks");
                ((AppCompatEditText) viewFragment
                        .findViewById(R.id.fragment_direct_vist_notes_edittext_id)).requestFocus();
                mLastClickTime = 0;
                return false;
            } else if (((AppCompatCheckBox) viewFragment
                    .findViewById(R.id.fragment_direct_followup_checkbox)).isChecked()) {
                if (((AppCompatEditText) viewFragment
                        .findViewById(R.id.fragment_direct_vist_followup_date_edittext_id))
                        .getText().toString().isEmpty()) {
                    ((TextInputLayout) viewFragment
                            .findViewById(R.id.fragment_direct_vist_followup_date_inputlayout_id))
                            .setError("Please enter follow up date");
                    ((AppCompatEditText) viewFragment
                            .findViewById(R.id.fragment_direct_vist_followup_date_edittext_id)).requestFocus();
                    mLastClickTime = 0;
                    return false;
                } else if (((AppCompatEditText) viewFragment
                        .findViewById(R.id.fragment_direct_vist_followup_time_edittext_id))
                        .getText().toString().isEmpty()) {
                    ((TextInputLayout) viewFragment
                            .findViewById(R.id.fragment_direct_vist_followup_time_inputlayout_id))
                            .setError("Please enter follow up time");
                    ((AppCompatEditText) viewFragment
                            .findViewById(R.id.fragment_direct_vist_followup_time_edittext_id)).requestFocus();
                    mLastClickTime = 0;
                    return false;
                }
                return true;
            }
            return true;
        } else {
            CommonFunc.commonDialog(getActivity(), getString(R.string.alert),
                    "Data not loaded please refresh the screen", false,
                    (AppCompatActivity) getActivity(),
                    viewFragment.findViewById(R.id.fragment_direct_vist_linearlayout));
            return false;
        }
    }

    /**
     * Builds the offline visit record from the form and the shared fields and passes it to the
     * presenter. It needs a fix in locationOfUserCurrentLoc, a chosen customerDataModel and
     * purposeList, and a real spinner selection. An empty client name saves nothing and shows
     * nothing.
     */
    private void saveDirectVisit() throws JSONException {
        submitPending = false;
        LatLng currs = new LatLng(locationOfUserCurrentLoc.getLatitude(), locationOfUserCurrentLoc.getLongitude());
        String att = "";
        String followUpDate = null, followUpTime = null;
        LastSubmitedModel thelastSubmitedAddress = PreferenceUtils.getThelastSubmitedAddress(getActivity());
        String userId = PreferenceUtils.getUserIdFromThePreference(getActivity());
        // Photos are joined newest first as comma-separated base64 strings, e.g. [photo2, photo1,
        // add-button] gives "b64(photo2),b64(photo1)"; with only the add-button entry the
        // attachment stays empty.
        if (directvisitImageModels.size() > 1) {
            ArrayList<TravelImageModel> tramodr = new ArrayList<>();
            for (int i = 0; i < directvisitImageModels.size(); i++) {
                if (!directvisitImageModels.get(i).isAddImageButton()) {
                    tramodr.add(directvisitImageModels.get(i));
                }
            }
            for (int k = 0; k < tramodr.size(); k++) {
                if (tramodr.size() == 1) {
                    att = tramodr.get(k).get_b64String();
                } else {
                    if (att.isEmpty()) {
                        att = tramodr.get(k).get_b64String();
                    } else {
                        att += "," + tramodr.get(k).get_b64String();
                    }
                }
            }
        }

        String tempName = ((AppCompatAutoCompleteTextView)
                viewFragment.findViewById(R.id.fragment_direct_vist_customer_name_edittext_id))
                .getText().toString();
        String tempMob = ((AppCompatEditText)
                viewFragment.findViewById(R.id.fragment_direct_vist_mobile_no_edittext_id))
                .getText().toString();
        String tempLoc = ((AppCompatEditText)
                viewFragment.findViewById(R.id.fragment_direct_vist_location_edittext_id))
                .getText().toString();
        String tempVstNotes = ((AppCompatEditText)
                viewFragment.findViewById(R.id.fragment_direct_vist_notes_edittext_id))
                .getText().toString();
        String intime = ((AppCompatEditText)
                viewFragment.findViewById(R.id.fragment_add_in_time_id))
                .getText().toString();
        String outtime = ((AppCompatEditText)
                viewFragment.findViewById(R.id.fragment_add_out_time_id))
                .getText().toString();
        String tempModeOfTravel = String
                .valueOf(((LabelledSpinner) viewFragment.findViewById(R.id.fragment_direct_vist_travel_by_spinner_id))
                        .getSpinner().getSelectedItem());
        // Sent as the distance from the client (DistanceVariation and the remark).
        String travelizeRemarks = distanceKm.toString();

        // The spinner position indexes the model list directly; this holds because both list
        // builders fill the spinner from TempModeOfTravelDataModels in the same order.
        String motId = String.valueOf(TempModeOfTravelDataModels
                .get(((LabelledSpinner)
                viewFragment.findViewById(R.id.fragment_direct_vist_travel_by_spinner_id))
                .getSpinner().getSelectedItemPosition()).getMotId());
        String purposeID = String.valueOf(purposeList.getPurposeID());

        if (((AppCompatCheckBox) viewFragment.findViewById(R.id.fragment_direct_followup_checkbox)).isChecked()) {
            followUpDate = ((AppCompatEditText)
                    viewFragment.findViewById(R.id.fragment_direct_vist_followup_date_edittext_id))
                    .getText().toString();
            followUpTime = ((AppCompatEditText)
                    viewFragment.findViewById(R.id.fragment_direct_vist_followup_time_edittext_id))
                    .getText().toString();
        }

        // If no distance computation ever loaded the previous location, the start point is read
        // from the last submitted address in preferences.
        if (LastLat == null || LastLat.equals("")) {
            LastLoc = thelastSubmitedAddress.getLastSubmitedAddress();
            LastLat = thelastSubmitedAddress.getLastSubmitedAddressLat();
            LastLng = thelastSubmitedAddress.getLastSubmitedAddressLng();
        }

        // validateAll already required the name, so this guard only matters when the method is
        // reached some other way.
        if (tempName != null && !tempName.equals("")) {
            OfflineDirectVisitModel offlineDirectVisitModel = new OfflineDirectVisitModel();
            offlineDirectVisitModel.setAttachment(att);
            offlineDirectVisitModel.setClientLat(customerDataModel.getLatitude());
            offlineDirectVisitModel.setClientLng(customerDataModel.getLongitude());
            offlineDirectVisitModel.setClientLocation(customerDataModel.getLocation());
            offlineDirectVisitModel.setEndLatitude(String.valueOf(currs.latitude));
            offlineDirectVisitModel.setEndLocation(currentAddress);
            offlineDirectVisitModel.setEndLongitude(String.valueOf(currs.longitude));
            // Both follow-up values are non-null only when the checkbox was ticked; the date text
            // is converted by CommonFunc.getDataToTimeStamp.
            if (followUpDate != null && followUpTime != null) {
                offlineDirectVisitModel.setFollowupDateRefNo(CommonFunc.getDataToTimeStamp(followUpDate));
                offlineDirectVisitModel.setFollowUpTime(followUpTime);
            }
            offlineDirectVisitModel.setUserId(userId);
            offlineDirectVisitModel.setInTime(intime);
            offlineDirectVisitModel.setOutTime(outtime);
            offlineDirectVisitModel.setStatus("Completed");
            offlineDirectVisitModel.setFullName(tempName);
            offlineDirectVisitModel.setPhone(tempMob.replace(" ", ""));
            offlineDirectVisitModel.setRemarks(tempVstNotes);
            offlineDirectVisitModel.setTravelizeRemarks(travelizeRemarks);
            offlineDirectVisitModel.setIsMockLocation(String.valueOf(isMockLocEnabled));
            offlineDirectVisitModel.setClientId(String.valueOf(customerDataModel.getCustomerID()));
            offlineDirectVisitModel.setModeOfTravel(tempModeOfTravel);
            offlineDirectVisitModel.setLocation(LastLoc);
            offlineDirectVisitModel.setLatitude(LastLat);
            offlineDirectVisitModel.setLongitude(LastLng);
            offlineDirectVisitModel.setMotID(motId);
            offlineDirectVisitModel.setPurposeID(purposeID);
            offlineDirectVisitModel.setMeetingDateRefNo("" + CommonFunc.getCurrentSystemTimeStamp());
            // The presenter reports back through afterDirectVisitSaveSuccess or
            // afterDirectVisitSaveFail.
            directVisitPresentor.reqToSaveDirectVisit(offlineDirectVisitModel, getActivity(),
                    (AppCompatActivity) getActivity(),
                    viewFragment.findViewById(R.id.fragment_direct_vist_linearlayout));
            System.out.println("pppppppppppp-----AsyncTaskToSaveTheDirectVisitToServer-----------"
                    + new Gson().toJson(offlineDirectVisitModel));
        }

    }

    /**
     * Shows directvisitImageModels in the horizontal strip. The add-button entry shows the add
     * icon and no delete button. Photos show their bitmap with a delete button, so the add-button
     * entry can never be deleted.
     */
    public class DirectvisitImageAdapter extends RecyclerView.Adapter<DirectvisitImageAdapter.TravelImageHolder> {

        private DirectvisitImageAdapter() {
        }

        @Override
        public TravelImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity())
                    .inflate(R.layout.fragment_travel_image_row, parent, false);
            TravelImageHolder holder = new TravelImageHolder(view);

            return holder;
        }


        @Override
        public void onBindViewHolder(final TravelImageHolder holder, int position) {
            // getAdapterPosition is read at bind and at click time, so a click after items shift
            // acts on the item now at that place.
            if (directvisitImageModels.get(holder.getAdapterPosition()).isAddImageButton()) {
                holder.deleteImageView.setVisibility(View.GONE);
                holder.imageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_add_image));

            } else {
                holder.deleteImageView.setVisibility(View.VISIBLE);
                holder.imageView.setImageBitmap(directvisitImageModels.get(holder.getAdapterPosition()).getBitmap());

            }
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (directvisitImageModels.get(holder.getAdapterPosition()).isAddImageButton()) {
                        // The add-button entry counts toward the size, so fewer than 4 items means
                        // fewer than three photos.
                        if (directvisitImageModels.size() < 4) {
                            selectUploadImage();

                        } else {
                            Toast.makeText(getActivity(), "Maximum image upload limit is 3.", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                }
            });
            holder.deleteImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removing an item re-binds the whole list, which keeps every holder's
                    // position current.
                    directvisitImageModels.remove(holder.getAdapterPosition());
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return directvisitImageModels.size();
        }


        public class TravelImageHolder extends RecyclerView.ViewHolder {
            public AppCompatImageView imageView = null;
            public AppCompatImageView deleteImageView = null;

            public TravelImageHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.fragment_travel_image_row_imageview_id);
                deleteImageView = itemView
                        .findViewById(R.id.fragment_travel_image_row_delete_imageview);
            }
        }
    }

    private void closetimer() {

        CountDownTimer x = new CountDownTimer(60000, 1000) {
            public void onTick(long millisUntilFinished) {
                if (millisUntilFinished >= 60000) {

                    timeLeftValue = String.valueOf(millisUntilFinished / 60000);
                    timeUnit = "min";

                } else {

                    timeLeftValue = String.valueOf(millisUntilFinished / 60000);
                    timeUnit = "sec";

                }
            }

            public void onFinish() {
            }

        }.start();
    }

    /**
     * Encodes the bitmap to base64 via ImageUtility, puts the photo at the front so the add-button
     * entry stays last, refreshes the strip and closes the loading dialog opened for the image
     * result.
     */
    private void addattachmentImageToLinkedList(Bitmap bitmap) {
        String b64 = ImageUtility.convertImageToBase64(bitmap, getActivity());
        directvisitImageModels.addFirst(new TravelImageModel(b64, bitmap, false));
        travelImageAdapter.notifyDataSetChanged();
        dismissProgressDialog();
    }

    /**
     * After the server accepts a new client, the dialog is closed and the client picker opens,
     * since customerDataModel is only set from that picker's result.
     */
    @Override
    public void afterAddingNewClientSuccess(String msg) {
        Toast.makeText(getActivity(), "" + msg, Toast.LENGTH_SHORT).show();
        if (dialogAddClient != null && dialogAddClient.isShowing()) {
            dialogAddClient.dismiss();
        }
        Intent fnic =
                new Intent(getActivity(), ClientNameActForRes.class);

        startActivityForResult(fnic, REQ_CODE_TO_GET_THE_ClIENT_DATA);
    }

    /**
     * Shows the presenter's failure status and message; the flag decides whether the dialog also
     * finishes the activity.
     */
    @Override
    public void afterAddingNewClientFail(String resStatusStr,
                                         String resMsgStr,
                                         boolean toFinishActivity) {
        CommonFunc.commonDialog(getActivity(), resMsgStr,
                resStatusStr,
                toFinishActivity, (AppCompatActivity) getActivity(),
                viewFragment
                        .findViewById(R.id.fragment_direct_vist_linearlayout));
    }

    /**
     * Rebuilds the spinner from the given list with the prompt at index 0, so positions match list
     * indexes, and clears isRefresh. The list from the local database goes through here too.
     */
    @Override
    public void afterMOTlistDownlodeSuccess(
            ArrayList<ModeOfTravelDataModel> offlineMeetingModelArrayList) {
        dismissProgressDialog();
        isRefresh = false;
        TempModeOfTravelDataModels.clear();
        TempModeOfTravelDataModels
                .add(new ModeOfTravelDataModel("Select mode of travel"));
        TempModeOfTravelDataModels
                .addAll(offlineMeetingModelArrayList);
        int arraySizeForMonth = TempModeOfTravelDataModels.size();
        String[] _modesOfTravel = new String[arraySizeForMonth];
        for (int i = 0; i < arraySizeForMonth; i++) {
            _modesOfTravel[i] = TempModeOfTravelDataModels.get(i).getModeOfTravel();
        }
        ((LabelledSpinner) viewFragment.findViewById(R.id.fragment_direct_vist_travel_by_spinner_id)).setItemsArray(_modesOfTravel);
        ((LabelledSpinner) viewFragment
                .findViewById(R.id.fragment_direct_vist_travel_by_spinner_id))
                .setDefaultErrorEnabled(false);
    }

    /**
     * Shows the failure. If nothing was loaded before, it installs the prompt plus a "Click to
     * refresh" entry and sets isRefresh, so choosing position 1 requests the list again.
     */
    @Override
    public void afterMOTlistDownlodeFail(String resStatusStr,
                                         String resMsgStr,
                                         boolean toFinishActivity) {
        dismissProgressDialog();
        CommonFunc.commonDialog(getActivity(), resMsgStr,
                resStatusStr,
                toFinishActivity, (AppCompatActivity) getActivity(),
                viewFragment
                        .findViewById(R.id.fragment_direct_vist_linearlayout));
        if (TempModeOfTravelDataModels.size() <= 0) {
            isRefresh = true;
            TempModeOfTravelDataModels
                    .add(new ModeOfTravelDataModel("Select mode of travel"));
            TempModeOfTravelDataModels
                    .add(new ModeOfTravelDataModel("Click to refresh"));

            int arraySizeForMonth = TempModeOfTravelDataModels.size();
            //declaring the array to pass as a String[]
            String[] _modesOfTravel = new String[arraySizeForMonth];
            for (int i = 0; i < arraySizeForMonth; i++) {
                _modesOfTravel[i] = TempModeOfTravelDataModels.get(i).getModeOfTravel();
            }
            ((LabelledSpinner) viewFragment.findViewById(R.id.fragment_direct_vist_travel_by_spinner_id)).setItemsArray(_modesOfTravel);
            ((LabelledSpinner) viewFragment
                    .findViewById(R.id.fragment_direct_vist_travel_by_spinner_id))
                    .setDefaultErrorEnabled(false);
        }


    }

    /**
     * Glide decodes the image asynchronously. The resized bitmap is added in the callback, which
     * also closes the progress dialog, as does a failed load.
     */
    private void loadImageFromUri(Uri imageUri) {
        Glide.with(getActivity())
                .asBitmap()
                .load(imageUri)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        if (resource != null) {
                            Bitmap resizedBitmap = ImageUtility.getResizedBitmap(resource, 400);
                            addattachmentImageToLinkedList(resizedBitmap);
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        dismissProgressDialog();
                    }
                });
    }

    /**
     * Opens the URI read-only and decodes it into a bitmap at full size. An IOException is printed
     * and null is returned.
     */
    private Bitmap uriToBitmap(Uri uri) {
        Bitmap bitmap = null;
        try {
            ParcelFileDescriptor parcelFileDescriptor = getActivity()
                    .getContentResolver().openFileDescriptor(uri, "r");
            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor);
            parcelFileDescriptor.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * The intent is not used; the image is loaded from uriCachedBuffer.
     */
    private void onCaptureImageResult(Intent data) {
        loadImageFromUri(uriCachedBuffer);
    }

    private void onSelectFromGalleryResult(Intent data) {
        // The gallery returns a content URI in the intent's data, which Glide loads.
        loadImageFromUri(data.getData());
    }

    /**
     * When the fragment becomes visible with an empty mode-of-travel list, it fills the spinner
     * from the local database copy.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (TempModeOfTravelDataModels.size() <= 0) {
                afterMOTlistDownlodeSuccess(offlineDatabase.getMotsListFromDB());
            }
        }
    }

    /**
     * Stops updates only if a client was created by getLastLocation; otherwise there is nothing to
     * stop.
     */
    private void stopLocationUpdates() {
        if (mFusedLocationClient != null) {
            mFusedLocationClient.removeLocationUpdates(locationCallback);
        }
    }

    /**
     * Clears the form, its errors and attached photos, and sets the distance field to "0.0 km"
     * after a save. customerDataModel, purposeList and distanceKm keep their values until
     * replaced. It ends by requesting a fresh fix with submitPending false, so the
     * distance-travelled field is recomputed from the visit just saved.
     */
    private void resetAllTheView() {
        ((AppCompatAutoCompleteTextView) viewFragment
                .findViewById(R.id.fragment_direct_vist_customer_name_edittext_id))
                .setText("");
        ((AppCompatEditText) viewFragment
                .findViewById(R.id.fragment_direct_vist_mobile_no_edittext_id)).setText("");
        ((AppCompatEditText) viewFragment
                .findViewById(R.id.fragment_direct_vist_location_edittext_id)).setText("");
        ((AppCompatEditText) viewFragment
                .findViewById(R.id.fragment_direct_vist_notes_edittext_id)).setText("");
        ((AppCompatCheckBox) viewFragment
                .findViewById(R.id.fragment_direct_followup_checkbox)).setChecked(false);
        ((AppCompatEditText) viewFragment
                .findViewById(R.id.fragment_direct_vist_followup_date_edittext_id))
                .setText("");
        ((AppCompatEditText) viewFragment
                .findViewById(R.id.fragment_direct_vist_followup_time_edittext_id)).setText("");
        ((AppCompatEditText) viewFragment
                .findViewById(R.id.fragment_directvisit_meeting_purpose_id)).setText("");
        ((AppCompatEditText) viewFragment
                .findViewById(R.id.fragment_add_in_time_id)).setText("");
        ((AppCompatEditText) viewFragment
                .findViewById(R.id.fragment_add_out_time_id)).setText("");
        ((AppCompatEditText) viewFragment
                .findViewById(R.id.fragment_directvisit_distance_travelled_id)).setText("0.0 km");
        ((LabelledSpinner) viewFragment
                .findViewById(R.id.fragment_direct_vist_travel_by_spinner_id)).setSelection(0);
        setTheInitialPlaceholderImage();
        ((TextInputLayout) viewFragment
                .findViewById(R.id.fragment_direct_vist_customer_name_inputlayout_id))
                .setErrorEnabled(false);
        ((TextInputLayout) viewFragment
                .findViewById(R.id.fragment_direct_vist_mobile_no_inputlayout_id))
                .setErrorEnabled(false);
        ((TextInputLayout) viewFragment
                .findViewById(R.id.fragment_direct_vist_location_inputlayout_id))
                .setErrorEnabled(false);
        ((TextInputLayout) viewFragment
                .findViewById(R.id.fragment_direct_vist_followup_date_inputlayout_id))
                .setErrorEnabled(false);
        ((TextInputLayout) viewFragment
                .findViewById(R.id.fragment_direct_vist_followup_time_inputlayout_id))
                .setErrorEnabled(false);
        ((TextInputLayout) viewFragment
                .findViewById(R.id.fragment_directvisit_meeting_purpose_inputlayout_id))
                .setErrorEnabled(false);
        ((TextInputLayout) viewFragment
                .findViewById(R.id.fragment_direct_vist_notes_inputlayout_id))
                .setErrorEnabled(false);
        submitPending = false;
        DirectVisitSubmitCheck();


    }

    /**
     * Only when the last submitted location is written to preferences does it replace the stored
     * last location with this visit's fix and address: it deletes the table, then inserts one row.
     * It then resets the form, starts the WorkManager job through CommonFunc (failures only
     * printed), and shows the message. If the preference write returns false, none of this happens
     * and no message is shown.
     */
    @Override
    public void afterDirectVisitSaveSuccess(String msg) {
        if (PreferenceUtils.addLastSubmitedAddress(String.valueOf(locationOfUserCurrentLoc.getLatitude()),
                String.valueOf(locationOfUserCurrentLoc.getLongitude()),
                currentAddress, getActivity())) {
            offlineDatabase.deleteAllLastLoc();
            offlineDatabase.insertLastLocValue(currentAddress, String.valueOf(locationOfUserCurrentLoc.getLatitude()),
                    String.valueOf(locationOfUserCurrentLoc.getLongitude()));
            resetAllTheView();
            try {
                CommonFunc.startWorkManager(getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }

            CommonFunc.commonDialog(getActivity(), getString(R.string.alert), msg, false,
                    (AppCompatActivity) getActivity(),
                    viewFragment.findViewById(R.id.fragment_direct_vist_linearlayout));
        }
    }

    /**
     * Shows the save failure; the form and the stored last location stay as they were.
     */
    @Override
    public void afterDirectVisitSaveFail(String resStatusStr, String resMsgStr, boolean toFinishActivity) {
        CommonFunc.commonDialog(getActivity(), resMsgStr, resStatusStr,
                toFinishActivity, (AppCompatActivity) getActivity(),
                viewFragment.findViewById(R.id.fragment_direct_vist_linearlayout));
    }

}
