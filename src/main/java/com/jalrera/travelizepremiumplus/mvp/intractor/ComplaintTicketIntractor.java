/*
 * Declares fetching a list of issue types and submitting an issue with an employee id, subject,
 * description and priority, each answered through its own listener.
 */
package com.jalrera.travelizepremiumplus.mvp.intractor;

import android.content.Context;

import com.jalrera.travelizepremiumplus.model.IssueTypeDataModel;

import java.util.ArrayList;

public interface ComplaintTicketIntractor {

    interface OnIssueTypePostLisner{
        void OnIssueTypePostSuccess(ArrayList<IssueTypeDataModel> issueTypeList);
        void OnIssueTypePostFail(String title, String message, boolean isSessionLost);
    }

    interface OnIssueApplyLisner{
        /**
         * Success carries a status, a title and an isSuccess flag, so reaching this callback does
         * not settle the outcome by itself and the receiver must read the flag.
         */
        void OnIssueApplySuccess(String status,String title, boolean isSuccess);
        void OnIssueApplyFail(String title, String message, boolean isSessionLost);
    }

    void reqToPostDownlodeIssueTypesFromIntractor(Context context, OnIssueTypePostLisner leaveTypePostLisner);

    void reqToPostIssueApplyFromInteractor(Context context,String empId, String sub, String description, String priority, OnIssueApplyLisner leaveApplyLisner);

    void reqToMVPOnStop();

}
