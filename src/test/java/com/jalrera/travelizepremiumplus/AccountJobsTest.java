package com.jalrera.travelizepremiumplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.jalrera.travelizepremiumplus.activities.HelpActivity;
import com.jalrera.travelizepremiumplus.activities.MyProfile;
import com.jalrera.travelizepremiumplus.basicactivities.NavigationActivity;
import com.jalrera.travelizepremiumplus.database.OfflineDatabase;
import com.jalrera.travelizepremiumplus.model.dbModels.DirectVisitModel;
import com.jalrera.travelizepremiumplus.services.TrackingService;
import com.jalrera.travelizepremiumplus.uservalidating.EndOfSubscription;
import com.jalrera.travelizepremiumplus.uservalidating.ReqForMobileNo;
import com.jalrera.travelizepremiumplus.utils.CommonFunc;
import com.jalrera.travelizepremiumplus.utils.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

public class AccountJobsTest extends JobTest {

    @Test
    public void logInWithOtp() {
        Activity login = askOtp(USER_PHONE);
        String code = sentCode();
        click(login, R.id.fragment_verify_otp_submit_button_id);
        assertEquals("Please enter OTP", toast());
        type(login, R.id.fragment_verify_otp_enter_otp_edittext_id, code.equals("000000") ? "111111" : "000000");
        click(login, R.id.fragment_verify_otp_submit_button_id);
        assertEquals("The verification code is invalid.", toast());
        assertNull(nextScreen());
        type(login, R.id.fragment_verify_otp_enter_otp_edittext_id, code);
        click(login, R.id.fragment_verify_otp_submit_button_id);
        next(NavigationActivity.class);
        Map<String, Object> user = table("users").get(1);
        assertEquals(android.os.Build.MODEL, user.get("Model"));
        assertEquals("Li-ion", user.get("BatteryTechnology"));
        assertEquals(user.get("AppSession"), PreferenceUtils.getTheAppSessionPreference(app));
        assertEquals("102", PreferenceUtils.getUserIdFromThePreference(app));
        assertEquals("1", PreferenceUtils.getsubscriptionIdFromThePreference(app));
        assertEquals("3", PreferenceUtils.getRoleFromThePreference(app));
        assertEquals("0", PreferenceUtils.getDaysLeftFromThePreference(app));
        assertEquals(CommonFunc.getTodayDate(), PreferenceUtils.getsubscriptionexpirydateFromThePreference(app));
        assertEquals("40445_Airtel_in", PreferenceUtils.getSimDataFromPreference(app));
        assertFalse(PreferenceUtils.getIsUserCheckedIn(app));
    }

    @Test
    public void mobileNumberRules() {
        Activity login = askOtp("");
        assertEquals("Please enter mobile no", ((EditText) login.findViewById(R.id.activity_req_for_mobile_no_editext_id)).getError());
        type(login, R.id.activity_req_for_mobile_no_editext_id, "9999999999");
        click(login, R.id.activity_req_for_mobile_no_generate_otp_button_id);
        waitUntil(() -> dialogText().contains("This mobile number is not registered"));
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        click(login, R.id.activity_req_for_mobile_no_generate_otp_button_id);
        assertTrue(dialogText().contains("Without sim card you can not access"));
        assertTrue(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
    }

    @Test
    public void skipAfterCountdownRestoresOpenCheckIn() throws Exception {
        String ref = String.valueOf(System.currentTimeMillis());
        post("/api/user/PostCheckIn/", "{\"CheckInList\":[{\"CheckInRefNo\":\"" + ref
                + "\",\"UserId\":\"102\",\"Latitude\":\"12.9756\",\"Longitude\":\"77.6066\",\"Location\":\"MG Road\"}]}");
        Activity login = askOtp(USER_PHONE);
        sentCode();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        click(login, R.id.fragment_verify_otp_skip_otp_textview_id);
        next(NavigationActivity.class);
        assertEquals(ref, PreferenceUtils.getCheckedInUserAttenceId(app));
        assertEquals(Long.parseLong(ref), PreferenceUtils.getTodayCheckInTimeStamp(app));
        assertEquals("MG Road", PreferenceUtils.getThelastSubmitedAddress(app).getLastSubmitedAddress());
        assertEquals(TrackingService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void subscriptionCheckAtStart() throws Exception {
        loggedIn(USER_PHONE);
        open(SplashScreen.class);
        Activity locked = open(EndOfSubscription.class, next(EndOfSubscription.class)).get();
        click(locked, R.id.activity_end_of_subscription_id);
        Activity again = open(EndOfSubscription.class, next(EndOfSubscription.class)).get();
        assertEquals("Account disabled", toast());
        assertFalse(PreferenceUtils.checkUserisLogedin(app));
        click(again, R.id.activity_end_of_subscription_id);
        next(EndOfSubscription.class);

        assertEquals("02/01/2025", CommonFunc.getDateAfterDays("30/12/2024", 3));
        assertEquals(2, CommonFunc.getDaysBetweenDates("28/02/2024", "01/03/2024"));
        assertEquals(-1, CommonFunc.getDaysBetweenDates("01/03/2024", "29/02/2024"));
    }

    @Test
    public void logOut() throws Exception {
        loggedIn(USER_PHONE);
        checkedIn();
        NavigationActivity home = open(NavigationActivity.class).get();
        home.onOptionsItemSelected(new RoboMenuItem(R.id.base_menu_logout));
        assertTrue(dialogText().contains("Please check-out and perform logout"));
        ShadowDialog.getLatestDialog().dismiss();
        PreferenceUtils.setUserHasCheckedOut(app);
        OfflineDatabase db = new OfflineDatabase(app);
        db.addDirectvisitToDatabase(new DirectVisitModel("{\"UserId\":\"102\",\"ClientID\":\"1\"}", false, "1"));
        home.onOptionsItemSelected(new RoboMenuItem(R.id.base_menu_logout));
        Intent splash = next(SplashScreen.class);
        assertEquals(0, db.getDirectVisitCount(true));
        assertEquals("", table("users").get(1).get("AppSession"));
        assertFalse(PreferenceUtils.checkUserisLogedin(app));
        open(SplashScreen.class, splash);
        next(ReqForMobileNo.class);
    }

    @Test
    public void help() throws Exception {
        loggedIn(USER_PHONE);
        open(NavigationActivity.class).get().onOptionsItemSelected(new RoboMenuItem(R.id.base_menu_support));
        Activity help = open(HelpActivity.class, next(HelpActivity.class)).get();
        assertTrue(texts(help.getWindow().getDecorView()).contains("App Version~ 1.0"));
        click(help, R.id.activity_support_download_quick_support_button_id);
        assertTrue(nextScreen().getDataString().contains("id=com.teamviewer.quicksupport.market"));
        click(help, R.id.activity_support_download_anydesk_button_id);
        assertTrue(nextScreen().getDataString().contains("id=com.anydesk.anydeskandroid"));
        click(help, R.id.activity_support_send_data_button_id);
        Intent mail = nextScreen().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("User id :- 102"));

        trackingRunning();
        click(help, R.id.activity_support_reset_button_id);
        assertTrue(dialogText().contains("Do you want reset"));
        pressOk();
        assertFalse(PreferenceUtils.checkUserisLogedin(app));
        assertEquals(TrackingService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(help.isFinishing());
        next(SplashScreen.class);
    }

    @Test
    public void profileAndReminder() throws Exception {
        loggedIn(USER_PHONE);
        PreferenceUtils.addBaseLocDetailsToPref(app, "MG Road, Bengaluru", "12.9756", "77.6066");
        checkedIn();
        Robolectric.buildService(TrackingService.class).create().startCommand(0, 1);
        Intent reminder = new Intent("BROADCAST_FROM_ALARAM_ACTION");
        assertTrue(shadowOf(app).getReceiversForIntent(reminder).isEmpty());

        open(NavigationActivity.class).get().onOptionsItemSelected(new RoboMenuItem(R.id.base_menu_myprofile));
        Activity profile = open(MyProfile.class, next(MyProfile.class)).get();
        String shown = texts(profile.getWindow().getDecorView());
        for (String s : new String[]{"Vikram Shetty", "vikram.shetty@example.com", USER_PHONE, "MG Road, Bengaluru", "10 min early"}) {
            assertTrue(s, shown.contains(s));
        }
        click(profile, R.id.activity_reminder_switch_id);
        assertTrue(PreferenceUtils.isUserSubScribedToReminder(app));
        assertFalse(shadowOf(app).getReceiversForIntent(reminder).isEmpty());

        click(profile, R.id.activity_my_profile_change_time_id);
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.period_dialog_min_numpicker)).setValue(30);
        picker.findViewById(R.id.period_dialog_done).performClick();
        settle();
        assertEquals(30, PreferenceUtils.getMeetingReminderMin(app));
        assertTrue(texts(profile.getWindow().getDecorView()).contains("30 min early"));
    }

    /** From the start with nobody logged in: the mobile-number screen, the number typed and Generate OTP pressed. */
    private Activity askOtp(String phone) {
        open(SplashScreen.class);
        Activity login = open(ReqForMobileNo.class, next(ReqForMobileNo.class)).get();
        type(login, R.id.activity_req_for_mobile_no_editext_id, phone);
        click(login, R.id.activity_req_for_mobile_no_generate_otp_button_id);
        return login;
    }

    /** The code the sign-in stand-in sent, read from its notification as a person reads the SMS. */
    private String sentCode() {
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        waitUntil(() -> !shadowOf(nm).getAllNotifications().isEmpty());
        settle();
        String text = shadowOf(nm).getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        return text.substring(text.length() - 6);
    }
}
