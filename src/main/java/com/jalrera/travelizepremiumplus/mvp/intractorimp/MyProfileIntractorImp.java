/*
 * Serves the profile screen from the session SharedPreferences and changes the meeting-reminder
 * settings. reqToGetUserProfile returns the stored profile values only while the user is logged in
 * and otherwise reports a lost session. The two reminder methods write the change through
 * PreferenceUtils and then announce it with a broadcast on the "BROADCAST_FROM_MY_PROFILE" action,
 * where the FLAG_ACTION extra tells receivers whether the on/off state or the reminder time
 * changed.
 */
package com.jalrera.travelizepremiumplus.mvp.intractorimp;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.jalrera.travelizepremiumplus.R;
import com.jalrera.travelizepremiumplus.mvp.intractor.MyProfileIntractor;
import com.jalrera.travelizepremiumplus.utils.PreferenceUtils;

public class MyProfileIntractorImp implements MyProfileIntractor {

    @Override
    public void reqToGetUserProfile(Context context, UserProfileFetchLisner userProfileFetchLisner) {
        // When the user is not logged in, no profile value is read; the listener gets the
        // SessionLost text instead.
        if(PreferenceUtils.checkUserisLogedin(context)){
            // Every value comes from the "SESSION_PREFERENCE_NAME" file opened in private mode
            // (0); missing strings default to "NA", the reminder flag to false and the reminder
            // time to 0.
            String Name = context.getSharedPreferences("SESSION_PREFERENCE_NAME", 0)
                    .getString("SESSION_PREFERENCE_FULLNAME", "NA");
            String Email = context.getSharedPreferences("SESSION_PREFERENCE_NAME", 0)
                    .getString("SESSION_PREFERENCE_EMAIL", "NA");
            String Mobile = context.getSharedPreferences("SESSION_PREFERENCE_NAME", 0)
                    .getString("SESSION_PREFERENCE_MOBILE_NO", "NA");

            boolean UserReminderStatus = context.getSharedPreferences("SESSION_PREFERENCE_NAME", 0)
                    .getBoolean("SESSION_PREFERENCE_IS_REMINDER_SET_BOOLEAN",false);

            int UserSetMeetingReminder = context.getSharedPreferences("SESSION_PREFERENCE_NAME", 0)
                    .getInt("SESSION_PREFERENCE_IS_REMINDER_TIME_INT",0);

            String UserProfile = context.getSharedPreferences("SESSION_PREFERENCE_NAME", 0)
                    .getString("SESSION_PREFERENCE_PROFILE_PIC","NA");

            // Values are passed in the listener's parameter order: name, email, mobile, reminder
            // flag, reminder time, profile picture.
            userProfileFetchLisner.OnUserProfileFetchSuccess(Name,Email,Mobile,UserReminderStatus,UserSetMeetingReminder,UserProfile);

        }else{
            userProfileFetchLisner.OnSessionLost(context.getString(R.string.SessionLost));
        }
    }

    @Override
    public void reqToReminderSwitchButtonChange(Context context) {

        // toggles the reminder subscription and broadcasts the new state
        Intent intent = new Intent("BROADCAST_FROM_MY_PROFILE");
        intent.putExtra("FLAG_ACTION","BROADCAST_FOR_MY_PROFILE_ALARAM_ON_OFF_ACTION");

        String ToastMsg = "";
        // Reads the current subscription and writes its opposite, so each call flips the state: a
        // subscribed user ends up unsubscribed, with the extra false and "Reminder turned OFF".
        if(PreferenceUtils.isUserSubScribedToReminder(context)){
            PreferenceUtils.changeTheUserReminderSubscription(context,false);
            // not subscribed to reminder
            intent.putExtra("BROADCAST_BOOLEAN_VALUE_FOR_MY_PROFILE_REMINDER_OFF_ON",false);
            ToastMsg = "Reminder turned OFF";
        }else{
            PreferenceUtils.changeTheUserReminderSubscription(context,true);
            // subscribed to reminder
            intent.putExtra("BROADCAST_BOOLEAN_VALUE_FOR_MY_PROFILE_REMINDER_OFF_ON",true);
            ToastMsg = "Reminder turned ON for next upcoming meetings";
        }

        // The toast is shown before the broadcast is sent; both carry the new state chosen above.
        Toast.makeText(context, ToastMsg, Toast.LENGTH_SHORT).show();
        context.sendBroadcast(intent);
    }

    @Override
    public void reqToSetTheMeetingReminderValue(int TimeInMiliSecondsTOBeReminded,Context context,OnMeetingReminderSetResponse onMeetingReminderSetResponse) {

        // The value is stored first and the same number goes into the broadcast extra, so the
        // preference and the broadcast agree.
        PreferenceUtils.changeUserMeetReminderValue(context,TimeInMiliSecondsTOBeReminded);

        // broadcasts the new reminder time value
        Intent intent = new Intent("BROADCAST_FROM_MY_PROFILE");
        intent.putExtra("FLAG_ACTION","BROADCAST_FOR_MY_PROFILE_ALARAM_TIME_CHANGE_ACTION");
        intent.putExtra("BROADCAST_INT_VALUE_SET_REMINDER_IN_SERVICE",TimeInMiliSecondsTOBeReminded);
        context.sendBroadcast(intent);


        // The message puts the same number in front of "min early", so 15 reads "15 min early";
        // the number is also passed back as the second argument.
        onMeetingReminderSetResponse.OnMeetingReminderSetSuccess("You will get a meeting reminder "+ TimeInMiliSecondsTOBeReminded + " min early before meeting starts for upcoming meetings",TimeInMiliSecondsTOBeReminded);
    }
}
