/*
 * Mediates the add-lead screen between an AddLeadsView and two interactors: one that fetches lead
 * statuses and adds or updates leads, and one that fetches the product list. Request methods run
 * NetworkUtils.checkInternetAndOpenDialog first and only reach an interactor when it returns true,
 * passing this object as the callback. The add, status and product requests show the view's
 * progress dialog before calling out, and every callback hides that dialog before forwarding the
 * outcome to the view. reqTOStopMvp passes the stop call on to both interactors.
 */
package com.jalrera.travelizepremiumplus.mvp.presentorimp;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.model.LatLng;
import com.jalrera.travelizepremiumplus.model.ProductsDataModel;
import com.jalrera.travelizepremiumplus.model.StatusDataModel;
import com.jalrera.travelizepremiumplus.mvp.intractor.AddLeadsIntractor;
import com.jalrera.travelizepremiumplus.mvp.intractor.BusinessAddProductsIntractor;
import com.jalrera.travelizepremiumplus.mvp.intractorimp.AddLeadsIntractorImp;
import com.jalrera.travelizepremiumplus.mvp.intractorimp.BusinessAddProductsIntractorImp;
import com.jalrera.travelizepremiumplus.mvp.presentor.AddLeadsPresentor;
import com.jalrera.travelizepremiumplus.mvp.views.AddLeadsView;
import com.jalrera.travelizepremiumplus.utils.NetworkUtils;

import java.util.ArrayList;

/**
 * Acts as the listener for status downloads, product downloads, lead adds and lead updates, so a
 * single instance receives every result for the screen it serves.
 */
public class AddLeadsPresentorImp implements AddLeadsPresentor,AddLeadsIntractor
        .OnStatusDownloadLisner, BusinessAddProductsIntractor.ProductsDownlodeLisner,
        AddLeadsIntractor.OnLeadAddLisner,AddLeadsIntractor.OnLeadupdateLisner {

    private AddLeadsView addLeadsView=null;
    private AddLeadsIntractor addLeadsIntractor=null;
    private BusinessAddProductsIntractor businessAddProductsIntractor=null;
    /**
     * Both interactors are created here, so each presenter instance owns its own pair; a new
     * presenter does not share in-flight requests with an older one.
     */
    public AddLeadsPresentorImp(AddLeadsView addLeadsView) {
        this.addLeadsView=addLeadsView;
        addLeadsIntractor=new AddLeadsIntractorImp();
        businessAddProductsIntractor=new BusinessAddProductsIntractorImp();
    }

    /**
     * Every failure callback here forwards errorTitle, errorMessage and the cancelable flag to the
     * view unchanged; the presenter adds no wording of its own.
     */
    @Override
    public void OnLeadAddFail(String errorTitle, String errorMessage,boolean isDialogCancable) {
        addLeadsView.dismissProgressDialog();
        addLeadsView.afterLeadAddFail(errorTitle,errorMessage,isDialogCancable);

    }

    @Override
    public void OnLeadAddSuccess(String message) {
        addLeadsView.dismissProgressDialog();
        addLeadsView.afterLeadAddsuccess(message);
    }

    @Override
    public void OnLeadUpdateSuccess(String message) {
        addLeadsView.dismissProgressDialog();
        addLeadsView.afterUpdateLeadSuccess(message);
    }

    @Override
    public void OnLeadupdateFail(String errorTitle, String errorMessage, boolean isDialogCancable) {
        addLeadsView.dismissProgressDialog();
        addLeadsView.afterUpdateLeadFail(errorTitle,errorMessage,isDialogCancable);
    }

    /**
     * Product results come from the shared products interactor but end up in this view's product
     * callbacks, so the lead screen can load products without a separate presenter.
     */
    @Override
    public void OnProductsDownlodeFail(String errorTitle, String errorMessage, boolean isDialogCancable) {
        addLeadsView.dismissProgressDialog();
        addLeadsView.afterProductsModelDownlodeFail(errorTitle,errorMessage,isDialogCancable);

    }

    @Override
    public void OnProductsDownlodeSuccess(ArrayList<ProductsDataModel> productsDataModels) {
        addLeadsView.dismissProgressDialog();
        addLeadsView.afterProductsModelDownlodeSuccess(productsDataModels);
    }

    @Override
    public void OnStatusDownloadFail(String errorTitle, String errorMessage,boolean isDialogCancable) {

        addLeadsView.dismissProgressDialog();
        addLeadsView.afterStatusModelDownloadFail(errorTitle, errorMessage,isDialogCancable);

    }

    @Override
    public void OnStatusDownloadSuccess(ArrayList<StatusDataModel> statusDataModels) {

        addLeadsView.dismissProgressDialog();
        addLeadsView.afterStatusModelDownlodeSuccess(statusDataModels);

    }

    /**
     * When the network check fails, nothing further happens here: no progress dialog is shown and
     * no request is made, which leaves the user-facing handling to checkInternetAndOpenDialog.
     */
    @Override
    public void reqODownloadBusinessProductsFromServer(Context context,
                                                       AppCompatActivity
                                                               appCompatActivity, View
                                                               relativeLayout) {
       if(NetworkUtils.checkInternetAndOpenDialog(context,appCompatActivity,relativeLayout)){
           addLeadsView.showProgressDialog();
           businessAddProductsIntractor.reqToDownlodeProductsFromTheServer(context,this);
       }
    }

    /**
     * Both interactors must be stopped; stopping only one would let the other still deliver
     * results to the view.
     */
    @Override
    public void reqTOStopMvp() {
        addLeadsIntractor.OnStopMvp();
        businessAddProductsIntractor.onStopMvp();
    }

    /**
     * Lead fields and the LatLng are handed to the interactor as given; this method does no
     * validation or formatting.
     */
    @Override
    public void reqToAddLeadsToTheServer(Context context, String vendorID, String leadName, String email, String phoneNo, LatLng latLng, String remarks,String location,AppCompatActivity
            appCompatActivity, View
                                                 relativeLayout) {
       if(NetworkUtils.checkInternetAndOpenDialog(context,appCompatActivity,relativeLayout)){
           addLeadsView.showProgressDialog();
           addLeadsIntractor.reqToAddLeads(context,vendorID,leadName,email,phoneNo,latLng, remarks,location,this);
       }
    }

    @Override
    public void reqToGetTheStatusFromTheServer(Context context,AppCompatActivity
            appCompatActivity, View
                                                       relativeLayout) {
       if(NetworkUtils.checkInternetAndOpenDialog(context,appCompatActivity,relativeLayout)){
           addLeadsView.showProgressDialog();
           addLeadsIntractor.ReqToGetTheStatusFromTheServer(context,this);
       }
    }

    /**
     * Unlike the other requests, this one never calls showProgressDialog itself, and when the
     * network check fails it calls dismissProgressDialog instead of doing nothing.
     */
    @Override
    public void reqToUpdateLead(Context context, String vendorId, String leadType, String clientId, String text,String remarks,AppCompatActivity
            appCompatActivity, View
                                                relativeLayout) {

        if(NetworkUtils.checkInternetAndOpenDialog(context,appCompatActivity,relativeLayout)){
            addLeadsIntractor.reqToUpdateLeads(context,vendorId,leadType,clientId,text,remarks,this);
        }else{
            addLeadsView.dismissProgressDialog();
        }

    }
}
