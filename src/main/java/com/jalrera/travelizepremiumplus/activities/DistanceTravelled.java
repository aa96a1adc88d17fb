/*
 * Shows the distance and time of a trip to a meeting, using data from the intent that started the
 * screen. Each onResume asks the presenter for the figures from the current location text and
 * coordinates. The presenter answers through the success callback, which fills two text views, or
 * the fail callback, which shows a dialog. onStop stops the presenter and closes any progress
 * dialog. The next button forwards the same MEETING_MODEL extra to MeetingStatus.
 */
package com.jalrera.travelizepremiumplus.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.gms.maps.model.LatLng;
import com.jalrera.travelizepremiumplus.R;
import com.jalrera.travelizepremiumplus.basicactivities.SupportActivity;
import com.jalrera.travelizepremiumplus.model.MeetingModel;
import com.jalrera.travelizepremiumplus.mvp.presentor.DistanceTravelledPresentor;
import com.jalrera.travelizepremiumplus.mvp.presentorimp.DistanceTravelledPresentorImp;
import com.jalrera.travelizepremiumplus.mvp.views.DistanceTravelledView;
import com.jalrera.travelizepremiumplus.utils.CommonFunc;

import java.math.BigDecimal;

public class DistanceTravelled extends SupportActivity implements DistanceTravelledView, View.OnClickListener {

    private DistanceTravelledPresentor distanceTravelledPresentor = null;
    private Dialog dialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final RelativeLayout contentFrameLayout = (RelativeLayout) findViewById(R.id.content_support);
        getLayoutInflater().inflate(R.layout.fragment_distance_travelled, contentFrameLayout);
        // Needs a MEETING_MODEL extra holding a MeetingModel; without extras this line throws a
        // NullPointerException.
        getSupportActionBar().setTitle(((MeetingModel) getIntent().getExtras().getSerializable("MEETING_MODEL")).getFullName() + "'s travel distance");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        findViewById(R.id.fragment_show_time_dest_next_button).setOnClickListener(this);

        distanceTravelledPresentor = new DistanceTravelledPresentorImp(this);

    }


    /**
     * Sets the plain texts first and then replaces each one whose argument is empty with NA.
     */
    @Override
    public void afterDistanceTravelledDownlodeSuccess(String distacneFortime, String time) {


        ((AppCompatTextView) findViewById(R.id.fragment_show_time_distance_id)).setText("" + time);
        ((AppCompatTextView) findViewById(R.id.fragment_show_time_time_id)).setText("" + distacneFortime);


        if (distacneFortime.isEmpty()) {
            ((AppCompatTextView) findViewById(R.id.fragment_show_time_time_id)).setText("NA");
        }
        if (time.isEmpty()) {
            ((AppCompatTextView) findViewById(R.id.fragment_show_time_distance_id)).setText("NA");
        }

    }

    /**
     * Straight-line distance between the client and current coordinates in kilometres, rounded
     * half up to one decimal, with missing extras read as 0. For example, 12345 m becomes 12.345
     * and then 12.3. It also closes the progress dialog first.
     */
    private BigDecimal calculateDistanceFromLastLoc() {

        dismissProgressDialog();
        Location point1=new Location("point A");
        point1.setLatitude(getIntent().getDoubleExtra("ClientLAT",0d));
        point1.setLongitude(getIntent().getDoubleExtra("ClientLNG",0d));

        Location point2=new Location("point B");
        point2.setLatitude(getIntent().getDoubleExtra("currentLat",0d));
        point2.setLongitude(getIntent().getDoubleExtra("currentLng",0d));

        float distanceMeters=  point1.distanceTo(point2);

        // Divides by 1000 to turn metres into kilometres, so from here on the variable holds
        // kilometres despite its name.
        distanceMeters=distanceMeters/1000;
        BigDecimal bigDecimal = new BigDecimal(distanceMeters);
        bigDecimal = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP);
        return  bigDecimal;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_show_time_dest_next_button:
                // Passes the meeting on unchanged so MeetingStatus works on the same record.
                Intent intent = new Intent(DistanceTravelled.this, MeetingStatus.class);
                intent.putExtra("MEETING_MODEL", getIntent().getExtras().getSerializable("MEETING_MODEL"));
                startActivity(intent);
                break;
        }
    }

    @Override
    public void afterDistanceTravelledDownlodeFail(String msg, String Title, boolean isPositive) {
        // Only shows the dialog; the text views keep their earlier contents and the progress
        // dialog is left as it is.
        CommonFunc.commonDialog(this, Title, msg, isPositive, this,
                findViewById(R.id.fragment_distance_travelled_top_view));
    }

    @Override
    public void showProgressDialog() {
        // Built lazily and reused until dismissed; it cannot be cancelled with back.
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
        // Clearing the reference makes the next show build a new dialog.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen fetches the figures again; missing
        // coordinates are read as 0.
        distanceTravelledPresentor.getTheDistanceTravelledAndTimetaken(this, getIntent().getStringExtra("currentLoc"), new LatLng(getIntent().getDoubleExtra("currentLat", 0), getIntent().getDoubleExtra("currentLng", 0)), this, findViewById(R.id.fragment_distance_travelled_top_view));
    }

    @Override
    public void onStop() {
        super.onStop();
        // The null check covers a stop before the presenter exists; the progress dialog is closed
        // either way.
        if (distanceTravelledPresentor != null) {
            distanceTravelledPresentor.onStopMvpPresentor();

        }
        dismissProgressDialog();
    }
}
