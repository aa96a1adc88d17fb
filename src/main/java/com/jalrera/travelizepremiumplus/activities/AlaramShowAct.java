/*
 * Alarm screen that can appear over the lock screen and turns the display on, shows the "message"
 * extra from its intent, and after three seconds plays the default alarm ringtone. Leaving the
 * screen stops the ringtone in onStop, and a completed swipe on the custom SwipeButton opens
 * SplashScreen and closes this activity.
 */
package com.jalrera.travelizepremiumplus.activities;

import android.content.Intent;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.Lifecycle;

import com.jalrera.travelizepremiumplus.R;
import com.jalrera.travelizepremiumplus.SplashScreen;
import com.jalrera.travelizepremiumplus.customwidgits.SwipeButton;
import com.jalrera.travelizepremiumplus.customwidgits.SwipeButtonCustomItems;

public class AlaramShowAct extends AppCompatActivity {
    /**
     * Null until the delayed task runs; stopMediaPlayer allows for that.
     */
    private Ringtone ringtone=null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alaram_show);
        Window window = this.getWindow();
        // These window flags let the activity display and wake the screen while the device is
        // locked.
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        startTheMediaPlayer();
        ((AppCompatTextView)findViewById(R.id.activity_alaram_show_message_textview_id)).setText(""+ getIntent().getStringExtra("message"));
        swipeButtonStuff();
    }

    @Override
    public void onStop() {
        super.onStop();
        stopMediaPlayer();
    }

    /**
     * Waits three seconds before playing, on a Handler tied to the thread that creates it.
     */
    private void startTheMediaPlayer(){

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the screen was stopped during the delay, onStop has already run and could not
                // stop a ringtone created afterwards, so the task skips playback.
                if(!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)){
                    return;
                }
                Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
                ringtone = RingtoneManager.getRingtone(getApplicationContext(), notification);
                ringtone.play();
            }
        },3000);
    }
    private void stopMediaPlayer(){
        if(ringtone!=null){
            if(ringtone.isPlaying()){
                ringtone.stop();
            }
        }
    }
    /**
     * Configures the swipe control's text, gradient colours and confirm threshold; swiping ends
     * the alarm by moving to the splash screen.
     */
    private void swipeButtonStuff(){
        final SwipeButton btnOk = findViewById(R.id.activity_alaram_show_ok_button_id);
        // set gradient color and text
        SwipeButtonCustomItems swipeButtonCustomItems = new SwipeButtonCustomItems() {

            @Override
            public void onSwipeConfirm() {
                Intent intent = new Intent(AlaramShowAct.this, SplashScreen.class);
                startActivity(intent);
                finish();
            }
        };
        swipeButtonCustomItems.setButtonPressText("Swipe right to exit >>"); // text on button in non-pressed mode
        swipeButtonCustomItems.setGradientColor1(Color.GRAY); // bg1 on gradient button
        swipeButtonCustomItems.setGradientColor2(0xff666666); // bg2 on gradient button
        swipeButtonCustomItems.setGradientColor2Width(60); // percentage width of color2 on gradient
        swipeButtonCustomItems.setGradientColor3(0xff333333); // bg3 on gradient button

        swipeButtonCustomItems.setPostConfirmationColor(Color.GRAY); // background color after swipe is confirmed

        swipeButtonCustomItems.setActionConfirmDistanceFraction(0.7); // fraction of the swipe distance at which it is confirmed
        swipeButtonCustomItems.setActionConfirmText("Meeting reminder notified"); // text on button when swipe confirmation is complete

        // The style is applied only if the layout contains the button.
        if(btnOk != null) {
            btnOk.setSwipeButtonCustomItems(swipeButtonCustomItems);
        }
    }
}
