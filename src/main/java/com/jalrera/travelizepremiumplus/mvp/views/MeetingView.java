package com.jalrera.travelizepremiumplus.mvp.views;

import com.jalrera.travelizepremiumplus.model.MeetingModel;

import java.util.ArrayList;

/**
 * Interface contains method declarations that need to be overriden by activities that requires
 * MeetingView implementation. Generally, these are the contracts/actions that need to be performed/handled
 * on response of each events (Success or Failure response)
 */

public interface MeetingView {
    void showProgressDialog();

    void dismissProgressDialog();

    void afterMeetingsListDownlodeSuccess(ArrayList<MeetingModel> leaveList);

    void afterMeetingsListDownlodeFail(String title, String body, boolean isDismissableOnTouchOutside);

    /**
     * Cancel success passes the meeting id, a boolean and the MeetingModel itself, so the view can
     * update that entry without searching.
     */
    void afterMeetingCancelSuccess(String meetingid, boolean b, MeetingModel meetingModel);

    /**
     * The trailing boolean sits where the other failure callbacks take the outside-touch dismiss
     * flag.
     */
    void afterMeetingCancelFail(String title, String body, boolean b);

    void afterCustomerTagSuccess(String message);

    void afterCustomerTagFail(String s, String message, boolean b);
}
