/*
 * Checks and uploads a meeting's outcome: status, follow-up date and time, remarks and four
 * expense amounts. validateMeetingStatus runs locally and either calls
 * afterMeetingStatusValidationSuccess or shows a toast. reqToUpdateTheMeetingStatusToTheServer
 * sends everything through the interactor, which reports back to onMeetingStatusUplodeSuccess or
 * onMeetingStatusUplodeFail on this object. Nothing here makes the upload wait for validation, so
 * calling them in that order is up to the caller.
 */
package com.jalrera.travelizepremiumplus.mvp.presentorimp;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.jalrera.travelizepremiumplus.mvp.intractor.MeetingStatusFragmentIntractor;
import com.jalrera.travelizepremiumplus.mvp.intractorimp.MeetingStatusFragmentIntractorImp;
import com.jalrera.travelizepremiumplus.mvp.presentor.MeetingStatusFragPresentor;
import com.jalrera.travelizepremiumplus.mvp.views.MeetingStatusFragView;
import com.jalrera.travelizepremiumplus.utils.NetworkUtils;

public class MeetingStatusFragPresentorImp implements MeetingStatusFragPresentor, MeetingStatusFragmentIntractor.OnMeetingStatusUplodeLisner {

    private MeetingStatusFragView meetingStatusFragView =null;
    private MeetingStatusFragmentIntractor meetingStatusFragmentIntractor=null;

    public MeetingStatusFragPresentorImp(MeetingStatusFragView meetingStatusFragView) {
        this.meetingStatusFragView = meetingStatusFragView;
        meetingStatusFragmentIntractor= new MeetingStatusFragmentIntractorImp();
    }

    @Override
    public void validateMeetingStatus(Context context, int meetingStatus, String followUpDate, String followUpTime, AppCompatActivity appCompatActivity, View r) {
       // An empty errorMsg means no problem was found. Any branch that sets it suppresses the
       // success call and triggers the toast at the end.
       String errorMsg="";
       if (meetingStatus>0){
           // status 2 is a follow-up, which needs a date and a time
           if (meetingStatus!=2){
               meetingStatusFragView.afterMeetingStatusValidationSuccess();
           }else {
               // The date is checked before the time, so with both empty only the date message
               // shows. Both strings must be non-null when the status is 2, since isEmpty is
               // called on them.
               if (followUpDate.isEmpty()){
                   errorMsg= "Please enter follow-up  date";
               }else if(followUpTime.isEmpty()){
                   errorMsg="Please enter follow-up time";
               }else {
                   meetingStatusFragView.afterMeetingStatusValidationSuccess();
               }
           }
       }else {
           // Any status of zero or below fails here whatever the dates hold; for example, -1 gives
           // the select-status message.
           errorMsg="Please select meeting status";
       }
       // On the success paths errorMsg stays empty, so no toast appears alongside the success
       // call.
       if (!errorMsg.isEmpty()){
           Toast.makeText(context,errorMsg,Toast.LENGTH_SHORT).show();
       }
    }

    @Override
    public void reqToUpdateTheMeetingStatusToTheServer(Context context, int meetingStatus, String followUpDate, String followUpTime, String remarks, String travelExpense, String foodExpense, String lodgingExpense, String others, AppCompatActivity appCompatActivity, View r) {
       if (NetworkUtils.checkInternetAndOpenDialog(context, appCompatActivity, r)){
           meetingStatusFragView.showProgressDialog();
           // The expense and remark strings are passed as given; no check is made on them here.
           meetingStatusFragmentIntractor.reqToUplodeTheMeetingStatusToTheServer(context,meetingStatus,followUpDate,
                   followUpTime,this,remarks,travelExpense,foodExpense,lodgingExpense,others);
       }
    }

    @Override
    public void onStopMvpPresentor() {
     meetingStatusFragmentIntractor.onStopMvpIntractor();
    }

    @Override
    public void onMeetingStatusUplodeSuccess(String message) {
        meetingStatusFragView.afterMeetingStatusAndexpenceUpdatedToServerIsSuccess(message);
    }

    @Override
    public void onMeetingStatusUplodeFail(String message, String tokenNo, boolean isTokenFailed) {
        meetingStatusFragView.dismissProgressDialog();
        meetingStatusFragView.afterMeetingStatusAndexpenceUpdatedToServerIsFail(message,tokenNo,isTokenFailed);
    }
}
