/*
 * Sends lead requests to the server through Retrofit: it fetches the list of lead statuses, adds a
 * new lead and updates a lead's status. Each request builds an APIService for its own endpoint,
 * keeps the Call in a field so OnStopMvp can cancel it, and enqueues it, so results arrive later
 * on the caller's listener. Add and update turn their arguments into a JSON object that wraps a
 * one-element array. When the server rejects the request, or the call fails while the device is
 * connected, they also send an error report that carries the request JSON through
 * CommonExceptionHandler.
 */
package com.jalrera.travelizepremiumplus.mvp.intractorimp;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.jalrera.travelizepremiumplus.R;
import com.jalrera.travelizepremiumplus.model.CommRespModel;
import com.jalrera.travelizepremiumplus.model.StatusModel;
import com.jalrera.travelizepremiumplus.mvp.intractor.AddLeadsIntractor;
import com.jalrera.travelizepremiumplus.retrofitapi.APIService;
import com.jalrera.travelizepremiumplus.retrofitapi.ApiUtils;
import com.jalrera.travelizepremiumplus.utils.CommonExceptionHandler;
import com.jalrera.travelizepremiumplus.utils.CommonFunc;
import com.jalrera.travelizepremiumplus.utils.NetworkUtils;
import com.jalrera.travelizepremiumplus.utils.PreferenceUtils;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps one Call per kind of request. Starting another request of the same kind replaces the
 * field, so OnStopMvp can cancel only the latest call of each kind.
 */
public class AddLeadsIntractorImp implements AddLeadsIntractor {
    
    private Call<StatusModel> statusModelCall = null;
    private Call<CommRespModel> addLeadsCall = null;
    private Call<CommRespModel> updateLeadsCall = null;
    /**
     * Holds the JSON text of the latest add or update request. Each request keeps its own copy for
     * its error reports so the server sees the payload that failed. Each new request overwrites it.
     */
    private String Data = null;

    /**
     * Cancels whichever calls have been started. A field stays null until its request is first
     * made, hence the null checks. Retrofit reports a cancelled enqueued call through onFailure,
     * which ignores it, so the listeners get no failure callback.
     */
    @Override
    public void OnStopMvp() {
        
        if (statusModelCall != null){
            statusModelCall.cancel();
        }
        if (addLeadsCall != null){
         addLeadsCall.cancel();
        }
        if (updateLeadsCall != null){
            updateLeadsCall.cancel();
        }
    }

    @Override
    public void ReqToGetTheStatusFromTheServer(final Context appContext, final OnStatusDownloadLisner listener) {
        // Posts an empty string as the request body. The status list reaches the listener only
        // when the body's success value is 1.
        APIService apiService = ApiUtils.getAPIService("https://accounts.fieldapp.example/premiumplus/api/user/PostLeadStatus/");

        statusModelCall = apiService.postToGetTheStatus("");

        statusModelCall.enqueue(new Callback<StatusModel>() {
            @Override
            public void onResponse(Call<StatusModel> call, Response<StatusModel> response) {
                if (response.isSuccessful() && response.body() != null){
                    if (response.body().getSuccess(). intValue() == 1){
                        // The list is cast to a raw ArrayList, so getStatusList must return an
                        // ArrayList instance or this line throws ClassCastException.
                        listener.OnStatusDownloadSuccess((ArrayList) response.body().getStatusList());
                    }else {
                        listener.OnStatusDownloadFail("No Status data to download",appContext.getString(R.string.alert), false);
                    }
                }else {
                    // An HTTP error status or an empty body gives the same non-network failure
                    // (last argument false) as a success value other than 1, but with the
                    // internal-error text.
                    listener.OnStatusDownloadFail(appContext.getString(R.string.internalError) + " 107",appContext.getString(R.string.alert), false);
                }
            }

            @Override
            public void onFailure(Call<StatusModel> call, Throwable t) {
                if (call.isCanceled()){
                    return;
                }

                // Any failure that is not a cancel, such as no connection or a timeout, shows the
                // no-internet text and passes true as the last argument.
                listener.OnStatusDownloadFail(appContext.getString(R.string.noInternetMessage) + " 106",appContext.getString(R.string.noInternetAlert), true);
            }
        });
    }

    @Override
    public void reqToAddLeads(Context appContext, String statusID, String leadName, String leadMobile, String leadAddress, LatLng latLng, String produtiList, String selectedProdList, OnLeadAddLisner listener) {

        // Builds a payload shaped like {"LeadList":[{"UserID":..., ..., "ProductList":[...]}]},
        // with one lead in the array.
        APIService apiService = ApiUtils.getAPIService("https://accounts.fieldapp.example/premiumplus/api/user/PostAddLeadDetails/");
        JSONObject jsonObject = new JSONObject();
        JSONArray leadList = new JSONArray();
        JSONObject lead = new JSONObject();

        RequestBody body = null;
        try {
            // UserID and LeadAddedBy both take the stored user id, while LeadUpdatedBy takes the
            // stored user name.
            lead.put("UserID",PreferenceUtils.getUserIdFromThePreference(appContext));
            lead.put("StatusID",statusID);
            lead.put("LeadName",leadName);
            lead.put("LeadMobile",leadMobile);
            lead.put("LeadAddress",leadAddress);
            // GPSLocation is always "Yes", whatever latLng holds. latLng must not be null: a
            // NullPointerException here is not a JSONException, so the catch below does not handle
            // it.
            lead.put("GPSLocation","Yes");
            // Coordinates go as strings built by concatenation, so a longitude of 77.59 is sent as
            // "77.59".
            lead.put("LeadLongitude",latLng.longitude + "");
            lead.put("LeadLatitude",latLng.latitude + "");
            lead.put("LeadAddedBy",PreferenceUtils.getUserIdFromThePreference(appContext));
            // The reference number is the current timestamp as text, so two adds that get the same
            // timestamp also get the same LeadRefNo.
            lead.put("LeadRefNo",CommonFunc.getCurrentSystemTimeStamp() + "");
            lead.put("LeadUpdatedBy", PreferenceUtils.getUserNameFromThePreference(appContext));
            // Throws JSONException unless selectedProdList parses as a JSON array. That skips the
            // rest of this block, including setting body and Data, and the add is reported failed.
            lead.put("ProductList", new JSONArray(selectedProdList));

            leadList.put(lead);
            jsonObject.put("LeadList",leadList);

            String replace = jsonObject.toString().replace("\\", "\\");
            System.out.println("xxxxxxxxxxxx-------------jsonObject----------------" + replace);
            body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), replace);

            // Data changes only after the body has been built, so a failed build leaves the
            // previous request's JSON in the field.
            Data = replace;
        } catch (JSONException e) {
            e.printStackTrace();
            listener.OnLeadAddFail(appContext.getString(R.string.internalError), appContext.getString(R.string.alert), false);
            return;
        }
        final String reqData = Data;

        // Kept in the field so OnStopMvp can cancel this add while it is in flight.
        addLeadsCall = apiService.postToAddLeadsToServer(body);
        
        addLeadsCall.enqueue(new Callback<CommRespModel>() {
            @Override
            public void onResponse(Call<CommRespModel> call, Response<CommRespModel> response) {
                if (response.isSuccessful() && response.body() != null){
                    // With success 1 the server's message goes to the listener as-is. Otherwise
                    // that same message is shown to the user and also sent in the error report.
                    if (response.body().getSuccess().intValue() == 1){
                        listener.OnLeadAddSuccess(response.body().getMsg());
                    }else {
                        listener.OnLeadAddFail(response.body().getMsg(), appContext.getString(R.string.alert), false);
                        // The report sends the user id, the endpoint tag, the server's message and
                        // the request JSON captured in reqData.
                        new CommonExceptionHandler(appContext,
                                PreferenceUtils.getUserIdFromThePreference(appContext),
                                "PostAddLeadDetails/",
                                response.body().getMsg(),
                                reqData).saveExceptionToServer();
                    }
                }else {
                    listener.OnLeadAddFail(appContext.getString(R.string.internalError) + " 109", appContext.getString(R.string.alert), false);
                    // This report covers an HTTP error or an empty body, so it has no server
                    // message and sends a fixed text with the request JSON.
                    new CommonExceptionHandler(appContext,
                            PreferenceUtils.getUserIdFromThePreference(appContext),
                            "PostAddLeadDetails/",
                            "Response is unsuccesfull",
                            reqData).saveExceptionToServer();
                }
            }

            @Override
            public void onFailure(Call<CommRespModel> call, Throwable t) {
                if (call.isCanceled()){
                    return;
                }

                // The listener is told before any report is sent. The report is sent only when
                // NetworkUtils says the device is connected, and then it carries the throwable's
                // message.
                listener.OnLeadAddFail(appContext.getString(R.string.noInternetMessage) + " 108", appContext.getString(R.string.noInternetAlert), true);


                if (NetworkUtils.isConnected(appContext)){
                    new CommonExceptionHandler(appContext,
                            PreferenceUtils.getUserIdFromThePreference(appContext),
                            "PostAddLeadDetails/",
                            t.getMessage(),
                            reqData).saveExceptionToServer();
                }

            }
        });
    }

    @Override
    public void reqToUpdateLeads(Context appContext, String leadId, String leadStatusId, String followUpDate, String attachment, String remarks, OnLeadupdateLisner listener) {

        // Builds {"LeadHistoryList":[{...}]} with one history entry, which records the new status,
        // an optional follow-up date, the acting user, an attachment and remarks.
        APIService apiService = ApiUtils.getAPIService("https://accounts.fieldapp.example/premiumplus/api/user/PostUpdateLeadStatus/");
        JSONObject jsonObject = new JSONObject();
        JSONArray leadHistoryList = new JSONArray();
        JSONObject leadHistory = new JSONObject();

        RequestBody body = null;
        try {
            leadHistory.put("LeadID",leadId);
            leadHistory.put("LeadStatusID",leadStatusId);
            // A null follow-up date leaves the FollowUpDate key out of the entry instead of
            // sending it empty.
            if (followUpDate != null){
                leadHistory.put("FollowUpDate",followUpDate);
            }
            // The stored user id is recorded as the author of this history entry.
            leadHistory.put("LeadHistoryByID",PreferenceUtils.getUserIdFromThePreference(appContext));
            // org.json's put removes a key when its value is null, so a null attachment or null
            // remarks also leave their key out.
            leadHistory.put("Attachment",attachment);
            leadHistory.put("Remarks",remarks);

            leadHistoryList.put(leadHistory);
            jsonObject.put("LeadHistoryList",leadHistoryList);

            String replace = jsonObject.toString().replace("\\", "\\");
            System.out.println("xxxxxxxxxxxx-------------jsonObject----------------" + replace);
            body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), replace);

            // Each request overwrites the shared field; reqData below copies the value this
            // request will use in its reports.
            Data = replace;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final String reqData = Data;
        // Kept in the field so OnStopMvp can cancel this update while it is in flight.
        updateLeadsCall = apiService.postToUpdateLeads(body);
        updateLeadsCall.enqueue(new Callback<CommRespModel>() {
            @Override
            public void onResponse(Call<CommRespModel> call, Response<CommRespModel> response) {
                if (response.isSuccessful() && response.body() != null){
                    // Follows the same success rule as the add: only a success value of 1 counts.
                    if (response.body().getSuccess().intValue() == 1){

                        listener.OnLeadUpdateSuccess(response.body().getMsg());
                    }else {
                        listener.OnLeadupdateFail(response.body().getMsg(), appContext.getString(R.string.alert), false);

                        // Reports the server's rejection message with the update JSON, under the
                        // PostUpdateLeadStatus/ tag.
                        new CommonExceptionHandler(appContext,
                                PreferenceUtils.getUserIdFromThePreference(appContext),
                                "PostUpdateLeadStatus/",
                                response.body().getMsg(),
                                reqData).saveExceptionToServer();
                    }
                }else {
                    listener.OnLeadupdateFail(appContext.getString(R.string.internalError) + " 113", appContext.getString(R.string.alert), false);

                    new CommonExceptionHandler(appContext,
                            PreferenceUtils.getUserIdFromThePreference(appContext),
                            "PostUpdateLeadStatus/",
                            "Response is unsuccessfull",
                            reqData).saveExceptionToServer();
                }
            }

            @Override
            public void onFailure(Call<CommRespModel> call, Throwable t) {
                if (call.isCanceled()){
                    return;
                }

                // A cancelled call has already returned above. Other failures show the no-internet
                // text with true as the last argument, and are reported only while the device is
                // connected.
                listener.OnLeadupdateFail(appContext.getString(R.string.noInternetMessage)+ " 112",appContext.getString(R.string.noInternetAlert), true);
                if (NetworkUtils.isConnected(appContext)){
                    new CommonExceptionHandler(appContext,
                            PreferenceUtils.getUserIdFromThePreference(appContext),
                            "PostUpdateLeadStatus/",
                            t.getMessage(),
                            reqData).saveExceptionToServer();
                }
            }
        });



    }
}
