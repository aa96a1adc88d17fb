/*
 * Declares a fetch taking only a Context and a listener that reports a list of JaldiLeadsDataModel
 * on success, or a title, message and session-lost flag on failure.
 */
package com.jalrera.travelizepremiumplus.mvp.intractor;

import android.content.Context;

import com.jalrera.travelizepremiumplus.model.JaldiLeadsDataModel;

import java.util.ArrayList;

public interface JaldiLeadsIntractor {

    interface  OnJaldiLeadsLisner{
        void OnJaldiLeadsDownlodeSuccess(ArrayList<JaldiLeadsDataModel> leadsDataModelArrayList);
        void OnJaldiLeadsDownlodeFail(String title, String message, boolean isSessionLost);
    }

    void reqToGetTheJaldiLeadsFromTheServer(Context context, OnJaldiLeadsLisner jaldiLeadsLisner);

    void OnStopMvp();

}
