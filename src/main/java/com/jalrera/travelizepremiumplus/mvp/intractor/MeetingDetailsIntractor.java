/*
 * Declares a fetch taking only a Context and a listener that reports a list of
 * ModeOfTravelDataModel on success, or a title, message and session-lost flag on failure.
 */
package com.jalrera.travelizepremiumplus.mvp.intractor;

import android.content.Context;

import com.jalrera.travelizepremiumplus.model.ModeOfTravelDataModel;

import java.util.ArrayList;

public interface MeetingDetailsIntractor {

    interface  OnMOTDetailsDownlodeLisner{
        void OnMOTListDownlodeSuccess(ArrayList<ModeOfTravelDataModel> motList);
        void OnMOTListDownlodeFail(String title, String message, boolean isSessionLost);
    }

    void reqToGetTheMOTListFromTheServer(Context context,OnMOTDetailsDownlodeLisner downlodeLisner);
    void onStopMvpIntractor();
}
