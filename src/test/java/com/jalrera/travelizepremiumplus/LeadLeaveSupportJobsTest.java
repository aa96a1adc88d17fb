package com.jalrera.travelizepremiumplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrera.travelizepremiumplus.activities.AddLeadsAct;
import com.jalrera.travelizepremiumplus.activities.AppDetailsActivity;
import com.jalrera.travelizepremiumplus.activities.ApplyForLeave;
import com.jalrera.travelizepremiumplus.activities.ComplaintTicketActivity;
import com.jalrera.travelizepremiumplus.activities.LeadsAct;
import com.jalrera.travelizepremiumplus.activities.LeaveInfo;
import com.jalrera.travelizepremiumplus.activities.UpdateLead;
import com.jalrera.travelizepremiumplus.activities.ViewLeadHistory;
import com.jalrera.travelizepremiumplus.basicactivities.NavigationActivity;
import com.jalrera.travelizepremiumplus.customwidgits.LabelledSpinner;
import com.jalrera.travelizepremiumplus.utils.PreferenceUtils;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

public class LeadLeaveSupportJobsTest extends JobTest {

    /** Logs in, opens the home screen and picks an options-menu item; returns the screen it started. */
    private <A extends Activity> ActivityController<A> fromMenu(String phone, int item, Class<A> screen) throws Exception {
        loggedIn(phone);
        shadowOf(open(NavigationActivity.class).get()).clickMenuItem(item);
        return open(screen, nextScreen());
    }

    private void lead(String userId, String name) throws Exception {
        post("/api/user/PostAddLeadDetails/", "{'LeadList':[{'UserID':'" + userId + "','StatusID':'1','LeadName':'" + name
                + "','LeadMobile':'9123456780','LeadAddress':'Church Street','LeadRefNo':'" + name + "'}]}");
    }

    private static RecyclerView list(Activity a) {
        RecyclerView rv = a.findViewById(R.id.fragment_leave_recycleview_id);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 4000);
        return rv;
    }

    private static String rows(Activity a) {
        return texts(list(a));
    }

    private static void choose(Activity a, int spinner, int position) {
        ((LabelledSpinner) a.findViewById(spinner)).setSelection(position);
    }

    @Test
    public void addLeadAndSeeLeads() throws Exception {
        lead("101", "Manager Lead");
        ActivityController<LeadsAct> leadsScreen = fromMenu(USER_PHONE, R.id.base_menu_leads, LeadsAct.class);
        LeadsAct leads = leadsScreen.get();
        assertEquals("", rows(leads));
        PreferenceUtils.setUserHasCheckedIn(app, "1");
        click(leads, R.id.fragment_leave_add_leave_floatbutton);
        AddLeadsAct add = open(AddLeadsAct.class, nextScreen()).get();
        type(add, R.id.add_leads_lead_name, "Kiran Stores");
        type(add, R.id.add_leads_lead_mobile_no, "9123456780");
        click(add, R.id.add_leads_lead_address);
        shadowOf(add).receiveResult(nextScreen(), Activity.RESULT_OK, new Intent().putExtra("SELECT_LOCATION_LATITUDE", 12.97)
                .putExtra("SELECT_LOCATION_LONGITUDE", 77.6).putExtra("PLACE_PICKER_ADDRESS", "MG Road, Bengaluru"));
        click(add, R.id.add_leads_leads_select_products);
        RecyclerView products = ShadowDialog.getLatestDialog().findViewById(R.id.products_dialog_recycleview_id);
        products.layout(0, 0, 1000, 1000);
        products.getChildAt(1).findViewById(R.id.products_dialog_row_cardview_id).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.products_dialog_buttton_id).performClick();
        assertEquals("Filter cartridge", ((EditText) add.findViewById(R.id.add_leads_leads_select_products)).getText().toString());
        click(add, R.id.add_leads_submit_button);

        assertEquals("Lead added successfully", toast());
        assertTrue(add.isFinishing());
        Map<String, Object> l = table("leads").get(1);
        assertEquals(List.of("102", "Kiran Stores", "MG Road, Bengaluru", "12.97", "77.6", "[{\"ProductCode\":\"2\"}]", "New"),
                List.of(l.get("UserID"), l.get("LeadName"), l.get("LeadAddress"), l.get("LeadLatitude"), l.get("LeadLongitude"), l.get("ProductList"), l.get("Status")));
        leadsScreen.pause().resume();
        settle();
        String shown = rows(leads);
        assertTrue(shown, shown.startsWith("Kiran Stores\nNew\n9123456780\nMG Road, Bengaluru\n"));
        assertTrue(shown, shown.contains("Vikram Shetty") && !shown.contains("Manager Lead"));

        // A manager (role 2) sees the team's leads with their own; the search filters by name.
        leads = fromMenu(MANAGER_PHONE, R.id.base_menu_leads, LeadsAct.class).get();
        assertEquals(2, list(leads).getChildCount());
        ((SearchView) leads.findViewById(R.id.fragment_leave_searchview)).setQuery("kir", false);
        assertTrue(rows(leads).startsWith("Kiran Stores\n"));
        assertEquals(1, list(leads).getChildCount());
    }

    @Test
    public void addLeadRules() throws Exception {
        loggedIn(USER_PHONE);
        AddLeadsAct add = open(AddLeadsAct.class).get();
        noSnackbar();
        click(add, R.id.add_leads_submit_button);
        assertEquals("Please check-in first", snackbar(add));
        PreferenceUtils.setUserHasCheckedIn(app, "1");
        String[][] steps = {{"", "Please enter lead name"}, {"Kiran", "Please enter mobile no"}, {"Kiran", "1234", "Please enter valid mobile no"},
                {"Kiran", "12345", "Please enter address"}, {"Kiran", "12345", "Church Street", "Please select products"}};
        int[] fields = {R.id.add_leads_lead_name, R.id.add_leads_lead_mobile_no, R.id.add_leads_lead_address};
        for (String[] step : steps) {
            for (int i = 0; i < fields.length; i++) type(add, fields[i], i < step.length - 1 ? step[i] : "");
            click(add, R.id.add_leads_submit_button);
            assertTrue(step[step.length - 1], texts(add.findViewById(R.id.content_support)).contains(step[step.length - 1]));
        }
        assertTrue(table("leads").isEmpty());
    }

    @Test
    public void updateLead() throws Exception {
        lead("102", "Kiran");
        LeadsAct leads = fromMenu(USER_PHONE, R.id.base_menu_leads, LeadsAct.class).get();
        list(leads).getChildAt(0).findViewById(R.id.jaldi_leads_row_update_button_id).performClick();
        UpdateLead update = open(UpdateLead.class, nextScreen()).get();
        assertEquals("Kiran's Update lead", update.getSupportActionBar().getTitle());
        click(update, R.id.activity_update_lead_submit_button_id);
        assertEquals("Please select lead status", toast());
        choose(update, R.id.activity_update_lead_status_spinner_id, 3);
        pickDate(update, R.id.activity_update_lead_followup_date_id, LocalDate.of(2031, 1, 5));
        type(update, R.id.activity_update_lead_remarks_id, "Call back after demo");
        click(update, R.id.activity_update_lead_attachment_id);
        pickPhoto(update);
        click(update, R.id.activity_update_lead_submit_button_id);

        assertEquals("Lead updated successfully", toast());
        assertTrue(update.isFinishing());
        assertEquals("Interested", table("leads").get(0).get("Status"));
        Map<String, Object> h = table("leadHistory").get(1);
        assertEquals(List.of("Interested", "05/01/2031", "Call back after demo"), List.of(h.get("StatusName"), h.get("FollowUpDate"), h.get("Remarks")));
        assertTrue(String.valueOf(h.get("Attachment")).contains("/files/"));

        // A closed lead can't be updated.
        post("/api/user/PostUpdateLeadStatus/", "{'LeadHistoryList':[{'LeadID':'1001','LeadStatusID':'4','Remarks':'Won'}]}");
        leads = fromMenu(USER_PHONE, R.id.base_menu_leads, LeadsAct.class).get();
        list(leads).getChildAt(0).findViewById(R.id.jaldi_leads_row_update_button_id).performClick();
        settle();
        assertTrue(dialogText().contains("This lead is already closed"));
        assertNull(nextScreen());
    }

    @Test
    public void leadHistory() throws Exception {
        lead("102", "Kiran");
        post("/api/user/PostUpdateLeadStatus/", "{'LeadHistoryList':[{'LeadID':'1001','LeadStatusID':'2','FollowUpDate':'05/01/2031','Remarks':'Asked for price'}]}");
        LeadsAct leads = fromMenu(USER_PHONE, R.id.base_menu_leads, LeadsAct.class).get();
        list(leads).getChildAt(0).findViewById(R.id.jaldi_leads_row_history_button_id).performClick();
        ViewLeadHistory history = open(ViewLeadHistory.class, nextScreen()).get();
        assertEquals("Kiran's Lead history", history.getSupportActionBar().getTitle());
        RecyclerView rv = list(history);
        assertTrue(texts(rv.getChildAt(0)).matches("New\n.+\nLead added\n"));
        assertTrue(texts(rv.getChildAt(1)).matches("Contacted\n.+\nFollow-up: \n05/01/2031\nAsked for price\n"));
    }

    @Test
    public void viewAndCancelLeave() throws Exception {
        post("/api/user/PostAddLeaves/", "{'UserId':'102','TypeID':'1','FromDate':'05/01/2031','ToDate':'06/01/2031','Remarks':'Trip','Status':'Requested'}");
        LeaveInfo leave = fromMenu(USER_PHONE, R.id.base_menu_leave, LeaveInfo.class).get();
        View row = list(leave).getChildAt(0);
        assertEquals("Casual leave\nRequested\nFrom: \n05/01/2031\n  To: \n06/01/2031\nDays: \n2\nTrip\nCancel leave\n", texts(row));
        row.findViewById(R.id.leave_fragment_row_cancel_button_id).performClick();
        assertTrue(dialogText().contains("Do you want to cancel the requested leave ?"));
        pressOk();

        assertEquals("Leave cancelled successfully", toast());
        assertEquals("Cancelled", table("leaves").get(0).get("Status"));
        assertTrue(rows(leave).startsWith("Casual leave\nCancelled\n"));
        assertTrue(!rows(leave).contains("Cancel leave"));
    }

    @Test
    public void applyForLeave() throws Exception {
        ActivityController<LeaveInfo> leaveScreen = fromMenu(USER_PHONE, R.id.base_menu_leave, LeaveInfo.class);
        click(leaveScreen.get(), R.id.fragment_leave_add_leave_floatbutton);
        ApplyForLeave apply = open(ApplyForLeave.class, nextScreen()).get();
        click(apply, R.id.activity_apply_for_leave_submit_button_id);
        assertEquals("Please select leave type", toast());
        choose(apply, R.id.activity_apply_for_leave_type_spinner_id, 2);
        click(apply, R.id.activity_apply_for_leave_submit_button_id);
        assertEquals("Please select From date", toast());
        pickDate(apply, R.id.activity_apply_for_leave_from_date_id, LocalDate.of(2031, 1, 5));
        pickDate(apply, R.id.activity_apply_for_leave_to_date_id, LocalDate.of(2031, 1, 3));
        click(apply, R.id.activity_apply_for_leave_submit_button_id);
        assertEquals("To Date is less than from date", toast());
        assertTrue(table("leaves").isEmpty());
        pickDate(apply, R.id.activity_apply_for_leave_to_date_id, LocalDate.of(2031, 1, 7));
        type(apply, R.id.activity_apply_for_leave_remarks_id, "Family function");
        click(apply, R.id.activity_apply_for_leave_submit_button_id);

        assertEquals("Leave request submitted successfully", toast());
        assertTrue(apply.isFinishing());
        Map<String, Object> l = table("leaves").get(0);
        assertEquals(List.of("102", "Sick leave", "05/01/2031", "07/01/2031", "Family function", "Requested"),
                List.of(l.get("UserId"), l.get("Type"), l.get("FromDate"), l.get("ToDate"), l.get("Remarks"), l.get("Status")));
        leaveScreen.pause().resume();
        settle();
        assertTrue(rows(leaveScreen.get()).startsWith("Sick leave\nRequested\n"));
    }

    @Test
    public void complaintTicket() throws Exception {
        // The device's media store, where the gallery's pick is found.
        Uri shot = photo();
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
                MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA});
                c.addRow(new Object[]{7L, shot.getPath()});
                return c;
            }
            public String getType(Uri u) { return null; }
            public Uri insert(Uri u, ContentValues v) { return null; }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
        ActivityController<ComplaintTicketActivity> screen = fromMenu(USER_PHONE, R.id.base_menu_complaint, ComplaintTicketActivity.class);
        ComplaintTicketActivity ticket = screen.get();
        assertTrue(texts(ticket.findViewById(R.id.content_support)).startsWith("Subject\n--Select--\n"));
        LabelledSpinner subject = ticket.findViewById(R.id.complaint_ticket_issue_type_spinner_id);
        click(ticket, R.id.complaint_ticket_submt_button_id);
        assertNull(nextScreen());
        assertEquals(app.getColor(R.color.red), ((TextView) subject.getChildAt(0)).getCurrentTextColor());
        choose(ticket, R.id.complaint_ticket_issue_type_spinner_id, 3);
        type(ticket, R.id.complaint_ticket_issue_edittext_id, "Meetings do not load");
        click(ticket, R.id.btAttachment);
        shadowOf(ticket).receiveResult(nextScreen(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.providers.media.documents/document/image%3A7")));
        assertTrue(texts(ticket.findViewById(R.id.content_support)).contains(" An image has been attached"));
        click(ticket, R.id.complaint_ticket_submt_button_id);

        Intent mail = nextScreen().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertEquals("support@helpdesk.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).matches(".* - Problem with Meetings \\(Complaint Token - 102_\\d{3}\\)"));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("A premiumplus user, Vikram Shetty with userid 102 and mobile number 9000000002"
                + " is facing a problem with Meetings\n\nUser Message:- Meetings do not load\n\nDevice Name :- "));
        assertEquals(List.of(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 7), Uri.parse("content://com.jalrera.travelizepremiumplus.fileprovider/databases/premiumplus.db")),
                mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
        screen.pause().resume();
        assertEquals(NavigationActivity.class.getName(), nextScreen().getComponent().getClassName());
    }

    @Test
    public void appDetails() throws Exception {
        AppDetailsActivity details = fromMenu(USER_PHONE, R.id.base_menu_appdetails, AppDetailsActivity.class).get();
        String shown = texts(details.findViewById(R.id.content_support));
        for (String s : new String[]{"App version : 1.0", "User : Vikram Shetty", "User id : 102", "Mobile : 9000000002", "Role : Sales Executive",
                "Subscription id : 1", "Checked in : No"}) {
            assertTrue(s, shown.contains(s + "\n"));
        }
    }
}
