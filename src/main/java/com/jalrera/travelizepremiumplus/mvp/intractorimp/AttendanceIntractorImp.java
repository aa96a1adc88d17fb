/*
 * Downloads the signed-in user's attendance records for a date range. The public method first
 * checks the stored login state. Only a logged-in user gets a request, which posts the stored user
 * id, the subscription id and both dates. The result list or an error message then goes back to
 * the listener.
 */
package com.jalrera.travelizepremiumplus.mvp.intractorimp;

import android.content.Context;

import com.jalrera.travelizepremiumplus.R;
import com.jalrera.travelizepremiumplus.model.AttendanceModel;
import com.jalrera.travelizepremiumplus.model.AtttendanceMainListModel;
import com.jalrera.travelizepremiumplus.mvp.intractor.AttendanceIntractor;
import com.jalrera.travelizepremiumplus.retrofitapi.APIService;
import com.jalrera.travelizepremiumplus.retrofitapi.ApiUtils;
import com.jalrera.travelizepremiumplus.utils.PreferenceUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AttendanceIntractorImp implements AttendanceIntractor {

    private Call<AtttendanceMainListModel> CallpostToGetTheAttendanceList = null;
    private AttendanceModel attendanceModel = null;
    private String Data = null;

    @Override
    public void reqToServerToGetTheListOfAttendance(Context appContext, String fromDate, String toDate, AttendanceListDownloadListener listener) {
        // When no user is logged in, no request is made and the listener gets the session-lost
        // message at once.
        if (PreferenceUtils.checkUserisLogedin(appContext)) {
            performMeetingListDownlode(appContext, fromDate, toDate, listener);

        } else {
            listener.OnAttendanceListDownlodeFail(appContext.getString(R.string.SessionLost), appContext.getString(R.string.alert), false);
        }


    }

    private void performMeetingListDownlode(final Context appContext, String fromDate, String toDate, final AttendanceListDownloadListener downloadListener) {
        APIService apiService = ApiUtils.getAPIService("https://accounts.fieldapp.example/premiumplus/api/user/PostAttendanceList/");
        // Argument order is user id, subscription id, from date, then to date.
        CallpostToGetTheAttendanceList = apiService.postToGetTheAttendanceList(PreferenceUtils.getUserIdFromThePreference(appContext),
                PreferenceUtils.getsubscriptionIdFromThePreference(appContext),
                fromDate, toDate);

        CallpostToGetTheAttendanceList.enqueue(new Callback<AtttendanceMainListModel>() {
            @Override
            public void onResponse(Call<AtttendanceMainListModel> call, Response<AtttendanceMainListModel> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // Here success is a string compared with "1", not a number.
                    if (response.body().getSuccess().equals("1")) {

                        // The data list is cast to a raw ArrayList and handed to the listener
                        // unchecked.
                        downloadListener.OnAttendanceListDownlodeSuccess((ArrayList) response.body().getData());
                    } else {
                        // A rejected request shows the server's own error message under the alert
                        // title.
                        downloadListener.OnAttendanceListDownlodeFail(response.body().getErrorMsg(), appContext.getString(R.string.alert), false);
                    }
                } else {
                    // An HTTP error status or an empty body shows the generic error text under the
                    // internal-error title, with false as the last argument.
                    downloadListener.OnAttendanceListDownlodeFail(appContext.getString(R.string.justErrorCode) + " 33", appContext.getString(R.string.internalError), false);
                }
            }

            @Override
            public void onFailure(Call<AtttendanceMainListModel> call, Throwable t) {

                System.out.println("ggggggggggggggg------------t-------------------" + t.getLocalizedMessage());
                // This callback has no cancellation check, so every failure, a cancelled call
                // included, reaches the listener with the no-internet text and true.
                downloadListener.OnAttendanceListDownlodeFail(appContext.getString(R.string.noInternetMessage) + " 34", appContext.getString(R.string.noInternetAlert), true);
            }
        });
    }


}
