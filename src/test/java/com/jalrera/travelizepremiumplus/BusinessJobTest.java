package com.jalrera.travelizepremiumplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.jalrera.travelizepremiumplus.activitysforresults.BusinessAddProducts;
import com.jalrera.travelizepremiumplus.activitysforresults.ClientNameActForRes;
import com.jalrera.travelizepremiumplus.activitysforresults.NearbyClients;
import com.jalrera.travelizepremiumplus.basicactivities.NavigationActivity;
import com.jalrera.travelizepremiumplus.customwidgits.LabelledSpinner;
import com.jalrera.travelizepremiumplus.utils.CommonFunc;
import com.jalrera.travelizepremiumplus.utils.PreferenceUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Map;

public class BusinessJobTest extends JobTest {
    private NavigationActivity nav;

    /** Logged in and checked in, on the Business tab. */
    private void openBusiness() throws Exception {
        loggedIn(USER_PHONE);
        checkedIn();
        nav = open(NavigationActivity.class).get();
        ((BottomNavigationView) nav.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_business);
        settle();
    }

    private String text(int id) {
        return ((TextView) nav.findViewById(id)).getText().toString();
    }

    private String error(int layout) {
        return String.valueOf(((TextInputLayout) nav.findViewById(layout)).getError());
    }

    private void choose(int spinner, int position) {
        ((LabelledSpinner) nav.findViewById(spinner)).getSpinner().setSelection(position);
        settle();
    }

    private String submit() {
        click(nav, R.id.fragment_business_submit_button_id);
        return dialogText();
    }

    /** Taps the client field and picks the first client the picker's search finds in its list, refreshed from the server. */
    private void pickClient(String search) {
        click(nav, R.id.fragment_business_client_name_edittext_id);
        Intent asked = nextScreen();
        ClientNameActForRes picker = open(ClientNameActForRes.class, asked).get();
        picker.onRefresh();
        settle();
        ((SearchView) picker.findViewById(R.id.activity_business_add_products_searchview_id)).setQuery(search, false);
        row(picker, 0).findViewById(R.id.row_layout).performClick();
        answer(asked, picker);
    }

    /** Taps a product field, picks the product at that row and enters the quantity. */
    private void pickProduct(int field, int product, String qty) {
        click(nav, field);
        Intent asked = nextScreen();
        BusinessAddProducts screen = open(BusinessAddProducts.class, asked).get();
        row(screen, product).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.select_qty_dialog_qty_edittext_id)).setText(qty);
        d.findViewById(R.id.select_qty_dialog_save_button_id).performClick();
        answer(asked, screen);
    }

    /** Hands a screen's result back to the tab that asked for it. */
    private void answer(Intent asked, Activity screen) {
        shadowOf(nav).receiveResult(asked, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        settle();
    }

    private static View row(Activity screen, int i) {
        return laidOut(screen.findViewById(R.id.activity_business_add_products_recycleview_id)).getChildAt(i);
    }

    private static ViewGroup laidOut(ViewGroup list) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        return list;
    }

    /** Adds a photo from the gallery through the image strip's add button. */
    private void addPhoto() throws Exception {
        RecyclerView strip = nav.findViewById(R.id.fragment_business_recycleview_id);
        laidOut(strip).getChildAt(0).findViewById(R.id.fragment_travel_image_row_imageview_id).performClick();
        pickPhoto(nav);
        waitUntil(() -> strip.getAdapter().getItemCount() == 2); // decoded off the main thread
    }

    /** The given fields of the entry the server holds last, space-separated. */
    private String entry(String... keys) {
        Map<String, Object> e = table("business").get(table("business").size() - 1);
        StringBuilder b = new StringBuilder();
        for (String k : keys) b.append(b.length() > 0 ? " " : "").append(e.get(k));
        return b.toString();
    }

    /** Ticks "Add follow up" and sets the follow-up date and time through their pickers. */
    private void followUp(LocalDate day, int hour, int minute) {
        click(nav, R.id.fragment_business_add_follow_up_checkbox_id);
        pickDate(nav, R.id.business_add_follow_up_stub_date_id, day);
        click(nav, R.id.business_add_follow_up_stub_time_id);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        pressOk();
    }

    @Test
    public void salesEntryWithPhoto() throws Exception {
        openBusiness();
        choose(R.id.fragment_business_spinner_id, 1);
        pickClient("");
        assertEquals("Sunrise Traders", text(R.id.fragment_business_client_name_edittext_id));
        assertEquals("9100000001", text(R.id.fragment_business_mobile_no_edittext_id));
        pickProduct(R.id.fragment_sales_stub_product_name_edittext_id, 1, "3");
        assertEquals("Filter cartridge", text(R.id.fragment_sales_stub_product_name_edittext_id));
        assertEquals("2550.0", text(R.id.fragment_sales_stub_price_edittext_id));
        type(nav, R.id.fragment_business_notes_edittext_id, "Shop restocked");
        addPhoto();

        assertTrue(submit().contains("Saved successfully"));
        assertEquals("102 1 Sales 2 3 2550.0 Shop restocked", entry("UserId", "ClientID", "Purpose", "ProductID", "Qty", "Amount", "Remarks"));
        assertTrue(entry("Attachment"), entry("Attachment").startsWith(server.origin() + "/files/"));
        assertEquals("", text(R.id.fragment_business_client_name_edittext_id));
        assertEquals("", text(R.id.fragment_business_notes_edittext_id));
        assertEquals(View.GONE, nav.findViewById(R.id.fragment_business_sales_inflateId).getVisibility());
    }

    @Test
    public void ordersEntryForNearbyClientWithFollowUp() throws Exception {
        openBusiness();
        choose(R.id.fragment_business_spinner_id, 2);
        click(nav, R.id.fragment_business_client_name_edittext_id);
        Intent asked = nextScreen();
        ClientNameActForRes picker = open(ClientNameActForRes.class, asked).get();
        picker.onRefresh();
        settle();
        Toolbar bar = picker.findViewById(R.id.toolbar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i).getClass() == ImageButton.class) bar.getChildAt(i).performClick(); // "nearby clients"
        }
        answer(asked, picker);
        asked = nextScreen();
        NearbyClients nearby = open(NearbyClients.class, asked).get();
        row(nearby, 0).findViewById(R.id.row_layout).performClick();
        answer(asked, nearby);
        pickProduct(R.id.fragment_orders_stub_product_name_edittext_id, 0, "1");
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        followUp(tomorrow, 10, 30);

        assertTrue(submit().contains("Saved successfully"));
        String day = tomorrow.format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        assertEquals("Orders 1 1 12500.0 " + day + " 10:30AM", entry("Purpose", "ProductID", "Qty", "Amount", "OnDate", "OnTime"));
        assertEquals(day + " 10:30AM", table("meetings").get(0).get("OnDate") + " " + table("meetings").get(0).get("OnTime"));
    }

    /** slip 44: a refused entry keeps the form and says so; sent again, the collection is held. */
    @Test
    public void failedCollectionKeepsTheFormThenSaves() throws Exception {
        openBusiness();
        choose(R.id.fragment_business_spinner_id, 3);
        pickClient("green");
        choose(R.id.fragment_business_collection_stub_payment_mode_spinner_id, 1);
        type(nav, R.id.fragment_business_collection_stub_amount_edittext_id, "5000");
        HttpServer down = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        down.createContext("/", x -> {
            x.sendResponseHeaders(503, -1);
            x.close();
        });
        down.start();
        System.setProperty("server.origin", "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + down.getAddress().getPort());
        String said = submit();
        down.stop(0);
        assertTrue(said, said.contains("Error code"));
        assertEquals("Green Leaf Stores", text(R.id.fragment_business_client_name_edittext_id));
        assertEquals("5000", text(R.id.fragment_business_collection_stub_amount_edittext_id));

        System.setProperty("server.origin", server.origin());
        assertTrue(submit().contains("Saved successfully"));
        assertEquals("2 Collection Cash 5000", entry("ClientID", "Purpose", "MOP", "Amount"));
    }

    @Test
    public void validationMessages() throws Exception {
        openBusiness();
        submit();
        assertEquals("Enter client name!", error(R.id.fragment_business_client_name_inputlayout_id));
        pickClient("");
        assertTrue(submit().contains("Please select business purpose!"));
        choose(R.id.fragment_business_spinner_id, 1);
        submit();
        assertEquals("Please select product name!", error(R.id.fragment_sales_stub_product_name_inputlayout_id));

        click(nav, R.id.fragment_sales_stub_product_name_edittext_id);
        BusinessAddProducts products = open(BusinessAddProducts.class, nextScreen()).get();
        row(products, 0).performClick();
        Dialog qty = ShadowDialog.getLatestDialog();
        qty.findViewById(R.id.select_qty_dialog_save_button_id).performClick();
        assertEquals("Please enter quantity", toast());
        ((EditText) qty.findViewById(R.id.select_qty_dialog_qty_edittext_id)).setText("99999999999");
        assertEquals("", ((TextView) qty.findViewById(R.id.select_qty_dialog_qty_price_id)).getText().toString());
        ((EditText) qty.findViewById(R.id.select_qty_dialog_qty_edittext_id)).setText("2");
        assertEquals("25000.0", ((TextView) qty.findViewById(R.id.select_qty_dialog_qty_price_id)).getText().toString());
        ((EditText) qty.findViewById(R.id.select_qty_dialog_qty_price_id)).setText("");
        qty.findViewById(R.id.select_qty_dialog_save_button_id).performClick();
        assertEquals("Please enter price", toast());

        choose(R.id.fragment_business_spinner_id, 3);
        assertTrue(submit().contains("Please select payment mode"));
        choose(R.id.fragment_business_collection_stub_payment_mode_spinner_id, 2);
        submit();
        assertEquals("Enter collection amount!", error(R.id.fragment_business_collection_stub_amount_inputlayout_id));
        type(nav, R.id.fragment_business_collection_stub_amount_edittext_id, "700");
        click(nav, R.id.fragment_business_add_follow_up_checkbox_id);
        submit();
        assertEquals("Please enter follow up date!", error(R.id.business_add_follow_up_stub_date_inputlayout_id));
        type(nav, R.id.business_add_follow_up_stub_date_id, "01/01/2031");
        submit();
        assertEquals("Please enter follow up time!", error(R.id.business_add_follow_up_stub_time_inputlayout_id));
        // The third payment mode takes no amount.
        choose(R.id.fragment_business_collection_stub_payment_mode_spinner_id, 3);
        assertFalse(nav.findViewById(R.id.fragment_business_collection_stub_amount_edittext_id).isEnabled());
        assertEquals("", text(R.id.fragment_business_collection_stub_amount_edittext_id));
        assertTrue(table("business").isEmpty());
    }

    /** Checked in, today, online, automatic time: the rules in the order the submit button checks them. */
    @Test
    public void entryNeedsTodaysCheckInNetworkAndAutomaticTime() throws Exception {
        openBusiness();
        choose(R.id.fragment_business_spinner_id, 3);
        pickClient("");
        choose(R.id.fragment_business_collection_stub_payment_mode_spinner_id, 3);
        PreferenceUtils.setUserHasCheckedOut(app);
        noSnackbar();
        submit();
        assertEquals("Please check-in first", snackbar(nav));
        checkedIn();
        app.getSharedPreferences(PreferenceUtils.CHECK_IN_OUT_PREFERENCE_NAME, 0).edit().putString(PreferenceUtils.CHECK_IN_OUT_PREFERENCE_CHECK_IN_DATE_ID_KEY,
                CommonFunc.getDateAfterDays(CommonFunc.getTodayDate(), -1)).commit();
        noSnackbar();
        submit();
        assertEquals("You did not check-out on the previous day. Please check-out first.", snackbar(nav));
        checkedIn();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        assertTrue(submit().contains("Please check your internet connection"));
        shadowOf(cm).setActiveNetworkInfo(online);
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, 0);
        assertTrue(submit().contains("needs automatic date, time and time zone"));
        assertTrue(table("business").isEmpty());
    }

    /** The add-client dialog: its checks, the location from a GPS fix, PostAddClients, then the new client picked. */
    @Test
    public void addClientThenPickIt() throws Exception {
        openBusiness();
        click(nav, R.id.fragment_business_add_client_imageview_id);
        Dialog d = ShadowDialog.getLatestDialog();
        int[] fields = {R.id.add_client_dialog_customer_name_id, R.id.add_client_dialog_contact_person_name_id,
                R.id.add_client_dialog_customer_mobile_no_id, R.id.add_client_dialog_customer_mobile_no_id};
        String[] values = {"Kaveri Foods", "Lakshmi N", "98450", "9845012345"};
        int[] layouts = {R.id.add_client_dialog_customer_name_inputlayout_id, R.id.add_client_dialog_contact_person_name_inputlayout_id,
                R.id.add_client_dialog_customer_mobile_no_inputlayout_id, R.id.add_client_dialog_customer_mobile_no_inputlayout_id,
                R.id.add_client_dialog_customer_location_inputlayout_id};
        String[] errors = {"Please enter client name!", "Please enter contact person name!", "Please enter mobile no!",
                "Please enter valid mobile no!", "Please enter location"};
        for (int i = 0; i < errors.length; i++) {
            d.findViewById(R.id.add_client_dialog_add_customer_button_id).performClick();
            assertEquals(errors[i], String.valueOf(((TextInputLayout) d.findViewById(layouts[i])).getError()));
            if (i < fields.length) ((TextView) d.findViewById(fields[i])).setText(values[i]);
        }
        d.findViewById(R.id.add_client_dialog_customer_auto_loc_id).performClick();
        settle();
        d.findViewById(R.id.add_client_dialog_add_customer_button_id).performClick();
        settle();
        Map<String, Object> added = table("clients").get(table("clients").size() - 1);
        assertEquals("Kaveri Foods Lakshmi N 9845012345 12.9756 77.6066", added.get("CustomerName") + " " + added.get("ContactPerson") + " "
                + added.get("Mobile") + " " + added.get("Latitude") + " " + added.get("Longitude"));
        assertTrue(String.valueOf(added.get("Location")).startsWith("MG Road"));
        Intent asked = nextScreen();
        ClientNameActForRes picker = open(ClientNameActForRes.class, asked).get();
        row(picker, 0).findViewById(R.id.row_layout).performClick();
        answer(asked, picker);
        assertEquals("Kaveri Foods", text(R.id.fragment_business_client_name_edittext_id));
    }
}
