/*
 * Hands every broadcast it receives to CommonFunc.startService, without looking at the intent's
 * action or extras.
 */
package com.jalrera.travelizepremiumplus.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalrera.travelizepremiumplus.utils.CommonFunc;

// Starts the app's service when the alarm fires
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        CommonFunc.startService(context);
    }
}
