package com.jalrera.travelizepremiumplus.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ScrollView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.snackbar.Snackbar;
import com.jalrera.travelizepremiumplus.R;
import com.jalrera.travelizepremiumplus.SplashScreen;
import com.jalrera.travelizepremiumplus.basicactivities.NavigationActivity;
import com.jalrera.travelizepremiumplus.database.OfflineDatabase;
import com.jalrera.travelizepremiumplus.notifications.CommNotifications;
import com.jalrera.travelizepremiumplus.retrofitapi.ServerOrigin;
import com.jalrera.travelizepremiumplus.services.TaskWorker;
import com.jalrera.travelizepremiumplus.services.TrackingService;
import com.jalrera.travelizepremiumplus.services.apipostservices.BUsinessSaveService;
import com.jalrera.travelizepremiumplus.services.apipostservices.DirectVisitSaveService;
import com.jalrera.travelizepremiumplus.services.apipostservices.MeetingStatusPostService;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Shared helpers. Dates are "dd/MM/yyyy" (the form the date pickers write), times "hh:mm a".
 */
public class CommonFunc {

    private static final String DATE_FORMAT = "dd/MM/yyyy";
    private static final String TIME_FORMAT = "hh:mm a";
    private static final String ACCOUNT_NAME = "TravelizePremium";
    private static final String ACCOUNT_TYPE = "com.jalrera.travelizepremiumplus";
    private static final String AUTHORITY = "com.jalrera.travelizepremiumplus.provider";
    private static final String TRACKING_CHANNEL_ID = "NOTIFICATION_CHANNEL_ID_OF_TRACKING_NOTIFICATION";
    // The warning notification; TrackingService and CheckInOutNotifi cancel this id.
    public static final int SERVICE_ERROR_NOTIFICATION_ID = 101;
    // ITU calling codes, "code:ISO,ISO;..."
    private static final String CALLING_CODES = "1:US,CA,AG,AI,AS,BB,BM,BS,DM,DO,GD,GU,JM,KN,KY,LC,MP,MS,PR,SX,TC,TT,VC,VG,VI;"
            + "7:RU,KZ;20:EG;27:ZA;30:GR;31:NL;32:BE;33:FR;34:ES;36:HU;39:IT,VA;40:RO;41:CH;43:AT;44:GB,GG,IM,JE;45:DK;"
            + "46:SE;47:NO,SJ;48:PL;49:DE;51:PE;52:MX;53:CU;54:AR;55:BR;56:CL;57:CO;58:VE;60:MY;61:AU,CC,CX;62:ID;63:PH;"
            + "64:NZ;65:SG;66:TH;81:JP;82:KR;84:VN;86:CN;90:TR;91:IN;92:PK;93:AF;94:LK;95:MM;98:IR;211:SS;212:MA,EH;"
            + "213:DZ;216:TN;218:LY;220:GM;221:SN;222:MR;223:ML;224:GN;225:CI;226:BF;227:NE;228:TG;229:BJ;230:MU;231:LR;"
            + "232:SL;233:GH;234:NG;235:TD;236:CF;237:CM;238:CV;239:ST;240:GQ;241:GA;242:CG;243:CD;244:AO;245:GW;246:IO;"
            + "247:AC;248:SC;249:SD;250:RW;251:ET;252:SO;253:DJ;254:KE;255:TZ;256:UG;257:BI;258:MZ;260:ZM;261:MG;262:RE,YT;"
            + "263:ZW;264:NA;265:MW;266:LS;267:BW;268:SZ;269:KM;290:SH,TA;291:ER;297:AW;298:FO;299:GL;350:GI;351:PT;352:LU;"
            + "353:IE;354:IS;355:AL;356:MT;357:CY;358:FI,AX;359:BG;370:LT;371:LV;372:EE;373:MD;374:AM;375:BY;376:AD;377:MC;"
            + "378:SM;380:UA;381:RS;382:ME;383:XK;385:HR;386:SI;387:BA;389:MK;420:CZ;421:SK;423:LI;500:FK;501:BZ;502:GT;"
            + "503:SV;504:HN;505:NI;506:CR;507:PA;508:PM;509:HT;590:GP,BL,MF;591:BO;592:GY;593:EC;594:GF;595:PY;596:MQ;"
            + "597:SR;598:UY;599:CW,BQ;670:TL;672:NF;673:BN;674:NR;675:PG;676:TO;677:SB;678:VU;679:FJ;680:PW;681:WF;682:CK;"
            + "683:NU;685:WS;686:KI;687:NC;688:TV;689:PF;690:TK;691:FM;692:MH;850:KP;852:HK;853:MO;855:KH;856:LA;880:BD;"
            + "886:TW;960:MV;961:LB;962:JO;963:SY;964:IQ;965:KW;966:SA;967:YE;968:OM;970:PS;971:AE;972:IL;973:BH;974:QA;"
            + "975:BT;976:MN;977:NP;992:TJ;993:TM;994:AZ;995:GE;996:KG;998:UZ";

    private CommonFunc() {
    }

    /********************************* dates and times *********************************/

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    private static Date parseDate(String date) throws ParseException {
        return new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(date);
    }

    public static long getCurrentSystemTimeStamp() {
        return System.currentTimeMillis();
    }

    public static String getTodayDate() {
        return format(DATE_FORMAT, new Date());
    }

    public static String getCurrentTimeDate() {
        return format(TIME_FORMAT, new Date());
    }

    public static String convertTimestampToDate(String timeStamp) {
        return format(DATE_FORMAT, new Date(Long.parseLong(timeStamp)));
    }

    public static String convertTimestampToDates(String timeStamp) {
        return convertTimestampToDate(timeStamp);
    }

    public static String convertTimestampToTime(String timeStamp) {
        return getTimeFromTimestamp(Long.parseLong(timeStamp));
    }

    public static String getTimeFromTimestamp(long timeStamp) {
        return format(TIME_FORMAT, new Date(timeStamp));
    }

    /** "dd/MM/yyyy" to its midnight in ms, as text; "" when the text does not parse. */
    public static String getDataToTimeStamp(String date) {
        try {
            return String.valueOf(parseDate(date).getTime());
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    /** The date days after date; date itself when it does not parse. */
    public static String getDateAfterDays(String date, int days) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(parseDate(date));
        } catch (ParseException e) {
            e.printStackTrace();
            return date;
        }
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return format(DATE_FORMAT, calendar.getTime());
    }

    /** Whole days from fromDate to toDate (negative when toDate is earlier); 0 when either does not parse. */
    public static long getDaysBetweenDates(String fromDate, String toDate) {
        try {
            return Math.round((parseDate(toDate).getTime() - parseDate(fromDate).getTime()) / (double) TimeUnit.DAYS.toMillis(1));
        } catch (ParseException e) {
            return 0;
        }
    }

    public static boolean IsToDateIsLowThanFrom(String fromDate, String toDate) throws ParseException {
        return parseDate(toDate).before(parseDate(fromDate));
    }

    /** 0-based, as Calendar.MONTH. */
    public static int getCurrentMonth() {
        return Calendar.getInstance().get(Calendar.MONTH);
    }

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /** 0-based month to its short English name, e.g. 0 gives "Jan". */
    public static String decodeMonth(int month) {
        return new DateFormatSymbols(Locale.ENGLISH).getShortMonths()[month];
    }

    /** e.g. "Mar 2024", the same form the month pickers write. */
    public static String getTodayMonthAndYear() {
        return decodeMonth(getCurrentMonth()) + " " + getCurrentYear();
    }

    /********************************* dialogs and views *********************************/

    /**
     * An alert with one OK button. When closeScreen is set the dialog cannot be cancelled and OK
     * finishes activity. Nothing is shown once activity is gone; view (the caller's top view) is
     * not needed for the dialog.
     */
    public static void commonDialog(Context context, String title, String message, final boolean closeScreen,
                                    final AppCompatActivity activity, View view) {
        if (!isActivityPresent(activity)) {
            return;
        }
        new AlertDialog.Builder(context, R.style.DialogTheme)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(!closeScreen)
                .setPositiveButton("OK", (dialog, which) -> {
                    dialog.dismiss();
                    if (closeScreen) {
                        activity.finish();
                    }
                })
                .show();
    }

    /** The check-in / check-out reminder; its button leads to the Home tab, where that is done. */
    public static void showCheckINSnackBar(final AppCompatActivity activity, final Context context, View view,
                                           String message, String buttonText) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).setAction(buttonText, v -> {
            if (activity instanceof NavigationActivity) {
                ((NavigationActivity) activity).navigation.setSelectedItemId(R.id.navigation_home);
            } else if (activity != null) {
                activity.startActivity(new Intent(context, NavigationActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
        }).show();
    }

    public static boolean isActivityPresent(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isTesxtFeildEmpty(EditText editText) {
        return editText.getText() == null || editText.getText().toString().trim().isEmpty();
    }

    public static void scroolTo(final ScrollView scrollView, final View view) {
        scrollView.post(() -> {
            Rect rect = new Rect();
            view.getDrawingRect(rect);
            scrollView.offsetDescendantRectToMyCoords(view, rect);
            scrollView.smoothScrollTo(0, rect.top);
        });
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus() != null ? activity.getCurrentFocus() : activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /********************************* device *********************************/

    /** "NO_SIM_CARD" without a ready SIM, else operator code, name and country of the SIM. */
    public static String formTheSimInfoString(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null || tm.getSimState() != TelephonyManager.SIM_STATE_READY) {
            return "NO_SIM_CARD";
        }
        return tm.getSimOperator() + "_" + tm.getSimOperatorName() + "_" + tm.getSimCountryIso();
    }

    /** The calling code of the SIM's (else the network's) country, e.g. "+91"; "" when unknown. */
    public static String GetCountryZipCode(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String iso = tm == null ? null : tm.getSimCountryIso();
        if ((iso == null || iso.isEmpty()) && tm != null) {
            iso = tm.getNetworkCountryIso();
        }
        if (iso == null || iso.isEmpty()) {
            return "";
        }
        iso = "," + iso.toUpperCase(Locale.US) + ",";
        for (String group : CALLING_CODES.split(";")) {
            int colon = group.indexOf(':');
            if (("," + group.substring(colon + 1) + ",").contains(iso)) {
                return "+" + group.substring(0, colon);
            }
        }
        return "";
    }

    public static boolean isGooglePlayServicesAvailable(Activity activity) {
        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        int status = availability.isGooglePlayServicesAvailable(activity);
        if (status == ConnectionResult.SUCCESS) {
            return true;
        }
        if (availability.isUserResolvableError(status)) {
            Dialog dialog = availability.getErrorDialog(activity, status, 2404);
            if (dialog != null) {
                dialog.show();
            }
        }
        return false;
    }

    public static String getTheCUrrentAppVersionOfTheDevice(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "NA";
        }
    }

    /** Total RAM in MB. */
    public static long totalRamMemorySize(Context context) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
        return memoryInfo.totalMem / (1024 * 1024);
    }

    /** Full battery capacity estimated from charge counter and level, e.g. "4000 mAh"; "NA" when unknown. */
    public static String getTotalBatteryCapacity(Context context) {
        BatteryManager bm = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        if (bm == null) {
            return "NA";
        }
        long chargeMicroAh = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER);
        int percent = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        if (chargeMicroAh <= 0 || percent <= 0) {
            return "NA";
        }
        return (chargeMicroAh / 10 / percent) + " mAh";
    }

    public static String generateSixDigitOtp(Context context) {
        return String.valueOf(100000 + new SecureRandom().nextInt(900000));
    }

    public static int generateRamdomNoForAlaram() {
        return new SecureRandom().nextInt(Integer.MAX_VALUE);
    }

    public static boolean isAutomaticTimeAndZoneEnabelled(Context context) {
        ContentResolver resolver = context.getContentResolver();
        return Settings.Global.getInt(resolver, Settings.Global.AUTO_TIME, 0) == 1
                && Settings.Global.getInt(resolver, Settings.Global.AUTO_TIME_ZONE, 0) == 1;
    }

    /** Metres between two points. */
    public static float getDistance(Context context, double fromLat, double fromLng, double toLat, double toLng) {
        float[] result = new float[1];
        Location.distanceBetween(fromLat, fromLng, toLat, toLng, result);
        return result[0];
    }

    public static boolean isGpsOn(Context context) {
        return ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /** Settings.Secure.LOCATION_MODE (3 = high accuracy). */
    public static int getLocationMode(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE,
                Settings.Secure.LOCATION_MODE_OFF);
    }

    public static void gotoLocationSettings(Context context) {
        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    /** Plain GET returning the body, "" unless the status is 200. */
    public static String makeserverConnectionComm(String url) {
        StringBuilder result = new StringBuilder();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(ServerOrigin.apply(url)).openConnection();
            connection.setReadTimeout(60000);
            connection.setConnectTimeout(60000);
            if (connection.getResponseCode() == 200) {
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result.toString();
    }

    /** A mail to the developers with the device and app state, for support. */
    public static void sendEmailToDeveloper(Context context) {
        OfflineDatabase db = new OfflineDatabase(context);
        String body = "User id :- " + PreferenceUtils.getUserIdFromThePreference(context)
                + "\nUser name :- " + PreferenceUtils.getUserNameFromThePreference(context)
                + "\nApp version :- " + getTheCUrrentAppVersionOfTheDevice(context)
                + "\nDevice :- " + Build.MANUFACTURER + " " + Build.MODEL
                + "\nAndroid version :- " + Build.VERSION.SDK_INT
                + "\nRAM :- " + totalRamMemorySize(context) + " MB"
                + "\nBattery capacity :- " + getTotalBatteryCapacity(context)
                + "\nNetwork :- " + NetworkUtils.getNetworkConnectionType(context)
                + "\nGPS on :- " + isGpsOn(context)
                + "\nLocation permission :- " + PermissionUtils.checkLoactionPermission(context)
                + "\nAutomatic time and zone :- " + isAutomaticTimeAndZoneEnabelled(context)
                + "\nChecked in :- " + PreferenceUtils.getIsUserCheckedIn(context)
                + "\nTracking running :- " + isServiceRunning(context)
                + "\nUnsent locations :- " + db.getUserLocCount()
                + "\nUnsent visits :- " + db.getVisitCountNo()
                + "\nUnsent check-ins :- " + db.getCheckInCountFromDb()
                + "\nUnsent check-outs :- " + db.getCheckOutCountFromDb()
                + "\nUnsent km readings :- " + db.getKmReadingCount();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@helpdesk.example"});
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name) + " - App data of user "
                + PreferenceUtils.getUserIdFromThePreference(context));
        intent.putExtra(Intent.EXTRA_TEXT, body);
        context.startActivity(Intent.createChooser(intent, "Send data").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /********************************* services, sync and work *********************************/

    /** Whether TrackingService runs. */
    public static boolean isServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (TrackingService.class.getName().equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static void startTrackingService(Context context) {
        context.startService(new Intent(context, TrackingService.class));
    }

    public static void stopTrackingService(Context context) {
        context.stopService(new Intent(context, TrackingService.class));
    }

    /** Starts the queued uploaders (direct visits, business, meeting status). */
    public static void startService(Context context) {
        context.startService(new Intent(context, DirectVisitSaveService.class));
        context.startService(new Intent(context, BUsinessSaveService.class));
        context.startService(new Intent(context, MeetingStatusPostService.class));
    }

    /** Enqueues TaskWorker (the offline-data upload) to run once a network is there. */
    public static void startWorkManager(Context context) {
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(TaskWorker.class)
                .setConstraints(new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .build();
        WorkManager.getInstance(context).enqueueUniqueWork("TaskWorker", ExistingWorkPolicy.KEEP, request);
    }

    /** The sync adapter's account; created on first use. */
    public static Account getAccountToSync(Context context) {
        AccountManager accountManager = AccountManager.get(context);
        for (Account account : accountManager.getAccountsByType(ACCOUNT_TYPE)) {
            if (account.name.equals(ACCOUNT_NAME)) {
                ContentResolver.setSyncAutomatically(account, AUTHORITY, true);
                return account;
            }
        }
        Account account = new Account(ACCOUNT_NAME, ACCOUNT_TYPE);
        if (accountManager.addAccountExplicitly(account, null, null)) {
            ContentResolver.setIsSyncable(account, AUTHORITY, 1);
            ContentResolver.setSyncAutomatically(account, AUTHORITY, true);
        }
        return account;
    }

    /** Manual, expedited sync with purpose as SYNC_ADAPTER_PURPOSE_KEY, unless one is running. */
    public static void performSync(Context context, String purpose) {
        Account account = getAccountToSync(context);
        if (!ContentResolver.isSyncActive(account, AUTHORITY)) {
            Bundle bundle = new Bundle();
            bundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
            bundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
            bundle.putString("SYNC_ADAPTER_PURPOSE_KEY", purpose);
            ContentResolver.requestSync(account, AUTHORITY, bundle);
        }
    }

    /** Clears the offline tables and the app's preferences; false when a preference file failed. */
    public static boolean resetTheAppData(Context context) {
        new OfflineDatabase(context).deleteAllAtTheTimeOfLogout();
        return PreferenceUtils.deleteAllSharedPreferences(context);
    }

    /** Checks out a check-in left from an earlier day (the rule of EndOfSubscription). */
    public static void performAutomaticCheckOutBySystemItself(Context context) {
        long checkInTime = PreferenceUtils.getTodayCheckInTimeStamp(context);
        if (checkInTime == 0 || convertTimestampToDates("" + checkInTime).equals(getTodayDate())) {
            return;
        }
        new OfflineDatabase(context).addLastCheckOutDetails(getTodayDate() + "---A---" + getCurrentTimeDate());
        PreferenceUtils.addCheckInTimeToSharedPreference(context, 0L);
        if (isServiceRunning(context)) {
            stopTrackingService(context);
        }
        if (PreferenceUtils.clearTheStartedRouteMeetingIdFromTheSharedPreference(context)
                && PreferenceUtils.setUserHasCheckedOut(context)) {
            CommNotifications.notifyy(context, context.getString(R.string.app_name), 404,
                    "Hi, You have checked out for the day automatically", context.getString(R.string.app_name));
        }
    }

    /********************************* notifications *********************************/

    public static void CreateTrackingNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(TRACKING_CHANNEL_ID, "Tracking", NotificationManager.IMPORTANCE_HIGH));
        }
    }

    /**
     * The warning notification of the background parts. Its tap opens what fixes the problem:
     * "NOTIFICATION_TYPE_GRANT_PERMISSION" the app's settings, "NOTIFICATION_TYPE_ON_GPS" the
     * location settings, anything else the app.
     */
    public static void showTheServiceClassErrorNotification(String title, String message, String type, Context context,
                                                            boolean autoCancel, boolean ongoing) {
        CreateTrackingNotificationChannel(context);
        Intent intent;
        if ("NOTIFICATION_TYPE_GRANT_PERMISSION".equals(type)) {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", context.getPackageName(), null));
        } else if ("NOTIFICATION_TYPE_ON_GPS".equals(type)) {
            intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        } else {
            intent = new Intent(context, SplashScreen.class);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, SERVICE_ERROR_NOTIFICATION_ID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, TRACKING_CHANNEL_ID)
                .setSmallIcon(R.drawable.app_ticker_icon)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(autoCancel)
                .setOngoing(ongoing)
                .setContentIntent(pendingIntent);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .notify(SERVICE_ERROR_NOTIFICATION_ID, builder.build());
    }
}
