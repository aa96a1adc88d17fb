/*
 * Downloads the signed-in user's leave list and asks the server to cancel a single leave, passing
 * every outcome to listener callbacks. The list load checks the login state first and reports a
 * SessionLost message through the listener when the user is logged out. Cancel results are parsed
 * from the raw response body. Rejections, parse errors and bad responses are also reported to the
 * server through CommonExceptionHandler together with the JSON in Data.
 */
package com.jalrera.travelizepremiumplus.mvp.intractorimp;

import android.content.Context;

import com.jalrera.travelizepremiumplus.R;
import com.jalrera.travelizepremiumplus.model.LeaveModel;
import com.jalrera.travelizepremiumplus.mvp.intractor.LeaveFragIntrector;
import com.jalrera.travelizepremiumplus.retrofitapi.ApiUtils;
import com.jalrera.travelizepremiumplus.utils.CommonExceptionHandler;
import com.jalrera.travelizepremiumplus.utils.NetworkUtils;
import com.jalrera.travelizepremiumplus.utils.PreferenceUtils;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Loads the user's leave list and cancels a leave. Both calls are held so mvpOnStop can cancel
 * them, and cancelling makes Retrofit call onFailure; cancelled calls are ignored there.
 */
public class LeaveFragmentIntrImp implements LeaveFragIntrector {

    private Call<LeaveModel> callpostToGetTheLeaveList=null;
    private Call<ResponseBody> callpostToCancelTheLeave=null;
    /**
     * Data holds the JSON of the most recent cancel request. The callbacks read the field when
     * they run, so a second cancel started before the first answers changes what the first one
     * logs.
     */
    private String Data =null;

    @Override
    public void mvpOnStop() {
        if(callpostToGetTheLeaveList!=null){
            callpostToGetTheLeaveList.cancel();
        }
        if(callpostToCancelTheLeave!=null){
            callpostToCancelTheLeave.cancel();
        }


    }

    @Override
    public void postToDOwnlodeTheLeaveListFromServer(Context contextApp, LeaveListLoadLisner leaveListLoadLisner) {
        if(PreferenceUtils.checkUserisLogedin(contextApp)){
            postToDownlodeTheLeaveList(contextApp,leaveListLoadLisner);

        }else {
            // Without a login no request is made, and the listener gets the session-lost text
            // under the alert title.
            leaveListLoadLisner.OnLeaveListLoadfail(contextApp.getString(R.string.SessionLost),contextApp.getString(R.string.alert),false);

        }

    }
    private void postToDownlodeTheLeaveList(final Context contextApp, final LeaveListLoadLisner leaveListLoadLisner) {
       // The user id from preferences is the only argument of the list request.
       callpostToGetTheLeaveList = ApiUtils.getAPIService("https://accounts.fieldsales.example/api/user/PostLeaveList/").postToGetTheLeaveList(PreferenceUtils.getUserIdFromThePreference(contextApp));
        callpostToGetTheLeaveList.enqueue(new Callback<LeaveModel>() {
            @Override
            public void onResponse(Call<LeaveModel> call, Response<LeaveModel> response) {
                if(response.isSuccessful()){
                    if(response.body()!=null){

                        LeaveModel leaveModel=response.body();
                        if(leaveModel.getSuccess()==1){
                            // With Success 1 the data is passed on through a raw ArrayList cast
                            // with no null or size check, so an empty list still counts as
                            // success.
                            leaveListLoadLisner.OnLeaveListLoadSuccess((ArrayList) leaveModel.getData());

                        }else {

                            // A Success other than 1 shows the server's error message text.
                            leaveListLoadLisner.OnLeaveListLoadfail(leaveModel.getErrorMsg(),contextApp.getString(R.string.alert),false);
                        }


                    }else {

                        // A successful status with no body gives code 23 with the contact-support
                        // text.
                        leaveListLoadLisner.OnLeaveListLoadfail(contextApp.getString(R.string.contact_support)+" "+23,contextApp.getString(R.string.internalError),false);

                    }

                }else {
                    // A non-2xx status gives code 24; list failures are not logged to the server,
                    // unlike cancel failures.
                    leaveListLoadLisner.OnLeaveListLoadfail(contextApp.getString(R.string.justErrorCode)+" "+24,contextApp.getString(R.string.alert),false);
                }
            }

            @Override
            public void onFailure(Call<LeaveModel> call, Throwable t) {
             if(call.isCanceled()){
                 return;
             }
             leaveListLoadLisner.OnLeaveListLoadfail(contextApp.getString(R.string.noInternetMessage)+" "+25,contextApp.getString(R.string.noInternetAlert),true);
            }
        });


    }
    @Override
    public void postReqToCancelLeaveFromServer(String leaveId, final LeaveCancelLisner leaveCancelLisner, final Context contextApp) {
        // The cancel request carries only the leave id. Data is built from the same id for error
        // reports, so id 42 gives {"LeaveID":"42"}.
        callpostToCancelTheLeave = ApiUtils.getAPIService("https://accounts.fieldsales.example/api/user/PostCancelLeave/").postToCancelTheLeave(leaveId);
        Data = String.format("{\"LeaveID\":\"%s\"}",
                leaveId
        );
        callpostToCancelTheLeave.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.isSuccessful() && response.body() != null){


                    try {
                        // The body is read once as a string; malformed text or a missing Success
                        // or Msg key throws JSONException.
                        JSONObject jsonObject=new JSONObject(response.body().string());

                        if(jsonObject.getInt("Success")==1){
                            leaveCancelLisner.OnLeaveCancelSuccess(jsonObject.getString("Msg"));
                        }else {
                            // A rejection is shown with the server's Msg and logged with that same
                            // text.
                            leaveCancelLisner.OnLeaveCancelFail(jsonObject.getString("Msg"),contextApp.getString(R.string.alert),false);
                            new CommonExceptionHandler(contextApp, PreferenceUtils.getUserIdFromThePreference(contextApp),"PostCancelLeave/",jsonObject.getString("Msg"),Data).saveExceptionToServer();

                        }

                    } catch (JSONException e1) {
                        // Parse and read errors share code 26 under the alert title.
                        leaveCancelLisner.OnLeaveCancelFail(contextApp.getString(R.string.justErrorCode)+" "+26,contextApp.getString(R.string.alert),false);
                        new CommonExceptionHandler(contextApp, PreferenceUtils.getUserIdFromThePreference(contextApp),"PostCancelLeave/",e1.getMessage(),Data).saveExceptionToServer();




                    } catch (IOException e2) {
                        leaveCancelLisner.OnLeaveCancelFail(contextApp.getString(R.string.justErrorCode)+" "+26,contextApp.getString(R.string.alert),false);
                        new CommonExceptionHandler(contextApp, PreferenceUtils.getUserIdFromThePreference(contextApp),"PostCancelLeave/",e2.getMessage(),Data).saveExceptionToServer();

                    }



                }else {
                    // A non-2xx status or an empty body gives code 27 under the no-internet title
                    // and is logged with a fixed text.
                    leaveCancelLisner.OnLeaveCancelFail(contextApp.getString(R.string.justErrorCode)+" "+27,contextApp.getString(R.string.noInternetAlert),false);


                    new CommonExceptionHandler(contextApp, PreferenceUtils.getUserIdFromThePreference(contextApp),"PostCancelLeave/","Response is uncessfull",Data).saveExceptionToServer();


                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if(call.isCanceled()){
                    return;
                }
                leaveCancelLisner.OnLeaveCancelFail(contextApp.getString(R.string.noInternetMessage)+" "+28,contextApp.getString(R.string.noInternetAlert),true);
                // A network failure is logged to the server only when NetworkUtils reports a
                // connection.
                if(NetworkUtils.isConnected(contextApp)) {
                    new CommonExceptionHandler(contextApp, PreferenceUtils.getUserIdFromThePreference(contextApp), "PostCancelLeave/", t.getMessage(), Data).saveExceptionToServer();
                }

            }
        });

    }
}
