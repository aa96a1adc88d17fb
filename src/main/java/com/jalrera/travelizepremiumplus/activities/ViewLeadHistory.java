/*
 * Shows the history entries of one lead. The lead's id comes from the "leadId" intent extra and
 * the screen title is the intent's action string. Each onResume and each swipe-to-refresh asks the
 * presenter to download the history, passing this activity. Success replaces the list adapter with
 * a new JaldiLeadHisAdapter over the returned entries. Failure shows a common dialog, then puts
 * the message in the alert text above an emptied list. One blocking progress dialog is built on
 * demand and thrown away on dismiss, and onStop both notifies the presenter and dismisses that
 * dialog.
 */
package com.jalrera.travelizepremiumplus.activities;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalrera.travelizepremiumplus.R;
import com.jalrera.travelizepremiumplus.basicactivities.SupportActivity;
import com.jalrera.travelizepremiumplus.model.LeadsHistoryDataModel;
import com.jalrera.travelizepremiumplus.mvp.presentor.ViewLeadsHistoryPresentor;
import com.jalrera.travelizepremiumplus.mvp.presentorimp.ViewLeadsHistoryPresentorImp;
import com.jalrera.travelizepremiumplus.mvp.views.ViewLeadsHistoryView;
import com.jalrera.travelizepremiumplus.utils.CommonFunc;

import java.util.ArrayList;

public class ViewLeadHistory extends SupportActivity implements SwipeRefreshLayout.OnRefreshListener,ViewLeadsHistoryView {

    /**
     * Created in onCreate and used by onResume and onRefresh to start downloads; onStop
     * null-checks it before notifying it.
     */
    private ViewLeadsHistoryPresentor viewLeadsHistoryPresentor = null;
    /**
     * Built lazily by showProgressDialog and reset to null by dismissProgressDialog, so each show
     * after a dismiss builds a fresh dialog.
     */
    private Dialog dialogProgress = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);


        RelativeLayout mainContent = findViewById(R.id.content_support);
        // The list, alert text, swipe layout and top view used below all come from this layout, so
        // it must be inflated before any findViewById in this activity.
        getLayoutInflater().inflate(R.layout.activity_leave_info, mainContent);
        getSupportActionBar().setTitle(getIntent().getAction());

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });

        ((SwipeRefreshLayout) findViewById(R.id.fragment_leave_swipe_refresh_id)).setOnRefreshListener(this);

        // The add button of the reused layout has no use on this screen; the alert text stays
        // hidden until a download fails.
        findViewById(R.id.fragment_leave_add_leave_floatbutton).setVisibility(View.GONE);

        findViewById(R.id.fragment_leave_alert_textview_id).setVisibility(View.GONE);

        // No request is made here; the first download starts in onResume, which runs after
        // onCreate.
        viewLeadsHistoryPresentor = new ViewLeadsHistoryPresentorImp(this);


    }

    /**
     * Shows the failure text and swaps in an adapter over an empty list, so rows from an earlier
     * successful load do not remain under the message.
     */
    private void postErrorMessage(String errorMessage) {


        findViewById(R.id.fragment_leave_alert_textview_id).setVisibility(View.VISIBLE);
        ((AppCompatTextView) findViewById(R.id.fragment_leave_alert_textview_id)).setText(errorMessage);


        ArrayList<LeadsHistoryDataModel> jaldiLeadsDataModels = new ArrayList<>();

        JaldiLeadHisAdapter jaldiLeadHisAdapter = new JaldiLeadHisAdapter(jaldiLeadsDataModels);

        ((RecyclerView) findViewById(R.id.fragment_leave_recycleview_id)).setLayoutManager(new LinearLayoutManager(ViewLeadHistory.this, RecyclerView.VERTICAL, false));

        ((RecyclerView) findViewById(R.id.fragment_leave_recycleview_id)).setAdapter(jaldiLeadHisAdapter);

    }

    /**
     * Stops the swipe spinner straight away and clears any old error, then repeats the same
     * request onResume makes, with the same leadId extra.
     */
    @Override
    public void onRefresh() {


        findViewById(R.id.fragment_leave_alert_textview_id).setVisibility(View.GONE);

        ((SwipeRefreshLayout) findViewById(R.id.fragment_leave_swipe_refresh_id)).setRefreshing(false);


        viewLeadsHistoryPresentor.reqToDOwnloadLeadHistory(this, getIntent().getStringExtra("leadId"), ViewLeadHistory.this, findViewById(R.id.fragment_leave_info_top_view));


    }


    @Override
    public void showProgressDialog() {
        // Does nothing unless CommonFunc.isActivityPresent returns true for this activity.
        if (CommonFunc.isActivityPresent(this)) {
            // The dialog is built once and reused while the field is set; the user cannot cancel
            // it, and its transparent window shows only the loading layout.
            if (dialogProgress == null) {
                dialogProgress = new Dialog(this);
                dialogProgress.setCancelable(false);
                dialogProgress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialogProgress.setContentView(R.layout.loaging_layout);
            }
            // Keeps a second call from showing the same dialog twice.
            if (!dialogProgress.isShowing()) {
                dialogProgress.show();
            }
        }
    }

    @Override
    public void dismissProgressDialog() {
        if (CommonFunc.isActivityPresent(this)) {
            if (dialogProgress != null) {

                if (dialogProgress.isShowing()) {
                    dialogProgress.dismiss();
                }
                // Cleared even when the dialog was not showing, so showProgressDialog builds a new
                // one after any dismiss.
                dialogProgress = null;
            }

        }
    }


    /**
     * Binds each LeadsHistoryDataModel of the list given to the constructor to one
     * jaldi_lead_history_row; it keeps that list reference and does not filter it.
     */
    public class JaldiLeadHisAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


        private ArrayList<LeadsHistoryDataModel> jaldiLeadHistoryDataModels = null;

        public JaldiLeadHisAdapter(ArrayList<LeadsHistoryDataModel> jaldiLeadsDataModels) {

            this.jaldiLeadHistoryDataModels = jaldiLeadsDataModels;

        }


        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(ViewLeadHistory.this).inflate(R.layout.jaldi_lead_history_row, parent, false);

            RecyclerView.ViewHolder holder = new HisHolder(view);
            return holder;

        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {


            HisHolder dataHolder = ((HisHolder) holder);

            // Concatenating with an empty string turns a null status into the text "null" instead
            // of throwing; the remark and added-on fields below behave the same way.
            dataHolder.textViewStatus.setText("" + jaldiLeadHistoryDataModels.get(dataHolder.getAdapterPosition()).getStatusName());

            // The follow-up row appears only when a date is present, and a null or empty string
            // hides it. The else branch is needed because a recycled row may still show the
            // container from an earlier bind.
            if (jaldiLeadHistoryDataModels.get(dataHolder.getAdapterPosition()).getFollowUpDate() != null && !jaldiLeadHistoryDataModels.get(dataHolder.getAdapterPosition()).getFollowUpDate().isEmpty()) {
                dataHolder.linearLayoutFollowupdate.setVisibility(View.VISIBLE);
                dataHolder.textViewFollowUpDate.setText("" + jaldiLeadHistoryDataModels.get(dataHolder.getAdapterPosition()).getFollowUpDate());

            } else {
                dataHolder.linearLayoutFollowupdate.setVisibility(View.GONE);
            }


            dataHolder.textViewRemark.setText("" + jaldiLeadHistoryDataModels.get(dataHolder.getAdapterPosition()).getRemarks());
            dataHolder.textViewAddedOn.setText("" + jaldiLeadHistoryDataModels.get(dataHolder.getAdapterPosition()).getJCOnDate());


        }

        @Override
        public int getItemCount() {
            return jaldiLeadHistoryDataModels.size();
        }


        /**
         * Looks up the four text views and the follow-up container of one row once, so binding
         * does not search the view tree again.
         */
        public class HisHolder extends RecyclerView.ViewHolder {

            private AppCompatTextView textViewStatus = null;

            private AppCompatTextView textViewFollowUpDate = null;
            private AppCompatTextView textViewRemark = null;

            private AppCompatTextView textViewAddedOn = null;

            private LinearLayoutCompat linearLayoutFollowupdate = null;

            public HisHolder(View itemView) {
                super(itemView);

                this.textViewStatus = itemView.findViewById(R.id.jaldi_leads_his_row_status_id);
                this.textViewFollowUpDate = itemView.findViewById(R.id.jaldi_leads_his_row_followdate_id);
                this.textViewRemark = itemView.findViewById(R.id.jaldi_leads_his_row_remark_id);
                this.textViewAddedOn = itemView.findViewById(R.id.jaldi_leads_his_row_added_on_id);

                this.linearLayoutFollowupdate = itemView.findViewById(R.id.jaldi_leads_his_row_followdate_layout_id);
            }


        }
    }

    /**
     * Replaces the adapter with one over the downloaded list and hides the alert text; a new
     * layout manager is also set on each call.
     */
    @Override
    public void afterLeadHistoryDownloadSuccess(ArrayList<LeadsHistoryDataModel> leadsDataModels) {
        findViewById(R.id.fragment_leave_alert_textview_id).setVisibility(View.GONE);

        JaldiLeadHisAdapter jaldiLeadHisAdapter = new JaldiLeadHisAdapter(leadsDataModels);

        ((RecyclerView) findViewById(R.id.fragment_leave_recycleview_id)).setLayoutManager(new LinearLayoutManager(ViewLeadHistory.this, RecyclerView.VERTICAL, false));

        ((RecyclerView) findViewById(R.id.fragment_leave_recycleview_id)).setAdapter(jaldiLeadHisAdapter);

    }

    /**
     * Shows the shared CommonFunc dialog with the status and message, then the same message in the
     * alert text over an empty list.
     */
    @Override
    public void afterLeadHistoryDownloadFail(String message, String status, boolean isDataAvailable) {
        CommonFunc.commonDialog(this, status, message, isDataAvailable, this, findViewById(R.id.fragment_leave_info_top_view));
        postErrorMessage(message);
    }

    /**
     * Runs after onCreate and after each return to this screen, so the history is downloaded again
     * every time the activity comes back to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();


        viewLeadsHistoryPresentor.reqToDOwnloadLeadHistory(this, getIntent().getStringExtra("leadId"), ViewLeadHistory.this, findViewById(R.id.fragment_leave_info_top_view));

    }

    /**
     * Tells the presenter the view is stopping and removes the progress dialog so it does not stay
     * attached while the activity is not visible.
     */
    @Override
    public void onStop() {
        super.onStop();

        if (viewLeadsHistoryPresentor != null) {
            viewLeadsHistoryPresentor.OnStopMvp();
        }
        dismissProgressDialog();

    }

}
