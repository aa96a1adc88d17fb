/*
 * Loads a user profile and changes meeting-reminder settings for the profile screen. Unlike the
 * network-bound presenters, it does no connectivity check and shows no progress dialog. It calls
 * the interactor directly and passes itself as the listener for profile fetches and
 * reminder-minute updates.
 */
package com.jalrera.travelizepremiumplus.mvp.presentorimp;

import android.content.Context;

import com.jalrera.travelizepremiumplus.mvp.intractor.MyProfileIntractor;
import com.jalrera.travelizepremiumplus.mvp.intractorimp.MyProfileIntractorImp;
import com.jalrera.travelizepremiumplus.mvp.presentor.MyProfilePresentor;
import com.jalrera.travelizepremiumplus.mvp.views.MyProfileView;

public class MyProfilePresentorImp implements MyProfilePresentor, MyProfileIntractor.UserProfileFetchLisner, MyProfileIntractor.OnMeetingReminderSetResponse {

    private MyProfileView myProfileView = null;
    private MyProfileIntractor myProfileIntractor = null;

    public MyProfilePresentorImp(MyProfileView myProfileView) {
        this.myProfileView = myProfileView;
        myProfileIntractor = new MyProfileIntractorImp();
    }

    @Override
    public void getTheUserProfile(Context context) {
        myProfileIntractor.reqToGetUserProfile(context, this);
    }

    @Override
    public void onReminderSwitchButtonChecked(Context context) {
        // No listener is passed, so no result of the switch change comes back through this
        // presenter.
        myProfileIntractor.reqToReminderSwitchButtonChange(context);
    }

    @Override
    public void setTheReminderMinValue(int minValue, Context context) {
        // The reply arrives at OnMeetingReminderSetSuccess with a minute value, or at
        // OnMeetingReminderSetFail.
        myProfileIntractor.reqToSetTheMeetingReminderValue(minValue, context, this);
    }

    @Override
    public void OnUserProfileFetchSuccess(String name, String emailid, String phoneNumber, boolean isMeetingStatueAlam, int minVal, String imageUrl) {
        myProfileView.setTheMyprofileData(name, emailid, phoneNumber, isMeetingStatueAlam, minVal, imageUrl);
    }

    @Override
    public void OnUserProfileFetchFail(String msg, String status, boolean valid) {
        // status and valid are ignored. A failed fetch is handled the same way as a lost session,
        // by forceCloseTheUser with the message.
        myProfileView.forceCloseTheUser(msg);
    }

    @Override
    public void OnSessionLost(String msg) {
        myProfileView.forceCloseTheUser(msg);
    }

    @Override
    public void OnMeetingReminderSetSuccess(String successMSg, int tempMin) {
    myProfileView.OnMeetingReminderSetSucccess(successMSg,tempMin);
    }

    @Override
    public void OnMeetingReminderSetFail(String errorMsg, String status, boolean valid) {
        myProfileView.OnMeetingReminderSetFail( errorMsg,  status,  valid);
    }
}
