package com.jalrera.travelizepremiumplus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.jalrera.travelizepremiumplus.database.OfflineDatabase;
import com.jalrera.travelizepremiumplus.services.TrackingService;
import com.jalrera.travelizepremiumplus.sync.SyncService;
import com.jalrera.travelizepremiumplus.utils.CommonFunc;
import com.jalrera.travelizepremiumplus.utils.PreferenceUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import standin.backend.BackendServer;
import standin.device.Phone;

/** The host's part for the job tests: a fresh backend stand-in and phone for each test, and ways to wait and look. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
    /** A field user (UserId 102) and a manager (UserId 101) of stubs/backend-data.json. */
    protected static final String USER_PHONE = "9000000002", MANAGER_PHONE = "9000000001";
    protected static final String AUTHORITY = "com.jalrera.travelizepremiumplus.provider";
    /** Where the phone starts (Phone.START_LATITUDE, START_LONGITUDE), as the geocoder names it. */
    protected static final String MG_ROAD = "MG Road Metro Station, Mahatma Gandhi Road, Bengaluru, Karnataka 560001, India";

    protected BackendServer server;
    protected Application app;

    @Before
    public void startHost() throws Exception {
        server = new BackendServer(0).start();
        System.setProperty("server.origin", server.origin());
        Phone.setUp();
        app = RuntimeEnvironment.getApplication();
        // Material's one SnackbarManager outlives a test, and the last snackbar of the one before stays its current one
        // (its timeout went with the looper's queue): a new snackbar would wait behind it, held only weakly.
        ReflectionHelpers.setField(snackbarManager(), "currentSnackbar", null);
        ReflectionHelpers.setField(snackbarManager(), "nextSnackbar", null);
    }

    @After
    public void stopHost() {
        server.stop();
    }

    /** Leaves the preferences a login leaves: PostLogin's reply stored as VerifyOTPfrag stores it. */
    protected void loggedIn(String phone) throws Exception {
        JSONObject u = new JSONObject(post("/api/user/PostLogin/", "Phone=" + URLEncoder.encode(phone, "UTF-8") + "&AppSession=123456"));
        PreferenceUtils.addUserPreferences(app, u.getString("Phone"), u.getString("Email"), u.getString("FullName"),
                u.getString("ProfileIcon"), u.getString("UserId"), u.getString("DaysLeft"),
                CommonFunc.getDateAfterDays(CommonFunc.getTodayDate(), Integer.parseInt(u.getString("DaysLeft"))),
                u.getString("RoleID"), u.getString("RoleName"), u.getString("RegistrationID"), u.getString("SubscriptionID"),
                CommonFunc.formTheSimInfoString(app), false, 10, u.getString("AppSession"));
        PreferenceUtils.setUserHasCheckedOut(app);
    }

    /** Starts a screen as the system would and lets it settle. */
    protected <A extends Activity> ActivityController<A> open(Class<A> screen, Intent intent) {
        ActivityController<A> c = Robolectric.buildActivity(screen, intent).setup();
        settle();
        return c;
    }

    protected <A extends Activity> ActivityController<A> open(Class<A> screen) {
        return open(screen, new Intent(app, screen));
    }

    /** Runs the main looper while background work (network, database) goes on, until all is quiet. */
    protected static void settle() {
        for (int quiet = 0, round = 0; quiet < 10 && round < 400; round++) {
            sleep(20);
            quiet = shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Settles until the condition holds (at most about 20 s of real time). */
    protected static void waitUntil(BooleanSupplier condition) {
        for (int round = 0; round < 1000 && !condition.getAsBoolean(); round++) {
            sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        if (!condition.getAsBoolean()) throw new AssertionError("condition not reached");
    }

    protected List<Map<String, Object>> table(String name) {
        return server.table(name);
    }

    /** The next screen the app started, or null. */
    protected Intent nextScreen() {
        return shadowOf(app).getNextStartedActivity();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** All the texts of the dialog shown last, or "" when none is showing. */
    protected static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? texts(d.getWindow().getDecorView()) : "";
    }

    private static Object snackbarManager() {
        return ReflectionHelpers.callStaticMethod(ReflectionHelpers.loadClass(JobTest.class.getClassLoader(),
                "com.google.android.material.snackbar.SnackbarManager"), "getInstance");
    }

    /** Lets the snackbar on screen and any waiting behind it go (LENGTH_LONG is 2750 ms), so that the next step's one shows at once. */
    protected static void noSnackbar() {
        waitUntil(() -> ReflectionHelpers.getField(snackbarManager(), "currentSnackbar") == null
                && ReflectionHelpers.getField(snackbarManager(), "nextSnackbar") == null);
    }

    /** The message of the snackbar on the screen, or "" when none shows. */
    protected static String snackbar(Activity a) {
        shadowOf(Looper.getMainLooper()).idle();
        TextView message = a.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return message == null ? "" : message.getText().toString();
    }

    /** All the visible texts under a view, one per line. */
    protected static String texts(View v) {
        StringBuilder b = new StringBuilder();
        if (v.getVisibility() == View.VISIBLE) {
            if (v instanceof TextView) {
                TextView t = (TextView) v;
                b.append(t.getText()).append(t.getError() != null ? " " + t.getError() : "").append('\n');
            }
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return b.toString();
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the services the app started since the last call, as the system would (reporting TrackingService running); returns their names. */
    protected List<String> runServices() throws Exception {
        List<String> ran = new ArrayList<>();
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            ran.add(i.getComponent().getClassName());
            Robolectric.buildService(Class.forName(i.getComponent().getClassName()).asSubclass(Service.class), i).create().startCommand(0, 1);
            settle();
            if (i.getComponent().getClassName().equals(TrackingService.class.getName())) trackingRunning();
        }
        return ran;
    }

    /** A push message from the back office with these data (key, value, ...), delivered as the push server does: to the service the manifest names for it. */
    protected void push(String... data) throws Exception {
        RemoteMessage.Builder message = new RemoteMessage.Builder("office@fcm.googleapis.com");
        for (int i = 0; i < data.length; i += 2) message.addData(data[i], data[i + 1]);
        String service = app.getPackageManager().resolveService(new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0).serviceInfo.name;
        Robolectric.buildService(Class.forName(service).asSubclass(FirebaseMessagingService.class)).create().get().onMessageReceived(message.build());
        settle();
    }

    /** The system reports TrackingService as running. */
    protected void trackingRunning() {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, TrackingService.class);
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(List.of(info));
    }

    /** The sync manager takes the last requested sync: none is active until it runs it. */
    protected Bundle takeSync() {
        ShadowContentResolver.Status status = ShadowContentResolver.getStatus(CommonFunc.getAccountToSync(app), AUTHORITY);
        status.syncRequests = 0;
        return status.syncExtras;
    }

    /** Runs a sync with these extras through SyncService's binder, as the system's sync manager does, until it ends. */
    protected void runSync(Bundle extras) throws Exception {
        Account account = CommonFunc.getAccountToSync(app);
        // a fresh process: SyncService makes its adapter anew
        ReflectionHelpers.setStaticField(SyncService.class, "syncAdapter", null);
        IBinder binder = Robolectric.buildService(SyncService.class).create().get().onBind(new Intent());
        Object adapter = ReflectionHelpers.callStaticMethod(Class.forName("android.content.ISyncAdapter$Stub"), "asInterface",
                ClassParameter.from(IBinder.class, binder));
        Class<?> syncContext = Class.forName("android.content.ISyncContext");
        CountDownLatch finished = new CountDownLatch(1);
        Object manager = Proxy.newProxyInstance(syncContext.getClassLoader(), new Class<?>[]{syncContext}, (p, method, args) -> {
            if (method.getName().equals("onFinished")) finished.countDown();
            return null;
        });
        ShadowBinder.setCallingUid(Process.SYSTEM_UID);
        ReflectionHelpers.callInstanceMethod(adapter, "startSync", ClassParameter.from(syncContext, manager),
                ClassParameter.from(String.class, AUTHORITY), ClassParameter.from(Account.class, account),
                ClassParameter.from(Bundle.class, extras));
        ShadowBinder.reset();
        waitUntil(() -> finished.getCount() == 0);
        settle();
        ShadowContentResolver.getStatus(account, AUTHORITY).syncRequests = 0;
    }

    /** Posts a body (JSON or a form) to the backend stand-in, as another device or the office would; returns the answer. */
    protected String post(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.origin() + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** What a check-in at this time leaves (BaseIntractorImp.performCheckIn): the attendance id, date and time, the last place. */
    protected void checkedIn(long time) {
        PreferenceUtils.setUserHasCheckedIn(app, String.valueOf(time));
        app.getSharedPreferences(PreferenceUtils.CHECK_IN_OUT_PREFERENCE_NAME, 0).edit()
                .putString(PreferenceUtils.CHECK_IN_OUT_PREFERENCE_CHECK_IN_DATE_ID_KEY, CommonFunc.convertTimestampToDate("" + time)).commit();
        PreferenceUtils.addCheckInTimeToSharedPreference(app, time);
        PreferenceUtils.addLastSubmitedAddress("12.9756", "77.6066", MG_ROAD, app);
        new OfflineDatabase(app).insertLastLocValue(MG_ROAD, "12.9756", "77.6066");
    }

    protected void checkedIn() {
        checkedIn(System.currentTimeMillis());
    }

    /** The screen the app opens next (waiting for the backend's answer), which must be screen. */
    protected Intent next(Class<?> screen) {
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent i = nextScreen();
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return i;
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        settle();
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Taps the positive button of the dialog shown last. */
    protected static void pressOk() {
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        settle();
    }

    /** Opens the date field's picker and sets the day. */
    protected static void pickDate(Activity a, int field, LocalDate day) {
        click(a, field);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        pressOk();
    }

    /** A photo in the phone's storage, as the gallery hands it back. */
    protected Uri photo() throws Exception {
        File f = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(f);
    }

    /** Chooses the gallery (the positive button) in the upload dialog shown last and picks a photo there for the screen. */
    protected void pickPhoto(Activity screen) throws Exception {
        pressOk();
        shadowOf(screen).receiveResult(nextScreen(), Activity.RESULT_OK, new Intent().setData(photo()));
        settle();
    }
}
