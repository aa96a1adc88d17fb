/*
 * Lets the user pick a meeting purpose from purposes stored in the offline database and returns
 * the choice to the calling activity. Each resume starts an AsyncTask that reads the purposes off
 * the main thread, copies them into a master list and a displayed list, and binds a RecyclerView
 * to the displayed list. Typing in the search view refilters the displayed list from the master
 * list. Swipe-to-refresh asks the presenter to download purposes, which are upserted into the
 * database and then reloaded. Tapping a row ends the activity with RESULT_OK and the chosen item
 * as the "purs_model" extra.
 */
package com.jalrera.travelizepremiumplus.activitysforresults;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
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
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalrera.travelizepremiumplus.R;
import com.jalrera.travelizepremiumplus.basicactivities.SupportActivity;
import com.jalrera.travelizepremiumplus.database.OfflineDatabase;
import com.jalrera.travelizepremiumplus.model.CustomerDataModel;
import com.jalrera.travelizepremiumplus.model.dbModels.PurposeList;
import com.jalrera.travelizepremiumplus.mvp.presentor.ClientListDownloadPresentor;
import com.jalrera.travelizepremiumplus.mvp.presentorimp.ClientListDownloadPresentorImp;
import com.jalrera.travelizepremiumplus.mvp.views.ClientListDownloadView;

import java.util.ArrayList;

public class PurposeAddActForRes extends SupportActivity implements SearchView.OnQueryTextListener,
        SwipeRefreshLayout.OnRefreshListener, ClientListDownloadView {
    private SearchView searchView = null;
    private TextView textViewForSearch = null;
    private OfflineDatabase offlineDatabase = null;
    private Dialog dialogProgress = null;
    /**
     * Read directly by CustomerAdapter, so every change to it must be followed by
     * notifyDataSetChanged or a new adapter; after a search it holds only the matching subset of
     * the master list.
     */
    private ArrayList<PurposeList> purposeDataModelsInAdapter = new ArrayList<>();
    /**
     * Master copy of the loaded purposes; only onPostExecute replaces it, and filtering reads it
     * without changing it.
     */
    private ArrayList<PurposeList> purposeDataModelsGlobel = new ArrayList<>();
    /**
     * Stays null until the first successful load or the first query change, whichever comes first.
     */
    private CustomerAdapter customerAdapter = null;
    private ClientListDownloadPresentor clientListDownloadPresentor = null;
    /**
     * Keeps the latest load task so that a new load can cancel one that has not finished.
     */
    private AttachThePurposeToView attachThePurposeToView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated into the container supplied by SupportActivity rather than set
        // with setContentView.
        RelativeLayout framlayoutParent =  findViewById(R.id.content_support);
        getLayoutInflater().inflate(R.layout.activity_business_add_products, framlayoutParent);
        getSupportActionBar().setTitle("Select purpose name");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The up arrow acts like back, so no result is set and the caller receives
        // RESULT_CANCELED.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });
        settingTheSearchView();
        ((SwipeRefreshLayout) findViewById(R.id.activity_business_add_products_swip_refresh_id)).setOnRefreshListener(this);
        // Both are created here because onResume, which always follows onCreate, starts the load
        // task that uses offlineDatabase.
        offlineDatabase = new OfflineDatabase(PurposeAddActForRes.this);
        clientListDownloadPresentor = new ClientListDownloadPresentorImp(PurposeAddActForRes.this);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting does nothing extra, because filtering already happens on every text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Each keystroke rebuilds the list from the master copy by case-insensitive substring
        // match, so "vis" matches "Site Visit". An empty query matches every row, because
        // contains("") is true.
        purposeDataModelsInAdapter.clear();
        for (int i1 = 0; i1 < purposeDataModelsGlobel.size(); i1++) {
            String names = purposeDataModelsGlobel.get(i1).getPurpose().toLowerCase();
            if ((names.contains(newText.toLowerCase()))) {
                purposeDataModelsInAdapter.add(purposeDataModelsGlobel.get(i1));
            }
        }
        // If no load has bound an adapter yet, the first query creates one and attaches it along
        // with a layout manager.
        if (customerAdapter != null) {
            customerAdapter.notifyDataSetChanged();
        } else {
            customerAdapter = new CustomerAdapter();
            ((RecyclerView) findViewById(R.id.activity_business_add_products_recycleview_id)).setLayoutManager(new LinearLayoutManager(PurposeAddActForRes.this, RecyclerView.VERTICAL, false));
            ((RecyclerView) findViewById(R.id.activity_business_add_products_recycleview_id)).setAdapter(customerAdapter);
        }
        return false;
    }

    private void settingTheSearchView() {
        searchView = findViewById(R.id.activity_business_add_products_searchview_id);
        searchView.setQueryHint(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml("<font color = #0000>" + "Search by purpose name" + "</font>", Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml("<font color = #0000>" + "Search by purpose name" + "</font>"));
        // Looks up the platform's internal text field inside the SearchView so that its typed text
        // can be shown in black.
        int id = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        textViewForSearch = searchView.findViewById(id);
        textViewForSearch.setTextColor(Color.BLACK);
        searchView.setOnQueryTextListener(this);
    }

    @Override
    public void onRefresh() {
        ((SwipeRefreshLayout) findViewById(R.id.activity_business_add_products_swip_refresh_id)).setRefreshing(false);
        showProgressDialog();
        // The result comes back through downloadMeetingPurposeListSuccess or
        // downloadMeetingPurposeListFailed.
        clientListDownloadPresentor.reqTOGetPurposeListFromPresenter(PurposeAddActForRes.this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume keeps the list in step with the database.
        getThePurposeListFromTheServer();
    }

    /**
     * Every branch starts a new task, because an AsyncTask instance can run only once. A pending
     * or running task is cancelled first, so its onPostExecute does not run and cannot overwrite
     * the lists.
     */
    private void getThePurposeListFromTheServer() {
        if (attachThePurposeToView != null) {
            if (attachThePurposeToView.getStatus() == AsyncTask.Status.PENDING || attachThePurposeToView.getStatus() == AsyncTask.Status.RUNNING) {
                attachThePurposeToView.cancel(true);
                attachThePurposeToView = null;
                attachThePurposeToView = new AttachThePurposeToView();
                attachThePurposeToView.execute();
            } else {
                attachThePurposeToView = new AttachThePurposeToView();
                attachThePurposeToView.execute();
            }
        } else {
            attachThePurposeToView = new AttachThePurposeToView();
            attachThePurposeToView.execute();
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        // Dismissing also clears the reference, so the next showProgressDialog builds a new
        // dialog.
        dismissProgressDialog();
    }

    @Override
    public void showClientsProgressDialog() {

    }

    @Override
    public void dismissClientsProgressDialog() {

    }

    @Override
    public void afterClientListDownloadSuccess(ArrayList<CustomerDataModel> customerDataModels) {

    }

    @Override
    public void afterClientListDownloadFail(String title, String errorMsg, boolean isatutoCancel) {

    }

    @Override
    public void downloadMeetingPurposeListSuccess(ArrayList<PurposeList> purposeListArrayList) {
        // Rows are upserted by purpose ID, so repeated downloads update existing rows instead of
        // adding duplicates. An empty download writes nothing.
        for (PurposeList purposeList : purposeListArrayList) {
            if (offlineDatabase.isPurposeAlreadyPresent(purposeList.getPurposeID())) {
                offlineDatabase.updatePurposeDetails(purposeList);
            } else {
                offlineDatabase.addPurposeToDatabase(purposeList);
            }
        }
        // The reload task shows the dialog, which is already visible from onRefresh, and then
        // dismisses it when it finishes.
        getThePurposeListFromTheServer();
    }

    @Override
    public void downloadMeetingPurposeListFailed(String title, String errorMsg, boolean isatutoCancel) {
        // Only the title is shown in the empty-state text; the list that is already displayed
        // stays in place.
        dismissProgressDialog();
        ((AppCompatTextView) findViewById(R.id.activity_business_add_products_no_dta_found_text_id)).setVisibility(View.VISIBLE);
        ((AppCompatTextView) findViewById(R.id.activity_business_add_products_no_dta_found_text_id)).setText(title);
    }

    /**
     * Binds rows from purposeDataModelsInAdapter at the moment of binding, so it always reflects
     * the current filter.
     */
    public class CustomerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


        public class SelectionHolder extends RecyclerView.ViewHolder {
            private AppCompatTextView textView = null;

            public SelectionHolder(View rowView) {
                super(rowView);
                textView = rowView.findViewById(R.id.purpose_selection_row_textview_id);
            }

        }

        @Override
        public int getItemCount() {
            return purposeDataModelsInAdapter.size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
            View rowView = LayoutInflater.from(PurposeAddActForRes.this).inflate(R.layout.purpose_selection_row, parent, false);
            return new SelectionHolder(rowView);
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
            ((SelectionHolder) holder).textView.setText("" + purposeDataModelsInAdapter.get(holder.getAdapterPosition()).getPurpose());
            ((SelectionHolder) holder).textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so a row that has moved after filtering
                    // still returns the item it now shows.
                    setTheRes(purposeDataModelsInAdapter.get(holder.getAdapterPosition()));
                }
            });
        }
    }

    /**
     * Finishing right after setResult delivers the chosen purpose to the caller's result callback
     * under the key "purs_model".
     */
    private void setTheRes(PurposeList customerDataModel) {
        Intent intent = new Intent();
        intent.putExtra("purs_model", customerDataModel);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Builds one non-cancelable, transparent-background dialog on demand and reuses it; calling
     * this while the dialog is showing does nothing.
     */
    public void showProgressDialog() {
        if (dialogProgress == null) {
            dialogProgress = new Dialog(PurposeAddActForRes.this);
            dialogProgress.setCancelable(false);
            dialogProgress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogProgress.setContentView(R.layout.loaging_layout);
        }
        if (!dialogProgress.isShowing()) {
            dialogProgress.show();
        }
    }

    /**
     * Safe to call when nothing is showing. Setting the field to null forces the next show to
     * create a new dialog.
     */
    public void dismissProgressDialog() {
        if (dialogProgress != null) {
            if (dialogProgress.isShowing()) {
                dialogProgress.dismiss();
            }
            dialogProgress = null;
        }
    }

    /**
     * The private constructor means only this activity can create and run the task.
     */
    public class AttachThePurposeToView extends AsyncTask<Void, Void, Boolean> {
        /**
         * Written on the background thread and read in onPostExecute on the main thread; it is set
         * only when the load returns true.
         */
        private ArrayList<PurposeList> loadedPurposes = null;

        private AttachThePurposeToView() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the database read, so the dialog covers the whole
            // load.
            showProgressDialog();
        }



        /**
         * A null or empty result returns false and leaves both lists as they were. Otherwise the
         * loaded rows are kept, and onPostExecute replaces both lists with the adapter list unfiltered.
         */
        public Boolean loadPurposesFromDatabase() {
            ArrayList<PurposeList> purposeListArrayList = offlineDatabase.getPurposeFromDB();
            if (purposeListArrayList == null) {
                return false;
            } else if (purposeListArrayList.isEmpty()) {
                return false;
            } else {
                loadedPurposes = purposeListArrayList;
                return true;
            }
        }


        @Override
        public Boolean doInBackground(Void... voids) {
            return loadPurposesFromDatabase();
        }

        @Override
        public void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            dismissProgressDialog();
            // On success, any active search text is not reapplied, so the full list is shown even
            // if the search box still holds a query.
            if (aBoolean) {
                purposeDataModelsGlobel.clear();
                purposeDataModelsInAdapter.clear();
                purposeDataModelsGlobel.addAll(loadedPurposes);
                purposeDataModelsInAdapter.addAll(purposeDataModelsGlobel);
                ((AppCompatTextView) findViewById(R.id.activity_business_add_products_no_dta_found_text_id)).setVisibility(View.GONE);
                ((RecyclerView) findViewById(R.id.activity_business_add_products_recycleview_id)).setLayoutManager(new LinearLayoutManager(PurposeAddActForRes.this, RecyclerView.VERTICAL, false));
                // A new adapter replaces any earlier one, because the underlying lists were
                // replaced rather than edited in place.
                customerAdapter = new CustomerAdapter();
                ((RecyclerView) findViewById(R.id.activity_business_add_products_recycleview_id)).setAdapter(customerAdapter);
            } else {
                ((AppCompatTextView) findViewById(R.id.activity_business_add_products_no_dta_found_text_id)).setVisibility(View.VISIBLE);
                ((AppCompatTextView) findViewById(R.id.activity_business_add_products_no_dta_found_text_id)).setText("Swipe down to refresh data");
            }
        }
    }

    @Override
    public void afterGettingClientCountSuccess(int count) {

    }

    @Override
    public void afterGettingClientCountFail(String title, String errorMsg, boolean isNeutralClick) {

    }
}
