/*
 * Stores the app's session, check-in/out state, started route, cached location sample,
 * screen-sharing values and other small settings in separate private SharedPreferences files, each
 * reached through static methods that take a Context. Each call reopens its file by name, so
 * methods using the same file name share state: setUserHasCheckedIn writes what
 * getIsUserCheckedIn, getCheckedInUserAttenceId and isCheckInDataMatchTodayDate later read.
 * Writers ending in commit() return whether the write reached disk, while those ending in apply()
 * return nothing and save in the background. Getters return a fixed fallback when a key is absent,
 * and deleteAllSharedPreferences clears seven of the files in a fixed order.
 */
package com.jalrera.travelizepremiumplus.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.jalrera.travelizepremiumplus.R;
import com.jalrera.travelizepremiumplus.model.LastSubmitedModel;
import com.jalrera.travelizepremiumplus.model.TempLocCacheModel;

/**
 * Holds no instance state; every method is static, and the only state is what sits in the named
 * preference files.
 */
public class PreferenceUtils {

    /**
     * Name of the main session file, which also holds the km remarks, submit-anywhere flag,
     * default mode of transport, declined version and stored Google keys, so clearUserPreference
     * wipes all of these together. Each constant's string is both the file or key name on disk, so
     * changing a value leaves data saved under the old string unreadable.
     */
    public static final String SESSION_PREFERENCE_NAME = "SESSION_PREFERENCE_NAME";
    public static final String SESSION_PREFERENCE_USER_ID = "SESSION_PREFERENCE_USER_ID";
    public static final String SESSION_PREFERENCE_MOBILE_NO = "SESSION_PREFERENCE_MOBILE_NO";
    public static final String SESSION_PREFERENCE_EMAIL = "SESSION_PREFERENCE_EMAIL";
    public static final String SESSION_PREFERENCE_FULLNAME = "SESSION_PREFERENCE_FULLNAME";
    public static final String SESSION_PREFERENCE_PROFILE_PIC = "SESSION_PREFERENCE_PROFILE_PIC";
    public static final String SESSION_PREFERENCE_DAYS_LEFT = "SESSION_PREFERENCE_DAYS_LEFT";
    public static final String SESSION_PREFERENCE_EXPIRY_DATE = "SESSION_PREFERENCE_EXPIRY_DATE";
    public static final String SESSION_PREFERENCE_ROLE_ID = "SESSION_PREFERENCE_ROLE_ID";
    public static final String SESSION_PREFERENCE_ROLE_NAME = "SESSION_PREFERENCE_ROLE_NAME";
    public static final String SESSION_PREFERENCE_REG_ID = "SESSION_PREFERENCE_REG_ID";
    public static final String SESSION_PREFERENCE_SUBSCRIPTION_ID = "SESSION_PREFERENCE_SUBSCRIPTION_ID";

    /**
     * Shares the session file; written by addDirectionKM and read by getDirectionKM with "NA" as
     * fallback.
     */
    public static final String SESSION_PREFERENCE_DIRECTION_KM_MAP = "SESSION_PREFERENCE_DIRECTION_KM_MAP";

    public static final String SESSION_PREFERENCE_APP_KM_REMARKS = "SESSION_PREFERENCE_APP_KM_REMARKS";
    public static final String SESSION_PREFERENCE_APP_KM_SCHULDE_REMARKS = "SESSION_PREFERENCE_APP_KM_SCHULDE_REMARKS";

    /**
     * The SIM data, reminder flag and reminder minutes are first written by addUserPreferences;
     * the two reminder keys can then be changed on their own by changeTheUserReminderSubscription
     * and changeUserMeetReminderValue.
     */
    public static final String SESSION_PREFERENCE_SIM_DATA = "SESSION_PREFERENCE_SIM_DATA";
    public static final String SESSION_PREFERENCE_IS_REMINDER_SET_BOOLEAN = "SESSION_PREFERENCE_IS_REMINDER_SET_BOOLEAN";
    public static final String SESSION_PREFERENCE_IS_REMINDER_TIME_INT = "SESSION_PREFERENCE_IS_REMINDER_TIME_INT";
    public static final String SESSION_PREFERENCE_APP_SESSION = "SESSION_PREFERENCE_APP_SESSION";
    public static final String SESSION_PREFERENCE_SUBMIT_MEETING_ANYWHERE = "SESSION_PREFERENCE_SUBMIT_MEETING_ANYWHERE";

    /**
     * When neither key is stored, getGoogleAPIKey1 and getGoogleAPIKey2 fall back to string
     * resources instead of returning null.
     */
    public static final String SESSION_PREFERENCE_GOOGLE_API_KEY_1 = "SESSION_PREFERENCE_GOOGLE_API_KEY_1";
    public static final String SESSION_PREFERENCE_GOOGLE_API_KEY_2 = "SESSION_PREFERENCE_GOOGLE_API_KEY_2";

    //default MOT
    public static final String SESSION_PREFERENCE_DEFAULT_MOT = "SESSION_PREFERENCE_DEFAULT_MOT";
    /**
     * Stored as a String even though the started-route MOT id below is stored as an int, so the
     * two are read with different getters.
     */
    public static final String SESSION_PREFERENCE_DEFAULT_MOT_ID = "SESSION_PREFERENCE_DEFAULT_MOT_ID";
    /**
     * Holds whatever string addDeclineVersionToSharedPreference is given; getDeclineVersionName
     * returns "" when it is unset.
     */
    public static final String SESSION_PREFERENCE_UPDATED_NEW_VERSION = "SESSION_PREFERENCE_UPDATED_NEW_VERSION";

    /**
     * The attendance id and check-in date are written together by setUserHasCheckedIn and removed
     * together when setUserHasCheckedOut clears the file.
     */
    public static final String CHECK_IN_OUT_PREFERENCE_NAME = "CHECK_IN_OUT_PREFERENCE_NAME";
    public static final String CHECK_IN_OUT_PREFERENCE_ATTENCE_ID_KEY = "CHECK_IN_OUT_PREFERENCE_ATTENCE_ID_KEY";
    public static final String CHECK_IN_OUT_PREFERENCE_CHECK_IN_DATE_ID_KEY = "CHECK_IN_OUT_PREFERENCE_CHECK_IN_DATE_ID_KEY";

    /**
     * Kept in its own file so that clearing the check-in file does not reset the running flag; it
     * is cleared last by deleteAllSharedPreferences.
     */
    public static final String CHECK_IN_OUT_SERVICE_RUNNING_PREFERENCE_NAME = "CHECK_IN_OUT_SERVICE_RUNNING_PREFERENCE_NAME";
    public static final String CHECK_IN_OUT_SERVICE_RUNNING_PREFERENCE_IS_RUNNING_KEY = "CHECK_IN_OUT_SERVICE_RUNNING_PREFERENCE_IS_RUNNING_KEY";
    public static final String CHECK_IN_OUT_SERVICE_RUNNING_PREFERENCE_WHAT_RUNNING_KEY = "CHECK_IN_OUT_SERVICE_RUNNING_PREFERENCE_WHAT_RUNNING_KEY";

    /**
     * All five started-route keys live in one file that
     * clearTheStartedRouteMeetingIdFromTheSharedPreference wipes at once.
     */
    public static final String STARTED_ROUTE_PREFERENCE_NAME = "STARTED_ROUTE_PREFERENCE_NAME";
    public static final String STARTED_ROUTE_PREFERENCE_MEETEING_ID_KEY = "STARTED_ROUTE_PREFERENCE_MEETEING_ID_KEY";
    public static final String STARTED_ROUTE_PREFERENCE_IS_ROUTE_ENDED = "STARTED_ROUTE_PREFERENCE_IS_ROUTE_ENDED";
    public static final String STARTED_ROUTE_PREFERENCE_CLIENT_NAME = "STARTED_ROUTE_PREFERENCE_CLIENT_NAME";
    public static final String STARTED_ROUTE_PREFERENCE_MOT = "STARTED_ROUTE_PREFERENCE_MOT";
    public static final String STARTED_ROUTE_PREFERENCE_MOT_ID = "STARTED_ROUTE_PREFERENCE_MOT_ID";

    /**
     * Base location address, lat and loc are written together in one commit by
     * addBaseLocDetailsToPref.
     */
    public static final String BASE_LOCATION = "BASE_LOCATION";
    public static final String BASE_LOCATION_ADDRESS = "BASE_LOCATION_ADDRESS";
    public static final String BASE_LOCATION_LAT = "BASE_LOCATION_LAT";
    public static final String BASE_LOCATION_LOC = "BASE_LOCATION_LOC";

    /**
     * One cached location sample; the UserId key doubles as the marker that a sample exists, as
     * getTempLocCachePreference returns null without it.
     */
    public static final String TEMP_CACHE_LOC_SHARED_PREFERENCE_NAME = "TEMP_CACHE_LOC_SHARED_PREFERENCE_NAME";
    public static final String TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_UserId = "TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_UserId";
    public static final String TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_Longitude = "TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_Longitude";
    public static final String TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_Latitude = "TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_Latitude";
    public static final String TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_BatteryStrength = "TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_BatteryStrength";
    public static final String TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_BatteryTemp = "TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_BatteryTemp";
    public static final String TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_MobileNetwork = "TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_MobileNetwork";
    public static final String TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_Location = "TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_Location";
    public static final String TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_MeetingID = "TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_MeetingID";
    public static final String TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_StartPoint = "TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_StartPoint";
    public static final String TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_EndPoint = "TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_EndPoint";
    public static final String TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_MockLocation = "TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_MockLocation";
    public static final String TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_UserActivity = "TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_UserActivity";
    public static final String TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_NetworkType = "TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_NetworkType";

    /**
     * The meeting-in time is a long read back with 0 when unset.
     */
    public static final String MEETING_IN_TIME_STAMP_PREFERENCE_NAME = "MEETING_IN_TIME_STAMP_PREFERENCE_NAME";
    public static final String MEETING_IN_TIME_STAMP_LONG_VALUE_KEY = "MEETING_IN_TIME_STAMP_LONG_VALUE_KEY";


    /**
     * The LOCATION key is the presence marker: getThelastSubmitedAddress returns null when it is
     * missing even if lat and lng are stored.
     */
    public static final String PREFERENCE_TO_STORE_LAST_SUBMITED_LOC_PREFERENCE_NAME = "PREFERENCE_TO_STORE_LAST_SUBMITED_LOC_PREFERENCE_NAME";
    public static final String PREFERENCE_TO_STORE_LAST_SUBMITED_LOC_PREFERENCE_LOCATION_KEY = "PREFERENCE_TO_STORE_LAST_SUBMITED_LOC_PREFERENCE_LOCATION_KEY";
    public static final String PREFERENCE_TO_STORE_LAST_SUBMITED_LOC_PREFERENCE_LAT_KEY = "PREFERENCE_TO_STORE_LAST_SUBMITED_LOC_PREFERENCE_LAT_KEY";
    public static final String PREFERENCE_TO_STORE_LAST_SUBMITED_LOC_PREFERENCE_LNG_KEY = "PREFERENCE_TO_STORE_LAST_SUBMITED_LOC_PREFERENCE_LNG_KEY";

    /**
     * Read and written only through addOTPvalueToSharedPreference and getOTPvalueFromPreference.
     */
    public static final String RANDOM_NO_PREFERENCE_NAME = "RANDOM_NO_PREFERENCE_NAME";
    public static final String RANDOM_NO_PREFERENCE_VALUE = "RANDOM_NO_PREFERENCE_VALUE";

    /**
     * A single flag, false until setDistanceWarningBlocked(true) is called.
     */
    public static final String DISTANCE_WARNING_NAME = "DISTANCE_WARNING_NAME";
    public static final String DISTANCE_WARNING_NAME_BLOCKED_BOOLEAN = "DISTANCE_WARNING_NAME_BLOCKED_BOOLEAN";

    //firebase
    public static final String FIREBASE_TOKEN_PREFERENCE_NAME = "FIREBASE_TOKEN_PREFERENCE_NAME";
    /**
     * Not cleared by deleteAllSharedPreferences, so a stored token outlives the session data.
     */
    public static final String FIREBASE_TOKEN_PREFERENCE_KEY = "FIREBASE_TOKEN_PREFERENCE_KEY";

    //Location
    public static final String LAST_LOCATION_TIME_STAMP_PREFERENCE_NAME = "LAST_LOCATION_TIME_STAMP_PREFERENCE_NAME";
    public static final String LAST_LOCATION_TIME_STAMP_PREFERENCE_KEY = "LAST_LOCATION_TIME_STAMP_PREFERENCE_KEY";

    //CHECKIN TIME STAMP
    public static final String TODAY_CHECK_IN_TIME_STAMP_PREFERENCE_NAME = "TODAY_TIME_STAMP_PREFERENCE_NAME";
    /**
     * The file constant just above uses the string "TODAY_TIME_STAMP_PREFERENCE_NAME", not its own
     * name, so that string is what to search for when tracing the file on disk.
     */
    public static final String TODAY_TODAY_CHECK_IN_TIME_STAMP_LONG_VALUE_KEY = "TODAY_TODAY_CHECK_IN_TIME_STAMP_LONG_VALUE_KEY";

    //FIRST CHECK IN TIME STAMP
    private static final String TODAY_FIRST_CHECK_IN_TIME_STAMP_PREFERENCE_NAME = "TODAY_FIRST_TIME_STAMP_PREFERENCE_NAME";
    /**
     * Private, so the first check-in timestamp can be reached only through
     * setTodayFirstCheckInTimeStamp and getTodayFirstCheckInTimeStamp.
     */
    private static final String TODAY_FIRST_CHECK_IN_TIME_STAMP_LONG_VALUE_KEY = "TODAY_FIRST_CHECK_IN_TIME_STAMP_LONG_VALUE_KEY";

    //Location services
    public static final String LOC_PERMISSION_OFF_STATUS_PREFERENCE = "LOC_PERMISSION_OFF_STATUS_PREFERENCE";
    public static final String LOC_PERMISSION_OFF_STATUS_KEY = "LOC_PERMISSION_OFF_STATUS_KEY";

    //Signal status
    public static final String SIGNAL_STATUS_PREFERENCE_NAME = "SIGNAL_STATUS_PREFERENCE_NAME";
    public static final String SIGNAL_STATUS_VALUE_KEY = "SIGNAL_STATUS_VALUE_KEY";

    //METER READING
    public static final String METER_READING_PREFERENCE_NAME = "METER_READING_PREFERENCE_NAME";
    /**
     * A boolean under its own file, separate from the "CHECKIN" file that holds the check-in meter
     * reading string.
     */
    public static final String METER_READING_PREFERENCE_KEY = "METER_READING_PREFERENCE_KEY";

    //SESSION_PREFERENCE_METER_READING_CHECKIN
    public static final String SESSION_PREFERENCE_METER_READING_CHECKIN = "SESSION_PREFERENCE_METER_READING_CHECKIN";

    //Screen Sharing
    public static final String SCREEN_SHARRING_PREFERENCE_NAME = "SCREEN_SHARRING_PREFERENCE_NAME";
    /**
     * The three screen-sharing values are written in one commit and each getter turns a missing or
     * empty value into null.
     */
    public static final String SCREEN_SHARRING_PREFERENCE_VALUE_API_KEY = "SCREEN_SHARRING_PREFERENCE_VALUE_API_KEY";
    public static final String SCREEN_SHARRING_PREFERENCE_VALUE_SESSION_ID = "SCREEN_SHARRING_PREFERENCE_VALUE_SESSION_ID";
    public static final String SCREEN_SHARRING_PREFERENCE_VALUE_TOKEN = "SCREEN_SHARRING_PREFERENCE_VALUE_TOKEN";


    /**
     * Overwrites any earlier value with a single synchronous commit and returns whether it was
     * saved; nothing here checks that the value belongs to today, that is left to the getter.
     */
    public static boolean setTodayFirstCheckInTimeStamp(Context mContext, long todayTime) {
        SharedPreferences  preferences = mContext.getSharedPreferences(TODAY_FIRST_CHECK_IN_TIME_STAMP_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor  editor = preferences.edit();
        editor.putLong(TODAY_FIRST_CHECK_IN_TIME_STAMP_LONG_VALUE_KEY, todayTime);
        return editor.commit();
    }

    /**
     * Returns the stored first check-in time only while it falls on the current day; a value saved
     * on an earlier day reads as 0, so callers see a fresh day without anything clearing the file.
     */
    public static long getTodayFirstCheckInTimeStamp(Context mContext) {
        SharedPreferences  preferences = mContext.getSharedPreferences(TODAY_FIRST_CHECK_IN_TIME_STAMP_PREFERENCE_NAME, Context.MODE_PRIVATE);
        if (preferences == null) {
            return 0;
        }
        // Both sides come from CommonFunc: the stored long is turned into a date string and
        // compared with today's date string. Example: a timestamp saved yesterday converts to
        // yesterday's string, the strings differ and 0 is returned. An unset key is converted as
        // 0, and that result is returned only if its string equals today's.
        if (CommonFunc.getTodayDate().equals(CommonFunc.convertTimestampToDate(String.valueOf(preferences.getLong(TODAY_FIRST_CHECK_IN_TIME_STAMP_LONG_VALUE_KEY, 0))))) {
            return preferences.getLong(TODAY_FIRST_CHECK_IN_TIME_STAMP_LONG_VALUE_KEY, 0);
        } else {
            return 0;
        }
    }

    /**
     * Reads from the session file, so the value is lost after clearUserPreference; "NA" is the
     * fallback when nothing has been stored.
     */
    public static String getTravilzeKMremarks(Context mContext) {
        SharedPreferences  preferences = mContext.getSharedPreferences(SESSION_PREFERENCE_NAME, Context.MODE_PRIVATE);
        return preferences.getString(SESSION_PREFERENCE_APP_KM_REMARKS, "NA");
    }

    /**
     * apply() updates the in-memory copy at once, so a following getTravilzeKMremarks sees the new
     * text even before it is written to disk.
     */
    public static void addTravilzeKMremarks(Context mContext, String remarks) {
        SharedPreferences  preferences = mContext.getSharedPreferences(SESSION_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor  editor = preferences.edit();
        editor.putString(SESSION_PREFERENCE_APP_KM_REMARKS, remarks);
        editor.apply();
    }

    /**
     * Same pattern as the km remarks but under a separate key; "NA" when unset.
     */
    public static String getTravilzeKMSchuldremarks(Context mContext) {
        SharedPreferences  preferences = mContext.getSharedPreferences(SESSION_PREFERENCE_NAME, Context.MODE_PRIVATE);
        return preferences.getString(SESSION_PREFERENCE_APP_KM_SCHULDE_REMARKS, "NA");
    }

    public static void addTravilzeKMSchuldremarks(Context mContext, String remarks) {
        SharedPreferences  preferences = mContext.getSharedPreferences(SESSION_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor  editor = preferences.edit();
        editor.putString(SESSION_PREFERENCE_APP_KM_SCHULDE_REMARKS, remarks);
        editor.apply();
    }

    /**
     * Uses the literal file name "CHECKIN", not the check-in file constant, so clearing the
     * check-in or session files leaves this reading in place.
     */
    public static void addMeterReadingcheckIn(Context mContext, String remarks) {
        SharedPreferences  preferences = mContext.getSharedPreferences("CHECKIN", Context.MODE_PRIVATE);
        SharedPreferences.Editor  editor = preferences.edit();
        editor.putString(SESSION_PREFERENCE_METER_READING_CHECKIN, remarks);
        editor.apply();
    }

    /**
     * Must use the same literal file name as addMeterReadingcheckIn to see its value; returns "NA"
     * when unset.
     */
    public static String getMeterReadingCheckIN(Context mContext) {
        SharedPreferences  preferences = mContext.getSharedPreferences("CHECKIN", Context.MODE_PRIVATE);
        return preferences.getString(SESSION_PREFERENCE_METER_READING_CHECKIN, "NA");
    }


    /**
     * Defaults to false, so a device that never recorded a start reading reports it as not done.
     */
    public static boolean isStartMeterReadingDone(Context mContext) {

        SharedPreferences  pref = mContext.getSharedPreferences(METER_READING_PREFERENCE_NAME, Context.MODE_PRIVATE);
        return pref.getBoolean(METER_READING_PREFERENCE_KEY, false);
    }

    public static void addStartMetertReading(Context mContext, boolean isDone) {
        SharedPreferences  pref = mContext.getSharedPreferences(METER_READING_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor  editor = pref.edit();
        editor.putBoolean(METER_READING_PREFERENCE_KEY, isDone);
        editor.apply();
    }

    /**
     * Returns true only after storeInitialLocPermissionNotChangedOnStartingService and before the
     * next storeLocPermissionChangedToSharedPreference; a never-written key and the "changed"
     * state both read as false.
     */
    public static boolean getLocPermissonGotChangedOrNot(Context mContext) {

        SharedPreferences  pref = mContext.getSharedPreferences(LOC_PERMISSION_OFF_STATUS_PREFERENCE, Context.MODE_PRIVATE);
        return pref.getBoolean(LOC_PERMISSION_OFF_STATUS_KEY, false);
    }


    /**
     * Writes true into the flag that getLocPermissonGotChangedOrNot returns.
     */
    public static void storeInitialLocPermissionNotChangedOnStartingService(Context mContext) {
        SharedPreferences  pref = mContext.getSharedPreferences(LOC_PERMISSION_OFF_STATUS_PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor  editor = pref.edit();
        editor.putBoolean(LOC_PERMISSION_OFF_STATUS_KEY, true);
        editor.apply();
    }

    /**
     * Writes false, which getLocPermissonGotChangedOrNot cannot tell apart from a never-set key.
     */
    public static void storeLocPermissionChangedToSharedPreference(Context mContext) {
        SharedPreferences  pref = mContext.getSharedPreferences(LOC_PERMISSION_OFF_STATUS_PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor  editor = pref.edit();
        editor.putBoolean(LOC_PERMISSION_OFF_STATUS_KEY, false);
        editor.apply();
    }

    //Signal Status
    public static String getlatestSignalStatus(Context mContext) {
        // Opens the file twice, once for the check and once for the read; when the key is missing,
        // getString itself supplies "NA".
        if (mContext.getSharedPreferences(SIGNAL_STATUS_PREFERENCE_NAME, Context.MODE_PRIVATE) != null) {
            return mContext.getSharedPreferences(SIGNAL_STATUS_PREFERENCE_NAME, Context.MODE_PRIVATE).getString(SIGNAL_STATUS_VALUE_KEY, "NA");
        } else {
            // Stores "NA" before returning it, so later reads find the same value.
            addlatestSignalStatusToPref(mContext, "NA");
            return "NA";
        }
    }


    /**
     * Stored with apply(), so getlatestSignalStatus sees the new status at once while the disk
     * write runs in the background.
     */
    public static void addlatestSignalStatusToPref(Context mContext, String signalStatus) {
        SharedPreferences  pref = mContext.getSharedPreferences(SIGNAL_STATUS_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor  editor = pref.edit();
        editor.putString(SIGNAL_STATUS_VALUE_KEY, signalStatus);
        editor.apply();
    }

    //TEMP LOCATION CACHE STORE
    public static TempLocCacheModel getTempLocCachePreference(Context mContext) {

        // Rebuilds the cached sample from thirteen string keys; any key other than UserId that is
        // missing comes back as null inside the model.
        SharedPreferences  preferences = mContext.getSharedPreferences(TEMP_CACHE_LOC_SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        if (preferences == null) {
            return null;
        }
        // A sample counts as present only when UserId is stored; addTempLocCachePreference with a
        // null UserId therefore makes this method return null.
        if (preferences.getString(TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_UserId, null) == null) {
            return null;
        }
        // Argument order here is UserId, Longitude, Latitude, BatteryStrength, MobileNetwork,
        // Location, MeetingID, StartPoint, EndPoint, MockLocation, UserActivity, BatteryTemp,
        // NetworkType and has to stay in step with TempLocCacheModel's constructor, as every
        // argument is a String and a swap would compile.
        return new TempLocCacheModel(preferences.getString(TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_UserId, null),
                preferences.getString(TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_Longitude, null),
                preferences.getString(TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_Latitude, null),
                preferences.getString(TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_BatteryStrength, null),
                preferences.getString(TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_MobileNetwork, null),
                preferences.getString(TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_Location, null),
                preferences.getString(TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_MeetingID, null),
                preferences.getString(TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_StartPoint, null),
                preferences.getString(TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_EndPoint, null),
                preferences.getString(TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_MockLocation, null),
                preferences.getString(TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_UserActivity, null),
                preferences.getString(TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_BatteryTemp, null),
                preferences.getString(TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_NetworkType, null));
    }

    /**
     * Overwrites the whole cached sample at once; since the Editor treats a null value as a
     * remove, passing null for any field deletes that key rather than storing null.
     */
    public static boolean addTempLocCachePreference(Context mContext, String UserId,
                                                    String Longitude, String Latitude, String BatteryStrength, String MobileNetwork, String Location
            , String MeetingID, String StartPoint, String EndPoint, String MockLocation, String UserActivity, String BatteryTemp, String networkType) {

        SharedPreferences  preferences = mContext.getSharedPreferences(TEMP_CACHE_LOC_SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor  editor = preferences.edit();
        editor.putString(TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_UserId, UserId);
        editor.putString(TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_Longitude, Longitude);
        editor.putString(TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_Latitude, Latitude);
        editor.putString(TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_BatteryStrength, BatteryStrength);
        editor.putString(TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_MobileNetwork, MobileNetwork);
        editor.putString(TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_Location, Location);
        editor.putString(TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_MeetingID, MeetingID);
        editor.putString(TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_StartPoint, StartPoint);
        editor.putString(TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_EndPoint, EndPoint);
        editor.putString(TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_MockLocation, MockLocation);
        editor.putString(TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_UserActivity, UserActivity);
        editor.putString(TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_BatteryTemp, BatteryTemp);
        editor.putString(TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_NetworkType, networkType);

        // commit() is synchronous, so the boolean tells the caller whether the sample actually
        // reached disk before it continues.
        return editor.commit();
    }


    /**
     * Returns true when there is nothing to clear, so callers such as deleteAllSharedPreferences
     * can chain it without treating an empty cache as a failure.
     */
    public static boolean clearTempLocCachePreference(Context mContext) {

        SharedPreferences  pref = mContext.getSharedPreferences(TEMP_CACHE_LOC_SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        if (pref == null) {
            return true;
        }
        // Skipping the commit when the file is already empty avoids a disk write; the result is
        // then true without touching storage.
        if (pref.getAll().isEmpty()) {
            return true;
        }
        SharedPreferences.Editor  editor = pref.edit();
        editor.clear();
        return editor.commit();
    }

    /**
     * Saved with apply(), so there is no success result; an existing value is replaced.
     */
    public static void addOTPvalueToSharedPreference(Context mContext, String data) {
        SharedPreferences  pref = mContext.getSharedPreferences(RANDOM_NO_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor  preference = pref.edit();
        preference.putString(RANDOM_NO_PREFERENCE_VALUE, data);
        preference.apply();
    }

    /**
     * Returns null when nothing has been stored yet.
     */
    public static String getOTPvalueFromPreference(Context mContext) {

        SharedPreferences  pref = mContext.getSharedPreferences(RANDOM_NO_PREFERENCE_NAME, Context.MODE_PRIVATE);
        return pref.getString(RANDOM_NO_PREFERENCE_VALUE, null);
    }


    /**
     * Returns null unless the address text is stored; lat and lng are then copied as they are and
     * may be null.
     */
    public static LastSubmitedModel getThelastSubmitedAddress(Context mContext) {
        SharedPreferences  preferences = mContext.getSharedPreferences(PREFERENCE_TO_STORE_LAST_SUBMITED_LOC_PREFERENCE_NAME, Context.MODE_PRIVATE);
        if (preferences == null) {
            return null;
        }
        LastSubmitedModel lastSubmitedModel = new LastSubmitedModel();
        // The model is created before this check and simply dropped when the address is missing.
        if (preferences.getString(PREFERENCE_TO_STORE_LAST_SUBMITED_LOC_PREFERENCE_LOCATION_KEY, null) == null) {
            return null;
        }
        lastSubmitedModel.setLastSubmitedAddress(preferences.getString(PREFERENCE_TO_STORE_LAST_SUBMITED_LOC_PREFERENCE_LOCATION_KEY, null));
        lastSubmitedModel.setLastSubmitedAddressLat(preferences.getString(PREFERENCE_TO_STORE_LAST_SUBMITED_LOC_PREFERENCE_LAT_KEY, null));
        lastSubmitedModel.setLastSubmitedAddressLng(preferences.getString(PREFERENCE_TO_STORE_LAST_SUBMITED_LOC_PREFERENCE_LNG_KEY, null));
        return lastSubmitedModel;
    }

    /**
     * Takes the Context last, unlike the other methods here; all three values are written in one
     * commit and the result is whether it was saved.
     */
    public static boolean addLastSubmitedAddress(String lat, String lng, String location, Context mContext) {
        SharedPreferences  preferences = mContext.getSharedPreferences(PREFERENCE_TO_STORE_LAST_SUBMITED_LOC_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor  editor = preferences.edit();
        editor.putString(PREFERENCE_TO_STORE_LAST_SUBMITED_LOC_PREFERENCE_LAT_KEY, lat);
        editor.putString(PREFERENCE_TO_STORE_LAST_SUBMITED_LOC_PREFERENCE_LNG_KEY, lng);
        editor.putString(PREFERENCE_TO_STORE_LAST_SUBMITED_LOC_PREFERENCE_LOCATION_KEY, location);
        return editor.commit();
    }

    /**
     * Same early-true rule as clearTempLocCachePreference: missing or empty data counts as already
     * cleared.
     */
    public static boolean clearLastSubmitedAddress(Context mContext) {

        SharedPreferences  pref = mContext.getSharedPreferences(PREFERENCE_TO_STORE_LAST_SUBMITED_LOC_PREFERENCE_NAME, Context.MODE_PRIVATE);
        if (pref == null) {
            return true;
        }
        if (pref.getAll().isEmpty()) {
            return true;
        }
        SharedPreferences.Editor  editor = pref.edit();
        editor.clear();
        return editor.commit();
    }

    /**
     * Writes the API key, session id and token together; a null argument removes that key instead
     * of storing null.
     */
    public static boolean addScreenSharingPreference(Context mContext, String ApiKey, String sessionId, String token) {
        SharedPreferences  preferences = mContext.getSharedPreferences(SCREEN_SHARRING_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor  editor = preferences.edit();
        editor.putString(SCREEN_SHARRING_PREFERENCE_VALUE_API_KEY, ApiKey);
        editor.putString(SCREEN_SHARRING_PREFERENCE_VALUE_SESSION_ID, sessionId);
        editor.putString(SCREEN_SHARRING_PREFERENCE_VALUE_TOKEN, token);
        return editor.commit();
    }

    /**
     * Reads the key up to three times: absent gives null, empty string gives null, otherwise the
     * stored text is returned.
     */
    public static String getScreenSharingPreferenceapiKey(Context mContext) {
        SharedPreferences  preferences = mContext.getSharedPreferences(SCREEN_SHARRING_PREFERENCE_NAME, Context.MODE_PRIVATE);
        if (preferences == null) {
            return null;
        }
        if (preferences.getString(SCREEN_SHARRING_PREFERENCE_VALUE_API_KEY, null) == null) {
            return null;
        }
        // An empty string is folded into null so callers only need one check before using the key.
        if (preferences.getString(SCREEN_SHARRING_PREFERENCE_VALUE_API_KEY, "").isEmpty()) {
            return null;
        }
        return preferences.getString(SCREEN_SHARRING_PREFERENCE_VALUE_API_KEY, "");
    }

    //getScreenSharingPreferenceSessionIdKey
    public static String getScreenSharingPreferenceSessionIdKey(Context mContext) {
        // Same null-or-empty to null rule as the API key getter, applied to the session id.
        SharedPreferences  preferences = mContext.getSharedPreferences(SCREEN_SHARRING_PREFERENCE_NAME, Context.MODE_PRIVATE);
        if (preferences == null) {
            return null;
        }
        if (preferences.getString(SCREEN_SHARRING_PREFERENCE_VALUE_SESSION_ID, null) == null) {
            return null;
        }
        if (preferences.getString(SCREEN_SHARRING_PREFERENCE_VALUE_SESSION_ID, "").isEmpty()) {
            return null;
        }
        return preferences.getString(SCREEN_SHARRING_PREFERENCE_VALUE_SESSION_ID, "");
    }

    //getScreenSharingPreferenceTokenKey
    public static String getScreenSharingPreferenceTokenKey(Context mContext) {
        // Same null-or-empty to null rule, applied to the token.
        SharedPreferences  preferences = mContext.getSharedPreferences(SCREEN_SHARRING_PREFERENCE_NAME, Context.MODE_PRIVATE);

        if (preferences == null) {
            return null;
        }
        if (preferences.getString(SCREEN_SHARRING_PREFERENCE_VALUE_TOKEN, null) == null) {
            return null;
        }
        if (preferences.getString(SCREEN_SHARRING_PREFERENCE_VALUE_TOKEN, "").isEmpty()) {
            return null;
        }
        return preferences.getString(SCREEN_SHARRING_PREFERENCE_VALUE_TOKEN, "");
    }

    /**
     * Clears all three screen-sharing values in one commit, or returns true at once when nothing
     * is stored.
     */
    public static boolean clearScreenSharingPreference(Context mContext) {

        SharedPreferences  pref = mContext.getSharedPreferences(SCREEN_SHARRING_PREFERENCE_NAME, Context.MODE_PRIVATE);
        if (pref == null) {
            return true;
        }
        if (pref.getAll().isEmpty()) {
            return true;
        }
        SharedPreferences.Editor  editor = pref.edit();
        editor.clear();
        return editor.commit();
    }

    /**
     * Returns true only when no check-in/out is in progress and an attendance id is stored; it
     * does not look at the check-in date. With isShowToast false it only answers, and with true it
     * also tells the user why the answer is false.
     */
    public static boolean getIsUserCheckedInManually(Context mContext, boolean isShowToast, AppCompatActivity activity, View view, String btnText, String snackBarMessage) {

        // Checked first so that a check-in/out in progress shows the "in process" dialog instead
        // of the check-in snackbar, even if an attendance id is already stored.
        if (isCheckInOutServiceRunning(mContext)) {
            if (isShowToast) {
                CommonFunc.commonDialog(
                        mContext,
                        mContext.getString(R.string.alert),
                        "Checking in/out in process...",
                        false,
                        activity,
                        view
                );
            }
            return false;
        }

        // The attendance id below is the only thing that marks the user as checked in;
        // setUserHasCheckedIn writes it and setUserHasCheckedOut removes it.
        SharedPreferences pref = mContext.getSharedPreferences(CHECK_IN_OUT_PREFERENCE_NAME, Context.MODE_PRIVATE);

        if (pref == null) {
            if (isShowToast) {
                CommonFunc.showCheckINSnackBar(activity, mContext, view, btnText,
                        snackBarMessage);
            }
            return false;
        }
        // No attendance id means not checked in, and the snackbar shown uses the caller's button
        // text and message.
        if (pref.getString(CHECK_IN_OUT_PREFERENCE_ATTENCE_ID_KEY, null) == null) {
            if (isShowToast) {
                CommonFunc.showCheckINSnackBar(activity, mContext, view, btnText,
                        snackBarMessage);
            }
            return false;
        }

        // Reached only when the service flag is off and an attendance id is present.
        return true;

    }

    /**
     * Same attendance-id test as getIsUserCheckedInManually, but it ignores the running flag and
     * never shows UI.
     */
    public static boolean getIsUserCheckedIn(Context mContext) {

        SharedPreferences pref = mContext.getSharedPreferences(CHECK_IN_OUT_PREFERENCE_NAME, Context.MODE_PRIVATE);
        if (pref == null) {
            return false;
        }
        if (pref.getString(CHECK_IN_OUT_PREFERENCE_ATTENCE_ID_KEY, null) == null) {
            return false;
        }
        return true;
    }

    //CHECK_IN_OUT_PREFERENCE_CHECK_IN_DATE_ID_KEY

    public static boolean isCheckInDataMatchTodayDate(Context mContext, SharedPreferences pref, boolean isShowToast, AppCompatActivity activity, View view, String btnText, String snackBarMessage) {
        // Callers may pass an already opened preference object or null; null falls back to the
        // check-in file by name, so any other object passed in is read with the check-in date key.
        if (pref == null) {
            pref = mContext.getSharedPreferences(CHECK_IN_OUT_PREFERENCE_NAME, Context.MODE_PRIVATE);
        }
        if (pref == null) {
            return true;
        } else {
            // A missing date is treated as a match and returns true, so a user with no stored
            // check-in date is not told to check in again here.
            if (pref.getString(CHECK_IN_OUT_PREFERENCE_CHECK_IN_DATE_ID_KEY, null) == null) {
                return true;
            } else {
                // The stored date is the string setUserHasCheckedIn took from
                // CommonFunc.getTodayDate(); an exact string match with today's value returns
                // true.
                if (pref.getString(CHECK_IN_OUT_PREFERENCE_CHECK_IN_DATE_ID_KEY, null).equals(CommonFunc.getTodayDate())) {
                    return true;
                } else {
                    // Only a stored date from another day reaches this branch, and the snackbar is
                    // shown only when the caller asked for it.
                    if (isShowToast) {
                        CommonFunc.showCheckINSnackBar(activity, mContext, view, btnText,
                                snackBarMessage);
                    }
                    return false;
                }
            }
        }
    }


    /**
     * Returns the days-left string last written by addUserPreferences or
     * addLeftDaysToSharedPreference, or null when unset.
     */
    public static String getDaysLeftFromThePreference(Context mContext) {
        SharedPreferences  preferences = mContext.getSharedPreferences(SESSION_PREFERENCE_NAME, Context.MODE_PRIVATE);
        return preferences.getString(SESSION_PREFERENCE_DAYS_LEFT, null);
    }

    /**
     * Returns null when no expiry date has been stored.
     */
    public static String getsubscriptionexpirydateFromThePreference(Context mContext) {
        SharedPreferences  preferences = mContext.getSharedPreferences(SESSION_PREFERENCE_NAME, Context.MODE_PRIVATE);
        return preferences.getString(SESSION_PREFERENCE_EXPIRY_DATE, null);
    }

    /**
     * Updates only the expiry date through a synchronous commit, leaving the other session keys
     * untouched.
     */
    public static boolean addsubscriptionexpirydateToSharedPreference(Context mContext, String data) {
        SharedPreferences  preferences = mContext.getSharedPreferences(SESSION_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor  editor = preferences.edit();
        editor.putString(SESSION_PREFERENCE_EXPIRY_DATE, data);
        return editor.commit();
    }

    /**
     * Replaces the days-left value written at login, using a commit whose result reports success.
     */
    public static boolean addLeftDaysToSharedPreference(Context mContext, String data) {
        SharedPreferences  preferences = mContext.getSharedPreferences(SESSION_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor  editor = preferences.edit();
        editor.putString(SESSION_PREFERENCE_DAYS_LEFT, data);
        return editor.commit();
    }

    /**
     * Writes all fifteen session values in one edit, replacing any existing values; a null string
     * argument removes that key, so for example a null userId leaves checkUserisLogedin returning
     * false.
     */
    public static void addUserPreferences(Context mContext, String MobileNo, String email, String fullName, String profilePic,
                                          String userId, String days, String expiryDate, String roleId, String roleName, String regSiteId, String subscriptionId,
                                          String simData, boolean isReminderSet, int reminderTime, String appSession
    ) {
        SharedPreferences  preferences = mContext.getSharedPreferences(SESSION_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor  editor = preferences.edit();
        editor.putString(SESSION_PREFERENCE_MOBILE_NO, MobileNo);
        editor.putString(SESSION_PREFERENCE_EMAIL, email);
        editor.putString(SESSION_PREFERENCE_FULLNAME, fullName);
        editor.putString(SESSION_PREFERENCE_PROFILE_PIC, profilePic);
        editor.putString(SESSION_PREFERENCE_USER_ID, userId);
        editor.putString(SESSION_PREFERENCE_DAYS_LEFT, days);
        editor.putString(SESSION_PREFERENCE_EXPIRY_DATE, expiryDate);
        editor.putString(SESSION_PREFERENCE_ROLE_ID, roleId);
        editor.putString(SESSION_PREFERENCE_ROLE_NAME, roleName);
        editor.putString(SESSION_PREFERENCE_REG_ID, regSiteId);
        editor.putString(SESSION_PREFERENCE_SUBSCRIPTION_ID, subscriptionId);

        editor.putString(SESSION_PREFERENCE_SIM_DATA, simData);
        editor.putBoolean(SESSION_PREFERENCE_IS_REMINDER_SET_BOOLEAN, isReminderSet);
        editor.putInt(SESSION_PREFERENCE_IS_REMINDER_TIME_INT, reminderTime);
        editor.putString(SESSION_PREFERENCE_APP_SESSION, appSession);
        // apply() returns before the disk write, but the in-memory values are visible to the
        // getters immediately afterwards.
        editor.apply();
    }

    /**
     * Falls back to an empty string rather than null when no session string has been stored.
     */
    public static String getTheAppSessionPreference(Context mContext) {
        SharedPreferences  preferences = mContext.getSharedPreferences(SESSION_PREFERENCE_NAME, Context.MODE_PRIVATE);
        return preferences.getString(SESSION_PREFERENCE_APP_SESSION, "");
    }

    //SESSION_PREFERENCE_DIRECTION_KM_MAP
    public static void addDirectionKM(Context mContext, String data) {
        // Stored in the session file, so clearUserPreference removes it too.
        SharedPreferences  preferences = mContext.getSharedPreferences(SESSION_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor  editor = preferences.edit();
        editor.putString(SESSION_PREFERENCE_DIRECTION_KM_MAP, data);
        editor.apply();
    }


    /**
     * Returns "NA" when no value has been stored.
     */
    public static String getDirectionKM(Context mContext) {
        SharedPreferences  preferences = mContext.getSharedPreferences(SESSION_PREFERENCE_NAME, Context.MODE_PRIVATE);
        return preferences.getString(SESSION_PREFERENCE_DIRECTION_KM_MAP, "NA");
    }


    //setSubmitMeetingAnywhere

    public static void setSubmitMeetingAnywhere(Context mContext, String data) {
        // Converts the text to a boolean at write time, so the getter never sees the original
        // string.
        SharedPreferences  preferences = mContext.getSharedPreferences(SESSION_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor  editor = preferences.edit();
        // Only the exact, case-sensitive "Yes" stores true; "yes", "No" or any other text stores
        // false, and a null argument throws when equals is called on it.
        if (data.equals("Yes")) {
            editor.putBoolean(SESSION_PREFERENCE_SUBMIT_MEETING_ANYWHERE, true);
        } else {
            editor.putBoolean(SESSION_PREFERENCE_SUBMIT_MEETING_ANYWHERE, false);
        }
        editor.apply();

    }

    /**
     * Returns a boxed Boolean, false when the flag was never set.
     */
    public static Boolean getSubmitMeetingAnywhere(Context mContext) {
        SharedPreferences  preferences = mContext.getSharedPreferences(SESSION_PREFERENCE_NAME, Context.MODE_PRIVATE);
        if (preferences == null) {
            return false;
        }
        return preferences.getBoolean(SESSION_PREFERENCE_SUBMIT_MEETING_ANYWHERE, false);
    }


    /**
     * Changes only the reminder flag first set by addUserPreferences.
     */
    public static void changeTheUserReminderSubscription(Context mContext, boolean data) {
        SharedPreferences  preferences = mContext.getSharedPreferences(SESSION_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor  editor = preferences.edit();
        editor.putBoolean(SESSION_PREFERENCE_IS_REMINDER_SET_BOOLEAN, data);
        editor.apply();
    }

    /**
     * Changes only the reminder minutes first set by addUserPreferences.
     */
    public static void changeUserMeetReminderValue(Context mContext, int time) {
        SharedPreferences  preferences = mContext.getSharedPreferences(SESSION_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor  editor = preferences.edit();
        editor.putInt(SESSION_PREFERENCE_IS_REMINDER_TIME_INT, time);
        editor.apply();
    }

    /**
     * False when the session has never been written or has been cleared.
     */
    public static boolean isUserSubScribedToReminder(Context mContext) {
        SharedPreferences  preferences = mContext.getSharedPreferences(SESSION_PREFERENCE_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean(SESSION_PREFERENCE_IS_REMINDER_SET_BOOLEAN, false);
    }

    /**
     * Returns 0 when unset; the value is stored with putInt, so it must stay an int for this
     * getInt read to work.
     */
    public static int getMeetingReminderMin(Context mContext) {
        SharedPreferences  preferences = mContext.getSharedPreferences(SESSION_PREFERENCE_NAME, Context.MODE_PRIVATE);
        return preferences.getInt(SESSION_PREFERENCE_IS_REMINDER_TIME_INT, 0);
    }


    /**
     * Clears the whole session file unconditionally, which also resets the Google keys, default
     * mode of transport, km remarks, submit-anywhere flag and declined version to their fallbacks.
     */
    public static boolean clearUserPreference(Context mContext) {

        SharedPreferences  pref = mContext.getSharedPreferences(SESSION_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor  editor = pref.edit();
        editor.clear();
        return editor.commit();
    }

    /**
     * A synchronous commit, so the result tells whether the token was saved.
     */
    public static boolean addFirebaseTokenToSharedPreference(Context mContext, String token) {
        SharedPreferences  pref = mContext.getSharedPreferences(FIREBASE_TOKEN_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor  editor = pref.edit();
        editor.putString(FIREBASE_TOKEN_PREFERENCE_KEY, token);
        return editor.commit();
    }

    /**
     * Returns "" rather than null when no token is stored.
     */
    public static String getFirebaseTokenFromTheSharedPreference(Context mContext) {
        SharedPreferences  preferences = mContext.getSharedPreferences(FIREBASE_TOKEN_PREFERENCE_NAME, Context.MODE_PRIVATE);
        if (preferences == null) {
            return "";
        }
        return preferences.getString(FIREBASE_TOKEN_PREFERENCE_KEY, "");
    }


    /**
     * Returns the text stored under the base-location address key by addBaseLocDetailsToPref, or
     * "" when it is unset; the lat and loc keys are not read here.
     */
    public static String getBaseLatFromThePreference(Context mContext) {
        SharedPreferences  preferences = mContext.getSharedPreferences(BASE_LOCATION, Context.MODE_PRIVATE);
        if (preferences == null) {
            return "";
        }
        return preferences.getString(BASE_LOCATION_ADDRESS, "");
    }

    /**
     * Writes address, lat and loc in one commit.
     */
    public static String addBaseLocDetailsToPref(Context mContext, String address, String lat, String loc) {
        SharedPreferences  preferences = mContext.getSharedPreferences(BASE_LOCATION, Context.MODE_PRIVATE);
        SharedPreferences.Editor  ed = preferences.edit();
        ed.putString(BASE_LOCATION_ADDRESS, address);
        ed.putString(BASE_LOCATION_LAT, lat);
        ed.putString(BASE_LOCATION_LOC, loc);
        // The commit result is turned into the text "true" or "false" rather than returned as a
        // boolean.
        return String.valueOf(ed.commit());
    }

    /**
     * Saved with apply(), so there is no result to check; the newest value overwrites the old one.
     */
    public static void addLocationTimeStampToSharedPref(Context mContext, long timeStamp) {
        SharedPreferences  preferences = mContext.getSharedPreferences(PreferenceUtils.LAST_LOCATION_TIME_STAMP_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor  ed = preferences.edit();
        ed.putLong(PreferenceUtils.LAST_LOCATION_TIME_STAMP_PREFERENCE_KEY, timeStamp);
        ed.apply();
    }


    /**
     * Returns 0L when no timestamp has been stored.
     */
    public static long getLocationTimeStampFromSharedPref(Context mContext) {
        SharedPreferences  preferences = mContext.getSharedPreferences(PreferenceUtils.LAST_LOCATION_TIME_STAMP_PREFERENCE_NAME, Context.MODE_PRIVATE);
        return preferences.getLong(PreferenceUtils.LAST_LOCATION_TIME_STAMP_PREFERENCE_KEY, 0L);
    }

    /**
     * Defaults to false, so the warning is shown unless something has blocked it.
     */
    public static boolean isDistanceWarningBlocked(Context mContext) {
        SharedPreferences  preferences = mContext.getSharedPreferences(DISTANCE_WARNING_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean(DISTANCE_WARNING_NAME_BLOCKED_BOOLEAN, false);
    }

    /**
     * Stored with apply(); passing false re-enables the warning.
     */
    public static void setDistanceWarningBlocked(Context mContext, boolean data) {
        SharedPreferences  preferences = mContext.getSharedPreferences(DISTANCE_WARNING_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor  editor = preferences.edit();
        editor.putBoolean(DISTANCE_WARNING_NAME_BLOCKED_BOOLEAN, data);
        editor.apply();
    }

    /**
     * Returns null when nobody is logged in or after clearUserPreference.
     */
    public static String getUserIdFromThePreference(Context mContext) {
        SharedPreferences  preferences = mContext.getSharedPreferences(SESSION_PREFERENCE_NAME, Context.MODE_PRIVATE);
        return preferences.getString(SESSION_PREFERENCE_USER_ID, null);
    }

    /**
     * Reads the full-name value written at login; null when unset.
     */
    public static String getUserNameFromThePreference(Context mContext) {
        SharedPreferences  preferences = mContext.getSharedPreferences(SESSION_PREFERENCE_NAME, Context.MODE_PRIVATE);
        return preferences.getString(SESSION_PREFERENCE_FULLNAME, null);
    }

    /**
     * Returns the stored role id, not the role name, or null when unset.
     */
    public static String getRoleFromThePreference(Context mContext) {
        SharedPreferences  preferences = mContext.getSharedPreferences(SESSION_PREFERENCE_NAME, Context.MODE_PRIVATE);
        return preferences.getString(SESSION_PREFERENCE_ROLE_ID, null);
    }

    /**
     * Returns null when no subscription id is stored.
     */
    public static String getsubscriptionIdFromThePreference(Context mContext) {
        SharedPreferences  preferences = mContext.getSharedPreferences(SESSION_PREFERENCE_NAME, Context.MODE_PRIVATE);
        return preferences.getString(SESSION_PREFERENCE_SUBSCRIPTION_ID, null);
    }

    /**
     * Returns the SIM data string saved by addUserPreferences, or null.
     */
    public static String getSimDataFromPreference(Context mContext) {
        SharedPreferences  preferences = mContext.getSharedPreferences(SESSION_PREFERENCE_NAME, Context.MODE_PRIVATE);
        return preferences.getString(SESSION_PREFERENCE_SIM_DATA, null);
    }


    /**
     * Any stored user id, including an empty string, counts as logged in; only an absent key
     * returns false.
     */
    public static boolean checkUserisLogedin(Context mContext) {
        SharedPreferences  preferences = mContext.getSharedPreferences(SESSION_PREFERENCE_NAME, Context.MODE_PRIVATE);
        String userId = preferences.getString(SESSION_PREFERENCE_USER_ID, null);
        return userId != null;
    }

    /**
     * Replaces the meeting-in time with a synchronous commit and returns whether it was saved.
     */
    public static boolean addMeetingInTimeToSharedPreference(Context mContext, long data) {
        SharedPreferences  preferences = mContext.getSharedPreferences(MEETING_IN_TIME_STAMP_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor  ed = preferences.edit();
        ed.putLong(MEETING_IN_TIME_STAMP_LONG_VALUE_KEY, data);
        return ed.commit();
    }

    /**
     * Returns 0 when no time has been stored.
     */
    public static long getMeetingInTimeStamp(Context mContext) {
        SharedPreferences  preferences = mContext.getSharedPreferences(MEETING_IN_TIME_STAMP_PREFERENCE_NAME, Context.MODE_PRIVATE);
        if (preferences == null) {
            return 0;
        }
        return preferences.getLong(MEETING_IN_TIME_STAMP_LONG_VALUE_KEY, 0);
    }


    /**
     * Starts a new route record, overwriting any earlier meeting id, MOT, MOT id and client name
     * in one commit.
     */
    public static boolean addMeetingIdToTheStaredRoute(Context mContext, String meetingId, String mot, String clientName, int mot_id) {
        SharedPreferences  preferences = mContext.getSharedPreferences(STARTED_ROUTE_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor  ed = preferences.edit();
        ed.putString(STARTED_ROUTE_PREFERENCE_MEETEING_ID_KEY, meetingId);
        ed.putString(STARTED_ROUTE_PREFERENCE_MOT, mot);
        ed.putInt(STARTED_ROUTE_PREFERENCE_MOT_ID, mot_id   );
        ed.putString(STARTED_ROUTE_PREFERENCE_CLIENT_NAME, clientName);
        // Resetting the ended flag here means a newly started route always reads as not ended,
        // even if the previous one was ended and never cleared.
        ed.putBoolean(STARTED_ROUTE_PREFERENCE_IS_ROUTE_ENDED, false);
        return ed.commit();
    }

    /**
     * Removes every started-route key, after which isMeetingIdPresentInTheStartRoutePreference
     * returns false and isStartedRouteEnded returns false.
     */
    public static boolean clearTheStartedRouteMeetingIdFromTheSharedPreference(Context mContext) {
        SharedPreferences  pref = mContext.getSharedPreferences(STARTED_ROUTE_PREFERENCE_NAME, Context.MODE_PRIVATE);
        if (pref == null) {
            return true;
        }
        if (pref.getAll().isEmpty()) {
            return true;
        }
        SharedPreferences.Editor  editor = pref.edit();
        editor.clear();
        return editor.commit();
    }

    /**
     * Sets only the ended flag; the meeting id and other route data stay until the file is
     * cleared.
     */
    public static boolean setStartedRouteEnded(Context mContext) {
        SharedPreferences  pref = mContext.getSharedPreferences(STARTED_ROUTE_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor  ed = pref.edit();
        ed.putBoolean(STARTED_ROUTE_PREFERENCE_IS_ROUTE_ENDED, true);
        return ed.commit();
    }

    /**
     * False both for a running route and when no route is stored, so callers that need to tell
     * these apart also check for a meeting id.
     */
    public static boolean isStartedRouteEnded(Context mContext) {
        SharedPreferences  pref = mContext.getSharedPreferences(STARTED_ROUTE_PREFERENCE_NAME, Context.MODE_PRIVATE);
        return pref.getBoolean(STARTED_ROUTE_PREFERENCE_IS_ROUTE_ENDED, false);
    }

    /**
     * True exactly when a meeting id has been stored by addMeetingIdToTheStaredRoute and not
     * cleared since.
     */
    public static boolean isMeetingIdPresentInTheStartRoutePreference(Context mContext) {
        SharedPreferences  preferences = mContext.getSharedPreferences(STARTED_ROUTE_PREFERENCE_NAME, Context.MODE_PRIVATE);
        if (preferences == null) {
            return false;
        }
        return preferences.getString(STARTED_ROUTE_PREFERENCE_MEETEING_ID_KEY, null) != null;
    }

    /**
     * Returns null when no route has been started.
     */
    public static String getMeetingIdFromStartRoutePreference(Context mContext) {
        SharedPreferences  preferences = mContext.getSharedPreferences(STARTED_ROUTE_PREFERENCE_NAME, Context.MODE_PRIVATE);
        return preferences.getString(STARTED_ROUTE_PREFERENCE_MEETEING_ID_KEY, null);
    }

    public static String getMOTFromStartRoutePreference(Context mContext) {
        SharedPreferences  preferences = mContext.getSharedPreferences(STARTED_ROUTE_PREFERENCE_NAME, Context.MODE_PRIVATE);
        return preferences.getString(STARTED_ROUTE_PREFERENCE_MOT, null);
    }

    /**
     * Returns 0 when no route is stored; the id is written with putInt, so this getInt read
     * depends on that type.
     */
    public static final int getMOT_ID_FromStartRoutePreference(Context mContext) {
        SharedPreferences  preferences = mContext.getSharedPreferences(STARTED_ROUTE_PREFERENCE_NAME, Context.MODE_PRIVATE);
        return preferences.getInt(STARTED_ROUTE_PREFERENCE_MOT_ID, 0);
    }

    /**
     * Returns "" rather than null when no client name is stored.
     */
    public static String getClientNameFromStartRoutePreference(Context mContext) {
        SharedPreferences  preferences = null;
        preferences = mContext.getSharedPreferences(STARTED_ROUTE_PREFERENCE_NAME, Context.MODE_PRIVATE);
        if (preferences != null) {
            return preferences.getString(STARTED_ROUTE_PREFERENCE_CLIENT_NAME, "");
        } else {
            return "";
        }
    }

    /**
     * Returns null when the user is not checked in.
     */
    public static String getCheckedInUserAttenceId(Context mContext) {
        SharedPreferences  preferences = mContext.getSharedPreferences(CHECK_IN_OUT_PREFERENCE_NAME, Context.MODE_PRIVATE);
        return preferences.getString(CHECK_IN_OUT_PREFERENCE_ATTENCE_ID_KEY, null);
    }

    /**
     * Clears the today check-in timestamp file unconditionally; deleteAllSharedPreferences does
     * not call this.
     */
    public static boolean clearToDayCheckInTimePreference(Context mContext) {
        SharedPreferences  preferences = mContext.getSharedPreferences(TODAY_CHECK_IN_TIME_STAMP_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor  ed = preferences.edit();
        ed.clear();
        return ed.commit();
    }

    /**
     * Overwrites the stored check-in time; unlike the first check-in timestamp, this value is
     * returned later without any same-day check.
     */
    public static boolean addCheckInTimeToSharedPreference(Context mContext, long data) {
        SharedPreferences  preferences = mContext.getSharedPreferences(TODAY_CHECK_IN_TIME_STAMP_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor  ed = preferences.edit();
        ed.putLong(TODAY_TODAY_CHECK_IN_TIME_STAMP_LONG_VALUE_KEY, data);
        return ed.commit();
    }

    /**
     * Returns 0 when unset, whatever day the stored value belongs to.
     */
    public static long getTodayCheckInTimeStamp(Context mContext) {
        SharedPreferences  preferences = mContext.getSharedPreferences(TODAY_CHECK_IN_TIME_STAMP_PREFERENCE_NAME, Context.MODE_PRIVATE);
        if (preferences == null) {
            return 0;
        }
        return preferences.getLong(TODAY_TODAY_CHECK_IN_TIME_STAMP_LONG_VALUE_KEY, 0);
    }


    /**
     * Saved in the session file with a commit, so it is also removed by clearUserPreference.
     */
    public static boolean addDeclineVersionToSharedPreference(Context mContext, String data) {
        SharedPreferences  preferences = mContext.getSharedPreferences(SESSION_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor  editor = preferences.edit();
        editor.putString(SESSION_PREFERENCE_UPDATED_NEW_VERSION, data);
        return editor.commit();
    }

    /**
     * Returns "" when no version name has been stored.
     */
    public static String getDeclineVersionName(Context mContext) {
        SharedPreferences  preferences = mContext.getSharedPreferences(SESSION_PREFERENCE_NAME, Context.MODE_PRIVATE);
        return preferences.getString(SESSION_PREFERENCE_UPDATED_NEW_VERSION, "");
    }

    /**
     * Writes the id and name together with apply().
     */
    public static void addDefaultMOT(Context mContext, String defaultMOTID, String defaultMOT) {
        SharedPreferences  preferences = mContext.getSharedPreferences(SESSION_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor  editor = preferences.edit();
        editor.putString(SESSION_PREFERENCE_DEFAULT_MOT_ID, defaultMOTID);
        editor.putString(SESSION_PREFERENCE_DEFAULT_MOT, defaultMOT);
        editor.apply();
    }

    /**
     * Falls back to the text "Bike" when no default has been stored.
     */
    public static String getDefaultMOT(Context mContext) {
        SharedPreferences  preferences = mContext.getSharedPreferences(SESSION_PREFERENCE_NAME, Context.MODE_PRIVATE);
        return preferences.getString(SESSION_PREFERENCE_DEFAULT_MOT, "Bike");


    }

    /**
     * The id is kept as a String and falls back to "2" when unset.
     */
    public static String getDefaultMOTID(Context mContext) {
        SharedPreferences  preferences = mContext.getSharedPreferences(SESSION_PREFERENCE_NAME, Context.MODE_PRIVATE);
        if (preferences == null) {
            return "2";
        }
        return preferences.getString(SESSION_PREFERENCE_DEFAULT_MOT_ID, "2");
    }


    /**
     * Saves the attendance id and today's date from CommonFunc.getTodayDate() in one commit, so
     * the date check in isCheckInDataMatchTodayDate always has a matching date for this id.
     */
    public static boolean setUserHasCheckedIn(Context mContext, String attendance_id) {
        SharedPreferences  pref = mContext.getSharedPreferences(CHECK_IN_OUT_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor  edit = pref.edit();
        edit.putString(CHECK_IN_OUT_PREFERENCE_ATTENCE_ID_KEY, attendance_id);
        edit.putString(CHECK_IN_OUT_PREFERENCE_CHECK_IN_DATE_ID_KEY, CommonFunc.getTodayDate());
        return edit.commit();
    }

    /**
     * Clears the whole check-in file, removing the attendance id and date together; an already
     * empty file returns true without a write.
     */
    public static boolean setUserHasCheckedOut(Context mContext) {

        SharedPreferences  pref = mContext.getSharedPreferences(CHECK_IN_OUT_PREFERENCE_NAME, Context.MODE_PRIVATE);
        if (pref == null) {
            return true;
        }
        if (pref.getAll().isEmpty()) {
            return true;
        }
        SharedPreferences.Editor  editor = pref.edit();
        editor.clear();
        return editor.commit();
    }

    /**
     * Both values are committed together; passing false does not remove the stored text of what
     * was running.
     */
    public static boolean setCheckInOutServiceRunning(Context mContext, boolean isRunning, String whatRunning) {
        SharedPreferences  pref = mContext.getSharedPreferences(CHECK_IN_OUT_SERVICE_RUNNING_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor  edit = pref.edit();
        edit.putBoolean(CHECK_IN_OUT_SERVICE_RUNNING_PREFERENCE_IS_RUNNING_KEY, isRunning);
        edit.putString(CHECK_IN_OUT_SERVICE_RUNNING_PREFERENCE_WHAT_RUNNING_KEY, whatRunning);
        return edit.commit();
    }

    /**
     * False when the flag was never set, so a fresh install never blocks
     * getIsUserCheckedInManually with the in-process dialog.
     */
    public static boolean isCheckInOutServiceRunning(Context mContext) {
        SharedPreferences  pref = mContext.getSharedPreferences(CHECK_IN_OUT_SERVICE_RUNNING_PREFERENCE_NAME, Context.MODE_PRIVATE);
        if (pref == null) {
            return false;
        }
        return pref.getBoolean(CHECK_IN_OUT_SERVICE_RUNNING_PREFERENCE_IS_RUNNING_KEY, false);
    }

    /**
     * Returns the text last given to setCheckInOutServiceRunning, or null.
     */
    public static String isWhatRunningInCheckInAndOut(Context mContext) {
        SharedPreferences  pref = mContext.getSharedPreferences(CHECK_IN_OUT_SERVICE_RUNNING_PREFERENCE_NAME, Context.MODE_PRIVATE);
        return pref.getString(CHECK_IN_OUT_SERVICE_RUNNING_PREFERENCE_WHAT_RUNNING_KEY, null);
    }

    /**
     * Clears the running flag and its text unconditionally with a synchronous commit.
     */
    public static boolean clearTheCheckInOutServiceRunningSharedPreference(Context mContext) {
        SharedPreferences  pref = mContext.getSharedPreferences(CHECK_IN_OUT_SERVICE_RUNNING_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor  editor = pref.edit();
        editor.clear();
        return editor.commit();
    }

    // Stops at the first preference group that fails to clear
    public static boolean deleteAllSharedPreferences(Context mContext) {

        boolean isSuccess;

        // The clears run in a fixed order and each earlier one returns true when its file is
        // already empty, so only a failed commit stops the chain. Files not listed here, such as
        // the Firebase token, base location, meter reading, OTP and the timestamp files, keep
        // their values.
        isSuccess = clearTempLocCachePreference(mContext);

        if (!isSuccess) {
            return false;
        }
        isSuccess = clearScreenSharingPreference(mContext);

        if (!isSuccess) {
            return false;
        }
        isSuccess = clearLastSubmitedAddress(mContext);

        if (!isSuccess) {
            return false;
        }
        isSuccess = clearTheStartedRouteMeetingIdFromTheSharedPreference(mContext);

        if (!isSuccess) {
            return false;
        }
        // Clearing the check-in file here is what makes getIsUserCheckedIn return false
        // afterwards.
        isSuccess = setUserHasCheckedOut(mContext);

        if (!isSuccess) {
            return false;
        }
        // Clears the session file with no empty-file shortcut, so the user id is removed and
        // checkUserisLogedin returns false from here on.
        isSuccess = clearUserPreference(mContext);

        if (!isSuccess) {
            return false;
        }
        isSuccess = clearTheCheckInOutServiceRunningSharedPreference(mContext);

        return isSuccess;
    }


    /**
     * Stored in the session file, so clearUserPreference removes it and getGoogleAPIKey1 then
     * returns the resource value again.
     */
    public static void addGoogleAPIKey1(Context mContext, String data) {
        SharedPreferences  preferences = mContext.getSharedPreferences(SESSION_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor  editor = preferences.edit();
        editor.putString(SESSION_PREFERENCE_GOOGLE_API_KEY_1, data);
        editor.apply();

    }

    /**
     * Same as addGoogleAPIKey1 but for the second key; cleared together with the session.
     */
    public static void addGoogleAPIKey2(Context mContext, String data) {
        SharedPreferences  preferences = mContext.getSharedPreferences(SESSION_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor  editor = preferences.edit();
        editor.putString(SESSION_PREFERENCE_GOOGLE_API_KEY_2, data);
        editor.apply();
    }

    /**
     * The resource string is loaded first so it can serve as the fallback for a missing stored
     * key.
     */
    public static String getGoogleAPIKey1(Context mContext) {
        SharedPreferences  preferences = mContext.getSharedPreferences(SESSION_PREFERENCE_NAME, Context.MODE_PRIVATE);
        String key = mContext.getString(R.string.google_maps_key);
        if (preferences == null) {
            return key;
        }
        // A stored value, even an empty string, takes priority over the resource key.
        return preferences.getString(SESSION_PREFERENCE_GOOGLE_API_KEY_1, key);
    }

    /**
     * Same lookup as getGoogleAPIKey1, using the second stored key and the second resource string
     * as its fallback.
     */
    public static String getGoogleAPIKey2(Context mContext) {
        SharedPreferences  preferences = mContext.getSharedPreferences(SESSION_PREFERENCE_NAME, Context.MODE_PRIVATE);
        String key = mContext.getString(R.string.google_maps_key_2);
        if (preferences == null) {
            return key;
        }
        return preferences.getString(SESSION_PREFERENCE_GOOGLE_API_KEY_2, key);
    }


}
