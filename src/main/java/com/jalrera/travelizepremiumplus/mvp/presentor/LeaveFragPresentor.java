/*
 * Declares loading the leave list, cancelling a leave by id, and stopping pending work for a
 * fragment's view.
 */
package com.jalrera.travelizepremiumplus.mvp.presentor;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public interface LeaveFragPresentor {
    void reqToMVPOnStop();

    void reqToCancelTheLeave(String leaveId, Context context, AppCompatActivity activity, View fragmentView);

    void reqToLodeTheLeaveList(Context context, AppCompatActivity activity, View fragmentView);

}
