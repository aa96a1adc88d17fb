package com.jalrera.travelizepremiumplus.services;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.gson.Gson;
import com.jalrera.travelizepremiumplus.database.OfflineDatabase;
import com.jalrera.travelizepremiumplus.mvp.intractor.SyncActivityInteractor;
import com.jalrera.travelizepremiumplus.mvp.intractorimp.SyncActivityInteractorImp;
import com.jalrera.travelizepremiumplus.retrofitapi.APIService;
import com.jalrera.travelizepremiumplus.retrofitapi.ApiUtils;
import com.jalrera.travelizepremiumplus.utils.CommonExceptionHandler;
import com.jalrera.travelizepremiumplus.utils.PreferenceUtils;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Background worker that uploads offline data: stored locations, direct visits, check-outs and
 * check-ins, each in its own step.
 */
public class TaskWorker extends Worker {
    private OfflineDatabase offlineDatabase =null;
    private Context context=null;
    private String Data = null;

    /**
     * The application context is kept because the upload callbacks use it after doWork has
     * returned.
     */
    public TaskWorker(@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
        super(appContext, workerParams);
        System.out.println("----------------aaaaaaaaaaaaaaaa-------problem---");
        offlineDatabase=new OfflineDatabase(appContext);
        context=appContext;
    }


    /**
     * Each step only starts its upload, and the location upload is enqueued and finishes later.
     * Success is returned without waiting for or depending on any server result.
     */
    @Override
    public @NonNull
    Result doWork() {
        SyncActivityInteractor syncActivityInteractor = new SyncActivityInteractorImp();

            //here first we are checking for the user location table for location to be synced
            synchronized (this){
                // Steps with zero rows are skipped, so an empty database sends no requests.
                if (offlineDatabase.getUserLocCount() > 0) {
                    postOfflineDataToTheServer(context);
                }
                else{
                    System.out.println("----------------TTTTTTTTTTTTTTTTT-------offlineline else---");
                }
            }



            //here we are checking for the direct visit to be added to the web server
            synchronized (this){
                if (offlineDatabase.getVisitCountNo() > 0) {
                    syncActivityInteractor.reqToPerformDirectVisitFromServer(new SyncActivityInteractor.SyncDirectVisitReport() {
                        @Override
                        public void OnDirectVisitSuccessListner(String okString) {
                            System.out.println("----------------TTTTTTTTTTTTTTTTT-------visit success---");
                        }

                        @Override
                        public void OnDirectVisitFailListerner(String msgFromServer, String errorString, boolean isServerError) {
                            System.out.println("----------------TTTTTTTTTTTTTTTTT-------visit failed---");
                        }
                    }, context);
                }
            }


            //if there is some checkout data present in the offline database than first upload that data
            synchronized (this){
                // When a check-out is pending and a check-in is still pending too, the check-in
                // goes first. The check-out is sent only from its success callback, keeping the
                // order check-in, then check-out.
                if (offlineDatabase.getCheckOutCountFromDb() > 0) {
                    if (offlineDatabase.getCheckInCountFromDb() <= 0) {
                        doCheckOut(syncActivityInteractor, context);
                    } else {
                        doCheckIn(syncActivityInteractor, context);
                    }
                }

            }




        //here first we will check for the cehckedin data to be present or not....
            synchronized (this){
                // With a check-out pending, the step above has already sent the check-in.
                if (offlineDatabase.getCheckOutCountFromDb() <= 0 && offlineDatabase.getCheckInCountFromDb() > 0) {
                    syncActivityInteractor.reqToPerformCheckInFromServer(new SyncActivityInteractor.SyncCheckinReports() {
                        @Override
                        public void OnCheckInSuccesListner(String okString) {
                            System.out.println("----------------TTTTTTTTTTTTTTTTT-------checkin success---");
                            doCheckOut(syncActivityInteractor,context);
                        }

                        @Override
                        public void OnCheckInFailListner(String msgFromServer, String errorString, boolean isServerError) {
                            System.out.println("----------------TTTTTTTTTTTTTTTTT-------checkin failed---");

                        }
                    }, context);
                }
                else{
                    System.out.println("----------------TTTTTTTTTTTTTTTTT-------checkin else---");
                }
            }

        return Result.success();
    }


    private void postOfflineDataToTheServer(Context appContext) {
        APIService mAPIService = ApiUtils.getAPIService("https://accounts.example/premiumplus/api/user/PostSaveOfflineCords/");
        // Data is built only as the payload reported with errors. The request itself sends the
        // serialized location list and the user ID as separate arguments.
        final int lastSentLocId = new OfflineDatabase(appContext).getLastUserLocId();
        String offlineCords = new Gson().toJson(new OfflineDatabase(appContext).getUserLocFromDb());
        Data = String.format("{\"OfflineCords\":%s,\"UserId\":\"%s\"}",
                new Gson().toJson(offlineCords),
                PreferenceUtils.getUserIdFromThePreference(appContext));
        mAPIService.postOfflineCoordinatesToTheServer(
                offlineCords,
                PreferenceUtils.getUserIdFromThePreference(appContext)
        ).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    // The sent location rows are deleted only after an HTTP-successful response.
                    // On an error or failure they stay in the database, and the error is reported
                    // along with Data. Rows stored while the request was out stay too.
                    new OfflineDatabase(appContext).deleteLocFromDbUpTo(lastSentLocId);
                } else {
                    CommonExceptionHandler commonExceptionHandler = new CommonExceptionHandler(appContext,
                            PreferenceUtils.getUserIdFromThePreference(appContext),
                            "PostSaveOfflineCords/",
                            "Response is unsuccesfull",
                            Data);
                    commonExceptionHandler.saveExceptionToServer();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                CommonExceptionHandler commonExceptionHandler = new CommonExceptionHandler(appContext,
                        PreferenceUtils.getUserIdFromThePreference(appContext),
                        "PostSaveOfflineCords/",
                        t.getMessage(),
                        Data);
                commonExceptionHandler.saveExceptionToServer();
            }
        });
    }

    private void doCheckOut(SyncActivityInteractor syncActivityInteractor,Context context) {
        // The count is checked again because this also runs from a success callback, when the
        // database may have changed since the caller checked.
        if(offlineDatabase.getCheckOutCountFromDb() > 0) {
            syncActivityInteractor.reqToPerformCheckOutFromServer(new SyncActivityInteractor.SyncCheckOutReports() {
                @Override
                public void OnCheckOutSuccesListner(String okString) {
                    System.out.println("----------------TTTTTTTTTTTTTTTTT-------checkout success---");
                }

                @Override
                public void OnCheckOutFailListner(String msgFromServer,String errorString,boolean isServerError) {
                    System.out.println("----------------TTTTTTTTTTTTTTTTT-------checkout failed---");
                }
            }, context);
        }
        else{
            System.out.println("----------------TTTTTTTTTTTTTTTTT-------check out else---");
        }
    }

    /**
     * Falls back to the check-out upload when no check-in is pending.
     */
    private void doCheckIn(SyncActivityInteractor syncActivityInteractor, Context context){
        synchronized (this){
            if(offlineDatabase.getCheckInCountFromDb() > 0){
                syncActivityInteractor.reqToPerformCheckInFromServer(new SyncActivityInteractor.SyncCheckinReports() {
                    @Override
                    public void OnCheckInSuccesListner(String okString) {
                        System.out.println("----------------TTTTTTTTTTTTTTTTT-------checkin success---");
                        doCheckOut(syncActivityInteractor, context);
                    }

                    @Override
                    public void OnCheckInFailListner(String msgFromServer,String errorString, boolean isServerError) {
                        System.out.println("----------------TTTTTTTTTTTTTTTTT-------checkin failed---");
                    }
                }, context);
            }
            else if(offlineDatabase.getCheckOutCountFromDb() > 0){
                doCheckOut(syncActivityInteractor, context);
            }
            else{
                System.out.println("----------------TTTTTTTTTTTTTTTTT-------check in else---");
            }
        }
    }


}
