package com.jalrera.travelizepremiumplus.mvp.views;

/**
 * Interface contains method declarations that need to be overriden by activities that requires
 * MyProfileView implementation. Generally, these are the contracts/actions that need to be performed/handled
 * on response of each events (Success or Failure response)
 */

public interface MyProfileView
{
    /**
     * This view has no progress dialog methods, unlike the other views here.
     */
    void forceCloseTheUser(String title);

    /**
     * All profile fields arrive in one call, with battery frequency passed as an int.
     */
    void setTheMyprofileData(String userNameVal,String userEmailVal,String userMobileNumberVal, boolean activeStatusVal,int gpsBatteryFrequency,String designation);

    void OnMeetingReminderSetFail(String title,String msg,boolean dismissableonTouchOutside);

    /**
     * Reminder success also returns the minutes value along with the message.
     */
    void OnMeetingReminderSetSucccess(String msg,int minutes);
}
