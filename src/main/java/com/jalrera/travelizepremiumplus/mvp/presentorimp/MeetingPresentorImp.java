/*
 * Drives the meetings screen: fetching the meeting list for an id, tagging a client at a check-in,
 * and cancelling a meeting. Each request method runs the network check, opens the view's progress
 * dialog and hands the work to the interactor with this object as the callback target. The
 * matching success or failure method then closes the dialog and forwards the result to the view.
 * All three flows share the same view and interactor fields and the same showProgressDialog and
 * dismissProgressDialog pair.
 */
package com.jalrera.travelizepremiumplus.mvp.presentorimp;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.jalrera.travelizepremiumplus.model.MeetingModel;
import com.jalrera.travelizepremiumplus.mvp.intractor.MeetingIntractor;
import com.jalrera.travelizepremiumplus.mvp.intractorimp.MeetingIntractorImp;
import com.jalrera.travelizepremiumplus.mvp.presentor.MeetingPresentor;
import com.jalrera.travelizepremiumplus.mvp.views.MeetingView;
import com.jalrera.travelizepremiumplus.utils.NetworkUtils;

import java.util.ArrayList;

public class MeetingPresentorImp implements MeetingPresentor, MeetingIntractor.MeetingListDownlodeLisner,
        MeetingIntractor.OnTagLisner, MeetingIntractor.OnCancelTheMeetingLisner {

    private MeetingView meetingView = null;
    private MeetingIntractor meetingIntractor = null;

    public MeetingPresentorImp(MeetingView meetingView) {
        this.meetingView = meetingView;
        // The presenter implements all three listener interfaces, so the interactor reports every
        // flow back to this one instance.
        meetingIntractor = new MeetingIntractorImp();
    }


    @Override
    public void reqToGetTheListOfMeetingsFromPresentor(Context context, String id, AppCompatActivity appCompatActivity, View r) {
        // If the check returns false, the dialog is not opened and the interactor is never called,
        // so no callback follows.
        if (NetworkUtils.checkInternetAndOpenDialog(context, appCompatActivity, r)) {
            meetingView.showProgressDialog();
            meetingIntractor.reqToServerToGetTheListOfMeetings(context, id, this);
        }
    }

    @Override
    public void reqToTagTheClient(Context context, String clientId, String tagId, String remark, String checkInId, AppCompatActivity appCompatActivity, View r) {
        if (NetworkUtils.checkInternetAndOpenDialog(context, appCompatActivity, r)) {
            meetingView.showProgressDialog();
            // The remark and checkInId travel with the client and tag ids. The interactor reports
            // back through OnTagSuccess or OnTagFail.
            meetingIntractor.reqToTag(context, clientId, tagId, remark, checkInId, this);
        }
    }

    @Override
    public void reqToCancelTheMeeting(MeetingModel meetingModel, Context context, boolean check, AppCompatActivity appCompatActivity, View r) {
        if (NetworkUtils.checkInternetAndOpenDialog(context, appCompatActivity, r)) {
            meetingView.showProgressDialog();
            // check is not read here; it goes to the interactor. The success callback below hands
            // a check flag and a meeting model on to afterMeetingCancelSuccess.
            meetingIntractor.reqToCancelTheMeetingFromTheServer(meetingModel, context, this, check);
        }
    }

    @Override
    public void onStopMvpPresentor() {
        // Only forwards to the interactor; no dialog is closed and the view is not told.
        meetingIntractor.onStopMvpIntractor();
    }

    @Override
    public void OnMeetingListDownlodeSuccess(ArrayList<MeetingModel> meetingModelArrayList) {
        meetingView.dismissProgressDialog();
        meetingView.afterMeetingsListDownlodeSuccess(meetingModelArrayList);
    }

    @Override
    public void OnMeetingListDownlodeFail(String s, String status, boolean valid) {
        meetingView.dismissProgressDialog();
        meetingView.afterMeetingsListDownlodeFail(s, status, valid);
    }

    @Override
    public void OnTagSuccess(String tagStatus) {
        meetingView.dismissProgressDialog();
        meetingView.afterCustomerTagSuccess(tagStatus);
    }

    @Override
    public void OnTagFail(String message, String status, boolean valid) {
        meetingView.dismissProgressDialog();
        meetingView.afterCustomerTagFail(message, status, valid);
    }

    /*-------------------------------call back Öf cancel meeting-  starts-----------------------------------*/

    @Override
    public void OnMeetingCancelSuccessLisner(String meetingCancelMessage, boolean check, MeetingModel meetingModel) {
        // The dialog is closed before the view acts on the cancel result.
        meetingView.dismissProgressDialog();
        meetingView.afterMeetingCancelSuccess(meetingCancelMessage, check, meetingModel);
    }

    @Override
    public void OnMeetingCancelFailLisner(String message, String tokenNo, boolean isTokenFaild) {
        // The failure carries a token string and isTokenFaild instead of the meeting. Both are
        // forwarded to afterMeetingCancelFail without being inspected.
        meetingView.dismissProgressDialog();
        meetingView.afterMeetingCancelFail(message,tokenNo,isTokenFaild);
    }

    /*-------------------------------call back Öf cancel meeting-  end-----------------------------------*/
}
