/*
 * Lets the user pick a client from a locally stored list and returns it to the calling activity as
 * the result, or returns a flag asking for nearby clients instead. Each time the activity resumes,
 * a background task reads the clients from the offline database and shows them in a RecyclerView,
 * which is filtered by name as the search text changes. A client whose latitude or longitude is
 * stored as "0" or "0.0" must first be tagged through a place picker. The tag is posted to the
 * server, then the server's change list is fetched and applied to the database before the tagged
 * client is returned. Pull-to-refresh runs the same sync with no client, which ends by reloading
 * the list, and one shared progress dialog covers every step.
 */
package com.jalrera.travelizepremiumplus.activitysforresults;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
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
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalrera.travelizepremiumplus.R;
import com.jalrera.travelizepremiumplus.basicactivities.SupportActivity;
import com.jalrera.travelizepremiumplus.database.OfflineDatabase;
import com.jalrera.travelizepremiumplus.model.CommRespModel;
import com.jalrera.travelizepremiumplus.model.CustomerDataModel;
import com.jalrera.travelizepremiumplus.model.CustomerModel;
import com.jalrera.travelizepremiumplus.retrofitapi.ApiUtils;
import com.jalrera.travelizepremiumplus.utils.CommonExceptionHandler;
import com.jalrera.travelizepremiumplus.utils.CommonFunc;
import com.jalrera.travelizepremiumplus.utils.NetworkUtils;
import com.jalrera.travelizepremiumplus.utils.PermissionUtils;
import com.jalrera.travelizepremiumplus.utils.PreferenceUtils;
import com.varshavikshith.commonplacepicker.PlacePickMap;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own search and pull-to-refresh listener, so the SearchView and SwipeRefreshLayout
 * set up in onCreate call back into onQueryTextChange and onRefresh.
 */
public class ClientNameActForRes extends SupportActivity implements SearchView.OnQueryTextListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Request code for the place picker started in openPlacePicker; onActivityResult matches it to
     * route the picked coordinates to tagTheClient.
     */
    private int PLACE_AUTOCOMPLETE_REQUEST_CODE = 111;
    /**
     * A result arriving with this code carries a "cust_model" client that is passed straight on as
     * this activity's own result.
     */
    private final int REQ_CODE_TO_GET_THE_ClIENT_DATA = 11;
    private SearchView searchView = null;
    /**
     * Kept so onStop can cancel an in-flight tag request; a cancelled call reaches onFailure,
     * which then returns without an error dialog.
     */
    private Call<CommRespModel> CallToTagTheUser = null;
    /**
     * Kept so onStop can cancel an in-flight sync request, with the same silent onFailure path as
     * the tag call.
     */
    private Call<CustomerModel> customerDataModelCallToUpdate = null;
    /**
     * Held so that a newer sync response can cancel a task that is still pending or running before
     * it starts another.
     */
    private AddNewDataToDatabase addNewDataToDatabaseAsyncTask = null;
    /**
     * Refilled from each successful sync response and copied by every AddNewDataToDatabase when it
     * is constructed.
     */
    private ArrayList<CustomerDataModel> customerDataModelsToPassNewelyAddedDataToAsynctask = new ArrayList<>();
    /**
     * The single progress dialog shared by all loading steps; null whenever it is not showing.
     */
    private Dialog dialogProgress = null;
    private CustomerDataModel customerDataModel = null;

    @Override
    @RequiresApi(api = 21)
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base layout provides a content_support frame and this screen's layout is inflated
        // into it, so the views found later come from that inflated layout.
        RelativeLayout contentFrameLayout = findViewById(R.id.content_support);
        getLayoutInflater().inflate(R.layout.activity_business_add_products, contentFrameLayout);
        getSupportActionBar().setTitle("Select client name");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Leaving through onBackPressed sets no result, so the caller gets the default cancelled
        // result.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // A toolbar button that ends the screen with the NearbyClients flag instead of a chosen
        // client.
        ImageButton imageButtonForNearLoc = new ImageButton(this);
        imageButtonForNearLoc.setImageDrawable(getDrawable(R.drawable.ic_near_loc));
        imageButtonForNearLoc.setBackgroundColor(getResources().getColor(R.color.transparent));
        toolbar.addView(imageButtonForNearLoc);
        imageButtonForNearLoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClientNameActForRes.this.setTheResForNearbyClients();
            }
        });
        settingTheSearchView();
        PassedElement = getIntent().getStringExtra("CalledElement");
        // UnTaggedClients passes the name to search for.
        PassedSearchClient = getIntent().getStringExtra("UNTAGED_CLIENT_NAME");
        SwipeRefreshLayout swipeRefreshLayoutLayout = findViewById(R.id.activity_business_add_products_swip_refresh_id);
        swipeRefreshLayoutLayout.setOnRefreshListener(this);
        // The database must exist before onResume starts the first load, because the load task
        // reads from it.
        offlineDatabase = new OfflineDatabase(this);
        // When a client model comes in under "BUNDLE", its name becomes the search text that the
        // load task writes into the search field. onResume starts another load right after this
        // one and cancels it if it has not finished.
        if (getIntent().hasExtra("BUNDLE")) {
            Bundle bundle = getIntent().getBundleExtra("BUNDLE");
            CustomerDataModel customerData = bundle.getParcelable("ARRAYLIST");
            PassedSearchClient = customerData.getCustomerName();
            getTheCustomerListFromTheServer();
        }
    }

    /**
     * Returns the chosen client to the caller under "cust_model" with RESULT_OK and closes the
     * screen.
     */
    private void setTheRes(CustomerDataModel customerData, String fragCalledArg) {
        Intent intent = new Intent();
        intent.putExtra("cust_model", customerData);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Returns only a boolean flag with RESULT_OK and no client model, so the caller must check for
     * "NearbyClients" before reading "cust_model".
     */
    private void setTheResForNearbyClients() {
        Intent intent = new Intent();
        intent.putExtra("NearbyClients", true);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void settingTheSearchView() {
        searchView = (SearchView) findViewById(R.id.activity_business_add_products_searchview_id);
        // Html.fromHtml with a mode flag exists from API 24 (N); older releases use the
        // single-argument form, and both branches set the same hint text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            searchView.setQueryHint(Html.fromHtml("<font color = #0000>"
                    + "Search by client name"
                    + "</font>", Html.FROM_HTML_MODE_LEGACY));
        } else {
            searchView.setQueryHint(Html.fromHtml("<font color = #0000>"
                    + "Search by client name"
                    + "</font>"));
        }
        // The SearchView's inner text field has no public accessor, so its platform id is looked
        // up by name. The field is kept so the load task can later write a passed client name into
        // it, which fires onQueryTextChange.
        int id = searchView.getContext()
                .getResources()
                .getIdentifier("android:id/search_src_text", null, null);
        textViewForSearch = searchView.findViewById(id);
        textViewForSearch.setTextColor(Color.BLACK);
        searchView.setOnQueryTextListener(this);
    }

    /**
     * Runs the sync's database changes off the main thread. It then either returns a client as the
     * result or reloads the list, depending on the single model it was executed with.
     */
    public class AddNewDataToDatabase extends AsyncTask<CustomerDataModel, Void, CustomerDataModel> {
        private AddNewDataToDatabase() {}

        /**
         * The outer list is cleared and refilled by every sync response, so a task still iterating
         * would otherwise see its rows change underneath it.
         */
        private final ArrayList<CustomerDataModel> customerDataModelsToPassNewelyAddedDataToAsynctask = new ArrayList<>(ClientNameActForRes.this.customerDataModelsToPassNewelyAddedDataToAsynctask);

        @Override
        public CustomerDataModel doInBackground(CustomerDataModel... customerModels) {
            // Applies the server's change list to the local database. "NewClient" rows are
            // inserted only when their customer ID is not already stored. "UpdatedClient" rows
            // with status "0" are deleted, and any other status updates lat/lng and location. Rows
            // with any other flag are ignored. The list is a copy of the shared field, taken when
            // the task is created.
            for (int j = 0; j < customerDataModelsToPassNewelyAddedDataToAsynctask.size(); j++) {
                if (customerDataModelsToPassNewelyAddedDataToAsynctask.get(j).getFlag().equals("NewClient")) {
                    if (!offlineDatabase.isClientNameAlreadyPresent(customerDataModelsToPassNewelyAddedDataToAsynctask.get(j).getCustomerID())) {
                        offlineDatabase.addClientToDatabase(customerDataModelsToPassNewelyAddedDataToAsynctask.get(j));
                    }
                } else if (customerDataModelsToPassNewelyAddedDataToAsynctask.get(j).getFlag().equals("UpdatedClient")) {
                    if (customerDataModelsToPassNewelyAddedDataToAsynctask.get(j).getStatus().equals("0")) {
                        offlineDatabase.deleteSingleClient(customerDataModelsToPassNewelyAddedDataToAsynctask.get(j).getCustomerID());
                    } else {
                        offlineDatabase.updateClientsLatLngAndLoc(customerDataModelsToPassNewelyAddedDataToAsynctask.get(j));
                    }
                }
            }
            // The argument is handed back untouched: a tagged client from tagTheClient, or null
            // from a pull-to-refresh.
            return customerModels[0];
        }

        @Override
        public void onPostExecute(CustomerDataModel customerData) {
            super.onPostExecute(customerData);
            dismissProgressDialog();
            // For example, after tagging, customerData is that client and the screen finishes with
            // it. After a refresh it is null, so the list is reloaded from the updated database.
            if (customerData != null) {
                ClientNameActForRes.this.setTheRes(customerData, PassedElement);
            } else {
                getTheCustomerListFromTheServer();
            }
        }
    }

    /**
     * Reads the clients from the offline database; nothing here calls the network. An AsyncTask
     * instance can execute only once, so each branch builds a new one. A pending or running task
     * is cancelled first, so its onPostExecute never runs and cannot overwrite a newer load.
     */
    private void getTheCustomerListFromTheServer() {
        if (attachTheClientToView != null) {
            if (attachTheClientToView.getStatus() == AsyncTask.Status.PENDING || attachTheClientToView.getStatus() == AsyncTask.Status.RUNNING) {
                attachTheClientToView.cancel(true);
                attachTheClientToView = null;
                attachTheClientToView = new AttachTheClientToView();
                attachTheClientToView.execute();
            } else {
                attachTheClientToView = new AttachTheClientToView();
                attachTheClientToView.execute();
            }
        } else {
            attachTheClientToView = new AttachTheClientToView();
            attachTheClientToView.execute();
        }
    }

    /**
     * Shows the progress dialog, reads all clients from the database on a worker thread, then
     * rebuilds the list on the main thread.
     */
    public class AttachTheClientToView extends AsyncTask<Void, Void, Boolean> {
        private AttachTheClientToView() {}

        /**
         * Written on the worker thread and read in onPostExecute; stays null when the database
         * returned nothing.
         */
        private ArrayList<CustomerDataModel> loadedClients = null;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        public Boolean doInBackground(Void... params) {
            return loadClientsFromDatabase();
        }

        @Override
        public void onPostExecute(Boolean status) {
            super.onPostExecute(status);
            dismissProgressDialog();
            // Both lists are replaced only when loading succeeded, and the adapter list starts as
            // an unfiltered copy of the full list.
            if (status && loadedClients != null) {
                customerDataModelsGlobel.clear();
                customerDataModelsInAdapter.clear();
                customerDataModelsGlobel.addAll(loadedClients);
                customerDataModelsInAdapter.addAll(customerDataModelsGlobel);
            }
            // A new layout manager and adapter are attached on every load, so the view always
            // shows an adapter over customerDataModelsInAdapter.
            RecyclerView recyclerView = findViewById(R.id.activity_business_add_products_recycleview_id);
            LinearLayoutManager linearLayoutManagerForRecyclerView = new LinearLayoutManager(ClientNameActForRes.this, RecyclerView.VERTICAL, false);
            recyclerView.setLayoutManager(linearLayoutManagerForRecyclerView);
            customerAdapter = new CustomerAdapter();
            recyclerView.setAdapter(customerAdapter);
            // Writing the passed name into the search field fires onQueryTextChange, so the list
            // opens already filtered to it.
            if (PassedSearchClient != null) {
                textViewForSearch.setText(PassedSearchClient);
            }
        }

        public Boolean loadClientsFromDatabase() {
            ArrayList<CustomerDataModel> temp = offlineDatabase.getClientsFromDB();
            // A null or empty database result leaves the previous lists untouched. onPostExecute
            // rebuilds the adapter anyway.
            if (temp == null) return false;
            if (temp.isEmpty()) return false;
            loadedClients = temp;
            return true;
        }
    }

    @Override
    public boolean onQueryTextSubmit(String newText) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // filter recycler view as the query text changes
        customerDataModelsInAdapter.clear();
        // Case-insensitive substring match against the full list: "ram" keeps both "Ramesh" and
        // "Vikram". An empty query keeps every client, because every string contains the empty
        // string.
        for (int i = 0; i < customerDataModelsGlobel.size(); i++) {
            if (customerDataModelsGlobel.get(i).getCustomerName().toLowerCase().contains(newText.toLowerCase())) {
                customerDataModelsInAdapter.add(customerDataModelsGlobel.get(i));
            }
        }
        // The adapter is created here only when a query arrives before the first load has attached
        // one.
        if (customerAdapter != null) {
            customerAdapter.notifyDataSetChanged();
        } else {
            customerAdapter = new CustomerAdapter();
            RecyclerView recyclerView = findViewById(R.id.activity_business_add_products_recycleview_id);
            LinearLayoutManager linearLayoutManagerForRecyclerView = new LinearLayoutManager(ClientNameActForRes.this, RecyclerView.VERTICAL, false);
            recyclerView.setLayoutManager(linearLayoutManagerForRecyclerView);
            recyclerView.setAdapter(customerAdapter);
        }
        return false;
    }

    @Override
    public void onRefresh() {
        // The swipe spinner is stopped at once because the progress dialog covers the wait. Null
        // is passed so that the sync ends in a list reload rather than a result.
        SwipeRefreshLayout swipeRefreshLayoutLayout = findViewById(R.id.activity_business_add_products_swip_refresh_id);
        swipeRefreshLayoutLayout.setRefreshing(false); // turn off refresh animation
        getTheUpdatedList(null);
    }

    /**
     * Fetches the server's change list for this user and subscription, stamped with the current
     * time, and applies it through AddNewDataToDatabase. customerData decides how it ends: a
     * client finishes the screen with that client, and null reloads the list.
     */
    private void getTheUpdatedList(final CustomerDataModel customerData) {
        showProgressDialog();
        customerDataModelCallToUpdate = ApiUtils.getAPIService("https://accounts.example/api/user/PostUpdatedAddedClientList/").postToGetTheUpdatedList(String.valueOf(CommonFunc.getCurrentSystemTimeStamp()), PreferenceUtils.getUserIdFromThePreference(ClientNameActForRes.this), PreferenceUtils.getsubscriptionIdFromThePreference(ClientNameActForRes.this));
        customerDataModelCallToUpdate.enqueue(new Callback<CustomerModel>() {
            @Override
            public void onResponse(Call<CustomerModel> call, Response<CustomerModel> response) {
                // Each failure step dismisses the dialog and shows an error with its own code
                // number. On success the dialog stays up until the task's onPostExecute dismisses
                // it.
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().getSuccess().equals("1")) {
                        if (response.body().getData() != null) {
                            if (!response.body().getData().isEmpty()) {
                                // The shared list is replaced before the task is created, because
                                // the task copies it when created.
                                customerDataModelsToPassNewelyAddedDataToAsynctask.clear();
                                customerDataModelsToPassNewelyAddedDataToAsynctask.addAll(response.body().getData());
                                // As with the load task, a sync task that is still pending or
                                // running is cancelled and a fresh one started, because a task can
                                // be executed only once.
                                if (addNewDataToDatabaseAsyncTask != null) {
                                    if ((addNewDataToDatabaseAsyncTask.getStatus() == AsyncTask.Status.RUNNING) || (addNewDataToDatabaseAsyncTask.getStatus() == AsyncTask.Status.PENDING)) {
                                        addNewDataToDatabaseAsyncTask.cancel(true);
                                        addNewDataToDatabaseAsyncTask = null;
                                        addNewDataToDatabaseAsyncTask = new AddNewDataToDatabase();
                                        addNewDataToDatabaseAsyncTask.execute(customerData);
                                    } else {
                                        addNewDataToDatabaseAsyncTask = new AddNewDataToDatabase();
                                        addNewDataToDatabaseAsyncTask.execute(customerData);
                                    }
                                } else {
                                    addNewDataToDatabaseAsyncTask = new AddNewDataToDatabase();
                                    addNewDataToDatabaseAsyncTask.execute(customerData);
                                }
                            } else {
                                dismissProgressDialog();
                                CommonFunc.commonDialog(ClientNameActForRes.this, getString(R.string.internalError), getString(R.string.justErrorCode) + " 131", false, ClientNameActForRes.this, findViewById(R.id.activity_business_top_view_id));
                            }
                        } else {
                            dismissProgressDialog();
                            CommonFunc.commonDialog(ClientNameActForRes.this, getString(R.string.internalError), getString(R.string.justErrorCode) + " 130", false, ClientNameActForRes.this, findViewById(R.id.activity_business_top_view_id));
                        }
                    } else {
                        dismissProgressDialog();
                        CommonFunc.commonDialog(ClientNameActForRes.this, getString(R.string.internalError), response.body().getErrorMsg(), false, ClientNameActForRes.this, findViewById(R.id.activity_business_top_view_id));
                    }
                } else {
                    dismissProgressDialog();
                    CommonFunc.commonDialog(ClientNameActForRes.this, getString(R.string.internalError), getString(R.string.justErrorCode) + " 129", false, ClientNameActForRes.this, findViewById(R.id.activity_business_top_view_id));
                }
            }

            @Override
            public void onFailure(Call<CustomerModel> call, Throwable t) {
                dismissProgressDialog();
                // A call cancelled by onStop ends here with no dialog, after the progress dialog
                // is dismissed.
                if (call.isCanceled()) {
                    return;
                }
                CommonFunc.commonDialog(ClientNameActForRes.this, getString(R.string.noInternetAlert), getString(R.string.noInternetMessage) + " 128", true, ClientNameActForRes.this, findViewById(R.id.activity_business_top_view_id));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is reloaded on every resume, including on return from the place picker, so it
        // reflects database changes made while the user was away.
        getTheCustomerListFromTheServer();
    }

    /**
     * Binds customerDataModelsInAdapter, the filtered list, not the full one. Each row has a tag
     * button and a row click that returns the client.
     */
    public class CustomerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public class SelectionHolder extends RecyclerView.ViewHolder {
            private AppCompatTextView textView = null;
            private AppCompatTextView appCompatTextViewTag = null;
            private AppCompatTextView emailtextview = null;
            private AppCompatTextView mobiletextview = null;
            private AppCompatTextView landlinetextview = null;
            private AppCompatTextView contactptextview = null;
            private AppCompatTextView locationtextview = null;
            private LinearLayoutCompat linearLayoutCompatTag = null;
            private LinearLayoutCompat linearLayoutRow = null;
            private LinearLayoutCompat linearLayoutLandline = null;

            public SelectionHolder(View v) {
                super(v);
                textView = v.findViewById(R.id.selection_row_textview_id);
                emailtextview = v.findViewById(R.id.selection_email_textview_id);
                mobiletextview = v.findViewById(R.id.selection_mobile_textview_id);
                landlinetextview = v.findViewById(R.id.selection_landline_textview_id);
                contactptextview = v.findViewById(R.id.selection_contact_person_textview_id);
                locationtextview = v.findViewById(R.id.selection_location_textview_id);
                linearLayoutCompatTag = v.findViewById(R.id.selection_row_tag_loc_button);
                linearLayoutRow = v.findViewById(R.id.row_layout);
                linearLayoutLandline = v.findViewById(R.id.landline_layout);
                appCompatTextViewTag = v.findViewById(R.id.selection_row_tag_textview);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(ClientNameActForRes.this);
            View view = inflater.inflate(R.layout.selection_row, parent, false);
            SelectionHolder selectionHolder = new SelectionHolder(view);
            return selectionHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // A client counts as untagged when its latitude or longitude string is exactly "0" or
            // "0.0". For example, lat "12.97" with lng "0" shows "Tag", and any other pair shows
            // "Re-tag". The test compares strings, so "0.00" counts as tagged.
            if (customerDataModelsInAdapter.get(holder.getAdapterPosition()).getLatitude().equals("0.0") || customerDataModelsInAdapter.get(holder.getAdapterPosition()).getLongitude().equals("0.0") || customerDataModelsInAdapter.get(holder.getAdapterPosition()).getLatitude().equals("0") || customerDataModelsInAdapter.get(holder.getAdapterPosition()).getLongitude().equals("0")) {
                ((SelectionHolder) holder).appCompatTextViewTag.setText("Tag");
            } else {
                ((SelectionHolder) holder).appCompatTextViewTag.setText("Re-tag");
            }
            ((SelectionHolder) holder).linearLayoutCompatTag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time through getAdapterPosition, so it matches
                    // the row even if the list has been filtered since binding.
                    openPlacePicker(holder.getAdapterPosition());
                }
            });
            ((SelectionHolder) holder).textView.setText("" + customerDataModelsInAdapter.get(holder.getAdapterPosition()).getCustomerName());
            ((SelectionHolder) holder).emailtextview.setText("" + customerDataModelsInAdapter.get(holder.getAdapterPosition()).getEmail());
            ((SelectionHolder) holder).mobiletextview.setText("" + customerDataModelsInAdapter.get(holder.getAdapterPosition()).getMobile());
            ((SelectionHolder) holder).contactptextview.setText("" + customerDataModelsInAdapter.get(holder.getAdapterPosition()).getContactperson());
            ((SelectionHolder) holder).locationtextview.setText("" + customerDataModelsInAdapter.get(holder.getAdapterPosition()).getLocation());
            // The landline row shows only when the trimmed number is longer than 7 characters:
            // "1234567" hides it and "12345678" shows it. A null landline hides it too. Visibility
            // is set in every branch because rows are recycled.
            if (customerDataModelsInAdapter.get(holder.getAdapterPosition()).getLandline() != null) {
                if (customerDataModelsInAdapter.get(holder.getAdapterPosition()).getLandline().trim().length() > 7) {
                    ((SelectionHolder) holder).landlinetextview.setText(customerDataModelsInAdapter.get(holder.getAdapterPosition()).getLandline());
                    ((SelectionHolder) holder).linearLayoutLandline.setVisibility(View.VISIBLE);
                } else {
                    ((SelectionHolder) holder).linearLayoutLandline.setVisibility(View.GONE);
                }
            } else {
                ((SelectionHolder) holder).linearLayoutLandline.setVisibility(View.GONE);
            }
            ((SelectionHolder) holder).linearLayoutRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The same untagged test as in binding. An untagged client gets a dialog whose
                    // Tag button leads to the place picker, and only a tagged client is returned
                    // at once.
                    if (customerDataModelsInAdapter.get(holder.getAdapterPosition()).getLatitude().equals("0.0") || customerDataModelsInAdapter.get(holder.getAdapterPosition()).getLongitude().equals("0.0") || customerDataModelsInAdapter.get(holder.getAdapterPosition()).getLatitude().equals("0") || customerDataModelsInAdapter.get(holder.getAdapterPosition()).getLongitude().equals("0")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(ClientNameActForRes.this, R.style.DialogTheme);
                        builder.setTitle("Alert!!").setMessage(customerDataModelsInAdapter.get(holder.getAdapterPosition()).getCustomerName() + "'s location is not tagged. Please tag to continue.").setCancelable(true).setPositiveButton("Tag", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                        openPlacePicker(holder.getAdapterPosition());
                                    }
                                })
                                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                }).create().show();
                    } else {
                        ClientNameActForRes.this.setTheRes(customerDataModelsInAdapter.get(holder.getAdapterPosition()), PassedElement);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return customerDataModelsInAdapter.size();
        }
    }

    private void openPlacePicker(int position) {
        // Tagging goes ahead only when the manual check-in check passes and location permission is
        // held. Without permission the user is asked for it and no picker is started.
        if (PreferenceUtils.getIsUserCheckedInManually(this, true, ClientNameActForRes.this, findViewById(R.id.activity_business_top_view_id), getString(R.string.please_check_in), getString(R.string.checkin_button_name))) {
            if (PermissionUtils.checkLoactionPermission(this)) {
                try {
                    // The client is remembered in a field because the picker's result arrives
                    // later in onActivityResult, which passes it to tagTheClient.
                    tempCustomerDataModelForTag = customerDataModelsInAdapter.get(position);
                    Intent placeIntent = new Intent(ClientNameActForRes.this, PlacePickMap.class);
                    placeIntent.putExtra("GOOGLE_MAPS_KEY", getString(R.string.google_maps_key));
                    startActivityForResult(placeIntent, PLACE_AUTOCOMPLETE_REQUEST_CODE);
                } catch (Exception e) {
                    // Any exception while starting the picker is shown as an alert, and the screen
                    // stays open.
                    CommonFunc.commonDialog(ClientNameActForRes.this, getString(R.string.alert),
                            "Google play service is not available",
                            false, ClientNameActForRes.this,
                            findViewById(R.id.activity_business_top_view_id));
                }
            } else {
                PermissionUtils.openPermissionDialog(ClientNameActForRes.this, "Please grant location permission");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PLACE_AUTOCOMPLETE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // Missing coordinate extras default to 0, which String.valueOf turns into "0.0", a
                // value the row check still reads as untagged. A null address becomes the text
                // "null".
                double latitude = data.getDoubleExtra("SELECT_LOCATION_LATITUDE", 0);
                double longitude = data.getDoubleExtra("SELECT_LOCATION_LONGITUDE", 0);
                String location = data.getStringExtra("PLACE_PICKER_ADDRESS");
                tagTheClient(String.valueOf(location), String.valueOf(latitude), String.valueOf(longitude), tempCustomerDataModelForTag);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(ClientNameActForRes.this, "Cancelled", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == REQ_CODE_TO_GET_THE_ClIENT_DATA) {
            if (resultCode == RESULT_OK) {
                customerDataModel = data.getParcelableExtra("cust_model");
                setTheRes(customerDataModel, PassedElement);
            }
        }
    }

    /**
     * Posts the picked location for one client. On success the model is updated in memory and the
     * sync runs with it, so the screen returns the tagged client only after the database holds the
     * change.
     */
    private void tagTheClient(final String location, final String latitude, final String longitude, final CustomerDataModel customerData) {
        showProgressDialog();
        // Double quotes are removed from the location sent in the request, while the saved payload
        // below keeps the original text.
        CallToTagTheUser = ApiUtils.getAPIService("https://accounts.example/api/user/PostTagClient/").postToTagTheClient(location.replace("\"", ""), longitude, latitude, String.valueOf(customerData.getCustomerID()), String.valueOf(PreferenceUtils.getUserIdFromThePreference(ClientNameActForRes.this)));
        // request payload, kept for error reporting
        Data = String.format("{\"Location\":\"%s\",\"Longitude\":\"%s\",\"Latitude\":\"%s\",\"ClientID\":\"%s\",\"UserId\":\"%s\"}", location, longitude, latitude, String.valueOf(customerData.getCustomerID()), String.valueOf(PreferenceUtils.getUserIdFromThePreference(ClientNameActForRes.this)));
        CallToTagTheUser.enqueue(new Callback<CommRespModel>() {
            @Override
            public void onResponse(Call<CommRespModel> call, Response<CommRespModel> response) {
                dismissProgressDialog();
                if (response.isSuccessful() && response.body() != null) {
                    // Both a server-side error and an unsuccessful response show a dialog and
                    // report the saved payload through CommonExceptionHandler.
                    if (response.body().getSuccess().intValue() == 1) {
                        customerData.setLatitude(latitude);
                        customerData.setLongitude(longitude);
                        customerData.setLocation(location);
                        getTheUpdatedList(customerData);
                    } else {
                        CommonFunc.commonDialog(ClientNameActForRes.this, getString(R.string.alert), response.body().getMsg(), false, ClientNameActForRes.this, findViewById(R.id.activity_business_top_view_id));
                        new CommonExceptionHandler(ClientNameActForRes.this, PreferenceUtils.getUserIdFromThePreference(ClientNameActForRes.this), "PostTagClient/", response.body().getMsg(), Data).saveExceptionToServer();
                    }
                } else {
                    CommonFunc.commonDialog(ClientNameActForRes.this, getString(R.string.internalError), getString(R.string.justErrorCode) + " 115", false, ClientNameActForRes.this, findViewById(R.id.activity_business_top_view_id));
                    new CommonExceptionHandler(ClientNameActForRes.this, PreferenceUtils.getUserIdFromThePreference(ClientNameActForRes.this), "PostTagClient/", "Response is unsuccessfull", Data).saveExceptionToServer();
                }
            }

            @Override
            public void onFailure(Call<CommRespModel> call, Throwable t) {
                dismissProgressDialog();
                if (call.isCanceled()) {
                    return;
                }
                CommonFunc.commonDialog(ClientNameActForRes.this, getString(R.string.noInternetAlert), getString(R.string.noInternetMessage) + " 114", true, ClientNameActForRes.this, findViewById(R.id.activity_business_top_view_id));
                // A failure is reported to the server only while NetworkUtils says the device is
                // connected.
                if (NetworkUtils.isConnected(ClientNameActForRes.this)) {
                    new CommonExceptionHandler(ClientNameActForRes.this, PreferenceUtils.getUserIdFromThePreference(ClientNameActForRes.this), "PostTagClient/", t.getMessage(), Data).saveExceptionToServer();
                }
            }
        });
    }

    @Override
    public void onStop() {
        // Both network calls are cancelled so their callbacks do not open dialogs on a stopped
        // screen; their onFailure handlers see the cancel and return early.
        super.onStop();
        if (CallToTagTheUser != null) {
            CallToTagTheUser.cancel();
        }
        if (customerDataModelCallToUpdate != null) {
            customerDataModelCallToUpdate.cancel();
        }
        dismissProgressDialog();
    }

    /**
     * Does nothing when no dialog exists. Otherwise it dismisses the dialog and drops the
     * reference, so the next showProgressDialog builds a fresh one.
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
     * Reuses the current dialog if there is one and shows it only if it is hidden, so chained
     * steps such as a sync followed by a reload never stack two dialogs. The user cannot cancel
     * it.
     */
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

    /**
     * Filtered view of customerDataModelsGlobel that the adapter binds; refilled by
     * onQueryTextChange.
     */
    private ArrayList<CustomerDataModel> customerDataModelsInAdapter = new ArrayList<>();
    /**
     * Full client list from the last successful database load, used as the source for every
     * filter.
     */
    private ArrayList<CustomerDataModel> customerDataModelsGlobel = new ArrayList<>();
    private CustomerAdapter customerAdapter = null;
    private AttachTheClientToView attachTheClientToView = null;
    /**
     * The client whose location is being picked; set in openPlacePicker and read in
     * onActivityResult.
     */
    private CustomerDataModel tempCustomerDataModelForTag = null;
    private TextView textViewForSearch = null;
    /**
     * JSON request body of the last tag call, reused in every error report for that call.
     */
    private String Data = null;
    private String PassedElement = null;
    /**
     * Name to pre-fill in the search field after each load, taken from the "UNTAGED_CLIENT_NAME"
     * extra or from a "BUNDLE" client.
     */
    private String PassedSearchClient = null;
    private OfflineDatabase offlineDatabase = null;
}
