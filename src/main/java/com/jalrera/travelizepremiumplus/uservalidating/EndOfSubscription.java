/*
 * Acts as a gate screen before the main navigation. A tap, once connectivity is confirmed, asks
 * the server for the subscription record of the stored user id. Only the first record is checked.
 * Its session must match the stored app session and its enable status must be "1". Then the
 * installed version and the SIM info must match, after which days left, expiry date, API keys and
 * the meeting flag are saved to preferences. A session, account, or SIM mismatch clears the user
 * preferences and restarts this screen; the first two also sign out of Firebase. A weak network, a
 * failed call, an empty body or a passed check all lead to afterConformAllSuccess. That method
 * restarts tracking when the user is checked in, closes out a check-in from an earlier day, and
 * opens NavigationActivity.
 */
package com.jalrera.travelizepremiumplus.uservalidating;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.auth.FirebaseAuth;
import com.jalrera.travelizepremiumplus.R;
import com.jalrera.travelizepremiumplus.basicactivities.NavigationActivity;
import com.jalrera.travelizepremiumplus.basicactivities.SupportActivity;
import com.jalrera.travelizepremiumplus.database.OfflineDatabase;
import com.jalrera.travelizepremiumplus.model.SubscriptionModel;
import com.jalrera.travelizepremiumplus.notifications.CommNotifications;
import com.jalrera.travelizepremiumplus.retrofitapi.APIService;
import com.jalrera.travelizepremiumplus.retrofitapi.ApiUtils;
import com.jalrera.travelizepremiumplus.services.TrackingService;
import com.jalrera.travelizepremiumplus.utils.CommonFunc;
import com.jalrera.travelizepremiumplus.utils.NetworkUtils;
import com.jalrera.travelizepremiumplus.utils.PreferenceUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * VALIDATING THE USER AND AFTERDAYS THE USER CANT ACCESS THE APPLICATION IF HE DIDNT RENEW THE SUBSCRIPTION
 */
public class EndOfSubscription extends SupportActivity {
    /**
     * Holds the pending subscription request, assigned on each check.
     */
    private Call<List<SubscriptionModel>> callSubscription = null;
    /**
     * Stays null when the package lookup fails, and then the version and SIM checks in onResponse
     * are skipped.
     */
    private String versonName = null;
    /**
     * There is a single progress dialog, created on demand and set back to null when it is
     * dismissed.
     */
    private Dialog dialog = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout contentFrameLayout = findViewById(R.id.content_support);
        getLayoutInflater().inflate(R.layout.activity_end_of_subscription, contentFrameLayout);
        getSupportActionBar().setTitle(getString(R.string.app_name));
        try {
            versonName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The server check runs only when checkInternetAndOpenDialog returns true.
        findViewById(R.id.activity_end_of_subscription_id).setOnClickListener(view -> {
            if (NetworkUtils.checkInternetAndOpenDialog(this,
                    EndOfSubscription.this, findViewById(R.id.activity_end_of_subscription_topview_id))) {
                checkUserHasSubscription();
            }
        });
    }

    private void checkUserHasSubscription() {
        // A slow connection, or any connection type other than "4G", "Wi-Fi" or "3G", skips the
        // server check and continues straight into the app.
        if (!NetworkUtils.isConnectedFast(this) || (!NetworkUtils.getNetworkConnectionType(this).equals("4G") &&
                !NetworkUtils.getNetworkConnectionType(this).equals("Wi-Fi")&&
                !NetworkUtils.getNetworkConnectionType(this).equals("3G"))) {
            afterConformAllSuccess();
            return;
        }
        showProgressDialog();
        APIService apiService = ApiUtils.getAPIService("https://accounts.fieldtrack.example/premiumplus/api/user/PostExpiryCheck/");
        callSubscription = apiService.postToGetTheUserSubscription(PreferenceUtils.getUserIdFromThePreference(this));
        callSubscription.enqueue(new Callback<List<SubscriptionModel>>() {
            @Override
            public void onResponse(Call<List<SubscriptionModel>> call, Response<List<SubscriptionModel>> response) {
                // The dialog is dismissed before any branch, so no path leaves it showing.
                dismissProgressDialog();
                // A non-success response or an empty or null body falls through to
                // afterConformAllSuccess without any check.
                if (response.isSuccessful()) {
                    if (response.body() != null && !response.body().isEmpty()) {
                        // Both conditions must hold: the session equals the stored one and the
                        // enable status is the string "1".
                        if(response.body().get(0).getAppSession().equals(PreferenceUtils.getTheAppSessionPreference(EndOfSubscription.this))&&response.body().get(0).getEnableStatus().equals("1")){
                            if(versonName!=null){
                                // Any difference from the installed versionName, not only an older
                                // one, shows the update dialog and stops here.
                                if(!versonName.equals(response.body().get(0).getAppVersion())){
                                    showUpdateNeededDialog();
                                    return;
                                }
                                else {
                                    //CHECKING THE SIM AND SAVING THE SUBSCRIPTION VALUES TO SHARED PREFERENCE
                                    String simInfo = CommonFunc.formTheSimInfoString(EndOfSubscription.this);
                                    // Without a SIM, only a dialog is shown and the user neither
                                    // proceeds nor has their preferences cleared.
                                    if(simInfo.equals("NO_SIM_CARD")){
                                        CommonFunc.commonDialog(EndOfSubscription.this,getString(R.string.alert),
                                                "Without sim card you cant access fieldtrack",false,EndOfSubscription.this,
                                                EndOfSubscription.this.findViewById(R.id.activity_end_of_subscription_topview_id));
                                        return;
                                    }
                                    else if(!simInfo.equals(PreferenceUtils.getSimDataFromPreference(EndOfSubscription.this))){
                                        Toast.makeText(EndOfSubscription.this, "Sim change detected.. verify again..", Toast.LENGTH_LONG).show();
                                        // A changed SIM clears the stored user data and reopens
                                        // this screen so the user is verified again.
                                        PreferenceUtils.clearUserPreference(EndOfSubscription.this);
                                        startActivity(new Intent(EndOfSubscription.this,
                                                EndOfSubscription.class));
                                        finish();
                                        return;
                                    }
                                    // Days left is stored as text. The expiry date is today plus
                                    // that many days; for example, 30 days left stores the date 30
                                    // days after today.
                                    PreferenceUtils.addLeftDaysToSharedPreference(EndOfSubscription.this,
                                            response.body().get(0).getDaysLeft() + "");
                                    PreferenceUtils.addsubscriptionexpirydateToSharedPreference(EndOfSubscription.this,
                                            CommonFunc.getDateAfterDays(CommonFunc.getTodayDate(), response.body().get(0).getDaysLeft()));
                                    PreferenceUtils.addGoogleAPIKey1(EndOfSubscription.this, response.body().get(0).getGoogleApiKey1());
                                    PreferenceUtils.addGoogleAPIKey2(EndOfSubscription.this, response.body().get(0).getGoogleApiKey2());
                                    PreferenceUtils.setSubmitMeetingAnywhere(EndOfSubscription.this,response.body().get(0).getAllowAnywhere());
                                }
                            }
                        }
                        else {
                            // The toast names which check failed: both failing, only the session,
                            // or only the enable status. Every branch then clears preferences,
                            // restarts, and signs out.
                            if(!response.body().get(0).getAppSession().equals(PreferenceUtils.getTheAppSessionPreference(EndOfSubscription.this))&&
                                    !response.body().get(0).getEnableStatus().equals("1")) {
                                Toast.makeText(EndOfSubscription.this, "Duplicate session identified and account disabled", Toast.LENGTH_SHORT).show();
                            }
                            else if(!response.body().get(0).getAppSession().equals(PreferenceUtils.getTheAppSessionPreference(EndOfSubscription.this))){
                                Toast.makeText(EndOfSubscription.this, "Duplicate session identified", Toast.LENGTH_SHORT).show();
                            }
                            else {
                                Toast.makeText(EndOfSubscription.this, "Account disabled", Toast.LENGTH_SHORT).show();
                            }
                            PreferenceUtils.clearUserPreference(EndOfSubscription.this);
                            startActivity(new Intent(EndOfSubscription.this, EndOfSubscription.class));
                            FirebaseAuth.getInstance().signOut();
                            finish();
                                return;
                        }
                    }
                }
                // Reached after a successful check and also when the response was unsuccessful,
                // empty, or versonName was null.
                afterConformAllSuccess();
            }

            @Override
            public void onFailure(Call<List<SubscriptionModel>> call, Throwable t) {
                dismissProgressDialog();
                // A failed request does not block the user; it continues as if the check had
                // passed.
                afterConformAllSuccess();
            }
        });
    }

    private void afterConformAllSuccess(){
        if (PreferenceUtils.getIsUserCheckedInManually(EndOfSubscription.this, false,
                null, null, null, null)) {
            Intent intent=null;
            // A running tracking service is stopped first, so a new instance is started either
            // way.
            if(!CommonFunc.isServiceRunning(EndOfSubscription.this)) {
                intent = new Intent(EndOfSubscription.this, TrackingService.class);
            }
            else {
                CommonFunc.stopTrackingService(EndOfSubscription.this);
                intent = new Intent(EndOfSubscription.this, TrackingService.class);
            }
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startService(intent);
        }
        // The auto check-out runs before navigation, so NavigationActivity opens with the
        // earlier-day check-in already closed out.
        checkAutoCheckOutAppSide();
        startActivity(new Intent(EndOfSubscription.this,
                NavigationActivity.class));
        finish();
    }
    private void checkAutoCheckOutAppSide(){
        // A stored timestamp of 0 means no check-in is recorded, so nothing is closed out.
        if(PreferenceUtils.getTodayCheckInTimeStamp(this)!=0) {
            // The check-in timestamp is turned into a date string and compared with today's date
            // string. A difference means the check-in was on an earlier day.
            String checkInLogText = CommonFunc.convertTimestampToDates("" + PreferenceUtils.getTodayCheckInTimeStamp(this));
            if (!checkInLogText.equals(CommonFunc.getTodayDate())) {
                //means which check ined in olderday
                OfflineDatabase offlineDatabase = new OfflineDatabase(this);
                // Records today's date and the current time, joined by the literal "---A---"
                // marker, as the last check-out.
                offlineDatabase.addLastCheckOutDetails(CommonFunc.getTodayDate() + "---A---" + CommonFunc.getCurrentTimeDate());
                // Resetting the timestamp to 0 makes this close-out run only once for that
                // check-in.
                PreferenceUtils.addCheckInTimeToSharedPreference(this, 0L);
                if (CommonFunc.isServiceRunning(this)) {
                    Intent intent = new Intent(this, TrackingService.class);
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    stopService(intent);
                }
                // The notification is shown only when both preference calls return true.
                if(PreferenceUtils.clearTheStartedRouteMeetingIdFromTheSharedPreference(this)){
                    if(PreferenceUtils.setUserHasCheckedOut(this))
                        CommNotifications.notifyy(this, getString(R.string.app_name), 404,
                                "Hi, You have checked out for the day automatically", getString(R.string.app_name));
                }
            }
        }
    }

    private void checkofflinesubscription() {
        // With no stored days-left value, the user is sent back to this screen.
        if (PreferenceUtils.getDaysLeftFromThePreference(EndOfSubscription.this) != null) {
            //GET THE BILLING DATE PREFERENCE VALUES
            long diffDays = CommonFunc.getDaysBetweenDates(CommonFunc.getTodayDate(),
                    PreferenceUtils.getsubscriptionexpirydateFromThePreference(this));
            // A difference above 0 between today and the stored expiry date passes on to the SIM
            // check. Zero or below reopens this screen.
            if ((int) diffDays > 0) {
                String simInfo = CommonFunc.formTheSimInfoString(EndOfSubscription.this);
                if(simInfo.equals("NO_SIM_CARD")){
                    CommonFunc.commonDialog(EndOfSubscription.this,
                            getString(R.string.alert), "Without sim card you cant access fieldtrack",
                            false, EndOfSubscription.this,
                            findViewById(R.id.activity_end_of_subscription_topview_id));
                }
                else if(simInfo.equals(PreferenceUtils.getSimDataFromPreference(EndOfSubscription.this))) {
                    // Tracking is started only when the user is checked in and the service is not
                    // already running.
                    if (PreferenceUtils.getIsUserCheckedInManually(EndOfSubscription.this, false,
                            null, null, null, null))
                        if (!CommonFunc.isServiceRunning(EndOfSubscription.this))
                            CommonFunc.startTrackingService(EndOfSubscription.this);
                    startActivity(new Intent(EndOfSubscription.this, NavigationActivity.class));
                    finish();
                }
                else {
                    Toast.makeText(EndOfSubscription.this, "Sim change detected.. verify again..", Toast.LENGTH_LONG).show();
                    PreferenceUtils.clearUserPreference(this);
                    startActivity(new Intent(this, EndOfSubscription.class));
                    finish();
                }
            } else {
                startActivity(new Intent(this, EndOfSubscription.class));
                finish();
            }
        } else {
            startActivity(new Intent(this, EndOfSubscription.class));
            finish();
        }
    }

    private void showUpdateNeededDialog(){
        // The dialog cannot be cancelled, so Update is its only button. Pressing it opens the
        // store listing in a new task but does not finish this activity.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this,R.style.DialogTheme);
        alertDialog.setTitle("Alert!!").setMessage("New version of "+getString(R.string.app_name)+" " +
                "available, Please update to continue").setCancelable(false).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
                finish();
            }
        }).setPositiveButton("Update", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                        .parse("https://play.google.com/store/apps/details?id=com.example.fieldtrack"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }).create().show();
    }
    public void showProgressDialog() {
        try {
            // The dialog is built once, with a transparent window background. Later calls only
            // show it if it is hidden, and any exception is printed and swallowed.
            if (dialog == null) {
                dialog = new Dialog(this);
                dialog.setCancelable(false);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                        android.graphics.Color.TRANSPARENT));
                dialog.setContentView(R.layout.loaging_layout);
            }
            if (!dialog.isShowing())
                dialog.show();
        } catch (Exception w) {
            w.printStackTrace();
        }
    }
    public void dismissProgressDialog() {
        try {
            if (dialog != null) {
                if(dialog.isShowing())
                    dialog.dismiss();
                // Setting the field to null makes the next showProgressDialog build a new dialog.
                dialog = null;
            }
        } catch (Exception w) {
            w.printStackTrace();
        }
    }
}
