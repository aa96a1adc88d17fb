/*
 * Shows one day's visits for expense claiming, collects extra claim amounts with photo
 * attachments, and posts them as a single claim. onCreate wires the views and presenters, then
 * asks the mode-of-travel presenter for travel modes. downloadMOTListSuccess stores those modes in
 * the offline database, and AttachTheOutSourceMOT reads them back into the spinner behind a
 * placeholder entry. onResume asks the visit presenter for the visits on the "date" extra; the
 * success callback fills the list and sums unclaimed distance and fare into totalDistance and
 * totalAmount. Picked images are kept as Base64 strings per category, and the entry button
 * validates the form, then PostClaimDataToServer sends it.
 */
package com.jalrera.travelizepremiumplus.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.transition.ChangeBounds;
import androidx.transition.TransitionManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.jalrera.travelizepremiumplus.R;
import com.jalrera.travelizepremiumplus.basicactivities.SupportActivity;
import com.jalrera.travelizepremiumplus.customwidgits.LabelledSpinner;
import com.jalrera.travelizepremiumplus.database.OfflineDatabase;
import com.jalrera.travelizepremiumplus.model.ClaimsVisitDetailsDataModel;
import com.jalrera.travelizepremiumplus.model.CommRespModel;
import com.jalrera.travelizepremiumplus.model.ModeOfTravelResModel;
import com.jalrera.travelizepremiumplus.model.MotData;
import com.jalrera.travelizepremiumplus.model.OutSourceMOT;
import com.jalrera.travelizepremiumplus.mvp.presentor.ClaimMOTPresentor;
import com.jalrera.travelizepremiumplus.mvp.presentor.ClaimsVisitDetailsPresentor;
import com.jalrera.travelizepremiumplus.mvp.presentorimp.ClaimMOTPresentorImp;
import com.jalrera.travelizepremiumplus.mvp.presentorimp.ClaimsVisitDetailsPresentorImp;
import com.jalrera.travelizepremiumplus.mvp.views.ClaimMOTView;
import com.jalrera.travelizepremiumplus.mvp.views.ClaimVisitDetailsView;
import com.jalrera.travelizepremiumplus.retrofitapi.APIService;
import com.jalrera.travelizepremiumplus.retrofitapi.ApiUtils;
import com.jalrera.travelizepremiumplus.utils.CommonExceptionHandler;
import com.jalrera.travelizepremiumplus.utils.CommonFunc;
import com.jalrera.travelizepremiumplus.utils.ImageUtility;
import com.jalrera.travelizepremiumplus.utils.NetworkUtils;
import com.jalrera.travelizepremiumplus.utils.PermissionUtils;
import com.jalrera.travelizepremiumplus.utils.PreferenceUtils;
import com.jalrera.travelizepremiumplus.utils.ServerConnectionUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registers itself as the click, chip, checked-change and swipe-refresh listener, and as the view
 * for both presenters, so every callback arrives on this one activity instance.
 */
public class ClaimsVisitDetailsAct extends SupportActivity implements ClaimVisitDetailsView, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener, ChipGroup.OnCheckedChangeListener, ClaimMOTView {

    /**
     * Created in onCreate. onResume, onRefresh and a successful distance update reach it through
     * getClaimsVisitDetailsPresentor, and onStop calls OnStopMvp on it.
     */
    private ClaimsVisitDetailsPresentor claimsVisitDetailsPresentor = null;
    /**
     * getMOTFromPresenter is called on it in both onCreate and onResume, and it answers through
     * downloadMOTListSuccess or downloadMOTListFailure.
     */
    private ClaimMOTPresentor claimMOTPresentor = null;


    /**
     * Holds the JSON text of the latest distance-update request, set before the call so the
     * failure callbacks can pass it to CommonExceptionHandler with the error.
     */
    public String updateRequestBody = null;

    /**
     * Type key under which travel modes are written to and read from the offline database; writes
     * and reads must use the same key to see the same rows.
     */
    public static final String OUT_SOURCE_MOT = "OutSource";


    private AttachTheOutSourceMOT attachThePrimaryClientsToView = null;

    /**
     * Replaced as a whole by setOutSourceModeOfDataList with whatever list the database returns,
     * rather than filled in place, so it can become null if the database returns null.
     */
    private ArrayList<MotData> outSourceModeOfDataListGlobel = new ArrayList<>();

    /**
     * Set from the "date" extra on every onResume, compared with today's date before posting, and
     * sent as the ClaimDate field.
     */
    public String claimDate = null;

    /**
     * Recomputed from the unclaimed visits on every successful visit download. totalAmount is sent
     * as the local claim amount and counts as a claim amount during validation.
     */
    public Double totalDistance = 0.00;
    public Double totalAmount = 0.00;

    /**
     * Copy of the database list, refreshed only when a load finds at least one mode.
     */
    private ArrayList<MotData> TempOutSourceMOTListGlobel = new ArrayList<>();
    /**
     * Source for the spinner: spinner position p (p > 0) maps to index p - 1 of this list, which
     * PostClaimDataToServer relies on to find the chosen mode id.
     */
    private ArrayList<MotData> TempOutSourceMOTListAdapter = new ArrayList<>();
    /**
     * Handle of the latest load task, kept so that a new reload can cancel one that is still
     * pending or running.
     */
    private AttachTheOutSourceMOT attachTheOutSourceMOTToView = null;

    /**
     * Built in onCreate before the first mode-of-travel request and built again on each onResume;
     * downloadMOTListSuccess writes through it.
     */
    private OfflineDatabase offlineDatabase = null;

    /**
     * Camera codes 21 to 25 and gallery codes 26 to 30 form two unbroken ranges that
     * onActivityResult tests with >= and <=, so a new code must stay inside its range. Each
     * category's camera and gallery code share one case in loadImageFromUri.
     */
    private final int REQUEST_CAMERA_LODGING = 21;
    private final int REQUEST_CAMERA_OUTSTATION = 22;
    private final int REQUEST_CAMERA_FOOD = 23;
    private final int REQUEST_CAMERA_OTHER = 24;
    private final int REQUEST_CAMERA_LOCAL = 25;
    private final int REQUEST_GALLERY_LODGING = 26;
    private final int REQUEST_GALLERY_OUTSTATION = 27;
    private final int REQUEST_GALLERY_FOOD = 28;
    private final int REQUEST_GALLERY_OTHER = 29;
    private final int REQUEST_GALLERY_LOCAL = 30;


    /**
     * File URI handed to the camera as EXTRA_OUTPUT and read back when the camera returns. It is
     * saved and restored with the instance state because the activity may be recreated while the
     * camera is open.
     */
    private Uri uriCachedBuffer = null;

    /**
     * One Base64 attachment per claim category; "" means no attachment. Delete buttons reset a
     * category to "", and the strings are sent to the server as they are.
     */
    private String image_64Byte_lodging = "", image_64Byte_outstation = "",
            image_64Byte_food = "", image_64Byte_other = "", image_64Byte_local = "";


    /**
     * Latest submit task; each press of the entry button that passes the checks creates a new one,
     * because an AsyncTask instance can run only once.
     */
    private PostClaimDataToServer postClaimDataToServer = null;

    /**
     * One progress dialog shared by every task and callback here; built lazily by
     * showProgressDialog and dropped to null by dismissProgressDialog.
     */
    private Dialog dialog = null;

    /**
     * Static accessors take the activity explicitly and are used by the inner task and adapter
     * classes to read or write its private state.
     */
    public static String getLodgingImage(ClaimsVisitDetailsAct claimsVisitDetailsAct) {

        return claimsVisitDetailsAct.image_64Byte_lodging;
    }


    /**
     * Stores the string and returns the stored value, so callers can chain on what was kept.
     */
    public static String setLodgingImage(ClaimsVisitDetailsAct claimsVisitDetailsAct, String lodgingImage) {
        claimsVisitDetailsAct.image_64Byte_lodging = lodgingImage;
        return claimsVisitDetailsAct.image_64Byte_lodging;
    }

    public static String getOutstationImage(ClaimsVisitDetailsAct claimsVisitDetailsAct) {
        return claimsVisitDetailsAct.image_64Byte_outstation;
    }

    public static String setOutstationImage(ClaimsVisitDetailsAct claimsVisitDetailsAct, String outstationImage) {
        claimsVisitDetailsAct.image_64Byte_outstation = outstationImage;
        return claimsVisitDetailsAct.image_64Byte_outstation;
    }

    /**
     * Returns metres, as Location.distanceTo does; the adapter divides by 1000 to get kilometres.
     */
    public static float distanceFromLastLocation(ClaimsVisitDetailsAct claimsVisitDetailsAct, String startLatitude, String startLongitude, String endLatitude, String endLongitude) {
        return claimsVisitDetailsAct.CalculateDistanceFromLastLoc(startLatitude, startLongitude, endLatitude, endLongitude);
    }

    /*getting location name from latitude and longitude*/
    public static String lookupAddress(ClaimsVisitDetailsAct claimsVisitDetailsAct, Context context, String latitude, String longitude) {
        return claimsVisitDetailsAct.getaddress(context, latitude, longitude);
    }

    /**
     * Parses four decimal-degree strings; a null or non-numeric string makes Double.parseDouble
     * throw before any distance is measured. The provider names given to Location are labels only.
     */
    private float CalculateDistanceFromLastLoc(String startLatitude, String startLongitude, String endLatitude, String endLongitude) {
        Location startPoint = new Location("point A");

        // Example: a start of 12.97, 77.59 and an end of 12.98, 77.59 are about 0.01 degree of
        // latitude apart, which comes out near 1,100 metres.
        startPoint.setLatitude(Double.parseDouble(startLatitude));
        startPoint.setLongitude(Double.parseDouble(startLongitude));
        Location endPoint = new Location("point B");

        endPoint.setLatitude(Double.parseDouble(endLatitude));
        endPoint.setLongitude(Double.parseDouble(endLongitude));
        return startPoint.distanceTo(endPoint);
    }

    /*getting location name from latitude and longitude*/
    private String getaddress(Context context, String latitude, String longitude) {
        // Geocoder.getFromLocation blocks until it answers, and it runs on the caller's thread;
        // the update button in the adapter calls this from a click handler.
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());

        // Address found using the Geocoder.
        List<Address> addresses = null;
        String locality = "NA";
        String area = "NA";
        String district = "NA";
        String country = "NA";

        try {
            // Using getFromLocation() returns an array of Addresses for the area immediately
            // surrounding the given latitude and longitude. The results are a best guess and are
            // not guaranteed to be accurate.
            addresses = geocoder.getFromLocation(

                    Double.parseDouble(latitude),
                    Double.parseDouble(longitude),
                    // we get just a single address.
                    1);
            // An empty result list makes get(0) throw, and a missing geocoder service throws an
            // IOException. Both are caught below and leave area at "NA".
            Address address = addresses.get(0);
            area = address.getAddressLine(0);
            locality = address.getLocality();
            district = address.getAdminArea();
            country = address.getCountryName();


        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returns the first address line of the best match, or "NA" when the lookup threw.
        return area;
    }


    /**
     * Reloads the travel modes from the local database, not from the network, through a fresh
     * AttachTheOutSourceMOT. A pending or running earlier load is cancelled first, so only the
     * newest load fills the spinner; both branches end by starting a new task.
     */
    private void getTheOutSourceMOTDataModelFromTheServer() {
        if (attachTheOutSourceMOTToView != null) {
            if (attachTheOutSourceMOTToView.getStatus() == AsyncTask.Status.PENDING
                    || attachTheOutSourceMOTToView.getStatus() == AsyncTask.Status.RUNNING) {
                attachTheOutSourceMOTToView.cancel(true);
                attachTheOutSourceMOTToView = null;
            }
            attachTheOutSourceMOTToView = new AttachTheOutSourceMOT();
            attachTheOutSourceMOTToView.execute();
        } else {
            attachTheOutSourceMOTToView = new AttachTheOutSourceMOT();
            attachTheOutSourceMOTToView.execute();
        }
    }


    /**
     * Reports the failed mode-of-travel download through CommonFunc's service error notification,
     * with the server URL, and leaves the spinner as it was.
     */
    @Override
    public void downloadMOTListFailure(String serverUrl, String errorMessage, boolean isInternalError) {
        CommonFunc.showTheServiceClassErrorNotification(serverUrl, serverUrl, "NOTIFICATION_TYPE_NOTHING", this, true, false);

    }

    /**
     * Writes each mode from the response into the offline database, updating a row whose id is
     * already stored under the OutSource type and adding the rest, then reloads the spinner from
     * the database.
     */
    @Override
    public void downloadMOTListSuccess(ModeOfTravelResModel modeOfTravelResModel) {
        dismissProgressDialog();
        // store the data in the data base
        List<OutSourceMOT> outSourceMOTS = modeOfTravelResModel.getOutSourceMOP();

    /*
    * saving the data into the data base
    * */

        for (OutSourceMOT outSourceMOT : outSourceMOTS) {
            // The numeric id is turned into a string key, so id 7 is stored as "7". If one
            // response lists the same id twice, the second entry updates the row the first one
            // added.
            if (!offlineDatabase.isNewClaimMOTAlreadyPresent("" + outSourceMOT.getOutSourceMOPId(), OUT_SOURCE_MOT))
                offlineDatabase.addnNewMotDetails(
                        outSourceMOT.getOutSourceMOP(),
                        "" + outSourceMOT.getOutSourceMOPId(),
                        OUT_SOURCE_MOT);
            else
                offlineDatabase.updateNewMOTDetails(
                        outSourceMOT.getOutSourceMOP(),
                        "" + outSourceMOT.getOutSourceMOPId(),
                        OUT_SOURCE_MOT);
        }


        // Runs only after every write has finished, so the reload sees all the modes just stored.
        getTheOutSourceMOTDataModelFromTheServer();

    }

    /**
     * Splits a submit across threads: onPreExecute reads every view and attachment into the public
     * fields on the UI thread, doInBackground only uses those fields, and onPostExecute handles
     * the reply back on the UI thread.
     */
    public class PostClaimDataToServer extends AsyncTask {

        /**
         * Form values sent to the server as strings; the float rates below are used only to build
         * totalClaimAmount.
         */
        public String userId = null;
        public String refNumber = null;
        public String kmsTravelled = "";
        public String localClaimAmount = "";
        public String osMotId = "";
        public String osClaimAmount = "";

        public String osClaimAttachment = "";

        public String hotelClaimAmount = "";
        public String hotelClaimAttachment = "";

        public String foodClaimAmount = "";
        public String foodClaimAttachment = "";

        public String othersClaimAmount = "";
        public String othersClaimAttachment = "";

        public String localClaimAttachment = "";
        /**
         * Running total built in onPreExecute; each submit uses a new task, so it always starts
         * from 0.
         */
        public float totalClaimAmount = 0.00f;
        public float lodgingRate = 0.00f;
        public float outstationRate = 0.00f;
        public float foodRate = 0.00f;
        public float otherRate = 0.00f;

        private PostClaimDataToServer() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            // Shows the shared progress dialog; onPostExecute dismisses it whatever the reply.
            showProgressDialog();
            userId = PreferenceUtils.getUserIdFromThePreference(ClaimsVisitDetailsAct.this);
            // The reference number is the current system timestamp, so each submit gets a new
            // reference.
            refNumber = String.valueOf(CommonFunc.getCurrentSystemTimeStamp());
            if (((LabelledSpinner) findViewById(R.id.activity_claims_travel_by_spinner_id)).getSpinner().getSelectedItemPosition() > 0) {
                // The spinner's entry 0 is the "---Select---" placeholder, so the selected
                // position is shifted down by one to index the adapter list. For example, position
                // 3 reads adapter index 2. With no mode chosen osMotId stays "".
                osMotId = String.valueOf(((MotData) getTempOutSourceMotAdapterList(ClaimsVisitDetailsAct.this).
                        get((((LabelledSpinner) findViewById(R.id.activity_claims_travel_by_spinner_id)).getSpinner().
                                getSelectedItemPosition() - 1))).getMotId());
            }
            // The local travel amount from the visit list seeds the running total.
            lodgingRate = totalAmount.floatValue();
            totalClaimAmount += lodgingRate;

            // An empty field is skipped and adds nothing. Example: a local amount of 120.5,
            // outstation "40" and food "30" give a total of 190.5.
            if (!((AppCompatEditText) findViewById(R.id.fragment_clames_outstation_rate_id)).getText().toString().equals("")) {
                outstationRate = Float.parseFloat(((AppCompatEditText) findViewById(R.id.fragment_clames_outstation_rate_id)).getText().toString());
                totalClaimAmount += outstationRate;
            }

            if (!((AppCompatEditText) findViewById(R.id.fragment_clames_lodging_rate_id)).getText().toString().equals("")) {
                lodgingRate = Float.parseFloat(((AppCompatEditText) findViewById(R.id.fragment_clames_lodging_rate_id)).getText().toString());
                totalClaimAmount += 0;
            }

            // Float.parseFloat throws on text that is not a number, and that exception would
            // escape from onPreExecute on the UI thread.
            if (!((AppCompatEditText) findViewById(R.id.fragment_clames_food_rate_id)).getText().toString().equals("")) {
                foodRate = Float.parseFloat(((AppCompatEditText) findViewById(R.id.fragment_clames_food_rate_id)).getText().toString());
                totalClaimAmount += foodRate;
            }


            if (!((AppCompatEditText) findViewById(R.id.fragment_clames_other_rate_id)).getText().toString().equals("")) {
                otherRate = Float.parseFloat(((AppCompatEditText) findViewById(R.id.fragment_clames_other_rate_id)).getText().toString());
                totalClaimAmount += otherRate;
            }

            String totalClaims = String.valueOf(totalClaimAmount);
            // Double.toString formats the totals, so 12.5 km is sent as "12.5", not with two fixed
            // decimals.
            kmsTravelled = String.valueOf(totalDistance);
            localClaimAmount = String.valueOf(totalAmount);

            // Amounts are sent as the raw field text and are "" when a field was left empty.
            osClaimAmount = ((AppCompatEditText) findViewById(R.id.fragment_clames_outstation_rate_id)).getText().toString();
            hotelClaimAmount = ((AppCompatEditText) findViewById(R.id.fragment_clames_lodging_rate_id)).getText().toString();
            foodClaimAmount = ((AppCompatEditText) findViewById(R.id.fragment_clames_food_rate_id)).getText().toString();
            othersClaimAmount = ((AppCompatEditText) findViewById(R.id.fragment_clames_other_rate_id)).getText().toString();
            // Attachments are the Base64 strings kept by the image handlers, or "" for a category
            // with no image.
            osClaimAttachment = getOutstationImage(ClaimsVisitDetailsAct.this);
            hotelClaimAttachment = getLodgingImage(ClaimsVisitDetailsAct.this);
            foodClaimAttachment = getFoodImage(ClaimsVisitDetailsAct.this);
            othersClaimAttachment = getOtherImage(ClaimsVisitDetailsAct.this);
            localClaimAttachment = getLocalImage(ClaimsVisitDetailsAct.this);

        }

        @Override
        public Object doInBackground(Object[] objects) {

            // Runs the blocking POST on the worker thread and hands its string result to
            // onPostExecute.
            return postClaimData();
        }


        @Override
        public void onPostExecute(Object output) {
            // The result is the response text returned by performPostCall.
            String jsonResponse = (String) output;
            super.onPostExecute(jsonResponse);
            dismissProgressDialog();

            System.out.println("yyyyyyyyyyyyy-------PostClaimDataToServer-----------" + jsonResponse);
            try {
                JSONObject jObject = new JSONObject(jsonResponse);
                // Only a Success value of 1 shows the server's Msg, opens LocalClaimsDates with
                // the action "Local claims" and finishes this screen. Any other value leaves the
                // form as it is, and text that is not JSON ends in the catch below.
                if (jObject.getInt("Success") == 1) {
                    Toast.makeText(ClaimsVisitDetailsAct.this, "" + jObject.getString("Msg"), Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(ClaimsVisitDetailsAct.this, LocalClaimsDates.class);
                    intent.setAction("Local claims");
                    startActivity(intent);
                    // finish removes this screen, so pressing back from LocalClaimsDates does not
                    // return to the posted form.
                    finish();
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }


        }

        /**
         * Builds the form map from the fields set in onPreExecute plus the activity's claimDate;
         * the map keys are the server's field names.
         */
        public String postClaimData() {

            String urlStr = "https://api.example/api/user/PostAddClaims/";
            HashMap<String, String> queryString = new HashMap<>();
            queryString.put("UserId", userId);
            queryString.put("RefNo", refNumber);
            queryString.put("KMsTravelled", kmsTravelled);
            queryString.put("LocalClaimAmount", localClaimAmount);
            queryString.put("LocalClaimAttachment", localClaimAttachment);
            queryString.put("OSMOTID", osMotId);
            queryString.put("OSClaimAmount", osClaimAmount);
            queryString.put("OSClaimAttachment", osClaimAttachment);
            queryString.put("FoodClaimAmount", foodClaimAmount);
            queryString.put("FoodClaimAttachment", foodClaimAttachment);
            queryString.put("HotelClaimAmount", hotelClaimAmount);
            queryString.put("HotelClaimAttachment", hotelClaimAttachment);
            queryString.put("OthersClaimAmount", othersClaimAmount);
            queryString.put("OthersClaimAttachment", othersClaimAttachment);
            queryString.put("ClaimDate", claimDate);

            System.out.println("yyyyyyyyyyyyy-------PostClaimDataToServer--doInBackground---------" + queryString.toString());
            // Sends the map as a POST and returns the response text that onPostExecute parses.
            return ServerConnectionUtils.performPostCall(urlStr, queryString);
        }


    }


    /**
     * Reads the travel modes from the database on a worker thread, then rebuilds the spinner items
     * on the UI thread.
     */
    public class AttachTheOutSourceMOT extends AsyncTask {

        private AttachTheOutSourceMOT() {
        }

        @Override
        public Object doInBackground(Object[] objects) {
            return loadOutSourceMots();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();

        }

        /**
         * Replaces the activity's mode list with the database result and returns false when that
         * result is null or empty.
         */
        public Boolean loadOutSourceMots() {
            setOutSourceModeOfDataList(ClaimsVisitDetailsAct.this, getOfflineDatabase(ClaimsVisitDetailsAct.this).getAllMotList(OUT_SOURCE_MOT));

            if (getOutSourceModeOfDataList(ClaimsVisitDetailsAct.this) == null)
                return false;
            if (getOutSourceModeOfDataList(ClaimsVisitDetailsAct.this).isEmpty())
                return false;

            return true;
        }

        @Override
        public void onPostExecute(Object aBoolean) {
            super.onPostExecute((Boolean) aBoolean);
            dismissProgressDialog();

            // Only a true result refreshes both copies. On false they keep their earlier contents,
            // and the spinner below is rebuilt from the old adapter list.
            if (Boolean.TRUE.equals(aBoolean)) {
                getTempOutSourceMotList(ClaimsVisitDetailsAct.this).clear();


                getTempOutSourceMotAdapterList(ClaimsVisitDetailsAct.this).clear();


                // The adapter list is filled from the temp list just filled from the database, so
                // both end up holding the same modes in the same order.
                getTempOutSourceMotList(ClaimsVisitDetailsAct.this).addAll(getOutSourceModeOfDataList(ClaimsVisitDetailsAct.this));
                getTempOutSourceMotAdapterList(ClaimsVisitDetailsAct.this).addAll(getTempOutSourceMotList(ClaimsVisitDetailsAct.this));
            }

            // One extra slot holds the placeholder at index 0, and mode i - 1 goes to slot i.
            // Example: three modes give four entries, and spinner position 2 maps back to adapter
            // index 1.
            String[] dataString = new String[getTempOutSourceMotAdapterList(ClaimsVisitDetailsAct.this).size() + 1];
            dataString[0] = "---Select---";
            for (int index = 1; index < dataString.length; index++)
                dataString[index] = ((MotData) getTempOutSourceMotAdapterList(ClaimsVisitDetailsAct.this).get(index - 1)).getMotName();

            ((LabelledSpinner) findViewById(R.id.activity_claims_travel_by_spinner_id)).setItemsArray(dataString);
        }
    }

    /**
     * Replaces the mode list straight from the database on the calling thread, without going
     * through the load task.
     */
    private void loadOutSourceModeOfTravelTypes() {

        outSourceModeOfDataListGlobel = offlineDatabase.getAllMotList(OUT_SOURCE_MOT);

    }

    public static ClaimsVisitDetailsPresentor getClaimsVisitDetailsPresentor(ClaimsVisitDetailsAct claimsVisitDetailsAct) {
        return claimsVisitDetailsAct.claimsVisitDetailsPresentor;
    }

    /**
     * Returns a raw ArrayList, so callers cast the elements to MotData themselves.
     */
    public static ArrayList getOutSourceModeOfDataList(ClaimsVisitDetailsAct claimsVisitDetailsAct) {
        return claimsVisitDetailsAct.outSourceModeOfDataListGlobel;
    }

    public static ArrayList setOutSourceModeOfDataList(ClaimsVisitDetailsAct claimsVisitDetailsAct, ArrayList arrayList) {
        claimsVisitDetailsAct.outSourceModeOfDataListGlobel = arrayList;
        return claimsVisitDetailsAct.outSourceModeOfDataListGlobel;
    }

    public static OfflineDatabase getOfflineDatabase(ClaimsVisitDetailsAct claimsVisitDetailsAct) {
        return claimsVisitDetailsAct.offlineDatabase;
    }

    public static ArrayList getTempOutSourceMotList(ClaimsVisitDetailsAct claimsVisitDetailsAct) {
        return claimsVisitDetailsAct.TempOutSourceMOTListGlobel;
    }

    public static ArrayList getTempOutSourceMotAdapterList(ClaimsVisitDetailsAct claimsVisitDetailsAct) {
        return claimsVisitDetailsAct.TempOutSourceMOTListAdapter;
    }


    /**
     * Builds a JSON copy of the request for error reports, then sends the same values as separate
     * arguments to postUpdateDistance; clientId is passed as the meeting id.
     */
    private void postTheCoordinatesToServerToGetUpdatedDistance(String userId, String clientId, String endLatitude, String endLogitude,
                                                                String startLatitude, String startLogitude, String startLocation, String endLocation) {
        final APIService apiService = ApiUtils.getAPIService("https://api.example/api/user/PostManualUpdateDistance/");
        updateRequestBody = String.format("{\"MeetingAttId\":\"%s\",\"EndLatitude\":\"%s\",\"EndLongitude\":\"%s\",\"Latitude\":\"%s\",\"Longitude\":\"%s\",\"Location\":\"%s\",\"EndLocation\":\"%s\"}",
                clientId, endLatitude, endLogitude, startLatitude, startLogitude, startLocation, endLocation);

        // enqueue runs the request off the UI thread, and Retrofit delivers the callbacks on the
        // Android main thread, so the dialogs below can touch views.
        apiService.postUpdateDistance(clientId, startLatitude, startLogitude, startLocation, endLatitude, endLogitude, endLocation).enqueue(new Callback<CommRespModel>() {

            @Override
            public void onFailure(Call<CommRespModel> call, Throwable t) {
                // Shows the no-internet dialog. If the device still reports a connection, the
                // failure is also recorded on the server with the request body.
                dismissProgressDialog();
                CommonFunc.commonDialog(ClaimsVisitDetailsAct.this,
                        getString(R.string.noInternetAlert),
                        getString(R.string.noInternetMessage) + " 84",
                        true,
                        ClaimsVisitDetailsAct.this,
                        findViewById(R.id.fragment_leave_info_top_view));
                if (NetworkUtils.isConnected(ClaimsVisitDetailsAct.this))
                    new CommonExceptionHandler(ClaimsVisitDetailsAct.this, PreferenceUtils.getUserIdFromThePreference(
                            ClaimsVisitDetailsAct.this),
                            "PostManualUpdateDistance/",
                            t.getMessage(), updateRequestBody).saveExceptionToServer();
            }

            @Override
            public void onResponse(Call<CommRespModel> call, Response<CommRespModel> response) {
                dismissProgressDialog();

                if (response.isSuccessful() && response.body() != null) {

                    // A success reloads the visits for the same date so the row shows the updated
                    // distance. Any other value shows the server's message and records it with the
                    // request body.
                    if (response.body().getSuccess() == 1) {
                        getClaimsVisitDetailsPresentor(ClaimsVisitDetailsAct.this).reqToGetTheClaimsVisitDetails(ClaimsVisitDetailsAct.this,
                                PreferenceUtils.getUserIdFromThePreference(ClaimsVisitDetailsAct.this),
                                getIntent().getStringExtra("date"), ClaimsVisitDetailsAct.this, findViewById(R.id.fragment_leave_info_top_view));

                    } else {
                        CommonFunc.commonDialog(ClaimsVisitDetailsAct.this,
                                getString(R.string.alert),
                                response.body().getMsg(),
                                false,
                                ClaimsVisitDetailsAct.this,
                                findViewById(R.id.fragment_leave_info_top_view));
                        new CommonExceptionHandler(ClaimsVisitDetailsAct.this, PreferenceUtils.getUserIdFromThePreference(
                                ClaimsVisitDetailsAct.this),
                                "PostManualUpdateDistance/",
                                response.body().getMsg(), updateRequestBody).saveExceptionToServer();
                    }
                } else {
                    /*
                    * internal error alert
                    * */
                    CommonFunc.commonDialog(ClaimsVisitDetailsAct.this,
                            getString(R.string.internalError),
                            getString(R.string.justErrorCode) + " 85+",
                            false,
                            ClaimsVisitDetailsAct.this,
                            findViewById(R.id.fragment_leave_info_top_view));
                    new CommonExceptionHandler(ClaimsVisitDetailsAct.this, PreferenceUtils.getUserIdFromThePreference(
                            ClaimsVisitDetailsAct.this),
                            "PostManualUpdateDistance/",
                            "Response is unsuccessfull", updateRequestBody).saveExceptionToServer();

                }
            }
        });

    }

    /**
     * Static entry point used by the adapter's update button.
     */
    public static void sendCoordinatesToServer(ClaimsVisitDetailsAct claimsVisitDetailsAct, String userId, String clientId, String endLatitude, String endLogitude,
                                               String startLatitude, String startLogitude, String startLocation, String endLocation) {

        claimsVisitDetailsAct.postTheCoordinatesToServerToGetUpdatedDistance(userId, clientId, endLatitude, endLogitude,
                startLatitude, startLogitude, startLocation, endLocation);
    }

    /**
     * Image views open the source dialog with a category key. Delete buttons put back the attach
     * icon, clear that category's Base64 string and undo the layout change made on attach. The
     * entry button validates the form and submits it.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_claim_lodging_image_id:
                selectUploadImage("lodging");
                break;
            case R.id.activity_claim_food_image_id:
                selectUploadImage("food");
                break;
            case R.id.activity_claim_outstation_image_id:
                selectUploadImage("outstation");
                break;
            case R.id.activity_claim_other_image_id:
                selectUploadImage("other");
                break;
            case R.id.activity_claim_local_image_id:
                selectUploadImage("local");
                break;
            // Lodging delete: clears the attachment, hides the delete icon and the heading, and
            // shows the side text again.
            case R.id.activity_claim_lodging_delete_id:
                ((AppCompatImageView) findViewById(R.id.activity_claim_lodging_image_id)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_attach));
                image_64Byte_lodging = "";
                ((AppCompatImageView) findViewById(R.id.activity_claim_lodging_delete_id)).setVisibility(View.GONE);
                ((LinearLayoutCompat) findViewById(R.id.lodging_heading)).setVisibility(View.GONE);
                ((AppCompatTextView) findViewById(R.id.lodging_text_side)).setVisibility(View.VISIBLE);
                break;
            case R.id.activity_claim_food_delete_id:
                ((AppCompatImageView) findViewById(R.id.activity_claim_food_image_id)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_attach));
                image_64Byte_food = "";
                ((AppCompatImageView) findViewById(R.id.activity_claim_food_delete_id)).setVisibility(View.GONE);
                ((LinearLayoutCompat) findViewById(R.id.food_heading)).setVisibility(View.GONE);
                ((AppCompatTextView) findViewById(R.id.food_text_side)).setVisibility(View.VISIBLE);
                break;
            // Outstation delete also puts the mode-of-travel row back to horizontal and
            // end-aligned, the reverse of what the outstation case in loadImageFromUri sets.
            case R.id.activity_claim_outstation_delete_id:
                ((AppCompatImageView) findViewById(R.id.activity_claim_outstation_image_id)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_attach));
                image_64Byte_outstation = "";
                ((AppCompatImageView) findViewById(R.id.activity_claim_outstation_delete_id)).setVisibility(View.GONE);
                ((LinearLayoutCompat) findViewById(R.id.outstation_heading)).setVisibility(View.GONE);
                ((LinearLayoutCompat) findViewById(R.id.layout_mot)).setOrientation(LinearLayoutCompat.HORIZONTAL);
                ((LinearLayoutCompat) findViewById(R.id.layout_mot)).setGravity(Gravity.END);
                ((LinearLayoutCompat.LayoutParams) ((LinearLayoutCompat) findViewById(R.id.layout_mot)).getLayoutParams()).gravity = Gravity.END;
                ((LinearLayoutCompat) findViewById(R.id.layout_outstation_head)).setVisibility(View.VISIBLE);
                ((AppCompatTextView) findViewById(R.id.test_text_side)).setVisibility(View.INVISIBLE);
                break;
            case R.id.activity_claim_other_delete_id:
                ((AppCompatImageView) findViewById(R.id.activity_claim_other_image_id)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_attach));
                image_64Byte_other = "";
                ((AppCompatImageView) findViewById(R.id.activity_claim_other_delete_id)).setVisibility(View.GONE);
                ((LinearLayoutCompat) findViewById(R.id.other_heading)).setVisibility(View.GONE);
                ((AppCompatTextView) findViewById(R.id.other_text_side)).setVisibility(View.VISIBLE);
                break;
            // Local delete puts the distance and amount rows back to horizontal with their icons,
            // the reverse of the local case in loadImageFromUri.
            case R.id.activity_claim_local_delete_id:
                ((AppCompatImageView) findViewById(R.id.activity_claim_local_image_id)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_attach));
                image_64Byte_local = "";

                ((AppCompatImageView) findViewById(R.id.activity_claim_local_delete_id)).setVisibility(View.GONE);
                ((LinearLayoutCompat) findViewById(R.id.distance_ver_hor_layout)).setOrientation(LinearLayout.HORIZONTAL);
                ((LinearLayoutCompat) findViewById(R.id.amount_ver_hor_layout)).setOrientation(LinearLayout.HORIZONTAL);
                ((AppCompatImageView) findViewById(R.id.dis_img)).setVisibility(View.VISIBLE);
                ((AppCompatImageView) findViewById(R.id.amount_img)).setVisibility(View.VISIBLE);
                ((AppCompatTextView) findViewById(R.id.distance_tv)).setGravity(Gravity.END);
                ((AppCompatTextView) findViewById(R.id.amount_tv)).setGravity(Gravity.END);
                break;
            // For today's date the claim is posted only when the user is not checked in; otherwise
            // a toast asks for checkout. For any other date it posts directly, and a null
            // claimDate counts as another date because equals returns false.
            case R.id.activity_claim_entry_button_id:
                if (validateNewEntries()) {
                    if (CommonFunc.getTodayDate().equals(claimDate)) {
                        if (!PreferenceUtils.getIsUserCheckedIn(this)){
                            postClaimDataToServer = new PostClaimDataToServer();
                            postClaimDataToServer.execute();
                        }else {
                            Toast.makeText(ClaimsVisitDetailsAct.this, "Please Checkout for the day", Toast.LENGTH_SHORT).show();

                        }
                    } else {
                        postClaimDataToServer = new PostClaimDataToServer();
                        postClaimDataToServer.execute();
                    }
                }

                break;

        }
    }

    /**
     * Chip group changes need no handling; individual chips report through the CompoundButton
     * overload below.
     */
    @Override
    public void onCheckedChanged(ChipGroup chipGroup, int i) {
    }

    /**
     * Each chip shows or hides its claim card and moves focus to the card when shown. This
     * activity only calls this method for chips whose listener is set elsewhere.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        switch (compoundButton.getId()) {
            case R.id.activity_claim_hotel_type_chip_id:
                findViewById(R.id.hotel_claim_card_id).setVisibility(compoundButton.isChecked() ? View.VISIBLE : View.GONE);
                if (compoundButton.isChecked())
                    findViewById(R.id.hotel_claim_card_id).requestFocus();
                break;

            case R.id.activity_claim_food_type_chip_id:
                findViewById(R.id.food_claim_card_id).setVisibility(compoundButton.isChecked() ? View.VISIBLE : View.GONE);
                if (compoundButton.isChecked())
                    findViewById(R.id.food_claim_card_id).requestFocus();
                break;

            case R.id.activity_claim_outstation_type_chip_id:
                findViewById(R.id.outstation_claim_card_id).setVisibility(compoundButton.isChecked() ? View.VISIBLE : View.GONE);
                if (compoundButton.isChecked())
                    findViewById(R.id.outstation_claim_card_id).requestFocus();
                break;

            case R.id.activity_claim_local_type_chip_id:
                findViewById(R.id.local_claim_card_id).setVisibility(compoundButton.isChecked() ? View.VISIBLE : View.GONE);
                if (compoundButton.isChecked())
                    findViewById(R.id.local_claim_card_id).requestFocus();
                break;
        }
    }

    /**
     * Offers Gallery on the positive button and Camera on the negative one. The event key must
     * match a switch case below, or nothing launches. When a permission is missing, a permission
     * dialog opens and the action is dropped.
     */
    private void selectUploadImage(final String event) {
        AlertDialog.Builder galleryDialog = new AlertDialog.Builder(this, R.style.DialogTheme);
        galleryDialog.setTitle("Upload Pictures Option");
        galleryDialog.setMessage("How do you want to set your picture?");
        galleryDialog.setPositiveButton("Gallery",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Gallery access needs only the storage permission; the camera path below
                        // checks camera and storage together.
                        if (PermissionUtils.checkStoragePermission(ClaimsVisitDetailsAct.this)) {
                            switch (event) {
                                case "lodging":
                                    launchGallery(ClaimsVisitDetailsAct.this, REQUEST_GALLERY_LODGING);
                                    break;

                                case "other":
                                    launchGallery(ClaimsVisitDetailsAct.this, REQUEST_GALLERY_OTHER);
                                    break;

                                case "food":
                                    launchGallery(ClaimsVisitDetailsAct.this, REQUEST_GALLERY_FOOD);
                                    break;

                                case "outstation":
                                    launchGallery(ClaimsVisitDetailsAct.this, REQUEST_GALLERY_OUTSTATION);
                                    break;

                                case "local":
                                    launchGallery(ClaimsVisitDetailsAct.this, REQUEST_GALLERY_LOCAL);
                                    break;

                            }
                        } else {
                            PermissionUtils.openPermissionDialog(ClaimsVisitDetailsAct.this, "Please grant Storage Permission");
                        }

                    }
                });

        galleryDialog.setNegativeButton("Camera",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (PermissionUtils.checkCameraPermissionAndStoragePermission(ClaimsVisitDetailsAct.this)) {

                            switch (event) {
                                case "lodging":
                                    launchCamera(ClaimsVisitDetailsAct.this, REQUEST_CAMERA_LODGING);
                                    break;

                                case "food":
                                    launchCamera(ClaimsVisitDetailsAct.this, REQUEST_CAMERA_FOOD);
                                    break;

                                case "outstation":
                                    launchCamera(ClaimsVisitDetailsAct.this, REQUEST_CAMERA_OUTSTATION);
                                    break;

                                case "other":
                                    launchCamera(ClaimsVisitDetailsAct.this, REQUEST_CAMERA_OTHER);
                                    break;

                                case "local":
                                    launchCamera(ClaimsVisitDetailsAct.this, REQUEST_CAMERA_LOCAL);
                                    break;

                            }

                        } else {
                            PermissionUtils.openPermissionDialog(ClaimsVisitDetailsAct.this, "Please grant Camera and Storage Permission");
                        }
                    }
                });

        galleryDialog.create().show();
    }

    /* toggles the expandable view and animates the change */
    private void setExpandOrColapseViews(AppCompatImageView arrowView, View expandableView, View rootView) {
        androidx.transition.Transition transition = new ChangeBounds();
        if (expandableView.getVisibility() == View.VISIBLE) {
            transition.setDuration(100L);
            arrowView.setImageDrawable(getResources().getDrawable(R.drawable.ic_collapse));
            expandableView.setVisibility(View.GONE);
        } else if (expandableView.getVisibility() == View.GONE) {
            transition.setDuration(500L);
            arrowView.setImageDrawable(getResources().getDrawable(R.drawable.ic_expand));
            expandableView.setVisibility(View.VISIBLE);
        }
        TransitionManager.beginDelayedTransition((ViewGroup) rootView, transition);
    }

    /**
     * Static wrappers used from the dialog listeners to reach the private launch methods.
     */
    public static void launchGallery(ClaimsVisitDetailsAct activity, int requestCode) {

        activity.openGalary(requestCode);
    }

    public static void launchCamera(ClaimsVisitDetailsAct activity, int requestCode) {

        activity.openCamera(requestCode);
    }


    /**
     * Asks for any image through a chooser; the request code carries the category back to
     * onActivityResult.
     */
    private void openGalary(int requestCode) {
        Intent photoPickerIntent = new Intent();
        photoPickerIntent.setType("image/*");
        photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(photoPickerIntent, "Select File"), requestCode);
    }

    /**
     * Creates a fresh cache file named after the current epoch second, and keeps its URI before
     * launch because the camera writes to EXTRA_OUTPUT instead of returning the image in the
     * result. The grant flags let the camera app write to that URI.
     */
    private void openCamera(int requestCode) {
        uriCachedBuffer = null;
        // Two captures within the same second produce the same file name.
        uriCachedBuffer = ImageUtility.saveImageInCachaFolder(TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()) + "", this);
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uriCachedBuffer);
        startActivityForResult(cameraIntent, requestCode);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored, so any earlier attachment for that category stays
        // in place.
        if (resultCode == RESULT_OK) {
            if (requestCode >= REQUEST_CAMERA_LODGING && requestCode <= REQUEST_CAMERA_LOCAL)
                onCaptureImageResult(requestCode);
            if (requestCode >= REQUEST_GALLERY_LODGING && requestCode <= REQUEST_GALLERY_LOCAL) {
                onSelectFromGalleryResult(data, requestCode);
            }
        }
    }


    /**
     * For a gallery pick the image URI comes from the result intent.
     */
    private void onSelectFromGalleryResult(Intent data, int requestCode) {
        Uri galleyUri = data.getData();
        loadImageFromUri(galleyUri, requestCode);
    }

    /**
     * For a capture the result intent is not read; the image is taken from the URI stored before
     * the camera opened.
     */
    private void onCaptureImageResult(int requestCode) {
        loadImageFromUri(uriCachedBuffer, requestCode);
    }

    /**
     * Glide decodes the URI off the main thread and calls onResourceReady on the main thread. The
     * shown thumbnail is resized to 200, while the Base64 string is made from the full decoded
     * bitmap.
     */
    private void loadImageFromUri(Uri uri, final int requestCode) {
        Glide.with(this)
                .asBitmap()
                .load(uri)
                .into(new SimpleTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        if (resource != null) {
                            Bitmap resizeBitmap = ImageUtility.getResizedBitmap(resource, 200);
                            String image64String = ImageUtility.convertImageToBase64(resource, ClaimsVisitDetailsAct.this);

                            // Camera and gallery codes for one category fall through to the same
                            // case, so both sources end in the same layout.
                            switch (requestCode) {
                                // Lodging attach: shows the thumbnail, stores the string, shows
                                // the delete icon and heading, and hides the side text.
                                case REQUEST_CAMERA_LODGING:
                                case REQUEST_GALLERY_LODGING:
                                    ((AppCompatImageView) findViewById(R.id.activity_claim_lodging_image_id)).setImageBitmap(resizeBitmap);
                                    setLodgingImage(ClaimsVisitDetailsAct.this, image64String);
                                    ((AppCompatImageView) findViewById(R.id.activity_claim_lodging_delete_id)).setVisibility(View.VISIBLE);
                                    ((LinearLayoutCompat) findViewById(R.id.lodging_heading)).setVisibility(View.VISIBLE);
                                    ((AppCompatTextView) findViewById(R.id.lodging_text_side)).setVisibility(View.GONE);

                                    break;

                                case REQUEST_CAMERA_OTHER:
                                case REQUEST_GALLERY_OTHER:

                                    ((AppCompatImageView) findViewById(R.id.activity_claim_other_image_id)).setImageBitmap(resizeBitmap);
                                    setOtherImage(ClaimsVisitDetailsAct.this, image64String);
                                    ((AppCompatImageView) findViewById(R.id.activity_claim_other_delete_id)).setVisibility(View.VISIBLE);
                                    ((LinearLayoutCompat) findViewById(R.id.other_heading)).setVisibility(View.VISIBLE);
                                    ((AppCompatTextView) findViewById(R.id.other_text_side)).setVisibility(View.GONE);
                                    break;

                                case REQUEST_CAMERA_FOOD:
                                case REQUEST_GALLERY_FOOD:
                                    ((AppCompatImageView) findViewById(R.id.activity_claim_food_image_id)).setImageBitmap(resizeBitmap);
                                    setFoodImage(ClaimsVisitDetailsAct.this, image64String);
                                    ((AppCompatImageView) findViewById(R.id.activity_claim_food_delete_id)).setVisibility(View.VISIBLE);
                                    ((LinearLayoutCompat) findViewById(R.id.food_heading)).setVisibility(View.VISIBLE);
                                    ((AppCompatTextView) findViewById(R.id.food_text_side)).setVisibility(View.GONE);

                                    break;

                                // Outstation attach also switches the mode-of-travel row to
                                // vertical and start-aligned; the outstation delete case reverses
                                // this.
                                case REQUEST_CAMERA_OUTSTATION:
                                case REQUEST_GALLERY_OUTSTATION:
                                    ((AppCompatImageView) findViewById(R.id.activity_claim_outstation_image_id)).setImageBitmap(resizeBitmap);
                                    setOutstationImage(ClaimsVisitDetailsAct.this, image64String);
                                    ((AppCompatImageView) findViewById(R.id.activity_claim_outstation_delete_id)).setVisibility(View.VISIBLE);
                                    ((LinearLayoutCompat) findViewById(R.id.outstation_heading)).setVisibility(View.VISIBLE);
                                    ((LinearLayoutCompat) findViewById(R.id.layout_outstation_head)).setVisibility(View.GONE);
                                    ((AppCompatTextView) findViewById(R.id.test_text_side)).setVisibility(View.GONE);
                                    ((LinearLayoutCompat) findViewById(R.id.layout_mot)).setOrientation(LinearLayoutCompat.VERTICAL);
                                    ((LinearLayoutCompat) findViewById(R.id.layout_mot)).setGravity(Gravity.START);
                                    ((LinearLayoutCompat.LayoutParams) ((LinearLayoutCompat) findViewById(R.id.layout_mot)).getLayoutParams()).gravity = Gravity.START;
                                    break;

                                // Local attach stacks the distance and amount rows vertically and
                                // hides their icons; the local delete case reverses this.
                                case REQUEST_CAMERA_LOCAL:
                                case REQUEST_GALLERY_LOCAL:
                                    ((AppCompatImageView) findViewById(R.id.activity_claim_local_image_id)).setImageBitmap(resizeBitmap);
                                    setLocalImage(ClaimsVisitDetailsAct.this, image64String);
                                    ((AppCompatImageView) findViewById(R.id.activity_claim_local_delete_id)).setVisibility(View.VISIBLE);
                                    ((LinearLayoutCompat) findViewById(R.id.distance_ver_hor_layout)).setOrientation(LinearLayout.VERTICAL);
                                    ((LinearLayoutCompat) findViewById(R.id.amount_ver_hor_layout)).setOrientation(LinearLayout.VERTICAL);
                                    ((AppCompatImageView) findViewById(R.id.dis_img)).setVisibility(View.GONE);
                                    ((AppCompatImageView) findViewById(R.id.amount_img)).setVisibility(View.GONE);
                                    ((AppCompatTextView) findViewById(R.id.distance_tv)).setGravity(Gravity.START);
                                    ((AppCompatTextView) findViewById(R.id.amount_tv)).setGravity(Gravity.START);

                                    break;

                            }

                        }
                    }

                });


    }

    /**
     * Stores the string and returns the stored value, like the other setters.
     */
    public static String setOtherImage(ClaimsVisitDetailsAct claimsVisitDetailsAct, String otherImage) {
        claimsVisitDetailsAct.image_64Byte_other = otherImage;
        return claimsVisitDetailsAct.image_64Byte_other;
    }

    public static String getFoodImage(ClaimsVisitDetailsAct claimsVisitDetailsAct) {
        return claimsVisitDetailsAct.image_64Byte_food;

    }


    public static String getLocalImage(ClaimsVisitDetailsAct claimsVisitDetailsAct) {
        return claimsVisitDetailsAct.image_64Byte_local;

    }

    public static String setFoodImage(ClaimsVisitDetailsAct claimsVisitDetailsAct, String foodImage) {
        claimsVisitDetailsAct.image_64Byte_food = foodImage;
        return claimsVisitDetailsAct.image_64Byte_food;
    }

    public static String getOtherImage(ClaimsVisitDetailsAct claimsVisitDetailsAct) {
        return claimsVisitDetailsAct.image_64Byte_other;

    }

    public static String setLocalImage(ClaimsVisitDetailsAct claimsVisitDetailsAct, String localImage) {
        claimsVisitDetailsAct.image_64Byte_local = localImage;
        return claimsVisitDetailsAct.image_64Byte_local;
    }

    private String localMOTStr = "", localMOTId = "";
    private String travelMOTStr = "",
            travelMOTId = "";

    /**
     * Restores uriCachedBuffer first so that a camera result arriving after recreation still finds
     * its file. The screen layout is inflated into the content_support container supplied by
     * SupportActivity, and the title comes from the intent's action.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Get Content
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            uriCachedBuffer = savedInstanceState.getParcelable("uriCachedBuffer");
        }
        RelativeLayout frameLayout = findViewById(com.jalrera.travelizepremiumplus.R.id.content_support);
        LayoutInflater inflater = getLayoutInflater();
        inflater.inflate(com.jalrera.travelizepremiumplus.R.layout.test_layout, frameLayout);
        // Setting action bar
        getSupportActionBar().setTitle(getIntent().getAction());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar's navigation icon acts like the back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        /*
         * Step 1---->
         * Initialization of views
         * */
        ((AppCompatTextView) findViewById(R.id.fragment_leave_alert_textview_id)).setText("");
        findViewById(R.id.fragment_leave_alert_textview_id).setVisibility(View.GONE);
        ((SwipeRefreshLayout) findViewById(R.id.fragment_leave_swipe_refresh_id)).setOnRefreshListener(this);

        // Both presenters take this activity as their view, so their results come back through the
        // callbacks in this class.
        claimsVisitDetailsPresentor = new ClaimsVisitDetailsPresentorImp(this);
        claimMOTPresentor = new ClaimMOTPresentorImp(this);

        findViewById(R.id.activity_claim_lodging_image_id).setOnClickListener(this);
        findViewById(R.id.activity_claim_food_image_id).setOnClickListener(this);
        findViewById(R.id.activity_claim_outstation_image_id).setOnClickListener(this);
        findViewById(R.id.activity_claim_other_image_id).setOnClickListener(this);
        findViewById(R.id.activity_claim_local_image_id).setOnClickListener(this);
        findViewById(R.id.activity_claim_lodging_delete_id).setOnClickListener(this);
        findViewById(R.id.activity_claim_food_delete_id).setOnClickListener(this);
        findViewById(R.id.activity_claim_outstation_delete_id).setOnClickListener(this);
        findViewById(R.id.activity_claim_other_delete_id).setOnClickListener(this);
        findViewById(R.id.activity_claim_local_delete_id).setOnClickListener(this);
        findViewById(R.id.activity_claim_entry_button_id).setOnClickListener(this);


        // The database must exist before the mode request, because downloadMOTListSuccess writes
        // through it.
        offlineDatabase = new OfflineDatabase(this);
        claimMOTPresentor.getMOTFromPresenter(this);

    }

    /**
     * Keeps the pending camera URI across recreation; onCreate reads it back under the same key.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("uriCachedBuffer", uriCachedBuffer);
    }

    /**
     * Every return to the screen re-reads the date, reloads the visits and asks for the travel
     * modes again.
     */
    @Override
    public void onResume() {
        super.onResume();
        claimDate = getIntent().getStringExtra("date");

        /*
         * Step 2---->
         *
         * downloading of the claims visits
         * */
        getClaimsVisitDetailsPresentor(ClaimsVisitDetailsAct.this).reqToGetTheClaimsVisitDetails(ClaimsVisitDetailsAct.this,
                PreferenceUtils.getUserIdFromThePreference(ClaimsVisitDetailsAct.this),
                getIntent().getStringExtra("date"), ClaimsVisitDetailsAct.this, findViewById(R.id.fragment_leave_info_top_view));
        // Builds a new database helper on each resume before the mode request, whose success
        // handler writes through it.
        offlineDatabase = new OfflineDatabase(this);
        claimMOTPresentor.getMOTFromPresenter(this);
    }


    /**
     * Lets the visit presenter stop its work once the screen is no longer visible.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (claimsVisitDetailsPresentor != null) {
            claimsVisitDetailsPresentor.OnStopMvp();
        }
    }


    /**
     * Shows one non-cancelable dialog with a transparent background, built on first use. Repeated
     * calls do not stack dialogs, and nothing happens once the activity is no longer present.
     */
    @Override
    public void showProgressDialog() {
        if (CommonFunc.isActivityPresent(this)) {
            if (dialog == null) {
                dialog = new Dialog(this);
                dialog.setCancelable(false);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.loaging_layout);
            }
            if (!dialog.isShowing())
                dialog.show();
        }
    }

    /**
     * Hides the dialog and drops it, so the next show builds a new one. Because the tasks share
     * it, whichever finishes first hides it for all of them.
     */
    @Override

    public void dismissProgressDialog() {
        if (CommonFunc.isActivityPresent(this)) {
            if (dialog != null) {
                if (dialog.isShowing())
                    dialog.dismiss();
                dialog = null;
            }
        }

    }

    /**
     * Fails when all four amount fields are empty and the local total is 0.00. When an outstation
     * amount is entered, a mode of travel must also be chosen. Example: outstation "40" with the
     * placeholder selected shows the spinner error and returns false.
     */
    private boolean validateNewEntries() {
        if (((AppCompatEditText) findViewById(R.id.fragment_clames_outstation_rate_id)).getText().toString().toString().equals("") &&
                ((AppCompatEditText) findViewById(R.id.fragment_clames_lodging_rate_id)).getText().toString().toString().equals("") &&
                ((AppCompatEditText) findViewById(R.id.fragment_clames_food_rate_id)).getText().toString().toString().equals("") &&
                ((AppCompatEditText) findViewById(R.id.fragment_clames_other_rate_id)).getText().toString().toString().equals("") && totalAmount == 0.00) {
            Toast.makeText(this, "Please add some claim amount to add claims", Toast.LENGTH_SHORT).show();
            return false;
        } else if (!((AppCompatEditText) findViewById(R.id.fragment_clames_outstation_rate_id)).getText().toString().toString().equals("")) {
            if (((LabelledSpinner) findViewById(R.id.activity_claims_travel_by_spinner_id)).getSpinner().getSelectedItemPosition() == 0) {
                ((LabelledSpinner) findViewById(R.id.activity_claims_travel_by_spinner_id)).setDefaultErrorText("Please select the Mode of transport");
                ((LabelledSpinner) findViewById(R.id.activity_claims_travel_by_spinner_id)).setDefaultErrorEnabled(true);
                return false;
            }
            ((LabelledSpinner) findViewById(R.id.activity_claims_travel_by_spinner_id)).setDefaultErrorEnabled(false);
        }
        return true;
    }


    /**
     * Needs at least one checked claim chip. Each checked type needs a non-empty amount field and
     * a non-empty attachment string, and a dialog names the first missing item.
     */
    private boolean validateEntries() {
        if (((Chip) findViewById(R.id.activity_claim_local_type_chip_id)).isChecked()
                || ((Chip) findViewById(R.id.activity_claim_outstation_type_chip_id)).isChecked()
                || ((Chip) findViewById(R.id.activity_claim_food_type_chip_id)).isChecked()
                || ((Chip) findViewById(R.id.activity_claim_hotel_type_chip_id)).isChecked()) {
            // Counts the checked types that passed their checks, for comparison with the number of
            // checked chips.
            int noOfFullFilledCondition = 0;

            if (((Chip) findViewById(R.id.activity_claim_local_type_chip_id)).isChecked()) {
                if (((AppCompatEditText) findViewById(R.id.fragment_clames_local_rate_id)).getText().toString().isEmpty()) {
                    ((AppCompatEditText) findViewById(R.id.fragment_clames_local_rate_id)).setError("Empty!!");
                    CommonFunc.commonDialog(this, getString(R.string.alert), "Enter local claim rate", false, this, findViewById(R.id.fragment_leave_info_top_view));
                    return false;
                } else if (image_64Byte_lodging.isEmpty()) {
                    CommonFunc.commonDialog(this, getString(R.string.alert), "Upload local claim attachment", false, this, findViewById(R.id.fragment_leave_info_top_view));
                    return false;
                }
                noOfFullFilledCondition++;
            }

            if (((Chip) findViewById(R.id.activity_claim_outstation_type_chip_id)).isChecked()) {
                if (((AppCompatEditText) findViewById(R.id.activity_clames_outstation_amount_id)).getText().toString().isEmpty()) {
                    ((AppCompatEditText) findViewById(R.id.activity_clames_outstation_amount_id)).setError("Empty!!");
                    CommonFunc.commonDialog(this, getString(R.string.alert), "Enter travel claim amount", false, this, findViewById(R.id.fragment_leave_info_top_view));
                    return false;
                } else if (image_64Byte_outstation.isEmpty()) {
                    CommonFunc.commonDialog(this, getString(R.string.alert), "Upload travel claim attachment", false, this, findViewById(R.id.fragment_leave_info_top_view));
                    return false;
                }
                noOfFullFilledCondition++;
            }

            if (((Chip) findViewById(R.id.activity_claim_food_type_chip_id)).isChecked()) {
                if (((AppCompatEditText) findViewById(R.id.activity_clames_food_amount_id)).getText().toString().isEmpty()) {
                    ((AppCompatEditText) findViewById(R.id.activity_clames_food_amount_id)).setError("Empty!!");
                    CommonFunc.commonDialog(this, getString(R.string.alert), "Enter food claim amount", false, this, findViewById(R.id.fragment_leave_info_top_view));
                    return false;
                } else if (image_64Byte_food.isEmpty()) {
                    CommonFunc.commonDialog(this, getString(R.string.alert), "Upload food claim attachment", false, this, findViewById(R.id.fragment_leave_info_top_view));
                    return false;
                }
                noOfFullFilledCondition++;
            }

            if (((Chip) findViewById(R.id.activity_claim_hotel_type_chip_id)).isChecked()) {
                if (((AppCompatEditText) findViewById(R.id.activity_clames_hotel_amount_id)).getText().toString().isEmpty()) {
                    ((AppCompatEditText) findViewById(R.id.activity_clames_hotel_amount_id)).setError("Empty!!");
                    CommonFunc.commonDialog(this, getString(R.string.alert), "Enter hotel claim amount", false, this, findViewById(R.id.fragment_leave_info_top_view));
                    return false;
                } else if (image_64Byte_other.isEmpty()) {
                    CommonFunc.commonDialog(this, getString(R.string.alert), "Upload hotel claim attachment", false, this, findViewById(R.id.fragment_leave_info_top_view));
                    return false;
                }
                noOfFullFilledCondition++;
            }

            // Because each failing check returns early, reaching this point means every checked
            // type passed, so the two counts match.
            int noOfSelectedClaimTypes = ((Chip) findViewById(R.id.activity_claim_hotel_type_chip_id)).isChecked() ? 1 : 0;
            if (((Chip) findViewById(R.id.activity_claim_food_type_chip_id)).isChecked())
                noOfSelectedClaimTypes++;
            if (((Chip) findViewById(R.id.activity_claim_outstation_type_chip_id)).isChecked())
                noOfSelectedClaimTypes++;
            if ((((Chip) findViewById(R.id.activity_claim_local_type_chip_id)).isChecked()))
                noOfSelectedClaimTypes++;

            return noOfSelectedClaimTypes == noOfFullFilledCondition;
        }

        // Reached only when no claim chip is checked.
        CommonFunc.commonDialog(this, getString(R.string.alert), "Select claim type", false, this, findViewById(R.id.fragment_leave_info_top_view));

        return false;
    }


    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    /**
     * Stops the pull-to-refresh spinner at once and requests the visits again; any progress shown
     * after that comes from the presenter.
     */
    @Override
    public void onRefresh() {
        ((SwipeRefreshLayout) findViewById(R.id.fragment_leave_swipe_refresh_id)).setRefreshing(false);
        getClaimsVisitDetailsPresentor(ClaimsVisitDetailsAct.this).reqToGetTheClaimsVisitDetails(ClaimsVisitDetailsAct.this,
                PreferenceUtils.getUserIdFromThePreference(ClaimsVisitDetailsAct.this),
                getIntent().getStringExtra("date"), ClaimsVisitDetailsAct.this, findViewById(R.id.fragment_leave_info_top_view));

    }

    /**
     * Shows the no-claims layout, hides the list and totals, and gives the list an empty adapter
     * so old rows disappear. The error text is stored, but its view stays hidden.
     */
    public void OnClaimVisitDetailsDownlodeFail(String serverUrl, String errorMessage, boolean isSessionExpired) {
        if (CommonFunc.isActivityPresent(this)) {
            ArrayList<ClaimsVisitDetailsDataModel> dataModelArrayList = new ArrayList<>();
            ((AppCompatTextView) findViewById(R.id.fragment_leave_alert_textview_id)).setVisibility(View.GONE);
            ((AppCompatTextView) findViewById(R.id.fragment_leave_alert_textview_id)).setText(errorMessage);
            ((LinearLayout) findViewById(R.id.listviewlayout)).setVisibility(View.GONE);
            ((LinearLayoutCompat) findViewById(R.id.total_amount_layout)).setVisibility(View.GONE);
            ((LinearLayoutCompat) findViewById(R.id.noclaim__meeting_layout)).setVisibility(View.VISIBLE);

            ((RecyclerView) findViewById(R.id.fragment_leave_recycleview_id)).setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            ((RecyclerView) findViewById(R.id.fragment_leave_recycleview_id)).setAdapter(new ClaimsVisitDetailsAdapter(dataModelArrayList));

        }

    }


    /**
     * Binds the rows, then sums only visits not flagged "Claimed". An empty distance adds nothing,
     * and a distance that is not a number makes parseDouble throw. The list and totals are shown
     * even when the activity check fails.
     */
    public void OnClaimsVisitDetailsDOwnlodeSuccess(ArrayList<ClaimsVisitDetailsDataModel> dataModelArrayList) {
        if (CommonFunc.isActivityPresent(this)) {
            ((AppCompatTextView) findViewById(R.id.fragment_leave_alert_textview_id)).setVisibility(View.GONE);
            ((RecyclerView) findViewById(R.id.fragment_leave_recycleview_id)).setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            ((RecyclerView) findViewById(R.id.fragment_leave_recycleview_id)).setAdapter(new ClaimsVisitDetailsAdapter(dataModelArrayList));

            // The totals are reset before summing, so a refresh does not add to the previous day's
            // figures.
            totalDistance = 0.00;
            totalAmount = 0.00;
            for (ClaimsVisitDetailsDataModel dataModel : dataModelArrayList
            ) {
                if (!dataModel.getClaimFlag().equals("Claimed")) {
                    if (dataModel.getDistanceTravelled().equals("")) {
                        totalDistance += 0.00;
                        totalAmount += 0.00;
                    } else {
                        // Example: unclaimed visits of 12.5 km and 3 km, each with a base fare of
                        // 4, give 15.50 kms and an amount of 62.00.
                        totalDistance += Double.parseDouble(dataModel.getDistanceTravelled());
                        totalAmount += Double.parseDouble(dataModel.getDistanceTravelled()) * dataModel.getBaseFare();
                    }
                }
            }
            ((AppCompatTextView) findViewById(R.id.distance_tv)).setText(new DecimalFormat("#0.00").format(totalDistance) + " kms");
            ((AppCompatTextView) findViewById(R.id.amount_tv)).setText(getString(R.string.Rs) + new DecimalFormat("#0.00").format(totalAmount));

        }

        ((LinearLayout) findViewById(R.id.listviewlayout)).setVisibility(View.VISIBLE);
        ((LinearLayoutCompat) findViewById(R.id.total_amount_layout)).setVisibility(View.VISIBLE);
        ((LinearLayoutCompat) findViewById(R.id.noclaim__meeting_layout)).setVisibility(View.GONE);

    }


    /**
     * Keeps a reference to the list it is given, so the rows reflect that list as it is at bind
     * time.
     */
    public class ClaimsVisitDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private ArrayList<ClaimsVisitDetailsDataModel> claimsVisitDetailsDataModels = null;


        public ClaimsVisitDetailsAdapter(ArrayList<ClaimsVisitDetailsDataModel> claimsVisitDetailsDataModels) {
            this.claimsVisitDetailsDataModels = claimsVisitDetailsDataModels;

        }

        @Override
        public int getItemCount() {
            return claimsVisitDetailsDataModels.size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            // Inflates the row layout without attaching it; RecyclerView attaches the row itself.
            View rowItemView = LayoutInflater.from(ClaimsVisitDetailsAct.this).inflate(R.layout.claims_visit_details_row, parent, false);
            ClaimsVisitDetailsHolder claimsVisitDetailsHolder = new ClaimsVisitDetailsHolder(rowItemView);

            return claimsVisitDetailsHolder;
        }

        /**
         * Marked for API 23 because getColor(int) on the activity, used for claimed rows, needs
         * that level.
         */
        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ClaimsVisitDetailsHolder claimsVisitDetailsHolder = (ClaimsVisitDetailsHolder) holder;
            final ClaimsVisitDetailsDataModel model = claimsVisitDetailsDataModels.get(holder.getAdapterPosition());

            // A row without a company name hides the company, time and phone sections; otherwise
            // they are shown and filled. Both branches set visibility because row views are
            // recycled.
            if (model.getCompanyName() == null) {
                ClaimsVisitDetailsHolder.getCompanyNameLayout(claimsVisitDetailsHolder).setVisibility(View.GONE);
                ClaimsVisitDetailsHolder.getInTimeLayout(claimsVisitDetailsHolder).setVisibility(View.GONE);
                ClaimsVisitDetailsHolder.getOutTimeLayout(claimsVisitDetailsHolder).setVisibility(View.GONE);
                ClaimsVisitDetailsHolder.getTimeSpentLayout(claimsVisitDetailsHolder).setVisibility(View.GONE);
                ClaimsVisitDetailsHolder.getPhoneLayout(claimsVisitDetailsHolder).setVisibility(View.GONE);

            } else {
                ClaimsVisitDetailsHolder.getCompanyNameLayout(claimsVisitDetailsHolder).setVisibility(View.VISIBLE);
                ClaimsVisitDetailsHolder.getInTimeLayout(claimsVisitDetailsHolder).setVisibility(View.VISIBLE);
                ClaimsVisitDetailsHolder.getOutTimeLayout(claimsVisitDetailsHolder).setVisibility(View.VISIBLE);
                ClaimsVisitDetailsHolder.getTimeSpentLayout(claimsVisitDetailsHolder).setVisibility(View.VISIBLE);
                ClaimsVisitDetailsHolder.getPhoneLayout(claimsVisitDetailsHolder).setVisibility(View.VISIBLE);
                ClaimsVisitDetailsHolder.getCompanyNameView(claimsVisitDetailsHolder).setText("" + model.getCompanyName());
                ClaimsVisitDetailsHolder.getInTimeView(claimsVisitDetailsHolder).setText("" + model.getInTime());
                ClaimsVisitDetailsHolder.getOutTimeView(claimsVisitDetailsHolder).setText("" + model.getOutTime());
                ClaimsVisitDetailsHolder.getTimeSpentView(claimsVisitDetailsHolder).setText("" + model.getTimeSpent());
                ClaimsVisitDetailsHolder.getPhoneView(claimsVisitDetailsHolder).setText("" + model.getPhone());
            }

            ClaimsVisitDetailsHolder.getMeetingTypeView(claimsVisitDetailsHolder).setText("" + model.getMeetingType());
            ClaimsVisitDetailsHolder.getModeOfTravelView(claimsVisitDetailsHolder).setText("" + model.getModeOfTravel());
            ClaimsVisitDetailsHolder.getStatusView(claimsVisitDetailsHolder).setText("" + model.getStatus());

            ClaimsVisitDetailsHolder.getStartLocView(claimsVisitDetailsHolder).setText("" + model.getStartLocation());
            ClaimsVisitDetailsHolder.getEndLocView(claimsVisitDetailsHolder).setText("" + model.getEndLocation());
            ClaimsVisitDetailsHolder.getDistTravelledView(claimsVisitDetailsHolder).setText("" + model.getDistanceTravelled() + " kms");


            // Resets the map button and background on every bind, so a recycled row does not keep
            // the gray background or a hidden button from a claimed row.
            ClaimsVisitDetailsHolder.getMapButton(claimsVisitDetailsHolder).setVisibility(View.VISIBLE);
            ClaimsVisitDetailsHolder.getWholeLayout(claimsVisitDetailsHolder).setBackground(claimsVisitDetailsHolder.defaultBackground);
            // Checkout rows with no end latitude hide the map and update buttons and show 0 Km.
            // This branch also skips the claim-button text set further down.
            if (model.getMeetingType().equalsIgnoreCase("checkout") && (model.getEndLatitude() == null || model.getEndLatitude().equals(""))) {
                ClaimsVisitDetailsHolder.getMapButton(claimsVisitDetailsHolder).setVisibility(View.GONE);
                ClaimsVisitDetailsHolder.getUpdateButton(claimsVisitDetailsHolder).setVisibility(View.GONE);
                ClaimsVisitDetailsHolder.getDistTravelledView(claimsVisitDetailsHolder).setText("0 Km");

            } else {

                // Rows with a meeting id check the coordinates: when any is empty or "0.00", the
                // distance text is reset only if the server gave no distance, and the update
                // button appears when a place name is missing.
                if (!model.getMeetingID().equals("")) {
                    if (model.getEndLatitude().equals("") || model.getEndLongitude().equals("") || model.getEndLatitude().equals("0.00") || model.getEndLongitude().equals("0.00")
                            || model.getStartLatitude().equals("") || model.getStartLongitude().equals("") || model.getStartLatitude().equals("0.00") || model.getStartLongitude().equals("0.00")) {
                        if (model.getDistanceTravelled().equals("")) {
                            ClaimsVisitDetailsHolder.getDistTravelledView(claimsVisitDetailsHolder).setText("0 km");

                            // A place name counts as missing when it is empty, "NA" or contains
                            // "Unable to get".
                            if ((model.getEndLocation().equals("") || model.getEndLocation().equals("NA") || model.getEndLocation() == null || model.getEndLocation().contains("Unable to get")
                                    || model.getStartLocation().equals("") || model.getStartLocation().equals("NA") || model.getStartLocation() == null || model.getStartLocation().contains("Unable to get"))) {
                                ClaimsVisitDetailsHolder.getUpdateButton(claimsVisitDetailsHolder).setVisibility(View.VISIBLE);
                            } else
                                ClaimsVisitDetailsHolder.getUpdateButton(claimsVisitDetailsHolder).setVisibility(View.GONE);
                        }
                    } else {
                        // With all coordinates present, the straight-line distance is worked out
                        // in kilometres. The update button shows when the server distance is zero
                        // or less but the computed one is not "0.00", or when a place name is
                        // missing. Example: a server distance of "" and a computed 1.234 km gives
                        // "1.23", so the button is shown.
                        double distTravelled = (model.getDistanceTravelled().equals("")) ? 0.00 : Double.parseDouble(model.getDistanceTravelled());
                        float distanceTravelled = distanceFromLastLocation(ClaimsVisitDetailsAct.this, model.getStartLatitude(), model.getStartLongitude(), model.getEndLatitude(), model.getEndLongitude()) / 1000;
                        BigDecimal bd = new BigDecimal(distanceTravelled);
                        bd = bd.setScale(1, BigDecimal.ROUND_HALF_UP);


                        if ((distTravelled <= 0.00 && !(new DecimalFormat("#0.00").format(distanceTravelled).equals("0.00")))) {
                            ClaimsVisitDetailsHolder.getUpdateButton(claimsVisitDetailsHolder).setVisibility(View.VISIBLE);

                        } else if (model.getEndLocation().equals("") || model.getEndLocation().equals("NA") || model.getEndLocation() == null || model.getEndLocation().contains("Unable to get")) {
                            ClaimsVisitDetailsHolder.getUpdateButton(claimsVisitDetailsHolder).setVisibility(View.VISIBLE);
                        } else if (model.getStartLocation().equals("") || model.getStartLocation().equals("NA") || model.getStartLocation() == null || model.getStartLocation().contains("Unable to get")) {
                            ClaimsVisitDetailsHolder.getUpdateButton(claimsVisitDetailsHolder).setVisibility(View.VISIBLE);
                        } else {
                            ClaimsVisitDetailsHolder.getUpdateButton(claimsVisitDetailsHolder).setVisibility(View.GONE);
                        }


                        // Coordinates are compared at six decimals, and a match on latitude or on
                        // longitude counts as no movement. Example: 12.9716001 and 12.9716004 both
                        // format to "12.971600", so the row shows 0 km.
                        if ((new DecimalFormat("#0.000000").format(Double.parseDouble(model.getEndLatitude())).equals(new DecimalFormat("#0.000000").format(Double.parseDouble(model.getStartLatitude()))) ||
                                new DecimalFormat("#0.000000").format(Double.parseDouble(model.getEndLongitude())).equals(new DecimalFormat("#0.000000").format(Double.parseDouble(model.getStartLongitude()))))) {
                            ClaimsVisitDetailsHolder.getDistTravelledView(claimsVisitDetailsHolder).setText("0 km");
                            if (model.getEndLocation().equals("") || model.getEndLocation().equals("NA") || model.getEndLocation() == null || model.getEndLocation().contains("Unable to get"))
                                ClaimsVisitDetailsHolder.getUpdateButton(claimsVisitDetailsHolder).setVisibility(View.VISIBLE);
                            else if (model.getStartLocation().equals("") || model.getStartLocation().equals("NA") || model.getStartLocation() == null || model.getStartLocation().contains("Unable to get"))
                                ClaimsVisitDetailsHolder.getUpdateButton(claimsVisitDetailsHolder).setVisibility(View.VISIBLE);
                            else
                                ClaimsVisitDetailsHolder.getUpdateButton(claimsVisitDetailsHolder).setVisibility(View.GONE);

                        }
                    }


                } else {
                    // Rows with no meeting id override the distance only when the server gave
                    // none, and offer the update when a place name is missing.
                    if (model.getDistanceTravelled().equals("")) {
                        ClaimsVisitDetailsHolder.getDistTravelledView(claimsVisitDetailsHolder).setText("0 km");
                        if (model.getEndLocation().equals("") || model.getEndLocation().equals("NA") || model.getEndLocation() == null || model.getEndLocation().contains("Unable to get"))
                            ClaimsVisitDetailsHolder.getUpdateButton(claimsVisitDetailsHolder).setVisibility(View.VISIBLE);
                        else if (model.getStartLocation().equals("") || model.getStartLocation().equals("NA") || model.getStartLocation() == null || model.getStartLocation().contains("Unable to get"))
                            ClaimsVisitDetailsHolder.getUpdateButton(claimsVisitDetailsHolder).setVisibility(View.VISIBLE);
                        else
                            ClaimsVisitDetailsHolder.getUpdateButton(claimsVisitDetailsHolder).setVisibility(View.GONE);

                    }
                }


                // Claimed rows get a "Claimed" label and a gray background; all others read "Claim
                // Now".
                if (model.getClaimFlag().equals("Claimed")) {
                    ClaimsVisitDetailsHolder.getSaveButton(claimsVisitDetailsHolder).setText("Claimed");
                    ClaimsVisitDetailsHolder.getWholeLayout(claimsVisitDetailsHolder).setBackground(new ColorDrawable(getColor(R.color.gray)));
                } else {
                    ClaimsVisitDetailsHolder.getSaveButton(claimsVisitDetailsHolder).setText("Claim Now");
                }

            }


            // Opens the route map with the row's coordinates; checkout rows pass "Checkout" as the
            // client name.
            ClaimsVisitDetailsHolder.getMapButton(claimsVisitDetailsHolder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(ClaimsVisitDetailsAct.this, RouteMapActivity.class);
                    intent.putExtra("StartLatitude", model.getStartLatitude());
                    intent.putExtra("StartLongitude", model.getStartLongitude());
                    intent.putExtra("EndLongitude", model.getEndLongitude());
                    intent.putExtra("EndLatitude", model.getEndLatitude());
                    intent.putExtra("ClientName", ((!model.getMeetingType().equalsIgnoreCase("checkout") ?
                            model.getCompanyName() : "Checkout")));
                    startActivity(intent);
                }
            });

            // Looks up a missing start or end place name from its coordinates, shows it, and sends
            // it with the row's coordinates; names that are already valid are sent as they are. On
            // success the distance callback reloads the list.
            ClaimsVisitDetailsHolder.getUpdateButton(claimsVisitDetailsHolder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String startLocation = "NA", endLocation = "NA";
                    if ((model.getStartLocation().equals("NA") || model.getStartLocation().equals("") || model.getStartLocation().contains("Unable to get"))
                            || model.getStartLocation().equals(null)) {

                        // Each missing name is looked up twice, once for the view and once for the
                        // value sent, so one click can run two blocking geocoder calls per name on
                        // the UI thread.
                        ClaimsVisitDetailsHolder.getStartLocView(claimsVisitDetailsHolder).setText(lookupAddress(ClaimsVisitDetailsAct.this,
                                ClaimsVisitDetailsAct.this, model.getStartLatitude(), model.getStartLongitude()));
                        startLocation = lookupAddress(ClaimsVisitDetailsAct.this,
                                ClaimsVisitDetailsAct.this, model.getStartLatitude(), model.getStartLongitude());
                    }
                    if ((model.getEndLocation().equals("NA") || model.getEndLocation().equals("") || model.getEndLocation().contains("Unable to get"))
                            || model.getEndLocation().equals(null)) {
                        ClaimsVisitDetailsHolder.getEndLocView(claimsVisitDetailsHolder).setText(lookupAddress(ClaimsVisitDetailsAct.this,
                                ClaimsVisitDetailsAct.this, model.getEndLatitude(), model.getEndLongitude()));
                        endLocation = lookupAddress(ClaimsVisitDetailsAct.this,
                                ClaimsVisitDetailsAct.this, model.getEndLatitude(), model.getEndLongitude());
                    }
                    if (!(model.getStartLocation().equals("") || model.getStartLocation().equals("NA") || model.getStartLocation().contains("Unable to get"))
                            && !model.getStartLocation().equals(null)) {
                        startLocation = model.getStartLocation();
                    }
                    if (!(model.getEndLocation().equals("NA") || model.getEndLocation().equals("") || model.getEndLocation().contains("Unable to get"))
                            && !model.getEndLocation().equals(null)) {
                        endLocation = model.getEndLocation();
                    }


                    sendCoordinatesToServer(ClaimsVisitDetailsAct.this, model.getUserId(), model.getMeetingID(), model.getEndLatitude(), model.getEndLongitude(),
                            model.getStartLatitude(), model.getStartLongitude(), startLocation, endLocation);
                }
            });

            ClaimsVisitDetailsHolder.getSaveButton(claimsVisitDetailsHolder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String title = getString(R.string.alert), msg = "";
                    View layout = findViewById(R.id.fragment_leave_info_top_view);

                    // Only a non-empty distance can be claimed. All non-digit characters are
                    // removed before the check, so "12.5 km" becomes 125 and passes, "0.0" becomes
                    // 0 and is refused, and a value with no digits makes Integer.valueOf throw.
                    if ((model.getDistanceTravelled()) != null && !model.getDistanceTravelled().equals("")) {

                        if (Integer.valueOf(model.getDistanceTravelled().replaceAll("[^0-9]", "").trim()) > 0) {
                            if (!model.getClaimFlag().equals("Claimed")) {
                                // An unclaimed row opens the claim screen with the row model and
                                // the day's date; the title names the company, or Checkout for
                                // checkout rows.
                                Intent intent = new Intent(ClaimsVisitDetailsAct.this, ClaimKnowActivity.class);
                                intent.setAction(!model.getMeetingType().equalsIgnoreCase("checkout") ?
                                        ("Claim " + model.getCompanyName() + "'s meeting") :
                                        "Claim Checkout's meeting");
                                intent.putExtra("ClaimsVisitDetailsDataModel", model);
                                intent.putExtra("date", getIntent().getStringExtra("date"));
                                startActivity(intent);

                                // Returns so that the alert below is shown only when the row
                                // cannot be claimed.
                                return;
                            }
                            msg = "You have already claimed for this visit";
                            title = getString(R.string.alert);
                            layout = findViewById(R.id.fragment_leave_info_top_view);
                        } else {
                            msg = model.getDistanceTravelled() + " Km cannot be claimed";
                            title = getString(R.string.alert);
                            layout = findViewById(R.id.fragment_leave_info_top_view);
                        }
                    } else {
                        msg = "This route can not be claimed";
                        title = getString(R.string.alert);
                        layout = findViewById(R.id.fragment_leave_info_top_view);
                    }

                    // Shows whichever refusal message was chosen above.
                    CommonFunc.commonDialog(ClaimsVisitDetailsAct.this, title, msg, false, ClaimsVisitDetailsAct.this, layout);
                }
            });


        }

        /**
         * Looks up every row view once, when the holder is created, so binding only sets values.
         * The static getters give the adapter access to the private fields.
         */
        public class ClaimsVisitDetailsHolder extends RecyclerView.ViewHolder {
            private AppCompatTextView textViewCompanyName = null;
            private AppCompatTextView textViewPhoneNo = null;

            private AppCompatTextView textViewInTime = null;
            private AppCompatTextView textViewOutTime = null;

            private AppCompatTextView textViewMeetingType = null;
            private AppCompatTextView textViewModeOfTravel = null;
            private AppCompatTextView textViewTimeSpent = null;
            private AppCompatTextView textViewStatus = null;

            private AppCompatTextView textViewStartLoc = null;
            private AppCompatTextView textViewEndLoc = null;

            private AppCompatTextView textViewDistTravelled = null;

            private AppCompatImageButton appCompatImageButtonUpdate = null;
            private AppCompatButton appCompatButtonSave = null;
            private AppCompatButton appCompatButtonMap = null;

            private LinearLayoutCompat linearLayoutCompatCompanyName = null;
            private LinearLayoutCompat linearLayoutWholeLayout = null;
            private LinearLayoutCompat linearLayoutCompatInTime = null;
            private LinearLayoutCompat linearLayoutCompatOutTime = null;
            private LinearLayoutCompat linearLayoutCompatTimeSpent = null;
            private LinearLayoutCompat linearLayoutCompatPhone = null;
            private Drawable defaultBackground = null;


            /**
             * Static accessors take the holder explicitly and return the view found in the
             * constructor.
             */
            public static LinearLayoutCompat getOutTimeLayout(ClaimsVisitDetailsHolder holder) {

                return holder.linearLayoutCompatOutTime;
            }

            public static LinearLayoutCompat getTimeSpentLayout(ClaimsVisitDetailsHolder holder) {

                return holder.linearLayoutCompatTimeSpent;
            }

            public static LinearLayoutCompat getPhoneLayout(ClaimsVisitDetailsHolder holder) {

                return holder.linearLayoutCompatPhone;
            }

            public static AppCompatTextView getCompanyNameView(ClaimsVisitDetailsHolder holder) {

                return holder.textViewCompanyName;
            }

            public static AppCompatTextView getInTimeView(ClaimsVisitDetailsHolder holder) {

                return holder.textViewInTime;
            }

            public static AppCompatTextView getOutTimeView(ClaimsVisitDetailsHolder holder) {

                return holder.textViewOutTime;
            }

            public static AppCompatTextView getTimeSpentView(ClaimsVisitDetailsHolder holder) {

                return holder.textViewTimeSpent;
            }

            public static AppCompatTextView getPhoneView(ClaimsVisitDetailsHolder holder) {

                return holder.textViewPhoneNo;
            }


            public static AppCompatTextView getMeetingTypeView(ClaimsVisitDetailsHolder holder) {

                return holder.textViewMeetingType;
            }

            public static AppCompatTextView getModeOfTravelView(ClaimsVisitDetailsHolder holder) {

                return holder.textViewModeOfTravel;
            }

            public static AppCompatTextView getStatusView(ClaimsVisitDetailsHolder holder) {

                return holder.textViewStatus;
            }


            public static AppCompatTextView getStartLocView(ClaimsVisitDetailsHolder holder) {

                return holder.textViewStartLoc;
            }

            public static AppCompatTextView getEndLocView(ClaimsVisitDetailsHolder holder) {

                return holder.textViewEndLoc;
            }

            public static AppCompatTextView getDistTravelledView(ClaimsVisitDetailsHolder holder) {

                return holder.textViewDistTravelled;
            }

            public static AppCompatButton getMapButton(ClaimsVisitDetailsHolder holder) {

                return holder.appCompatButtonMap;
            }

            public static AppCompatImageButton getUpdateButton(ClaimsVisitDetailsHolder holder) {

                return holder.appCompatImageButtonUpdate;
            }

            public static AppCompatButton getSaveButton(ClaimsVisitDetailsHolder holder) {

                return holder.appCompatButtonSave;
            }

            public static LinearLayoutCompat getWholeLayout(ClaimsVisitDetailsHolder holder) {

                return holder.linearLayoutWholeLayout;
            }

            public static LinearLayoutCompat getCompanyNameLayout(ClaimsVisitDetailsHolder holder) {

                return holder.linearLayoutCompatCompanyName;
            }

            public static LinearLayoutCompat getInTimeLayout(ClaimsVisitDetailsHolder holder) {

                return holder.linearLayoutCompatInTime;
            }

            public ClaimsVisitDetailsHolder(View claimsVisitDetailsView) {
                super(claimsVisitDetailsView);

                textViewCompanyName = claimsVisitDetailsView.findViewById(R.id.claims_visit_details_row_company_name);
                textViewPhoneNo = claimsVisitDetailsView.findViewById(R.id.claims_visit_details_row_phone);
                textViewInTime = claimsVisitDetailsView.findViewById(R.id.claims_visit_details_in_time);
                textViewOutTime = claimsVisitDetailsView.findViewById(R.id.claims_visit_details_out_time);
                textViewMeetingType = claimsVisitDetailsView.findViewById(R.id.claims_visit_details_meeting_type);
                textViewModeOfTravel = claimsVisitDetailsView.findViewById(R.id.claims_visit_details_mode_of_travel);
                textViewTimeSpent = claimsVisitDetailsView.findViewById(R.id.claims_visit_details_time_spent);
                textViewStatus = claimsVisitDetailsView.findViewById(R.id.claims_visit_details_status);
                textViewStartLoc = claimsVisitDetailsView.findViewById(R.id.claims_visit_details_start_location);
                textViewEndLoc = claimsVisitDetailsView.findViewById(R.id.claims_visit_details_end_location);
                textViewDistTravelled = claimsVisitDetailsView.findViewById(R.id.claims_visit_details_distance_travelled);
                appCompatButtonSave = claimsVisitDetailsView.findViewById(R.id.claims_visit_details_row_claim_kn_button);
                appCompatButtonMap = claimsVisitDetailsView.findViewById(R.id.view_map_button);
                appCompatImageButtonUpdate = claimsVisitDetailsView.findViewById(R.id.edit_distance_button);
                linearLayoutCompatCompanyName = claimsVisitDetailsView.findViewById(R.id.claims_visit_details_row_company_name_layoutcompact);
                linearLayoutCompatInTime = claimsVisitDetailsView.findViewById(R.id.claims_visit_details_in_time_layoutcompact);
                linearLayoutCompatOutTime = claimsVisitDetailsView.findViewById(R.id.claims_visit_details_out_time_layoutcompact);
                linearLayoutCompatTimeSpent = claimsVisitDetailsView.findViewById(R.id.claims_visit_details_time_spent_layoutcompact);
                linearLayoutCompatPhone = claimsVisitDetailsView.findViewById(R.id.claims_visit_details_row_phone_layoutcompact);
                linearLayoutWholeLayout = claimsVisitDetailsView.findViewById(R.id.whole_layout);
                // Keeps the row's layout background so that each bind can restore it after a
                // claimed row was painted gray.
                defaultBackground = linearLayoutWholeLayout.getBackground();

            }

        }
    }
}
