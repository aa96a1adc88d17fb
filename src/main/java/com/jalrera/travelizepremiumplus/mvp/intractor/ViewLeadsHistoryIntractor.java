/*
 * Declares a request that takes a lead id and reports a list of LeadsHistoryDataModel on success,
 * or a title, message and session-lost flag on failure.
 */
package com.jalrera.travelizepremiumplus.mvp.intractor;

import android.content.Context;

import com.jalrera.travelizepremiumplus.model.LeadsHistoryDataModel;

import java.util.ArrayList;

public interface ViewLeadsHistoryIntractor {
    interface OnLeadHistoryDownloadLisner{
        void OnLeadHistoryDownloadSuccess(ArrayList<LeadsHistoryDataModel> leadsHistoryDataModelArrayList);
        void OnLeadHistoryDownloadFail(String title, String message, boolean isSessionLost);

    }

    void reqToGetLeadHistory(Context context , String lead_id, OnLeadHistoryDownloadLisner historyDownloadLisner);
    void OnStopMvp();
}
