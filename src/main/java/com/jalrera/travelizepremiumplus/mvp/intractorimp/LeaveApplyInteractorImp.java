/*
 * Fetches the list of leave types and submits a leave application over Retrofit, handing each
 * outcome to a listener callback. Both calls are stored in fields so reqToMVPOnStop can cancel
 * whichever is in flight. The leave type request succeeds only if the HTTP status is successful,
 * the body is present, Success is 1 and the data list is non-empty; every other branch sends a
 * fail with its own numbered error text. A leave application is posted only for a logged-in user.
 * Its failures are also logged to the server through CommonExceptionHandler with a JSON copy of
 * the request, except on cancel or when no connection is reported.
 */
package com.jalrera.travelizepremiumplus.mvp.intractorimp;

import android.content.Context;
import android.widget.Toast;

import com.jalrera.travelizepremiumplus.R;
import com.jalrera.travelizepremiumplus.model.LeaveTypeModel;
import com.jalrera.travelizepremiumplus.mvp.intractor.LeaveApplyInteractor;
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

public class LeaveApplyInteractorImp implements LeaveApplyInteractor {
    /**
     * Cancelling makes Retrofit deliver onFailure; cancelled calls are ignored there, so a closed
     * screen gets no failure.
     */
    @Override
    public void reqToMVPOnStop() {
        if(CallpostToGetTheLeaveTypeList!=null){
            CallpostToGetTheLeaveTypeList.cancel();
        }

        if(CallpostReqToApplyForLeave!=null){
            CallpostReqToApplyForLeave.cancel();
        }
    }

    /**
     * Each field holds only the latest call; starting a new request replaces the reference, so
     * stop cancels just the newest call of each kind.
     */
    private Call<LeaveTypeModel> CallpostToGetTheLeaveTypeList=null;
    private Call<ResponseBody> CallpostReqToApplyForLeave =null;

    @Override
    public void reqToPostDownlodeLeaveTypesFromIntractor(final Context contextApp, final OnLeaveTypePostLisner onLeaveTypePostLisner) {
         // The leave type list takes no user data; an empty string is sent as the request
         // argument.
         CallpostToGetTheLeaveTypeList = ApiUtils.getAPIService("https://accounts.fieldsales.example/api/user/PostLeaveTypeList/").postToGetTheLeaveTypeList("");
        CallpostToGetTheLeaveTypeList.enqueue(new Callback<LeaveTypeModel>() {
            @Override
            public void onResponse(Call<LeaveTypeModel> call, Response<LeaveTypeModel> response) {
                if(response.isSuccessful()){
                    if(response.body()!=null){
                        if(response.body().getSuccess() ==1){
                            if(response.body().getData()!=null){
                                if(response.body().getData().size()>0){
                                    // The data list is passed through a raw ArrayList cast, so the
                                    // listener receives it unchecked.
                                    onLeaveTypePostLisner.OnLeaveTypePostSuccess((ArrayList) response.body().getData());
                                }else {

                                    onLeaveTypePostLisner.OnLeaveTypePostFail(contextApp.getString(R.string.justErrorCode)+" "+15,contextApp.getString(R.string.internalError),false);
                                }
                            }else {

                                onLeaveTypePostLisner.OnLeaveTypePostFail(contextApp.getString(R.string.justErrorCode)+" "+16,contextApp.getString(R.string.internalError),false);
                            }
                        }else {
                            // When the server answers with Success other than 1, its own Msg text
                            // is shown under the generic alert title.
                            onLeaveTypePostLisner.OnLeaveTypePostFail(response.body().getMsg(),contextApp.getString(R.string.alert),false);
                        }
                    }else {

                        onLeaveTypePostLisner.OnLeaveTypePostFail(contextApp.getString(R.string.justErrorCode)+" "+17,contextApp.getString(R.string.internalError),false);
                    }



                }else {

                    // A non-2xx HTTP status ends here with code 18 and the server-not-responding
                    // title; the numbers 15 to 18 tell each branch apart.
                    onLeaveTypePostLisner.OnLeaveTypePostFail(contextApp.getString(R.string.justErrorCode)+" "+18,contextApp.getString(R.string.ServerNotresponding),false);
                }

            }

            @Override
            public void onFailure(Call<LeaveTypeModel> call, Throwable t) {
                if(call.isCanceled()){
                    return;
                }

                // Network failures pass true as the last argument; cancelled calls are ignored.
                // Every other failure here passes false.
                onLeaveTypePostLisner.OnLeaveTypePostFail(contextApp.getString(R.string.noInternetMessage)+" "+19,contextApp.getString(R.string.noInternetAlert),true);

            }
        });


    }

    @Override
    public void reqToPostLeaveApplyFromInteractor(Context contextApp, String leaveTypeId, String fromDate, String toDate, String toRemark, OnLeaveApplyLisner onLeaveApplyLisner) {
      // A logged-out user only sees a short Toast; the listener is never called and no request is
      // made.
      if(PreferenceUtils.checkUserisLogedin(contextApp)){
          postTheLeaveToServer(contextApp,leaveTypeId,fromDate,toDate,toRemark,onLeaveApplyLisner);
      }else {
          Toast.makeText(contextApp,"Session Lost Login back",Toast.LENGTH_SHORT).show();
      }


    }

    /**
     * String.valueOf turns null into the text null before quoting. JSONObject.quote adds the
     * surrounding quotes and escapes characters such as quotes and backslashes, so a remark He
     * said "hi" becomes "He said \"hi\"" in the logged JSON.
     */
    private static String quoteJson(Object value) {
        return JSONObject.quote(String.valueOf(value));
    }

    private void postTheLeaveToServer(final Context contextApp, String leaveTypeId, String fromDate, String toDate, String toRemark, final OnLeaveApplyLisner onLeaveApplyLisner) {
        // A missing or empty toDate falls back to fromDate, making a one-day leave; the null check
        // must come first because isEmpty on null would throw.
        if(toDate==null){
           toDate=fromDate;
        }

        if(toDate.isEmpty()){
            toDate=fromDate;
        }


        // The status sent is always the fixed text Requested, and the user id comes from
        // preferences rather than from the caller.
        CallpostReqToApplyForLeave = ApiUtils.getAPIService("https://accounts.fieldsales.example/api/user/PostAddLeaves/").postReqToApplyForLeave(
                PreferenceUtils.getUserIdFromThePreference(contextApp),leaveTypeId,fromDate,toDate,toRemark,"Requested"
        );

        //{"UserId":"","TypeID":"","FromDate":"","ToDate":"","Remarks":"","Status":""}
        final String requestData = String.format("{\"UserId\":%s,\"TypeID\":%s,\"FromDate\":%s,\"ToDate\":%s,\"Remarks\":%s,\"Status\":%s}",
                quoteJson(PreferenceUtils.getUserIdFromThePreference(contextApp)),
                quoteJson(leaveTypeId),
                quoteJson(fromDate),
                quoteJson(toDate),
                quoteJson(toRemark),
                quoteJson("Requested")
        );

        // requestData is never sent with the call; the callbacks below use it only as the payload
        // of error reports.
        CallpostReqToApplyForLeave.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
               if(response.isSuccessful() && response.body() != null){
                   try {
                       // The body can be read only once. Reading it can throw IOException, and
                       // malformed text or a missing Success or Msg key throws JSONException; both
                       // are handled below.
                       JSONObject jsonObject=new JSONObject(response.body().string());
                       if(jsonObject.getInt("Success")==1){
                           onLeaveApplyLisner.OnLeaveApplySuccess(jsonObject.getString("Msg"),contextApp.getString(R.string.alert),false);
                       }else {
                           onLeaveApplyLisner.OnLeaveApplyFail(jsonObject.getString("Msg"), contextApp.getString(R.string.alert),false);
                           // A rejection from the server (Success other than 1) is both shown to
                           // the user and logged to the server with requestData.
                           new CommonExceptionHandler(contextApp, PreferenceUtils.getUserIdFromThePreference(contextApp),"PostAddLeaves/",jsonObject.getString("Msg"),requestData).saveExceptionToServer();

                       }
                   } catch (JSONException e1) {
                       // Parse and read errors share code 20, and both log the exception message
                       // together with the request.
                       onLeaveApplyLisner.OnLeaveApplyFail(contextApp.getString(R.string.justErrorCode) + " " + 20, contextApp.getString(R.string.internalError), false);
                       new CommonExceptionHandler(contextApp,PreferenceUtils.getUserIdFromThePreference(contextApp),"PostAddLeaves/",e1.getMessage(),requestData).saveExceptionToServer();

                   } catch (IOException e2) {
                       onLeaveApplyLisner.OnLeaveApplyFail(contextApp.getString(R.string.justErrorCode) + " " + 20, contextApp.getString(R.string.internalError), false);
                       new CommonExceptionHandler(contextApp,PreferenceUtils.getUserIdFromThePreference(contextApp),"PostAddLeaves/",e2.getMessage(),requestData).saveExceptionToServer();
                   }
               }else {

                   // A non-2xx status or an empty body gets code 21 and is logged with a fixed
                   // text, since there is no server message to report.
                   onLeaveApplyLisner.OnLeaveApplyFail(contextApp.getString(R.string.justErrorCode)+" "+21,contextApp.getString(R.string.ServerNotresponding),false);
                   new CommonExceptionHandler(contextApp,PreferenceUtils.getUserIdFromThePreference(contextApp),"PostAddLeaves/","Response is unsuccessfull",requestData).saveExceptionToServer();

               }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
               if(call.isCanceled()){
                   return;
               }
               onLeaveApplyLisner.OnLeaveApplyFail(contextApp.getString(R.string.noInternetMessage)+" 22",contextApp.getString(R.string.noInternetAlert),true);
                // The failure is reported to the server only when NetworkUtils reports a
                // connection; offline failures are shown but not logged.
                if(NetworkUtils.isConnected(contextApp)) {
                    new CommonExceptionHandler(contextApp, PreferenceUtils.getUserIdFromThePreference(contextApp), "PostAddLeaves/", t.getMessage(), requestData).saveExceptionToServer();
                }

            }
        });

    }




}
