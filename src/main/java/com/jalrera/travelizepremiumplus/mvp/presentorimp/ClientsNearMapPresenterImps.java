/*
 * Connects a map screen to the lookup of clients near a location. A request shows the view's
 * progress dialog and hands the radius and point to an interactor, with this presenter as the
 * listener. Either outcome dismisses the dialog before passing results or error text to the view,
 * so the dialog stays up until a callback runs.
 */
package com.jalrera.travelizepremiumplus.mvp.presentorimp;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.jalrera.travelizepremiumplus.model.CustomerDataModel;
import com.jalrera.travelizepremiumplus.mvp.intractor.ClientsNearMapInteractor;
import com.jalrera.travelizepremiumplus.mvp.intractorimp.ClientsNearMapInteractorImps;
import com.jalrera.travelizepremiumplus.mvp.presentor.ClientsNearMapPresenter;
import com.jalrera.travelizepremiumplus.mvp.views.ClientsNearMapViews;

import java.util.ArrayList;

public class ClientsNearMapPresenterImps implements ClientsNearMapPresenter, ClientsNearMapInteractor.ClientsDownloadListner {
    private ClientsNearMapViews clientsNearMapViews = null;
    /**
     * Created in the constructor, not passed in, so each presenter drives its own
     * ClientsNearMapInteractorImps.
     */
    private ClientsNearMapInteractor clientsNearMapInteractor = null;

    public ClientsNearMapPresenterImps(ClientsNearMapViews clientsNearMapViews)
    {
        this.clientsNearMapViews = clientsNearMapViews;
        clientsNearMapInteractor = new ClientsNearMapInteractorImps();
    }


    /******************************* onClients Failure *************************************/
    @Override
    public void OnClientsFailure(String msg, String title, boolean isSessionExpired) {
        clientsNearMapViews.dismissProgressDialog();
        // The session-expired flag is forwarded unchanged, and the view decides how to react to
        // it.
        clientsNearMapViews.onDownloadClientsLocationFailure(msg,title,isSessionExpired);

    }
    /******************************* onClients Success ************************************/
    @Override
    public void OnClientsSuccess(ArrayList<CustomerDataModel> clientMpDataList, ArrayList<CustomerDataModel> clientDataList) {
        clientsNearMapViews.dismissProgressDialog();
        // The two lists reach the view in the order the interactor supplied them.
        clientsNearMapViews.onDownloadClientsLocationSuccess(clientMpDataList,clientDataList);
    }

    /***************************************** to Get Clients From Presentor *****************************************/
    @Override
    public void reqToGetNearestClientsFromPresenter(Context context,float radius, LatLng latLng) {
        clientsNearMapViews.showProgressDialog();
        // No connectivity check comes before this call, unlike most request methods in this
        // package.
        clientsNearMapInteractor.getClientsNearMeFromDatabase(context,radius,latLng,this);
    }
}
