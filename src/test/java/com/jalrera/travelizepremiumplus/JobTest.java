package com.jalrera.travelizepremiumplus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.backend.BackendServer;
import standin.device.Phone;

/** The host's part for the job tests: a fresh backend stand-in and phone for each test, and ways to wait and look. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
    /** A field user (UserId 102) and a manager (UserId 101) of stubs/backend-data.json. */
    protected static final String USER_PHONE = "9000000002", MANAGER_PHONE = "9000000001";

    protected BackendServer server;
    protected Application app;

    @Before
    public void startHost() throws Exception {
        server = new BackendServer(0).start();
        System.setProperty("server.origin", server.origin());
        Phone.setUp();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopHost() {
        server.stop();
    }

    /** Leaves the preferences a login leaves: PostLogin's reply stored as VerifyOTPfrag stores it. */
    protected void loggedIn(String phone) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.origin() + "/api/user/PostLogin/").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("Phone=" + URLEncoder.encode(phone, "UTF-8") + "&AppSession=123456").getBytes(StandardCharsets.UTF_8));
        }
        JSONObject u = new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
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

    /** Runs the services the app started since the last call, as the system would start them. */
    protected void runStartedServices() throws Exception {
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            Robolectric.buildService(Class.forName(i.getComponent().getClassName()).asSubclass(Service.class), i).create().startCommand(0, 1);
            settle();
        }
    }
}
