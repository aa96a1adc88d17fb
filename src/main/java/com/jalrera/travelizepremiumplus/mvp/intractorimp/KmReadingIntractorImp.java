/*
 * Saves a kilometre reading into the local OfflineDatabase and reports the outcome to an
 * OnAddingKmReading listener. Nothing is written unless automatic date and time zone are enabled
 * on the device. After a successful insert, it records in preferences whether this was a start
 * reading and starts the background service through CommonFunc.
 */
package com.jalrera.travelizepremiumplus.mvp.intractorimp;

import android.content.Context;

import com.google.gson.Gson;
import com.jalrera.travelizepremiumplus.R;
import com.jalrera.travelizepremiumplus.database.OfflineDatabase;
import com.jalrera.travelizepremiumplus.model.dbModels.OfflineKmReadingModel;
import com.jalrera.travelizepremiumplus.mvp.intractor.KmReadingIntractor;
import com.jalrera.travelizepremiumplus.utils.CommonFunc;
import com.jalrera.travelizepremiumplus.utils.PreferenceUtils;

public class KmReadingIntractorImp implements KmReadingIntractor {

    private Context contextKmReading = null;
    private OnAddingKmReading onAddingKmReading = null;



    @Override
    public void reqToAddKmReadingDB(String startDate, String endDate, String dateFormat, String Payment, String Amount, Context context, OnAddingKmReading onAddingKmReading) {

    }

    @Override
    public void reqToSaveKmReadingToServer(OfflineKmReadingModel kmReadingModel, final Context contextKmReading, OnAddingKmReading onAddingKmReading, String starEnd) {
        OfflineDatabase offlineDatabase=new OfflineDatabase(contextKmReading);
        this.contextKmReading =contextKmReading;

        System.out.println("uuuuuuuuuggsggrtg--------KMREADINGTOServer-----1-"+ new Gson().toJson(kmReadingModel));
        this. contextKmReading =contextKmReading;
       // With automatic time or zone off, the reading is not stored and the listener gets the app
       // name followed by the time zone alert text.
       if( CommonFunc.isAutomaticTimeAndZoneEnabelled(contextKmReading)){
         int OrderId= offlineDatabase.insertOfflineKmReaderValue(kmReadingModel);
           System.out.println("uuuuuuuuuggsggrtg------"+ OrderId);
           // A negative row id from the insert counts as a failure; zero or above counts as saved.
           if(OrderId<0){

               onAddingKmReading.OnAddingKmReadingFail("Sorry, the data is not inserted into the database.",contextKmReading.getString(R.string.alert),false);

           }else {
               onAddingKmReading.OnAddingKmReadingSuccess("Saved");

               // Only the exact, case-sensitive value "Start" marks a start reading; any other
               // value stores false, and a null starEnd throws here after success was already
               // reported.
               if(starEnd.equals("Start")){
                   PreferenceUtils.addStartMetertReading(contextKmReading,true);
               }else{
                   PreferenceUtils.addStartMetertReading(contextKmReading,false);

               }
               // Start the background service
               CommonFunc.startService(contextKmReading);
           }

       } else {
           onAddingKmReading.OnAddingKmReadingFail(contextKmReading.getString(R.string.app_name)+" "+contextKmReading.getString(R.string.time_zone_alert),contextKmReading.getString(R.string.alert),false);

       }

    }
}
