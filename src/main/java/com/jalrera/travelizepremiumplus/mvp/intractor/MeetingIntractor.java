/*
 * Declares listing meetings for a date, cancelling a meeting, and tagging a meeting with a tag and
 * a remark, each through its own listener.
 */
package com.jalrera.travelizepremiumplus.mvp.intractor;

import android.content.Context;

import com.jalrera.travelizepremiumplus.model.MeetingModel;

import java.util.ArrayList;

public interface MeetingIntractor {

    interface  MeetingListDownlodeLisner{
        void OnMeetingListDownlodeSuccess(ArrayList<MeetingModel> meetingList);
        void OnMeetingListDownlodeFail(String title, String message, boolean isSessionLost);
    }

    interface  OnCancelTheMeetingLisner{
        /**
         * Success hands back the meeting id and a MeetingModel, the same type the cancel request
         * takes, so the receiver can update that entry. It also carries an isSessionLost flag.
         */
        void OnMeetingCancelSuccessLisner(String meetingId, boolean isSessionLost,MeetingModel model );
        void OnMeetingCancelFailLisner(String title, String message, boolean isSessionLost);
    }


    void reqToCancelTheMeetingFromTheServer(final MeetingModel model, Context context, OnCancelTheMeetingLisner cancelTheMeetingLisner,boolean isActive);
    void reqToServerToGetTheListOfMeetings(Context context,String date, MeetingListDownlodeLisner downlodeLisner);
    /**
     * Takes the company id explicitly, unlike the list and cancel requests.
     */
    void reqToTag(Context context, String companyId, String meetingId, String tag, String remark, OnTagLisner downlodeLisner);
    interface  OnTagLisner
    {
        void OnTagSuccess(String message);
        void OnTagFail(String title, String message, boolean isSessionLost);
    }

    void onStopMvpIntractor();
}
