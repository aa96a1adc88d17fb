package com.jalrera.travelizepremiumplus.activities;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.jalrera.travelizepremiumplus.R;
import com.jalrera.travelizepremiumplus.basicactivities.SupportActivity;
import com.jalrera.travelizepremiumplus.utils.CommonFunc;
import com.jalrera.travelizepremiumplus.utils.PreferenceUtils;

/**
 * Read-only list of the app, device and session details kept on the phone.
 */
public class AppDetailsActivity extends SupportActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout contentView = findViewById(R.id.content_support);
        getLayoutInflater().inflate(R.layout.activity_app_details, contentView);
        getSupportActionBar().setTitle("App details");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Mobile number and role name have no getter, so they are read from the session file.
        SharedPreferences session = getSharedPreferences(PreferenceUtils.SESSION_PREFERENCE_NAME, MODE_PRIVATE);
        String expiryDate = PreferenceUtils.getsubscriptionexpirydateFromThePreference(this);
        String daysLeft = expiryDate == null ? null
                : String.valueOf(CommonFunc.getDaysBetweenDates(CommonFunc.getTodayDate(), expiryDate));

        String details = "App version : " + CommonFunc.getTheCUrrentAppVersionOfTheDevice(this)
                + "\nDevice : " + Build.MANUFACTURER + " " + Build.MODEL
                + "\nAndroid : " + Build.VERSION.RELEASE + " (SDK " + Build.VERSION.SDK_INT + ")"
                + "\nUser : " + PreferenceUtils.getUserNameFromThePreference(this)
                + "\nUser id : " + PreferenceUtils.getUserIdFromThePreference(this)
                + "\nMobile : " + session.getString(PreferenceUtils.SESSION_PREFERENCE_MOBILE_NO, null)
                + "\nRole : " + session.getString(PreferenceUtils.SESSION_PREFERENCE_ROLE_NAME, null)
                + "\nSubscription id : " + PreferenceUtils.getsubscriptionIdFromThePreference(this)
                + "\nExpiry date : " + expiryDate
                + "\nDays left : " + daysLeft
                + "\nSIM : " + PreferenceUtils.getSimDataFromPreference(this)
                + "\nChecked in : " + (PreferenceUtils.getIsUserCheckedIn(this) ? "Yes" : "No");
        ((AppCompatTextView) findViewById(R.id.activity_app_details_textview_id)).setText(details);
    }
}
