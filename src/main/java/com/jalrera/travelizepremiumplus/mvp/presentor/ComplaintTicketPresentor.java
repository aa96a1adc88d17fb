/*
 * Declares loading issue types, posting an issue with a type id, subject, description and customer
 * description, and stopping pending work. Both requests take the activity and parent view.
 */
package com.jalrera.travelizepremiumplus.mvp.presentor;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public interface ComplaintTicketPresentor {
    void reqToApplyIssueOnStop();

    void reqToPostIssueDataFromPresentor(Context context, String leaveTypeId, String issueSubject, String issueDesc, String customerDesc, AppCompatActivity activity, View parentLayout);

    void reqToPostIssueType(Context context, AppCompatActivity activity, View parentLayout);
}
