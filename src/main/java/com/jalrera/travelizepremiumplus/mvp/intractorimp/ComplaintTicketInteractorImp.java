/*
 * Submits a request made of a type, a from date, an optional to date and a remark to the server's
 * PostAddLeaves endpoint, and reports the outcome to an OnIssueApplyLisner. The public apply
 * method checks the login first. The private helper then fills in a missing end date, starts the
 * Retrofit call asynchronously and keeps a JSON copy of the request in Data. The response's
 * Success and Msg fields decide between the listener's success and fail callbacks. Failures carry
 * numbered error codes, and most of them are also reported through CommonExceptionHandler with
 * that JSON copy. reqToMVPOnStop cancels whichever calls are currently held in the fields.
 */
package com.jalrera.travelizepremiumplus.mvp.intractorimp;

import android.content.Context;
import android.widget.Toast;

import com.jalrera.travelizepremiumplus.R;
import com.jalrera.travelizepremiumplus.model.LeaveTypeModel;
import com.jalrera.travelizepremiumplus.mvp.intractor.ComplaintTicketIntractor;
import com.jalrera.travelizepremiumplus.retrofitapi.ApiUtils;
import com.jalrera.travelizepremiumplus.utils.CommonExceptionHandler;
import com.jalrera.travelizepremiumplus.utils.NetworkUtils;
import com.jalrera.travelizepremiumplus.utils.PreferenceUtils;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ComplaintTicketInteractorImp implements ComplaintTicketIntractor {
    private Call<LeaveTypeModel> CallpostToGetTheIssueTypeList = null;
    /**
     * Holds the most recent submit call so reqToMVPOnStop can cancel it; each new submit
     * overwrites it, so only the latest one can be cancelled.
     */
    private Call<ResponseBody> CallpostReqToSubmitComplaintTicket = null;
    /**
     * JSON text of the last submitted request, attached to error reports; callbacks read this
     * field when they run, so a later submit changes what an earlier call's report carries.
     */
    private String Data=null;

    @Override
    public void reqToMVPOnStop() {
        // Both fields stay null until a request has been started, hence the null checks before
        // cancelling.
        if(CallpostToGetTheIssueTypeList!=null) CallpostToGetTheIssueTypeList.cancel();
        if(CallpostReqToSubmitComplaintTicket!=null) CallpostReqToSubmitComplaintTicket.cancel();
    }

    @Override
    public void reqToPostDownlodeIssueTypesFromIntractor(Context context, OnIssueTypePostLisner listener) {
    }

    @Override
    public void reqToPostIssueApplyFromInteractor(final Context context, String Issue_Type, String Issue_From_Date, String Issue_To_Date, String Issue_Remark, final OnIssueApplyLisner listener) {

        // When no user is logged in, only a toast is shown and the listener receives no callback
        // at all.
        if(PreferenceUtils.checkUserisLogedin(context)){
            postTheLeaveToServer(context, Issue_Type, Issue_From_Date, Issue_To_Date, Issue_Remark, listener);
        }else {
            Toast.makeText(context,"Session Lost Login back",Toast.LENGTH_SHORT).show();
        }
    }

    private void postTheLeaveToServer(final Context context, String Issue_Type, String Issue_From_Date, String Issue_To_Date, String Issue_Remark, final OnIssueApplyLisner listener) {
        // A null or empty end date falls back to the start date, so a single-day request with from
        // "X" and to "" is sent as X to X; the null check runs first so isEmpty is never called on
        // null.
        if(Issue_To_Date==null){Issue_To_Date=Issue_From_Date;}
        if(Issue_To_Date.isEmpty()){Issue_To_Date=Issue_From_Date;}
        // The user id comes from preferences and the status is always sent as "Requested".
        CallpostReqToSubmitComplaintTicket = ApiUtils.getAPIService("https://accounts.fieldapp.example/api/user/PostAddLeaves/").postReqToApplyForLeave(PreferenceUtils.getUserIdFromThePreference(context),Issue_Type,Issue_From_Date,Issue_To_Date,Issue_Remark,"Requested");
        // The remark goes through JSONObject.quote, which escapes quotes and control characters
        // and adds the surrounding quotes itself, which is why its %s is unquoted; the other
        // values are inserted as they are.
        Data=String.format("{\"UserId\":\"%s\",\"TypeID\":\"%s\",\"FromDate\":\"%s\",\"ToDate\":\"%s\",\"Remarks\":%s,\"Status\":\"%s\"}",PreferenceUtils.getUserIdFromThePreference(context),Issue_Type,Issue_From_Date,Issue_To_Date,JSONObject.quote(Issue_Remark),"Requested");

        CallpostReqToSubmitComplaintTicket.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        // string() reads the whole body once and can throw IOException, which is
                        // handled together with JSON errors below.
                        JSONObject json = new JSONObject(response.body().string());
                        // Success equal to 1 means the server accepted the request; a missing
                        // Success or Msg key throws JSONException and lands in the code 20 branch.
                        if(json.getInt("Success")==1)
                            listener.OnIssueApplySuccess(json.getString("Msg"),context.getString(R.string.alert),false);
                        else{
                            listener.OnIssueApplyFail(json.getString("Msg"),context.getString(R.string.alert),false);
                            // Server-side rejections are also logged remotely, with the server's
                            // Msg as the error text.
                            new CommonExceptionHandler(context, PreferenceUtils.getUserIdFromThePreference(context),"PostAddLeaves/",json.getString("Msg").toString(),Data ).saveExceptionToServer();
                        }

                    } catch (JSONException | IOException e) {
                        // Code 20 marks a body that could not be read or parsed.
                        listener.OnIssueApplyFail(context.getString(R.string.justErrorCode) + " 20",context.getString(R.string.internalError),false);
                        new CommonExceptionHandler(context, PreferenceUtils.getUserIdFromThePreference(context),"PostAddLeaves/",e.getMessage(),Data ).saveExceptionToServer();
                    }

                } else {
                    // Code 21 covers a non-2xx HTTP status or an empty body.
                    listener.OnIssueApplyFail(context.getString(R.string.justErrorCode) + " 21",context.getString(R.string.ServerNotresponding),false);
                    new CommonExceptionHandler(context, PreferenceUtils.getUserIdFromThePreference(context),"PostAddLeaves/","Response is unsuccessfull",Data ).saveExceptionToServer();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable e) {
                // The listener is always told about a transport failure, and only this path passes
                // true as the last flag.
                listener.OnIssueApplyFail(context.getString(R.string.noInternetMessage) + " 22",context.getString(R.string.noInternetAlert),true);
                // The remote error report is sent only when NetworkUtils reports a connection;
                // offline failures are just shown to the user.
                if (NetworkUtils.isConnected(context)) {
                    new CommonExceptionHandler(context, PreferenceUtils.getUserIdFromThePreference(context),"PostAddLeaves/",e.getMessage(),Data ).saveExceptionToServer();
                }
            }
        });
    }
}
