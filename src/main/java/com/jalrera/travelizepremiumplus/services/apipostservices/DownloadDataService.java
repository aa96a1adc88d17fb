/*
 * Fills the offline tables of clients, meeting purposes and modes of travel from the server while
 * showing a foreground notification. At start it requests only the lists whose tables are empty.
 * The service is the presenter's view, so replies arrive through its callbacks: saved clients lead
 * to a purpose request, any purpose reply leads to a MOT download, and MOT replies and client
 * failures lead to sendBroadcast. sendBroadcast reports from the table counts and stops the
 * service once all three lists are stored, or once clients are reported as unmapped.
 */
package com.jalrera.travelizepremiumplus.services.apipostservices;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.jalrera.travelizepremiumplus.R;
import com.jalrera.travelizepremiumplus.basicactivities.NavigationActivity;
import com.jalrera.travelizepremiumplus.database.OfflineDatabase;
import com.jalrera.travelizepremiumplus.model.CustomerDataModel;
import com.jalrera.travelizepremiumplus.model.ModeOfTravelDataModel;
import com.jalrera.travelizepremiumplus.model.dbModels.PurposeList;
import com.jalrera.travelizepremiumplus.mvp.intractor.MeetingDetailsIntractor;
import com.jalrera.travelizepremiumplus.mvp.intractorimp.MeetingDetailsIntractorImp;
import com.jalrera.travelizepremiumplus.mvp.presentor.ClientListDownloadPresentor;
import com.jalrera.travelizepremiumplus.mvp.presentorimp.ClientListDownloadPresentorImp;
import com.jalrera.travelizepremiumplus.mvp.views.ClientListDownloadView;
import com.jalrera.travelizepremiumplus.utils.CommonFunc;

import java.util.ArrayList;

public class DownloadDataService extends Service implements ClientListDownloadView {

    private Context context = null;
    private ClientListDownloadPresentor clientListDownloadPresentor = null;
    private OfflineDatabase offlineDatabase = null;
    /**
     * Holds the latest client reply. Each LoadDatatask copies it when created, so a later reply
     * does not change a list that is being saved.
     */
    private ArrayList<CustomerDataModel> customerDataModelsTemp = new ArrayList<>();
    private LoadDatatask loadDatatask = null;
    private MeetingDetailsIntractor meetingDetailsIntractor = null;
    private boolean isClientsDone = false;
    private boolean isPurposeDone = false;
    private boolean isMotDone = false;
    /**
     * Set from the client failure message; sendBroadcast uses it in place of the client-table
     * check.
     */
    public Boolean noClientsMapped = false;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding throws, so the service is only started and reports back through its broadcast.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        this.context = DownloadDataService.this;
        // Goes foreground before any request is made, so the notification is shown for the whole
        // download.
        showTheForegroundNotification();
        this.clientListDownloadPresentor = new ClientListDownloadPresentorImp(this);
        this.meetingDetailsIntractor = new MeetingDetailsIntractorImp();
        this.offlineDatabase = new OfflineDatabase(this.context);

        int purposeCount = offlineDatabase.getPurposesFromDBCount();
        int motCount = offlineDatabase.getMotFromDBCount();
        int clientCount = offlineDatabase.getClientsFromDBCount();
        if(purposeCount <= 0){
            clientListDownloadPresentor.reqTOGetPurposeListFromPresenter(context);
        }

        if(motCount <= 0){
            // A list can be fetched more than once in one run: MOT is fetched again after every
            // purpose reply, and purposes after every client save. The update-or-add loops in the
            // callbacks keep repeated lists from adding duplicate rows.
            downloadMotData();
        }

        if(clientCount <= 0){
            clientListDownloadPresentor.reqToGetTheCompleteClientList(context);
        }
        // With every table already filled nothing is requested, so the broadcast is sent and the
        // service stopped here.
        if (purposeCount > 0 && motCount > 0 && clientCount > 0) {
            sendBroadcast();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void showClientsProgressDialog() {

    }

    @Override
    public void dismissClientsProgressDialog() {

    }

    @Override
    public void afterClientListDownloadSuccess(ArrayList<CustomerDataModel> customerDataModels) {
        // Replaces any list from an earlier reply in the field that each new background save copies.
        customerDataModelsTemp.clear();
        customerDataModelsTemp.addAll(customerDataModels);
        // An earlier task that is pending or running is cancelled before a new one starts. A
        // cancelled AsyncTask does not reach onPostExecute, so only the newest save goes on to
        // request purposes; a finished task is simply replaced.
        if (loadDatatask == null) {
            loadDatatask = new LoadDatatask();
            loadDatatask.execute();
        } else if (loadDatatask.getStatus() == AsyncTask.Status.RUNNING || loadDatatask.getStatus() == AsyncTask.Status.PENDING) {
            loadDatatask.cancel(true);
            loadDatatask = null;
            loadDatatask = new LoadDatatask();
            loadDatatask.execute();
        } else {
            loadDatatask = new LoadDatatask();
            loadDatatask.execute();
        }
    }

    @Override
    public void afterClientListDownloadFail(String errorMsg, String dialogMsg, boolean finishActivity) {

        // Only a failure text containing this exact message counts as "no clients". Any other
        // error leaves noClientsMapped false, so sendBroadcast will not stop the service while the
        // client table is empty.
        Boolean care = (errorMsg.contains("Sorry!!, No clients have been mapped for you")) ? true : false;
        noClientsMapped = care;

        CommonFunc.showTheServiceClassErrorNotification(
                errorMsg,
                errorMsg,
                "NOTIFICATION_TYPE_NOTHING",
                context,
                true,
                false);
        sendBroadcast();
    }

    @Override
    public void afterGettingClientCountSuccess(int count) {

    }

    @Override
    public void afterGettingClientCountFail(String errorMsg, String dialogMsg, boolean finishActivity) {

    }

    @Override
    public void downloadMeetingPurposeListSuccess(ArrayList<PurposeList> purposeData) {
        // A purpose whose ID is already stored is updated and any other is added, so a repeated
        // download refreshes rows instead of duplicating them.
        for (int i = 0; i < purposeData.size(); i++) {
            if (offlineDatabase.isPurposeAlreadyPresent(purposeData.get(i).getPurposeID())) {
                offlineDatabase.updatePurposeDetails(purposeData.get(i));
            } else {
                offlineDatabase.addPurposeToDatabase(purposeData.get(i));
            }
        }
        isPurposeDone = true;
        downloadMotData();
    }

    @Override
    public void downloadMeetingPurposeListFailed(String errorMsg, String dialogMsg, boolean showProgress) {
        CommonFunc.showTheServiceClassErrorNotification(
                errorMsg,
                errorMsg,
                "NOTIFICATION_TYPE_NOTHING",
                context,
                true,
                false);
        isPurposeDone = true;
        // A failed purpose download still moves on to MOT, so the chain still reaches
        // sendBroadcast, which reports the purpose flag from whatever the table holds.
        downloadMotData();
    }

    /*****************************************************
     * for downloading mot data
     * ---------------------------------------------------
     *****************************************************/
    private void downloadMotData() {

        // The reply arrives through this anonymous listener, and both of its outcomes end in
        // sendBroadcast, the last step of the chain.
        meetingDetailsIntractor.reqToGetTheMOTListFromTheServer(context, new MeetingDetailsIntractor.OnMOTDetailsDownlodeLisner() {
            @Override
            public void OnMOTListDownlodeSuccess(ArrayList<ModeOfTravelDataModel> modeOfTravelDataModels) {
                for (int i = 0; i < modeOfTravelDataModels.size(); i++) {
                    // Matched by MOT id: stored modes are updated and new ones added, so repeated
                    // fetches do not duplicate rows.
                    if (offlineDatabase.isMotAlreadyPresent(modeOfTravelDataModels.get(i).getMotId())) {
                        offlineDatabase.updateMotDetails(modeOfTravelDataModels.get(i));
                    } else {
                        offlineDatabase.addMotToDatabase(modeOfTravelDataModels.get(i));
                    }
                }
                isMotDone = true;
                sendBroadcast();
            }

            @Override
            public void OnMOTListDownlodeFail(String errorMsg, String dialogMsg, boolean showProgress) {

                CommonFunc.showTheServiceClassErrorNotification(
                        errorMsg,
                        errorMsg,
                        "NOTIFICATION_TYPE_NOTHING",
                        context,
                        true,
                        false);
                isMotDone = true;
                sendBroadcast();
            }
        });
    }

    /*****************************************************
     * ---------------------------------------------------
     * for saving clients
     * ---------------------------------------------------
     *****************************************************/
    public class LoadDatatask extends AsyncTask<Void, Void, Boolean> {

        private LoadDatatask() {
        }

        /**
         * Initialised when the task is constructed on the main thread, just after the service
         * field was refilled. The task therefore saves its own snapshot while doInBackground runs
         * off the main thread.
         */
        private final ArrayList<CustomerDataModel> customerDataModelsTemp = new ArrayList<>(DownloadDataService.this.customerDataModelsTemp);

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Boolean doInBackground(Void... voids) {
            return saveClients();
        }

        @Override
        public void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);

            isClientsDone = true;
            // Purposes are requested after every client save, even when the purpose table was
            // filled at start. That reply then triggers the MOT download and the broadcast.
            clientListDownloadPresentor.reqTOGetPurposeListFromPresenter(context);
        }

        /*****************************************************
         * for saving clients
         * ---------------------------------------------------
         *****************************************************/
        public Boolean saveClients() {
            for (int i = 0; i < customerDataModelsTemp.size(); i++) {
                // Every downloaded client is stored with status "1", once: a client saved from an
                // earlier reply is not added again.
                customerDataModelsTemp.get(i).setStatus("1");
                if (!offlineDatabase.isClientNameAlreadyPresent(customerDataModelsTemp.get(i).getCustomerID())) {
                    offlineDatabase.addClientToDatabase(customerDataModelsTemp.get(i));
                }
            }
            return true;
        }
    }

    /*****************************************************
     * broadcast the download state, stop the service
     * once every list is available
     * ---------------------------------------------------
     *****************************************************/
    private void sendBroadcast(){

        // Readiness comes from the table counts rather than from the callbacks, so a list stored
        // by an earlier run counts as downloaded even if this run's request for it failed.
        Boolean isClientListDownloaded = (offlineDatabase.getClientsFromDBCount() == 0) ? false : true;

        Boolean isMotListDownloaded = (offlineDatabase.getMotFromDBCount() == 0) ? false : true;

        Boolean isPurposeListDownloaded = (offlineDatabase.getPurposesFromDBCount() == 0) ? false : true;

        Intent intent = new Intent("DATA_DOWNLOAD_LISNER_BROADCAST_NAME");
        if(isClientListDownloaded){
            intent.putExtra("DATA_DOWNLOAD_LISNER_BROADCAST_isClientListDownloaded", isClientListDownloaded);
        } else {
            // With an empty client table the extra carries noClientsMapped, which is true only
            // when the server said no clients are mapped.
            intent.putExtra("DATA_DOWNLOAD_LISNER_BROADCAST_isClientListDownloaded", noClientsMapped);
        }
        intent.putExtra("DATA_DOWNLOAD_LISNER_BROADCAST_isPurposeListDownloaded", isPurposeListDownloaded);
        intent.putExtra("DATA_DOWNLOAD_LISNER_BROADCAST_isMotListDownloaded", isMotListDownloaded);

        // Every call broadcasts the current state, but the service stops only when all three
        // checks pass. For example, clients 0 with noClientsMapped true, MOT 4 and purposes 2
        // gives true, true, true and stops; the same with noClientsMapped false reports false for
        // clients and keeps running.
        if ((isClientListDownloaded || noClientsMapped) && isMotListDownloaded && isPurposeListDownloaded) {
            context.sendBroadcast(intent);
            stopSelf();
        } else {
            context.sendBroadcast(intent);
        }
    }

    /*****************************************************
     * ---------------------------------------------------
     * for showing the foreground notification when downloading
     * ---------------------------------------------------
     *****************************************************/
    private void showTheForegroundNotification() {
        // The channel is created before the builder refers to its ID, since notifications on newer
        // Android versions must belong to an existing channel.
        CommonFunc.CreateTrackingNotificationChannel(context);
        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.app_logo);
        Intent resultIntent = new Intent(DownloadDataService.this, NavigationActivity.class);
        // Tapping the notification opens NavigationActivity. FLAG_CANCEL_CURRENT cancels any
        // earlier pending intent with request code 0 before this one is made.
        PendingIntent pendingIntent = PendingIntent.getActivity(DownloadDataService.this, 0,
                resultIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(DownloadDataService.this, "NOTIFICATION_CHANNEL_ID_OF_TRACKING_NOTIFICATION");
        mBuilder.setSmallIcon(R.drawable.app_ticker_icon);
        mBuilder.setContentTitle("Visit Tracker");
        mBuilder.setLargeIcon(bm);
        mBuilder.setTicker("Downloading started");
        mBuilder.setContentText("Downloading data..");
        mBuilder.setContentIntent(pendingIntent);
        mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);

        // Posts the notification under ID 12 and keeps the service in the foreground until
        // stopSelf ends it.
        startForeground(12,mBuilder.build());
    }
}
