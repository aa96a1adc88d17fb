/*
 * Shows the user's attendance records for a from/to date range in a swipe-to-refresh list. Both
 * date fields start at today's date. onResume sets them back to today and asks the presenter for
 * records, and a pull-to-refresh or a date picked in either field repeats that request with the
 * current field texts. The presenter answers through the view callbacks: the progress methods
 * toggle the refresh spinner, success rebuilds the adapter over a copy of the results headed by a
 * null entry, and failure empties the list and shows the no-data view.
 */
package com.jalrera.travelizepremiumplus.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalrera.travelizepremiumplus.R;
import com.jalrera.travelizepremiumplus.adapters.AttendanceAdapter;
import com.jalrera.travelizepremiumplus.basicactivities.SupportActivity;
import com.jalrera.travelizepremiumplus.database.OfflineDatabase;
import com.jalrera.travelizepremiumplus.model.AttendanceModel;
import com.jalrera.travelizepremiumplus.mvp.presentor.AttendancePresentor;
import com.jalrera.travelizepremiumplus.mvp.presentorimp.AttendancePresentorImp;
import com.jalrera.travelizepremiumplus.mvp.views.AttendanceView;
import com.jalrera.travelizepremiumplus.utils.CommonFunc;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class AttendanceActivity extends SupportActivity implements SwipeRefreshLayout.OnRefreshListener, AttendanceView, View.OnClickListener {

    /**
     * Created in onCreate and used by every list request, including those made from the date
     * picker listeners through the static accessor below.
     */
    private AttendancePresentor attendancePresentor = null;
    /**
     * Backing list shared with the adapter, so it is cleared and refilled in place rather than
     * replaced, keeping the adapter's reference valid.
     */
    private ArrayList<AttendanceModel> attendanceModelArrayList = new ArrayList<>();
    private AttendanceAdapter attendanceAdapter = null;

    private AttendanceModel attendanceModelGlobal = null;
    private OfflineDatabase offlineDatabase = null;


    /**
     * Loading dialog built lazily in showProgressDialog and set back to null on dismissal, so each
     * load cycle builds a fresh one.
     */
    private Dialog dialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The attendance layout is inflated into the content area of the parent activity's layout,
        // so super.onCreate must run first to supply that container and the toolbar.
        RelativeLayout contentFrameLayout = findViewById(R.id.content_support);
            getLayoutInflater().inflate(R.layout.activity_attendance, contentFrameLayout);


        getSupportActionBar().setTitle("Attendance");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        ((SwipeRefreshLayout) findViewById(R.id.activity_attendance_swipe_referesh_id)).setOnRefreshListener(this);

        // The presenter gets this activity as its view, so its results come back through the
        // AttendanceView callbacks below.
        attendancePresentor = new AttendancePresentorImp(this);
        offlineDatabase = new OfflineDatabase(this);

        ((AppCompatEditText) findViewById(R.id.activity_attendance_todate_id)).setText(CommonFunc.getTodayDate());
        ((AppCompatEditText) findViewById(R.id.activity_attendance_todate_id)).setOnClickListener(this);
        ((AppCompatEditText) findViewById(R.id.activity_attendance_fromdate_id)).setText(CommonFunc.getTodayDate());
        ((AppCompatEditText) findViewById(R.id.activity_attendance_fromdate_id)).setOnClickListener(this);

    }

    @Override
    public void onRefresh() {

        // Pull-to-refresh reloads with whatever range the two fields show now, passing the field
        // texts unchanged as the from and to dates.
        attendancePresentor.reqToGetTheListOfAttendanceFromPresentor(this, ((AppCompatEditText) findViewById(R.id.activity_attendance_fromdate_id)).getText().toString()
                , ((AppCompatEditText) findViewById(R.id.activity_attendance_todate_id)).getText().toString(), this, findViewById(R.id.attendance_list_scrollview));
    }

    @Override
    public void showProgressDialog() {
        ((SwipeRefreshLayout) findViewById(R.id.activity_attendance_swipe_referesh_id)).setRefreshing(true);

        // Built once per load cycle; the transparent background leaves only the loading layout
        // visible.
        if (dialog == null) {
            dialog = new Dialog(this);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.loaging_layout);
        }
        if (!dialog.isShowing()) {

        }


    }

    @Override
    public void dismissProgressDialog() {
        // The spinner is only switched off if it is running, so calling this when no refresh was
        // started is harmless.
        if (((SwipeRefreshLayout) findViewById(R.id.activity_attendance_swipe_referesh_id)).isRefreshing()) {
            ((SwipeRefreshLayout) findViewById(R.id.activity_attendance_swipe_referesh_id)).setRefreshing(false);
        }
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // Dropping the reference makes the next showProgressDialog build a new dialog instead
            // of reusing a dismissed one.
            dialog = null;
        }
    }

    @Override
    public void afterAttendanceListDownlodeFail(String msgType, String msg, boolean isOnline) {
        try {
            // On failure, results from an earlier load are removed so the list does not show stale
            // records next to the no-data message.
            attendanceModelArrayList.clear();
            if (attendanceAdapter != null) {
                attendanceAdapter.notifyDataSetChanged();
            }
            findViewById(R.id.activity_attendance_no_data_found).setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void afterAttendanceListDownlodeSuccess(ArrayList<AttendanceModel> attendanceModelArrayList) {

        // The list is refilled on every successful load, so repeated refreshes replace results
        // rather than appending to them.
        this.attendanceModelArrayList.clear();
        // placeholder entry at position 0
        this.attendanceModelArrayList.add(null);
        for (int x = 0; x < attendanceModelArrayList.size(); x++) {
            this.attendanceModelArrayList.add(attendanceModelArrayList.get(x));
        }
        // A new adapter and layout manager are attached on each success, so the adapter field
        // always points at the one currently shown.
        attendanceAdapter = new AttendanceAdapter(this, this.attendanceModelArrayList, this, findViewById(R.id.attendance_list_scrollview));
        ((RecyclerView) findViewById(R.id.activity_attendance_recycleview_id)).setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        ((RecyclerView) findViewById(R.id.activity_attendance_recycleview_id)).setAdapter(attendanceAdapter);

        // The check uses the incoming list, not the padded copy, because the copy always holds at
        // least the null entry; an empty result therefore gives a copy of size 1 and still shows
        // the no-data view.
        findViewById(R.id.activity_attendance_no_data_found).setVisibility(attendanceModelArrayList.isEmpty() ? View.VISIBLE : View.GONE);

    }

    @Override
    public void onResume() {
        // Any range picked earlier is discarded here: returning to the screen resets both fields
        // to today before reloading.
        super.onResume();
        ((AppCompatEditText) findViewById(R.id.activity_attendance_todate_id)).setText(CommonFunc.getTodayDate());
        ((AppCompatEditText) findViewById(R.id.activity_attendance_fromdate_id)).setText(CommonFunc.getTodayDate());

        // Each time the activity comes to the foreground, it loads the records for today's range.
        attendancePresentor.reqToGetTheListOfAttendanceFromPresentor(this, ((AppCompatEditText) findViewById(R.id.activity_attendance_fromdate_id)).getText().toString()
                , ((AppCompatEditText) findViewById(R.id.activity_attendance_todate_id)).getText().toString(), this, findViewById(R.id.attendance_list_scrollview));
    }


    @Override
    public void onClick(View v) {
        // Only the two date fields are registered with this listener, and each opens its own
        // picker.
        switch (v.getId()) {
            case R.id.activity_attendance_fromdate_id: {
                opendatePickerToGetTheFromAttendanceDate();

                break;
            }
            case R.id.activity_attendance_todate_id: {
                opendatePickerToGetTheToAttendanceDate();
                break;
            }
        }

    }

    private void opendatePickerToGetTheFromAttendanceDate() {


        SimpleDateFormat dateFormat;
        dateFormat = new SimpleDateFormat("yyyy-mm-dd");
        Date date = new Date();

        String toDateFormat = dateFormat.format(date);

        // The picker opens on the current date, not on the date already shown in the field.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog mDatePicker;
        // Picking a date writes it into the from field and reloads at once with both fields;
        // cancelling changes nothing and sends no request.
        mDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker datepicker, int selectedyear,
                                  int selectedmonth, int selectedday) {


                // The day and the one-based month are padded to two digits, so day 5 with
                // zero-based month 2 becomes "05/03/" followed by the year.
                String shr = String.valueOf(selectedday);
                String sm = String.valueOf(selectedmonth + 1);
                if (selectedday < 10) {
                    shr = "0" + selectedday;
                }
                if (selectedmonth + 1 < 10) {
                    sm = "0" + (selectedmonth + 1);
                    Log.e("month ", " " + (selectedmonth + 1));
                }

                ((AppCompatEditText) findViewById(R.id.activity_attendance_fromdate_id)).setText(shr + "/" + sm + "/" + selectedyear);


                // Inside the anonymous listener, the presenter is reached through the static
                // accessor on the enclosing activity.
                AttendanceActivity.getAttendancePresentor(AttendanceActivity.this).reqToGetTheListOfAttendanceFromPresentor(AttendanceActivity.this, ((AppCompatEditText) findViewById(R.id.activity_attendance_fromdate_id)).getText().toString()
                        , ((AppCompatEditText) findViewById(R.id.activity_attendance_todate_id)).getText().toString(), AttendanceActivity.this, findViewById(R.id.attendance_list_scrollview));


            }
        }, year, month, day);
        mDatePicker.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });

        mDatePicker.show();


    }

    /**
     * Returns the activity's presenter, which is null until onCreate has run.
     */
    public static AttendancePresentor getAttendancePresentor(AttendanceActivity attendanceActivity) {
        return attendanceActivity.attendancePresentor;
    }

    private void opendatePickerToGetTheToAttendanceDate() {


        SimpleDateFormat dateFormat;
        dateFormat = new SimpleDateFormat("yyyy-mm-dd");
        Date date = new Date();

        String toDateFormat = dateFormat.format(date);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog mDatePicker;
        // Works the same way as the from-date picker, except that the chosen date goes into the to
        // field; the request still sends both fields in from/to order.
        mDatePicker = new DatePickerDialog(AttendanceActivity.this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker datepicker, int selectedyear,
                                  int selectedmonth, int selectedday) {


                // The same zero-padding as the from-date picker is applied, so both fields reach
                // the presenter in the same day/month/year layout.
                String shr = String.valueOf(selectedday);
                String sm = String.valueOf(selectedmonth + 1);
                if (selectedday < 10) {
                    shr = "0" + selectedday;
                }
                if (selectedmonth + 1 < 10) {
                    sm = "0" + (selectedmonth + 1);
                    Log.e("month ", " " + (selectedmonth + 1));
                }

                ((AppCompatEditText) findViewById(R.id.activity_attendance_todate_id)).setText(shr + "/" + sm + "/" + selectedyear);


                // The from field is read again here, so any date picked for it earlier in this
                // session stays part of the range.
                AttendanceActivity.getAttendancePresentor(AttendanceActivity.this).reqToGetTheListOfAttendanceFromPresentor(AttendanceActivity.this, ((AppCompatEditText) findViewById(R.id.activity_attendance_fromdate_id)).getText().toString()
                        , ((AppCompatEditText) findViewById(R.id.activity_attendance_todate_id)).getText().toString(), AttendanceActivity.this, findViewById(R.id.attendance_list_scrollview));


            }
        }, year, month, day);
        // Dismissing the picker does not clear the field or reload, so the list keeps its current
        // results.
        mDatePicker.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });

        mDatePicker.show();


    }

}
