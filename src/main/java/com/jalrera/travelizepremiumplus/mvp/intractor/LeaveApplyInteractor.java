/*
 * Declares fetching leave types and applying for leave with a leave type, a from date, a to date
 * and a user, each reported through its own listener.
 */
package com.jalrera.travelizepremiumplus.mvp.intractor;

import android.content.Context;

import com.jalrera.travelizepremiumplus.model.LeaveTypeDataModel;

import java.util.ArrayList;

public interface LeaveApplyInteractor {
    interface OnLeaveTypePostLisner{
        void OnLeaveTypePostSuccess(ArrayList<LeaveTypeDataModel> leaveTypeList);
        void OnLeaveTypePostFail(String title, String message, boolean isSessionLost);
    }

    interface OnLeaveApplyLisner{
        /**
         * Success carries a status, a title and an isSuccess flag, so the receiver must check the
         * flag rather than treat this callback alone as acceptance.
         */
        void OnLeaveApplySuccess(String status,String title, boolean isSuccess);
        void OnLeaveApplyFail(String title, String message, boolean isSessionLost);
    }
    void reqToPostDownlodeLeaveTypesFromIntractor(Context context, OnLeaveTypePostLisner leaveTypePostLisner);
    void reqToPostLeaveApplyFromInteractor(Context context,String leaveType,String fromDate,String toDate,String user, OnLeaveApplyLisner leaveApplyLisner);
    void reqToMVPOnStop();
}
