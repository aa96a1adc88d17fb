/*
 * Declares the requests an add-or-edit lead screen makes: loading products and statuses, creating
 * a lead with a map position and chosen product, updating a lead, and stopping pending work. Every
 * request takes a Context, the activity and a root view.
 */
package com.jalrera.travelizepremiumplus.mvp.presentor;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.model.LatLng;

public interface AddLeadsPresentor {
    void reqODownloadBusinessProductsFromServer(Context context, AppCompatActivity activity, View viewRoot);

    void reqToAddLeadsToTheServer(Context context, String leadCompanyName,String customerName, String customerNumber,String customerEmail, LatLng latLng, String selectedProductId, String customerNote, AppCompatActivity activity, View viewRoot);

    void reqToGetTheStatusFromTheServer(Context context, AppCompatActivity activity, View viewRoot);

    void reqTOStopMvp();

    /**
     * An update takes no position or product, only the contact fields and note, keyed by the lead
     * id.
     */
    void reqToUpdateLead(Context context, String leadIdToUpdate, String customerName, String phoneNumber, String customerEmail, String customerNote, AppCompatActivity activity, View viewRoot);
}
