package com.jalrera.travelizepremiumplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.jalrera.travelizepremiumplus.activities.AddmeetingAct;
import com.jalrera.travelizepremiumplus.activities.AlaramShowAct;
import com.jalrera.travelizepremiumplus.activities.Directions;
import com.jalrera.travelizepremiumplus.activities.DistanceTravelled;
import com.jalrera.travelizepremiumplus.activities.MeetingDetails;
import com.jalrera.travelizepremiumplus.activities.MeetingStatus;
import com.jalrera.travelizepremiumplus.activities.MyProfile;
import com.jalrera.travelizepremiumplus.activities.SkipDirection;
import com.jalrera.travelizepremiumplus.activitysforresults.ClientNameActForRes;
import com.jalrera.travelizepremiumplus.activitysforresults.PurposeAddActForRes;
import com.jalrera.travelizepremiumplus.basicactivities.NavigationActivity;
import com.jalrera.travelizepremiumplus.customwidgits.LabelledSpinner;
import com.jalrera.travelizepremiumplus.services.TrackingService;
import com.jalrera.travelizepremiumplus.utils.CommonFunc;
import com.jalrera.travelizepremiumplus.utils.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import standin.device.Maps;
import standin.device.Phone;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

public class MeetingJobsTest extends JobTest {
    private static final String TODAY = CommonFunc.getTodayDate();
    private ActivityController<NavigationActivity> nav;

    /** A meeting of the field user, as the server's PostScheduleMeeting records it. */
    private void schedule(String name, String lat, String lng, String date, String time) throws Exception {
        post("/app/api/user/PostScheduleMeeting/", ("UserId=102&FullName=" + name + "&Phone=9100000001&Location=Indiranagar&Latitude=" + lat
                + "&Longitude=" + lng + "&OnDate=" + date + "&OnTime=" + time + "&PurposeID=1").replace(" ", "+"));
    }

    private Map<String, Object> meeting(String name) {
        return table("meetings").stream().filter(m -> m.get("FullName").equals(name)).reduce((a, b) -> b).get();
    }

    /** Checked in for today, with its tracking service running. */
    @Override
    protected void checkedIn() {
        super.checkedIn();
        Robolectric.buildService(TrackingService.class).create().startCommand(0, 1);
    }

    /** Opens the Meetings tab of a logged-in user and returns its list. */
    private RecyclerView meetingsTab() throws Exception {
        nav = open(NavigationActivity.class);
        nav.get().findViewById(R.id.navigation_meeting).performClick();
        settle();
        return nav.get().findViewById(R.id.fragment_meeting_recycleview_id);
    }

    /** The meeting row at this place of the list (the title row is 0). */
    private View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.meeting_list_linear_layout);
    }

    /** Presses a button of the latest dialog: android.R.id.button1 (positive), button2 (negative) or button3 (neutral). */
    private static void press(int button) {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        settle();
    }

    private static void pickTime(int hour, int minute) {
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(hour, minute);
        press(android.R.id.button1);
    }

    /** Taps the meeting row and opens the MeetingDetails it starts. */
    private MeetingDetails details(RecyclerView list, int position) {
        row(list, position).performClick();
        settle();
        return open(MeetingDetails.class, nextScreen()).get();
    }

    private static void chooseBike(MeetingDetails md) {
        ((LabelledSpinner) md.findViewById(R.id.activity_meeting_details_travel_by_spinner_id)).getSpinner().setSelection(2);
    }

    /** From the row: Bike, Directions, Start Route. */
    private Directions startRoute(RecyclerView list, int position) {
        MeetingDetails md = details(list, position);
        chooseBike(md);
        md.findViewById(R.id.activity_meeting_details_direction_button_id).performClick();
        Directions d = open(Directions.class, nextScreen()).get();
        d.findViewById(R.id.activity_direction_button_id).performClick();
        settle();
        return d;
    }

    /** Opens the picker the form started, taps the row's view and hands the picker's answer back to the form. */
    private void pick(Activity form, Class<? extends Activity> picker, int position, int view) {
        Intent request = shadowOf(form).getNextStartedActivity();
        Activity p = open(picker, request).get();
        RecyclerView rows = p.findViewById(R.id.activity_business_add_products_recycleview_id);
        rows.findViewHolderForAdapterPosition(position).itemView.findViewById(view).performClick();
        shadowOf(form).receiveResult(request, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
        settle();
    }

    private String lastNotification() {
        List<Notification> all = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        return String.valueOf(all.get(all.size() - 1).extras.get(Notification.EXTRA_TEXT));
    }

    private String home() {
        return texts(nav.get().findViewById(R.id.fragment_home_no_of_meetings_textview_id));
    }

    private static void submit(MeetingStatus ms) {
        ms.findViewById(R.id.fragment_uplode_meet_result_submit_button).performClick();
        settle();
    }

    private static void status(MeetingStatus ms, int position) {
        ((LabelledSpinner) ms.findViewById(R.id.fragment_meeting_status_status_spinner_id)).getSpinner().setSelection(position);
        settle();
    }

    /** Adds a photo from the gallery: the add tile, "Gallery", and a picked image. */
    private void addPhoto(MeetingStatus ms) throws Exception {
        RecyclerView photos = ms.findViewById(R.id.fragment_meeting_status_add_imege_recycleview);
        photos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.fragment_travel_image_row_imageview_id).performClick();
        pickPhoto(ms);
        waitUntil(() -> photos.getAdapter().getItemCount() == 2); // decoded off the main thread
    }

    @Test
    public void meetingsOfTheDay() throws Exception {
        loggedIn(USER_PHONE);
        checkedIn();
        schedule("Sunrise Traders", "12.9721", "77.6405", TODAY, "11:30 AM");
        schedule("Green Leaf Stores", "12.9355", "77.6240", TODAY, "10:00 AM");
        schedule("City Hardware", "12.9253", "77.5835", TODAY, "09:00 AM");
        post("/app/api/user/PostUpdateExpenseNStatus/", "MeetingID=" + meeting("City Hardware").get("MeetingID") + "&Status=Completed");
        RecyclerView list = meetingsTab();

        assertEquals("Client\nTime\nStatus\nCity Hardware\n09:00 AM\nCompleted\nGreen Leaf Stores\n10:00 AM\nPending\n"
                + "Sunrise Traders\n11:30 AM\nPending\n", texts(list));
        assertEquals("2 meetings \n", home());
        row(list, 1).performClick();
        assertTrue(dialogText().contains("This meeting is already completed"));

        pickDate(nav.get(), R.id.fragment_meeting_date_id, LocalDate.now().plusDays(1));
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, nav.get().findViewById(R.id.fragment_meeting_no_meeting_found).getVisibility());
        assertEquals("0 meetings \n", home());
    }

    @Test
    public void cancelMeeting() throws Exception {
        loggedIn(USER_PHONE);
        checkedIn();
        schedule("Sunrise Traders", "12.9721", "77.6405", TODAY, "11:30 AM");
        schedule("Green Leaf Stores", "12.9355", "77.6240", TODAY, "10:00 AM");
        RecyclerView list = meetingsTab();

        row(list, 1).performLongClick();
        assertTrue(dialogText().contains("Do you want to cancel or re-schedule meeting with Green Leaf Stores ?"));
        press(android.R.id.button3);
        assertEquals("Successfully cancelled", toast());
        assertEquals("Cancelled", meeting("Green Leaf Stores").get("Status"));
        assertTrue(texts(list).contains("Green Leaf Stores\n10:00 AM\nCancelled\n"));
        assertEquals("1 meeting \n", home());
    }

    @Test
    public void startRules() throws Exception {
        loggedIn(USER_PHONE);
        schedule("Sunrise Traders", "12.9721", "77.6405", TODAY, "11:30 AM");
        schedule("Green Leaf Stores", "12.9355", "77.6240", TODAY, "10:00 AM");
        schedule("Blue Ocean Pharma", "0.0", "0.0", TODAY, "12:30 PM");
        RecyclerView list = meetingsTab();
        noSnackbar();
        row(list, 1).performClick();
        settle();
        assertEquals("Please check-in first", snackbar(nav.get()));

        checkedIn();
        row(list, 3).performClick();
        settle();
        assertTrue(dialogText().contains("Client location not tagged. Please tag"));
        press(android.R.id.button1);
        startRoute(list, 2);
        row(list, 1).performClick();
        settle();
        assertTrue(dialogText().contains("Please finish the started meeting first"));
        press(android.R.id.button1);

        schedule("City Hardware", "12.9253", "77.5835", CommonFunc.getDateAfterDays(TODAY, 1), "10:00 AM");
        pickDate(nav.get(), R.id.fragment_meeting_date_id, LocalDate.now().plusDays(1));
        row(list, 1).performClick();
        assertTrue(dialogText().contains("Only same day meetings can be started"));
        assertEquals(null, nextScreen());
    }

    @Test
    public void startRouteWithDirections() throws Exception {
        loggedIn(USER_PHONE);
        checkedIn();
        schedule("Sunrise Traders", "12.9721", "77.6405", TODAY, "11:30 AM");
        MeetingDetails md = details(meetingsTab(), 1);
        assertTrue(texts(md.findViewById(R.id.activity_meeting_details_scroolview_id)).matches("(?s).*Sunrise Traders\n.*"
                + "Your current location\nMG Road Metro Station, Mahatma Gandhi Road, Bengaluru.*"));
        md.findViewById(R.id.activity_meeting_details_direction_button_id).performClick();
        assertTrue(dialogText().contains("Please select mode of travel"));
        press(android.R.id.button1);

        chooseBike(md);
        md.findViewById(R.id.activity_meeting_details_direction_button_id).performClick();
        Directions d = open(Directions.class, nextScreen()).get();
        Maps.ShadowGoogleMap map = Maps.lastMap();
        waitUntil(() -> map.markers.size() == 2); // the route's lookup, parsing and bounds run off the main thread
        assertEquals("[lat/lng: (12.9756,77.6066), lat/lng: (12.9721,77.6405)]", map.markers.stream().map(Marker::getPosition).collect(Collectors.toList()).toString());
        List<LatLng> route = ((Maps.ShadowPolyline) Shadow.extract(map.polylines.get(0))).options.getPoints();
        assertEquals(77.6405, route.get(route.size() - 1).longitude, 1e-4);

        d.findViewById(R.id.activity_direction_button_id).performClick();
        settle();
        assertEquals("Route started", toast());
        Map<String, Object> m = meeting("Sunrise Traders");
        assertEquals("Started", m.get("Status"));
        assertEquals(m.get("MeetingID"), PreferenceUtils.getMeetingIdFromStartRoutePreference(app));
        assertEquals("End Route", ((TextView) d.findViewById(R.id.activity_direction_button_id)).getText().toString());
        // the client's geofence: reaching the client is reported
        Phone.moveTo(12.9721, 77.6405);
        settle();
        runServices();
        waitUntil(() -> meeting("Sunrise Traders").containsKey("CheckInTime"));
    }

    @Test
    public void endRoute() throws Exception {
        loggedIn(USER_PHONE);
        checkedIn();
        schedule("Sunrise Traders", "12.9721", "77.6405", TODAY, "11:30 AM");
        Directions d = startRoute(meetingsTab(), 1);
        d.findViewById(R.id.activity_direction_button_id).performClick();
        settle();
        assertTrue(dialogText().contains("Cannot end the route as you're 3.694 away from the Client's location"));
        press(android.R.id.button1);

        Phone.moveTo(12.9722, 77.6400);
        settle();
        d.findViewById(R.id.activity_direction_button_id).performClick();
        Intent distance = next(DistanceTravelled.class);
        Map<String, Object> m = meeting("Sunrise Traders");
        assertEquals("12.972200", m.get("EndLatitude"));
        assertTrue(PreferenceUtils.isStartedRouteEnded(app));
        DistanceTravelled dt = open(DistanceTravelled.class, distance).get();
        assertTrue(texts(dt.getWindow().getDecorView()).contains("Distance travelled\n" + m.get("DistanceTravelled") + " km\nTime taken\n0 min\n"));
        dt.findViewById(R.id.fragment_show_time_dest_next_button).performClick();
        assertEquals(MeetingStatus.class.getName(), nextScreen().getComponent().getClassName());
    }

    @Test
    public void callClient() throws Exception {
        loggedIn(USER_PHONE);
        checkedIn();
        schedule("Sunrise Traders", "12.9721", "77.6405", TODAY, "11:30 AM");
        MeetingDetails md = details(meetingsTab(), 1);
        md.findViewById(R.id.activity_meeting_details_call_button_id).performClick();
        Intent dial = nextScreen();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9100000001", dial.getDataString());
    }

    @Test
    public void geofenceArrivalAndDeparture() throws Exception {
        loggedIn(USER_PHONE);
        checkedIn();
        schedule("Sunrise Traders", "12.9721", "77.6405", TODAY, "11:30 AM");
        startRoute(meetingsTab(), 1);
        runServices();
        assertFalse(meeting("Sunrise Traders").containsKey("CheckInTime"));

        Phone.moveTo(12.9725, 77.6400);
        settle();
        runServices();
        waitUntil(() -> meeting("Sunrise Traders").containsKey("CheckInTime"));
        assertEquals("You have entered the premises of Sunrise Traders", lastNotification());

        Phone.moveTo(12.9800, 77.6500);
        settle();
        runServices();
        waitUntil(() -> meeting("Sunrise Traders").containsKey("CheckOutTime"));
        assertEquals("You have exited the premises of Sunrise Traders", lastNotification());
    }

    @Test
    public void skipDirectionsNearAndComplete() throws Exception {
        loggedIn(USER_PHONE);
        checkedIn();
        schedule("Corner Shop", "12.9760", "77.6070", TODAY, "11:30 AM");
        MeetingDetails md = details(meetingsTab(), 1);
        chooseBike(md);
        md.findViewById(R.id.activity_meeting_details_skip_button_id).performClick();
        Intent statusForm = next(MeetingStatus.class);
        Map<String, Object> m = meeting("Corner Shop");
        assertEquals("Started", m.get("Status"));
        assertTrue(m.containsKey("EndTime"));
        MeetingStatus ms = open(MeetingStatus.class, statusForm).get();

        submit(ms);
        assertEquals("Please select meeting status", toast());
        status(ms, 2);
        submit(ms);
        assertEquals("Please enter follow-up  date", toast());
        ((TextView) ms.findViewById(R.id.fragment_uplode_meet_result_followup_stub_to_date_id)).setText(TODAY);
        submit(ms);
        assertEquals("Please enter follow-up time", toast());

        status(ms, 1);
        ms.findViewById(R.id.fragment_add_in_time_id).performClick();
        pickTime(0, 1);
        ms.findViewById(R.id.fragment_add_out_time_id).performClick();
        pickTime(0, 0);
        assertTrue(dialogText().contains("Outtime should be assigned after intime"));
        press(android.R.id.button1);
        ms.findViewById(R.id.fragment_add_out_time_id).performClick();
        pickTime(0, 2);
        ((TextView) ms.findViewById(R.id.fragment_uplode_meet_result_notes_id)).setText("Demo done");
        addPhoto(ms);
        submit(ms);
        Phone.moveTo(12.9759, 77.6069);
        settle();
        m = meeting("Corner Shop");
        assertEquals("Completed", m.get("Status"));
        assertTrue(((String) m.get("Remarks")).startsWith("Demo done,"));
        assertEquals("12:01 AM 12:02 AM", m.get("InTime") + " " + m.get("OutTime"));
        assertTrue(((String) m.get("Attachment")).endsWith(".jpg"));
        assertTrue(m.containsKey("CheckOutTime"));
        assertEquals(null, PreferenceUtils.getMeetingIdFromStartRoutePreference(app));
        assertEquals(NavigationActivity.class.getName(), nextScreen().getComponent().getClassName());
    }

    @Test
    public void skipDirectionsFarAndFollowUp() throws Exception {
        loggedIn(USER_PHONE);
        checkedIn();
        schedule("Sunrise Traders", "12.9721", "77.6405", TODAY, "11:30 AM");
        MeetingDetails md = details(meetingsTab(), 1);
        chooseBike(md);
        md.findViewById(R.id.activity_meeting_details_skip_button_id).performClick();
        settle();
        SkipDirection sd = open(SkipDirection.class, nextScreen()).get();
        TextView go = sd.findViewById(R.id.skipDirection_button_id);
        assertEquals("Go", go.getText().toString());
        go.performClick();
        settle();
        assertEquals("Started", meeting("Sunrise Traders").get("Status"));
        assertEquals("Reached", go.getText().toString());

        Phone.moveTo(12.9722, 77.6400);
        settle();
        runServices();
        waitUntil(() -> meeting("Sunrise Traders").containsKey("CheckInTime"));
        go.performClick();
        Intent statusForm = next(MeetingStatus.class);
        assertEquals("12.972200", meeting("Sunrise Traders").get("EndLatitude"));
        MeetingStatus ms = open(MeetingStatus.class, statusForm).get();
        status(ms, 2);
        String next = CommonFunc.getDateAfterDays(TODAY, 2);
        ((TextView) ms.findViewById(R.id.fragment_uplode_meet_result_followup_stub_to_date_id)).setText(next);
        ((TextView) ms.findViewById(R.id.fragment_uplode_meet_result_followup_stub_from_date_id)).setText("4:30PM");
        submit(ms);
        Phone.moveTo(12.9722, 77.6401);
        settle();
        assertEquals("Follow up", table("meetings").get(0).get("Status"));
        Map<String, Object> followUp = meeting("Sunrise Traders");
        assertEquals(next + " 4:30PM Pending", followUp.get("OnDate") + " " + followUp.get("OnTime") + " " + followUp.get("Status"));
    }

    @Test
    public void scheduleMeeting() throws Exception {
        loggedIn(USER_PHONE);
        checkedIn();
        RecyclerView list = meetingsTab();
        runServices();
        nav.get().findViewById(R.id.fragment_meeting_add_meeting).performClick();
        Intent form = nextScreen();
        assertEquals("Schedule meeting", form.getAction());
        AddmeetingAct add = open(AddmeetingAct.class, form).get();
        View fields = add.findViewById(R.id.activity_addmeeting_scrollview_id);

        add.findViewById(R.id.activity_addmeeting_submit_button_id).performClick();
        assertTrue(texts(fields).contains("Please select client"));
        add.findViewById(R.id.activity_addmeeting_client_id).performClick();
        pick(add, ClientNameActForRes.class, 0, R.id.row_layout);
        add.findViewById(R.id.activity_addmeeting_submit_button_id).performClick();
        assertTrue(texts(fields).contains("Please select purpose"));
        add.findViewById(R.id.activity_addmeeting_purpose_id).performClick();
        pick(add, PurposeAddActForRes.class, 0, R.id.purpose_selection_row_textview_id);
        add.findViewById(R.id.activity_addmeeting_submit_button_id).performClick();
        assertTrue(texts(fields).contains("Please select date"));
        pickDate(add, R.id.activity_addmeeting_date_id, LocalDate.now());
        add.findViewById(R.id.activity_addmeeting_submit_button_id).performClick();
        assertTrue(texts(fields).contains("Please select time"));
        add.findViewById(R.id.activity_addmeeting_time_id).performClick();
        pickTime(16, 30);
        add.findViewById(R.id.activity_addmeeting_submit_button_id).performClick();
        settle();

        assertEquals("Meeting scheduled successfully", toast());
        assertTrue(add.isFinishing());
        Map<String, Object> m = meeting("Sunrise Traders");
        assertEquals(TODAY + " 04:30 PM Product demo 12.9721", m.get("OnDate") + " " + m.get("OnTime") + " " + m.get("Purpose") + " " + m.get("Latitude"));
        nav.pause().resume();
        settle();
        assertTrue(texts(list).contains("Sunrise Traders\n04:30 PM\nPending\n"));
    }

    @Test
    public void rescheduleMeeting() throws Exception {
        loggedIn(USER_PHONE);
        checkedIn();
        schedule("Sunrise Traders", "12.9721", "77.6405", TODAY, "11:30 AM");
        RecyclerView list = meetingsTab();
        runServices();
        row(list, 1).performLongClick();
        press(android.R.id.button2);
        assertEquals("Cancelled", meeting("Sunrise Traders").get("Status"));
        Intent form = nextScreen();
        assertEquals("Re-schedule meeting", form.getAction());
        AddmeetingAct add = open(AddmeetingAct.class, form).get();
        assertTrue(texts(add.findViewById(R.id.activity_addmeeting_scrollview_id))
                .matches("(?s).*Sunrise Traders\n.*Product demo\n.*" + TODAY + "\n.*11:30 AM\n.*"));
    }

    @Test
    public void meetingReminder() throws Exception {
        loggedIn(USER_PHONE);
        checkedIn();
        MyProfile profile = open(MyProfile.class).get();
        profile.findViewById(R.id.activity_reminder_switch_id).performClick();
        settle();
        assertTrue(PreferenceUtils.isUserSubScribedToReminder(app));

        long meetingAt = (System.currentTimeMillis() / 1000 + 3600) * 1000;
        // The back office writes the time in English, whatever the phone's language.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.CHINA);
        try {
            push("date", new SimpleDateFormat("dd/MM/yy").format(meetingAt), "time", new SimpleDateFormat("h:mm:ss a", Locale.ENGLISH).format(meetingAt),
                    "message", "Meeting with Sunrise Traders at 11:30 AM");
        } finally {
            Locale.setDefault(locale);
        }
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
        assertEquals(meetingAt - 10 * 60000, alarm.triggerAtTime);
        alarm.operation.send();
        settle();

        AlaramShowAct screen = open(AlaramShowAct.class, nextScreen()).get();
        assertTrue(texts(screen.getWindow().getDecorView()).contains("Meeting with Sunrise Traders at 11:30 AM"));
        // The alarm tone starts 3 s after the screen opens; the user looks at it a while before swiping.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        View swipe = screen.findViewById(R.id.activity_alaram_show_ok_button_id);
        swipe.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 5, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, swipe.getWidth(), 5, 0));
        assertEquals("Meeting reminder notified", ((TextView) swipe).getText().toString());
        assertEquals(SplashScreen.class.getName(), nextScreen().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
