package com.jalrera.travelizepremiumplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.jalrera.travelizepremiumplus.activities.ClaimKnowActivity;
import com.jalrera.travelizepremiumplus.activities.ClaimsVisitDetailsAct;
import com.jalrera.travelizepremiumplus.activities.LocalClaimsDates;
import com.jalrera.travelizepremiumplus.activities.RouteMapActivity;
import com.jalrera.travelizepremiumplus.basicactivities.NavigationActivity;
import com.jalrera.travelizepremiumplus.customwidgits.LabelledSpinner;
import com.jalrera.travelizepremiumplus.fragments.ClaimsNewFragment;
import com.jalrera.travelizepremiumplus.utils.CommonFunc;
import com.jalrera.travelizepremiumplus.utils.PreferenceUtils;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import standin.device.Maps;

public class ClaimJobsTest extends JobTest {
    private static final String TODAY = CommonFunc.getTodayDate();

    /** A direct visit to Sunrise Traders (by car) from the given place, synced as the app does; returns its MeetingID. */
    private String visit(String from, String lat, String lng, long at) throws Exception {
        post("/api/user/PostDirectVisit/", "{'DirectVisitList':[{'UserId':'102','ClientID':'1','FullName':'Sunrise Traders','Phone':'9100000001','Latitude':'"
                + lat + "','Longitude':'" + lng + "','Location':'" + from + "','EndLatitude':'12.972100','EndLongitude':'77.640500',"
                + "'EndLocation':'Indiranagar','InTime':'10:00 AM','OutTime':'10:30 AM','MeetingDateRefNo':'" + at
                + "','Status':'Completed','ModeOfTravel':'Car','MotID':'1'}]}");
        List<Map<String, Object>> visits = table("directVisits");
        return (String) visits.get(visits.size() - 1).get("MeetingID");
    }

    private String visit(String from) throws Exception {
        return visit(from, "12.975600", "77.606600", System.currentTimeMillis());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Today's visits screen, as a day of LocalClaimsDates opens it. */
    private ClaimsVisitDetailsAct today() {
        return open(ClaimsVisitDetailsAct.class, new Intent(app, ClaimsVisitDetailsAct.class)
                .setAction(TODAY + "'s visits").putExtra("date", TODAY)).get();
    }

    private static View leg(ClaimsVisitDetailsAct day, int i, int id) {
        return ((RecyclerView) day.findViewById(R.id.fragment_leave_recycleview_id)).getChildAt(i).findViewById(id);
    }

    @Test
    public void claimsTab() throws Exception {
        loggedIn(USER_PHONE);
        NavigationActivity nav = open(NavigationActivity.class).get();
        ((BottomNavigationView) nav.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_claims);
        settle();
        View tab = nav.adapter.getItem(4).getView();
        assertTrue(texts(tab).contains("No claims found"));

        String id = visit("MG Road");
        post("/api/user/PostAddClaims/", "{'UserId':'102','MeetingID':'" + id + "','Amount':'49.5','OtherExpenses':'20','Remarks':'Parking','StartLocation':'MG Road',"
                + "'EndLocation':'Indiranagar','DistanceTravelled':'3.69','OnDate':'" + TODAY + "','ModeOfTravel':'Car','MotBaseFare':'8.0'}");
        post("/api/user/PostAddClaims/", "{'UserId':'102','RefNo':'1','KMsTravelled':'3.69','LocalClaimAmount':'29.52','OSMOTID':'1','OSClaimAmount':'500',"
                + "'OSClaimAttachment':'" + "/9j/".repeat(4) + "','ClaimDate':'" + TODAY + "'}");
        ((ClaimsNewFragment) nav.adapter.getItem(4)).onRefresh(); // pulled down
        settle();
        RecyclerView list = tab.findViewById(R.id.fragment_claims_new_recycleview_id);
        assertEquals(TODAY + "\n3.69 Kms\nPending\n₹529.52\n₹0\n", texts(list.getChildAt(1)));

        list.getChildAt(1).findViewById(R.id.clames_list_linear_layout).performClick();
        settle();
        String sheet = dialogText();
        assertTrue(sheet, sheet.contains("Local - Car\n29.52\n0\nOutstation - Train\n500\n0\n"));
        ShadowAlertDialog.getLatestDialog().findViewById(R.id.fragment_one_claim_travel_attachment_id).performClick();
        assertTrue(nextScreen().getDataString().startsWith(server.origin() + "/files/"));
        ShadowAlertDialog.getLatestDialog().findViewById(R.id.fragment_one_claim_back_button_id).performClick();
        settle();
        assertEquals("", dialogText());
        assertTrue(nav.adapter.getItem(4).getChildFragmentManager().getFragments().isEmpty()); // closed, not left to come back

        tab.findViewById(R.id.fragment_claims_new_monthly_button_id).performClick();
        settle();
        String month = texts(((RecyclerView) tab.findViewById(R.id.activity_claim_monthly_recycleview_id)).getChildAt(0));
        assertTrue(month, month.contains("MG Road\nEnd location\nIndiranagar\nDistance travelled\n3.69\nMode of travel\nCar\nBase fare\n8.0\n"
                + "Amount\n29.52\nOther expenses\n20\nClaim amount\n49.5\nRemarks\nParking"));
        tab.findViewById(R.id.fragment_claims_new_add_claims).performClick();
        assertEquals(LocalClaimsDates.class.getName(), nextScreen().getComponent().getClassName());
    }

    @Test
    public void kmPerDayAndClaimADay() throws Exception {
        loggedIn(USER_PHONE);
        long in = System.currentTimeMillis() - 3000;
        post("/api/user/PostCheckIn/", "{'CheckInList':[{'UserId':'102','Latitude':'12.975600','Longitude':'77.606600','Location':'MG Road','CheckInRefNo':'" + in + "'}]}"
                );
        visit("MG Road", "12.975600", "77.606600", in + 1000);
        post("/api/user/PostCheckOut/", "{'CheckOutList':[{'UserId':'102','Latitude':'12.935200','Longitude':'77.624500','Location':'Koramangala','CheckOutRefNo':'"
                + (in + 2000) + "','CheckInRefNo':'" + in + "','CheckoutMot':'2'}]}");

        LocalClaimsDates days = open(LocalClaimsDates.class, new Intent(app, LocalClaimsDates.class).setAction("Local claims")).get();
        RecyclerView list = days.findViewById(R.id.fragment_leave_recycleview_id);
        assertEquals(TODAY + "\n8.14\n", texts(list.getChildAt(1)));
        list.getChildAt(1).findViewById(R.id.apply_for_clames_layout_id).performClick();
        Intent day = nextScreen();
        // An earlier month through the month picker: no days there.
        Calendar last = Calendar.getInstance();
        last.add(Calendar.MONTH, -1);
        days.findViewById(R.id.fragment_leave_month_and_year_cardview_id).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup fields = (ViewGroup) shadowOf(picker).getView();
        ((NumberPicker) fields.getChildAt(0)).setValue(last.get(Calendar.MONTH));
        ((NumberPicker) fields.getChildAt(1)).setValue(last.get(Calendar.YEAR));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(CommonFunc.decodeMonth(last.get(Calendar.MONTH)) + " " + last.get(Calendar.YEAR), text(days, R.id.fragment_leave_month_and_year_textview_id));
        assertEquals(1, list.getChildCount());

        ClaimsVisitDetailsAct claim = open(ClaimsVisitDetailsAct.class, day).get();
        assertEquals(TODAY + "'s visits", claim.getSupportActionBar().getTitle());
        assertTrue(texts(leg(claim, 0, R.id.whole_layout)).contains("Sunrise Traders"));
        assertTrue(texts(leg(claim, 1, R.id.whole_layout)).contains("checkout\nStatus\nChecked out\nMode of travel\nBike\nFrom\nIndiranagar\nTo\nKoramangala"));
        assertEquals("8.14 kms", text(claim, R.id.distance_tv));
        assertEquals("Rs. 47.32", text(claim, R.id.amount_tv));
        ((EditText) claim.findViewById(R.id.fragment_clames_outstation_rate_id)).setText("500");
        claim.findViewById(R.id.activity_claim_entry_button_id).performClick();
        assertTrue(texts(claim.findViewById(R.id.activity_claims_travel_by_spinner_id)).contains("Please select the Mode of transport"));
        ((LabelledSpinner) claim.findViewById(R.id.activity_claims_travel_by_spinner_id)).getSpinner().setSelection(1);
        ((EditText) claim.findViewById(R.id.fragment_clames_food_rate_id)).setText("250");
        claim.findViewById(R.id.activity_claim_food_image_id).performClick();
        pickPhoto(claim);
        waitUntil(() -> claim.findViewById(R.id.activity_claim_food_delete_id).getVisibility() == View.VISIBLE);
        PreferenceUtils.setUserHasCheckedIn(app, "1");
        claim.findViewById(R.id.activity_claim_entry_button_id).performClick();
        assertEquals("Please Checkout for the day", toast());
        PreferenceUtils.setUserHasCheckedOut(app);
        claim.findViewById(R.id.activity_claim_entry_button_id).performClick();
        settle();

        assertEquals("Claim submitted successfully", toast());
        assertEquals(LocalClaimsDates.class.getName(), nextScreen().getComponent().getClassName());
        Map<String, Object> c = table("dayClaims").get(0);
        assertEquals("8.14 47.32 Train 500 250 NA", c.get("KMsTravelled") + " " + c.get("LocalClaimAmount") + " " + c.get("OSMOT") + " "
                + c.get("OSClaimAmount") + " " + c.get("FoodClaimAmount") + " " + c.get("OSClaimAttachment"));
        assertTrue(c.get("FoodClaimAttachment").toString().startsWith(server.origin() + "/files/"));
        // The legs are claimed now: nothing left to claim for the day.
        ClaimsVisitDetailsAct again = today();
        assertEquals("Claimed", ((TextView) leg(again, 1, R.id.claims_visit_details_row_claim_kn_button)).getText());
        again.findViewById(R.id.activity_claim_entry_button_id).performClick();
        assertEquals("Please add some claim amount to add claims", toast());
    }

    @Test
    public void claimOneVisit() throws Exception {
        loggedIn(USER_PHONE);
        String id = visit("MG Road");
        leg(today(), 0, R.id.claims_visit_details_row_claim_kn_button).performClick();
        ClaimKnowActivity claim = open(ClaimKnowActivity.class, nextScreen()).get();
        assertEquals("Claim Sunrise Traders's meeting", claim.getSupportActionBar().getTitle());
        assertEquals("29.5", text(claim, R.id.activity_claim_know_amount_editetxt_id));
        ((EditText) claim.findViewById(R.id.activity_claim_know_other_editetxt_id)).setText("20");
        assertEquals("49.5", text(claim, R.id.activity_claim_know_total_editetxt_id));
        ((EditText) claim.findViewById(R.id.activity_claim_know_remark_editetxt_id)).setText("Parking at the client");
        RecyclerView photos = claim.findViewById(R.id.activity_claim_know_recycleview_id);
        photos.getChildAt(0).findViewById(R.id.fragment_travel_image_row_imageview_id).performClick();
        pickPhoto(claim);
        waitUntil(() -> photos.getAdapter().getItemCount() == 2);
        settle();
        photos.getChildAt(1).findViewById(R.id.fragment_travel_image_row_imageview_id).performClick();
        assertEquals("Max image upload is 1", toast());

        noSnackbar();
        claim.findViewById(R.id.activity_claim_save_button_id).performClick();
        settle();
        assertEquals("Please check-in first", snackbar(claim));
        assertTrue(table("claims").isEmpty());
        PreferenceUtils.setUserHasCheckedIn(app, "1");
        claim.findViewById(R.id.activity_claim_save_button_id).performClick();
        settle();

        assertEquals("Claim submitted successfully", toast());
        assertTrue(claim.isFinishing());
        Map<String, Object> c = table("claims").get(0);
        assertEquals(id + " 49.5 20 Parking at the client 3.69", c.get("MeetingID") + " " + c.get("Amount") + " " + c.get("OtherExpenses") + " "
                + c.get("Remarks") + " " + c.get("DistanceTravelled"));
        assertTrue(c.get("Attachment").toString().startsWith(server.origin() + "/files/"));
        ClaimsVisitDetailsAct day = today();
        assertEquals("Claimed", ((TextView) leg(day, 0, R.id.claims_visit_details_row_claim_kn_button)).getText());
        leg(day, 0, R.id.claims_visit_details_row_claim_kn_button).performClick();
        assertTrue(dialogText().contains("You have already claimed for this visit"));
    }

    @Test
    public void aVisitOfNoDistanceCannotBeClaimed() throws Exception {
        loggedIn(USER_PHONE);
        visit("Indiranagar", "12.972100", "77.640500", System.currentTimeMillis());
        ClaimsVisitDetailsAct day = today();
        assertEquals("0 km", ((TextView) leg(day, 0, R.id.claims_visit_details_distance_travelled)).getText());
        leg(day, 0, R.id.claims_visit_details_row_claim_kn_button).performClick();
        assertTrue(dialogText().contains("0.00 Km cannot be claimed"));
        assertEquals(null, nextScreen());
        // nor one whose start was never located
        visit("Unable to get location", "", "", System.currentTimeMillis());
        day = today();
        assertEquals("0.00 kms", ((TextView) leg(day, 1, R.id.claims_visit_details_distance_travelled)).getText());
    }

    @Test
    public void fixAVisitsDistance() throws Exception {
        loggedIn(USER_PHONE);
        visit("");
        ClaimsVisitDetailsAct day = today();
        leg(day, 0, R.id.edit_distance_button).performClick();
        settle();
        Map<String, Object> v = table("directVisits").get(0);
        assertEquals("MG Road Metro Station, Mahatma Gandhi Road, Bengaluru, Karnataka 560001, India 3.69 true",
                v.get("StartLocation") + " " + v.get("DistanceTravelled") + " " + v.get("Manual"));
        assertTrue(texts(leg(day, 0, R.id.whole_layout)).contains("From\nMG Road Metro Station"));
        assertEquals(View.GONE, leg(day, 0, R.id.edit_distance_button).getVisibility());
    }

    @Test
    public void aVisitsRouteOnTheMap() throws Exception {
        loggedIn(USER_PHONE);
        visit("MG Road");
        leg(today(), 0, R.id.view_map_button).performClick();
        RouteMapActivity map = open(RouteMapActivity.class, nextScreen()).get();
        settle();
        assertEquals("Sunrise Traders's Route", map.getSupportActionBar().getTitle());
        List<LatLng> line = ((Maps.ShadowPolyline) Shadow.extract(Maps.lastMap().polylines.get(0))).options.getPoints();
        assertEquals(new LatLng(12.9756, 77.6066), line.get(0));
        assertEquals(new LatLng(12.9721, 77.6405), line.get(line.size() - 1));
        assertEquals("Start", Maps.lastMap().markers.get(0).getTitle());
    }
}
