/*
 * Runs as a foreground Android service that, while the user is checked in for today, collects
 * locations from the fused provider and the platform GPS provider. It lets one save through when
 * no save time is stored, and after that at most one every 30 minutes. Each saved location is
 * reverse-geocoded and posted with battery, signal, mock-location, activity and network details;
 * when the device is offline or a post fails, the record goes to OfflineDatabase instead.
 * onStartCommand sets everything up and onDestroy tears it down, and broadcast receivers in
 * between handle geofences, GPS changes, meeting reminders and activity recognition, which starts
 * only after the first accepted post. The templast fields carry the last posted location from the
 * posting step to activityReceiver.
 */
package com.jalrera.travelizepremiumplus.services;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.ActivityRecognitionClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.jalrera.travelizepremiumplus.R;
import com.jalrera.travelizepremiumplus.activities.AlaramShowAct;
import com.jalrera.travelizepremiumplus.basicactivities.NavigationActivity;
import com.jalrera.travelizepremiumplus.database.OfflineDatabase;
import com.jalrera.travelizepremiumplus.model.UserLocDataModel;
import com.jalrera.travelizepremiumplus.phonestate.CustomPhoneStateListener;
import com.jalrera.travelizepremiumplus.retrofitapi.APIService;
import com.jalrera.travelizepremiumplus.retrofitapi.ApiUtils;
import com.jalrera.travelizepremiumplus.utils.CheckLocationAccuricy;
import com.jalrera.travelizepremiumplus.utils.CommonExceptionHandler;
import com.jalrera.travelizepremiumplus.utils.CommonFunc;
import com.jalrera.travelizepremiumplus.utils.NetworkUtils;
import com.jalrera.travelizepremiumplus.utils.PermissionUtils;
import com.jalrera.travelizepremiumplus.utils.PreferenceUtils;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TrackingService extends Service {


    /**
     * Set to the service itself in onStartCommand; every helper that reads it assumes a start
     * command has already arrived.
     */
    private Context context = null;

    /**
     * Holds the latest address lookup so saveLocToServer can skip starting another while this one
     * is still running; it is replaced once that lookup is no longer running.
     */
    private ReverseGeocodingTask reverseGeocodingTask = null;

    /**
     * Recreated on every onStartCommand; receives each record that cannot be posted, whether the
     * device is offline or the server call fails.
     */
    private OfflineDatabase offlineDatabase = null;
    /**
     * Sync account cached after the first successful lookup in performSync; while no matching
     * account exists it stays null and sync requests are skipped.
     */
    private Account account = null;

    /**
     * Set from Location.isFromMockProvider only on the 30-minute save path, not on the very first
     * save, and sent as "Yes" or "No" with the next post.
     */
    private boolean isMockLocEnabled = false;

    /**
     * Cache of the last posted fix. It is reset to "NA" and 0,0 after a stop-driven post, and
     * activityReceiver treats 0,0 as "nothing cached".
     */
    private String templastAddress = "NA";
    private double templastlat = 0, templastLng = 0;

    /**
     * Reference location for CheckLocationAccuricy.isBetterLocation. saveLocToServer sets it from
     * either provider and releaseLocationClients resets it to null.
     */
    private Location locationLastBest = null;

    /**
     * JSON text of the latest request, kept only so failure handlers can attach it to
     * CommonExceptionHandler reports; the requests themselves pass their values as separate
     * arguments.
     */
    private String Data = null;

    /**
     * The fused client is created only from this client's onConnected callback, so fused updates
     * start only after a successful connection.
     */
    private GoogleApiClient googleApiClient = null;
    private LocationRequest locationRequest = null;
    private FusedLocationProviderClient mFusedLocationClient = null;


    /**
     * Returned by createGeofencePendingIntent when non-null; otherwise that method builds a fresh
     * PendingIntent on each call.
     */
    private PendingIntent geoFencePendingIntent;
    private ActivityRecognitionClient mActivityRecognitionClient;
    /**
     * Only the most recent reminder alarm is kept here, so stopAlarmManager can cancel that one;
     * earlier alarms were set with other random request codes.
     */
    private PendingIntent pendingIntentAlaram;


    //flag
    private boolean firstLocRecivedToStartActivityRec = false;

    /**
     * Platform GPS listener, kept so a new start command or onDestroy can remove it before it is
     * replaced or dropped.
     */
    private LocationListener gpsLocationListener = null;
    private CustomPhoneStateListener customPhoneStateListener = null;

    /**
     * Fused-provider callback. A location is saved only if it beats locationLastBest and either no
     * save time is stored or the last save is over 30 minutes (1,800,000 ms) old. For example, a
     * last save at 1,000,000 ms and a current time of 2,900,000 ms give 2,800,000 < 2,900,000, so
     * it saves.
     */
    private LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            List<Location> locationList = locationResult.getLocations();
            // Locations in a batch are checked in order. One saved earlier in the batch becomes
            // locationLastBest and moves the stored time, so the rest of that batch fall under the
            // 30-minute rule and are not saved.
            for (Location location : locationList) {

                boolean isBetterLoc = CheckLocationAccuricy.isBetterLocation(location, locationLastBest);
                if (isBetterLoc) {
                    if (PreferenceUtils.getLocationTimeStampFromSharedPref(context) == 0) {
                        //first case.. save always

                        saveLocToServer(location);

                    } else if (PreferenceUtils.getLocationTimeStampFromSharedPref(context) + 1800000L < CommonFunc.getCurrentSystemTimeStamp()) {
                        //subsquent case.. save > 30 min

                        saveLocToServer(location);

                        // The flag is assigned after saveLocToServer returns, before the lookup's
                        // posting step reads it. isFromMockProvider needs API 18, so older devices
                        // always report false.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            isMockLocEnabled = location.isFromMockProvider();
                        } else {
                            isMockLocEnabled = false;
                        }
                    }
                }


            }
        }
    };


    /**
     * Battery level and temperature text, refreshed by batterylevel at the start of each post;
     * "NA" only until the first post.
     */
    private String tempBatteryStatus = "NA";
    private String tempBatteryTemp = "NA";


    public TrackingService() {
    }

    /**
     * Reset and then filled from isMockLocEnabled in postAddressDataToServerForTracking, right
     * before the record is built.
     */
    public String mockLocationStatus = "";

    /**
     * Started-only service: binding is not supported, and any bind that reaches this method throws
     * UnsupportedOperationException.
     */
    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * Nothing is set up here. Context, the database and all listeners are created in
     * onStartCommand, so every start command re-runs that setup.
     */
    @Override
    public void onCreate() {
    }


    /**
     * Teardown in this order: location sources and the phone listener are removed first, then
     * receivers are unregistered. After that the warning and reminder alarm are cleared, activity
     * updates removed and the foreground notification dropped.
     */
    @Override
    public void onDestroy() {
        releaseLocationClients();

        // The platform listener is removed here separately, because releaseLocationClients only
        // handles the fused client and GoogleApiClient.
        if (gpsLocationListener != null) {
            ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(gpsLocationListener);
            gpsLocationListener = null;
        }

        if (customPhoneStateListener != null) {
            ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(customPhoneStateListener, PhoneStateListener.LISTEN_NONE);
            customPhoneStateListener = null;
        }

        // Only receivers whose flag is set are unregistered, since unregistering one that is not
        // registered throws IllegalArgumentException.
        unRegisterAllBroadcastRecivers();

        closeWarnningNotification();

        // Cancels only the most recent reminder alarm held in pendingIntentAlaram.
        stopAlarmManager();

        // Errors from removing activity updates are printed and do not stop the rest of teardown.
        try {
            removeActivityUpdates();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Passing true also removes the foreground notification posted with id 10.
        stopForeground(true);

        // Cleared so that, after a restart, the first accepted post registers activityReceiver and
        // starts activity recognition again.
        firstLocRecivedToStartActivityRec = false;
    }


    /**
     * Each flag records whether its receiver is registered; the register methods set it and every
     * unregister checks it first.
     */
    private boolean isBroadcastRegistredGeofence = false;
    private boolean isGpsStatusChangeBroadcastRegistred = false;
    private boolean isNotificationBroadcastRegistred = false;
    private boolean isMyProfileBroadcastRegistered = false;
    private boolean isAlaramReciverBroadcastRegistered = false;
    private boolean isActivityRecognizationBroadcastRegistered = false;

    /**
     * Runs on every start, including a sticky restart where intent is null. Setup happens only if
     * the user checked in manually and the check-in matches today's date; otherwise the service
     * stops itself. START_STICKY asks the system to recreate the service after it is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The service is its own context; it must be set before any helper below reads it.
        context = TrackingService.this;

        offlineDatabase = new OfflineDatabase(context);


        if (intent != null) {
            // An ATTENDENCE_ID extra marks the user as checked in before the check-in test below
            // reads that state.
            if (intent.getStringExtra("ATTENDENCE_ID") != null) {
                PreferenceUtils.setUserHasCheckedIn(context, intent.getStringExtra("ATTENDENCE_ID"));
            }
        }

        if (PreferenceUtils.getIsUserCheckedInManually(context, false, null, null, null, null) && PreferenceUtils.isCheckInDataMatchTodayDate(context, null, false, null, null, null, null)) {
            // The signal label is reset and the foreground notification shown before either
            // location source is started further down.
            startSignalChangeReq(TrackingService.this);
            showTheForegroundNotification();
            // Only starts the GoogleApiClient connection; fused updates begin once it reports
            // onConnected.
            connectToGoogleApiClientAndGetTheAddress();
            registerGeofenceBroadCastStuff();
            registerGpsBroadcast();
            registerNotificationBroadcast();
            registerMyProfileBroadcast();
            registerAlaramReciver();

            Log.d("PremiumPlus", "Test");

            LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // Any listener from a previous start command is removed first, so repeated starts
            // leave a single platform GPS listener.
            if (gpsLocationListener != null) {
                lm.removeUpdates(gpsLocationListener);
            }
            // Uses the same time rule as the fused callback but has no better-location check, so
            // any GPS location may be saved when the stored time allows.
            gpsLocationListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    if (PreferenceUtils.getLocationTimeStampFromSharedPref(context) == 0) {
                        //first case.. save always

                        Log.d("PremiumPlus", "First - " + PreferenceUtils.getLocationTimeStampFromSharedPref(context));

                        saveLocToServer(location);

                    } else if (PreferenceUtils.getLocationTimeStampFromSharedPref(context) + 1800000L < CommonFunc.getCurrentSystemTimeStamp()) {
                        //subsquent case.. save > 30 min

                        Log.d("PremiumPlus", "Subsequent - " + PreferenceUtils.getLocationTimeStampFromSharedPref(context));

                        saveLocToServer(location);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            isMockLocEnabled = location.isFromMockProvider();
                        } else {
                            isMockLocEnabled = false;
                        }

                    } else {
                        // Reached when the last save was under 30 minutes ago; the location is
                        // dropped.
                        Log.d("PremiumPlus", "Error");
                    }

                }

                @Override
                public void onStatusChanged(String s, int i, Bundle bundle) {

                }

                // Enabling a provider only clears the warning notification; no status is posted
                // here.
                @Override
                public void onProviderEnabled(String s) {
                    closeWarnningNotification();
                }

                // The warning is chosen by permission: without location permission the user is
                // asked to grant it, otherwise to turn GPS on.
                @Override
                public void onProviderDisabled(String s) {
                    closeWarnningNotification();

                    if (!PermissionUtils.checkLoactionPermission(context)) {
                        CommonFunc.showTheServiceClassErrorNotification("Location permission not granted!", "Please grant LOCATION permission.", "NOTIFICATION_TYPE_GRANT_PERMISSION", context, false, true);
                    } else {
                        CommonFunc.showTheServiceClassErrorNotification("GPS not enabled!", "Please enable your device GPS and keep gps mode accuracy high", "NOTIFICATION_TYPE_ON_GPS", context, false, true);
                    }
                }
            };
            // Asks for GPS updates at least 10 s (10000 ms) apart and after 1 m of movement;
            // without location permission this call throws SecurityException.
            lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000L, 1.0F, gpsLocationListener);

        } else {
            // Not checked in for today, so nothing is registered and the service stops.
            stopSelf();
        }


        return START_STICKY;
    }

    /**
     * Receives results relayed from activity recognition and stores the detected activity label
     * for later posts. A start flag reconnects the fused client if it was released. A stop flag
     * posts the cached last location once more, then releases the location clients.
     */
    public BroadcastReceiver activityReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {

            // A missing extra stores null, which later posts send as the text "null".
            tempDetectedActivity = intent.getStringExtra("ACTIVITY_DETECTION_BROADCAST_DETECTED_USER_ACTIVITY_KEY");

            boolean isStartForLoc = intent.getBooleanExtra("ACTIVITY_DETECTION_BROADCAST_IS_START_LOC_REQ_BOOLEAN_KEY",false);
            if(isStartForLoc){

                // Reconnecting only when the fused client is null avoids restarting a location
                // session that is still active.
                if(mFusedLocationClient == null){
                    connectToGoogleApiClientAndGetTheAddress();
                }
                System.out.println("PremiumPlus----connect--------");
            }else{



                // A zero coordinate pair means nothing is cached.
                if(mFusedLocationClient!=null &&
                        (templastlat != 0 ||
                        templastLng != 0)
                ){
                    // clearAddress true makes the post reset the cache afterwards, so a second
                    // stop event without a new location posts nothing.
                    postAddressDataToServerForTracking(templastlat,templastLng,templastAddress,true);

                }

                System.out.println("PremiumPlus---disconnect---------");
                // Releasing also clears locationLastBest, so the next fused location is compared
                // against null instead of an old location.
                releaseLocationClients();

            }


        }
    };



    /**
     * Adds a 500 m geofence around the LAT/LNG extras when IS_GEO_FENCE_EVENT_FOR_START_GEOFENCE
     * is true, and removes it otherwise; missing coordinates default to 0,0.
     */
    public BroadcastReceiver geofenceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getBooleanExtra("IS_GEO_FENCE_EVENT_FOR_START_GEOFENCE", false)) {

                addGeofence(getGeofencingRequest(new LatLng(intent.getDoubleExtra("LAT", 0), intent.getDoubleExtra("LNG", 0))));
            } else {
                removeGeoFence();
            }
        }
    };


    /**
     * Each GPS-change broadcast triggers a settings check, which then posts the resulting GPS
     * status.
     */
    public BroadcastReceiver gpsStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            checkGpsWhenGpsChangeEventOccured();
        }
    };


    /**
     * Turns a meeting broadcast carrying date, time and message extras into a reminder alarm;
     * registered only while the user is subscribed to reminders.
     */
    public BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println("PremiumPlus----broadcastReceiverNotification------------");
            performAlaramTimeCalculation(context, intent);
        }
    };

    /**
     * Every broadcast must carry a FLAG_ACTION extra, because both checks call equals on it before
     * any null check.
     */
    public BroadcastReceiver myProfileReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getStringExtra("FLAG_ACTION").equals("BROADCAST_FOR_MY_PROFILE_ALARAM_ON_OFF_ACTION")) {
                if (intent.getBooleanExtra("BROADCAST_BOOLEAN_VALUE_FOR_MY_PROFILE_REMINDER_OFF_ON", false)) {

                    // The subscription is saved before registering, because both register methods
                    // read it and do nothing while it is false.
                    PreferenceUtils.changeTheUserReminderSubscription(context, true);

                    registerNotificationBroadcast();

                    registerAlaramReciver();

                } else {
                    PreferenceUtils.changeTheUserReminderSubscription(context, false);

                    // Turning reminders off unregisters both reminder receivers, each only if its
                    // flag is set, then cancels the most recent pending alarm.
                    if (isNotificationBroadcastRegistred) {
                        unregisterReceiver(notificationReceiver);
                        isNotificationBroadcastRegistred = false;
                    }


                    if (isAlaramReciverBroadcastRegistered) {
                        unregisterReceiver(alarmReceiver);
                        isAlaramReciverBroadcastRegistered = false;
                    }

                    stopAlarmManager();
                }
            }

            // The new minute value affects only alarms computed after this point; alarms already
            // scheduled keep their time. A missing int extra stores 0.
            if (intent.getStringExtra("FLAG_ACTION").equals("BROADCAST_FOR_MY_PROFILE_ALARAM_TIME_CHANGE_ACTION")) {
                PreferenceUtils.changeUserMeetReminderValue(context, intent.getIntExtra("BROADCAST_INT_VALUE_SET_REMINDER_IN_SERVICE", 0));
            }
        }
    };


    /**
     * Opens AlaramShowAct with the alarm's message; FLAG_ACTIVITY_NEW_TASK is needed because the
     * start comes from a non-activity context.
     */
    public BroadcastReceiver alarmReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println("PremiumPlus----broadcastReceiverAlaramReciver------------" + intent.getStringExtra("message"));

            Intent intentAlaram = new Intent("android.intent.action.MAIN");
            intentAlaram.putExtra("message", intent.getStringExtra("message"));
            intentAlaram.setClass(context, AlaramShowAct.class);
            intentAlaram.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intentAlaram);

        }
    };


    /**
     * When the app's task is swiped away, a one-shot alarm restarts this service about 1 s (1000
     * ms) later on the elapsed-time clock, without waking the device. On API levels below 23 a
     * sync is also requested with isBelowLollipop true.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Intent restartServiceIntent = new Intent(getApplicationContext(), this.getClass());
        PendingIntent restartServicePendingIntent = PendingIntent.getService(getApplicationContext(), 1, restartServiceIntent, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager alarmService = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmService.set(
                AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + 1000,
                restartServicePendingIntent);

        super.onTaskRemoved(rootIntent);

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            try {
                performSync(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Same target, request code 0 and FLAG_UPDATE_CURRENT on every call, so the PendingIntent
     * passed to removal matches the one used to request updates.
     */
    private PendingIntent getActivityDetectionPendingIntent() {
        {
            Intent intent = new Intent(this, DetectedActivitiesIntentService.class);
            return PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
    }


    /**
     * Does nothing before initilizeActivityRecognization has created the client; the task's
     * outcome is ignored.
     */
    public void removeActivityUpdates() {

        if (mActivityRecognitionClient != null) {
            Task<Void> task = mActivityRecognitionClient.removeActivityUpdates(
                    getActivityDetectionPendingIntent());
            task.addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void result) {
                }
            });
            task.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                }
            });


        }
    }


    /**
     * Requests detection results every 10 s (10000 ms), delivered to
     * DetectedActivitiesIntentService. mActivityRecognitionClient must already be set, which
     * initilizeActivityRecognization does right before calling this.
     */
    public void requestActivityUpdatesButtonHandler() {
        Task<Void> task = mActivityRecognitionClient.requestActivityUpdates(
                10000L,
                getActivityDetectionPendingIntent());
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void result) {
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
            }
        });
    }


    /**
     * Runs once per service lifetime, after the first post the server accepts; the flag in the
     * posting callback prevents repeats.
     */
    private void initilizeActivityRecognization() {
        mActivityRecognitionClient = new ActivityRecognitionClient(context);
        requestActivityUpdatesButtonHandler();
    }


    /**
     * Requests an immediate manual, expedited sync for the app's provider unless one is already
     * running. isBelowLollipop only changes the SYNC_ADAPTER_PURPOSE_KEY value handed to the sync
     * adapter. With no matching account, nothing happens.
     */
    private void performSync(boolean isBelowLollipop) {

        // The account lookup is retried on each call until it succeeds; failures are printed and
        // treated as no account.
        if (account == null) {
            try {
                account = getAccountToSync(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (account != null) {

            // Skipping while a sync is active avoids queuing a second one for the same account and
            // authority.
            if (!ContentResolver.isSyncActive(account, "com.jalrera.travelizepremiumplus.provider")) {

                Bundle settingsBundle;

                if (isBelowLollipop) {
                    settingsBundle = new Bundle();
                    settingsBundle.putBoolean(
                            ContentResolver.SYNC_EXTRAS_MANUAL, true);
                    settingsBundle.putBoolean(
                            ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
                    settingsBundle.putString(
                            "SYNC_ADAPTER_PURPOSE_KEY", "SYNC_ADAPTER_FLAG_FOR_BELOW_LOLOIPO");
                } else {
                    settingsBundle = new Bundle();
                    settingsBundle.putBoolean(
                            ContentResolver.SYNC_EXTRAS_MANUAL, true);
                    settingsBundle.putBoolean(
                            ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
                    settingsBundle.putString(
                            "SYNC_ADAPTER_PURPOSE_KEY", "SYNC_ADAPTER_FLAG_FOR_OFFLINE_DATA_SYNC");
                }

                ContentResolver.requestSync(
                        account, // Sync account
                        "com.jalrera.travelizepremiumplus.provider",
                        settingsBundle);

            }
        }
    }


    /**
     * Returns the first account of the app's account type whose name matches the expected one, or
     * null if none does. As a side effect, each successful lookup turns on automatic sync for the
     * provider.
     */
    public static Account getAccountToSync(Context context) {
        AccountManager accountManager = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
        Account[] accounts = accountManager.getAccountsByType("com.jalrera.travelizepremiumplus");
        for (Account account : accounts) {
            if (account.name.equals("TravelizePremium")) {
                ContentResolver.setSyncAutomatically(account, "com.jalrera.travelizepremiumplus.provider", true);

                return account;
            }
        }

        return null;
    }


    /**
     * Parses the date and time extras in English as dd/MM/yy h:mm:ss a, then subtracts the
     * reminder minutes. For example, a meeting at 2:30:00 PM with a 15-minute reminder gives an
     * alarm at 2:15:00 PM. Missing extras produce text like "null null", which fails to parse, so
     * no alarm is set.
     */
    private void performAlaramTimeCalculation(Context context, Intent intent) {


        String dateStr = intent.getStringExtra("date") + " " + intent.getStringExtra("time");

        SimpleDateFormat curFormater = new SimpleDateFormat("dd/MM/yy h:mm:ss a", Locale.ENGLISH);

        try {


            long dateObj = curFormater.parse(dateStr).getTime();

            // Minutes become milliseconds, e.g. 15 × 60 × 1000 = 900000 ms.
            dateObj = dateObj - PreferenceUtils.getMeetingReminderMin(this.context) * 60 * 1000;

            System.out.println("PremiumPlus----getMeetingReminderMin------------" + PreferenceUtils.getMeetingReminderMin(this.context));


            System.out.println("PremiumPlus----performAlaramTimeCalculation------------" + dateObj);


            setTheAlaram(dateObj, intent.getStringExtra("message"));


        } catch (ParseException e) {
            e.printStackTrace();
        }
    }


    /**
     * A random request code gives each reminder its own PendingIntent, so a new alarm does not
     * replace an earlier one; only the newest is kept for cancelling. RTC_WAKEUP uses wall-clock
     * time and wakes the device.
     */
    private void setTheAlaram(long dateObj, String msg) {


        Intent intent = new Intent("BROADCAST_FROM_ALARAM_ACTION");
        intent.putExtra("message", msg);
        pendingIntentAlaram = PendingIntent.getBroadcast(this.context, CommonFunc.generateRamdomNoForAlaram(), intent, 0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        if (alarmManager != null) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, dateObj, pendingIntentAlaram);
        }

    }

    /**
     * Cancels only the alarm in pendingIntentAlaram, and does nothing before any alarm has been
     * set.
     */
    public void stopAlarmManager() {
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        if (pendingIntentAlaram != null && alarmManager != null) {
            alarmManager.cancel(pendingIntentAlaram);
        }
    }

    /**
     * The channel is created first because the builder posts to that channel id. startForeground
     * with id 10 keeps the service in the foreground, and tapping the notification opens
     * NavigationActivity.
     */
    private void showTheForegroundNotification() {

        CommonFunc.CreateTrackingNotificationChannel(context);

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.app_logo);
        Intent notificationIntent = new Intent(this, NavigationActivity.class);
        // FLAG_CANCEL_CURRENT replaces any earlier tap intent with this one.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "NOTIFICATION_CHANNEL_ID_OF_TRACKING_NOTIFICATION");
        builder.setSmallIcon(R.drawable.app_ticker_icon);
        builder.setContentTitle(getString(R.string.app_name));
        builder.setLargeIcon(bitmap);
        builder.setTicker("Duty started");
        builder.setContentText("You are on Duty");
        builder.setContentIntent(pendingIntent);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        Notification notification = builder.build();
        startForeground(10, notification);

    }


    /**
     * Clears any earlier warning, then asks the settings client whether a default location request
     * can be served. Success posts GPS On. SETTINGS_CHANGE_UNAVAILABLE or RESOLUTION_REQUIRED
     * shows a warning and posts Off. Other status codes do nothing.
     */
    private void checkGpsWhenGpsChangeEventOccured() {

        closeWarnningNotification();

        LocationRequest locationRequest = new LocationRequest();
        LocationSettingsRequest.Builder settingRequestBuilder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        SettingsClient settingsClient = LocationServices.getSettingsClient(context);
        Task<LocationSettingsResponse> locationSettingsResponseTask = settingsClient.checkLocationSettings(settingRequestBuilder.build());
        locationSettingsResponseTask.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
            @Override
            public void onComplete(@NonNull Task<LocationSettingsResponse> task) {
                try {
                    // getResult throws ApiException when the settings check fails, which leads to
                    // the switch below.
                    LocationSettingsResponse response = task.getResult(ApiException.class);

                    // Settings can pass while permission is missing, so permission is checked
                    // separately; GPS is still reported as On.
                    if (!PermissionUtils.checkLoactionPermission(context)) {
                        CommonFunc.showTheServiceClassErrorNotification("Location permission not granted!", "Please grant LOCATION permission.", "NOTIFICATION_TYPE_GRANT_PERMISSION", context, false, true);
                    }

                    postToUpdateTheGPSStatusToTheServer(true);


                } catch (ApiException e) {

                    switch (e.getStatusCode()) {

                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:

                            CommonFunc.showTheServiceClassErrorNotification("GPS not working!", "GPS is not working properly in your device.. please refresh your mobile", "NOTIFICATION_TYPE_ON_GPS", context, false, true);
                            postToUpdateTheGPSStatusToTheServer(false);
                            break;


                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:

                            try {
                                CommonFunc.showTheServiceClassErrorNotification("GPS not enabled!", "Please enable your device GPS and keep gps mode accuracy high", "NOTIFICATION_TYPE_ON_GPS", context, false, true);
                                postToUpdateTheGPSStatusToTheServer(false);
                            } catch (ClassCastException ex) {
                                CommonFunc.showTheServiceClassErrorNotification("GPS not working!", "Please enable your device GPS and keep gps mode accuracy high. Error code 88.", "NOTIFICATION_TYPE_ON_GPS", context, false, true);
                                postToUpdateTheGPSStatusToTheServer(false);
                            }
                            break;
                    }


                }
            }
        });

    }


    /**
     * Request code and target are fixed, so with FLAG_UPDATE_CURRENT each call yields a
     * PendingIntent that matches fences added earlier.
     */
    private PendingIntent createGeofencePendingIntent() {
        if (geoFencePendingIntent != null) {
            return geoFencePendingIntent;
        }
        Intent intent = new Intent(this, GeofenceTrasitionService.class);
        return PendingIntent.getService
                (this, GEOFENCE_REQ_CODE, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
    }


    /**
     * With an existing client, every fence registered through the PendingIntent is removed first,
     * and the new one is added only if removal succeeds; on failure a toast shows the error and no
     * fence is added. Without a client, the fence is added directly.
     */
    private void addGeofence(GeofencingRequest request) {
        if (geofencingClient != null) {

            geofencingClient.removeGeofences(createGeofencePendingIntent()).addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    createGeoFence(request);
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Toast.makeText(context, "" + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                }
            });

        } else {
            createGeoFence(request);
        }
    }


    /**
     * Removes by the fixed request id GEOFENCE_ID, the only id toGeoFenceCoordinates uses; with no
     * client yet, nothing is removed.
     */
    private void removeGeoFence() {
        ArrayList<String> geofenceIds = new ArrayList<>();
        geofenceIds.add("GEOFENCE_ID");

        if (geofencingClient != null) {
            geofencingClient.removeGeofences(geofenceIds).addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Toast.makeText(context, "" + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }


    /**
     * Reports GPS On or Off for the stored user id. Every non-success path is sent to
     * CommonExceptionHandler, and a network-level failure shows no toast.
     */
    private void postToUpdateTheGPSStatusToTheServer(boolean isGpsOn) {

        String url = "https://accounts.tracker.example/api/user/PostUpdateGPSStatus/";

        APIService apiService = ApiUtils.getAPIService(url);

        String gpsStatus = "On";
        if (!isGpsOn) {
            gpsStatus = "Off";
        }


        // Data mirrors the request only for exception reports; the call below sends the same two
        // values directly.
        Data = String.format("{\"UserId\":\"%s\",\"GPS\":\"%s\"}", PreferenceUtils.getUserIdFromThePreference(context), gpsStatus);

        apiService.postToUpdateTheGPSChangeStatus(PreferenceUtils.getUserIdFromThePreference(context), gpsStatus).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // Toast codes separate failure stages. 60 means an HTTP error or an empty body,
                // 61 means an unreadable or non-JSON body, and 62 means Success was not 1.
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        int success = jsonObject.getInt("Success");
                        if (success != 1) {
                            Toast.makeText(context, context.getString(R.string.justErrorCode) + " 62", Toast.LENGTH_SHORT).show();
                            new CommonExceptionHandler(context, PreferenceUtils.getUserIdFromThePreference(context), "PostUpdateGPSStatus/", jsonObject.getString("Msg"), Data).saveExceptionToServer();

                        }
                    } catch (JSONException | IOException e) {
                        Toast.makeText(context, context.getString(R.string.justErrorCode) + " 61", Toast.LENGTH_SHORT).show();
                        new CommonExceptionHandler(context, PreferenceUtils.getUserIdFromThePreference(context), "PostUpdateGPSStatus/", e.getMessage(), Data).saveExceptionToServer();

                    }
                } else {
                    Toast.makeText(context, context.getString(R.string.justErrorCode) + " 60", Toast.LENGTH_SHORT).show();
                    new CommonExceptionHandler(context, PreferenceUtils.getUserIdFromThePreference(context), "PostUpdateGPSStatus/", "Response is unsuccessfull", Data).saveExceptionToServer();

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                new CommonExceptionHandler(context, PreferenceUtils.getUserIdFromThePreference(context), "PostUpdateGPSStatus/", t.getMessage(), Data).saveExceptionToServer();

            }
        });


    }

    /**
     * Cancels notification id 101. It is called before new GPS checks and on provider changes, so
     * an earlier notification with that id does not linger; errors are only printed.
     */
    private void closeWarnningNotification() {
        try {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(101);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * INITIAL_TRIGGER_ENTER makes the fence report an enter event at once if the device is already
     * inside it when it is added.
     */
    private GeofencingRequest getGeofencingRequest(LatLng latLng) {

        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();

        builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER);

        builder.addGeofences(toGeoFenceCoordinates(latLng));

        return builder.build();
    }

    /**
     * Builds one circular fence of 500 m radius that never expires and reports both entering and
     * leaving.
     */
    private ArrayList<Geofence> toGeoFenceCoordinates(LatLng latLng) {

        ArrayList<Geofence> list;
        list = new ArrayList<Geofence>();
        list.add(new Geofence.Builder()
                .setRequestId("GEOFENCE_ID")
                .setCircularRegion(latLng.latitude, latLng.longitude, 500)
                .setExpirationDuration(Geofence.NEVER_EXPIRE)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT)
                .build());

        return list;

    }

    /**
     * Created by createGeoFence; once it is set, addGeofence removes existing fences before adding
     * a new one.
     */
    private GeofencingClient geofencingClient = null;
    private final int GEOFENCE_REQ_CODE = 0;

    /**
     * A new GeofencingClient is built on every add and replaces the field.
     */
    private void createGeoFence(GeofencingRequest request) {
        geofencingClient = new GeofencingClient(context);
        geofencingClient.addGeofences(request, createGeofencePendingIntent()).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Toast.makeText(context, "" + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Latest activity label from activityReceiver, sent with every post; "Still" until the first
     * detection arrives.
     */
    private String tempDetectedActivity = "Still";



    /**
     * Drops any connected or connecting client, then builds and connects a new one. onConnected
     * starts fused updates through setRequestTime. A failed connection shows a warning, nulls the
     * client and leaves the fused client unset.
     */
    private void connectGoogleApiClient() {

        if (googleApiClient != null && (googleApiClient.isConnected() || googleApiClient.isConnecting())) {
            googleApiClient.disconnect();
        }
        googleApiClient = new GoogleApiClient.Builder(TrackingService.this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(@Nullable Bundle bundle) {
                        setRequestTime();
                    }

                    @Override
                    public void onConnectionSuspended(int i) {

                    }
                })
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

                        CommonFunc.showTheServiceClassErrorNotification("Google api client not updated!", "Please update Google Api Client.", "NOTIFICATION_TYPE_NOTHING", context, true, false);

                        googleApiClient = null;
                    }
                }).build();


        googleApiClient.connect();

    }


    /**
     * Reverse-geocodes one coordinate off the main thread, then posts it with the address found.
     * doInBackground copies the coordinate into fields so onPostExecute, which receives only the
     * address, can post it.
     */
    public class ReverseGeocodingTask extends AsyncTask<LatLng, Void, String> {
        public double latitude;
        public double longitude;

        private ReverseGeocodingTask() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(LatLng... params) {
            Geocoder geocoder = new Geocoder(context);
            double latitude = params[0].latitude;
            double longitude = params[0].longitude;

            this.latitude = params[0].latitude;
            this.longitude = params[0].longitude;

            List<Address> addresses = null;
            String addressText = "NA";

            try {
                // Asks for at most one result; an IOException leaves the address as "NA".
                addresses = geocoder.getFromLocation(latitude, longitude, 1);
            } catch (IOException e) {
                // no address available, "NA" is returned
            }

            // An empty result list also leaves the address as "NA".
            if (addresses != null && addresses.size() != 0) {
                Address address = addresses.get(0);
                ArrayList<String> addressFragments = new ArrayList<String>();

                // Joins every address line with the platform line separator.
                // getMaxAddressLineIndex returns -1 when there are no lines, so the loop is
                // skipped and the address becomes an empty string, not "NA".
                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                    addressFragments.add(address.getAddressLine(i));
                }
                addressText = TextUtils.join(System.getProperty("line.separator"), addressFragments);
            }

            return addressText;
        }

        @Override
        public void onPostExecute(String addressText) {
            String fullAddress = addressText;
            // clearAddress false, so this location becomes the cached last location for
            // activityReceiver.
            postAddressDataToServerForTracking(latitude, longitude, fullAddress, false);
        }
    }

    /**
     * Only connects. Address lookups start later, when fused locations arrive and pass the save
     * rule.
     */
    private void connectToGoogleApiClientAndGetTheAddress() {
        connectGoogleApiClient();


    }

    /**
     * Posts one location for a checked-in user. Offline, it is stored in OfflineDatabase and a
     * sync is requested. Online, it is sent to the server, and a rejection, unreadable reply, HTTP
     * error or network failure stores it offline too. For a user not checked in, it goes to a
     * temporary preference cache and the service stops.
     */
    private void postAddressDataToServerForTracking(double latitude, double longitude, String address, boolean clearAddress) {

        System.out.println("PremiumPlus------------------postAddressDataToServerForTracking--------------");

        // Refreshes tempBatteryStatus and tempBatteryTemp before they are copied into the record.
        batterylevel(context);
        mockLocationStatus = "";

        mockLocationStatus = isMockLocEnabled ? "Yes" : "No";

        if (PreferenceUtils.getIsUserCheckedInManually(context, false, null, null, null, null)) {

            final double lat = latitude;
            final double lng = longitude;

            // Offline records keep full double precision for the coordinates and carry a timestamp
            // taken now.
            if (!NetworkUtils.isConnected(context)) {
                System.out.println("PremiumPlus-------Track offline - 1 ---------");
                offlineDatabase.addUserLocToDbWhenUserisOffline(new UserLocDataModel(PreferenceUtils.getUserIdFromThePreference(context),
                        String.valueOf(lng),
                        String.valueOf(lat),
                        tempBatteryStatus,
                        PreferenceUtils.getlatestSignalStatus(context),
                        address,
                        "NA",
                        "NA",
                        "NA",
                        mockLocationStatus,
                        tempDetectedActivity,
                        tempBatteryTemp,
                        NetworkUtils.getNetworkConnectionType(context),
                        String.valueOf(new GregorianCalendar().getTimeInMillis())));

                try {
                    // Errors from the sync request are only printed; the record is already stored.
                    performSync(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                System.out.println("PremiumPlus-------Track offline - 2 ---------");
            } else {

                String url = "https://accounts.tracker.example/api/user/PostUserGetCordinates/";

                APIService apiService = ApiUtils.getAPIService(url + "");

                // Six decimals with US symbols always gives a dot as separator, e.g. 77.5945666
                // becomes "77.594567".
                DecimalFormat df = new DecimalFormat("#0.000000", DecimalFormatSymbols.getInstance(Locale.US));

                // Data lists the same values as the call below, longitude before latitude, for
                // exception reports.
                Data = String.format("{\"UserId\":\"%s\",\"Longitude\":\"%s\",\"Latitude\":\"%s\",\"BatteryStrength\":\"%s\",\"MobileNetwork\":\"%s\",\"Location\":\"%s\",\"MeetingID\":\"%s\",\"StartPoint\":\"%s\",\"EndPoint\":\"%s\",\"MockLocation\":\"%s\",\"UserActivity\":\"%s\",\"BatteryTemp\":\"%s\",\"NetworkType\":\"%s\"}",
                        PreferenceUtils.getUserIdFromThePreference(context),
                        df.format(lng),
                        df.format(lat),
                        tempBatteryStatus,
                        PreferenceUtils.getlatestSignalStatus(context),
                        address,
                        "NA",
                        "NA",
                        "NA",
                        mockLocationStatus,
                        tempDetectedActivity,
                        tempBatteryTemp,
                        NetworkUtils.getNetworkConnectionType(context));


                // The request also passes longitude before latitude, matching the order in Data
                // and in UserLocDataModel.
                apiService.postUserCoordinatesToServerInService(PreferenceUtils.getUserIdFromThePreference(context), df.format(lng), df.format(lat), tempBatteryStatus, PreferenceUtils.getlatestSignalStatus(context), address, "NA", "NA", "NA", mockLocationStatus, tempDetectedActivity, tempBatteryTemp, NetworkUtils.getNetworkConnectionType(context)).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.body().string());
                                int success = jsonObject.getInt("Success");
                                // Only Success equal to 1 counts as accepted; anything else is
                                // stored offline and reported.
                                if (success == 1) {
                                    System.out.println("PremiumPlus-------Track success---------");

                                    // The first accepted post starts activity recognition once;
                                    // the flag is cleared only in onDestroy.
                                    if (!firstLocRecivedToStartActivityRec) {
                                        registerActivityBroadcastReciver();
                                        initilizeActivityRecognization();
                                        firstLocRecivedToStartActivityRec = true;
                                    }

                                } else {
                                    Toast.makeText(context, "" + jsonObject.getString("Msg"), Toast.LENGTH_SHORT).show();

                                    // Rejected locations are stored offline; no sync is requested
                                    // on this path.
                                    offlineDatabase.addUserLocToDbWhenUserisOffline(new UserLocDataModel(PreferenceUtils.getUserIdFromThePreference(context),
                                            String.valueOf(lng),
                                            String.valueOf(lat),
                                            tempBatteryStatus,
                                            PreferenceUtils.getlatestSignalStatus(context),
                                            address,
                                            "NA",
                                            "NA",
                                            "NA",
                                            mockLocationStatus,
                                            tempDetectedActivity,
                                            tempBatteryTemp,
                                            NetworkUtils.getNetworkConnectionType(context),
                                            String.valueOf(new GregorianCalendar().getTimeInMillis())));

                                    new CommonExceptionHandler(context, PreferenceUtils.getUserIdFromThePreference(context), "PostUserGetCordinates/", jsonObject.getString("Msg"), Data).saveExceptionToServer();


                                }

                            } catch (JSONException | IOException e) {

                                // Reached when the body cannot be read or parsed, or has no
                                // Success field, which makes getInt throw JSONException.
                                Toast.makeText(context, "Tracker error code 37", Toast.LENGTH_SHORT).show();

                                offlineDatabase.addUserLocToDbWhenUserisOffline(new UserLocDataModel(PreferenceUtils.getUserIdFromThePreference(context),
                                        String.valueOf(lng),
                                        String.valueOf(lat),
                                        tempBatteryStatus,
                                        PreferenceUtils.getlatestSignalStatus(context),
                                        address,
                                        "NA",
                                        "NA",
                                        "NA",
                                        mockLocationStatus,
                                        tempDetectedActivity,
                                        tempBatteryTemp,
                                        NetworkUtils.getNetworkConnectionType(context),
                                        String.valueOf(new GregorianCalendar().getTimeInMillis())));

                                new CommonExceptionHandler(context, PreferenceUtils.getUserIdFromThePreference(context), "PostUserGetCordinates/", e.getMessage(), Data).saveExceptionToServer();

                            }
                        } else {
                            // Reached on an HTTP error status or an empty body.
                            Toast.makeText(context, "Tracker error code 36", Toast.LENGTH_SHORT).show();

                            offlineDatabase.addUserLocToDbWhenUserisOffline(new UserLocDataModel(PreferenceUtils.getUserIdFromThePreference(context),
                                    String.valueOf(lng),
                                    String.valueOf(lat),
                                    tempBatteryStatus,
                                    PreferenceUtils.getlatestSignalStatus(context),
                                    address,
                                    "NA",
                                    "NA",
                                    "NA",
                                    mockLocationStatus,
                                    tempDetectedActivity,
                                    tempBatteryTemp,
                                    NetworkUtils.getNetworkConnectionType(context),
                                    String.valueOf(new GregorianCalendar().getTimeInMillis())));

                            new CommonExceptionHandler(context, PreferenceUtils.getUserIdFromThePreference(context), "PostUserGetCordinates/", "Response is unsucessfull", Data).saveExceptionToServer();

                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Network-level failure: the location is stored offline and the error
                        // reported.
                        offlineDatabase.addUserLocToDbWhenUserisOffline(new UserLocDataModel(PreferenceUtils.getUserIdFromThePreference(context),
                                String.valueOf(lng),
                                String.valueOf(lat),
                                tempBatteryStatus,
                                PreferenceUtils.getlatestSignalStatus(context),
                                address,
                                "NA",
                                "NA",
                                "NA",
                                mockLocationStatus,
                                tempDetectedActivity,
                                tempBatteryTemp,
                                NetworkUtils.getNetworkConnectionType(context),
                                String.valueOf(new GregorianCalendar().getTimeInMillis())));

                        new CommonExceptionHandler(context, PreferenceUtils.getUserIdFromThePreference(context), "PostUserGetCordinates/", t.getMessage(), Data).saveExceptionToServer();

                    }
                });
            }


        } else {
            System.out.println("PremiumPlus------------------StopSelf--2--------------");
            PreferenceUtils.addTempLocCachePreference(context, PreferenceUtils.getUserIdFromThePreference(context), String.valueOf(longitude), String.valueOf(latitude), tempBatteryStatus, PreferenceUtils.getlatestSignalStatus(context), address, "NA", "NA", "NA", mockLocationStatus, tempDetectedActivity, tempBatteryTemp, NetworkUtils.getNetworkConnectionType(context));
        }


        // Re-reads the check-in state, so the service stops even if the user was checked in at
        // start but no longer is when a location is posted.
        if (!PreferenceUtils.getIsUserCheckedInManually(context, false, null, null, null, null)) {
            System.out.println("PremiumPlus------------------StopSelf----------------");
            stopSelf();
        }

        // Runs after the post is enqueued, not after its reply, so the cache holds this location
        // whether or not the server accepts it.
        if (!clearAddress) {
            this.templastAddress = address;
            this.templastlat = latitude;
            this.templastLng = longitude;
        } else {
            this.templastAddress = "NA";
            this.templastlat = 0;
            this.templastLng = 0;
        }


    }


    /**
     * Stores the save time, starts a reverse-geocode lookup whose completion posts the location,
     * and makes this location the better-location reference. The time is stored first, so the
     * 30-minute window restarts even when the lookup is skipped because one is already running.
     */
    private void saveLocToServer(Location location) {
        PreferenceUtils.addLocationTimeStampToSharedPref(context, CommonFunc.getCurrentSystemTimeStamp());

        // start a new address lookup unless one is still running
        if (reverseGeocodingTask == null || reverseGeocodingTask.getStatus() != AsyncTask.Status.RUNNING) {
            reverseGeocodingTask = new ReverseGeocodingTask();
            reverseGeocodingTask.execute(new LatLng(location.getLatitude(), location.getLongitude()));
        }

        PreferenceUtils.addLocationTimeStampToSharedPref(context, CommonFunc.getCurrentSystemTimeStamp());
        // Locations from both providers update this reference, so the fused better-location check
        // also compares against GPS locations.
        locationLastBest = location;
    }


    /**
     * RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app; this is called once, from
     * the first accepted post.
     */
    private void registerActivityBroadcastReciver() {
        ContextCompat.registerReceiver(this, activityReceiver, new IntentFilter("ACTIVITY_DETECTION_BROADCAST_RECIVER_ACTION_NAME"), ContextCompat.RECEIVER_NOT_EXPORTED);
        isActivityRecognizationBroadcastRegistered = true;
    }

    /**
     * Registers only while the user is subscribed to reminders; the flag records whether
     * registration happened.
     */
    private void registerAlaramReciver() {
        if (PreferenceUtils.isUserSubScribedToReminder(this)) {
            ContextCompat.registerReceiver(this, alarmReceiver, new IntentFilter("BROADCAST_FROM_ALARAM_ACTION"), ContextCompat.RECEIVER_NOT_EXPORTED);
            isAlaramReciverBroadcastRegistered = true;
        }
    }

    /**
     * Unlike the two reminder receivers, the geofence, GPS and profile receivers register on every
     * setup without a preference check.
     */
    private void registerGeofenceBroadCastStuff() {
        ContextCompat.registerReceiver(this, geofenceReceiver, new IntentFilter("GEO_FENCE_BROADCAST_ACTION"), ContextCompat.RECEIVER_NOT_EXPORTED);
        isBroadcastRegistredGeofence = true;
    }

    private void registerGpsBroadcast() {
        ContextCompat.registerReceiver(this, gpsStatusReceiver, new IntentFilter("GPS_BROADCAST_PASSING_TO_SERVICE_CLASS_ACTION_NAME"), ContextCompat.RECEIVER_NOT_EXPORTED);
        isGpsStatusChangeBroadcastRegistred = true;
    }

    private void registerMyProfileBroadcast() {
        ContextCompat.registerReceiver(this, myProfileReceiver, new IntentFilter("BROADCAST_FROM_MY_PROFILE"), ContextCompat.RECEIVER_NOT_EXPORTED);
        isMyProfileBroadcastRegistered = true;
    }

    private void registerNotificationBroadcast() {
        if (PreferenceUtils.isUserSubScribedToReminder(this)) {
            ContextCompat.registerReceiver(this, notificationReceiver, new IntentFilter("BROADCAST_FROM_NOTIFICATION_TO_TRACK_SERVICE"), ContextCompat.RECEIVER_NOT_EXPORTED);
            isNotificationBroadcastRegistred = true;
        }
    }

    /**
     * Covers all six receivers, including activityReceiver, which is registered from the posting
     * callback rather than onStartCommand.
     */
    private void unRegisterAllBroadcastRecivers() {
        if (isBroadcastRegistredGeofence) {
            unregisterReceiver(geofenceReceiver);
            isBroadcastRegistredGeofence = false;
        }
        if (isGpsStatusChangeBroadcastRegistred) {
            unregisterReceiver(gpsStatusReceiver);
            isGpsStatusChangeBroadcastRegistred = false;
        }
        if (isNotificationBroadcastRegistred) {
            unregisterReceiver(notificationReceiver);
            isNotificationBroadcastRegistred = false;
        }
        if (isMyProfileBroadcastRegistered) {
            unregisterReceiver(myProfileReceiver);
            isMyProfileBroadcastRegistered = false;
        }
        if (isAlaramReciverBroadcastRegistered) {
            unregisterReceiver(alarmReceiver);
            isAlaramReciverBroadcastRegistered = false;
        }
        if (isActivityRecognizationBroadcastRegistered) {
            unregisterReceiver(activityReceiver);
            isActivityRecognizationBroadcastRegistered = false;
        }
    }


    /**
     * Asks for high-accuracy fused updates every 10 s, no faster than 10 s, and only after 1 m of
     * movement; called from onConnected.
     */
    private void setRequestTime() {
        locationRequest = new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        locationRequest.setInterval(10000L);
        locationRequest.setFastestInterval(10000L);
        locationRequest.setSmallestDisplacement(1.0F);

        startLocationReq();
    }

    /**
     * Each call makes a new fused client; with a null Looper, callbacks arrive on the calling
     * thread's looper.
     */
    private void startLocationReq() {
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
        mFusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null /* Looper */);
    }

    /**
     * Stops fused updates and disconnects GoogleApiClient, nulling both so activityReceiver can
     * see they are released. The platform GPS listener is not touched.
     */
    public void releaseLocationClients() {
        if (mFusedLocationClient != null) {
            mFusedLocationClient.removeLocationUpdates(locationCallback);
            mFusedLocationClient = null;
        }

        if (googleApiClient != null) {
            if (googleApiClient.isConnected() || googleApiClient.isConnecting()) {
                googleApiClient.disconnect();
            }
            googleApiClient = null;
        }

        // Clearing the reference means the next location is not compared with one from before the
        // release.
        locationLastBest = null;
    }


    /**
     * Replaces any previous signal listener with a new CustomPhoneStateListener that listens for
     * signal strength changes.
     */
    private void startSignalChangeReq(Context context) {

        // The label PreferenceUtils.getlatestSignalStatus reads is "NA" until CustomPhoneStateListener
        // reports a strength, so a reading from a previous run is not sent.
        PreferenceUtils.addlatestSignalStatusToPref(context, "NA");

        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (customPhoneStateListener != null) {
            telephonyManager.listen(customPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        customPhoneStateListener = new CustomPhoneStateListener(context);
        telephonyManager.listen(customPhoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);

    }


    /**
     * Reads the sticky ACTION_BATTERY_CHANGED intent; passing a null receiver returns it without
     * subscribing. Level is rawlevel / scale × 100, e.g. 45 / 100 gives "45%". Temperature arrives
     * in tenths of a degree Celsius and is truncated, e.g. 312 gives "31".
     */
    public void batterylevel(Context context) {
        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int rawlevel = intent.getIntExtra("level", -1);
        int scale = intent.getIntExtra("scale", -1);
        // If both extras are missing, -1 / -1 gives 1.0 and so "100%".
        int level = (int) ((float) rawlevel / scale * 100.0F);


        tempBatteryStatus = level == 0 ? "0%" : level + "%";

        int temp = intent.getIntExtra("temperature", 0);

        tempBatteryTemp = String.valueOf(temp / 10);

    }


}
