/*
 * Declares fetching the user profile, reacting to the reminder switch, and setting a reminder
 * minute value.
 */
package com.jalrera.travelizepremiumplus.mvp.presentor;

import android.content.Context;

public interface MyProfilePresentor {
    void getTheUserProfile(Context context);

    void onReminderSwitchButtonChecked(Context context);

    void setTheReminderMinValue(int reminderMinventer, Context context);
}
