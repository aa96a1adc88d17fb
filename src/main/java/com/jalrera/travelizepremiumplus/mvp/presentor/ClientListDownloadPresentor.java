package com.jalrera.travelizepremiumplus.mvp.presentor;

import android.content.Context;

/**
 * Client list, client count and purpose list requests; each takes only a context.
 */
public interface ClientListDownloadPresentor {

        //call this method to download the complete client list

        void reqToGetTheCompleteClientList(Context context);

        //Call this method to get the count of Clients list available in the server

        void reqToGetTheClientListCount(Context context);

        //Call this method to get the Purpose list available in the server


    void reqTOGetPurposeListFromPresenter(Context context);
}
