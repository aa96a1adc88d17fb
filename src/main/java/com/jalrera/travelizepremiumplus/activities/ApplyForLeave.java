package com.jalrera.travelizepremiumplus.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;

import com.jalrera.travelizepremiumplus.R;
import com.jalrera.travelizepremiumplus.basicactivities.SupportActivity;
import com.jalrera.travelizepremiumplus.customwidgits.LabelledSpinner;
import com.jalrera.travelizepremiumplus.model.LeaveTypeDataModel;
import com.jalrera.travelizepremiumplus.mvp.presentor.LeaveApplyPresentor;
import com.jalrera.travelizepremiumplus.mvp.presentorimp.LeaveApplyPresentorImp;
import com.jalrera.travelizepremiumplus.mvp.views.LeaveApplyView;
import com.jalrera.travelizepremiumplus.utils.CommonFunc;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Leave request form: type, from and to dates ("dd/MM/yyyy") and remarks. The presenter checks and
 * posts it; LeaveInfo reloads its list when this screen closes.
 */
public class ApplyForLeave extends SupportActivity implements LeaveApplyView, View.OnClickListener {

    private Dialog dialog = null;
    private LeaveApplyPresentor leaveApplyPresentor = null;
    private ArrayList<LeaveTypeDataModel> leaveTypes = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout content = findViewById(R.id.content_support);
        getLayoutInflater().inflate(R.layout.activity_apply_for_leave, content);
        getSupportActionBar().setTitle("Apply for leave");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        findViewById(R.id.activity_apply_for_leave_from_date_id).setOnClickListener(this);
        findViewById(R.id.activity_apply_for_leave_to_date_id).setOnClickListener(this);
        findViewById(R.id.activity_apply_for_leave_submit_button_id).setOnClickListener(this);

        // Until the types arrive only "Select" is offered.
        ((LabelledSpinner) findViewById(R.id.activity_apply_for_leave_type_spinner_id)).setItemsArray(new String[]{"Select"});
        leaveApplyPresentor = new LeaveApplyPresentorImp(this);
        leaveApplyPresentor.reqToPostLeaveType(this, this, findViewById(R.id.activity_apply_for_leave_scrollview_id));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_apply_for_leave_from_date_id:
            case R.id.activity_apply_for_leave_to_date_id:
                selectDate(view.getId());
                break;

            case R.id.activity_apply_for_leave_submit_button_id:
                String fromDate = textOf(R.id.activity_apply_for_leave_from_date_id);
                String toDate = textOf(R.id.activity_apply_for_leave_to_date_id);
                try {
                    // An empty To date means a one-day leave, as the interactor also assumes.
                    leaveApplyPresentor.reqToValidateLeaveApplyInPresentorOnly(this, findViewById(R.id.activity_apply_for_leave_scrollview_id),
                            ((LabelledSpinner) findViewById(R.id.activity_apply_for_leave_type_spinner_id)).getSpinner().getSelectedItemPosition(),
                            fromDate, toDate.isEmpty() ? fromDate : toDate, textOf(R.id.activity_apply_for_leave_remarks_id),
                            this, findViewById(R.id.activity_apply_for_leave_scrollview_id));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    private String textOf(int id) {
        return ((AppCompatEditText) findViewById(id)).getText().toString();
    }

    private void selectDate(final int id) {
        Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(this, (datePicker, year, month, day) ->
                ((AppCompatEditText) findViewById(id)).setText(String.format(Locale.US, "%02d/%02d/%d", day, month + 1, year)),
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Override
    public void onDestroy() {
        leaveApplyPresentor.reqToApplyLeaveOnStop();
        dismissProgressDialog();
        super.onDestroy();
    }

    //////////////////////////////// LeaveApplyView ////////////////////////////////

    @Override
    public void showProgressDialog() {
        if (dialog == null) {
            dialog = new Dialog(this);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.loaging_layout);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void dismissProgressDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    @Override
    public void afterLeaveApplyValidationSuccess() {
        String fromDate = textOf(R.id.activity_apply_for_leave_from_date_id);
        int position = ((LabelledSpinner) findViewById(R.id.activity_apply_for_leave_type_spinner_id)).getSpinner().getSelectedItemPosition();
        leaveApplyPresentor.reqToPostLeaveDataFromPresentor(this, leaveTypes.get(position - 1).getTypeID(), fromDate,
                textOf(R.id.activity_apply_for_leave_to_date_id), textOf(R.id.activity_apply_for_leave_remarks_id),
                this, findViewById(R.id.activity_apply_for_leave_scrollview_id));
    }

    /**
     * Position 0 is "Select", so the types start at position 1.
     */
    @Override
    public void afterLeaveTypesDownlodeSuccess(ArrayList<LeaveTypeDataModel> leaveTypeList) {
        leaveTypes = leaveTypeList;
        String[] items = new String[leaveTypes.size() + 1];
        items[0] = "Select";
        for (int i = 0; i < leaveTypes.size(); i++) {
            items[i + 1] = leaveTypes.get(i).getType();
        }
        ((LabelledSpinner) findViewById(R.id.activity_apply_for_leave_type_spinner_id)).setItemsArray(items);
    }

    // The presenter passes the message first and the title second; a true flag (no network) closes the screen.
    @Override
    public void afterLeaveTypeDownlodeFail(String message, String title, boolean closeScreen) {
        CommonFunc.commonDialog(this, title, message, closeScreen, this, findViewById(R.id.activity_apply_for_leave_scrollview_id));
    }

    @Override
    public void afterLeaveApplyFail(String message, String title, boolean closeScreen) {
        CommonFunc.commonDialog(this, title, message, closeScreen, this, findViewById(R.id.activity_apply_for_leave_scrollview_id));
    }

    @Override
    public void afterLeaveApplySuccess(String message, String title, boolean closeScreen) {
        Toast.makeText(this, "" + message, Toast.LENGTH_SHORT).show();
        finish();
    }
}
