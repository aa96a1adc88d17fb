package com.jalrera.travelizepremiumplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SearchView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.jalrera.travelizepremiumplus.basicactivities.NavigationActivity;
import com.jalrera.travelizepremiumplus.customwidgits.LabelledSpinner;
import com.jalrera.travelizepremiumplus.database.OfflineDatabase;
import com.jalrera.travelizepremiumplus.fragments.HomeFragment;
import com.jalrera.travelizepremiumplus.fragments.UnTaggedClients;
import com.jalrera.travelizepremiumplus.model.CustomerDataModel;
import com.jalrera.travelizepremiumplus.services.apipostservices.DownloadDataService;
import com.jalrera.travelizepremiumplus.utils.CommonFunc;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import standin.device.Maps;
import standin.device.Phone;

/** Jobs 23-30: direct visit, My visit, add / pick / tag clients, purposes, nearest-clients map, master data, route selection. */
public class VisitJobsTest extends JobTest {
    /** Sunrise Traders (client 1, Indiranagar), 3.69 km from MG Road where the phone starts. */
    private static final double CLIENT_LAT = 12.9721, CLIENT_LNG = 77.6405;
    private static final String INDIRANAGAR = "100 Feet Road, Indiranagar, Bengaluru, Karnataka 560038, India";

    @Test
    public void directVisit() throws Exception {
        NavigationActivity nav = checkIn(navigation());
        Phone.moveTo(CLIENT_LAT, CLIENT_LNG);
        View form = directVisitTab(nav);
        form.findViewById(R.id.refresh_distance_button).performClick();
        settle();
        assertEquals("3.694 Km", text(form, R.id.fragment_directvisit_distance_travelled_id));
        fillVisit(nav, form);
        form.findViewById(R.id.fragment_direct_add_imege_recycleview).findViewById(R.id.fragment_travel_image_row_imageview_id).performClick();
        pickPhoto(nav); // Gallery
        waitUntil(() -> ((RecyclerView) form.findViewById(R.id.fragment_direct_add_imege_recycleview)).getAdapter().getItemCount() == 2);
        form.findViewById(R.id.fragment_direct_followup_checkbox).performClick();
        form.findViewById(R.id.fragment_direct_vist_followup_date_edittext_id).performClick();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DATE));
        pressOk();
        pickTime(form, R.id.fragment_direct_vist_followup_time_edittext_id, 10, 30);

        form.findViewById(R.id.fragment_direct_vist_button_id).performClick();
        waitUntil(() -> dialogText().contains("Saved"));
        assertEquals("", text(form, R.id.fragment_direct_vist_customer_name_edittext_id));
        assertEquals(INDIRANAGAR, new OfflineDatabase(app).getLastLocation().get(0).getLocation());
        // TaskWorker sends it (PostDirectVisit); the follow-up becomes a meeting.
        waitUntil(() -> !table("directVisits").isEmpty());
        Map<String, Object> v = table("directVisits").get(0);
        assertEquals("Sunrise Traders 1 1 Car 10:30 AM " + MG_ROAD + " " + INDIRANAGAR + " 3.69", v.get("FullName") + " " + v.get("PurposeID") + " "
                + v.get("MotID") + " " + v.get("ModeOfTravel") + " " + v.get("FollowUpTime") + " " + v.get("StartLocation") + " " + v.get("EndLocation")
                + " " + v.get("DistanceTravelled"));
        // At the client: 0.0 km from it, though 3.69 km from the last place.
        assertEquals("0.0", v.get("DistanceVariation"));
        assertTrue(String.valueOf(v.get("Remarks")).startsWith("Demo done,  Fieldtrack Remarks: This meeting has been submitted 0.0 Kms away"));
        assertFalse(v.get("Attachment").equals("NA"));
        Map<String, Object> m = table("meetings").get(0);
        assertEquals(String.format("Sunrise Traders %1$td/%1$tm/%1$tY 10:30 AM", tomorrow), m.get("FullName") + " " + m.get("OnDate") + " " + m.get("OnTime"));
        waitUntil(() -> new OfflineDatabase(app).getVisitCountNo() == 0);
    }

    @Test
    public void directVisitFormMessages() throws Exception {
        NavigationActivity nav = checkIn(navigation());
        View form = directVisitTab(nav);
        View submit = form.findViewById(R.id.fragment_direct_vist_button_id);
        submit.performClick();
        assertEquals("Please enter client name", error(form, R.id.fragment_direct_vist_customer_name_inputlayout_id));
        ((TextView) form.findViewById(R.id.fragment_direct_vist_customer_name_edittext_id)).setText("Walk-in");
        submit.performClick();
        assertEquals("Please enter client name / phone no will get auto-fill", error(form, R.id.fragment_direct_vist_customer_name_inputlayout_id));
        ((TextView) form.findViewById(R.id.fragment_direct_vist_mobile_no_edittext_id)).setText("9100000001");
        submit.performClick();
        assertEquals("Please enter client name / location will get auto-fill", error(form, R.id.fragment_direct_vist_customer_name_inputlayout_id));
        form.findViewById(R.id.fragment_direct_vist_customer_name_edittext_id).performClick();
        pick(nav, "Sunrise Traders");
        submit.performClick();
        assertEquals("Please enter visit purpose", error(form, R.id.fragment_directvisit_meeting_purpose_inputlayout_id));
        form.findViewById(R.id.fragment_directvisit_meeting_purpose_id).performClick();
        pick(nav, "Product demo");
        submit.performClick();
        assertTrue(dialogText().contains("Please select mode of travel"));
        ((LabelledSpinner) form.findViewById(R.id.fragment_direct_vist_travel_by_spinner_id)).getSpinner().setSelection(1);
        submit.performClick();
        assertEquals("Please enter the intime", error(form, R.id.fragment_add_in_time_inputlayout_id));
        pickTime(form, R.id.fragment_add_in_time_id, 23, 59);
        pickTime(form, R.id.fragment_add_out_time_id, -1, 0);
        assertTrue(dialogText().contains("Outtime should be assigned after intime"));
        pickTime(form, R.id.fragment_add_in_time_id, 0, 0);
        pickTime(form, R.id.fragment_add_out_time_id, 23, 59);
        assertTrue(dialogText().contains("Outtime can't be a future time"));
        submit.performClick();
        assertEquals("Please enter the outtime", error(form, R.id.fragment_add_out_time_inputlayout_id));
        pickTime(form, R.id.fragment_add_out_time_id, -1, 0);
        submit.performClick();
        assertEquals("Please enter remarks", error(form, R.id.fragment_direct_vist_notes_inputlayout_id));
        ((TextView) form.findViewById(R.id.fragment_direct_vist_notes_edittext_id)).setText("Demo done");
        form.findViewById(R.id.fragment_direct_followup_checkbox).performClick();
        submit.performClick();
        assertEquals("Please enter follow up date", error(form, R.id.fragment_direct_vist_followup_date_inputlayout_id));
        form.findViewById(R.id.fragment_direct_vist_followup_date_edittext_id).performClick();
        pressOk();
        assertEquals(CommonFunc.getTodayDate(), text(form, R.id.fragment_direct_vist_followup_date_edittext_id));
        pickTime(form, R.id.fragment_direct_vist_followup_time_edittext_id, -1, 0);
        assertEquals("Meeting should be assigned before 1 hour", error(form, R.id.fragment_direct_vist_followup_time_inputlayout_id));
        submit.performClick();
        assertEquals("Please enter follow up time", error(form, R.id.fragment_direct_vist_followup_time_inputlayout_id));
        assertEquals(0, new OfflineDatabase(app).getVisitCountNo());
    }

    /** Check-in, the 1 km rule (also when the directions service does not answer), the 10 s guard, mock location, automatic time. */
    @Test
    public void directVisitRules() throws Exception {
        NavigationActivity nav = navigation();
        View submit = directVisitTab(nav).findViewById(R.id.fragment_direct_vist_button_id);
        noSnackbar();
        submit.performClick();
        assertEquals("Please check-in first", snackbar(nav));
        checkIn(nav);
        fillVisit(nav, directVisitTab(nav));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        long tapped = SystemClock.elapsedRealtime();
        submit.performClick();
        waitUntil(() -> dialogText().contains("Can not submit because you are 3.694 kms far from this client location."));
        long left = (10000 - (SystemClock.elapsedRealtime() - tapped)) / 1000;
        submit.performClick();
        assertEquals("Sorry, wait for " + left + " sec to submit new meeting", toast());
        pressOk();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        System.setProperty("server.origin", "http://127.0.0.1:1");
        submit.performClick();
        waitUntil(() -> dialogText().contains("Can not submit because you are 3.69"));
        System.setProperty("server.origin", server.origin());
        Location mock = Phone.moveTo(CLIENT_LAT, CLIENT_LNG);
        mock.setMock(true);
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(mock);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        submit.performClick();
        waitUntil(() -> dialogText().contains("Please disable the mock location"));
        pressOk();
        // A distance refresh after a refused submission only refreshes the distance.
        Phone.moveTo(CLIENT_LAT, CLIENT_LNG);
        directVisitTab(nav).findViewById(R.id.refresh_distance_button).performClick();
        settle();
        assertEquals("", dialogText());
        Phone.moveTo(CLIENT_LAT, CLIENT_LNG);
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, 0);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        submit.performClick();
        waitUntil(() -> dialogText().contains(app.getString(R.string.time_zone_alert)));
        assertEquals(0, new OfflineDatabase(app).getVisitCountNo());
    }

    @Test
    public void myVisit() throws Exception {
        NavigationActivity nav = checkIn(navigation());
        Phone.moveTo(CLIENT_LAT, CLIENT_LNG);
        nav.findViewById(R.id.fragment_home_my_visit_button_id).performClick();
        settle();
        Dialog sheet = ((DialogFragment) fragment(nav, HomeFragment.class).getChildFragmentManager().findFragmentByTag("MyVisitFragment")).requireDialog();
        View v = sheet.getWindow().getDecorView();
        assertTrue(texts(v).contains("Current Address : " + INDIRANAGAR));
        View save = v.findViewById(R.id.fragment_my_visit_dialog_button_id);
        save.performClick();
        assertEquals("Please select mode of travel", toast());
        ((LabelledSpinner) v.findViewById(R.id.fragment_my_visit_travel_by_spinner_id)).getSpinner().setSelection(2);
        save.performClick();
        assertEquals("Please enter the remark", toast());
        ((TextView) v.findViewById(R.id.fragment_my_visit_editetxt_id)).setText("Met the area manager");
        save.performClick();
        settle();
        assertEquals("Saved", toast());
        assertFalse(sheet.isShowing());
        assertNull(fragment(nav, HomeFragment.class).getChildFragmentManager().findFragmentByTag("MyVisitFragment")); // closed, not left to come back
        assertEquals(INDIRANAGAR, new OfflineDatabase(app).getLastLocation().get(0).getLocation());
        waitUntil(() -> !table("directVisits").isEmpty());
        Map<String, Object> visit = table("directVisits").get(0);
        assertEquals("My Visit NA 0 Bike 2 " + INDIRANAGAR + " 3.69", visit.get("FullName") + " " + visit.get("ClientID") + " " + visit.get("PurposeID")
                + " " + visit.get("ModeOfTravel") + " " + visit.get("MotID") + " " + visit.get("EndLocation") + " " + visit.get("DistanceTravelled"));
        assertTrue(String.valueOf(visit.get("Remarks")).startsWith("Met the area manager,"));

        // A km reading saved since empties the last-location table; the next visit starts from the check-in's copy.
        new OfflineDatabase(app).deleteAllLastLoc();
        Phone.moveTo(Phone.START_LATITUDE, Phone.START_LONGITUDE);
        nav.findViewById(R.id.fragment_home_my_visit_button_id).performClick();
        settle();
        v = ((DialogFragment) fragment(nav, HomeFragment.class).getChildFragmentManager().findFragmentByTag("MyVisitFragment")).requireDialog().getWindow().getDecorView();
        ((LabelledSpinner) v.findViewById(R.id.fragment_my_visit_travel_by_spinner_id)).getSpinner().setSelection(2);
        ((TextView) v.findViewById(R.id.fragment_my_visit_editetxt_id)).setText("Back at the office");
        v.findViewById(R.id.fragment_my_visit_dialog_button_id).performClick();
        settle();
        assertEquals("Saved", toast());
        waitUntil(() -> table("directVisits").size() == 2);
        visit = table("directVisits").get(1);
        assertEquals(INDIRANAGAR + " 3.69", visit.get("Location") + " " + visit.get("DistanceTravelled"));
    }

    @Test
    public void addClient() throws Exception {
        NavigationActivity nav = checkIn(navigation());
        View form = directVisitTab(nav);
        form.findViewById(R.id.fragment_direct_vist_add_customer_id).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        View dialog = d.getWindow().getDecorView(), add = d.findViewById(R.id.add_client_dialog_add_customer_button_id);
        add.performClick();
        assertEquals("Please enter client name!", error(dialog, R.id.add_client_dialog_customer_name_inputlayout_id));
        ((TextView) d.findViewById(R.id.add_client_dialog_customer_name_id)).setText("Lotus Clinic");
        add.performClick();
        assertEquals("Please enter contact person name!", error(dialog, R.id.add_client_dialog_contact_person_name_inputlayout_id));
        ((TextView) d.findViewById(R.id.add_client_dialog_contact_person_name_id)).setText("Dr Anil");
        add.performClick();
        assertEquals("Please enter mobile no!", error(dialog, R.id.add_client_dialog_customer_mobile_no_inputlayout_id));
        ((TextView) d.findViewById(R.id.add_client_dialog_customer_mobile_no_id)).setText("91000");
        add.performClick();
        assertEquals("Please enter valid mobile no!", error(dialog, R.id.add_client_dialog_customer_mobile_no_inputlayout_id));
        ((TextView) d.findViewById(R.id.add_client_dialog_customer_mobile_no_id)).setText("9100000009");
        add.performClick();
        assertEquals("Please enter location", error(dialog, R.id.add_client_dialog_customer_location_inputlayout_id));
        d.findViewById(R.id.add_client_dialog_customer_auto_loc_id).performClick();
        settle();
        assertEquals(MG_ROAD, text(dialog, R.id.add_client_dialog_customer_location_id));
        add.performClick();
        settle();
        assertFalse(d.isShowing());
        Map<String, Object> c = table("clients").get(table("clients").size() - 1);
        assertEquals("Lotus Clinic Dr Anil 9100000009 12.9756 77.6066 102", c.get("CustomerName") + " " + c.get("ContactPerson") + " " + c.get("Mobile")
                + " " + c.get("Latitude") + " " + c.get("Longitude") + " " + c.get("UserId"));
        assertEquals("Lotus Clinic", client(Integer.parseInt(String.valueOf(c.get("CustomerID")))).getCustomerName());
        // The picker opens on the new client.
        pick(nav, "Lotus Clinic");
        assertEquals("Lotus Clinic 9100000009", text(form, R.id.fragment_direct_vist_customer_name_edittext_id) + " " + text(form, R.id.fragment_direct_vist_mobile_no_edittext_id));
    }

    @Test
    public void pickAndTagClients() throws Exception {
        NavigationActivity nav = checkIn(navigation());
        View form = directVisitTab(nav);
        form.findViewById(R.id.fragment_direct_vist_customer_name_edittext_id).performClick();
        Activity picker = openNext();
        search(picker, "ocean");
        assertEquals(1, rows(picker).getAdapter().getItemCount());
        click(rows(picker), "Blue Ocean Pharma");
        assertTrue(dialogText().contains("Blue Ocean Pharma's location is not tagged. Please tag to continue."));
        pressOk(); // Tag
        Activity placePicker = openNext();
        click(placePicker.getWindow().getDecorView(), "Use current location");
        click(placePicker.getWindow().getDecorView(), "OK");
        back(picker, placePicker);
        back(nav, picker);
        assertEquals("Blue Ocean Pharma", text(form, R.id.fragment_direct_vist_customer_name_edittext_id));
        assertEquals("12.9756 77.6066 " + MG_ROAD, table("clients").get(2).get("Latitude") + " " + table("clients").get(2).get("Longitude")
                + " " + table("clients").get(2).get("Location"));
        assertEquals("12.9756 " + MG_ROAD, client(3).getLatitude() + " " + client(3).getLocation());

        // Nearby clients: those within 10 km of the phone, with their distances, also after a search.
        form.findViewById(R.id.fragment_direct_vist_customer_name_edittext_id).performClick();
        picker = openNext();
        ViewGroup toolbar = picker.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i).getClass() == ImageButton.class) toolbar.getChildAt(i).performClick();
        }
        back(nav, picker);
        Activity nearby = openNext();
        assertEquals(3, rows(nearby).getAdapter().getItemCount());
        search(nearby, "green");
        assertTrue(texts(rows(nearby)).startsWith("Green Leaf Stores\n") && texts(rows(nearby)).endsWith("Distance\n4.8 Kms\n"));
        click(rows(nearby), "Green Leaf Stores");
        back(nav, nearby);
        assertEquals("Green Leaf Stores", text(form, R.id.fragment_direct_vist_customer_name_edittext_id));
    }

    @Test
    public void purposes() throws Exception {
        loggedIn(USER_PHONE);
        NavigationActivity nav = open(NavigationActivity.class).get(); // the master data not downloaded yet
        View form = directVisitTab(nav);
        form.findViewById(R.id.fragment_directvisit_meeting_purpose_id).performClick();
        Activity purposes = openNext();
        assertTrue(texts(purposes.getWindow().getDecorView()).contains("Swipe down to refresh data"));
        ((SwipeRefreshLayout.OnRefreshListener) purposes).onRefresh();
        settle();
        assertEquals(4, rows(purposes).getAdapter().getItemCount());
        assertEquals(4, new OfflineDatabase(app).getPurposesFromDBCount());
        search(purposes, "pay");
        click(rows(purposes), "Payment collection");
        back(nav, purposes);
        assertEquals("Payment collection", text(form, R.id.fragment_directvisit_meeting_purpose_id));
    }

    @Test
    public void nearestClientsMap() throws Exception {
        NavigationActivity nav = navigation();
        nav.onOptionsItemSelected(new RoboMenuItem(R.id.base_menu_nearest_clients));
        Activity screen = openNext();
        Maps.ShadowGoogleMap map = Maps.lastMap();
        assertEquals("[Green Leaf Stores, Sunrise Traders]", markerTitles(map).toString());
        SeekBar seek = screen.findViewById(R.id.activity_clients_near_map_seekbar_id);
        seek.setProgress(4);
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        settle();
        assertEquals("[Sunrise Traders]", markerTitles(map).toString());
        assertEquals(1, map.circles.size());
        assertEquals(new LatLng(Phone.START_LATITUDE, Phone.START_LONGITUDE) + " 4000.0", map.circles.get(0).getCenter() + " " + map.circles.get(0).getRadius());
        assertEquals("Clients Shown around 4 Kms", text(screen.getWindow().getDecorView(), R.id.activity_clients_near_map_kms_textView_id));
        // a new fix keeps the radius asked for
        Phone.moveTo(Phone.START_LATITUDE, Phone.START_LONGITUDE);
        settle();
        assertEquals("[Sunrise Traders]", markerTitles(map).toString());
        assertEquals(4000.0, map.circles.get(map.circles.size() - 1).getRadius(), 0);
        map.clickMarker(map.markers.get(0));
        settle();
        assertTrue(dialogText().contains("Sunrise Traders\nContact person: Ramesh Kumar\nMobile: 9100000001"));
        screen.findViewById(R.id.activity_clients_near_map_show_clients_switch_id).performClick();
        settle();
        assertEquals(2, map.markers.size());
        screen.findViewById(R.id.activity_clients_near_map_show_untag_clients_id).performClick();
        settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.fragment_untag_clients_close_id).performClick();
        settle();
        assertEquals("", dialogText());
        assertFalse(((AppCompatActivity) screen).getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof UnTaggedClients));
        screen.findViewById(R.id.activity_clients_near_map_show_untag_clients_id).performClick();
        settle();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Blue Ocean Pharma");
        assertTrue(screen.isFinishing());
        Activity picker = openNext();
        assertEquals(1, rows(picker).getAdapter().getItemCount());
        assertTrue(texts(rows(picker)).startsWith("Blue Ocean Pharma\nTag\n"));
    }

    @Test
    public void masterData() throws Exception {
        NavigationActivity nav = navigation(); // HomeFragment starts DownloadDataService
        OfflineDatabase db = new OfflineDatabase(app);
        assertEquals("3 4 4 Car", db.getClientsFromDBCount() + " " + db.getPurposesFromDBCount() + " " + db.getMotFromDBCount()
                + " " + db.getMotsListFromDB().get(0).getModeOfTravel());
        // A start that finds every table filled (asked for by a Home tab made before they were) still ends the service.
        ServiceController<DownloadDataService> again = Robolectric.buildService(DownloadDataService.class).create().startCommand(0, 2);
        settle();
        assertTrue(shadowOf(again.get()).isStoppedBySelf());
        // Two starts with no clients stored: the second reply does not store the clients twice.
        db.deleteAllClients();
        Robolectric.buildService(DownloadDataService.class).create().startCommand(0, 1).startCommand(0, 2);
        settle();
        assertEquals(3, db.getClientsFromDBCount());
        // The office maps a client to the user; the sync screen offers it for download.
        office("FullName", "Metro Mart", "UserId", "102", "Latitude", "12.9700", "Longitude", "77.6000", "Status", "1");
        nav.onOptionsItemSelected(new RoboMenuItem(R.id.base_menu_sync));
        Activity sync = openNext();
        sync.findViewById(R.id.sync_act_offline_clients_list_button).performClick();
        settle();
        assertEquals(View.GONE, sync.findViewById(R.id.sync_act_offline_clients_list_layout).getVisibility());
        assertEquals("Metro Mart", client(Integer.parseInt(String.valueOf(table("clients").get(4).get("CustomerID")))).getCustomerName());
        // A later one arrives by PostUpdatedAddedClientList when the client list is refreshed.
        office("FullName", "Hill View Cafe", "UserId", "102", "Latitude", "12.9800", "Longitude", "77.6100", "Status", "1");
        directVisitTab(nav).findViewById(R.id.fragment_direct_vist_customer_name_edittext_id).performClick();
        Activity picker = openNext();
        ((SwipeRefreshLayout.OnRefreshListener) picker).onRefresh();
        settle();
        assertEquals(5, rows(picker).getAdapter().getItemCount());
        assertEquals(5, db.getClientsFromDBCount());
    }

    @Test
    public void routeSelection() throws Exception {
        NavigationActivity nav = navigation();
        noSnackbar();
        nav.onOptionsItemSelected(new RoboMenuItem(R.id.base_menu_routeselection));
        assertNull(nextScreen());
        assertEquals("Please check-in first", snackbar(nav));
        checkIn(nav);
        Phone.moveTo(CLIENT_LAT, CLIENT_LNG);
        View form = directVisitTab(nav);
        form.findViewById(R.id.routeselect_distance_button).performClick();
        Activity route = openNext();
        Maps.ShadowGoogleMap map = Maps.lastMap();
        waitUntil(() -> !map.markers.isEmpty()); // the route's lookup and parsing run off the main thread
        List<LatLng> line = ((Maps.ShadowPolyline) Shadow.extract(map.polylines.get(0))).options.getPoints();
        assertEquals(new LatLng(Phone.START_LATITUDE, Phone.START_LONGITUDE), line.get(0));
        assertEquals(new LatLng(CLIENT_LAT, CLIENT_LNG), line.get(line.size() - 1));
        assertEquals("Starting Point " + line.get(0), map.markers.get(0).getTitle() + " " + map.markers.get(0).getPosition());
        assertEquals("3.69 Km - Direct route", text(route.getWindow().getDecorView(), R.id.route_summary_txt));
        route.findViewById(R.id.activity_routeselection_button_id).performClick();
        back(nav, route);
        assertEquals("3.69 Km", text(form, R.id.fragment_directvisit_distance_travelled_id));
    }

    // ---- helpers

    /** Logged in, NavigationActivity open, and the services it started (the master-data download) run. */
    private NavigationActivity navigation() throws Exception {
        ShadowSystemClock.advanceBy(Duration.ofMinutes(5)); // the phone has been on a while
        loggedIn(USER_PHONE);
        NavigationActivity nav = open(NavigationActivity.class).get();
        runServices();
        return nav;
    }

    /** Checks in with the Home tab's button. */
    private NavigationActivity checkIn(NavigationActivity nav) throws Exception {
        ((BottomNavigationView) nav.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_home);
        nav.findViewById(R.id.fragment_home_check_in_out_button_id).performClick();
        settle();
        runServices();
        return nav;
    }

    private View directVisitTab(NavigationActivity nav) {
        ((BottomNavigationView) nav.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_directvisit);
        settle();
        return nav.findViewById(R.id.fragment_direct_vist_linearlayout);
    }

    /** Client, purpose, mode of travel, in and out time and notes, as a user fills them. */
    private void fillVisit(NavigationActivity nav, View form) {
        form.findViewById(R.id.fragment_direct_vist_customer_name_edittext_id).performClick();
        pick(nav, "Sunrise Traders");
        form.findViewById(R.id.fragment_directvisit_meeting_purpose_id).performClick();
        pick(nav, "Product demo");
        ((LabelledSpinner) form.findViewById(R.id.fragment_direct_vist_travel_by_spinner_id)).getSpinner().setSelection(1);
        pickTime(form, R.id.fragment_add_in_time_id, -1, 0);
        pickTime(form, R.id.fragment_add_out_time_id, -1, 0);
        ((TextView) form.findViewById(R.id.fragment_direct_vist_notes_edittext_id)).setText("Demo done");
    }

    /** Opens the screen the app started last. */
    @SuppressWarnings("unchecked")
    private Activity openNext() throws ClassNotFoundException {
        Intent i = nextScreen();
        return open((Class<Activity>) Class.forName(i.getComponent().getClassName()), i).get();
    }

    /** Hands the result of a screen started for a result back to its caller. */
    private static void back(Activity caller, Activity screen) {
        shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        settle();
    }

    /** In the picker the caller started: search, click the row, return. */
    private void pick(Activity caller, String text) {
        try {
            Activity picker = openNext();
            search(picker, text);
            click(rows(picker), text);
            back(caller, picker);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens a field's time picker and sets the time (hour -1: the time it offers, now). */
    private static void pickTime(View form, int field, int hour, int minute) {
        form.findViewById(field).performClick();
        if (hour >= 0) ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(hour, minute);
        pressOk();
    }

    private static RecyclerView rows(Activity a) {
        return a.findViewById(R.id.activity_business_add_products_recycleview_id);
    }

    private static void search(Activity a, String text) {
        ((SearchView) a.findViewById(R.id.activity_business_add_products_searchview_id)).setQuery(text, false);
        settle();
    }

    /** Clicks the nearest clickable view around the text shown under root. */
    private static void click(View root, String text) {
        View v = find(root, text);
        if (v == null) throw new AssertionError("no " + text + " in\n" + texts(root));
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        settle();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String error(View root, int layout) {
        CharSequence e = ((TextInputLayout) root.findViewById(layout)).getError();
        return e == null ? null : e.toString();
    }

    private static <F extends Fragment> F fragment(NavigationActivity nav, Class<F> type) {
        for (Fragment f : nav.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no " + type);
    }

    private CustomerDataModel client(int id) {
        for (CustomerDataModel c : new OfflineDatabase(app).getClientsFromDB()) if (c.getCustomerID() == id) return c;
        return null;
    }

    private static List<String> markerTitles(Maps.ShadowGoogleMap map) {
        List<String> titles = new ArrayList<>();
        for (Marker m : map.markers) titles.add(m.getTitle());
        titles.sort(null);
        return titles;
    }

    /** The office adds a client for a user (PostAddClients from its own system). */
    private void office(String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        post("/api/user/PostAddClients/", body.toString());
    }
}
