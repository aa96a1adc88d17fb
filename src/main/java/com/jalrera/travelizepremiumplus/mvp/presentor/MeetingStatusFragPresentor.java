/*
 * Declares validating a meeting status chosen by radio button id, sending that status as an int
 * code with location, address and timestamp, and stopping pending work.
 */
package com.jalrera.travelizepremiumplus.mvp.presentor;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public interface MeetingStatusFragPresentor {
    void validateMeetingStatus(Context context, int radioBtnId, String selectedMeetingId, String meetingRemarks, AppCompatActivity activity, View parentLayout);

    /**
     * The coordinates and createdOnTs are passed as strings, not as numbers.
     */
    void reqToUpdateTheMeetingStatusToTheServer(Context context, int statusCode, String meetingId, String meetingRemarks, String mainscreenFromDate, String latitude, String longitude,String address,String createdOnTs, AppCompatActivity activity, View parentLayout);

    void onStopMvpPresentor();
}
