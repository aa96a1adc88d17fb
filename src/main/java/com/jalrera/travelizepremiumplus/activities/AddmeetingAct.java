package com.jalrera.travelizepremiumplus.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;

import com.google.android.material.textfield.TextInputLayout;
import com.jalrera.travelizepremiumplus.R;
import com.jalrera.travelizepremiumplus.activitysforresults.ClientNameActForRes;
import com.jalrera.travelizepremiumplus.activitysforresults.NearbyClients;
import com.jalrera.travelizepremiumplus.activitysforresults.PurposeAddActForRes;
import com.jalrera.travelizepremiumplus.basicactivities.SupportActivity;
import com.jalrera.travelizepremiumplus.database.OfflineDatabase;
import com.jalrera.travelizepremiumplus.model.CommRespModel;
import com.jalrera.travelizepremiumplus.model.CustomerDataModel;
import com.jalrera.travelizepremiumplus.model.MeetingModel;
import com.jalrera.travelizepremiumplus.model.dbModels.PurposeList;
import com.jalrera.travelizepremiumplus.retrofitapi.ApiUtils;
import com.jalrera.travelizepremiumplus.utils.CommonExceptionHandler;
import com.jalrera.travelizepremiumplus.utils.CommonFunc;
import com.jalrera.travelizepremiumplus.utils.NetworkUtils;
import com.jalrera.travelizepremiumplus.utils.PreferenceUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Schedules a meeting with a client, or re-schedules the MeetingModel passed as "meetingModel".
 * Date and time are sent as the meeting list shows them: "dd/MM/yyyy" and "hh:mm a".
 */
public class AddmeetingAct extends SupportActivity implements View.OnClickListener {

    private final int REQ_CODE_TO_GET_THE_ClIENT_DATA = 11;
    private final int REQ_CODE_TO_GET_THE_PURPOSE_DATA = 12;
    private String fullName = "", phone = "", location = "", latitude = "", longitude = "", purposeId = "";
    private Dialog dialogProgress = null;
    private Call<CommRespModel> callScheduleMeeting = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout content = findViewById(R.id.content_support);
        getLayoutInflater().inflate(R.layout.activity_addmeeting, content);
        getSupportActionBar().setTitle(getIntent().getAction());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        findViewById(R.id.activity_addmeeting_client_id).setOnClickListener(this);
        findViewById(R.id.activity_addmeeting_purpose_id).setOnClickListener(this);
        findViewById(R.id.activity_addmeeting_date_id).setOnClickListener(this);
        findViewById(R.id.activity_addmeeting_time_id).setOnClickListener(this);
        findViewById(R.id.activity_addmeeting_submit_button_id).setOnClickListener(this);

        if (getIntent().hasExtra("meetingModel")) {
            fillFromMeeting((MeetingModel) getIntent().getSerializableExtra("meetingModel"));
        }
    }

    /**
     * Re-schedule: the same client, the purpose found by name among the stored purposes, and the
     * old date and time (the date only when it is not past).
     */
    private void fillFromMeeting(MeetingModel meetingModel) {
        fullName = meetingModel.getFullName();
        phone = meetingModel.getPhone();
        location = meetingModel.getLocation();
        latitude = meetingModel.getLatitude();
        longitude = meetingModel.getLongitude();
        ((AppCompatEditText) findViewById(R.id.activity_addmeeting_client_id)).setText(fullName);
        for (PurposeList purpose : new OfflineDatabase(this).getPurposeFromDB()) {
            if (purpose.getPurpose().equalsIgnoreCase(meetingModel.getPurpose())) {
                purposeId = String.valueOf(purpose.getPurposeID());
                ((AppCompatEditText) findViewById(R.id.activity_addmeeting_purpose_id)).setText(purpose.getPurpose());
            }
        }
        if (CommonFunc.getDaysBetweenDates(CommonFunc.getTodayDate(), meetingModel.getOnDate()) >= 0) {
            ((AppCompatEditText) findViewById(R.id.activity_addmeeting_date_id)).setText(meetingModel.getOnDate());
        }
        ((AppCompatEditText) findViewById(R.id.activity_addmeeting_time_id)).setText(meetingModel.getOnTime());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_addmeeting_client_id:
                Intent intent = new Intent(this, ClientNameActForRes.class);
                intent.putExtra("CalledElement", "AddmeetingAct");
                startActivityForResult(intent, REQ_CODE_TO_GET_THE_ClIENT_DATA);
                break;

            case R.id.activity_addmeeting_purpose_id:
                startActivityForResult(new Intent(this, PurposeAddActForRes.class), REQ_CODE_TO_GET_THE_PURPOSE_DATA);
                break;

            case R.id.activity_addmeeting_date_id:
                selectDate();
                break;

            case R.id.activity_addmeeting_time_id:
                selectTime();
                break;

            case R.id.activity_addmeeting_submit_button_id:
                if (validate() && NetworkUtils.checkInternetAndOpenDialog(this, this, findViewById(R.id.activity_addmeeting_scrollview_id))) {
                    postScheduleMeeting();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQ_CODE_TO_GET_THE_ClIENT_DATA) {
            // The client picker may ask for the nearby clients instead; their answer comes back here too.
            if (data.hasExtra("NearbyClients")) {
                startActivityForResult(new Intent(this, NearbyClients.class), REQ_CODE_TO_GET_THE_ClIENT_DATA);
            } else {
                CustomerDataModel client = data.getParcelableExtra("cust_model");
                fullName = client.getCustomerName();
                phone = client.getMobile();
                location = client.getLocation();
                latitude = client.getLatitude();
                longitude = client.getLongitude();
                setField(R.id.activity_addmeeting_client_id, R.id.activity_addmeeting_client_inputlayout_id, fullName);
            }
        } else if (requestCode == REQ_CODE_TO_GET_THE_PURPOSE_DATA) {
            PurposeList purpose = data.getParcelableExtra("purs_model");
            purposeId = String.valueOf(purpose.getPurposeID());
            setField(R.id.activity_addmeeting_purpose_id, R.id.activity_addmeeting_purpose_inputlayout_id, purpose.getPurpose());
        }
    }

    private void setField(int editTextId, int inputLayoutId, String text) {
        ((AppCompatEditText) findViewById(editTextId)).setText(text);
        ((TextInputLayout) findViewById(inputLayoutId)).setErrorEnabled(false);
    }

    private void selectDate() {
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, (datePicker, year, month, day) ->
                setField(R.id.activity_addmeeting_date_id, R.id.activity_addmeeting_date_inputlayout_id,
                        String.format(Locale.US, "%02d/%02d/%d", day, month + 1, year)),
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
        datePickerDialog.show();
    }

    private void selectTime() {
        Calendar calendar = Calendar.getInstance();
        new TimePickerDialog(this, (timePicker, hour, minute) -> {
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
            setField(R.id.activity_addmeeting_time_id, R.id.activity_addmeeting_time_inputlayout_id,
                    new SimpleDateFormat("hh:mm a", Locale.US).format(calendar.getTime()));
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false).show();
    }

    /**
     * Checks the fields top to bottom and marks the first empty one.
     */
    private boolean validate() {
        int[][] fields = {
                {R.id.activity_addmeeting_client_id, R.id.activity_addmeeting_client_inputlayout_id},
                {R.id.activity_addmeeting_purpose_id, R.id.activity_addmeeting_purpose_inputlayout_id},
                {R.id.activity_addmeeting_date_id, R.id.activity_addmeeting_date_inputlayout_id},
                {R.id.activity_addmeeting_time_id, R.id.activity_addmeeting_time_inputlayout_id}};
        String[] messages = {"Please select client", "Please select purpose", "Please select date", "Please select time"};
        for (int i = 0; i < fields.length; i++) {
            if (CommonFunc.isTesxtFeildEmpty((AppCompatEditText) findViewById(fields[i][0]))) {
                ((TextInputLayout) findViewById(fields[i][1])).setError(messages[i]);
                return false;
            }
        }
        return true;
    }

    private void postScheduleMeeting() {
        showProgressDialog();
        String userId = PreferenceUtils.getUserIdFromThePreference(this);
        String onDate = ((AppCompatEditText) findViewById(R.id.activity_addmeeting_date_id)).getText().toString();
        String onTime = ((AppCompatEditText) findViewById(R.id.activity_addmeeting_time_id)).getText().toString();
        // request payload, kept for error reporting
        String data = String.format("{\"UserId\":\"%s\",\"Status\":\"Pending\",\"OnDate\":\"%s\",\"OnTime\":\"%s\",\"FullName\":\"%s\",\"Phone\":\"%s\",\"Location\":\"%s\",\"Latitude\":\"%s\",\"Longitude\":\"%s\",\"PurposeID\":\"%s\"}",
                userId, onDate, onTime, fullName, phone, location, latitude, longitude, purposeId);
        callScheduleMeeting = ApiUtils.getAPIService("https://accounts.example/app/api/user/PostScheduleMeeting/")
                .postScheduleMeeting(userId, "Pending", onDate, onTime, fullName, phone, location, latitude, longitude, purposeId);
        callScheduleMeeting.enqueue(new Callback<CommRespModel>() {
            @Override
            public void onResponse(Call<CommRespModel> call, Response<CommRespModel> response) {
                dismissProgressDialog();
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().getSuccess() == 1) {
                        Toast.makeText(AddmeetingAct.this, "" + response.body().getMsg(), Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        CommonFunc.commonDialog(AddmeetingAct.this, getString(R.string.alert), response.body().getMsg(), false, AddmeetingAct.this, findViewById(R.id.activity_addmeeting_scrollview_id));
                        new CommonExceptionHandler(AddmeetingAct.this, userId, "PostScheduleMeeting/", response.body().getMsg(), data).saveExceptionToServer();
                    }
                } else {
                    CommonFunc.commonDialog(AddmeetingAct.this, getString(R.string.internalError), getString(R.string.ServerNotresponding), false, AddmeetingAct.this, findViewById(R.id.activity_addmeeting_scrollview_id));
                    new CommonExceptionHandler(AddmeetingAct.this, userId, "PostScheduleMeeting/", "Response is unsuccessfull", data).saveExceptionToServer();
                }
            }

            @Override
            public void onFailure(Call<CommRespModel> call, Throwable t) {
                dismissProgressDialog();
                if (call.isCanceled()) {
                    return;
                }
                CommonFunc.commonDialog(AddmeetingAct.this, getString(R.string.noInternetAlert), getString(R.string.noInternetMessage), false, AddmeetingAct.this, findViewById(R.id.activity_addmeeting_scrollview_id));
                if (NetworkUtils.isConnected(AddmeetingAct.this)) {
                    new CommonExceptionHandler(AddmeetingAct.this, userId, "PostScheduleMeeting/", t.getMessage(), data).saveExceptionToServer();
                }
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        if (callScheduleMeeting != null) {
            callScheduleMeeting.cancel();
        }
        dismissProgressDialog();
    }

    public void showProgressDialog() {
        if (dialogProgress == null) {
            dialogProgress = new Dialog(this);
            dialogProgress.setCancelable(false);
            dialogProgress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogProgress.setContentView(R.layout.loaging_layout);
        }
        if (!dialogProgress.isShowing()) {
            dialogProgress.show();
        }
    }

    public void dismissProgressDialog() {
        if (dialogProgress != null) {
            if (dialogProgress.isShowing()) {
                dialogProgress.dismiss();
            }
            dialogProgress = null;
        }
    }
}
