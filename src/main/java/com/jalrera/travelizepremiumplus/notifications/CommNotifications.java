/*
 * Posts a high-priority status-bar notification that opens SplashScreen when tapped, and cancels a
 * notification. notifyy is the entry point: it makes sure the notification channel exists, stores
 * the caller's id in the static notificationNo, builds the notification on that channel and hands
 * it to notify. notify posts it under the fixed tag and whatever id notificationNo holds at that
 * moment, so it depends on notifyy having set the id just before.
 */
package com.jalrera.travelizepremiumplus.notifications;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.jalrera.travelizepremiumplus.R;
import com.jalrera.travelizepremiumplus.SplashScreen;
import com.jalrera.travelizepremiumplus.utils.PreferenceUtils;

public class CommNotifications {

    private static final String NOTIFICATION_TAG =  "NormalNotification";

    /**
     * The channel id is used both to create the channel and in NotificationCompat.Builder; on
     * Android 8 and above the two must match, or the notification is posted to a channel that does
     * not exist and is not shown.
     */
    private static String COMM_NOTIFI_ID = "COMM_NOTIFI_ID";
    private static String COMM_NOTIFI_NAME = "COMM_NOTIFI_NAME";


    /**
     * Shared by every call: notifyy writes it and notify reads it right after.
     */
    private static int notificationNo;

    /**
     * Runs on every notifyy call. On Android 8 and above, creating a channel whose id already
     * exists does not reset settings the user has changed, so later edits to the lights or
     * vibration here only take effect on a fresh channel. Below Android 8 nothing happens here.
     */
    private static void CreateNotificationChannel(Context context) {
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        //  Creating notification channels on Android 8 and above

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel colorChannel;
            colorChannel = new NotificationChannel(COMM_NOTIFI_ID, COMM_NOTIFI_NAME, NotificationManager.IMPORTANCE_HIGH);
            colorChannel.enableLights(true);
            colorChannel.setLightColor(Color.RED);
            colorChannel.enableVibration(true);
            // Alternating off and on durations in milliseconds, starting with a 100 ms wait before
            // the first vibration.
            colorChannel.setVibrationPattern(
                    new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            mNotificationManager.createNotificationChannel(colorChannel);
        }
    }

    /**
     * Cancels the notification posted under this tag with id 0.
     */
    @TargetApi(Build.VERSION_CODES.ECLAIR)
    public static void cancel(Context context) {
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(NOTIFICATION_TAG, 0);
    }

    /**
     * Post a notification to be shown in the status bar. If a notification with
     * the same tag and id has already been posted by your application and has
     * not yet been canceled, it will be replaced by the updated information.
     */
    @TargetApi(Build.VERSION_CODES.ECLAIR)
    private static void notify(Context context, Notification notification) {
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A second post with the same tag and notificationNo replaces the earlier notification
        // rather than adding one.
        mNotificationManager.notify(NOTIFICATION_TAG, notificationNo, notification);
    }

    /**
     * i becomes the notification id, so calling again with the same i updates that notification.
     * newsAlert is only used as ticker text.
     */
    public static void notifyy(Context context, String newsAlert, int i, String messageContent, String alertTitle) {

        CreateNotificationChannel(context);
        notificationNo=i;

        Bitmap s = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_logo);
        Intent intent;
        if(PreferenceUtils.checkUserisLogedin(context)){
            intent = new Intent(context, SplashScreen.class);
        }else {
            intent = new Intent(context, SplashScreen.class);
        }



        // Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
        // PendingIntent, which each call updates in place.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // On devices below Android 8 there are no channels, so DEFAULT_ALL and the high priority
        // set here decide the sound, vibration and heads-up behaviour.
        final Notification notification = new NotificationCompat.Builder(context, COMM_NOTIFI_ID)
                .setDefaults(Notification.DEFAULT_ALL)
                .setSmallIcon(R.drawable.app_ticker_icon)
                .setContentTitle(alertTitle)
                .setContentText(messageContent)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setLargeIcon(s)
                .setTicker(newsAlert)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setAutoCancel(true)
                .build();

        notify(context, notification);
    }
}
