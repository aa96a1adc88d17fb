package com.jalrera.travelizepremiumplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.PeriodicSync;
import android.database.Cursor;
import android.graphics.Bitmap;


import android.os.Bundle;
import android.provider.MediaStore;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrera.travelizepremiumplus.activities.AttendanceActivity;
import com.jalrera.travelizepremiumplus.activities.DefaultMOTActivity;
import com.jalrera.travelizepremiumplus.activities.KmReadingActivity;
import com.jalrera.travelizepremiumplus.activities.MyProfile;
import com.jalrera.travelizepremiumplus.activities.SyncActivity;
import com.jalrera.travelizepremiumplus.basicactivities.NavigationActivity;
import com.jalrera.travelizepremiumplus.customwidgits.LabelledSpinner;
import com.jalrera.travelizepremiumplus.database.OfflineDatabase;
import com.jalrera.travelizepremiumplus.services.TrackingService;
import com.jalrera.travelizepremiumplus.services.apipostservices.PostCheckInServices;

import com.jalrera.travelizepremiumplus.utils.CommonFunc;
import com.jalrera.travelizepremiumplus.utils.PreferenceUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.device.Phone;

public class AttendanceJobsTest extends JobTest {
    private static final long DAY = 24 * 3600_000L;

    @Test
    public void checkInAndCheckOut() throws Exception {
        loggedIn(USER_PHONE);
        NavigationActivity home = open(NavigationActivity.class).get();
        Button button = home.findViewById(R.id.fragment_home_check_in_out_button_id);
        assertEquals("Check-in", button.getText().toString());
        button.performClick();
        settle();
        assertTrue(runServices().containsAll(List.of(PostCheckInServices.class.getName(), TrackingService.class.getName())));
        assertEquals("Check-out", button.getText().toString());
        String ref = PreferenceUtils.getCheckedInUserAttenceId(app);
        assertTrue(PreferenceUtils.getTodayCheckInTimeStamp(app) >= Long.parseLong(ref));
        assertEquals(MG_ROAD, PreferenceUtils.getThelastSubmitedAddress(app).getLastSubmitedAddress());
        assertEquals("SYNC_ADAPTER_FLAG_FOR_USAGE_DATA_SYNC", periodicSyncPurpose());
        assertEquals("SYNC_ADAPTER_FLAG_FOR_CHECK_IN_SYNC", runSync());
        Map<String, Object> in = table("checkIns").get(0);
        assertEquals(ref, in.get("CheckInRefNo"));
        assertEquals(MG_ROAD, in.get("Location"));

        Phone.moveTo(12.9507, 77.5848);
        button.performClick();
        settle();
        assertEquals("Check-in", button.getText().toString());
        assertFalse(PreferenceUtils.getIsUserCheckedIn(app));
        assertEquals(TrackingService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertNull(periodicSyncPurpose());
        assertEquals("SYNC_ADAPTER_FLAG_FOR_CHECK_OUT_SYNC", runSync());
        Map<String, Object> out = table("checkOuts").get(0);
        assertEquals(ref, out.get("CheckInRefNo"));
        assertTrue(out.get("Location").toString().startsWith("Lalbagh Botanical Garden"));
    }

    @Test
    public void checkOutRefusedWhileARouteIsStarted() throws Exception {
        loggedIn(USER_PHONE);
        checkedIn(System.currentTimeMillis());
        PreferenceUtils.addMeetingIdToTheStaredRoute(app, "1001", "Bike", "Client", 2);
        NavigationActivity home = open(NavigationActivity.class).get();
        home.findViewById(R.id.fragment_home_check_in_out_button_id).performClick();
        settle();
        assertTrue(dialogText().contains("Please finish the started meetings then checkout"));
        assertTrue(PreferenceUtils.getIsUserCheckedIn(app));
        assertEquals("0", query("SELECT count(*) FROM OFFLINE_CHECK_OUT_TABEL"));
    }

    @Test
    public void automaticCheckOutByThePeriodicSync() throws Exception {
        loggedIn(USER_PHONE);
        checkedIn(System.currentTimeMillis() - DAY);
        Bundle extras = new Bundle();
        extras.putString("SYNC_ADAPTER_PURPOSE_KEY", "SYNC_ADAPTER_FLAG_FOR_USAGE_DATA_SYNC");
        runSync(extras);
        assertAutomaticallyCheckedOut();
    }

    @Test
    public void attendanceHistory() throws Exception {
        loggedIn(USER_PHONE);
        long now = System.currentTimeMillis();
        post("/api/user/PostCheckIn/", "{\"CheckInList\":[{\"UserId\":\"102\",\"CheckInRefNo\":\"" + (now - 3 * DAY) + "\",\"Location\":\"Majestic\"},"
                + "{\"UserId\":\"102\",\"CheckInRefNo\":\"" + now + "\",\"Location\":\"MG Road\"}]}");
        post("/api/user/PostCheckOut/", "{\"CheckOutList\":[{\"UserId\":\"102\",\"CheckInRefNo\":\"" + (now - 3 * DAY) + "\",\"CheckOutRefNo\":\""
                + (now - 3 * DAY + 3600_000) + "\",\"Location\":\"Lalbagh\"}]}");
        NavigationActivity home = open(NavigationActivity.class).get();
        shadowOf(home).clickMenuItem(R.id.base_menu_attendance);
        AttendanceActivity attendance = open(AttendanceActivity.class, next(AttendanceActivity.class)).get();
        View list = attendance.findViewById(R.id.activity_attendance_recycleview_id);
        assertEquals("Date\nCheck in\nCheck out\n" + CommonFunc.getTodayDate() + "\n" + CommonFunc.getTimeFromTimestamp(now)
                + "\nMG Road\n-\n-\n", texts(list));
        pickDate(attendance, R.id.activity_attendance_fromdate_id, LocalDate.now().minusDays(10));
        assertTrue(texts(list).contains(CommonFunc.getTimeFromTimestamp(now - 3 * DAY) + "\nMajestic\n"
                + CommonFunc.getTimeFromTimestamp(now - 3 * DAY + 3600_000) + "\nLalbagh\n" + CommonFunc.getTodayDate()));
        pickDate(attendance, R.id.activity_attendance_todate_id, LocalDate.now().minusDays(5));
        assertEquals(View.VISIBLE, attendance.findViewById(R.id.activity_attendance_no_data_found).getVisibility());
        assertEquals("Date\nCheck in\nCheck out\n", texts(list));
    }

    @Test
    public void kmReadings() throws Exception {
        loggedIn(USER_PHONE);
        NavigationActivity home = open(NavigationActivity.class).get();
        shadowOf(home).clickMenuItem(R.id.base_menu_meterreading);
        KmReadingActivity km = open(KmReadingActivity.class, next(KmReadingActivity.class)).get();
        // No start reading is stored yet: an end reading shows no distance.
        String noTotal = km.totalKmTextView.getText().toString();
        km.checkOutEditText.setText("1250");
        assertEquals(noTotal, km.totalKmTextView.getText().toString());
        km.checkOutEditText.setText("");
        noSnackbar();
        km.startUploadLayout.performClick();
        settle();
        assertEquals("Please check-in first", snackbar(km));
        checkedIn(System.currentTimeMillis());
        km.startUploadLayout.performClick();
        assertEquals("Please enter start meter reading", toast());
        km.checkInEditText.setText("1200");
        km.startUploadLayout.performClick();
        assertEquals("Please capture meter image", toast());
        photo(km, km.startCameraImageView);
        km.startUploadLayout.performClick();
        settle();
        assertEquals("Saved", toast());

        // after the check-out: the end reading
        PreferenceUtils.setUserHasCheckedOut(app);
        shadowOf(home).clickMenuItem(R.id.base_menu_meterreading);
        km = open(KmReadingActivity.class, next(KmReadingActivity.class)).get();
        assertEquals("1200", km.checkInEditText.getText().toString());
        km.endUploadLayout.performClick();
        assertEquals("Please enter end meter reading", toast());
        ShadowToast.reset();
        km.checkOutEditText.setText("1250.5");
        assertEquals("Total distance travelled 50.5km", km.totalKmTextView.getText().toString());
        assertNull(toast());
        km.checkOutEditText.setText("1100");
        assertEquals("End reading must greater than start reading", toast());
        km.checkOutEditText.setText("1250.5");
        photo(km, km.endCameraImageView);
        km.endUploadLayout.performClick();
        settle();
        assertEquals("Saved", toast());
        assertEquals("000.0", open(KmReadingActivity.class, next(KmReadingActivity.class)).get().checkInEditText.getText().toString());

        shadowOf(home).clickMenuItem(R.id.base_menu_sync);
        SyncActivity sync = open(SyncActivity.class, next(SyncActivity.class)).get();
        View row = ((RecyclerView) sync.findViewById(R.id.activity_sync_recycleview_id)).getChildAt(4);
        assertEquals("2 km reading's to sync\nSync\n", texts(row));
        row.findViewById(R.id.configuration_row_button_id).performClick();
        settle();
        List<Map<String, Object>> readings = table("meterReadings");
        assertEquals(List.of("CheckIn", "1200", "CheckOut", "1250.5"), List.of(readings.get(0).get("Type"),
                readings.get(0).get("KMsTravelled"), readings.get(1).get("Type"), readings.get(1).get("KMsTravelled")));
        shadowOf(home).clickMenuItem(R.id.base_menu_meterreading);
        km = open(KmReadingActivity.class, next(KmReadingActivity.class)).get();
        assertEquals(CommonFunc.getTodayDate() + "\n1200\n1250.5\n50.50\n", texts(km.meterReadingRecyclerView));
    }

    @Test
    public void defaultModeOfTravel() throws Exception {
        loggedIn(USER_PHONE);
        checkedIn(System.currentTimeMillis());
        NavigationActivity home = open(NavigationActivity.class).get();
        shadowOf(home).clickMenuItem(R.id.mot_spinner);
        DefaultMOTActivity mot = open(DefaultMOTActivity.class, next(DefaultMOTActivity.class)).get();
        LabelledSpinner spinner = mot.findViewById(R.id.default_travel_by_spinner_id);
        assertEquals(List.of("Select mode of travel", "Car", "Bike", "Bus", "Auto"), items(spinner));
        assertEquals("Bike", spinner.getSpinner().getSelectedItem());
        spinner.getSpinner().setSelection(0);
        settle();
        mot.findViewById(R.id.default_mot_submit).performClick();
        assertEquals("Please select mode of travel", toast());
        assertEquals("Bike", PreferenceUtils.getDefaultMOT(app));
        assertNull(nextScreen());
        spinner.getSpinner().setSelection(1);
        settle();
        mot.findViewById(R.id.default_mot_submit).performClick();
        assertEquals("Default MOT has been set successfully", toast());
        home = open(NavigationActivity.class, next(NavigationActivity.class)).get();
        assertEquals(R.drawable.ic_car, shadowOf(home.toolbar.getMenu().findItem(R.id.mot_spinner).getIcon()).getCreatedFromResId());
        home.findViewById(R.id.fragment_home_check_in_out_button_id).performClick();
        settle();
        runSync();
        assertEquals("1", table("checkOuts").get(0).get("CheckoutMot"));
    }

    @Test
    public void baseLocation() throws Exception {
        loggedIn(USER_PHONE);
        NavigationActivity home = open(NavigationActivity.class).get();
        shadowOf(home).clickMenuItem(R.id.base_menu_base_loc);
        settle();
        assertTrue(dialogText().contains("Do you want to mark this location as your base location ?"));
        pressOk();
        Phone.moveTo(Phone.START_LATITUDE, Phone.START_LONGITUDE);
        settle();
        assertEquals("Base location\n" + MG_ROAD + "\nCancel\nSet\n", dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.base_loc_set_btn).performClick();
        settle();
        Map<String, Object> user = table("users").get(1);
        assertEquals(List.of(MG_ROAD, "12.9756", "77.6066"), List.of(user.get("BaseLocation"), user.get("BaseLatitude"), user.get("BaseLongitude")));
        home = open(NavigationActivity.class, next(NavigationActivity.class)).get();
        shadowOf(home).clickMenuItem(R.id.base_menu_base_loc);
        settle();
        assertEquals("Base location\n" + MG_ROAD + "\nOK\n", dialogText());
        shadowOf(home).clickMenuItem(R.id.base_menu_myprofile);
        MyProfile profile = open(MyProfile.class, next(MyProfile.class)).get();
        assertTrue(texts(profile.getWindow().getDecorView()).contains("Base location\n" + MG_ROAD));
    }

    /** A check-in at this time, with tracking running. */
    @Override
    protected void checkedIn(long time) {
        super.checkedIn(time);
        trackingRunning();
    }

    private void assertAutomaticallyCheckedOut() {
        assertTrue(query("SELECT type FROM LAST_CHECK_OUT").startsWith(CommonFunc.getTodayDate() + "---A---"));
        assertFalse(PreferenceUtils.getIsUserCheckedIn(app));
        assertEquals(0, PreferenceUtils.getTodayCheckInTimeStamp(app));
        assertEquals(TrackingService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals("Hi, You have checked out for the day automatically", shadowOf(shadowOf(app.getSystemService(
                NotificationManager.class)).getAllNotifications().get(0)).getContentText().toString());
    }

    private static List<String> items(LabelledSpinner spinner) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < spinner.getSpinner().getCount(); i++) l.add(spinner.getSpinner().getItemAtPosition(i).toString());
        return l;
    }

    /** The purpose of the periodic sync the app has set, or null. */
    private String periodicSyncPurpose() {
        List<PeriodicSync> l = ContentResolver.getPeriodicSyncs(CommonFunc.getAccountToSync(app), AUTHORITY);
        return l.isEmpty() ? null : l.get(0).extras.getString("SYNC_ADAPTER_PURPOSE_KEY");
    }

    private String query(String sql) {
        try (Cursor c = new OfflineDatabase(app).getReadableDatabase().rawQuery(sql, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** The camera app takes a photo into the place the screen gave it. */
    private void photo(KmReadingActivity km, View camera) throws Exception {
        camera.performClick();
        Intent capture = shadowOf(km).getNextStartedActivity();
        try (OutputStream o = app.getContentResolver().openOutputStream(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        shadowOf(km).receiveResult(capture, Activity.RESULT_OK, null);
    }

    /** Runs the sync the app requested last; returns its purpose. */
    private String runSync() throws Exception {
        Bundle extras = ShadowContentResolver.getStatus(CommonFunc.getAccountToSync(app), AUTHORITY).syncExtras;
        runSync(extras);
        return extras.getString("SYNC_ADAPTER_PURPOSE_KEY");
    }
}
