/*
 * Loads the business product list for a BusinessAddProductsView. A request runs the network check,
 * then shows the progress dialog and asks the interactor for products with this object as the
 * listener; the success or failure callback dismisses the dialog and forwards the list or the
 * error to the view. onStopMvp passes the stop call on to the interactor.
 */
package com.jalrera.travelizepremiumplus.mvp.presentorimp;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.jalrera.travelizepremiumplus.model.ProductsDataModel;
import com.jalrera.travelizepremiumplus.mvp.intractor.BusinessAddProductsIntractor;
import com.jalrera.travelizepremiumplus.mvp.intractorimp.BusinessAddProductsIntractorImp;
import com.jalrera.travelizepremiumplus.mvp.presentor.BusinessAddProductsPresentor;
import com.jalrera.travelizepremiumplus.mvp.views.BusinessAddProductsView;
import com.jalrera.travelizepremiumplus.utils.NetworkUtils;

import java.util.ArrayList;

/**
 * Implements only the products-download listener, so product results are the only callbacks it
 * handles.
 */
public class BusinessAddproductsPresentorImp implements BusinessAddProductsPresentor, BusinessAddProductsIntractor.ProductsDownlodeLisner {

    private BusinessAddProductsIntractor businessAddProductsIntractor=null;
    private BusinessAddProductsView businessAddProductsView=null;

    public BusinessAddproductsPresentorImp(BusinessAddProductsView businessAddProductsView) {
        businessAddProductsIntractor=new BusinessAddProductsIntractorImp();
        this.businessAddProductsView=businessAddProductsView;
    }

    @Override
    public void OnProductsDownlodeFail(String errorTitle, String errorMessage, boolean isDialogCancable) {
        businessAddProductsView.dismissProgressDialog();
        businessAddProductsView.afterProductsModelDownlodeFail(errorTitle,errorMessage,isDialogCancable);

    }

    @Override
    public void OnProductsDownlodeSuccess(ArrayList<ProductsDataModel> productsDataModels) {
        businessAddProductsView.dismissProgressDialog();
        businessAddProductsView.afterProductsModelDownlodeSuccess(productsDataModels);
    }

    /**
     * Stops the interactor only; a result that is already on its way may still reach the view.
     */
    @Override
    public void onStopMvp() {
        businessAddProductsIntractor.onStopMvp();
    }

    /**
     * If checkInternetAndOpenDialog returns false, nothing is shown and nothing is requested.
     */
    @Override
    public void reqToDownlodeBusinessProducts(Context context,
                                              AppCompatActivity
                                                      appCompatActivity, View
                                                      relativeLayout) {
        if(NetworkUtils.checkInternetAndOpenDialog(context,appCompatActivity,relativeLayout)){
            businessAddProductsView.showProgressDialog();
            businessAddProductsIntractor.reqToDownlodeProductsFromTheServer(context,this);
        }
    }

}
