/*
 * Uploads four kinds of records stored offline on the device to the server: meter readings,
 * check-ins, check-outs and direct visits. Each request method reads every pending row from
 * OfflineDatabase and turns the rows that pass its filter into JSON objects inside one named list.
 * It posts that list as a JSON body through an APIService bound to its endpoint and reports the
 * result to the listener passed in. All four methods share the Data field: each sets it to its
 * serialized payload, and the asynchronous callbacks read it back through getData to attach it to
 * error reports. Success clears the matching local table, and any failure leaves the rows in
 * place.
 */
package com.jalrera.travelizepremiumplus.mvp.intractorimp;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalrera.travelizepremiumplus.R;
import com.jalrera.travelizepremiumplus.database.OfflineDatabase;
import com.jalrera.travelizepremiumplus.model.CommRespModel;
import com.jalrera.travelizepremiumplus.model.dbModels.CheckInModels;
import com.jalrera.travelizepremiumplus.model.dbModels.CheckOutModels;
import com.jalrera.travelizepremiumplus.model.dbModels.OfflineDirectVisitModel;
import com.jalrera.travelizepremiumplus.model.dbModels.OfflineKmReadingModel;
import com.jalrera.travelizepremiumplus.mvp.intractor.SyncActivityInteractor;
import com.jalrera.travelizepremiumplus.retrofitapi.APIService;
import com.jalrera.travelizepremiumplus.retrofitapi.ApiUtils;
import com.jalrera.travelizepremiumplus.utils.CommonExceptionHandler;
import com.jalrera.travelizepremiumplus.utils.NetworkUtils;
import com.jalrera.travelizepremiumplus.utils.PreferenceUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Has no constructor and no setup step, so any method can be called first; every upload started on
 * one instance shares the fields below.
 */
public class SyncActivityInteractorImp implements SyncActivityInteractor {
    /**
     * Each of these four fields holds the most recently enqueued call for its upload type; a new
     * request replaces the reference.
     */
    private Call<CommRespModel> callpostToPerformCheckIn = null;
    private Call<CommRespModel> callpostToPerformCheckOut = null;
    private Call<CommRespModel> callpostToPerformDirectVisit = null;
    private Call<CommRespModel> callPostToPerformKmReading = null;
    /**
     * Payload of the latest request on this instance. Each method first sets it to a short tag,
     * then to the full JSON string just before enqueueing. Callbacks read it when they fire, not
     * when they are created, so if another upload starts on the same instance before a response
     * arrives, the error report carries the later payload.
     */
    private String Data = null;

    /**
     * Sends every stored meter reading in one request and clears the km-reading table when the
     * server returns success code 1. The listener's last argument is false for a server-side
     * rejection and true for a transport failure.
     */
    @Override
    public void reqToKmReadingFromServer(final SyncKmReading syncKmReading, final Context context) {
        // The service is bound to the meter-reading endpoint; each upload method binds its own
        // endpoint the same way.
        APIService mAPIService = ApiUtils.getAPIService("https://api.example/app/api/user/PostMeterReading/");
        // Final because the response callback uses this handle later to delete the uploaded rows.
        final OfflineDatabase offlineDatabase = new OfflineDatabase(context);
        // Short tag naming this upload; it is replaced by the full payload before the request is
        // enqueued.
        Data = "kmR";

        JSONArray jsonArrayKMR = new JSONArray();
        ArrayList<OfflineKmReadingModel> offlineKmReadingModels = new ArrayList<>();
        // Copies all pending readings into a fresh list; an empty table still produces a request
        // with an empty MeterReadingList array.
        offlineKmReadingModels.addAll(offlineDatabase.getKmReadingStatus());
        for (OfflineKmReadingModel offlineKmReadingModel : offlineKmReadingModels) {
            // Rows that fail this check are not sent, but deleteAllKmReading on success removes
            // them along with the sent rows.
            if (offlineKmReadingModel.getUserId() != null && !offlineKmReadingModel.getType().isEmpty()) {
                JSONObject KMRObjects = new JSONObject();
                // A JSONException here drops only the current row, and the loop goes on with the
                // next reading.
                try {
                    // Keys must match what the server reads for each reading; values go in exactly
                    // as the model returns them, with no formatting.
                    KMRObjects.put("UserId", offlineKmReadingModel.getUserId());
                    KMRObjects.put("Type", offlineKmReadingModel.getType());
                    KMRObjects.put("KMsTravelled", offlineKmReadingModel.getKMsTravelled());
                    KMRObjects.put("OnDate", offlineKmReadingModel.getOnDate());
                    KMRObjects.put("Attachment", offlineKmReadingModel.getAttachment());
                    jsonArrayKMR.put(KMRObjects);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JSONObject jsonObjectKMR = new JSONObject();
                try {
                    jsonObjectKMR.put("----jsonArrayKMR------", jsonArrayKMR);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Wraps the array under MeterReadingList, the single top-level key of the request body.
        JSONObject jsonObjectKMReading = new JSONObject();
        try {
            jsonObjectKMReading.put("MeterReadingList", jsonArrayKMR);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String kmR = jsonObjectKMReading.toString();
        kmR = kmR.replace("\\", "\\");
        // Writes the whole outgoing payload to standard output.
        System.out.println("lllllllll-----POST_TO_UPDATE_KM_READING_STATUS server-------" + kmR);
        // Sent as UTF-8 JSON; this RequestBody.create overload takes the media type first and the
        // string second.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), kmR);
        // Data now holds the exact string sent, so failure reports carry the real payload.
        Data = kmR;
        callPostToPerformKmReading = mAPIService.postToPerformKmReading(body);
        // enqueue runs the request asynchronously, so this method returns before any response;
        // Retrofit on Android delivers the callbacks on the main thread.
        callPostToPerformKmReading.enqueue(new Callback<CommRespModel>() {
            @Override
            public void onResponse(Call<CommRespModel> call, Response<CommRespModel> response) {
                // There are three outcomes: HTTP success with a body and success code 1, HTTP
                // success with any other code, or a non-2xx status or empty body.
                if (response.isSuccessful() && response.body() != null) {
                    System.out.println("-------hhhhhhhhhh---POST_TO_UPDATE_KM_READING_STATUS-----" + new Gson().toJson(response.body()));
                    // Only a success value of exactly 1 counts as accepted; 0 or any other value
                    // goes to the fail branch with the server's message.
                    if (response.body().getSuccess() == 1) {
                        // The table is cleared before the listener runs, so the listener already
                        // sees no pending readings.
                        offlineDatabase.deleteAllKmReading();
                        syncKmReading.OnKmReadingSuccessLisener(response.body().getMsg());
                    } else {
                        // false marks a rejection the server answered, as opposed to a connection
                        // problem.
                        syncKmReading.OnKmReadingFailListerner(response.body().getMsg(), context.getString(R.string.alert), false);
                        // Reports the rejection to the server with the endpoint name, the server's
                        // message and the payload held in Data.
                        new CommonExceptionHandler(context, PreferenceUtils.getUserIdFromThePreference(context), "PostMeterReading/", response.body().getMsg(), getData(SyncActivityInteractorImp.this)).saveExceptionToServer();
                    }
                } else {
                    // A fixed error-code text plus a numeric suffix identifies this branch in the
                    // message shown to the user.
                    syncKmReading.OnKmReadingFailListerner(context.getString(R.string.justErrorCode) + " 21", context.getString(R.string.alert), false);
                    new CommonExceptionHandler(context, PreferenceUtils.getUserIdFromThePreference(context), "PostMeterReading/", "Response is unsuccessfull", getData(SyncActivityInteractorImp.this)).saveExceptionToServer();
                }
            }

            @Override
            public void onFailure(Call<CommRespModel> call, Throwable t) {
                // The listener is told first, with true marking a transport failure, whether or
                // not the device is online.
                syncKmReading.OnKmReadingFailListerner(context.getString(R.string.noInternetMessage) + " 14", context.getString(R.string.alert), true);
                // The error report is only sent while the device reports a connection, since
                // posting it offline would fail too.
                if (NetworkUtils.isConnected(context)) {
                    CommonExceptionHandler commonExceptionHandler = new CommonExceptionHandler(context, PreferenceUtils.getUserIdFromThePreference(context), "PostMeterReading/", t.getMessage(), getData(SyncActivityInteractorImp.this));
                    commonExceptionHandler.saveExceptionToServer();
                }
            }
        });
    }

    /**
     * Returns the given instance's Data; callbacks pass the enclosing instance so they get the
     * current payload. Returns null if no upload has started on that instance.
     */
    public static String getData(SyncActivityInteractorImp syncActivityInteractorImp) {
        return syncActivityInteractorImp.Data;
    }

    /**
     * Sends every stored check-in in one CheckInList request and clears the check-in table when
     * the server returns success code 1. The listener's last argument is false for a server-side
     * rejection and true for a transport failure.
     */
    @Override
    public void reqToPerformCheckInFromServer(final SyncCheckinReports syncReports, final Context context) {
        APIService mAPIService = ApiUtils.getAPIService("https://api.example/app/api/user/PostCheckIn/");
        // Final so the response callback can delete the check-ins after a successful upload.
        final OfflineDatabase localDb = new OfflineDatabase(context);
        Data = "CI";

        JSONArray jsonArray = new JSONArray();
        ArrayList<CheckInModels> checkInModels = new ArrayList<>();
        checkInModels.addAll(localDb.getUserCheckIn());

        // Dumps every pending check-in, including rows the filter below will skip, to standard
        // output.
        System.out.println("aaaaaaaaaaa----------checkInModels------" + new Gson().toJson(checkInModels));

        for (CheckInModels userCheckedIn : checkInModels) {
            // Rows without a user id are skipped; the UserId actually sent comes from preferences,
            // not from the row.
            if (userCheckedIn.getUserId() != null && !userCheckedIn.getUserId().isEmpty()) {
                JSONObject jsonObject1 = new JSONObject();
                try {
                    // A missing or empty latitude is sent as the string "0.0" instead of a
                    // formatted number.
                    if (userCheckedIn.getLatitude() == null || userCheckedIn.getLatitude().equals("")) {
                        jsonObject1.put("Latitude", "0.0");
                    } else {
                        // A non-numeric latitude makes parseDouble throw NumberFormatException;
                        // the JSONException catch below does not handle it, so it leaves this
                        // method before any request is sent.
                        Double lat = Double.parseDouble(userCheckedIn.getLatitude());
                        // Locale.US forces a dot as the decimal separator on every device locale.
                        // The pattern "#0.000000" gives at least one integer digit and exactly six
                        // decimals, rounding half-even: 12.3456789 becomes "12.345679", 0.5
                        // becomes "0.500000" and -0.1234564 becomes "-0.123456".
                        String latStrshow = new DecimalFormat("#0.000000", new DecimalFormatSymbols(Locale.US)).format(lat);
                        jsonObject1.put("Latitude", latStrshow);
                    }

                    if (userCheckedIn.getLongitude() == null || userCheckedIn.getLongitude().equals("")) {
                        jsonObject1.put("Longitude", "0.0");
                    } else {
                        // Longitude follows the same rule as latitude: "0.0" when absent,
                        // otherwise six decimals with a dot.
                        Double lng = Double.parseDouble(userCheckedIn.getLongitude());
                        String lngStrshow2 = new DecimalFormat("#0.000000", new DecimalFormatSymbols(Locale.US)).format(lng);
                        jsonObject1.put("Longitude", lngStrshow2);
                    }
                    // Double quotes are stripped from the location text, so Main "A" Road is sent
                    // as Main A Road.
                    jsonObject1.put("Location", userCheckedIn.getLocation().replace("\"", ""));
                    jsonObject1.put("CheckInRefNo", userCheckedIn.getCheckInRefNo());
                    jsonObject1.put("UserId", PreferenceUtils.getUserIdFromThePreference(context));
                    // The mock-location flag is passed through as the row stores it.
                    jsonObject1.put("MockLocation", userCheckedIn.getMockloocationenabled());
                    jsonArray.put(jsonObject1);
                } catch (JSONException e) {
                    // Shows the JSON error to the user and skips the row; Toast needs a thread
                    // with a Looper, so this path runs correctly only when called from the UI
                    // thread.
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
        JSONObject jsonObjectUserCheckin = new JSONObject();
        try {
            // CheckInList is the top-level key of the check-in request body.
            jsonObjectUserCheckin.put("CheckInList", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String strObject = jsonObjectUserCheckin.toString();
        strObject = strObject.replace("\\", "\\");
        System.out.println("ooooooooooo------Checkin details to server-------" + strObject);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), strObject);
        // From here on the callbacks attach this exact check-in payload to any error report.
        Data = strObject;
        callpostToPerformCheckIn = mAPIService.postToPerformCheckIn(body);
        callpostToPerformCheckIn.enqueue(new Callback<CommRespModel>() {
            @Override
            public void onResponse(Call<CommRespModel> call, Response<CommRespModel> response) {
                if (response.isSuccessful() && response.body() != null) {
                    System.out.println("-------aaaaaaaaaavvvv-----CommRespModel----checkInModels-----" + new Gson().toJson(response.body()));
                    // A success code of exactly 1 is the only case that clears local check-ins.
                    if (response.body().getSuccess() == 1) {
                        // Every check-in row is deleted, including rows skipped for a missing user
                        // id.
                        localDb.deleteAllCheckIn();
                        syncReports.OnCheckInSuccesListner(response.body().getMsg());
                    } else {
                        syncReports.OnCheckInFailListner(response.body().getMsg(), context.getString(R.string.alert), false);
                        new CommonExceptionHandler(context, PreferenceUtils.getUserIdFromThePreference(context), "PostCheckIn/", response.body().getMsg(), getData(SyncActivityInteractorImp.this)).saveExceptionToServer();
                    }
                } else {
                    // This branch covers a non-2xx status or a missing body; the numeric suffix
                    // tells it apart from the other failure messages.
                    syncReports.OnCheckInFailListner(context.getString(R.string.justErrorCode) + "11", context.getString(R.string.alert), false);
                    new CommonExceptionHandler(context, PreferenceUtils.getUserIdFromThePreference(context), "PostCheckIn/", "Response is unsuccessfull", getData(SyncActivityInteractorImp.this)).saveExceptionToServer();
                }
            }

            @Override
            public void onFailure(Call<CommRespModel> call, Throwable t) {
                // true tells the listener the request never reached a server answer.
                syncReports.OnCheckInFailListner(context.getString(R.string.noInternetMessage) + "10", context.getString(R.string.alert), true);
                // As with meter readings, the failure is reported to the server only while a
                // connection is present.
                if (NetworkUtils.isConnected(context)) {
                    CommonExceptionHandler commonExceptionHandler = new CommonExceptionHandler(context, PreferenceUtils.getUserIdFromThePreference(context), "PostCheckIn/", t.getMessage(), getData(SyncActivityInteractorImp.this));
                    commonExceptionHandler.saveExceptionToServer();
                }
            }
        });
    }

    /**
     * Sends every stored check-out in one CheckOutList request and clears the check-out table when
     * the server returns success code 1. Compared with check-ins, each row also carries reference
     * numbers and a mode of travel.
     */
    @Override
    public void reqToPerformCheckOutFromServer(final SyncCheckOutReports checkoutreports, final Context context) {
        APIService mAPIService = ApiUtils.getAPIService("https://api.example/app/api/user/PostCheckOut/");
        Data = "CO";
        JSONArray jsonArray = new JSONArray();
        // Final so the response callback can clear the check-outs after success.
        final OfflineDatabase localDb = new OfflineDatabase(context);
        ArrayList<CheckOutModels> checkOutModels = new ArrayList<>();
        checkOutModels.addAll(localDb.getUserCheckOut());
        for (CheckOutModels userCheckedOut : checkOutModels) {
            // Rows without a user id are skipped, and the UserId sent comes from preferences.
            if (userCheckedOut.getUserId() != null && !userCheckedOut.getUserId().isEmpty()) {
                JSONObject jsonObject1 = new JSONObject();
                try {
                    // Coordinates follow the check-in rules: "0.0" when missing, otherwise six
                    // decimals with a dot, so 77.5 becomes "77.500000".
                    if (userCheckedOut.getLatitude() == null || userCheckedOut.getLatitude().equals("")) {
                        jsonObject1.put("Latitude", "0.0");
                    } else {
                        Double lat = Double.parseDouble(userCheckedOut.getLatitude());
                        String latStrshow = new DecimalFormat("#0.000000", new DecimalFormatSymbols(Locale.US)).format(lat);
                        jsonObject1.put("Latitude", latStrshow);
                    }

                    if (userCheckedOut.getLongitude() == null || userCheckedOut.getLongitude().equals("")) {
                        jsonObject1.put("Longitude", "0.0");
                    } else {
                        Double lng = Double.parseDouble(userCheckedOut.getLongitude());
                        String lngStrshow = new DecimalFormat("#0.000000", new DecimalFormatSymbols(Locale.US)).format(lng);
                        jsonObject1.put("Longitude", lngStrshow);
                    }
                    // Quotes are removed from the location text before sending.
                    jsonObject1.put("Location", userCheckedOut.getLocation().replace("\"", ""));
                    jsonObject1.put("CheckOutRefNo", userCheckedOut.getCheckOutRefNo());
                    // FromDateRefNo is filled from the same getter as CheckOutRefNo, so both keys
                    // carry the same value.
                    jsonObject1.put("FromDateRefNo", userCheckedOut.getCheckOutRefNo());
                    // CheckInRefNo takes the row's attendance id, which links this check-out to
                    // its check-in on the server.
                    jsonObject1.put("CheckInRefNo", userCheckedOut.getAttendanceID());
                    jsonObject1.put("UserId", PreferenceUtils.getUserIdFromThePreference(context));
                    jsonObject1.put("MockLocation", userCheckedOut.getMockloocationenabled());
                    // CheckoutMot uses the default mode-of-travel id saved in preferences; when
                    // that is null or an empty string, "2" is sent instead.
                    jsonObject1.put("CheckoutMot", PreferenceUtils.getDefaultMOTID(context) == null || PreferenceUtils.getDefaultMOTID(context).equals("") ? "2" : PreferenceUtils.getDefaultMOTID(context));
                    jsonArray.put(jsonObject1);
                } catch (JSONException e) {
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
        JSONObject jsonObjectCheckout = new JSONObject();
        try {
            // CheckOutList is the top-level key of the check-out request body.
            jsonObjectCheckout.put("CheckOutList", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strObject = jsonObjectCheckout.toString();
        strObject = strObject.replace("\\", "\\");
        System.out.println("oooooooooooooo------CheckOut details to server-------" + strObject);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), strObject);
        Data = strObject;
        callpostToPerformCheckOut = mAPIService.postToPerformCheckOut(body);
        callpostToPerformCheckOut.enqueue(new Callback<CommRespModel>() {
            @Override
            public void onResponse(Call<CommRespModel> call, Response<CommRespModel> response) {
                if (response.isSuccessful() && response.body() != null) {
                    System.out.println("-------gggggggggggg-----CommRespModel----CheckOutList-----" + new Gson().toJson(response.body()));
                    // Only success code 1 clears local check-outs; other codes keep the rows and
                    // report the server's message.
                    if (response.body().getSuccess() == 1) {
                        localDb.deleteAllCheckOut();
                        checkoutreports.OnCheckOutSuccesListner(response.body().getMsg());
                    } else {
                        checkoutreports.OnCheckOutFailListner(response.body().getMsg(), context.getString(R.string.alert), false);
                        new CommonExceptionHandler(context, PreferenceUtils.getUserIdFromThePreference(context), "PostCheckOut/", response.body().getMsg(), getData(SyncActivityInteractorImp.this)).saveExceptionToServer();
                    }
                } else {
                    // The " 20" suffix marks a non-2xx status or missing body for check-outs.
                    checkoutreports.OnCheckOutFailListner(context.getString(R.string.justErrorCode) + " 20", context.getString(R.string.alert), false);
                    new CommonExceptionHandler(context, PreferenceUtils.getUserIdFromThePreference(context), "PostCheckOut/", "Response is unsuccessfull", getData(SyncActivityInteractorImp.this)).saveExceptionToServer();
                }
            }

            @Override
            public void onFailure(Call<CommRespModel> call, Throwable t) {
                // Transport failure: the listener gets true, and the report below is sent only
                // while online.
                checkoutreports.OnCheckOutFailListner(context.getString(R.string.noInternetMessage) + " 13", context.getString(R.string.alert), true);
                if (NetworkUtils.isConnected(context)) {
                    CommonExceptionHandler commonExceptionHandler = new CommonExceptionHandler(context, PreferenceUtils.getUserIdFromThePreference(context), "PostCheckOut/", t.getMessage(), getData(SyncActivityInteractorImp.this));
                    commonExceptionHandler.saveExceptionToServer();
                }
            }
        });
    }

    /**
     * Sends every stored direct visit in one DirectVisitList request and clears the visit table
     * when the server returns success code 1. Each visit carries its own coordinates, client
     * coordinates, end coordinates, times, follow-up data and a composed remarks text.
     */
    @Override
    public void reqToPerformDirectVisitFromServer(final SyncDirectVisitReport syncDirectVisitReport, final Context context) {
        APIService mAPIService = ApiUtils.getAPIService("https://api.example/app/api/user/PostDirectVisit/");
        // Final so the callback can delete the visits after a successful upload.
        final OfflineDatabase offlineDatabase = new OfflineDatabase(context);
        Data = "DV";
        JSONArray jsonArray = new JSONArray();
        ArrayList<OfflineDirectVisitModel> offlineDirectVisitModels = new ArrayList<>();
        offlineDirectVisitModels.addAll(offlineDatabase.getUserDirectVisit());
        for (OfflineDirectVisitModel offlineDirectVisitModel : offlineDirectVisitModels) {
            // Only rows with a non-empty user id are sent; the UserId key still comes from
            // preferences.
            if (offlineDirectVisitModel.getUserId() != null && !offlineDirectVisitModel.getUserId().isEmpty()) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("ClientID", offlineDirectVisitModel.getClientId());
                    jsonObject.put("MockLocation", offlineDirectVisitModel.getIsMockLocation());
                    if (offlineDirectVisitModel.getLatitude() == null || offlineDirectVisitModel.getLatitude().equals("")) {
                        jsonObject.put("Latitude", "0.0");
                    } else {
                        // Double.valueOf parses like parseDouble but returns a boxed value; a
                        // non-numeric string throws the same uncaught NumberFormatException.
                        Double lat = Double.valueOf(offlineDirectVisitModel.getLatitude());
                        String latStrshow = new DecimalFormat("#0.000000", new DecimalFormatSymbols(Locale.US)).format(lat);
                        jsonObject.put("Latitude", latStrshow);
                    }

                    if (offlineDirectVisitModel.getLongitude() == null || offlineDirectVisitModel.getLongitude().equals("")) {
                        jsonObject.put("Longitude", "0.0");
                    } else {
                        Double lng = Double.valueOf(offlineDirectVisitModel.getLongitude());
                        String lngStrshow = new DecimalFormat("#0.000000", new DecimalFormatSymbols(Locale.US)).format(lng);
                        jsonObject.put("Longitude", lngStrshow);
                    }

                    // A missing location is sent as an empty string, whereas missing coordinates
                    // are sent as "0.0".
                    if (offlineDirectVisitModel.getLocation() == null || offlineDirectVisitModel.getLocation().equals("")) {
                        jsonObject.put("Location", "");
                    } else {
                        // Quotes are stripped here as in the other uploads.
                        jsonObject.put("Location", offlineDirectVisitModel.getLocation().replace("\"", ""));
                    }
                    jsonObject.put("UserId", PreferenceUtils.getUserIdFromThePreference(context));
                    jsonObject.put("MeetingDateRefNo", offlineDirectVisitModel.getMeetingDateRefNo());
                    jsonObject.put("OnTime", offlineDirectVisitModel.getOnTime());
                    jsonObject.put("InTime", offlineDirectVisitModel.getInTime());
                    jsonObject.put("OutTime", offlineDirectVisitModel.getOutTime());
                    jsonObject.put("Status", offlineDirectVisitModel.getStatus());
                    jsonObject.put("PurposeID", offlineDirectVisitModel.getPurposeID());
                    jsonObject.put("FullName", offlineDirectVisitModel.getFullName());

                    if (offlineDirectVisitModel.getClientLocation() == null || offlineDirectVisitModel.getClientLocation().equals("")) {
                        jsonObject.put("ClientLocation", "");
                    } else {
                        jsonObject.put("ClientLocation", offlineDirectVisitModel.getClientLocation().replace("\"", ""));
                    }

                    // The client's coordinates get the same "0.0" default and six-decimal
                    // formatting as the visit's own.
                    if (offlineDirectVisitModel.getClientLat() == null || offlineDirectVisitModel.getClientLat().equals("")) {
                        jsonObject.put("ClientLat", "0.0");
                    } else {
                        Double lat = Double.valueOf(offlineDirectVisitModel.getClientLat());
                        String latStrshow = new DecimalFormat("#0.000000", new DecimalFormatSymbols(Locale.US)).format(lat);
                        jsonObject.put("ClientLat", latStrshow);
                    }

                    if (offlineDirectVisitModel.getClientLng() == null || offlineDirectVisitModel.getClientLng().equals("")) {
                        jsonObject.put("ClientLng", "0.0");
                    } else {
                        Double lng = Double.valueOf(offlineDirectVisitModel.getClientLng());
                        String lngStrshow = new DecimalFormat("#0.000000", new DecimalFormatSymbols(Locale.US)).format(lng);
                        jsonObject.put("ClientLng", lngStrshow);
                    }

                    jsonObject.put("Phone", offlineDirectVisitModel.getPhone());
                    jsonObject.put("Attachment", offlineDirectVisitModel.getAttachment());
                    jsonObject.put("ModeOfTravel", offlineDirectVisitModel.getModeOfTravel());
                    jsonObject.put("MotID", offlineDirectVisitModel.getMotID());

                    // Remarks are the user's own remarks followed by a generated sentence
                    // containing the distance value from getTravelizeRemarks. For remarks "Met
                    // owner", distance "1.2" and mock "true", the result starts "Met owner,
                    // Fieldtrack Remarks: This meeting has been submitted 1.2 Kms away".
                    String remarks;
                    // The mock flag is compared with the exact string "true"; any other value,
                    // such as "false" or "True", selects the sentence without the mock-location
                    // clause.
                    if (offlineDirectVisitModel.getIsMockLocation().equals("true")) {
                        remarks = ", Fieldtrack Remarks: This meeting has been submitted " + offlineDirectVisitModel.getTravelizeRemarks() + " Kms away from the client's location & Mock location was enabled while submitting this meeting.";
                    } else {
                        remarks = ",  Fieldtrack Remarks: This meeting has been submitted " + offlineDirectVisitModel.getTravelizeRemarks() + " Kms away from the client's location.";
                    }
                    // The user's remarks come first, so a null value would appear as the text null
                    // before the generated sentence.
                    remarks = offlineDirectVisitModel.getRemarks() + remarks;
                    jsonObject.put("Remarks", remarks);

                    // DistanceVariation repeats the same distance value used inside the remarks
                    // sentence, as a separate field.
                    jsonObject.put("DistanceVariation", offlineDirectVisitModel.getTravelizeRemarks());

                    jsonObject.put("FollowupDateRefNo", offlineDirectVisitModel.getFollowupDateRefNo());
                    jsonObject.put("FollowUpTime", offlineDirectVisitModel.getFollowUpTime());

                    // End coordinates follow the same "0.0" default and six-decimal formatting.
                    if (offlineDirectVisitModel.getEndLatitude() == null || offlineDirectVisitModel.getEndLatitude().equals("")) {
                        jsonObject.put("EndLatitude", "0.0");
                    } else {
                        Double lat = Double.valueOf(offlineDirectVisitModel.getEndLatitude());
                        String endLatStrshow = new DecimalFormat("#0.000000", new DecimalFormatSymbols(Locale.US)).format(lat);
                        jsonObject.put("EndLatitude", endLatStrshow);
                    }

                    if (offlineDirectVisitModel.getEndLongitude() == null || offlineDirectVisitModel.getEndLongitude().equals("")) {
                        jsonObject.put("EndLongitude", "0.0");
                    } else {
                        Double lng = Double.valueOf(offlineDirectVisitModel.getEndLongitude());
                        String endLngStrshow = new DecimalFormat("#0.000000", new DecimalFormatSymbols(Locale.US)).format(lng);
                        jsonObject.put("EndLongitude", endLngStrshow);
                    }

                    if (offlineDirectVisitModel.getEndLocation() == null || offlineDirectVisitModel.getEndLocation().equals("")) {
                        jsonObject.put("EndLocation", "");
                    } else {
                        // Unlike Location and ClientLocation, EndLocation is sent without
                        // stripping double quotes.
                        jsonObject.put("EndLocation", offlineDirectVisitModel.getEndLocation());
                    }
                    // The row is added only after every key has been put; a failure partway
                    // through drops the whole row.
                    jsonArray.put(jsonObject);
                } catch (JSONException e) {

                }
            }

        }

        JSONObject jsonObjectDirctr = new JSONObject();
        try {
            // DirectVisitList is the top-level key of the direct-visit request body.
            jsonObjectDirctr.put("DirectVisitList", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String strObject = jsonObjectDirctr.toString();
        strObject = strObject.replace("\\", "\\");
        System.out.println("lllllllll------directVisit details to server-------" + strObject);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), strObject);
        // The callbacks below attach this direct-visit payload to any error report.
        Data = strObject;
        callpostToPerformDirectVisit = mAPIService.postToPerformDirectVisit(body);
        callpostToPerformDirectVisit.enqueue(new Callback<CommRespModel>() {
            @Override
            public void onResponse(Call<CommRespModel> call, Response<CommRespModel> response) {
                if (response.isSuccessful() && response.body() != null) {
                    System.out.println("-------hhhhhhhhhh-----DirectVisitList----directVisitList-----" + new Gson().toJson(response.body()));
                    if (response.body().getSuccess() == 1) {
                        // Clears every stored visit, then passes the server's message to the
                        // listener.
                        offlineDatabase.deleteAllVisits();
                        syncDirectVisitReport.OnDirectVisitSuccessListner(response.body().getMsg());
                    } else {
                        // The server answered but rejected the batch; the rows stay for a later
                        // sync.
                        syncDirectVisitReport.OnDirectVisitFailListerner(response.body().getMsg(), context.getString(R.string.alert), false);
                        new CommonExceptionHandler(context, PreferenceUtils.getUserIdFromThePreference(context), "PostDirectVisit/", response.body().getMsg(), getData(SyncActivityInteractorImp.this)).saveExceptionToServer();
                    }
                } else {
                    // A non-2xx status or empty body gets the generic error-code message with a
                    // numeric suffix.
                    syncDirectVisitReport.OnDirectVisitFailListerner(context.getString(R.string.justErrorCode) + " 21", context.getString(R.string.alert), false);
                    new CommonExceptionHandler(context, PreferenceUtils.getUserIdFromThePreference(context), "PostDirectVisit/", "Response is unsuccessfull", getData(SyncActivityInteractorImp.this)).saveExceptionToServer();
                }

            }

            @Override
            public void onFailure(Call<CommRespModel> call, Throwable t) {
                // The listener is told of the transport failure with true; the server report
                // follows only if the device is connected.
                syncDirectVisitReport.OnDirectVisitFailListerner(context.getString(R.string.noInternetMessage) + " 14", context.getString(R.string.alert), true);
                if (NetworkUtils.isConnected(context)) {
                    CommonExceptionHandler commonExceptionHandler = new CommonExceptionHandler(context, PreferenceUtils.getUserIdFromThePreference(context), "PostDirectVisit/", t.getMessage(), getData(SyncActivityInteractorImp.this));
                    commonExceptionHandler.saveExceptionToServer();
                }
            }
        });
    }
}
