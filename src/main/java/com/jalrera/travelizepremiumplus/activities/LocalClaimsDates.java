/*
 * Lists, for one chosen month and year, the dates that have local visits and the distance for
 * each, and opens a per-date detail screen when a row is tapped. onCreate reuses a leave layout,
 * hides the parts it does not need and seeds the selected month (1-based) and year from today.
 * onResume, the swipe refresh and the month picker each ask the presenter for that month's dates.
 * The presenter answers through the success or failure callback, which rebuilds the list adapter,
 * and drives the loading dialog through showProgressDialog and dismissProgressDialog. onStop tells
 * the presenter to stop and closes the dialog.
 */
package com.jalrera.travelizepremiumplus.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.jalrera.travelizepremiumplus.R;
import com.jalrera.travelizepremiumplus.basicactivities.SupportActivity;
import com.jalrera.travelizepremiumplus.model.VisitByDateDataModel;
import com.jalrera.travelizepremiumplus.mvp.presentor.LocalClaimsPresentor;
import com.jalrera.travelizepremiumplus.mvp.presentorimp.LocalClaimsPresentorImp;
import com.jalrera.travelizepremiumplus.mvp.views.LocalClaimsView;
import com.jalrera.travelizepremiumplus.utils.CommonFunc;
import com.whiteelephant.monthpicker.MonthPickerDialog;

import java.util.ArrayList;
import java.util.Calendar;

public class LocalClaimsDates extends SupportActivity implements LocalClaimsView, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Built in onCreate. onResume, onRefresh and the picker call it without a null check, so they
     * rely on onCreate having run first, which the activity lifecycle ensures.
     */
    private LocalClaimsPresentor localClaimsPresentor = null;
    /**
     * The month is kept 1-based as text: a picker month index of 2 is stored as "3". The year is
     * kept as the plain year number in text. Both are reused by every reload until the user picks
     * another month.
     */
    private String selectedMonthTemp = "", selectedYearTemp = "";
    /**
     * Built lazily by showProgressDialog and set back to null on dismiss, so the next show builds
     * a fresh dialog.
     */
    private Dialog dialog = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout viewGroup = findViewById(R.id.content_support);
        getLayoutInflater().inflate(R.layout.activity_leave_info, viewGroup);
        // The screen title is whatever action string the launching intent carried.
        getSupportActionBar().setTitle(getIntent().getAction());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);                                                              //showing the back button in action bar
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {                                                       //adding functionality to the back button
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // The shared leave layout has an add button and an alert text that this screen does not
        // use at start. The alert is shown again only by the failure callback.
        findViewById(R.id.fragment_leave_add_leave_floatbutton).setVisibility(View.GONE);
        ((AppCompatTextView) findViewById(R.id.fragment_leave_alert_textview_id)).setText("");
        findViewById(R.id.fragment_leave_alert_textview_id).setVisibility(View.GONE);


        findViewById(R.id.fragment_leave_month_and_year_cardview_id).setVisibility(View.VISIBLE);
        findViewById(R.id.fragment_leave_month_and_year_cardview_id).setOnClickListener(this);
        ((AppCompatTextView) findViewById(R.id.fragment_leave_month_and_year_textview_id)).setText(CommonFunc.getTodayMonthAndYear());
        // Adds one to the current month so the stored value has the same 1-based form as one set
        // after a picker choice.
        selectedMonthTemp = String.valueOf(CommonFunc.getCurrentMonth() + 1);
        selectedYearTemp = String.valueOf(CommonFunc.getCurrentYear());

        ((SwipeRefreshLayout) findViewById(R.id.fragment_leave_swipe_refresh_id)).setOnRefreshListener(this);
        // Only creates the presenter. The first request for data is made in onResume.
        localClaimsPresentor = new LocalClaimsPresentorImp(this);
    }

    /**
     * When fed by the success callback, position 0 holds a null that stands for the header row.
     * The failure callback passes an empty list, so no header is shown then.
     */
    public class LocalClaimsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ArrayList<VisitByDateDataModel> visitByDateDataModels = null;

        public LocalClaimsAdapter(final ArrayList<VisitByDateDataModel> visitByDateDataModels) {
            this.visitByDateDataModels = visitByDateDataModels;
        }

        @Override
        public int getItemCount() {
            return visitByDateDataModels.size();
        }
        /**
         * These view type codes only need to differ from each other. getItemViewType and
         * onCreateViewHolder compare against them.
         */
        private int HEADER = 10;
        private int ROW = 11;
        @Override
        public int getItemViewType(int position) {
            // a null entry marks the header row
            if( visitByDateDataModels.get(position)==null){
                return HEADER;
            }
            return ROW;
        }
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Any view type other than ROW gets the header layout.
            if (viewType == ROW) {
                View view = LayoutInflater.from(LocalClaimsDates.this).inflate(R.layout.apply_for_clames_row, parent, false);
                return new LocalClaimsHolder(view);
            } else {
                View view = LayoutInflater.from(LocalClaimsDates.this).inflate(R.layout.apply_for_claims_header, parent, false);
                return new HeaderHolder(view);
            }
        }

        public class HeaderHolder extends RecyclerView.ViewHolder{
            public HeaderHolder(@NonNull View itemView) {
                super(itemView);
            }
        }
        public class LocalClaimsHolder extends RecyclerView.ViewHolder {
            private LinearLayoutCompat linearLayoutCompat = null;
            private AppCompatTextView textViewDate = null, textViewKms = null;
            public LocalClaimsHolder(@NonNull View itemView) {
                super(itemView);
                linearLayoutCompat = itemView.findViewById(R.id.apply_for_clames_layout_id);
                textViewDate = itemView.findViewById(R.id.apply_for_claim_date_id);
                textViewKms = itemView.findViewById(R.id.apply_for_claim_kms);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, int position) {
            // A header holder has nothing to bind, so only row holders are filled.
            if(viewHolder instanceof LocalClaimsHolder){
                final LocalClaimsHolder holder = (LocalClaimsHolder) viewHolder;
                // The click handler reads getAdapterPosition when tapped, not the position passed
                // at bind time, so it uses the item's current place in the list.
                holder.linearLayoutCompat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(LocalClaimsDates.this, ClaimsVisitDetailsAct.class);
                        // The detail screen gets its title from this action, for example the row's
                        // date followed by "'s visits". The same date is also sent as the "date"
                        // extra.
                        intent.setAction(visitByDateDataModels.get(viewHolder.getAdapterPosition()).getOnDate() + "'s visits");
                        intent.putExtra("date", visitByDateDataModels.get(viewHolder.getAdapterPosition()).getOnDate());
                        startActivity(intent);
                    }
                });

                // Joining with an empty string turns the value into text, and a null value shows
                // as "null".
                holder.textViewDate.setText("" + visitByDateDataModels.get(viewHolder.getAdapterPosition()).getOnDate());
                holder.textViewKms.setText("" + visitByDateDataModels.get(viewHolder.getAdapterPosition()).getDistance());
            }

        }
    }

    @Override
    public void OnLocalClaimsDateDownlodeFail(String action, String onDate, boolean success) {
        // The presenter can answer after the screen has gone away. The isActivityPresent check
        // skips all view work in that case.
        if (CommonFunc.isActivityPresent(this)) {
            // An empty adapter clears rows left from an earlier load, so only the message passed
            // in as action is shown.
            ArrayList<VisitByDateDataModel> visitByDateDataModels = new ArrayList<>();
            findViewById(R.id.fragment_leave_alert_textview_id).setVisibility(View.VISIBLE);
            ((AppCompatTextView) findViewById(R.id.fragment_leave_alert_textview_id)).setText(action);
            ((RecyclerView) findViewById(R.id.fragment_leave_recycleview_id)).setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
            ((RecyclerView) findViewById(R.id.fragment_leave_recycleview_id)).setAdapter(new LocalClaimsAdapter(visitByDateDataModels));
        }
    }

    @Override
    public void OnLocalClaimsDateDownlodeSuccess(ArrayList<VisitByDateDataModel> visitByDateDataModels) {
        if (CommonFunc.isActivityPresent(this)) {
            System.out.println("hhhhhhhhhhhh-----visitByDateDataModels-----------" + new Gson().toJson(visitByDateDataModels));
            // A raw list is used so a null header can be put in front. With three dates the
            // adapter gets four items, and index 0 is the header.
            ArrayList al = new ArrayList<>();
            al.add(null);
            al.addAll(visitByDateDataModels);
            visitByDateDataModels = al;
            // Hides any failure message left from an earlier request.
            findViewById(R.id.fragment_leave_alert_textview_id).setVisibility(View.GONE);
            ((RecyclerView) findViewById(R.id.fragment_leave_recycleview_id)).setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
            ((RecyclerView) findViewById(R.id.fragment_leave_recycleview_id)).setAdapter(new LocalClaimsAdapter(visitByDateDataModels));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Asks the presenter to stop its work when the screen leaves view, and closes any loading
        // dialog still showing.
        if (localClaimsPresentor != null) {
            localClaimsPresentor.reqToStopMvp();
        }
        dismissProgressDialog();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.fragment_leave_month_and_year_cardview_id) {
            selectMonthANYear();
        }
    }

    private void selectMonthANYear() {
        new MonthPickerDialog.Builder(this,
                new MonthPickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(int selectedMonth, int selectedYear) {
                        // Only later months of the current year are refused. If the current month
                        // index is 4 and the user picks 5 in the same year, a toast appears and
                        // the earlier choice and list stay. The picker range covers only last year
                        // and this year, so a later year cannot be chosen.
                        if (selectedMonth > CommonFunc.getCurrentMonth() && selectedYear == CommonFunc.getCurrentYear()) {
                            Toast.makeText(LocalClaimsDates.this, "You can not claim for upcoming month", Toast.LENGTH_SHORT).show();
                        } else {
                            // The choice is stored before the request, so later refreshes and
                            // resumes load the same month.
                            selectedMonthTemp = String.valueOf(selectedMonth + 1);
                            selectedYearTemp = String.valueOf(selectedYear);
                            ((AppCompatTextView) findViewById(R.id.fragment_leave_month_and_year_textview_id)).setText(CommonFunc.decodeMonth(selectedMonth) + " " + selectedYear);
                            localClaimsPresentor.reqToGetTheLocalClaimsDates(LocalClaimsDates.this, selectedMonthTemp, selectedYearTemp, LocalClaimsDates.this, findViewById(R.id.fragment_leave_info_top_view));
                        }
                    }
                }, CommonFunc.getCurrentYear(), CommonFunc.getCurrentMonth())
                .setMonthAndYearRange(Calendar.JANUARY, Calendar.DECEMBER, CommonFunc.getCurrentYear() - 1, CommonFunc.getCurrentYear())
                .build()
                .show();
    }

    @Override
    public void onRefresh() {
        ((SwipeRefreshLayout) findViewById(R.id.fragment_leave_swipe_refresh_id)).setRefreshing(false);
        // The pull indicator is switched off at once, and the reload uses the last stored month
        // and year.
        localClaimsPresentor.reqToGetTheLocalClaimsDates(this, selectedMonthTemp, selectedYearTemp, this, findViewById(R.id.fragment_leave_info_top_view));
    }

    @Override
    public void showProgressDialog() {
        if(CommonFunc.isActivityPresent(this)){
            // An existing dialog is reused, and the isShowing check stops it from being shown
            // twice.
            if (dialog == null) {
                dialog = new Dialog(this);
                // Made non-cancelable, so the user cannot close it. It closes only when
                // dismissProgressDialog runs.
                dialog.setCancelable(false);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.loaging_layout);
            }
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    @Override
    public void dismissProgressDialog() {
        if(CommonFunc.isActivityPresent(this)){
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Reset even when the dialog was not showing, so showProgressDialog always builds
                // a new one after a dismiss.
                dialog = null;
            }
        }
    }

    // reloads the claim dates of the selected month every time the screen comes to the front
    @Override
    public void onResume() {
        super.onResume();
        // Because onCreate makes no request, this call also loads the first data when the screen
        // opens.
        localClaimsPresentor.reqToGetTheLocalClaimsDates(this, selectedMonthTemp, selectedYearTemp, this, findViewById(R.id.fragment_leave_info_top_view));
    }
}
