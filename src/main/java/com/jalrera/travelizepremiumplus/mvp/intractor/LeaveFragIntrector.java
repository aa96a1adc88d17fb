/*
 * Declares loading a list of LeaveDataModel and cancelling a leave by its id, each through its own
 * listener.
 */
package com.jalrera.travelizepremiumplus.mvp.intractor;

import android.content.Context;

import com.jalrera.travelizepremiumplus.model.LeaveDataModel;

import java.util.ArrayList;

public interface LeaveFragIntrector {

    interface LeaveListLoadLisner{
        void OnLeaveListLoadSuccess(ArrayList<LeaveDataModel> leaveDataModelArrayList);
        void OnLeaveListLoadfail(String title, String message, boolean isSessionLost);
    }

    interface LeaveCancelLisner{
        /**
         * Success hands back the leave id as a String, which the receiver can match against the
         * list it loaded earlier.
         */
        void OnLeaveCancelSuccess(String leaveId);
        void OnLeaveCancelFail(String title, String message, boolean isSessionLost);
    }

    void postToDOwnlodeTheLeaveListFromServer( Context context, final LeaveListLoadLisner leaveListLoadLisner);

    /**
     * Parameter order differs from the load request: the leave id and listener come before the
     * Context.
     */
    void postReqToCancelLeaveFromServer(String leaveId, final LeaveCancelLisner leaveCancelLisner,Context context);

    void mvpOnStop();
}
