/*
 * Declares a lookup that takes a radius and a LatLng center. On success it reports two lists, the
 * clients near the center and all clients; on failure it gives a title, an error and a flag.
 */
package com.jalrera.travelizepremiumplus.mvp.intractor;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.jalrera.travelizepremiumplus.model.CustomerDataModel;

import java.util.ArrayList;

public interface ClientsNearMapInteractor {
    interface ClientsDownloadListner {
        void OnClientsSuccess(ArrayList<CustomerDataModel> nearClientList, ArrayList<CustomerDataModel> allClientList);

        void OnClientsFailure(String title, String Error, boolean isInternetAvailable);
    }

    void getClientsNearMeFromDatabase(Context context, float radius, LatLng center, ClientsDownloadListner downloadListner);
}
