/*
 * Shows how many records of each kind wait in the offline database and lets the user upload each
 * kind, and also refreshes the local client table from the server. On resume the activity
 * registers syncReceiver, shows the loading dialog and asks the client-list presenter for the
 * server's client count. Both count callbacks rebuild the list through setTheSyncData. A row's
 * sync action returns here as a flag string in OnSyncData: location rows are posted directly with
 * Retrofit, meeting statuses go through a service answered by syncReceiver, and the other kinds go
 * through SyncActivityPresenter, which replies through syncSuccessFully or syncFailure.
 * dialogProgress is shared by all these paths and is rebuilt after every dismissal.
 */
package com.jalrera.travelizepremiumplus.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.jalrera.travelizepremiumplus.R;
import com.jalrera.travelizepremiumplus.adapters.SyncDataAdapter;
import com.jalrera.travelizepremiumplus.basicactivities.SupportActivity;
import com.jalrera.travelizepremiumplus.database.OfflineDatabase;
import com.jalrera.travelizepremiumplus.model.CustomerDataModel;
import com.jalrera.travelizepremiumplus.model.SyncModel;
import com.jalrera.travelizepremiumplus.model.dbModels.PurposeList;
import com.jalrera.travelizepremiumplus.mvp.presentor.ClientListDownloadPresentor;
import com.jalrera.travelizepremiumplus.mvp.presentor.SyncActivityPresenter;
import com.jalrera.travelizepremiumplus.mvp.presentorimp.ClientListDownloadPresentorImp;
import com.jalrera.travelizepremiumplus.mvp.presentorimp.SyncActivityPresenterImp;
import com.jalrera.travelizepremiumplus.mvp.views.ClientListDownloadView;
import com.jalrera.travelizepremiumplus.mvp.views.SyncActivityView;
import com.jalrera.travelizepremiumplus.retrofitapi.ApiUtils;
import com.jalrera.travelizepremiumplus.services.apipostservices.MeetingStatusPostService;
import com.jalrera.travelizepremiumplus.utils.CommonExceptionHandler;
import com.jalrera.travelizepremiumplus.utils.CommonFunc;
import com.jalrera.travelizepremiumplus.utils.NetworkUtils;
import com.jalrera.travelizepremiumplus.utils.PreferenceUtils;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * ClientListDownloadView carries the client count and client list results, SyncActivityView
 * carries the presenter's sync results, and OnClickListener serves the client download button.
 */
public class SyncActivity extends SupportActivity implements ClientListDownloadView,
        View.OnClickListener, SyncActivityView {


    private OfflineDatabase offlineDatabase = null;
    private SyncActivityPresenter syncActivityPresenter = null;
    private Dialog dialogProgress = null;
    /**
     * Kept so onStop can cancel a location post still in flight; the cancelled call's onFailure
     * then returns without a dialog.
     */
    private Call<ResponseBody> callToSyncDataToTheServer = null;
    private ClientListDownloadPresentor clientListDownloadPresentor = null;
    private LoadDatatask loadDatatask = null;
    /**
     * Text of the last location request body, used only as the payload of error reports from the
     * two callbacks.
     */
    private String Data = null;
    /**
     * Set only in showClientsProgressDialog; it is separate from dialogProgress.
     */
    private ProgressDialog thedialog = null;
    /**
     * Guards both registering twice and unregistering a receiver that is not registered.
     */
    private boolean isBroadcastRegistred = false;

    /**
     * The message text comes from the intent's "msg" extra; the list is rebuilt afterwards so
     * every count is read again from the database.
     */
    public BroadcastReceiver syncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            dismissProgressDialog();
            String title = SyncActivity.this.getString(R.string.alert);
            String message = intent.getStringExtra("msg");
            CommonFunc.commonDialog(SyncActivity.this, title, message, false,SyncActivity.this,SyncActivity.this.findViewById(R.id.activity_sync_top_view_id));
            setTheSyncData();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The receiver is registered here and unregistered in onStop, so broadcasts sent while the
        // activity is stopped are not received.
        registerBroadCastStuff();
        showProgressDialog();
        // The loader shown above is dismissed in afterGettingClientCountSuccess or
        // afterGettingClientCountFail.
        clientListDownloadPresentor.reqToGetTheClientListCount(this);
    }

    /**
     * Register the broadcast
     */
    private void registerBroadCastStuff() {

        /*register the syncReceiver*/
        if (!isBroadcastRegistred) {

            // Only broadcasts carrying exactly this action string reach syncReceiver.
            IntentFilter filter = new IntentFilter(
                    "SYNC_RECEIVER_ACTION");
            registerReceiver(syncReceiver, filter);
            isBroadcastRegistred = true;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so the call is wrapped even though the flag already guards it.
        try {
            unregisterBroadcast();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (callToSyncDataToTheServer != null)
            callToSyncDataToTheServer.cancel();
        dismissProgressDialog();
    }

    /**
     * Unregisterbroadcast stuff
     */
    private void unregisterBroadcast() {
        if (isBroadcastRegistred) {
            unregisterReceiver(syncReceiver);
            isBroadcastRegistred = false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout linearLayout = (RelativeLayout) findViewById(R.id.content_support);
        // The screen is inflated into the content_support container rather than set with
        // setContentView, so the surrounding layout and its toolbar stay in place.
        getLayoutInflater().inflate(R.layout.activity_sync, linearLayout);
        getSupportActionBar().setTitle("Sync");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        offlineDatabase = new OfflineDatabase(this);
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_sync_swipe_refresh_id);
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        ((SwipeRefreshLayout) findViewById(R.id.activity_sync_swipe_refresh_id)).setRefreshing(false);
                        setTheSyncData();
                    }
                }
        );
        // Both presenters must exist before onResume, which calls clientListDownloadPresentor; the
        // lifecycle always runs onCreate first.
        clientListDownloadPresentor = new ClientListDownloadPresentorImp(this);
        syncActivityPresenter = new SyncActivityPresenterImp(this);
    }

    /**
     * Builds six rows, each holding its message, a boolean that is true when nothing is pending,
     * and the flag string that OnSyncData receives back. Each count is queried twice, once for the
     * text and once for the boolean. For example, if getVisitCountNo returns 3, the row reads "3
     * direct visit's to sync" and its boolean is false. The layout manager and adapter are
     * replaced on every call.
     */
    private void setTheSyncData() {

        ArrayList<SyncModel> syncDatas = new ArrayList<>();
        syncDatas.add(new SyncModel(offlineDatabase.getUserLocCount() + " track data's to sync", offlineDatabase.getUserLocCount() == 0, "SYNC_LOC_FLAG"));
        syncDatas.add(new SyncModel(offlineDatabase.getVisitCountNo() + " direct visit's to sync", offlineDatabase.getVisitCountNo() == 0, "SYNC_DIRECT_VISIT_FLAG"));
        syncDatas.add(new SyncModel(offlineDatabase.getCheckInCountFromDb() + " check-in  data's to sync", offlineDatabase.getCheckInCountFromDb() == 0, "SYNC_CHECK_IN_FLAG"));
        syncDatas.add(new SyncModel(offlineDatabase.getCheckOutCountFromDb() + " check-out  data's to sync", offlineDatabase.getCheckOutCountFromDb() == 0, "SYNC_CHECK_OUT_FLAG"));
        syncDatas.add(new SyncModel(offlineDatabase.getKmReadingCount() + " km reading's to sync", offlineDatabase.getKmReadingCount() == 0, "SYNC_METER_READING_LOCAL_DB_FLAG"));
        syncDatas.add(new SyncModel(offlineDatabase.getMeetingStatusCount(true) + " meeting status's to sync", offlineDatabase.getMeetingStatusCount(true) == 0, "SYNC_MEETING_STATUS_FLAG"));


        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.activity_sync_recycleview_id);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(new SyncDataAdapter(syncDatas, this, this, findViewById(R.id.activity_sync_top_view_id)));
    }

    /**
     * Start the Sync API
     *
     * @param syncDataFlag represents whether the data is loc data/direct visit/check-in/check-out etc...
     */
    public void OnSyncData(String syncDataFlag) {
        // The cases must match the flag strings used in setTheSyncData; an unknown flag does
        // nothing.
        switch (syncDataFlag) {

            case "SYNC_LOC_FLAG":

                OfflineDatabase dbHelper = new OfflineDatabase(this);
                // The location rows are read here only to test for emptiness;
                // postOfflineDataToTheServer reads them again itself.
                if (!dbHelper.getUserLocFromDb().isEmpty())
                    postOfflineDataToTheServer();
                else
                    CommonFunc.commonDialog(this, this.getString(R.string.alert), "No offline track data to sync", false,this,this.findViewById(R.id.activity_sync_top_view_id));
                break;

            case "SYNC_DIRECT_VISIT_FLAG":
                // The toast appears as soon as the presenter is called, before any result; the
                // outcome arrives later through syncSuccessFully or syncFailure.
                syncActivityPresenter.syncDirectVisitDataFromPresenter(this, this,findViewById(R.id.activity_sync_top_view_id));
                Toast.makeText(SyncActivity.this, "Syncing direct visit...", Toast.LENGTH_SHORT).show();
                break;
            case "SYNC_CHECK_IN_FLAG":
                syncActivityPresenter.syncCheckInDataFromPresenter(this, this,findViewById(R.id.activity_sync_top_view_id));
                Toast.makeText(SyncActivity.this, "Syncing check-in...", Toast.LENGTH_SHORT).show();
                break;
            case "SYNC_CHECK_OUT_FLAG":
                // Check-outs are held back while any check-in row is pending. With 2 check-ins
                // pending, only the toast is shown and no request is made.
                if (offlineDatabase.getCheckInCountFromDb() > 0) {
                    dismissProgressDialog();
                    Toast.makeText(SyncActivity.this, "Sync check-in first", Toast.LENGTH_SHORT).show();
                } else {
                    syncActivityPresenter.syncCheckOutDataFromPresenter(this, this,findViewById(R.id.activity_sync_top_view_id));
                    Toast.makeText(SyncActivity.this, "Syncing check-out...", Toast.LENGTH_SHORT).show();
                }
                break;

            case "SYNC_METER_READING_LOCAL_DB_FLAG":
                syncActivityPresenter.syncKmMeterReadingFromPresenter(this, this,findViewById(R.id.activity_sync_top_view_id));
                Toast.makeText(SyncActivity.this, "Syncing meter reading status...", Toast.LENGTH_SHORT).show();
                break;

            case "SYNC_MEETING_STATUS_FLAG":
                // MeetingStatusPostService ends with a "SYNC_RECEIVER_ACTION" broadcast, which
                // syncReceiver turns into the end of the wait.
                showProgressDialog();
                startService(new Intent(this, MeetingStatusPostService.class).setAction("FromSync"));
                Toast.makeText(SyncActivity.this, "Syncing meeting status...", Toast.LENGTH_SHORT).show();
                break;


        }
    }

    /**
     * Perform the api request to perform sync data
     */
    @SuppressLint("DefaultLocale")
    private void postOfflineDataToTheServer() {
        // The loader shown here is dismissed first thing in both callbacks.
        showProgressDialog();
        // The pending location rows are serialised once, for the request and for Data below, so
        // the error report matches what was sent. Rows stored after this are not sent, so they stay.
        final int lastSentLocId = new OfflineDatabase(SyncActivity.this).getLastUserLocId();
        String offlineCords = new Gson().toJson(new OfflineDatabase(SyncActivity.this).getUserLocFromDb());
        callToSyncDataToTheServer = ApiUtils.getAPIService("https://accounts.example/app/api/user/PostSaveOfflineCords/").postOfflineCoordinatesToTheServer(offlineCords, PreferenceUtils.getUserIdFromThePreference(this));
        // offlineCords is already JSON text and is encoded again, so Data holds it as a quoted,
        // escaped string. With no rows, Data would contain "OfflineCords":"[]".
        Data = String.format("{\"OfflineCords\":%s,\"UserId\":\"%s\"}", new Gson().toJson(offlineCords), PreferenceUtils.getUserIdFromThePreference(this));

        // enqueue returns at once; on Android, Retrofit delivers these callbacks on the main
        // thread, so the dialogs and views can be touched inside them.
        callToSyncDataToTheServer.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                dismissProgressDialog();
                if (response.isSuccessful()) {//if the status code is in the 2xx range


                    String title = SyncActivity.this.getString(R.string.alert);
                    String message = "Offline data synced successfully";
                    CommonFunc.commonDialog(SyncActivity.this, title, message, false,SyncActivity.this,SyncActivity.this.findViewById(R.id.activity_sync_top_view_id));
                    // The sent location rows are cleared only on a 2xx reply. On any other reply or
                    // on failure they stay, so the user can sync again.
                    new OfflineDatabase(SyncActivity.this).deleteLocFromDbUpTo(lastSentLocId);
                } else {
                    String title = SyncActivity.this.getString(R.string.alert);
                    // A fixed code is appended to the message so this reply path can be told apart
                    // from the failure path, which appends a different code.
                    String message = SyncActivity.this.getString(R.string.justErrorCode) + " 81";
                    CommonFunc.commonDialog(SyncActivity.this, title, message, false,SyncActivity.this,SyncActivity.this.findViewById(R.id.activity_sync_top_view_id));
                    new CommonExceptionHandler(SyncActivity.this, PreferenceUtils.getUserIdFromThePreference(SyncActivity.this), "PostSaveOfflineCords/", "Response is unsuccesfull", Data).saveExceptionToServer();
                }
                // The list is rebuilt after both 2xx and non-2xx replies, so the location count
                // reflects any deletion made above.
                setTheSyncData();
            }

            @SuppressLint("DefaultLocale")
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                dismissProgressDialog();
                // Calls cancelled in onStop end here silently, with no dialog, no refresh and no
                // report.
                if (call.isCanceled())
                    return;
                String title = SyncActivity.this.getString(R.string.noInternetAlert);
                String message = SyncActivity.this.getString(R.string.noInternetMessage) + " 80";
                CommonFunc.commonDialog(SyncActivity.this, title, message, false,SyncActivity.this,SyncActivity.this.findViewById(R.id.activity_sync_top_view_id));
                setTheSyncData();
                // Failures are reported, with Data as payload, only when a connection is present;
                // offline failures only show the dialog.
                if (NetworkUtils.isConnected(SyncActivity.this))
                    new CommonExceptionHandler(SyncActivity.this, PreferenceUtils.getUserIdFromThePreference(SyncActivity.this), "PostSaveOfflineCords/", t.getMessage(), Data).saveExceptionToServer();

            }
        });

    }


    @Override//show the dialog
    public void showProgressDialog() {
        // The dialog is built lazily because dismissProgressDialog nulls the field. It is not
        // cancelable, so the back key cannot close it while a request runs.
        if (dialogProgress == null) {
            dialogProgress = new Dialog(this);
            dialogProgress.setCancelable(false);
            dialogProgress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogProgress.setContentView(R.layout.loaging_layout);
        }
        // The isShowing check makes repeated calls harmless while the dialog is already up.
        if (!dialogProgress.isShowing())
            dialogProgress.show();
    }

    @Override//dismiss the dialog
    public void dismissProgressDialog() {
        // With no dialog present this does nothing. Otherwise the field is cleared, so the next
        // show builds a fresh Dialog.
        if (dialogProgress != null) {
            if (dialogProgress.isShowing())
                dialogProgress.dismiss();
            dialogProgress = null;
        }
    }

    @Override
    public void showClientsProgressDialog() {
        // The generic loader is hidden so the two dialogs do not stack. dialogProgress is not
        // nulled here, so showProgressDialog would reuse that hidden instance.
        if (dialogProgress != null && dialogProgress.isShowing()) dialogProgress.dismiss();
        thedialog = new ProgressDialog(this);
        thedialog.setMessage("Downloading Clients..");
        thedialog.setCancelable(false);
        thedialog.getWindow().setGravity(Gravity.CENTER);
        thedialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // The content view is set before show, replacing the default progress content with the
        // shared loading layout.
        thedialog.setContentView(R.layout.loaging_layout);
        thedialog.show();

    }

    @Override
    public void dismissClientsProgressDialog() {
        // Expects showClientsProgressDialog to have run first, because thedialog starts out null.
        if (thedialog.isShowing()) {
            thedialog.dismiss();
        }

    }

    @Override
    public void afterClientListDownloadFail(String message, String title, boolean goBack) {
        dismissProgressDialog();
        CommonFunc.commonDialog(SyncActivity.this, title, message, goBack,SyncActivity.this,SyncActivity.this.findViewById(R.id.activity_sync_top_view_id));
    }

    /**
     * Starts a task for the new list in every case: a fresh one if none exists, a fresh one if the
     * last has finished (an AsyncTask executes only once), or it cancels a running or pending task
     * and starts another.
     */
    @Override
    public void afterClientListDownloadSuccess(ArrayList<CustomerDataModel> customerDataModels) {
        // Each task copies this shared list when it is created, so it is refilled before any task
        // is created.
        customerDataModelsTemp.clear();
        customerDataModelsTemp.addAll(customerDataModels);
        if (loadDatatask == null) {
            loadDatatask = new LoadDatatask();
            loadDatatask.execute();
        } else if (!(loadDatatask.getStatus() == AsyncTask.Status.RUNNING || loadDatatask.getStatus() == AsyncTask.Status.PENDING)) {
            loadDatatask = new LoadDatatask();
            loadDatatask.execute();

        } else {
            loadDatatask.cancel(true);
            loadDatatask = null;
            loadDatatask = new LoadDatatask();
            loadDatatask.execute();

        }
    }

    /**
     * Meeting purpose results are not used on this screen.
     */
    @Override
    public void downloadMeetingPurposeListFailed(String message, String title, boolean goBack) {

    }

    @Override
    public void downloadMeetingPurposeListSuccess(ArrayList<PurposeList> purposeLists) {

    }

    @Override
    public void afterGettingClientCountSuccess(int totalCount) {
        dismissProgressDialog();
        // The download section is hidden only when the server count equals the local count. For
        // example, 120 on the server and 115 locally shows the section and wires its button.
        if (totalCount == offlineDatabase.getClientsFromDBCount())
            findViewById(R.id.sync_act_offline_clients_list_layout).setVisibility(View.GONE);
        else {
            findViewById(R.id.sync_act_offline_clients_list_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.sync_act_offline_clients_list_button).setOnClickListener(this);

        }
        // The list is rebuilt on both outcomes, so it also appears when the count request fails.
        setTheSyncData();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sync_act_offline_clients_list_button:
                // The loader is shown and the full list requested only when the check passes. The
                // result arrives in afterClientListDownloadSuccess or afterClientListDownloadFail.
                if (NetworkUtils.checkInternetAndOpenDialog(this, this,this.findViewById(R.id.activity_sync_top_view_id))) {
                    showProgressDialog();
                    clientListDownloadPresentor.reqToGetTheCompleteClientList(this);
                }
                break;

        }
    }


    @Override
    public void afterGettingClientCountFail(String message, String title, boolean goBack) {
        dismissProgressDialog();
        CommonFunc.commonDialog(SyncActivity.this, title, message, goBack,SyncActivity.this,SyncActivity.this.findViewById(R.id.activity_sync_top_view_id));
        setTheSyncData();

    }

    @Override
    public void syncFailure(String message, String title, boolean goBack) {
        // Unlike the success path, this one does not rebuild the list, so the counts shown stay as
        // they were.
        CommonFunc.commonDialog(SyncActivity.this, title, message, goBack,SyncActivity.this,SyncActivity.this.findViewById(R.id.activity_sync_top_view_id));

    }

    @Override
    public void syncSuccessFully(String message) {
        // The message argument is ignored and fixed text is shown instead.
        CommonFunc.commonDialog(SyncActivity.this, this.getString(R.string.alert), "Synced successfully", false,this,this.findViewById(R.id.activity_sync_top_view_id));
        setTheSyncData();

    }

    /**
     * A buffer refilled on each download; instance initialisers run at construction, so it exists
     * before any callback uses it.
     */
    private ArrayList<CustomerDataModel> customerDataModelsTemp = new ArrayList<>();

    /**
     * Replaces the whole local client table off the main thread, then asks for the count again so
     * the download section can hide.
     */
    public class LoadDatatask extends AsyncTask<Void, Void, Boolean> {
        private LoadDatatask() {
        }

        /**
         * A task copies the shared buffer when it is constructed, so a later refill of the outer
         * list does not change the rows it writes.
         */
        private final ArrayList<CustomerDataModel> customerDataModelsTemp = new ArrayList<>(SyncActivity.this.customerDataModelsTemp);

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // Runs on the main thread after saving; the count reply goes to
            // afterGettingClientCountSuccess, which compares the counts again and rebuilds the
            // list.
            clientListDownloadPresentor.reqToGetTheClientListCount(SyncActivity.this);
        }

        @Override
        public Boolean doInBackground(Void... voids) {
            return saveClientsToDatabase();
        }

        public Boolean saveClientsToDatabase() {
            // Every client row is deleted before the copies are inserted with status "1", so an
            // empty list leaves the table empty. The result is always true.
            offlineDatabase.deleteAllClients();
            for (int index = 0; index < customerDataModelsTemp.size(); index++) {
                customerDataModelsTemp.get(index).setStatus("1");
                offlineDatabase.addClientToDatabase(customerDataModelsTemp.get(index));
            }


            return true;
        }
    }
}
