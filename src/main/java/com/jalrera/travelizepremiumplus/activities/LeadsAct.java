/*
 * Displays the leads fetched through JaldiLeadsPresentor in a searchable RecyclerView, with a
 * floating button that opens AddLeadsAct. The presenter is asked for leads on every resume and on
 * swipe-to-refresh, and it answers through the JaldiLeadsView callbacks: show and dismiss the
 * progress dialog, then report success or failure. Two lists are kept. One is a full copy that
 * only a download result replaces; the other is a display list that the search box filters from
 * the full copy and that the inner adapter reads directly. Each row opens UpdateLead or
 * ViewLeadHistory for its lead, and stopping the activity stops the presenter and drops the
 * dialog.
 */
package com.jalrera.travelizepremiumplus.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.jalrera.travelizepremiumplus.R;
import com.jalrera.travelizepremiumplus.basicactivities.SupportActivity;
import com.jalrera.travelizepremiumplus.model.JaldiLeadsDataModel;
import com.jalrera.travelizepremiumplus.mvp.presentor.JaldiLeadsPresentor;
import com.jalrera.travelizepremiumplus.mvp.presentorimp.JaldiLeadsPresentorImp;
import com.jalrera.travelizepremiumplus.mvp.views.JaldiLeadsView;
import com.jalrera.travelizepremiumplus.utils.CommonFunc;

import java.util.ArrayList;

public class LeadsAct extends SupportActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, JaldiLeadsView {


    /**
     * Full set of leads from the last successful download. Every search filters from this list,
     * and a failed download empties it.
     */
    private ArrayList<JaldiLeadsDataModel> LeadsDataModelsGlobel = new ArrayList<>();
    /**
     * Leads currently shown. The adapter reads item positions and the item count straight from
     * this list, so any change to it must be followed by notifyDataSetChanged or setTheAdapter. It
     * is a separate list from the full set, so clearing it for a search leaves the full set
     * intact.
     */
    private ArrayList<JaldiLeadsDataModel> LeadsDataModelsForRecycleview = new ArrayList<>();
    /**
     * Created lazily by setTheAdapter on the first download result or the first search, and null
     * until then.
     */
    private JaldiLeadsAdapter LeadsAdapter = null;
    private JaldiLeadsPresentor LeadsPresentor = null;
    /**
     * Loading dialog, built on demand and set back to null when dismissed, so each show after a
     * dismiss builds a fresh one.
     */
    private Dialog dialogProgress = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RelativeLayout content = findViewById(R.id.content_support);
        LayoutInflater layoutInflater = getLayoutInflater();
        // The screen layout is inflated into the content container that SupportActivity provides
        // instead of being set with setContentView.
        layoutInflater.inflate(R.layout.activity_leads, content);
        getSupportActionBar().setTitle("Leads");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.fragment_leave_searchview).setVisibility(View.VISIBLE);
        ((SwipeRefreshLayout) findViewById(R.id.fragment_leave_swipe_refresh_id)).setOnRefreshListener(this);
        ((FloatingActionButton) findViewById(R.id.fragment_leave_add_leave_floatbutton)).setOnClickListener(this);

        // The presenter is created here, before the first onResume, because onResume uses it to
        // start the download.
        LeadsPresentor = new JaldiLeadsPresentorImp(LeadsAct.this);

        setTheSearchView();
    }

    /**
     * Shows the search box with a grey hint and grey typed text, and filters the displayed leads
     * by name on every change of the query.
     */
    private void setTheSearchView() {
        findViewById(R.id.fragment_leave_searchview).setVisibility(View.VISIBLE);
        SearchView searchView = (SearchView) findViewById(R.id.fragment_leave_searchview);
        // The Html.fromHtml overload that takes a mode flag exists only from API 24 (N), so older
        // devices use the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            searchView.setQueryHint(Html.fromHtml(
                    "<font color = #c3c3c3>" + "Search by name" + "</font>", Html.FROM_HTML_MODE_LEGACY));
        } else {
            searchView.setQueryHint(Html.fromHtml("<font color = #c3c3c3>" + "Search by name" + "</font>"));
        }
        // The text field inside the platform SearchView has no public accessor, so it is looked up
        // by its framework resource name to set its colour.
        TextView searchText = (TextView) searchView.findViewById(searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null));
        searchText.setTextColor(Color.GRAY);
        ((SearchView) findViewById(R.id.fragment_leave_searchview)).setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                // Submitting does nothing extra because filtering already happens as the text
                // changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Rebuilds the display list from the full list on each keystroke, so deleting
                // characters widens the result again. Matching is a case-insensitive substring
                // test. With leads Ravi and Arvind, the query "RV" keeps only Arvind, and an empty
                // query keeps every lead.
                getLeadsDataModelsForRecycleview().clear();
                for (int x = 0; x < getLeadsDataModelsGlobel().size(); x++) {
                    if (getLeadsDataModelsGlobel().get(x).getLeadName().toLowerCase().contains(newText.toLowerCase())) {
                        getLeadsDataModelsForRecycleview().add(getLeadsDataModelsGlobel().get(x));
                    }
                }
                // If no download has answered yet, the adapter does not exist, so setTheAdapter
                // creates and attaches it instead of notifying.
                if (getLeadsAdapter() != null) {
                    getLeadsAdapter().notifyDataSetChanged();
                } else {
                    refreshAdapter();
                }
                return false;
            }
        });
    }

    /**
     * The swipe spinner is stopped at once rather than waiting for the result, and the reload then
     * runs the same request as onResume.
     */
    @Override
    public void onRefresh() {
        ((SwipeRefreshLayout) findViewById(R.id.fragment_leave_swipe_refresh_id)).setRefreshing(false);
        LeadsPresentor.reqToGetTheJaldiLeadsFromTheServer(LeadsAct.this, this, findViewById(R.id.leads_act_top_view));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching on each resume reloads the list after returning from AddLeadsAct, UpdateLead or
        // ViewLeadHistory.
        LeadsPresentor.reqToGetTheJaldiLeadsFromTheServer(LeadsAct.this, this, findViewById(R.id.leads_act_top_view));
    }

    @Override
    public void onStop() {
        super.onStop();
        // Tells the presenter the view is stopping, then dismisses any loading dialog and clears
        // the reference to it.
        if (LeadsPresentor != null) {
            LeadsPresentor.OnStopMvp();
        }
        dismissProgressDialog();


    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fragment_leave_add_leave_floatbutton) {
            // Opens the add-lead screen. Any new lead is picked up by the reload in onResume.
            Intent intent = new Intent(this, AddLeadsAct.class);
            startActivity(intent);
        }
    }

    private ArrayList<JaldiLeadsDataModel> getLeadsDataModelsForRecycleview() {
        return LeadsDataModelsForRecycleview;
    }

    private ArrayList<JaldiLeadsDataModel> getLeadsDataModelsGlobel() {
        return LeadsDataModelsGlobel;
    }

    @Override
    public void showProgressDialog() {
        // Does nothing when CommonFunc.isActivityPresent reports the activity is not present,
        // because a dialog needs a live window to show.
        if (CommonFunc.isActivityPresent(LeadsAct.this)) {
            // The dialog is non-cancelable, so back presses cannot close it while loading. Its
            // window is transparent, so only the loaging_layout content is visible.
            if (dialogProgress == null) {
                dialogProgress = new Dialog(LeadsAct.this);
                dialogProgress.setCancelable(false);
                dialogProgress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialogProgress.setContentView(R.layout.loaging_layout);
            }
            // Repeated show calls reuse the dialog that is already showing instead of stacking a
            // second one.
            if (!dialogProgress.isShowing()) {
                dialogProgress.show();
            }
        }
    }

    @Override
    public void afterJaldiLeadsDownloadSuccess(ArrayList<JaldiLeadsDataModel> jaldiLeadsDataModels) {
        if (CommonFunc.isActivityPresent(LeadsAct.this)) {
            System.out.println("vvvvvvvvvvvvvv----" + "afterJaldiLeadsDownloadSuccess----------------"+new Gson().toJson(jaldiLeadsDataModels));
            // Both lists are cleared and refilled with the same downloaded items, so every lead is
            // shown again. Any text still in the search box is not reapplied until it next
            // changes.
            getLeadsDataModelsForRecycleview().clear();
            getLeadsDataModelsGlobel().clear();
            getLeadsDataModelsForRecycleview().addAll(jaldiLeadsDataModels);
            getLeadsDataModelsGlobel().addAll(jaldiLeadsDataModels);
            // Hides an error message left by an earlier failed download.
            findViewById(R.id.fragment_leave_alert_textview_id).setVisibility(View.GONE);
            setTheAdapter();
        }
    }

    @Override
    public void afterJaldiLeadsDownloadFail(String message, String title, boolean paintErrorRed) {
        if (CommonFunc.isActivityPresent(LeadsAct.this)) {
            // Both lists are emptied, so the list goes blank and a search finds nothing until a
            // download succeeds. The failure message is written to the alert view.
            getLeadsDataModelsForRecycleview().clear();
            getLeadsDataModelsGlobel().clear();
            findViewById(R.id.fragment_leave_alert_textview_id).setVisibility(View.VISIBLE);
            ((AppCompatTextView) findViewById(R.id.fragment_leave_alert_textview_id)).setText("" + message);
            setTheAdapter();
        }
    }

    @Override
    public void dismissProgressDialog() {
        if (CommonFunc.isActivityPresent(LeadsAct.this)) {
            if (dialogProgress != null) {
                if (dialogProgress.isShowing()) {
                    dialogProgress.dismiss();
                }
                // Clearing the reference makes the next showProgressDialog build a new dialog.
                dialogProgress = null;
            }
        }

    }

    /**
     * The first call attaches a vertical LinearLayoutManager and the adapter to the RecyclerView.
     * Later calls only notify the adapter, because both lists are edited in place and the adapter
     * reads them directly.
     */
    private void setTheAdapter() {
        if (LeadsAdapter == null) {
            LeadsAdapter = new JaldiLeadsAdapter();
            ((RecyclerView) findViewById(R.id.fragment_leave_recycleview_id)).setLayoutManager(new LinearLayoutManager(LeadsAct.this, LinearLayoutManager.VERTICAL, false));
            ((RecyclerView) findViewById(R.id.fragment_leave_recycleview_id)).setAdapter(LeadsAdapter);
        } else {
            LeadsAdapter.notifyDataSetChanged();
        }
    }

    private void refreshAdapter() {
        setTheAdapter();
    }

    private JaldiLeadsAdapter getLeadsAdapter() {
        return LeadsAdapter;
    }

    /**
     * Binds rows from the activity's display list. It holds no data of its own, so its count and
     * contents always follow that list.
     */
    public class JaldiLeadsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private JaldiLeadsAdapter() {
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(LeadsAct.this).inflate(R.layout.jaldi_leads_row, parent, false);
            JaldiLeadsHolder jaldiLeadsHolder = new JaldiLeadsHolder(view);
            return jaldiLeadsHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

            JaldiLeadsHolder jaldiLeadsHolder = (JaldiLeadsHolder) holder;
            JaldiLeadsDataModel jaldiLeadsDataModel = getLeadsDataModelsForRecycleview().get(jaldiLeadsHolder.getAdapterPosition());
            JaldiLeadsHolder.getTextViewName(jaldiLeadsHolder).setText("" + jaldiLeadsDataModel.getLeadName());
            JaldiLeadsHolder.getTextViewMobile(jaldiLeadsHolder).setText("" + jaldiLeadsDataModel.getLeadMobile());
            JaldiLeadsHolder.getTextViewAddress(jaldiLeadsHolder).setText("" + jaldiLeadsDataModel.getAddress());
            JaldiLeadsHolder.getTextViewAddOn(jaldiLeadsHolder).setText("" + jaldiLeadsDataModel.getAddedOn());
            JaldiLeadsHolder.getTextViewGeneratedBy(jaldiLeadsHolder).setText("" + jaldiLeadsDataModel.getAddedBy());
            JaldiLeadsHolder.getTextViewStatus(jaldiLeadsHolder).setText("" + jaldiLeadsDataModel.getStatus());
            JaldiLeadsHolder.getAppCompatButtonUpdate(jaldiLeadsHolder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only leads whose status is not exactly "Closed" can be updated, and the
                    // comparison is case-sensitive. A closed lead gets an alert dialog instead of
                    // opening UpdateLead.
                    if (!jaldiLeadsDataModel.getStatus().equals("Closed")) {
                        Intent intent = new Intent(LeadsAct.this, UpdateLead.class);
                        // The intent action carries a title built from the lead name, for example
                        // "Alpha's Update lead" for a lead named Alpha. The lead id goes in the
                        // "LeadID" extra.
                        intent.setAction(jaldiLeadsDataModel.getLeadName() + "" + "'s Update lead");
                        intent.putExtra("LeadID", jaldiLeadsDataModel.getLeadID());
                        startActivity(intent);
                    } else {
                        CommonFunc.commonDialog(LeadsAct.this, getString(R.string.alert), "This lead is already closed", false, LeadsAct.this, findViewById(R.id.leads_act_top_view));
                    }

                }
            });

            JaldiLeadsHolder.getAppCompatButtonViewHistory(jaldiLeadsHolder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(LeadsAct.this, ViewLeadHistory.class);
                    intent.setAction(jaldiLeadsDataModel.getLeadName() + "" + "'s Lead history");
                    // The history screen receives the id under the key "leadId", which differs in
                    // case from the "LeadID" key used for UpdateLead.
                    intent.putExtra("leadId", jaldiLeadsDataModel.getLeadID());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // The row count is the current size of the display list, so a search that matches
            // nothing shows an empty list.
            return getLeadsDataModelsForRecycleview().size();
        }

        /**
         * Looks up all row views once, when the row is created, so binding only sets text and
         * click listeners.
         */
        public class JaldiLeadsHolder extends RecyclerView.ViewHolder {
            private AppCompatTextView textViewName = null;
            private AppCompatTextView textViewMobile = null;
            private AppCompatTextView textViewAddresss = null;
            private AppCompatTextView textViewAddOn = null;
            private AppCompatTextView textViewGeneratedBy = null;
            private AppCompatTextView textViewStatus = null;
            private AppCompatButton appCompatButtonUpdate = null;
            private AppCompatButton appCompatButtonViewHistory = null;


            public JaldiLeadsHolder(View view) {
                super(view);
                textViewName = (AppCompatTextView) view.findViewById(R.id.jaldi_leads_row_name_id);
                textViewMobile = (AppCompatTextView) view.findViewById(R.id.jaldi_leads_row_mobile_id);
                textViewAddresss = (AppCompatTextView) view.findViewById(R.id.jaldi_leads_row_address_id);
                textViewAddOn = (AppCompatTextView) view.findViewById(R.id.jaldi_leads_row_added_on_id);
                textViewGeneratedBy = (AppCompatTextView) view.findViewById(R.id.jaldi_leads_row_generated_by_id);
                textViewStatus = (AppCompatTextView) view.findViewById(R.id.jaldi_leads_row_status_id);
                appCompatButtonUpdate = (AppCompatButton) view.findViewById(R.id.jaldi_leads_row_update_button_id);
                appCompatButtonViewHistory = (AppCompatButton) view.findViewById(R.id.jaldi_leads_row_history_button_id);
            }

            /**
             * These static accessors take the holder as an argument and return its cached views.
             * They are how onBindViewHolder reaches the private fields.
             */
            public static AppCompatTextView getTextViewStatus(JaldiLeadsHolder jaldiLeadsHolder) {
                return jaldiLeadsHolder.textViewStatus;
            }

            public static AppCompatButton getAppCompatButtonUpdate(JaldiLeadsHolder jaldiLeadsHolder) {
                return jaldiLeadsHolder.appCompatButtonUpdate;
            }

            public static AppCompatButton getAppCompatButtonViewHistory(JaldiLeadsHolder jaldiLeadsHolder) {
                return jaldiLeadsHolder.appCompatButtonViewHistory;
            }

            public static AppCompatTextView getTextViewName(JaldiLeadsHolder jaldiLeadsHolder) {
                return jaldiLeadsHolder.textViewName;
            }

            public static AppCompatTextView getTextViewMobile(JaldiLeadsHolder jaldiLeadsHolder) {
                return jaldiLeadsHolder.textViewMobile;
            }

            public static AppCompatTextView getTextViewAddress(JaldiLeadsHolder jaldiLeadsHolder) {
                return jaldiLeadsHolder.textViewAddresss;
            }

            public static AppCompatTextView getTextViewAddOn(JaldiLeadsHolder jaldiLeadsHolder) {
                return jaldiLeadsHolder.textViewAddOn;
            }

            public static AppCompatTextView getTextViewGeneratedBy(JaldiLeadsHolder jaldiLeadsHolder) {
                return jaldiLeadsHolder.textViewGeneratedBy;
            }
        }
    }
}
