package com.jalrera.travelizepremiumplus.mvp.presentor;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.jalrera.travelizepremiumplus.model.dbModels.OfflineDirectVisitModel;

public interface DirectVisitPresentor {

    void reqToAddTheNewClientToServer(String clientName, String clientMob, String clientEmail, String address,
                                      String cityId, String stateId, String pinCode, String gstNo, String gstStatus,
                                      String pan_no, Context context, AppCompatActivity parent_act, View view);

    void reqToSaveDirectVisit(OfflineDirectVisitModel model, Context context, AppCompatActivity parent_act, View view);
}
