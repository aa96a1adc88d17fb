package com.jalrera.travelizepremiumplus.services;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Receives the back office's push messages. A message whose data has a date and a time is a
 * meeting reminder, handed on to TrackingService; any other asks for the phone's recent location.
 */
public class PushNotificationService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        if (data.containsKey("date") && data.containsKey("time")) {
            Intent intent = new Intent("BROADCAST_FROM_NOTIFICATION_TO_TRACK_SERVICE");
            intent.putExtra("date", data.get("date"));
            intent.putExtra("time", data.get("time"));
            intent.putExtra("message", data.get("message"));
            sendBroadcast(intent);
        } else {
            // A push arrives while the app is in the background; the service goes to the
            // foreground at once.
            ContextCompat.startForegroundService(this, new Intent(this, MockLocTrackService.class));
        }
    }
}
