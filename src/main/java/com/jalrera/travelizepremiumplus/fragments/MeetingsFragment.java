/*
 * Shows the meetings for a chosen date in a pull-to-refresh list and lets the user start, cancel
 * or re-schedule them. The date field is reset to today on resume and whenever the page becomes
 * visible. Its text goes to a presenter, which answers through the MeetingView callbacks that
 * rebuild the adapter, update the meeting count on the home page and toggle the empty message.
 * Tapping a meeting passes a chain of gates before any screen opens: no pending unsynced meeting
 * data in the local database, today's date selected, location permission, the location settings
 * check and manual check-in; stored route preferences then choose the screen. Long-press offers
 * cancel or re-schedule through the presenter, and meetingModelGlobal keeps the tapped meeting so
 * a later activity result can resume the flow.
 */
package com.jalrera.travelizepremiumplus.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.jalrera.travelizepremiumplus.R;
import com.jalrera.travelizepremiumplus.activities.AddmeetingAct;
import com.jalrera.travelizepremiumplus.activities.Directions;
import com.jalrera.travelizepremiumplus.activities.MeetingDetails;
import com.jalrera.travelizepremiumplus.activities.MeetingStatus;
import com.jalrera.travelizepremiumplus.activitysforresults.ClientNameActForRes;
import com.jalrera.travelizepremiumplus.adapters.MeetingAdapter;
import com.jalrera.travelizepremiumplus.basicactivities.NavigationActivity;
import com.jalrera.travelizepremiumplus.database.OfflineDatabase;
import com.jalrera.travelizepremiumplus.model.MeetingModel;
import com.jalrera.travelizepremiumplus.mvp.presentor.MeetingPresentor;
import com.jalrera.travelizepremiumplus.mvp.presentorimp.MeetingPresentorImp;
import com.jalrera.travelizepremiumplus.mvp.views.MeetingView;
import com.jalrera.travelizepremiumplus.utils.CommonFunc;
import com.jalrera.travelizepremiumplus.utils.NetworkUtils;
import com.jalrera.travelizepremiumplus.utils.PermissionUtils;
import com.jalrera.travelizepremiumplus.utils.PreferenceUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Serves as the presenter's view, the swipe-refresh listener, and the click handler for the date
 * field and the add-meeting button; all three roles are wired in onCreateView.
 */
public class MeetingsFragment extends Fragment implements MeetingView, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {


    /**
     * Root of the inflated layout; every view lookup in this class goes through it, so it must be
     * set before any callback or lifecycle method uses it.
     */
    private View viewFragment = null;
    /**
     * Loading dialog built lazily by showProgressDialog and set back to null by
     * dismissProgressDialog, so each load cycle gets a new dialog tied to the current activity.
     */
    private Dialog dialog = null;
    private MeetingPresentor meetingPresentor = null;
    /**
     * Backing list handed to the adapter. After a successful load it holds a null at index 0
     * followed by the meetings in server order; after a failed load it is empty.
     */
    private ArrayList<MeetingModel> meetingModelsTemp = new ArrayList<>();
    private MeetingAdapter meetingAdapter = null;

    /**
     * Request code sent by openPlacePicker and matched in onActivityResult to resume starting a
     * meeting.
     */
    private int REQ_CODE_TO_GET_THE_ClIENT_DATA = 5;
    private int PLACE_AUTOCOMPLETE_REQUEST_CODE = 111;
    /**
     * Meeting last tapped while today's list was shown; null until the first such tap, and read
     * later by openPlacePicker and onActivityResult.
     */
    private MeetingModel meetingModelGlobal = null;

    /**
     * Local store whose getMeetingStatusCount(true) result gates every meeting start: any nonzero
     * count blocks starting another meeting, as the user messages explain.
     */
    private OfflineDatabase offlineDatabase = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        viewFragment = inflater.inflate(R.layout.fragment_meetings, container, false);
        ((SwipeRefreshLayout) viewFragment.findViewById(R.id.fragment_meeting_swipe_referesh_id)).setOnRefreshListener(this);

        ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_meeting_date_id)).setOnClickListener(this);

        // The date field and the add-meeting button share onClick, which tells them apart by view
        // id.
        viewFragment.findViewById(R.id.fragment_meeting_add_meeting).setOnClickListener(this);


        // The presenter is given this fragment as its view; every list load below goes through it.
        meetingPresentor = new MeetingPresentorImp(this);

        offlineDatabase = new OfflineDatabase(getActivity());

        // Overwrites the stored remarks preference with an empty value each time the view is
        // created.
        PreferenceUtils.addTravilzeKMremarks(getActivity(), "");

        return viewFragment;
    }


    //////////////////////////////// INTERFACE METHODS OF  MeetingView/  BELOW ////////////

    @Override
    public void showProgressDialog() {

        ((SwipeRefreshLayout) viewFragment.findViewById(R.id.fragment_meeting_swipe_referesh_id)).setRefreshing(true);

        // Built once per load cycle: non-cancelable, so back cannot close it, and with a
        // transparent window so only the loading layout is visible.
        if (dialog == null) {
            dialog = new Dialog(getActivity());
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.loaging_layout);
        }
        dialog.isShowing();

    }


    /**
     * Stops the swipe spinner and closes the loading dialog. Both the presenter and onStop call
     * it, and a repeat call does nothing because each step checks state first.
     */
    @Override
    public void dismissProgressDialog() {

        if (((SwipeRefreshLayout) viewFragment.findViewById(R.id.fragment_meeting_swipe_referesh_id)).isRefreshing()) {
            ((SwipeRefreshLayout) viewFragment.findViewById(R.id.fragment_meeting_swipe_referesh_id)).setRefreshing(false);
        }


        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // Clearing the field makes the next showProgressDialog build a new dialog rather than
            // reuse one from an older activity.
            dialog = null;
        }

    }

    /**
     * Rebuilds the list from a fresh download and counts open meetings. For example, the statuses
     * "Pending", "Completed" and " started " give a count of 2, because the comparison trims and
     * ignores case. The list then holds four items with null first, and the home label reads "2
     * meetings ".
     */
    @Override
    public void afterMeetingsListDownlodeSuccess(ArrayList<MeetingModel> meetingModels) {

        meetingModelsTemp.clear();
        // The adapter gets a null first element ahead of the meetings, so each meeting's adapter
        // position is its download index plus one.
        meetingModelsTemp.add(null);

        int pendingOrStartedCount = 0;

        for (int i = 0; i < meetingModels.size(); i++) {
            if (meetingModels.get(i).getStatus().trim().equalsIgnoreCase("Pending") ||
                    meetingModels.get(i).getStatus().trim().equalsIgnoreCase("Started")) {
                pendingOrStartedCount++;
            }

            meetingModelsTemp.add(meetingModels.get(i));
        }
        // A new adapter is created on every load instead of notifying the old one. The fragment
        // itself is passed in so the adapter can call back into it.
        meetingAdapter = new MeetingAdapter(getActivity(), meetingModelsTemp, this, (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_meeting_scrollview_id));
        ((RecyclerView) viewFragment.findViewById(R.id.fragment_meeting_recycleview_id)).setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        ((RecyclerView) viewFragment.findViewById(R.id.fragment_meeting_recycleview_id)).setAdapter(meetingAdapter);

        // The home page is reached as item 0 of the activity's pager adapter. A failed cast or
        // lookup is caught here so that the list above stays shown. A count of 1 gives "1 meeting
        // " and 0 gives "0 meeting "; only counts above 1 use the plural.
        try {
            if (pendingOrStartedCount > 1) {
                ((HomeFragment) ((NavigationActivity) getActivity()).adapter.getItem(0)).textViewNoOfMeetings.setText("" + pendingOrStartedCount + " meetings ");
            } else {
                ((HomeFragment) ((NavigationActivity) getActivity()).adapter.getItem(0)).textViewNoOfMeetings.setText(pendingOrStartedCount + " meeting ");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Tests the downloaded list, not meetingModelsTemp, because the temp list always contains
        // the null placeholder.
        if (meetingModels.isEmpty()) {

            viewFragment.findViewById(R.id.fragment_meeting_no_meeting_found).setVisibility(View.VISIBLE);
        } else {
            viewFragment.findViewById(R.id.fragment_meeting_no_meeting_found).setVisibility(View.GONE);
        }


    }

    /**
     * On failure the list is emptied with no placeholder and the old adapter, if any, is told to
     * redraw. The label and the empty message share one try block, so an exception while setting
     * the home label also skips showing the empty message.
     */
    @Override
    public void afterMeetingsListDownlodeFail(String message, String type, boolean isShowAgain) {
        try {

            meetingModelsTemp.clear();
            if (meetingAdapter != null) {
                meetingAdapter.notifyDataSetChanged();
            }

            ((HomeFragment) ((NavigationActivity) getActivity()).adapter.getItem(0)).textViewNoOfMeetings.setText("0 meetings ");
            viewFragment.findViewById(R.id.fragment_meeting_no_meeting_found).setVisibility(View.VISIBLE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The presenter's flag picks the outcome. Without re-schedule it shows a toast and reloads the
     * current date; with re-schedule it opens the add-meeting screen in "Re-schedule meeting" mode
     * carrying the meeting, and does not reload here.
     */
    @Override
    public void afterMeetingCancelSuccess(String message, boolean isRescedule, MeetingModel meetingModel) {


        if (!isRescedule) {
            Toast.makeText(getActivity(), "" + message, Toast.LENGTH_SHORT).show();
            onRefresh();

        } else {


            Intent intent = new Intent(getActivity(), AddmeetingAct.class);
            intent.setAction("Re-schedule meeting");
            intent.putExtra("meetingModel", meetingModel);
            startActivity(intent);
        }

    }


    /**
     * Failure type, message and the show-again flag come from the presenter and go unchanged to
     * the shared dialog.
     */
    @Override
    public void afterMeetingCancelFail(String message, String type, boolean isShowAgain) {
        CommonFunc.commonDialog(getActivity(), type, message, isShowAgain, (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_meeting_scrollview_id));

    }

    @Override
    public void afterCustomerTagFail(String message, String type, boolean isShowAgain) {
        CommonFunc.commonDialog(getActivity(), type, message, isShowAgain, (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_meeting_scrollview_id));

    }

    /**
     * After a customer tag succeeds, the list is reloaded for the current date so the tagged
     * meeting shows its new data.
     */
    @Override
    public void afterCustomerTagSuccess(String message) {
        Toast.makeText(getActivity(), "" + message, Toast.LENGTH_SHORT).show();
        onRefresh();
    }


    //////////////////////////////// INTERFACE METHODS OF  MeetingView/  ABOVE ////////////


    public void onMeetingListClick(MeetingModel meetingModel) {


        // Gate 1: no meeting is started while the local store reports pending unsynced meeting
        // data; the user gets a long toast instead.
        if (offlineDatabase.getMeetingStatusCount(true) == 0) {

            // Gate 2: the date field text must equal CommonFunc.getTodayDate() as a plain string
            // comparison, so any other date picked in the field blocks starting.
            if (((AppCompatEditText) viewFragment.findViewById(R.id.fragment_meeting_date_id)).getText().toString().equals(CommonFunc.getTodayDate())) {
                // Saved before the remaining checks so that an activity result can later resume
                // with this meeting.
                meetingModelGlobal = meetingModel;
                // Gate 3: the meeting's own date must also be today's date.
                if (meetingModelGlobal.getOnDate().equals(CommonFunc.getTodayDate())) {
                    if (PermissionUtils.checkLoactionPermission(getActivity())) {
                        // Permission granted: the device location settings are checked next, and
                        // that check completes asynchronously.
                        checkGPSisOnAndOpenMeetingDetailsActivity(meetingModel);
                    } else {
                        PermissionUtils.openPermissionDialog(getActivity(), "Please grant location permission");
                    }
                } else {
                    CommonFunc.commonDialog(getActivity(), getString(R.string.alert), "You can start only same day meeting...", false, (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_meeting_scrollview_id));
                }
            } else {
                CommonFunc.commonDialog(getActivity(), getString(R.string.alert), "Only same day meetings can be started. Please swipe left to remove it", false, (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_meeting_scrollview_id));
            }

        } else {
            Toast.makeText(getActivity(), "Please wait.. last meeting data has not been synced. If problem continues.. Please go to sync screen and sync the data", Toast.LENGTH_LONG).show();
        }


    }

    /**
     * Long-press dialog. The positive button, labelled "No", only closes it. "Re-Schedule" and
     * "Cancel" both ask the presenter to cancel the meeting, with the re-schedule flag set to true
     * or false; the result comes back in afterMeetingCancelSuccess or afterMeetingCancelFail.
     */
    public void onMeetingLongClick(MeetingModel meetingModel) {


        new AlertDialog.Builder(getActivity(), R.style.DialogTheme)

                .setTitle("Alert!!")
                .setMessage("Do you want to cancel or re-schedule meeting with " + meetingModel.getFullName() + " ?")
                .setCancelable(true)
                .setPositiveButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("Re-Schedule", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        // Flag true makes a successful cancel open the add-meeting screen
                        // prefilled with this meeting.
                        meetingPresentor.reqToCancelTheMeeting(meetingModel, getActivity(), true, (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_meeting_scrollview_id));

                    }
                })
                .setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        meetingPresentor.reqToCancelTheMeeting(meetingModel, getActivity(), false, (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_meeting_scrollview_id));

                    }
                }).create().show();


    }


    //////////////////////////////// INTERFACE METHODS OF  SwipeRefreshLayout.OnRefreshListener/  BELOW ////////////


    @Override
    public void onRefresh() {
        // Reloads for whatever date the field currently holds, so a swipe after picking a date
        // keeps that date. Unlike onResume, it runs even without a connection check.
        meetingPresentor.reqToGetTheListOfMeetingsFromPresentor(getActivity(), ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_meeting_date_id)).getText().toString(), (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_meeting_scrollview_id));
    }


    //////////////////////////////// INTERFACE METHODS OF  SwipeRefreshLayout.OnRefreshListener/  ABOVE ////////////

    @Override
    public void onResume() {
        // Every resume resets the date field to today, discarding any picked date, and reloads
        // only when a network is connected; otherwise the previous list stays on screen.
        super.onResume();

        ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_meeting_date_id)).setText(CommonFunc.getTodayDate());

        if (NetworkUtils.isConnected(getActivity())) {
            meetingPresentor.reqToGetTheListOfMeetingsFromPresentor(getActivity(), ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_meeting_date_id)).getText().toString(), (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_meeting_scrollview_id));
        }
    }


    @Override
    public void onStop() {
        super.onStop();

        // The presenter is null only if onCreateView never ran. It is stopped before the spinner
        // and dialog are dismissed, so in-flight work is told to stop first.
        if (meetingPresentor != null) {
            meetingPresentor.onStopMvpPresentor();
        }
        dismissProgressDialog();

    }

    /**
     * Asks the location SettingsClient whether device settings satisfy a default LocationRequest.
     * The answer arrives in the completion listener, where getResult(ApiException.class) throws
     * when the settings are not satisfied.
     */
    private void checkGPSisOnAndOpenMeetingDetailsActivity(final MeetingModel meetingModel) {
        final LocationRequest locationRequest = new LocationRequest();

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        SettingsClient settingsClient = LocationServices.getSettingsClient(getActivity());
        Task<LocationSettingsResponse> task = settingsClient.checkLocationSettings(builder.build());
        task.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
            @Override
            public void onComplete(@NonNull Task<LocationSettingsResponse> task) {
                try {
                    LocationSettingsResponse response = task.getResult(ApiException.class);
                    // Permission and network are checked again here, because either can change
                    // while the settings check runs; a missing permission is reported before a
                    // missing network.
                    if (PermissionUtils.checkLoactionPermission(getActivity()) && NetworkUtils.isConnected(getActivity())) {


                        // The check-in prompt strings are passed in, and the flow goes on to
                        // openMeetingStatusScreen only when this returns true.
                        if (PreferenceUtils.getIsUserCheckedInManually(getActivity(), true, (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_meeting_scrollview_id), getString(R.string.please_check_in), getString(R.string.checkin_button_name))) {
                            openMeetingStatusScreen(meetingModel);
                        }


                    } else {
                        if (!PermissionUtils.checkLoactionPermission(getActivity())) {
                            PermissionUtils.openPermissionDialog(getActivity(), "Please grant location permission.");
                        } else {
                            NetworkUtils.checkInternetAndOpenDialog(getActivity(), (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_meeting_scrollview_id));
                        }
                    }
                } catch (ApiException exception) {
                    // Both RESOLUTION_REQUIRED and SETTINGS_CHANGE_UNAVAILABLE send the user to
                    // the GPS settings; any other status code ends the flow silently.
                    switch (exception.getStatusCode()) {
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                NetworkUtils.openGpsSettings(getActivity());
                            } catch (ClassCastException e) {
                                NetworkUtils.openGpsSettings(getActivity());
                            }
                            break;
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            NetworkUtils.openGpsSettings(getActivity());
                            break;
                    }
                }

            }
        });
    }

    /**
     * Chooses the screen for a meeting and repeats the unsynced-data check, since onActivityResult
     * can reach it directly. A stored started-route id equal to this meeting opens MeetingStatus
     * if the route has ended, otherwise Directions. A different stored id asks the user to finish
     * that meeting. A null id, or no stored id at all, opens MeetingDetails.
     */
    private void openMeetingStatusScreen(MeetingModel meetingModel) {
        if (offlineDatabase.getMeetingStatusCount(true) == 0) {

            if (PreferenceUtils.isMeetingIdPresentInTheStartRoutePreference(getActivity())) {
                if (PreferenceUtils.getMeetingIdFromStartRoutePreference(getActivity()) != null) {
                    if (PreferenceUtils.getMeetingIdFromStartRoutePreference(getActivity()).equals(meetingModel.getMeetingID())) {
                        // Every opening branch requires coordinates: each string must be neither
                        // empty nor "0.0". For example, latitude "12.97" with longitude "0.0"
                        // fails, and the tag dialog is shown instead.
                        if (!meetingModel.getLongitude().equals("0.0") && !meetingModel.getLongitude().isEmpty() && !meetingModel.getLatitude().equals("0.0") && !meetingModel.getLatitude().isEmpty()) {
                            Intent intent1;
                            // A route that is not yet ended reopens Directions with the mode of
                            // travel extra set to "NA".
                            if (PreferenceUtils.isStartedRouteEnded(getActivity())) {
                                intent1 = new Intent(getActivity(), MeetingStatus.class);
                                intent1.putExtra("MEETING_MODEL", meetingModel);
                            } else {
                                intent1 = new Intent(getActivity(), Directions.class);
                                intent1.putExtra("MEETING_MODEL", meetingModel);
                                intent1.putExtra("MOT", "NA");
                            }
                            startActivity(intent1);

                        } else {
                            opentagDialog(meetingModel);
                        }
                    } else {
                        // Only one started-route meeting is allowed at a time, so a different
                        // meeting cannot start until the stored one is finished.
                        CommonFunc.commonDialog(getActivity(), getString(R.string.alert), "Please finish the started meeting first", false, (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_meeting_scrollview_id));
                    }
                } else {

                    if (!meetingModel.getLongitude().equals("0.0") && !meetingModel.getLongitude().isEmpty() && !meetingModel.getLatitude().equals("0.0") && !meetingModel.getLatitude().isEmpty()) {
                        Intent intent = new Intent(getActivity(), MeetingDetails.class);
                        intent.putExtra("MEETING_MODEL", meetingModel);
                        getActivity().startActivity(intent);
                    } else {
                        opentagDialog(meetingModel);
                    }
                }
            } else {

                if (!meetingModel.getLongitude().equals("0.0") && !meetingModel.getLongitude().isEmpty() && !meetingModel.getLatitude().equals("0.0") && !meetingModel.getLatitude().isEmpty()) {
                    Intent intent = new Intent(getActivity(), MeetingDetails.class);
                    intent.putExtra("MEETING_MODEL", meetingModel);
                    getActivity().startActivity(intent);
                } else {
                    opentagDialog(meetingModel);
                }
            }
        } else {
            // After the alert, the list is reloaded for the current date so a sync done elsewhere
            // shows up.
            CommonFunc.commonDialog(getActivity(), getString(R.string.alert), "Please sync the finished meeting to continue... or refresh if already synced", false, (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_meeting_scrollview_id));

            meetingPresentor.reqToGetTheListOfMeetingsFromPresentor(getActivity(), ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_meeting_date_id)).getText().toString(), (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_meeting_scrollview_id));
        }
    }


    /**
     * Runs the same reset-to-today and connected-only load as onResume, each time the pager makes
     * this page visible to the user.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);


        if (isVisibleToUser) {
            ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_meeting_date_id)).setText(CommonFunc.getTodayDate());
            if (NetworkUtils.isConnected(getActivity())) {
                meetingPresentor.reqToGetTheListOfMeetingsFromPresentor(getActivity(), ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_meeting_date_id)).getText().toString(), (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_meeting_scrollview_id));
            }
        }
    }


    /**
     * Opens the client-name screen for a result, passing the name of the meeting in
     * meetingModelGlobal, so that field must already be set; onActivityResult handles the reply.
     */
    private void openPlacePicker() {
        Intent intent = new Intent(getActivity(), ClientNameActForRes.class);
        intent.putExtra("clientName", meetingModelGlobal.getFullName());
        startActivityForResult(intent, REQ_CODE_TO_GET_THE_ClIENT_DATA);
    }


    /**
     * Opens a date picker preset to today. Calendar's month is zero-based, which is what
     * DatePickerDialog expects.
     */
    private void opendatePickerToGetTheMeetingDate() {


        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-mm-dd");
        Date currentTime = new Date();
        sdf.format(currentTime);


        Calendar cal = Calendar.getInstance();
        cal.setTime(currentTime);


        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);


        final DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {


                // The picked date is zero-padded into day/month/year. For example, dayOfMonth 5
                // and monthOfYear 2 give "05/03/" followed by the year, because the month is
                // incremented before padding.
                String dayString = String.valueOf(dayOfMonth);
                String monthString = String.valueOf((monthOfYear + 1));

                if (dayOfMonth < 10) {
                    dayString = "0" + dayOfMonth;
                }

                if ((monthOfYear + 1) < 10) {
                    monthString = "0" + (monthOfYear + 1);
                    Log.e("month ", " " + (monthOfYear + 1));
                }

                ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_meeting_date_id)).setText(dayString + "/" + monthString + "/" + year);
                // Picking a date reloads the list at once for that date. Any date other than today
                // then makes taps on a meeting show the same-day alert.
                meetingPresentor.reqToGetTheListOfMeetingsFromPresentor(getActivity(), ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_meeting_date_id)).getText().toString(), (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_meeting_scrollview_id));

            }
        }, year, month, day);
        // Cancelling the picker leaves the field and the list as they were.
        datePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        datePickerDialog.show();
    }


    /**
     * Only shows an alert asking the user to tag the client location; it does not open any screen.
     */
    private void opentagDialog(final MeetingModel meetingModel) {

        CommonFunc.commonDialog(getActivity(), getString(R.string.alert), "Client location not tagged. Please tag", false, (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_meeting_scrollview_id));


    }

    /**
     * The date field opens the picker, and the add button opens the add-meeting screen in
     * "Schedule meeting" mode, the counterpart of the "Re-schedule meeting" action used after a
     * cancel.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fragment_meeting_date_id: {
                opendatePickerToGetTheMeetingDate();
                break;
            }
            case R.id.fragment_meeting_add_meeting: {
                Intent intent = new Intent(getActivity(), AddmeetingAct.class);
                intent.setAction("Schedule meeting");
                startActivity(intent);
            }
        }
    }

    /**
     * Only the client-data request is handled here. RESULT_OK resumes openMeetingStatusScreen with
     * the stored meeting, and any other result tells the user the meeting cannot start without
     * tagging.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQ_CODE_TO_GET_THE_ClIENT_DATA) {
            if (resultCode == Activity.RESULT_OK) {
                openMeetingStatusScreen(meetingModelGlobal);
            } else {
                CommonFunc.commonDialog(getActivity(), getString(R.string.alert), "Please tag the client. Without tagging you can not start the meeting", false, (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_meeting_scrollview_id));
            }
        }
    }
}
