/*
 * Records check-in and check-out on the device and manages a periodic background sync. Check-in
 * and check-out each insert a row into OfflineDatabase, keyed by a timestamp reference id, then
 * update the stored preferences, start the work manager and request a sync; they post nothing to
 * the server themselves. The periodic sync methods add or remove a sync on the app's provider
 * authority, tagged with a usage-data purpose extra.
 */
package com.jalrera.travelizepremiumplus.mvp.intractorimp;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Context;
import android.content.PeriodicSync;
import android.os.Bundle;

import com.jalrera.travelizepremiumplus.R;
import com.jalrera.travelizepremiumplus.database.OfflineDatabase;
import com.jalrera.travelizepremiumplus.mvp.intractor.BaseIntractor;
import com.jalrera.travelizepremiumplus.notifications.CheckInOutNotifi;
import com.jalrera.travelizepremiumplus.utils.CommonFunc;
import com.jalrera.travelizepremiumplus.utils.PreferenceUtils;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class BaseIntractorImp implements BaseIntractor {
    private Call<ResponseBody> callpostToPerformCheckIn = null;
    private Call<ResponseBody> callpostToPerformCheckOut = null;

    private Context contextCheckin = null;
    @Override
    public void OnMvpStop() {

        if (callpostToPerformCheckIn != null){
            callpostToPerformCheckIn.cancel();
        }
        if (callpostToPerformCheckOut != null){
            callpostToPerformCheckOut.cancel();
        }
    }

    @Override
    public void reqToPerformCheckInFromServer(CheckInLisner lisner, Context context, String address, String latitude, String longitude, Boolean gpsOnStatus) {
        performCheckIn(lisner, context, address, latitude, longitude, gpsOnStatus);
    }

    @Override
    public void reqToPerformCheckOutFromServer(CheckOutLisner checkOutLisner, Context context, String address, String latitude, String longitude, Boolean gpsOnStatus) {


        // Check-out is refused while the start-route preferences still hold a meeting id, and then
        // no row is written.
        if (!PreferenceUtils.isMeetingIdPresentInTheStartRoutePreference(context)){
            performCheckOut(checkOutLisner, context, address, latitude, longitude, gpsOnStatus);

        }else {
            checkOutLisner.OnCheckOutFailLisner("Please finish the started meetings then checkout",context.getString(R.string.alert), false);
        }


    }

    @Override
    public void reqToSetThePeriodicDataSync(OnPeriodicSyncDataSetLisner lisner, Context context) {

        Account accountToSync = CommonFunc.getAccountToSync(context);

        // Any periodic sync already registered on this account and authority is checked first, so
        // the add below does not sit beside an older registration.
        List<PeriodicSync> periodicSyncs = ContentResolver.getPeriodicSyncs(accountToSync, "com.jalrera.travelizepremiumplus.provider");
        if (!periodicSyncs.isEmpty()){
            ContentResolver.removePeriodicSync(accountToSync, "com.jalrera.travelizepremiumplus.provider", Bundle.EMPTY);
        }

        Bundle bundle = new Bundle();
        bundle.putString("SYNC_ADAPTER_PURPOSE_KEY", "SYNC_ADAPTER_FLAG_FOR_USAGE_DATA_SYNC");
        // ContentResolver takes the poll frequency in seconds, so the sync repeats about every
        // 1200 seconds, which is 20 minutes.
        ContentResolver.addPeriodicSync(CommonFunc.getAccountToSync(context), "com.jalrera.travelizepremiumplus.provider", bundle, 1200L);

        // The listener is told of success in every case; nothing here checks whether the sync was
        // registered.
        lisner.OnPeriodicSyncDataSetSuccess();
    }

    @Override
    public void reqToStopThePeriodicDataSync(OnPeriodicDataSyncStopLisner lisner, Context context) {

        Account accountToSync = CommonFunc.getAccountToSync(context);
        List<PeriodicSync> periodicSyncs = ContentResolver.getPeriodicSyncs(accountToSync, "com.jalrera.travelizepremiumplus.provider");
        if (!periodicSyncs.isEmpty()){
            Bundle bundle = new Bundle();
            bundle.putString("SYNC_ADAPTER_PURPOSE_KEY", "SYNC_ADAPTER_FLAG_FOR_USAGE_DATA_SYNC");
            // Android matches periodic syncs by account, authority and extras. This bundle holds
            // the same purpose extra that the set method registers, so that is the sync it
            // removes.
            ContentResolver.removePeriodicSync(accountToSync, "com.jalrera.travelizepremiumplus.provider", bundle);
        }
        lisner.OnPeriodicSyncDataStopSuccess();

    }


    private void performCheckIn(CheckInLisner lisner, Context context, String address, String latitude, String longitude, Boolean gpsOnStatus) {
        System.out.println("uuuuuuuuuuuuuuu--------performCheckIn-----1-"+latitude);
        System.out.println("uuuuuuuuuuuuuuu----performCheckIn---------2-"+longitude);
        // Keeps the context from the latest check-in in a field.
        contextCheckin=context;
        OfflineDatabase offlineDatabase = new OfflineDatabase(context);
        // The timestamp also serves as the reference id. It is stored with the row and handed back
        // to the listener.
        long checkInTime = CommonFunc.getCurrentSystemTimeStamp();
        String refId = String.valueOf(checkInTime);
        

        // Double quotes are removed from the address before it is stored, so 12 "A" Street is
        // saved as 12 A Street.
        if (address.contains("\"")){
            address = address.replace("\"","");
        }

        // A negative id from the insert counts as a database failure; zero or more counts as
        // success.
        long mId = offlineDatabase.insertCheckInValue(address, latitude, longitude, refId,String.valueOf(gpsOnStatus));
        if (mId >= 0){
            // save to preferences
            if (PreferenceUtils.setUserHasCheckedIn(context, refId)){
                if (PreferenceUtils.addCheckInTimeToSharedPreference(context, CommonFunc.getCurrentSystemTimeStamp())){
                    if (PreferenceUtils.addLastSubmitedAddress(latitude, longitude, address, context)){
                        // The last-location table is emptied and then given one row, so it holds
                        // only the location of this check-in.
                        offlineDatabase.deleteAllLastLoc();
                        offlineDatabase.insertLastLocValue(address, latitude, longitude);
                        CommonFunc.startWorkManager(context);
                        // The sync request is tagged as a check-in sync; check-out below uses its
                        // own flag.
                        CommonFunc.performSync(context, "SYNC_ADAPTER_FLAG_FOR_CHECK_IN_SYNC");


                        // Success is reported before the check-in/out warning notification is
                        // closed.
                        lisner.OnCheckInSuccesLisner(refId);
                        CheckInOutNotifi.closeCheckInAndOutWarnningNotification(context, true);
                    }
                }
            }
        }else {
            // showing error msg to user
            lisner.OnCheckInFailLisner("Sorry, the data is not inserted into the database.",context.getString(R.string.internalError), false);
        }

    }


    private void performCheckOut(CheckOutLisner checkInLisner, Context context, String address, String latitude, String longitude, Boolean gpsOnStatus) {
        System.out.println("uuuuuuuuuuuuuuu--------performCheckOut-----1-"+latitude);
        System.out.println("uuuuuuuuuuuuuuu----performCheckOut---------2-"+longitude);

        OfflineDatabase offlineDatabase = new OfflineDatabase(context);



        long checkOutTime = CommonFunc.getCurrentSystemTimeStamp();
        // The check-out timestamp becomes the reference id that the listener receives on success.
        String refId = String.valueOf(checkOutTime);
        if (address.contains("\"")){
            address = address.replace("\"","");
        }
        long mId = offlineDatabase.insertCheckOutValue(address, latitude, longitude, refId, String.valueOf(gpsOnStatus));

        if (mId >= 0){
            if (PreferenceUtils.setUserHasCheckedOut(context)){
                // Resets the stored check-in time to 0, and clears the last submitted address
                // next.
                if (PreferenceUtils.addCheckInTimeToSharedPreference(context, 0L)){
                    if (PreferenceUtils.clearLastSubmitedAddress(context)){
                        CommonFunc.startWorkManager(context);
                        // Unlike check-in, the listener hears of success before the sync is
                        // requested.
                        checkInLisner.OnCheckOutSuccessLisner(refId);
                        CommonFunc.performSync(context, "SYNC_ADAPTER_FLAG_FOR_CHECK_OUT_SYNC");

                        CheckInOutNotifi.closeCheckInAndOutWarnningNotification(context, true);
                    }
                }
            }
        }else {

            checkInLisner.OnCheckOutFailLisner("Sorry, the data is not inserted into the database.",context.getString(R.string.internalError), false);

        }



    }



}
