package com.jalrera.travelizepremiumplus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A product of the product list. productsSelected is screen state only and is never sent or read
 * as JSON.
 */
public class ProductsDataModel {

    @SerializedName("ProductID")
    @Expose
    private String productID;
    @SerializedName("ProductName")
    @Expose
    private String productName;
    @SerializedName("Price")
    @Expose
    private String price;
    @SerializedName("UOM")
    @Expose
    private String uom;
    private transient boolean productsSelected;

    public String getPrice() {
        return price;
    }

    public String getProductID() {
        return productID;
    }

    public String getProductName() {
        return productName;
    }

    public String getUOM() {
        return uom;
    }

    public boolean isProductsSelected() {
        return productsSelected;
    }

    public void setProductsSelected(boolean productsSelected) {
        this.productsSelected = productsSelected;
    }
}
