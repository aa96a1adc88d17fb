package com.jalrera.travelizepremiumplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.PeriodicSync;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkManager;

import com.google.android.gms.location.DetectedActivity;
import com.google.gson.Gson;
import com.jalrera.travelizepremiumplus.activities.MeetingDetails;
import com.jalrera.travelizepremiumplus.activities.MeetingStatus;
import com.jalrera.travelizepremiumplus.activities.SyncActivity;
import com.jalrera.travelizepremiumplus.basicactivities.NavigationActivity;
import com.jalrera.travelizepremiumplus.customwidgits.LabelledSpinner;
import com.jalrera.travelizepremiumplus.database.OfflineDatabase;
import com.jalrera.travelizepremiumplus.model.MeetingModel;
import com.jalrera.travelizepremiumplus.model.UserLocDataModel;
import com.jalrera.travelizepremiumplus.model.dbModels.DirectVisitModel;
import com.jalrera.travelizepremiumplus.model.dbModels.OfflineDirectVisitModel;
import com.jalrera.travelizepremiumplus.model.dbModels.OfflineKmReadingModel;
import com.jalrera.travelizepremiumplus.services.MockLocTrackService;
import com.jalrera.travelizepremiumplus.services.TrackingService;
import com.jalrera.travelizepremiumplus.utils.CheckLocationAccuricy;
import com.jalrera.travelizepremiumplus.utils.CommonFunc;
import com.jalrera.travelizepremiumplus.utils.NetworkUtils;
import com.jalrera.travelizepremiumplus.utils.PreferenceUtils;
import com.jalrera.travelizepremiumplus.utils.ServerConnectionUtils;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import standin.device.ActivityDetection;
import standin.device.Phone;

public class SyncJobsTest extends JobTest {
    @Test
    public void syncScreen() throws Exception {
        loggedIn(USER_PHONE);
        dayOffline();
        NetworkInfo net = offline();
        NavigationActivity nav = open(NavigationActivity.class).get();
        nav.onOptionsItemSelected(new RoboMenuItem(R.id.base_menu_sync));
        ActivityController<SyncActivity> screen = open(SyncActivity.class, nextScreen());
        SyncActivity sync = screen.get();
        assertEquals("1 track data's to sync\nSync\n1 direct visit's to sync\nSync\n1 check-in  data's to sync\nSync\n"
                + "1 check-out  data's to sync\nSync\n1 km reading's to sync\nSync\n0 meeting status's to sync\nSynced\n", rows(sync));
        sync(sync, "check-in  data's to sync");
        assertTrue(dialogText().contains("Please check your internet connection and try again."));
        online(net);
        screen.pause().resume();
        settle();
        sync(sync, "check-out  data's to sync");
        assertEquals("Sync check-in first", toast());
        for (String row : new String[]{"track data's to sync", "direct visit's to sync", "check-in  data's to sync", "check-out  data's to sync", "km reading's to sync"}) {
            sync(sync, row);
            assertTrue(rows(sync).contains("0 " + row + "\nSynced"));
        }
        assertEquals("Synced successfully", dialogText().split("\n")[1]);
        for (String t : new String[]{"trackPoints", "directVisits", "checkIns", "checkOuts", "meterReadings"}) assertEquals(t, 1, table(t).size());

        sync.findViewById(R.id.sync_act_offline_clients_list_button).performClick();
        settle();
        assertEquals(View.GONE, sync.findViewById(R.id.sync_act_offline_clients_list_layout).getVisibility());
        assertEquals(3, new OfflineDatabase(app).getClientsFromDBCount());
    }

    @Test
    public void aTrackPointStoredWhileTheTrackIsSentStays() throws Exception {
        loggedIn(USER_PHONE);
        SyncActivity sync = open(SyncActivity.class).get();
        // the upload that the screen asks WorkManager for ends first, with nothing to send
        for (int i = 0; i < 100 && !WorkManager.getInstance(app).getWorkInfosForUniqueWork("TaskWorker").get().stream()
                .allMatch(w -> w.getState().isFinished()); i++) settle();
        dayOffline();
        syncButton(sync, "track data's to sync").performClick();
        // the request reaches the server; its answer waits for the main thread
        for (int i = 0; i < 1000 && table("trackPoints").isEmpty(); i++) Thread.sleep(20);
        new OfflineDatabase(app).addUserLocToDbWhenUserisOffline(new UserLocDataModel("102", "77.6405", "12.9721", "80%", "Good", "Indiranagar",
                "NA", "NA", "NA", "No", "Still", "31", "4G", String.valueOf(System.currentTimeMillis())));
        settle();
        assertEquals(1, table("trackPoints").size());
        assertEquals("Indiranagar", new OfflineDatabase(app).getUserLocFromDb().get(0).getLocation());
    }

    @Test
    public void workManagerSendsWhatWaitsOnce() throws Exception {
        loggedIn(USER_PHONE);
        dayOffline();
        open(NavigationActivity.class);
        waitUntil(() -> table("checkOuts").size() == 1 && table("directVisits").size() == 1 && table("trackPoints").size() == 1);
        settle();
        for (String path : new String[]{"PostCheckIn", "PostCheckOut", "PostDirectVisit", "PostSaveOfflineCords"}) {
            assertEquals(path, 1, requests(path));
        }
        OfflineDatabase db = new OfflineDatabase(app);
        assertEquals(0, db.getCheckInCountFromDb() + db.getCheckOutCountFromDb() + db.getVisitCountNo() + db.getUserLocCount());
    }

    @Test
    public void syncAdapter() throws Exception {
        loggedIn(USER_PHONE);
        NetworkInfo net = offline();
        NavigationActivity nav = checkIn();
        takeSync(); // the check-in's sync waits for the network
        assertEquals("TravelizePremium", AccountManager.get(app).getAccountsByType("com.jalrera.travelizepremiumplus")[0].name);
        PeriodicSync usage = ContentResolver.getPeriodicSyncs(CommonFunc.getAccountToSync(app), AUTHORITY).get(0);
        assertEquals(1200, usage.period);
        assertEquals("SYNC_ADAPTER_FLAG_FOR_USAGE_DATA_SYNC", usage.extras.getString("SYNC_ADAPTER_PURPOSE_KEY"));
        nav.findViewById(R.id.fragment_home_check_in_out_button_id).performClick();
        settle();
        assertTrue(ContentResolver.getPeriodicSyncs(CommonFunc.getAccountToSync(app), AUTHORITY).isEmpty());
        Bundle extras = takeSync();
        assertEquals("SYNC_ADAPTER_FLAG_FOR_CHECK_OUT_SYNC", extras.getString("SYNC_ADAPTER_PURPOSE_KEY"));
        online(net);
        runSync(extras);
        assertEquals(table("checkIns").get(0).get("CheckInRefNo"), table("checkOuts").get(0).get("CheckInRefNo"));
        assertEquals(MG_ROAD, table("trackPoints").get(0).get("Location"));
    }

    @Test
    public void tracking() throws Exception {
        loggedIn(USER_PHONE);
        PreferenceUtils.addlatestSignalStatusToPref(app, "Excellent");
        NavigationActivity nav = checkIn();
        runSync(takeSync());
        Map<String, Object> point = last("trackPoints");
        assertEquals("12.975600,77.606600,80%,31,NA,4G,Still,No," + MG_ROAD, point.get("Latitude") + "," + point.get("Longitude") + ","
                + point.get("BatteryStrength") + "," + point.get("BatteryTemp") + "," + point.get("MobileNetwork") + ","
                + point.get("NetworkType") + "," + point.get("UserActivity") + "," + point.get("MockLocation") + "," + point.get("Location"));

        NetworkInfo net = offline();
        halfAnHourLater();
        Phone.moveTo(12.9507, 77.5848);
        settle();
        assertEquals(1, new OfflineDatabase(app).getUserLocCount());
        online(net);
        runSync(takeSync());
        assertEquals(0, new OfflineDatabase(app).getUserLocCount());
        assertEquals("12.9507", last("trackPoints").get("Latitude"));
        assertEquals(1, requests("PostSaveOfflineCords"));

        gps(false);
        assertEquals("Off", last("gpsLog").get("GPS"));
        gps(true);
        assertEquals("On", last("gpsLog").get("GPS"));

        nav.findViewById(R.id.fragment_home_check_in_out_button_id).performClick();
        settle();
        assertEquals(TrackingService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void activityRecognition() throws Exception {
        loggedIn(USER_PHONE);
        checkIn();
        ActivityDetection.detect(DetectedActivity.IN_VEHICLE, 80);
        runServices();
        halfAnHourLater();
        Phone.moveTo(12.9507, 77.5848);
        settle();
        assertEquals("12.950700,Vehicle", last("trackPoints").get("Latitude") + "," + last("trackPoints").get("UserActivity"));
        // standing still: the last point goes once more, labelled so
        ActivityDetection.detect(DetectedActivity.STILL, 100);
        runServices();
        assertEquals("12.950700,Still", last("trackPoints").get("Latitude") + "," + last("trackPoints").get("UserActivity"));
        // the same south of the equator and west of Greenwich
        ActivityDetection.detect(DetectedActivity.IN_VEHICLE, 80);
        runServices();
        halfAnHourLater();
        Phone.moveTo(-12.9507, -77.5848);
        settle();
        ActivityDetection.detect(DetectedActivity.STILL, 100);
        runServices();
        assertEquals("-12.950700,Still", last("trackPoints").get("Latitude") + "," + last("trackPoints").get("UserActivity"));
    }

    @Test
    public void coordinatesGoOutWithADotInAnyLocale() throws Exception {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            loggedIn(USER_PHONE);
            checkIn();
            runSync(takeSync());
            assertEquals("12.975600 12.975600", table("checkIns").get(0).get("Latitude") + " " + last("trackPoints").get("Latitude"));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void recentLocation() throws Exception {
        loggedIn(USER_PHONE);
        // a push message without a reminder's date and time asks for the phone's place
        push("message", "Where are you?");
        assertEquals(List.of(MockLocTrackService.class.getName()), runServices());
        assertEquals("0.0,0.0,Unable to get location due to user didn't check-in", recent());
        PreferenceUtils.setUserHasCheckedIn(app, String.valueOf(System.currentTimeMillis()));
        push();
        runServices();
        assertEquals("12.9756,77.6066," + MG_ROAD, recent());
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        push();
        runServices();
        assertEquals("0.0,0.0,Unable to get location due to GPS disable", recent());
    }

    @Test
    public void meetingStatusWaitsWhenItCannotBeSent() throws Exception {
        loggedIn(USER_PHONE);
        checkedIn();
        for (String client : new String[]{"FullName=Sunrise+Traders&OnTime=10:30+AM", "FullName=Green+Leaf+Stores&OnTime=11:30+AM"}) {
            post("/app/api/user/PostScheduleMeeting/", "UserId=102&Phone=9100000001&Location=Indiranagar&Latitude=12.9756&Longitude=77.6066"
                    + "&PurposeID=1&OnDate=" + CommonFunc.getTodayDate() + "&" + client);
        }
        Map<String, Object> meeting = table("meetings").get(0);
        PreferenceUtils.addMeetingIdToTheStaredRoute(app, meeting.get("MeetingID").toString(), "Bike", "Sunrise Traders", 2);
        MeetingStatus status = open(MeetingStatus.class, new Intent(app, MeetingStatus.class).putExtra("MEETING_MODEL",
                new Gson().fromJson(new Gson().toJson(meeting), MeetingModel.class))).get();
        ((LabelledSpinner) status.findViewById(R.id.fragment_meeting_status_status_spinner_id)).getSpinner().setSelection(1);
        ((TextView) status.findViewById(R.id.fragment_uplode_meet_result_notes_id)).setText("Order taken");
        String origin = System.getProperty("server.origin");
        System.setProperty("server.origin", "http://127.0.0.1:9");
        status.findViewById(R.id.fragment_uplode_meet_result_submit_button).performClick();
        settle();
        Phone.moveTo(12.9756, 77.6066);
        settle();
        assertEquals("Saved", toast());
        next(NavigationActivity.class);
        runServices(); // MeetingStatusPostService tries once while the backend is down
        System.setProperty("server.origin", origin);
        OfflineDatabase db = new OfflineDatabase(app);
        assertEquals("1 0", db.getMeetingStatusCount(true) + " " + db.getMeetingStatusCount(false));

        // the meetings wait for it
        NavigationActivity nav = open(NavigationActivity.class).get();
        nav.findViewById(R.id.navigation_meeting).performClick();
        settle();
        RecyclerView list = nav.findViewById(R.id.fragment_meeting_recycleview_id);
        View greenLeaf = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.meeting_list_linear_layout);
        greenLeaf.performClick();
        settle();
        assertTrue(toast().startsWith("Please wait.. last meeting data has not been synced."));

        // sent again from the sync screen
        nav.onOptionsItemSelected(new RoboMenuItem(R.id.base_menu_sync));
        SyncActivity sync = open(SyncActivity.class, next(SyncActivity.class)).get();
        assertTrue(rows(sync).endsWith("1 meeting status's to sync\nSync\n"));
        sync(sync, "meeting status's to sync");
        runServices();
        assertEquals("Meeting status synced.", dialogText().split("\n")[1]);
        assertTrue(rows(sync).endsWith("0 meeting status's to sync\nSynced\n"));
        assertEquals("Completed 1 1", meeting.get("Status") + " " + requests("PostUpdateExpenseNStatus") + " " + requests("PostMeetingCheckOut"));
        assertEquals(CommonFunc.getTodayDate() + " true", meeting.get("Date") + " " + (meeting.get("InTime") != null && meeting.get("OutTime") != null));
        assertEquals(null, PreferenceUtils.getMeetingIdFromStartRoutePreference(app));

        greenLeaf.performClick();
        next(MeetingDetails.class);
    }

    @Test
    public void everyStoredMeetingStatusGoesFromTheSyncScreen() throws Exception {
        loggedIn(USER_PHONE);
        OfflineDatabase db = new OfflineDatabase(app);
        for (String client : new String[]{"Sunrise+Traders", "Green+Leaf+Stores"}) {
            post("/app/api/user/PostScheduleMeeting/", "UserId=102&Phone=9100000001&Location=Indiranagar&Latitude=12.9756&Longitude=77.6066"
                    + "&PurposeID=1&OnTime=10:30+AM&OnDate=" + CommonFunc.getTodayDate() + "&FullName=" + client);
            String id = last("meetings").get("MeetingID").toString();
            db.addMeetingStatusToDatabase(new DirectVisitModel("{\"MeetingID\":\"" + id + "\",\"Status\":\"Completed\"}", false, id));
        }
        SyncActivity sync = open(SyncActivity.class).get();
        sync(sync, "meeting status's to sync");
        runServices();
        waitUntil(() -> db.getMeetingStatusCount(true) == 0);
        assertEquals("Completed Completed", table("meetings").get(0).get("Status") + " " + table("meetings").get(1).get("Status"));
    }

    @Test
    public void queuedUploadersAndExceptionReports() throws Exception {
        loggedIn(USER_PHONE);
        OfflineDatabase db = new OfflineDatabase(app);
        db.addDirectvisitToDatabase(new DirectVisitModel("{\"UserId\":\"102\",\"ClientID\":\"1\",\"FullName\":\"Sunrise Traders\"}", false, "1"));
        db.addBusinessToDatabase(new DirectVisitModel("{\"UserId\":\"102\",\"ClientID\":\"1\",\"Purpose\":\"Collection\",\"Amount\":\"500\"}", false, "2"));
        db.addMeetingStatusToDatabase(new DirectVisitModel("{\"MeetingID\":\"999\",\"Status\":\"Completed\"}", false, "3"));
        CommonFunc.startService(app);
        runServices();
        waitUntil(() -> db.getDirectVisitCount(true) + db.getBusinessCount(true) == 0);
        assertEquals("Sunrise Traders", table("directVisits").get(0).get("FullName"));
        assertEquals("500", table("business").get(0).get("Amount"));
        // the server refuses the status of a meeting it does not know: it stays, marked as tried, and the failure is reported
        waitUntil(() -> db.getMeetingStatusCount(false) == 0 && !table("exceptions").isEmpty());
        assertEquals(1, db.getMeetingStatusCount(true));
        Map<String, Object> report = table("exceptions").get(0);
        assertEquals("102 PostUpdateExpenseNStatus/ Response is unsuccessfull", report.get("UserId") + " " + report.get("APIName") + " " + report.get("Message"));
        assertTrue(report.get("data").toString().contains("MeetingID=999"));
    }

    @Test
    public void utilRules() throws Exception {
        StringBuilder types = new StringBuilder();
        for (int[] net : new int[][]{{ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE},
                {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSPA}, {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE},
                {ConnectivityManager.TYPE_WIFI, 0}}) {
            online(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, net[0], net[1], true, NetworkInfo.State.CONNECTED));
            types.append(NetworkUtils.getNetworkConnectionType(app)).append(' ');
        }
        offline();
        types.append(NetworkUtils.getNetworkConnectionType(app));
        assertEquals("2G 3G 4G Wi-Fi NA", types.toString());

        HashMap<String, String> gps = new HashMap<>();
        gps.put("UserId", "102");
        gps.put("GPS", "On");
        assertEquals("{\"Success\":1,\"Msg\":\"GPS status saved\"}", ServerConnectionUtils.performPostCall("https://x.example/api/user/PostUpdateGPSStatus/", gps));
        assertEquals("", ServerConnectionUtils.performPostCall("https://x.example/api/user/Nowhere/", gps));
        System.setProperty("server.origin", "http://127.0.0.1:9");
        assertEquals("", ServerConnectionUtils.performPostCall("https://x.example/api/user/PostUpdateGPSStatus/", gps));

        Location best = fix(0, 10, "gps");
        assertTrue(CheckLocationAccuricy.isBetterLocation(best, null));
        assertTrue(CheckLocationAccuricy.isBetterLocation(fix(-60_000, 5, "gps"), best));     // more accurate
        assertTrue(CheckLocationAccuricy.isBetterLocation(fix(60_000, 60, "gps"), best));     // newer, a little less accurate
        assertFalse(CheckLocationAccuricy.isBetterLocation(fix(60_000, 60, "network"), best)); // ... from another provider
        assertFalse(CheckLocationAccuricy.isBetterLocation(fix(60_000, 300, "gps"), best));   // newer, far less accurate
        assertTrue(CheckLocationAccuricy.isBetterLocation(fix(180_000, 300, "network"), best)); // over two minutes newer
        assertFalse(CheckLocationAccuricy.isBetterLocation(fix(-180_000, 5, "gps"), best));   // over two minutes older
    }

    // ---- helpers

    /** What a day offline leaves waiting: a check-in, a check-out, a track point, a km reading and a direct visit. */
    private void dayOffline() {
        OfflineDatabase db = new OfflineDatabase(app);
        long t = System.currentTimeMillis();
        db.insertCheckInValue("MG Road", "12.9756", "77.6066", String.valueOf(t - 60000), "false");
        db.insertCheckOutValue("MG Road", "12.9756", "77.6066", String.valueOf(t), "false");
        db.addUserLocToDbWhenUserisOffline(new UserLocDataModel("102", "77.6066", "12.9756", "80%", "Good", "MG Road", "NA", "NA", "NA",
                "No", "Still", "31", "4G", String.valueOf(t)));
        OfflineKmReadingModel km = new OfflineKmReadingModel();
        km.setUserId("102");
        km.setType("CheckIn");
        km.setKMsTravelled("1200");
        km.setOnDate(CommonFunc.getTodayDate());
        db.insertOfflineKmReaderValue(km);
        db.insertOfflineDirectVisitValue(visit());
    }

    private static OfflineDirectVisitModel visit() {
        OfflineDirectVisitModel v = new OfflineDirectVisitModel();
        v.setUserId("102");
        v.setClientId("1");
        v.setFullName("Sunrise Traders");
        v.setIsMockLocation("false");
        v.setMeetingDateRefNo(String.valueOf(System.currentTimeMillis()));
        return v;
    }

    private static String rows(SyncActivity s) {
        return texts(s.findViewById(R.id.activity_sync_recycleview_id));
    }

    /** Taps the Sync button of the row whose label ends so. */
    private static void sync(SyncActivity s, String label) {
        syncButton(s, label).performClick();
        settle();
    }

    private static View syncButton(SyncActivity s, String label) {
        ViewGroup list = s.findViewById(R.id.activity_sync_recycleview_id);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.configuration_row_textview_id)).getText().toString().endsWith(label)) {
                return row.findViewById(R.id.configuration_row_button_id);
            }
        }
        throw new AssertionError("no row " + label);
    }

    private NavigationActivity checkIn() throws Exception {
        NavigationActivity nav = open(NavigationActivity.class).get();
        nav.findViewById(R.id.fragment_home_check_in_out_button_id).performClick();
        settle();
        runServices();
        return nav;
    }

    private NetworkInfo offline() {
        NetworkInfo net = app.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        return net;
    }

    private void online(NetworkInfo net) {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(net);
    }

    private static Location fix(long ms, float accuracy, String provider) {
        Location l = new Location(provider);
        l.setTime(1_000_000_000L + ms);
        l.setAccuracy(accuracy);
        return l;
    }

    private void gps(boolean on) {
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        settle();
    }

    /** The last point went to the server half an hour ago. */
    private void halfAnHourLater() {
        PreferenceUtils.addLocationTimeStampToSharedPref(app, System.currentTimeMillis() - 31 * 60_000L);
    }

    private Map<String, Object> last(String table) {
        List<Map<String, Object>> t = table(table);
        return t.get(t.size() - 1);
    }

    private String recent() {
        Map<String, Object> p = last("trackPoints");
        return p.get("Latitude") + "," + p.get("Longitude") + "," + p.get("Location");
    }

    private int requests(String path) {
        int n = 0;
        for (Map<String, Object> r : table("requests")) n += r.get("Path").toString().endsWith("/" + path + "/") ? 1 : 0;
        return n;
    }
}
