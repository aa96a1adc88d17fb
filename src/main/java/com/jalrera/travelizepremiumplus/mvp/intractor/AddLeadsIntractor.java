/*
 * Declares adding a lead, fetching a list of StatusDataModel, and updating a lead. Each request
 * returns void and reports its outcome through a listener the caller passes in. Each failure
 * callback carries a title, a message and an isSessionLost flag, so the receiver can tell a lost
 * session apart from other failures.
 */
package com.jalrera.travelizepremiumplus.mvp.intractor;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.jalrera.travelizepremiumplus.model.StatusDataModel;

import java.util.ArrayList;

public interface AddLeadsIntractor {

    interface OnLeadAddLisner{
        void OnLeadAddSuccess(String message);
        void OnLeadAddFail(String title, String message, boolean isSessionLost);
    }

    interface OnStatusDownloadLisner{
        void OnStatusDownloadSuccess(ArrayList<StatusDataModel> statusList);
        void OnStatusDownloadFail(String title, String message, boolean isSessionLost);
    }

    interface OnLeadupdateLisner{
        void OnLeadUpdateSuccess(String message);
        void OnLeadupdateFail(String title, String message, boolean isSessionLost);
    }

    /**
     * The location comes as a LatLng, while the update request takes its follow-up date and
     * attachment as plain strings.
     */
    void reqToAddLeads(Context context,String name, String email,String phone, String company, LatLng location ,String status, String remarks , OnLeadAddLisner onLeadAddLisner);

    void ReqToGetTheStatusFromTheServer(Context context, OnStatusDownloadLisner downloadLisner);

    void  reqToUpdateLeads(Context context, String leadId, String leadStatusId, String followUpDate, String attachment, String remarks, OnLeadupdateLisner updateLisner);

    void OnStopMvp();


}
