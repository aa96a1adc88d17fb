/*
 * Declares saving an OfflineKmReadingModel for a date, and adding a reading built from separate
 * employee id, kilometer, company id, date and remarks strings.
 */
package com.jalrera.travelizepremiumplus.mvp.intractor;

import android.content.Context;

import com.jalrera.travelizepremiumplus.model.dbModels.OfflineKmReadingModel;

public interface KmReadingIntractor {


    interface KmReadingSaveLisner{
        void OnKmReadingSaveSuccess(String message);
        void OnKmReadingSaveFail(String title, String message, boolean isSessionLost);
    }

    /**
     * Reports through OnAddingKmReading, the same listener type used by reqToAddKmReadingDB.
     */
    void reqToSaveKmReadingToServer(OfflineKmReadingModel kmReadingModel , Context mContext, OnAddingKmReading saveLisner,String date);
    interface OnAddingKmReading{
        void OnAddingKmReadingSuccess(String message);
        void OnAddingKmReadingFail(String title, String message, boolean isSessionLost);
    }

    void reqToAddKmReadingDB(String empId, String kilometer,String companyId,String date, String remarks, Context mContext, OnAddingKmReading onAddingKmReading);
}
