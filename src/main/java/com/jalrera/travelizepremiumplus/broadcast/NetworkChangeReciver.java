/*
 * Re-broadcasts a network change only when NetworkUtils reports a connection.
 */
package com.jalrera.travelizepremiumplus.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalrera.travelizepremiumplus.utils.NetworkUtils;

public class NetworkChangeReciver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (NetworkUtils.isConnected(context)) {
            // Sent as an implicit broadcast with no extras, so listeners get only the fact of
            // reconnection.
            context.sendBroadcast(new Intent("BROADCAST_ACTION_NAME_OF_NETWORK_CHANGE"));
        }
    }
}
