/*
 * Signs a user in by mobile number in four steps: the backend confirms the number, Firebase phone
 * verification runs, Firebase sign-in completes, and then a backend login call is made. onClick
 * checks the input, network and SIM, then calls checkUserIsPresentOrNot. On a Success value of 1
 * it calls trigerFireBaseOTP, whose callbacks either sign in at once or show VerifyOTPfrag with
 * the verification id and number. After Firebase sign-in succeeds, a messaging token is stored if
 * missing and reqForLoginAfterOTPMatched posts device and battery details gathered in onCreate,
 * saves the returned profile and opens NavigationActivity. One progress dialog and three Retrofit
 * call handles are shared across these steps, and onStop cancels the calls.
 */
package com.jalrera.travelizepremiumplus.uservalidating;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.jalrera.travelizepremiumplus.R;
import com.jalrera.travelizepremiumplus.basicactivities.NavigationActivity;
import com.jalrera.travelizepremiumplus.database.OfflineDatabase;
import com.jalrera.travelizepremiumplus.retrofitapi.ApiUtils;
import com.jalrera.travelizepremiumplus.services.TrackingService;
import com.jalrera.travelizepremiumplus.utils.CommonFunc;
import com.jalrera.travelizepremiumplus.utils.NetworkUtils;
import com.jalrera.travelizepremiumplus.utils.PreferenceUtils;
import com.jalrera.travelizepremiumplus.utils.RootUtil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The activity is its own click listener; onCreate registers it only on the generate-OTP button.
 */
public class ReqForMobileNo extends AppCompatActivity implements View.OnClickListener {

    /**
     * Each field keeps the latest call of its kind so onStop can cancel it; a new request
     * overwrites the reference, so only the most recent call of each kind can be cancelled.
     */
    private Call<ResponseBody> callSendSms = null;
    private Call<ResponseBody> callCheckUserPresentOrNot = null;
    private Call<ResponseBody> callLoginAfterOtpHasVerified = null;
    /**
     * Set from onCodeSent and reset to an empty string on verification failure; it is handed to
     * VerifyOTPfrag under the key "mVerificationId".
     */
    public String mVerificationId = null;
    /**
     * Filled from onCodeSent together with the verification id.
     */
    public PhoneAuthProvider.ForceResendingToken mResendToken = null;
    private PhoneAuthCredential credential = null;
    /**
     * Passed to verifyPhoneNumber in trigerFireBaseOTP; exactly one of the three methods below
     * decides whether the OTP screen is shown or sign-in happens at once.
     */
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks
            onVerificationStateChangedCallbacks = new
            PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                @Override
                public void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential) {
                    // Instant or auto-retrieved verification skips the OTP screen entirely and
                    // goes straight to Firebase sign-in.
                    mobileNumberGotAutoVerifiedInTheApp(phoneAuthCredential);
                }

                @Override
                public void onVerificationFailed(FirebaseException e) {
                    // Even on failure the OTP fragment is shown, but with an empty verification
                    // id; the mobile number is read from the field when the callback runs, not
                    // when the request was made.
                    dismissProgressDialog();
                    Toast.makeText(ReqForMobileNo.this,"" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    mVerificationId="";
                    Bundle bd = new Bundle();
                    bd.putString("mVerificationId", mVerificationId);
                    bd.putString("mobno", ((AppCompatEditText)findViewById(R.id.activity_req_for_mobile_no_editext_id)).getText().toString());
                    // Passing false keeps this replace off the back stack, so Back does not bring
                    // the number-entry view back through the fragment stack.
                    showFragment(ReqForMobileNo.this, new VerifyOTPfrag(), false, "Verify OTP", bd);
                }

                @Override
                public void onCodeSent(String s, PhoneAuthProvider.ForceResendingToken forceResendingToken) {
                    dismissProgressDialog();
                    // The verification id is what a credential must be built from once the user
                    // types the received code.
                    mVerificationId = s;
                    mResendToken = forceResendingToken;
                    Bundle bd = new Bundle();
                    bd.putString("mVerificationId", mVerificationId);
                    bd.putString("mobno", ((AppCompatEditText)findViewById(R.id.activity_req_for_mobile_no_editext_id)).getText().toString());
                    showFragment(ReqForMobileNo.this, new VerifyOTPfrag(), false, "Verify OTP", bd);
                    Toast.makeText(ReqForMobileNo.this, "A verification code has been sent to your mobile no.", Toast.LENGTH_LONG).show();
                }
            };
    /**
     * Shared by every step of the flow; dismissProgressDialog sets it to null, so the next
     * showProgressDialog builds a new Dialog.
     */
    private Dialog dialogProgress = null;
    /**
     * "NA" holds only until getDeviceBatteryStatus runs in onCreate; the values are sent with the
     * login request.
     */
    public String tempBatteryTech = "NA", tempBatteryHealth = "NA", tempTotalBatteryCapacity = "NA", tempIsDeviceRooted = "NA";

    @Override
    public void onClick(View view) {
        // Only the generate-OTP button id is handled; any other view id falls through with no
        // effect.
        switch (view.getId()) {
            case R.id.activity_req_for_mobile_no_generate_otp_button_id:
                // The checks run in order: Play services, a non-blank number, network, then SIM.
                // If Play services are unavailable, nothing at all happens.
                if (CommonFunc.isGooglePlayServicesAvailable(this)){
                    // Mobile number field left blank
                    if (((AppCompatEditText)findViewById(R.id.activity_req_for_mobile_no_editext_id)).getText().toString().trim().isEmpty())
                        ((AppCompatEditText)findViewById(R.id.activity_req_for_mobile_no_editext_id)).setError("Please enter mobile no");
                    else {
                        // When this returns false, no request is made.
                        if (NetworkUtils.checkInternetAndOpenDialog(this, this, findViewById(R.id.req_for_mobile_content_base))) {
                            // A SIM info string equal to "NO_SIM_CARD" stops the flow with an
                            // alert instead of contacting the backend.
                            if (!CommonFunc.formTheSimInfoString(this).equals("NO_SIM_CARD")) {
                                checkUserIsPresentOrNot();
                            } else {
                                CommonFunc.commonDialog(this, getString(R.string.alert), "Without sim card you can not access Travelize", false, this, findViewById(R.id.req_for_mobile_content_base));
                            }
                        }
                    }
                    break;
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_req_for_mobile_no);
        // Battery and root details are read here, before any request can be sent, so the login
        // call never relies on the "NA" defaults unless a value is missing.
        getDeviceBatteryStatus();
        // The requests call GetCountryZipCode again instead of reading this field, so the field
        // only shows the code.
        findViewById(R.id.activity_req_for_mobile_no_generate_otp_button_id).setOnClickListener(this);
        ((AppCompatEditText)findViewById(R.id.activity_req_for_country_code)).setText(""+CommonFunc.GetCountryZipCode(this));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
        // A cancelled call reaches onFailure, where isCanceled makes it return before showing a
        // dialog, so a stopped activity shows no network alert.
        if (callSendSms!=null)
            callSendSms.cancel();
        if (callCheckUserPresentOrNot!=null)
            callCheckUserPresentOrNot.cancel();
        if (callLoginAfterOtpHasVerified!=null)
            callLoginAfterOtpHasVerified.cancel();
        // Cancelled calls never dismiss the dialog themselves past this point, so it is cleared
        // here to avoid leaving it on screen.
        dismissProgressDialog();
    }

    private void checkUserIsPresentOrNot(){
        // On success this dialog stays up into trigerFireBaseOTP, which reuses it rather than
        // opening a second one.
        showProgressDialog();
        // The number is sent exactly as typed (not trimmed), with the country code as a separate
        // argument.
        callCheckUserPresentOrNot = ApiUtils.getAPIService("https://accounts.backend.example/api/user/PostCheckUser/")
                .postReqToCheckUserIsPresentOrNot((((AppCompatEditText) findViewById(R.id.activity_req_for_mobile_no_editext_id)).getText().toString()),CommonFunc.GetCountryZipCode(this));
        callCheckUserPresentOrNot.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Only Success == 1 continues to Firebase verification without dismissing the
                // dialog; any other value shows the server's "Msg" text.
                if (response.isSuccessful() && response.body() != null){
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        if (jsonObject.getInt("Success") == 1){
                            trigerFireBaseOTP();
                        } else {
                            dismissProgressDialog();
                            String errorMsg = jsonObject.getString("Msg");
                            CommonFunc.commonDialog(ReqForMobileNo.this, getString(R.string.alert), errorMsg, false, ReqForMobileNo.this, findViewById(R.id.req_for_mobile_content_base));
                        }
                    } catch (JSONException e) {
                        dismissProgressDialog();
                        CommonFunc.commonDialog(ReqForMobileNo.this, getString(R.string.internalError), getString(R.string.justErrorCode) + " 2", false, ReqForMobileNo.this, findViewById(R.id.req_for_mobile_content_base));
                    } catch (IOException e) {
                        dismissProgressDialog();
                        CommonFunc.commonDialog(ReqForMobileNo.this, getString(R.string.internalError), getString(R.string.justErrorCode) + " 2", false, ReqForMobileNo.this, findViewById(R.id.req_for_mobile_content_base));
                    }
                } else {
                    dismissProgressDialog();
                    CommonFunc.commonDialog(ReqForMobileNo.this, getString(R.string.internalError), getString(R.string.justErrorCode) + " 3", false, ReqForMobileNo.this, findViewById(R.id.req_for_mobile_content_base));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // The dialog is dismissed before the cancellation check, so it closes whether or
                // not an alert follows.
                dismissProgressDialog();
                if (call.isCanceled())
                    return;
                CommonFunc.commonDialog(ReqForMobileNo.this, getString(R.string.noInternetAlert), getString(R.string.noInternetMessage) + " 4", true, ReqForMobileNo.this, findViewById(R.id.req_for_mobile_content_base));
            }
        });
    }

    /**
     * A static entry point that runs Firebase sign-in on the given activity instance;
     * auto-verification uses it too.
     */
    public static void startPhoneSignIn(ReqForMobileNo reqForMobileNo, PhoneAuthCredential phoneAuthCredential, String mobno, String OTp){

        reqForMobileNo.signInWithPhoneAuthCredential(phoneAuthCredential, mobno, OTp);
    }

    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential,String mobno, String otp) {
        // Activity-scoped listeners are removed when the activity stops, so a result arriving
        // after onStop is dropped instead of touching a stopped screen.
        FirebaseAuth.getInstance().signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // An empty stored token means none is saved yet. It is fetched and
                            // saved first because reqForLoginAfterOTPMatched reads the token from
                            // preferences, not from this result.
                            if (PreferenceUtils.getFirebaseTokenFromTheSharedPreference(ReqForMobileNo.this).equals("")){
                                FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(ReqForMobileNo.this, new OnSuccessListener<InstanceIdResult>() {
                                    @Override
                                    public void onSuccess(InstanceIdResult instanceIdResult) {
                                        String token = instanceIdResult.getToken();
                                        // The login is requested only when saving the token
                                        // returns true.
                                        if (PreferenceUtils.addFirebaseTokenToSharedPreference(ReqForMobileNo.this, token)){
                                            requestLoginAfterOtp(ReqForMobileNo.this);
                                        }
                                    }
                                }).addOnFailureListener(ReqForMobileNo.this, new OnFailureListener() {
                                    @Override
                                    public void onFailure(@NonNull Exception e) {
                                        dismissProgressDialog();
                                        CommonFunc.commonDialog(ReqForMobileNo.this, getString(R.string.internalError), getString(R.string.justErrorCode) + " 120", false, ReqForMobileNo.this, findViewById(R.id.req_for_mobile_content_base));
                                    }
                                });
                            } else
                                requestLoginAfterOtp(ReqForMobileNo.this);
                        } else {
                            // On any sign-in failure, the toast shows the exception message, or
                            // "Verification failed" when no exception is attached.
                            dismissProgressDialog();
                            if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                            }
                            Toast.makeText(ReqForMobileNo.this, task.getException() != null ? "" + task.getException().getMessage() : "Verification failed", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Replaces whatever fragment is in the content container. Arguments are set only when a bundle
     * is given.
     */
    private void attachFragment(Fragment frag, boolean isBackStack, String tag, Bundle bd) {
        if (bd != null) {
            frag.setArguments(bd);
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.req_for_mobile_content_base, frag, tag);
        if (isBackStack) {
            fragmentTransaction.addToBackStack(tag);
        }
        // commitAllowingStateLoss lets the transaction run even after the activity state has been
        // saved, for example when a verification callback arrives late. The change may then be
        // lost if the activity is recreated.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Static wrapper so the anonymous callbacks and other classes can swap fragments on this
     * activity.
     */
    public static void showFragment(ReqForMobileNo contextActivity, Fragment frag, boolean isBackStack, String tag, Bundle bundle) {
        contextActivity.attachFragment(frag, isBackStack, tag, bundle);
    }

    /**
     * Static wrapper that starts the backend login on the given instance.
     */
    public static void requestLoginAfterOtp(ReqForMobileNo reqForMobileNo) {
        reqForMobileNo.reqForLoginAfterOTPMatched();
    }

    /**
     * Only the five listed constants get a label; any other value, including the -1 default used
     * when the extra is missing, becomes "Unknown".
     */
    private String getHealthString(int health) {
        String healthString;
        switch(health) {
            case BatteryManager.BATTERY_HEALTH_GOOD:
                healthString = "Good";
                break;
            case BatteryManager.BATTERY_HEALTH_DEAD:
                healthString = "Dead";
                break;
            case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                healthString = "Over Heat";
                break;
            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                healthString = "Over Voltage";
                break;
            case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                healthString = "Failure";
                break;
            default:
                healthString = "Unknown";
                break;
        }
        return healthString;
    }

    private void reqForLoginAfterOTPMatched(){
        // Reuses a dialog already showing from the Firebase step, so a second one is not stacked
        // on top.
        if (dialogProgress == null || !dialogProgress.isShowing()){
            showProgressDialog();
        }
        // phModel is given the manufacturer and phName the model, in that order in the request.
        String phModel = Build.MANUFACTURER;
        String phName = Build.MODEL;
        String phSdk = String.valueOf(Build.VERSION.SDK_INT);
        String phRamSize;
        // If the RAM size cannot be read, "NA" is sent instead of stopping the login.
        try {
            phRamSize = String.valueOf(CommonFunc.totalRamMemorySize(this));
        } catch (Exception e) {
            e.printStackTrace();
            phRamSize = "NA";
        }
        String phFbTokenId = PreferenceUtils.getFirebaseTokenFromTheSharedPreference(this);
        String phAppVersion = CommonFunc.getTheCUrrentAppVersionOfTheDevice(this);
        // The mobile number is read from the field again at this moment. The last argument is a
        // six-digit value generated freshly by CommonFunc for this request.
        callLoginAfterOtpHasVerified = ApiUtils.getAPIService("https://accounts.backend.example/api/user/PostLogin/")
                .postToLoginAfterOtpHasVerified(((AppCompatEditText)findViewById(R.id.activity_req_for_mobile_no_editext_id)).getText().toString(),phModel,phName,
                        phSdk,phFbTokenId,phAppVersion,"Android",phRamSize,tempBatteryHealth,tempTotalBatteryCapacity,tempBatteryTech,tempIsDeviceRooted,
                        CommonFunc.generateSixDigitOtp(this));
        callLoginAfterOtpHasVerified.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Dismissed first, so every response path below ends without the progress dialog.
                dismissProgressDialog();
                if (response.isSuccessful()){
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        System.out.println("yyyyyyyyyyyy-Phone----------"+jsonObject.getString("Phone"));
                        // The expiry date is today plus DaysLeft days; for example, DaysLeft "30"
                        // stores the date 30 days after today. The remaining fields are copied by
                        // key, and a missing key throws JSONException.
                        PreferenceUtils.addUserPreferences(ReqForMobileNo.this,
                                jsonObject.getString("Phone"),
                                jsonObject.getString("Email"),
                                jsonObject.getString("FullName"),
                                jsonObject.getString("ProfileIcon"),
                                jsonObject.getString("UserId"),
                                jsonObject.getString("DaysLeft"),
                                CommonFunc.getDateAfterDays(CommonFunc.getTodayDate(), Integer.parseInt(jsonObject.getString("DaysLeft"))),
                                jsonObject.getString("RoleID"),
                                jsonObject.getString("RoleName"),
                                jsonObject.getString("RegistrationID"),
                                jsonObject.getString("SubscriptionID"),
                                CommonFunc.formTheSimInfoString(ReqForMobileNo.this),
                                false,
                                10,
                                jsonObject.getString("AppSession"));
                        // Runs only when the server returns a non-empty CheckInRefNo. The
                        // reference is stored as the check-in time (parsed as a long) and as the
                        // checked-in marker, and the returned address replaces the stored last
                        // location both in preferences and in the offline table.
                        if (jsonObject.has("CheckInRefNo") && !jsonObject.getString("CheckInRefNo").equals("")){
                            PreferenceUtils.addCheckInTimeToSharedPreference(ReqForMobileNo.this, Long.parseLong(jsonObject.getString("CheckInRefNo")));
                            PreferenceUtils.setUserHasCheckedIn(ReqForMobileNo.this, jsonObject.getString("CheckInRefNo"));
                            PreferenceUtils.addLastSubmitedAddress(jsonObject.getString("Latitude"), jsonObject.getString("Longitude"), jsonObject.getString("Location"), ReqForMobileNo.this);
                            new OfflineDatabase(ReqForMobileNo.this).deleteAllLastLoc();
                            new OfflineDatabase(ReqForMobileNo.this).insertLastLocValue(jsonObject.getString("Location"), jsonObject.getString("Latitude"), jsonObject.getString("Longitude"));
                            // A running tracking service is stopped and started again, so it
                            // always begins with the check-in state just written.
                            if (!CommonFunc.isServiceRunning(ReqForMobileNo.this)){
                                Intent msgIntent = new Intent(ReqForMobileNo.this, TrackingService.class);
                                msgIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                startService(msgIntent);
                            } else {
                                CommonFunc.stopTrackingService(ReqForMobileNo.this);
                                Intent msgIntent = new Intent(ReqForMobileNo.this, TrackingService.class);
                                msgIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                startService(msgIntent);
                            }
                        }
                        // finishAffinity removes this activity and those below it in the task, so
                        // Back from the main screen cannot return to login.
                        startActivity(new Intent(ReqForMobileNo.this, NavigationActivity.class));
                        finishAffinity();
                    } catch (JSONException e) {
                        // If an exception is thrown after addUserPreferences has run, those
                        // preferences stay written even though navigation does not happen.
                        CommonFunc.commonDialog(ReqForMobileNo.this, getString(R.string.internalError), getString(R.string.justErrorCode) + " 8", false, ReqForMobileNo.this, findViewById(R.id.req_for_mobile_content_base));
                    } catch (IOException e) {
                        CommonFunc.commonDialog(ReqForMobileNo.this, getString(R.string.internalError), getString(R.string.justErrorCode) + " 8", false, ReqForMobileNo.this, findViewById(R.id.req_for_mobile_content_base));
                    }
                } else {
                    CommonFunc.commonDialog(ReqForMobileNo.this, getString(R.string.internalError), getString(R.string.justErrorCode) + " 7", false, ReqForMobileNo.this, findViewById(R.id.req_for_mobile_content_base));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                dismissProgressDialog();
                if (call.isCanceled())
                    return;
                CommonFunc.commonDialog(ReqForMobileNo.this, getString(R.string.noInternetAlert), getString(R.string.noInternetMessage) + " 6", true, ReqForMobileNo.this, findViewById(R.id.req_for_mobile_content_base));
            }
        });
    }

    public void showProgressDialog() {
        // Builds a Dialog only when none exists; otherwise the current one is reconfigured and
        // shown only if it is hidden, so repeated calls never stack dialogs.
        if (dialogProgress == null) {
            dialogProgress = new Dialog(this);
        }
        // Not cancelable, so the user cannot dismiss it while a request is pending; only
        // dismissProgressDialog closes it.
        dialogProgress.setCancelable(false);
        dialogProgress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogProgress.setContentView(R.layout.loaging_layout);
        if (!dialogProgress.isShowing()) {
            dialogProgress.show();
        }
    }

    public void dismissProgressDialog() {
        // Does nothing when no dialog exists, so every error path can call it without checking
        // first.
        if (dialogProgress != null) {
            if (dialogProgress.isShowing()){
                dialogProgress.dismiss();
            }
            dialogProgress = null;
        }
    }

    //*****************************************FIREBASE SMS******************************************************//
    private void mobileNumberGotAutoVerifiedInTheApp(PhoneAuthCredential phoneAuthCredential) {
        // The mobile number passed is an empty string. getSmsCode can be null when verification
        // completed instantly without an SMS.
        startPhoneSignIn(ReqForMobileNo.this, phoneAuthCredential, "", phoneAuthCredential.getSmsCode());
    }

    public void trigerFireBaseOTP(){
        // The network is checked again because this runs after the backend round trip, and
        // connectivity may have changed.
        if (NetworkUtils.checkInternetAndOpenDialog(this, this, findViewById(R.id.req_for_mobile_content_base))) {
            showProgressDialog();
            // The full number is the country code followed directly by the field text, with no
            // separator. The 30-second timeout bounds SMS auto-retrieval, and passing this
            // activity ties the callbacks to its lifecycle.
            PhoneAuthProvider.getInstance().verifyPhoneNumber(
                    CommonFunc.GetCountryZipCode(this) + ((AppCompatEditText) findViewById(R.id.activity_req_for_mobile_no_editext_id)).getText().toString(),
                    30,
                    TimeUnit.SECONDS,
                    this,
                    onVerificationStateChangedCallbacks);
        }
    }
    //*****************************************FIREBASE SMS******************************************************//

    //*****************************AutoStart enable request*******************************//
    private AlertDialog.Builder autoStartBuilder;
    /**
     * Builds and shows a cancelable alert. "enable" opens this package's app-details settings
     * screen, and "skip" just closes the alert.
     */
    private void autoStartDialog(){
        autoStartBuilder = new AlertDialog.Builder(this, R.style.DialogTheme)
                .setTitle("Alert!!")
                .setMessage("Dear user, Please enable Autostart for " + getString(R.string.app_name) + " , Skip if already enabled.")
                .setCancelable(true)
                .setPositiveButton("enable", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        // If no activity can handle the settings intent, the exception is caught
                        // and a toast tells the user to enable it by hand.
                        try {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                        } catch (Exception e) {
                            Toast.makeText(ReqForMobileNo.this, "Unable to auto start...Goto App settings enable it.", Toast.LENGTH_LONG).show();
                        }
                    }
                })
                .setNegativeButton("skip", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert11 = autoStartBuilder.create();
        alert11.show();
    }
    //*****************************AutoStart enable request*******************************//

    //*************************************** Battery Tech**********************************//
    public void getDeviceBatteryStatus() {
        // Registering a null receiver for the sticky battery broadcast returns the last battery
        // intent without registering anything.
        Intent batteryIntent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // This replaces "NA" with the technology extra, which is null when the intent does not
        // carry it.
        tempBatteryTech = batteryIntent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
        tempBatteryHealth = getHealthString(batteryIntent.getIntExtra(BatteryManager.EXTRA_HEALTH, -1));
        tempTotalBatteryCapacity = CommonFunc.getTotalBatteryCapacity(this);
        // The root check result is reduced to "Yes" or "No" for the login request.
        tempIsDeviceRooted = RootUtil.isDeviceRooted() ? "Yes" : "No";
    }
    //*************************************** Battery Tech**********************************//
}
