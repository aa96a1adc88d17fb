/*
 * Declares listing meetings from a start date, cancelling a meeting given its MeetingModel,
 * tagging a client to a meeting with remarks, and stopping pending work. Each request also takes
 * the activity and parent view.
 */
package com.jalrera.travelizepremiumplus.mvp.presentor;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.jalrera.travelizepremiumplus.model.MeetingModel;

public interface MeetingPresentor {
    void onStopMvpPresentor();

    void reqToCancelTheMeeting(MeetingModel meetingModel, Context context, boolean isFromFragment, AppCompatActivity activity, View parentLayout);

    void reqToGetTheListOfMeetingsFromPresentor(Context context, String fromDate, AppCompatActivity activity, View parentLayout);

    void reqToTagTheClient(Context context, String meetingId,  String clientName, String mainscreenFromDate,String remarks, AppCompatActivity activity, View parentLayout);
}
