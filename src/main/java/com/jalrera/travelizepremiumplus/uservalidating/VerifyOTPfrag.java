/*
 * Drives the OTP step of phone login: a typed or auto-filled code is checked with Firebase phone
 * auth, then a login request carrying device details goes to the server, and its reply is saved to
 * preferences before the main navigation screen opens. onClick routes the submit, resend and skip
 * views. Submit builds a credential and calls signInWithPhoneAuthCredential, which makes sure a
 * Firebase token is stored and then calls reqForLoginAfterOTPMatched. A 60-second countdown
 * started in onCreateView reveals resend and skip when it ends. The host activity must be
 * ReqForMobileNo, and the arguments must hold "mobno" and "mVerificationId".
 */
package com.jalrera.travelizepremiumplus.uservalidating;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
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
import com.jalrera.travelizepremiumplus.utils.PreferenceUtils;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VerifyOTPfrag extends Fragment implements View.OnClickListener {

    /**
     * Root view inflated in onCreateView; the timer callbacks and every click handler look up
     * children through it, so it must be set before the timer starts.
     */
    private View viewFragment = null;
    /**
     * Countdown length in milliseconds: 60 * 1000 = 60000, which gives 60 one-second ticks before
     * resend and skip appear.
     */
    private long minOTPWaitTime = 60 * 1000;
    /**
     * Kept so onStop can cancel an in-flight login request; that request's onFailure then sees
     * isCanceled and shows no dialog.
     */
    private Call<ResponseBody> callLoginAfterOtpHasVerified = null;
    /**
     * Created with the field but only started in onCreateView and cancelled in onDestroyView, so
     * its callbacks run while viewFragment holds an inflated view.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(minOTPWaitTime, 1000) {
        public void onTick(long millisUntilFinished) {
            AppCompatTextView textView = viewFragment.findViewById(
                    R.id.fragment_verify_otp_timer_textview_id);
            // Integer division drops the remainder, so 59400 ms left shows as 59.
            textView.setText("Max wait time : " + millisUntilFinished / 1000);
        }

        @SuppressLint("MissingPermission")
        public void onFinish() {
            // On expiry the timer text is hidden and resend and skip are shown; onClick acts on
            // resend only when it carries exactly this text.
            AppCompatTextView textView = viewFragment.findViewById(
                    R.id.fragment_verify_otp_resend_otp_textview_id);
            textView.setText("Resend OTP?");
            viewFragment.findViewById(R.id.fragment_verify_otp_resend_otp_textview_id)
                    .setVisibility(View.VISIBLE);
            viewFragment.findViewById(R.id.fragment_verify_otp_skip_otp_textview_id)
                    .setVisibility(View.VISIBLE);
            viewFragment.findViewById(R.id.fragment_verify_otp_timer_textview_id)
                    .setVisibility(View.INVISIBLE);

        }
    };
    /**
     * Single loading dialog shared by show and dismiss; null means none exists, and dismiss resets
     * it so the next show builds a new Dialog.
     */
    private Dialog dialogProgress = null;


    /**
     * Sends the mobile number, device make, model, SDK level, stored Firebase token, app version,
     * RAM size, the host activity's battery and root fields and a freshly generated six-digit
     * value to the login endpoint. On success it stores the returned profile and check-in state
     * and opens NavigationActivity. Both the Firebase-verified path and the skip path end here.
     */
    private void reqForLoginAfterOTPMatched() {
        showProgressDialog();
       final String manufacturerTempString = Build.MANUFACTURER;
       final String deviceModelTempString = Build.MODEL;
       final String deviceVersionTempString = String.valueOf(Build.VERSION.SDK_INT);

        // Falls back to "NA" if the RAM lookup throws, so the request is still sent.
        String totalPhysicalMemory = "NA";
        try {
            totalPhysicalMemory = String.valueOf(CommonFunc.
                    totalRamMemorySize(getActivity()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // These casts require the host activity to be ReqForMobileNo; any other host throws
        // ClassCastException here.
        callLoginAfterOtpHasVerified =
                ApiUtils.getAPIService("https://accounts.example/api/user/PostLogin/")
                        .postToLoginAfterOtpHasVerified(getArguments().getString("mobno"),
                        manufacturerTempString,
                        deviceModelTempString,
                        deviceVersionTempString,
                        PreferenceUtils.getFirebaseTokenFromTheSharedPreference(getActivity()),
                        CommonFunc.getTheCUrrentAppVersionOfTheDevice(getActivity()),
                        "Android",
                        String.valueOf(totalPhysicalMemory),
                        ((ReqForMobileNo) getActivity()).tempBatteryHealth,
                        ((ReqForMobileNo) getActivity()).tempTotalBatteryCapacity,
                        ((ReqForMobileNo) getActivity()).tempBatteryTech,
                        ((ReqForMobileNo) getActivity()).tempIsDeviceRooted,
                        CommonFunc.generateSixDigitOtp(getActivity())

                );
        // enqueue runs the request in the background, and Retrofit on Android delivers the
        // callbacks on the main thread, which is why they touch views and dialogs directly.
        callLoginAfterOtpHasVerified.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The dialog is closed before branching, so neither the success path nor the error
                // paths leave it showing.
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    try {
                        // The body is read once as a string; a body that is not a JSON object
                        // throws JSONException and lands in the catch below.
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        System.out.println("yyyyyyyyyyyy-Phone----------" + jsonObject.getString("Phone"));
                        // Each getString throws JSONException when its key is missing, which ends
                        // in the error dialog. The expiry value passes today's date and the parsed
                        // DaysLeft to getDateAfterDays; for "30" that is today and 30.
                        PreferenceUtils.addUserPreferences(getActivity(), jsonObject.getString("Phone"),
                                jsonObject.getString("Email"), jsonObject.getString("FullName"),
                                jsonObject.getString("ProfileIcon"),
                                jsonObject.getString("UserId"),
                                jsonObject.getString("DaysLeft"),
                                CommonFunc.getDateAfterDays(
                                        CommonFunc.getTodayDate(),
                                        Integer.parseInt(jsonObject.getString("DaysLeft"))),
                                jsonObject.getString("RoleID"),
                                jsonObject.getString("RoleName"),
                                jsonObject.getString("RegistrationID"),
                                jsonObject.getString("SubscriptionID"),
                                CommonFunc.formTheSimInfoString(getActivity()),
                                false,
                                10,
                                jsonObject.getString("AppSession")
                        );
                        // A present, non-empty CheckInRefNo is stored as the check-in time (parsed
                        // as a long), and the last location is saved to preferences and the
                        // offline table before the tracking service starts. A missing or empty
                        // value marks the user checked out instead.
                        if (jsonObject.has("CheckInRefNo")) {
                            if (!jsonObject.getString("CheckInRefNo").equals("")) {
                                //save checked in time in sharedPreference

                                PreferenceUtils.addCheckInTimeToSharedPreference(getActivity(),
                                        Long.parseLong(jsonObject.getString("CheckInRefNo")));
                                //save checkIn or out result in SharedPreferences

                                PreferenceUtils.setUserHasCheckedIn(getActivity(), jsonObject.getString("CheckInRefNo"));
                                PreferenceUtils.addLastSubmitedAddress(
                                        jsonObject.getString("Latitude"),
                                        jsonObject.getString("Longitude"),
                                        jsonObject.getString("Location"),
                                        getActivity());
                                // Old rows are cleared first, so the offline table ends up holding
                                // only this one last location.
                                new OfflineDatabase(getActivity()).deleteAllLastLoc();
                                new OfflineDatabase(getActivity())
                                        .insertLastLocValue(jsonObject.getString("Location"),
                                                jsonObject.getString("Latitude"),
                                                jsonObject.getString("Longitude"));

                                    /*if service is in start state stop that first*/
                                if (!CommonFunc.isServiceRunning(getActivity())) {
                                    Intent serviceIntent = new Intent(getActivity(), TrackingService.class);
                                    serviceIntent.setFlags(Service.START_STICKY);
                                    getActivity().startService(serviceIntent);
                                } else {
                                    // The running instance is stopped before starting again, so
                                    // both branches end with TrackingService started from a new
                                    // intent.
                                    CommonFunc.stopTrackingService(getActivity());
                                    Intent serviceIntent = new Intent(getActivity(), TrackingService.class);
                                    serviceIntent.setFlags(Service.START_STICKY);
                                    getActivity().startService(serviceIntent);
                                }

                            } else {
                                //save checkIn or out result in SharedPreferences

                                PreferenceUtils.
                                        setUserHasCheckedOut(getActivity());
                            }
                        } else {
                            //save checkIn or out result in SharedPreferences

                            PreferenceUtils.
                                    setUserHasCheckedOut(getActivity());
                        }

                        // finishAffinity closes this activity and those below it in the task, so
                        // Back from NavigationActivity does not return to the login screens.
                        startActivity(new Intent(getActivity(), NavigationActivity.class));
                        getActivity().finishAffinity();
                    } catch (JSONException | IOException e) {
                        // The appended number differs at each error site, so the shared dialog
                        // shows which path failed.
                        CommonFunc.commonDialog(
                                getActivity(),
                                getString(R.string.internalError),
                                e.getMessage() + " 8",
                                false, (AppCompatActivity)
                                        getActivity(), viewFragment
                                        .findViewById(R.id.fragment_verify_otp_top_view));
                    }
                } else {
                    // A non-2xx response reaches here without its body being read.
                    CommonFunc.commonDialog(
                            getActivity(),
                            getString(R.string.internalError),
                            getString(R.string.justErrorCode) + " 7",
                            false, (AppCompatActivity)
                                    getActivity(), viewFragment
                                    .findViewById(R.id.fragment_verify_otp_top_view));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                dismissProgressDialog();
                // A call cancelled in onStop also reports here; returning early avoids a dialog
                // for a fragment that is being stopped.
                if (call.isCanceled()) {
                    return;
                }
                CommonFunc.commonDialog(
                        getActivity(),
                        getString(R.string.noInternetAlert),
                        getString(R.string.noInternetMessage) + " 6",
                        true, (AppCompatActivity)
                                getActivity(), viewFragment
                                .findViewById(R.id.fragment_verify_otp_top_view));
            }
        });
    }

    /**
     * Checks the entered code with Firebase. On success it first makes sure a Firebase token is
     * stored, because reqForLoginAfterOTPMatched sends the stored token, then starts the login
     * request.
     */
    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {
        // The listener is bound to the activity, so Play Services drops it when the activity stops
        // and it never runs against a stopped screen.
        FirebaseAuth.getInstance().signInWithCredential(credential)
                .addOnCompleteListener(getActivity(), new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {


                            // An empty stored token triggers a fetch of the instance-ID token,
                            // which is saved before the login call; a non-empty one goes straight
                            // to login.
                            if (PreferenceUtils.getFirebaseTokenFromTheSharedPreference(getActivity()).
                                    equals("")) {


                                FirebaseInstanceId.getInstance().getInstanceId()
                                        .addOnSuccessListener(getActivity(), new OnSuccessListener<InstanceIdResult>() {
                                            @Override
                                            public void onSuccess(InstanceIdResult instanceIdResult) {
                                                String deviceToken = instanceIdResult.getToken();
                                                // The login request is sent whether or not saving
                                                // succeeds; the dialog is only dismissed here after
                                                // a successful save.
                                                if (PreferenceUtils.
                                                        addFirebaseTokenToSharedPreference(getActivity(), deviceToken)) {
                                                    dismissProgressDialog();
                                                }
                                                reqForLoginAfterOTPMatched();
                                            }
                                        }).addOnFailureListener(getActivity(), new OnFailureListener() {
                                    @Override
                                    public void onFailure(@NonNull Exception e) {
                                        dismissProgressDialog();
                                        CommonFunc.commonDialog(
                                                getActivity(),
                                                getString(R.string.internalError),
                                                getString(R.string.justErrorCode) + " 120",
                                                false, (AppCompatActivity)
                                                        getActivity(), viewFragment
                                                        .findViewById(R.id.fragment_verify_otp_top_view));
                                    }
                                });

                            } else {
                                dismissProgressDialog();
                                reqForLoginAfterOTPMatched();
                            }


                        } else {
                            //verification unsuccessful.. display an error message
                            if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                                //showing error message onVerification Failed
                                dismissProgressDialog();
                                // Only invalid-credential failures, such as a wrong code, show a
                                // toast; other exceptions leave the screen unchanged.
                                Toast.makeText(getActivity(), "" + task.getException().getLocalizedMessage(),
                                        Toast.LENGTH_SHORT).show();
                            }

                        }
                    }
                });
    }

    /**
     * Fills the input with the given code and clicks submit programmatically, so an auto-filled
     * code takes the same verification path as a typed one.
     */
    public void autoFill(String otp) {
        ((AppCompatEditText) viewFragment
                .findViewById(R.id.fragment_verify_otp_enter_otp_edittext_id)).setText(otp + "");
        viewFragment.findViewById(R.id.fragment_verify_otp_submit_button_id).performClick();
    }

    /**
     * Does nothing when no dialog exists, so callbacks may call it more than once; clearing the
     * field makes the next showProgressDialog create a new Dialog.
     */
    public void dismissProgressDialog() {
        if (dialogProgress != null) {
            if (dialogProgress.isShowing()) {
                dialogProgress.dismiss();
            }
            dialogProgress = null;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fragment_verify_otp_resend_otp_textview_id:
                // The code sets this text in onFinish; taps while the view shows other text are
                // ignored.
                if (((AppCompatTextView) viewFragment
                        .findViewById(R.id.fragment_verify_otp_resend_otp_textview_id)).getText()
                        .toString().equals("Resend OTP?")) {
                    ((ReqForMobileNo) getActivity()).trigerFireBaseOTP();
                }
                break;
            case R.id.fragment_verify_otp_skip_otp_textview_id:
                    // Skip calls the login request directly, with no Firebase sign-in.
                    reqForLoginAfterOTPMatched();
                break;
            case R.id.fragment_verify_otp_submit_button_id:
                // An empty field shows a toast instead of building a credential; any non-empty
                // text is passed to Firebase as is, with no length check.
                if (!((AppCompatEditText) viewFragment
                        .findViewById(R.id.fragment_verify_otp_enter_otp_edittext_id))
                        .getText().toString().isEmpty()) {
                    // The credential pairs the verification id from the arguments with the typed
                    // code.
                    PhoneAuthCredential phoneAuthCredential = PhoneAuthProvider.
                            getCredential(getArguments().getString("mVerificationId"),
                                    ((AppCompatEditText) viewFragment
                                            .findViewById(R.id.fragment_verify_otp_enter_otp_edittext_id))
                                            .getText().toString());
                    //verifying the code entered manually
                    signInWithPhoneAuthCredential(phoneAuthCredential);
                } else {
                    Toast.makeText(getActivity(), "Please enter OTP", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate before starting the timer, since onTick and onFinish look up views through
        // viewFragment.
        viewFragment = inflater.inflate(R.layout.fragment_verify_otpfrag, container, false);
        countDownTimer.start();
        viewFragment.findViewById(R.id.fragment_verify_otp_submit_button_id).setOnClickListener(this);
        viewFragment.findViewById(R.id.fragment_verify_otp_resend_otp_textview_id).setOnClickListener(this);
        viewFragment.findViewById(R.id.fragment_verify_otp_skip_otp_textview_id).setOnClickListener(this);
        return viewFragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (countDownTimer != null) {
            // Cancelling stops ticks from updating views after they are destroyed; a later
            // onCreateView restarts the same timer from the full 60 seconds.
            countDownTimer.cancel();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (callLoginAfterOtpHasVerified != null) {
            // A pending login response that has not arrived is dropped, and its onFailure returns
            // early because the call reports as cancelled.
            callLoginAfterOtpHasVerified.cancel();
        }
        // The dialog is closed so it does not outlive the stopped screen.
        dismissProgressDialog();
    }

    /**
     * Reuses the existing dialog or creates one. setCancelable(false) keeps Back and outside taps
     * from closing it, so only dismissProgressDialog ends it. The isShowing check avoids a second
     * show call while it is already visible.
     */
    public void showProgressDialog() {
        if (dialogProgress == null) {
            dialogProgress = new Dialog(getActivity());
        }
        dialogProgress.setCancelable(false);
        dialogProgress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogProgress.setContentView(R.layout.loaging_layout);
        if (!dialogProgress.isShowing()) {
            dialogProgress.show();
        }
    }
}
