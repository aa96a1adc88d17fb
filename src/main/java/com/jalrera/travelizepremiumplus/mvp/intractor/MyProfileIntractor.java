/*
 * Declares fetching the user profile, setting a meeting reminder value, and a reminder switch
 * change request.
 */
package com.jalrera.travelizepremiumplus.mvp.intractor;

import android.content.Context;

public interface MyProfileIntractor {

    interface UserProfileFetchLisner{
        /**
         * Delivers each profile field as its own argument, including a sync flag and a scan
         * interval as an int.
         */
        void OnUserProfileFetchSuccess(String name, String email, String phn, boolean syncActive, int scanInter, String imgUrlfromApi);
        void OnUserProfileFetchFail(String title, String message, boolean isSessionLost);
        /**
         * Kept apart from the fail callback, which carries its own isSessionLost flag.
         */
        void OnSessionLost(String message);
    }

    interface OnMeetingReminderSetResponse{
        /**
         * Reports the reminder value back along with the message.
         */
        void OnMeetingReminderSetSuccess(String message, int reminder);
        void OnMeetingReminderSetFail(String title, String message, boolean isSessionLost);
    }

    /**
     * Takes no listener, so its outcome is not reported back to the caller.
     */
    void reqToReminderSwitchButtonChange(Context context);
    void reqToSetTheMeetingReminderValue(int reminderTime, Context context, OnMeetingReminderSetResponse reminderSetResponse);

    public void reqToGetUserProfile(Context context, UserProfileFetchLisner userProfileFetchLisner);
}
