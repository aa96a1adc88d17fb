/*
 * Loads the mode-of-travel list from the server for the meeting details screen. reqToGetTheMOT
 * checks the network, shows the progress dialog and asks the interactor, passing itself as the
 * listener. The interactor answers through OnMOTListDownlodeSuccess or OnMOTListDownlodeFail.
 * onStopMvpPresentor only forwards to the interactor's stop method.
 */
package com.jalrera.travelizepremiumplus.mvp.presentorimp;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.jalrera.travelizepremiumplus.model.ModeOfTravelDataModel;
import com.jalrera.travelizepremiumplus.mvp.intractor.MeetingDetailsIntractor;
import com.jalrera.travelizepremiumplus.mvp.intractorimp.MeetingDetailsIntractorImp;
import com.jalrera.travelizepremiumplus.mvp.presentor.MeetingDetailsPresentor;
import com.jalrera.travelizepremiumplus.mvp.views.MeetingDetailsView;
import com.jalrera.travelizepremiumplus.utils.NetworkUtils;

import java.util.ArrayList;

public class MeetingDetailsPresentorImp implements MeetingDetailsPresentor, MeetingDetailsIntractor.OnMOTDetailsDownlodeLisner {

    private MeetingDetailsView meetingDetailsView=null;
    private MeetingDetailsIntractor meetingDetailsIntractor=null;

    public MeetingDetailsPresentorImp(MeetingDetailsView meetingDetailsView) {
        this.meetingDetailsView = meetingDetailsView;
        meetingDetailsIntractor= new MeetingDetailsIntractorImp();
    }

    @Override
    public void reqToGetTheMOT(Context context, AppCompatActivity activity, View r) {
        // When the check returns false, nothing is shown and no request is made.
        if (NetworkUtils.checkInternetAndOpenDialog(context, activity, r)){
            meetingDetailsView.showProgressDialog();
            meetingDetailsIntractor.reqToGetTheMOTListFromTheServer(context,this);
        }

    }

    @Override
    public void onStopMvpPresentor() {
        meetingDetailsIntractor.onStopMvpIntractor();
    }

    @Override
    public void OnMOTListDownlodeSuccess(ArrayList<ModeOfTravelDataModel> list) {
        // This path does not call dismissProgressDialog; only the failure path below does.
        meetingDetailsView.afterMOTlistDownlodeSuccess(list);
    }

    @Override
    public void OnMOTListDownlodeFail(String message, String title, boolean flag) {
        // message, title and flag pass through unchanged; the presenter does not read them.
        meetingDetailsView.dismissProgressDialog();
        meetingDetailsView.afterMOTlistDownlodeFail(message,title,flag);
    }
}
