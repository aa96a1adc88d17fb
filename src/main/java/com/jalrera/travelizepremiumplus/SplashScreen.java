package com.jalrera.travelizepremiumplus;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.jalrera.travelizepremiumplus.basicactivities.NavigationActivity;
import com.jalrera.travelizepremiumplus.uservalidating.EndOfSubscription;
import com.jalrera.travelizepremiumplus.uservalidating.ReqForMobileNo;
import com.jalrera.travelizepremiumplus.utils.CommonFunc;
import com.jalrera.travelizepremiumplus.utils.PreferenceUtils;

/**
 * Launcher. No stored user goes to the login. A stored user goes through the stored-expiry rule of
 * EndOfSubscription.checkofflinesubscription() (private there, so repeated here): an expiry date
 * still ahead and the same SIM open the app, anything else opens EndOfSubscription.
 */
public class SplashScreen extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        if (!PreferenceUtils.checkUserisLogedin(this)) {
            startActivity(new Intent(this, ReqForMobileNo.class));
            finish();
            return;
        }
        checkOfflineSubscription();
    }

    private void checkOfflineSubscription() {
        if (PreferenceUtils.getDaysLeftFromThePreference(this) != null) {
            long diffDays = CommonFunc.getDaysBetweenDates(CommonFunc.getTodayDate(),
                    PreferenceUtils.getsubscriptionexpirydateFromThePreference(this));
            if ((int) diffDays > 0) {
                String simInfo = CommonFunc.formTheSimInfoString(this);
                if (simInfo.equals("NO_SIM_CARD")) {
                    CommonFunc.commonDialog(this, getString(R.string.alert),
                            "Without sim card you cant access fieldtrack", false, this,
                            findViewById(R.id.activity_splash_screen_top_view_id));
                } else if (simInfo.equals(PreferenceUtils.getSimDataFromPreference(this))) {
                    if (PreferenceUtils.getIsUserCheckedInManually(this, false, null, null, null, null))
                        if (!CommonFunc.isServiceRunning(this))
                            CommonFunc.startTrackingService(this);
                    startActivity(new Intent(this, NavigationActivity.class));
                    finish();
                } else {
                    Toast.makeText(this, "Sim change detected.. verify again..", Toast.LENGTH_LONG).show();
                    PreferenceUtils.clearUserPreference(this);
                    startActivity(new Intent(this, EndOfSubscription.class));
                    finish();
                }
                return;
            }
        }
        startActivity(new Intent(this, EndOfSubscription.class));
        finish();
    }
}
