package com.jalrera.travelizepremiumplus.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Passes the system's location-providers change (GPS turned off or on) to TrackingService
public class GpsChangeReciver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        context.sendBroadcast(new Intent("GPS_BROADCAST_PASSING_TO_SERVICE_CLASS_ACTION_NAME"));
    }
}
