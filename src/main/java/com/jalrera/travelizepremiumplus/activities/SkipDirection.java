/*
 * Shows a single-button screen for one meeting, used to start or end a route without turn-by-turn
 * directions. onCreate reads the client's coordinates from the MeetingModel extra along with the
 * message extras. It then asks a DirectionPresentorImp for the button text, and setTheButtonText
 * turns that reply into either "Go" or "Reached". A button click sends the current position, the
 * client position and the meeting details to the presenter. The presenter's callbacks then
 * broadcast a start-geofence event, open MeetingStatus, or show an error dialog. A lazily built
 * loading dialog is shared by the progress callbacks and released in onStop.
 */
package com.jalrera.travelizepremiumplus.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.gms.maps.model.LatLng;
import com.jalrera.travelizepremiumplus.R;
import com.jalrera.travelizepremiumplus.basicactivities.SupportActivity;
import com.jalrera.travelizepremiumplus.model.MeetingModel;
import com.jalrera.travelizepremiumplus.mvp.presentor.DirectionPresentor;
import com.jalrera.travelizepremiumplus.mvp.presentorimp.DirectionPresentorImp;
import com.jalrera.travelizepremiumplus.mvp.views.DirectionView;
import com.jalrera.travelizepremiumplus.utils.CommonFunc;

public class SkipDirection extends SupportActivity implements DirectionView {

    private DirectionPresentor directionPresentor = null;
    private Dialog dialog = null;
    public TextView messageText;
    private LatLng latLngClientLocTemp = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout contentView = findViewById(R.id.content_support);
        getLayoutInflater().inflate(R.layout.activity_skip_direction, contentView);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Skip direction");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // The client location comes from the serialized MeetingModel extra, and its latitude and
        // longitude strings must parse as doubles.
        latLngClientLocTemp = new LatLng(Double.parseDouble(((MeetingModel) getIntent().getExtras().getSerializable("MEETING_MODEL")).getLatitude()),
                Double.parseDouble(((MeetingModel) getIntent().getExtras().getSerializable("MEETING_MODEL")).getLongitude()));

        messageText = findViewById(R.id.skipDirection_text_message_id);
        String directionMessage = getIntent().getStringExtra("alertmessage");
        String directionKM = getIntent().getStringExtra("directionKM");
        // Visibility depends on directionKM, but the shown text is alertmessage. An empty
        // directionKM therefore hides the message even when alertmessage is set.
        if(directionKM.equals("") || directionKM.isEmpty()){
            messageText.setVisibility(View.GONE);
        }else{
            ((AppCompatTextView) findViewById(R.id.skipDirection_text_message_id)).setText(getIntent().getStringExtra("alertmessage"));
        }
        Log.d("DistanceKM", "alertmessage==+"+directionKM);
        Log.d("DistanceKM", "DistanceKM_Message==+"+directionMessage);
        directionPresentor = new DirectionPresentorImp(this);
        // The presenter's answer arrives through setTheButtonText, which sets the label that the
        // click handler checks below.
        directionPresentor.getTheButtontext(this);
        findViewById(R.id.skipDirection_button_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position defaults to 0.0,0.0 when the caller passed no current coordinates.
                LatLng latLngCurrentLoc = new LatLng(getIntent().getDoubleExtra("currentLat", 0.0),
                        getIntent().getDoubleExtra("currentLng", 0.0));
                // Reached ends the route where the phone is now (the GPS fix that tracking keeps
                // fresh), not where Skip was tapped.
                Location now = ((LocationManager) getSystemService(LOCATION_SERVICE)).getLastKnownLocation(LocationManager.GPS_PROVIDER);
                // The label reads "Reached" only after the presenter reported "End Route". For
                // "Go", or when no GPS fix exists, the intent's position is kept.
                if (now != null && ((TextView) v).getText().toString().equals("Reached")) {
                    latLngCurrentLoc = new LatLng(now.getLatitude(), now.getLongitude());
                }
                // The meeting id and name come from the MeetingModel extra. MOT, the mock flag and
                // MOT_Id come from the intent and default to null, false and 0.
                getDirectionPresentor(SkipDirection.this).OnMapButtonClickHappened(SkipDirection.this, latLngCurrentLoc, getLatLngClientLocTemp(SkipDirection.this),
                        ((MeetingModel) getIntent().getExtras().getSerializable("MEETING_MODEL")).getMeetingID(),
                        getIntent().getStringExtra("MOT"), ((MeetingModel) getIntent().getExtras().getSerializable("MEETING_MODEL")).getFullName(),
                        getIntent().getBooleanExtra("ismock",false),getIntent().getIntExtra("MOT_Id",0));
            }
        });
    }

    /**
     * These static accessors read the fields of the given instance; the click listener calls them
     * with SkipDirection.this.
     */
    public static LatLng getLatLngClientLocTemp(SkipDirection skipDirection){
        return skipDirection.latLngClientLocTemp;
    }

    public static DirectionPresentor getDirectionPresentor(SkipDirection skipDirection){
        return skipDirection.directionPresentor;
    }

    @Override
    public void onStop() {
        super.onStop();
        if (directionPresentor != null) {
            // The presenter is told that the screen stopped, and the loader is closed so it does
            // not outlive the visible activity.
            directionPresentor.onStopMvpPresentor();
        }
        dismissProgressDialog();
    }

    @Override
    public void showProgressDialog() {
        // The loader is built once and reused, and the isShowing check stops repeated calls from
        // showing it twice.
        if (dialog == null) {
            dialog = new Dialog(this);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.loaging_layout);
        }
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
            // Dropping the reference means the next showProgressDialog call builds a fresh dialog.
            dialog = null;
        }
    }

    @Override
    public void performStartRoute(String messageFromREST) {
        // The button label is requested again so it reflects the route that has just started.
        directionPresentor.getTheButtontext(SkipDirection.this);
        // Sends the client's coordinates as doubles, as TrackingService reads them, with the
        // start-geofence flag set to true.
        Intent geofenceIntent = new Intent("GEO_FENCE_BROADCAST_ACTION");
        // The broadcast is implicit and matched only by its action name; LAT and LNG are put as
        // double extras.
        geofenceIntent.putExtra("IS_GEO_FENCE_EVENT_FOR_START_GEOFENCE", true);
        geofenceIntent.putExtra("LAT", latLngClientLocTemp.latitude);
        geofenceIntent.putExtra("LNG", latLngClientLocTemp.longitude);
        sendBroadcast(geofenceIntent);
        Toast.makeText(SkipDirection.this, "" + messageFromREST, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void performStartRouteFail(String errorMesage, String erroOccuredText, boolean isForceFully) {
        // The isForceFully argument is not forwarded; false is always passed.
        CommonFunc.commonDialog(SkipDirection.this, erroOccuredText, errorMesage, false, SkipDirection.this, findViewById(R.id.activity_skip_direction_top_view_id));
    }

    @Override
    public void performEndRoute(String messageFromREST) {
        Intent intent = new Intent(SkipDirection.this, MeetingStatus.class);
        // MeetingStatus receives the same serialized MeetingModel, and this activity is not
        // finished.
        intent.putExtra("MEETING_MODEL", getIntent().getExtras().getSerializable("MEETING_MODEL"));
        startActivity(intent);
    }

    @Override
    public void performEndRouteFail(String errorMesage, String erroOccuredText, boolean isForceFully) {
        CommonFunc.commonDialog(SkipDirection.this, erroOccuredText, errorMesage, false, SkipDirection.this, findViewById(R.id.activity_skip_direction_top_view_id));
    }

    @Override
    public void setTheButtonText(String buttonTxt) {
        String textToSet = "Go";
        // Any text other than "End Route", for example "Start Route", yields "Go".
        if (buttonTxt.equals("End Route")) {
            textToSet = "Reached";
        }
        ((AppCompatButton) findViewById(R.id.skipDirection_button_id)).setText(textToSet);
    }
}
