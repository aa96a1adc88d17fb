/*
 * Shows the user's profile and lets them change the meeting reminder lead time and toggle
 * reminders. The activity builds a MyProfilePresentorImp with itself as the view, asks it to load
 * the profile, and receives results through the MyProfileView callbacks. Those callbacks fill the
 * text fields and load the avatar with Glide. A click on the change-time row opens a minute
 * picker, and the chosen value goes to the presenter. Success comes back through
 * OnMeetingReminderSetSucccess and failure through OnMeetingReminderSetFail. onCreate sets the
 * presenter field before it attaches the click listeners, because onClick uses it.
 */
package com.jalrera.travelizepremiumplus.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.SwitchCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jalrera.travelizepremiumplus.R;
import com.jalrera.travelizepremiumplus.SplashScreen;
import com.jalrera.travelizepremiumplus.basicactivities.SupportActivity;
import com.jalrera.travelizepremiumplus.mvp.presentor.MyProfilePresentor;
import com.jalrera.travelizepremiumplus.mvp.presentorimp.MyProfilePresentorImp;
import com.jalrera.travelizepremiumplus.mvp.views.MyProfileView;
import com.jalrera.travelizepremiumplus.utils.CommonFunc;
import com.jalrera.travelizepremiumplus.utils.PreferenceUtils;

import de.hdodenhof.circleimageview.CircleImageView;

public class MyProfile extends SupportActivity implements View.OnClickListener, MyProfileView {

    private MyProfilePresentor myProfilePresentor = null;
    public LinearLayoutCompat baseLocLayout;
    public AppCompatTextView baseLocText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout contentView = findViewById(R.id.content_support);
        // The layout is inflated into the content_support container, which is found after
        // super.onCreate has run, so the toolbar used below is already in place.
        getLayoutInflater().inflate(R.layout.activity_my_profile,contentView);
        getSupportActionBar().setTitle("My Profile");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar's up arrow behaves the same as the back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The presenter gets this activity as its view before any listener is attached, since both
        // click paths call into it.
        myProfilePresentor = new MyProfilePresentorImp(MyProfile.this);
        myProfilePresentor.getTheUserProfile(this);
        findViewById(R.id.activity_my_profile_change_time_id).setOnClickListener(this);
        findViewById(R.id.activity_reminder_switch_id).setOnClickListener(this);

        baseLocLayout = findViewById(R.id.base_loc_ll);
        baseLocText = findViewById(R.id.activity_my_profile_base_loc);

        // The stored base latitude preference decides the row: an empty string hides it, and any
        // other value is shown as its text.
        if (PreferenceUtils.getBaseLatFromThePreference(this).equals("")){
            baseLocLayout.setVisibility(View.GONE);
        } else{
            baseLocLayout.setVisibility(View.VISIBLE);
            baseLocText.setText(PreferenceUtils.getBaseLatFromThePreference(this));
        }

    }



    @Override
    public void forceCloseTheUser(String message) { // resets the app data and returns to the splash screen.
        // The message is shown even if the reset fails. Only a successful reset starts
        // SplashScreen, and finishAffinity then closes this activity and those below it that share
        // its affinity.
        Toast.makeText(this, "" + message, Toast.LENGTH_SHORT).show();
        if (CommonFunc.resetTheAppData(this)){
            startActivity(new Intent(this,SplashScreen.class));
            finishAffinity();
        }
    }

    /**
     * Concatenating with an empty string turns a null argument into the text "null" instead of
     * throwing. A reminder time of 30 shows as "30 min early ".
     */
    @Override
    public void setTheMyprofileData(String userName, String email, String mobile,
                                    boolean swithValue, int reminderTime, String imageUrl) { // this method is called to set the user data on the my profile screen.
        ((AppCompatTextView) findViewById(R.id.activity_my_profile_user_name_id)).setText(""+userName);
        ((AppCompatTextView) findViewById(R.id.activity_my_profile_email_id)).setText(""+email);
        ((AppCompatTextView) findViewById(R.id.activity_my_profile_mobile_id)).setText(""+mobile);
        ((SwitchCompat) findViewById(R.id.activity_reminder_switch_id)).setChecked(swithValue);
        ((AppCompatTextView) findViewById(R.id.activity_my_profile_reminder_time_id)).setText(""+reminderTime+" min early ");

        // The avatar is fetched as a Bitmap from a fixed base path with imageUrl appended. The
        // circular view is set only when Glide delivers a bitmap; nothing here changes the view if
        // the load fails.
        Glide.with(MyProfile.this)
                .asBitmap()
                .load("https://accounts.portal.example/images/ProfileIcon/"+imageUrl)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        if (resource!=null) {
                            CircleImageView imageView = findViewById(R.id.activity_my_profile_image_id);
                            imageView.setImageBitmap(resource);
                        }
                    }
                });
    }



    @Override
    public void onClick(View v) { // on click of trigger to different method calling.
        // Only the two registered ids are handled; any other view id falls through the switch with
        // no effect.
        switch (v.getId()){
            case R.id.activity_my_profile_change_time_id: showPeriodDialog(); break;
            // The switch has already flipped its own checked state when this listener runs; the
            // presenter only reacts to the click.
            case R.id.activity_reminder_switch_id: myProfilePresentor.onReminderSwitchButtonChecked(this); break;
        }
    }

    private void showPeriodDialog() { // display's the pop up of the minutes to set for the meeting reminder
        final Dialog dialog = new Dialog(MyProfile.this);
        // Taps outside the dialog are ignored, so the close and done buttons are the intended ways
        // out.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.period_dialog);

        View closeButton = dialog.findViewById(R.id.period_dialog_close_imageview);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });


        NumberPicker minutePicker = dialog.findViewById(R.id.period_dialog_min_numpicker);

        //Set min and max values to number picker
        minutePicker.setMinValue(10);
        // The picker offers whole minutes from 10 to 120.
        minutePicker.setMaxValue(120);

        //This Makes number picker un-editable by Keypad
        minutePicker.setFocusable(false);
        minutePicker.setFocusableInTouchMode(false);

        // The picker opens on the stored reminder minutes.
        minutePicker.setValue(PreferenceUtils.getMeetingReminderMin(this));

        View done = dialog.findViewById(R.id.period_dialog_done);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The dialog closes before the picked value goes to the presenter. For example,
                // choosing 45 leads to "45 min early " when the success callback runs.
                myProfilePresentor.setTheReminderMinValue(minutePicker.getValue(),MyProfile.this);
            }
        });
        dialog.show();
    }

    @Override
    public void OnMeetingReminderSetSucccess(String successMessage, int minutes) { // called once the reminder minutes are set successfully.
        Toast.makeText(this, ""+successMessage, Toast.LENGTH_LONG).show();
        ((AppCompatTextView) findViewById(R.id.activity_my_profile_reminder_time_id)).setText(""+minutes+" min early ");
    }

    @Override
    public void OnMeetingReminderSetFail(String errorMessage, String messageHeader, boolean isForceClose) {
        // A failure shows the shared dialog anchored on the top view, and passes isForceClose
        // through unchanged.
        CommonFunc.commonDialog(MyProfile.this,messageHeader,errorMessage,isForceClose,this,findViewById(R.id.activity_my_profile_top_view_id));
    }

}
