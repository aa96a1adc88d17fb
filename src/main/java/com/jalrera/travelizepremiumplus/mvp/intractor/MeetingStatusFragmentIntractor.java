/*
 * Declares uploading a meeting status, given as an int, together with a pending meeting id, user
 * id, email, phone, place, role and remarks.
 */
package com.jalrera.travelizepremiumplus.mvp.intractor;

import android.content.Context;

public interface MeetingStatusFragmentIntractor {
    interface OnMeetingStatusUplodeLisner{
        void onMeetingStatusUplodeSuccess(String message);
        void onMeetingStatusUplodeFail(String title, String message, boolean isSessionLost);
    }

    /**
     * The listener sits between userId and email rather than at the end, so positional calls must
     * keep that exact order.
     */
    void reqToUplodeTheMeetingStatusToTheServer(Context context,
                                                int meetingStatus,
                                                String pendingMeetingId,
                                                String userId,
                                                OnMeetingStatusUplodeLisner uplodeLisner,
                                                String email,
                                                String phone, String place, String role, String remarks);
    void onStopMvpIntractor();

}
