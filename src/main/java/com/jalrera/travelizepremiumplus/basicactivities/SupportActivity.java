/*
 * Shows the support screen with the app's version name in the toolbar and, while the screen is in
 * the foreground, listens for check in/out results. The receiver is registered in onResume and
 * removed in onStop, and the isBroadcastRegistred flag keeps those two calls balanced. A
 * successful result updates the stored check-in state through PreferenceUtils. A failed one opens
 * CommonFunc's dialog.
 */
package com.jalrera.travelizepremiumplus.basicactivities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.jalrera.travelizepremiumplus.R;
import com.jalrera.travelizepremiumplus.utils.CommonFunc;
import com.jalrera.travelizepremiumplus.utils.PreferenceUtils;

public class SupportActivity extends AppCompatActivity {

    public Toolbar toolbar = null;
    public String appVersionName;

    private BroadcastReceiver broadcastReceiverForNetwork = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Snackbar.make(findViewById(R.id.content_support_share_indicator),
                    "Internet restored", Snackbar.LENGTH_SHORT).show();
            onStop();
            onResume();
        }
    };
    /**
     * Set only by registerBroadCastStuff and cleared only by unregisterbroadcast, so repeated
     * resumes register the receiver once and stops never unregister it twice.
     */
    private boolean isBroadcastRegistred = false;
    public BroadcastReceiver checkInOutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // This is the same action string as the IntentFilter in registerBroadCastStuff, and it
            // must stay in step with it.
            if (intent.getAction().equals("CHECK_IN_OUT_LISNER")) {
                // The check in/out service has finished
                PreferenceUtils.setCheckInOutServiceRunning(SupportActivity.this, false, null);

                // No message means the check in or check out succeeded
                if (intent.getStringExtra("message") == null) {

                    // IS_CHECK_IN defaults to false, so a success intent without that extra is
                    // treated as a check-out.
                    if (intent.getBooleanExtra("IS_CHECK_IN", false)) {
                        // The ATTENDENCE_ID extra from the broadcast is stored as part of the
                        // checked-in state.
                        PreferenceUtils.setUserHasCheckedIn(SupportActivity.this, intent.getStringExtra("ATTENDENCE_ID"));
                    } else {
                        PreferenceUtils.setUserHasCheckedOut(SupportActivity.this);
                    }
                    
                } else {
                    String dialogTitle= intent.getStringExtra("dialogTitle");
                    String message = intent.getStringExtra("message");
                    boolean isInternetError = intent.getBooleanExtra("isInternetError", false);

                    // The dialog is anchored to the content_support view and gets the
                    // isInternetError flag from the intent, which defaults to false.
                    CommonFunc.commonDialog(SupportActivity.this, dialogTitle, message, isInternetError, SupportActivity.this, findViewById(R.id.content_support));
                }

            }
        }
    };

    private void registerBroadCastStuff() {
        if (!isBroadcastRegistred) {
            // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app.
            ContextCompat.registerReceiver(this, checkInOutReceiver, new IntentFilter("CHECK_IN_OUT_LISNER"),
                    ContextCompat.RECEIVER_NOT_EXPORTED);
            isBroadcastRegistred = true;
        }
    }


    private void unregisterbroadcast() {
        // unregisterReceiver throws if the receiver isn't registered, so any exception is caught
        // and logged.
        try {
            if (isBroadcastRegistred) {
                unregisterReceiver(checkInOutReceiver);
                isBroadcastRegistred = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);

        //Initializing things
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //Code for versionName
        try {
            // If the package lookup fails, appVersionName stays null and the version TextView
            // shows no text.
            appVersionName = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // version_name is searched for inside the toolbar, so the layout must place it there.
        TextView versionNameTv = toolbar.findViewById(R.id.version_name);
        versionNameTv.setText(appVersionName);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
        registerBroadCastStuff();
        try {
            // Any exception from starting WorkManager is swallowed, so the screen still resumes.
            CommonFunc.startWorkManager(SupportActivity.this);
        } catch (Exception e) {

        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregistering on stop means check in/out results are not handled while the screen is
        // hidden.
        unregisterbroadcast();
    }
}
