/*
 * Runs background sync work chosen by a purpose string in the extras: check-in sync, check-out
 * sync, offline location upload, or automatic check-out handling. With no purpose given, it runs a
 * full pass that does a check-in and then a check-out. A check-out that has check-ins still
 * waiting in OfflineDatabase is chained: checkOutPending is set to 1, the check-in is requested,
 * and OnCheckInSuccesListner then requests the check-out and resets the flag. Offline coordinates
 * are serialized with Gson and posted through Retrofit. On a successful response, stored rows up
 * to the last sent id are deleted. Static accessors expose the adapter's private state to outside
 * code and to the anonymous callbacks.
 */
package com.jalrera.travelizepremiumplus.sync;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalrera.travelizepremiumplus.R;
import com.jalrera.travelizepremiumplus.database.OfflineDatabase;
import com.jalrera.travelizepremiumplus.mvp.intractor.SyncActivityInteractor;
import com.jalrera.travelizepremiumplus.mvp.intractorimp.SyncActivityInteractorImp;
import com.jalrera.travelizepremiumplus.retrofitapi.APIService;
import com.jalrera.travelizepremiumplus.retrofitapi.ApiUtils;
import com.jalrera.travelizepremiumplus.services.TrackingService;
import com.jalrera.travelizepremiumplus.utils.CommonExceptionHandler;
import com.jalrera.travelizepremiumplus.utils.CommonFunc;
import com.jalrera.travelizepremiumplus.utils.PermissionUtils;
import com.jalrera.travelizepremiumplus.utils.PreferenceUtils;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * This class is for starting sync adapter for entire sync purpose,like check in sync,check eout sync,offline data sync.
 * This class implements {@link SyncActivityInteractor.SyncCheckinReports} MVP for check in detail,
 * and {@link SyncActivityInteractor.SyncCheckOutReports} MVP for check out details, So the interface actions setted on the Interactor class.
 * This class implements sync adapter
 */
public class SyncAdapter extends AbstractThreadedSyncAdapter implements SyncActivityInteractor.SyncCheckinReports,
        SyncActivityInteractor.SyncCheckOutReports {

    /**
     * The resolver is taken from the context by both constructors.
     */
    public ContentResolver mContentResolver = null;
    private OfflineDatabase offlineDatabase = null;
    private Context context = null;
    /**
     * A value of 1 means a check-out must follow the next successful check-in. It goes back to 0
     * once that check-out is requested.
     */
    public int checkOutPending = 0;
    /**
     * The interactor makes the server requests and reports back through the SyncCheckinReports and
     * SyncCheckOutReports callbacks on this object.
     */
    private SyncActivityInteractor syncActivityInteractor = null;
    /**
     * Holds the JSON body of the most recent offline post, kept so that error reports can include
     * what was sent.
     */
    private String Data = null;

    /**
     * Constructor
     *
     * @param context           current context
     * @param autoInitialize    autoInitialize
     * @param allowParallelSyncs allowParallelSyncs
     */
    public SyncAdapter(Context context, boolean autoInitialize, boolean allowParallelSyncs) {
        super(context, autoInitialize, allowParallelSyncs);
        mContentResolver = context.getContentResolver();
    }

    /**
     * Constructor
     * @param context current context
     * @param autoInitialize autoInitialize
     */
    public SyncAdapter(Context context, boolean autoInitialize) {
        // This constructor builds the context, database and interactor that onPerformSync and the
        // callbacks depend on.
        super(context, autoInitialize);
        this.context = context;
        mContentResolver = context.getContentResolver();
        if (offlineDatabase != null) {
            offlineDatabase = null;
        }
        offlineDatabase = new OfflineDatabase(context);
        syncActivityInteractor = new SyncActivityInteractorImp();
    }

    /**
     * Using the sync adapter for more than one operation so starting from flags
     * When sync is started using sync service ,this function monitors the sync process
     *@param account account
     * @param extras flag for start function
     * @param authority authority
     * @param provider provider
     * @param syncResult syncResult
     */
    @Override
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
        System.out.println("iiiiiiiiiiii--------SYNC----");
        // When no purpose key is present, the adapter falls back to the full check-in then
        // check-out pass in doAll.
        if(extras.getString("SYNC_ADAPTER_PURPOSE_KEY")!=null) {
            // A purpose string that matches none of the cases does nothing.
            switch (extras.getString("SYNC_ADAPTER_PURPOSE_KEY")) {
                case "SYNC_ADAPTER_FLAG_FOR_CHECK_IN_SYNC":
                    syncActivityInteractor.reqToPerformCheckInFromServer(SyncAdapter.this, context);
                    break;
                case "SYNC_ADAPTER_FLAG_FOR_CHECK_OUT_SYNC":
                    // Check-ins still stored locally must reach the server before any check-out.
                    // The flag makes the check-in success callback request the check-out
                    // afterwards.
                    if (offlineDatabase.getCheckInCountFromDb() > 0) {
                        checkOutPending = 1;
                        System.out.println("sssssssssss-----checkOutStatus-----" + checkOutPending);
                        syncActivityInteractor.reqToPerformCheckInFromServer(SyncAdapter.this, context);
                    } else {//CALL TO SYNC CHECK OUT PART
                        System.out.println("sssssssssss--------1-");
                        // With no stored check-ins, the check-out is requested directly and the
                        // flag is left unchanged.
                        syncActivityInteractor.reqToPerformCheckOutFromServer(SyncAdapter.this, context);
                    }
                    // offline locations are posted after the check out sync as well
                    if (!offlineDatabase.getUserLocFromDb().isEmpty())
                        postOfflineDataToTheServer();
                    break;
                case "SYNC_ADAPTER_FLAG_FOR_OFFLINE_DATA_SYNC":
                    // An empty location list skips the request, so no post is made with no
                    // coordinates.
                    if (!offlineDatabase.getUserLocFromDb().isEmpty())
                        postOfflineDataToTheServer();
                    break;
                case "SYNC_ADAPTER_FLAG_FOR_USAGE_DATA_SYNC":
                    // The usage-data purpose only runs the check-in state read and automatic
                    // check-out in checkTheServiceRunningOrNot.
                    checkTheServiceRunningOrNot(context);
                    break;
            }
        }
        else{
            doAll();
        }
    }
    private void doAll() {
        System.out.println("sssssssssss-----DO ALL---SYNC--");
        // The check-in request runs on a new thread. The synchronized block inside locks the
        // Runnable instance itself.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    System.out.println("sssssssssss---attendence-thread-----");
                    performCheckInOperation();
                }
            }
        });
        thread.start();
    }
    private void performCheckInOperation() {
        // The flag is set before the request so that OnCheckInSuccesListner chains the check-out
        // once the check-in succeeds.
        checkOutPending=1;
        syncActivityInteractor.reqToPerformCheckInFromServer(SyncAdapter.this, context);
    }

    /**
     * A failed check-in leaves checkOutPending as it is, so a pending check-out waits for a later
     * successful check-in.
     */
    @Override
    public void OnCheckInFailListner(String errorMeasage, String exceptionDetail, boolean checkInSuccess) {

    }

    /**
     * ON SUCCESS OF THE CHECK IN
     *
     * @param message message
     */
    @Override
    public void OnCheckInSuccesListner(String message) {
        System.out.println("sssssssssss--------2-");
        if (checkOutPending == 1) {//CALL TO SYNC CHECK OUT PART
            System.out.println("sssssssssss--------3-");
            syncActivityInteractor.reqToPerformCheckOutFromServer(this, context);
            // Resetting the flag stops a later check-in that runs on its own from also triggering
            // a check-out.
            checkOutPending = 0;
        }
    }

    @Override
    public void OnCheckOutFailListner(String errorMessage, String exceptionDetails, boolean isAutomatic) {

    }

    @Override
    public void OnCheckOutSuccesListner(String message) {

    }

    /**
     * POSTING OFFLINE LOCATION COORDINATES TO THE SERVER
     */
    private void postOfflineDataToTheServer() {
        // The id is read before the locations are sent, so the delete on success removes rows only
        // up to this id and not beyond it.
        final int lastSentLocId = offlineDatabase.getLastUserLocId();
        // The whole location list becomes one JSON array string, which is sent together with the
        // user id.
        String offlineCords = new Gson().toJson(offlineDatabase.getUserLocFromDb());
        System.out.println("hhhhhhhhhhhhhhh---------onPerformSync---3-----" + offlineCords);
        APIService apiService = ApiUtils.getAPIService("https://accounts.fieldtrack.example/premiumplus/api/user/PostSaveOfflineCords/");
        // offlineCords is JSON-encoded a second time, so the array appears as an escaped string
        // inside the body. For example, [{...}] becomes "[{...}]". This string is used only as
        // error-report data.
        Data = String.format("{\"OfflineCords\":%s,\"UserId\":\"%s\"}", new Gson().toJson(offlineCords),
                PreferenceUtils.getUserIdFromThePreference(context));
        apiService.postOfflineCoordinatesToTheServer(offlineCords,
                PreferenceUtils.getUserIdFromThePreference(context)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    System.out.println("hhhhhhhhhhhhhhh---------onPerformSync---success-----");
                    // Rows are deleted only on a successful response, so a failed post keeps the
                    // locations for the next sync.
                    getOfflineDatabase(SyncAdapter.this).deleteLocFromDbUpTo(lastSentLocId);
                } else {
                    // An unsuccessful HTTP response shows error code 81 and sends the failure,
                    // with Data, to the server through CommonExceptionHandler.
                    Toast.makeText(getSyncContext(SyncAdapter.this), getSyncContext(SyncAdapter.this).getString(R.string.justErrorCode) + " 81",
                            Toast.LENGTH_SHORT).show();
                    CommonExceptionHandler commonExceptionHandler = new CommonExceptionHandler(getSyncContext(SyncAdapter.this),
                            PreferenceUtils.getUserIdFromThePreference(getSyncContext(SyncAdapter.this)), "PostSaveOfflineCords/",
                            "Response is unsuccessfull",getData(SyncAdapter.this));
                    commonExceptionHandler.saveExceptionToServer();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                System.out.println("hhhhhhhhhhhhhhh---------56--------" + t.getLocalizedMessage());
                // A transport failure shows error code 80 and reports the throwable's message
                // together with Data.
                Toast.makeText(getSyncContext(SyncAdapter.this), getSyncContext(SyncAdapter.this).getString(R.string.justErrorCode) +
                        " 80", Toast.LENGTH_SHORT).show();
                CommonExceptionHandler commonExceptionHandler = new CommonExceptionHandler(getSyncContext(SyncAdapter.this),
                        PreferenceUtils.getUserIdFromThePreference(getSyncContext(SyncAdapter.this)), "PostSaveOfflineCords/",
                        t.getMessage(),getData(SyncAdapter.this));
                commonExceptionHandler.saveExceptionToServer();
            }
        });
    }

    private void checkTheServiceRunningOrNot(Context context) {
        // Reads the check-in state through PreferenceUtils, then hands the automatic check-out to
        // CommonFunc.
        PreferenceUtils.getIsUserCheckedInManually(context, false,
                null, null, null, null);
        CommonFunc.performAutomaticCheckOutBySystemItself(context);
    }

    private void startServiceIfNotRunning() {
        // TrackingService is started only when location permission is granted. Any exception from
        // starting it is printed and swallowed.
        if (PermissionUtils.checkLoactionPermission(context)) {
            Intent intent;
            try {
                intent = new Intent(context, TrackingService.class);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startService(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Lets outside code start the same chained check-in then check-out that doAll runs, on the
     * caller's thread.
     */
    public static void performCheckInForAdapter(SyncAdapter syncAdapter) {
        syncAdapter.performCheckInOperation();
    }

    public static OfflineDatabase getOfflineDatabase(SyncAdapter syncAdapter) {
        return syncAdapter.offlineDatabase;
    }

    public static Context getSyncContext(SyncAdapter syncAdapter) {
        return syncAdapter.context;
    }
    public static String getData(SyncAdapter syncAdapter){
        return syncAdapter.Data;
    }
}
