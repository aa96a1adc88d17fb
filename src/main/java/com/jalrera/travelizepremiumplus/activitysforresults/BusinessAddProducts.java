/*
 * Lets the user pick one product from a downloaded list, enter a quantity and return the choice to
 * the calling activity as a result. On each onResume the presenter is asked to download products.
 * The success callback keeps a full copy for filtering and shows every product. Each change in the
 * search view rebuilds the list from that copy with a case-insensitive name match. Tapping a row
 * opens a dialog that shows the product's price and unit, fills in a total as the user types, and
 * on save returns the choice as RESULT_OK extras.
 */
package com.jalrera.travelizepremiumplus.activitysforresults;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrera.travelizepremiumplus.R;
import com.jalrera.travelizepremiumplus.basicactivities.SupportActivity;
import com.jalrera.travelizepremiumplus.model.ProductsDataModel;
import com.jalrera.travelizepremiumplus.mvp.presentor.BusinessAddProductsPresentor;
import com.jalrera.travelizepremiumplus.mvp.presentorimp.BusinessAddproductsPresentorImp;
import com.jalrera.travelizepremiumplus.mvp.views.BusinessAddProductsView;
import com.jalrera.travelizepremiumplus.utils.CommonFunc;

import java.util.ArrayList;

public class BusinessAddProducts extends SupportActivity implements BusinessAddProductsView, SearchView.OnQueryTextListener {

    /**
     * Created in onCreate; onResume uses it to request products, and onStop null-checks it before
     * notifying it.
     */
    private BusinessAddProductsPresentor businessAddProductsPresentor = null;
    /**
     * The full last download; the search filter always starts from this list, so a success refills
     * it in place rather than replacing it with filtered results.
     */
    private ArrayList<ProductsDataModel> productsDataModelsOriginal = new ArrayList<>();
    private SearchView searchView = null;
    /**
     * Built lazily by showProgressDialog and set back to null by dismissProgressDialog.
     */
    private Dialog dialogprogress = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RelativeLayout mainContent = findViewById(R.id.content_support);
        getLayoutInflater().inflate(R.layout.activity_business_add_products, mainContent);
        getSupportActionBar().setTitle("Add Products");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });



        // The presenter must exist before onResume, which is the first place it is used.
        businessAddProductsPresentor = new BusinessAddproductsPresentorImp(this);

        settingTheSearchView();

        CommonFunc.hideKeyboard(this);


    }

    /**
     * Reports RESULT_CANCELED before finishing; the toolbar arrow also calls this method, so both
     * ways out of the screen without a save cancel.
     */
    @Override
    public void onBackPressed() {

        setResult(RESULT_CANCELED);

        finish();
    }


    private void settingTheSearchView() {

        searchView = ((SearchView) findViewById(R.id.activity_business_add_products_searchview_id));
        // Html.fromHtml with a flags argument exists only from Android N, so older versions take
        // the one-argument form; both branches build the same hint.
        searchView.setQueryHint(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml("<font color = #0000>Search by product name</font>", Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml("<font color = #0000>Search by product name</font>"));
        // Finds the platform SearchView's inner text field by its resource name at run time so its
        // typed text can be colored black.
        int searchTextViewId = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        TextView searchTextView = searchView.findViewById(searchTextViewId);
        searchTextView.setTextColor(Color.BLACK);
        searchView.setOnQueryTextListener(this);


    }

    /**
     * Returning false leaves submit handling to the SearchView; filtering already happens on every
     * change below.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    /**
     * Builds a new list of the products whose names contain the query, ignoring case, and installs
     * a fresh adapter over it. An empty query matches every name, because contains of an empty
     * string is true, so clearing the search shows the whole download. For example "tea" keeps
     * "Green Tea" and drops "Coffee".
     */
    @Override
    public boolean onQueryTextChange(String newText) {

        ArrayList<ProductsDataModel> products = new ArrayList<>();

        for (int i = 0; i < productsDataModelsOriginal.size(); i++) {

            if (productsDataModelsOriginal.get(i).getProductName().toLowerCase().contains(newText.toLowerCase())) {

                products.add(productsDataModelsOriginal.get(i));

            }

        }


        ((RecyclerView) findViewById(R.id.activity_business_add_products_recycleview_id)).setLayoutManager(new LinearLayoutManager(BusinessAddProducts.this, RecyclerView.VERTICAL, false));

        ((RecyclerView) findViewById(R.id.activity_business_add_products_recycleview_id)).setAdapter(new ProductsAdapter(products));

        // True marks the text change as handled.
        return true;
    }

    /**
     * Shows each product name in a card; a tap on the card opens the quantity dialog for that
     * product.
     */
    public class ProductsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


        private ArrayList<ProductsDataModel> productsDataModels = null;

        public ProductsAdapter(ArrayList<ProductsDataModel> products) {
            this.productsDataModels = products;
        }

        @Override
        public int getItemCount() {
            return productsDataModels.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            final ProductsHolder productsHolder = ((ProductsHolder) holder);


            productsHolder.nameView.setText(productsDataModels.get(productsHolder.getAdapterPosition()).getProductName());



            productsHolder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The product is looked up at click time through getAdapterPosition, so the
                    // tap uses the row's current place in the list.
                    openDialogTogetQtyPrice(productsDataModels.get(productsHolder.getAdapterPosition()));
                }
            });


        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


            View view = LayoutInflater.from(BusinessAddProducts.this).inflate(R.layout.product_list_row, parent, false);

            RecyclerView.ViewHolder viewHolder = new ProductsHolder(view);


            return viewHolder;
        }

        public class ProductsHolder extends RecyclerView.ViewHolder {

            public AppCompatTextView nameView = null;

            public CardView cardView = null;

            public ProductsHolder(final View itemView) {
                super(itemView);

                this.nameView = itemView.findViewById(R.id.product_list_row_radiobutton_id);

                this.cardView = itemView.findViewById(R.id.product_list_cardview_id);

            }
        }
    }

    /**
     * Builds a new dialog for each tap, showing the product's price and unit of measure. While the
     * user types a quantity, the total field holds quantity times price. The save button returns
     * the product as the activity result.
     */
    private void openDialogTogetQtyPrice(final ProductsDataModel productsDataModel) {

        final Dialog dialog = new Dialog(this);

        dialog.setContentView(R.layout.select_qty_dialog);

        dialog.setTitle("Select quantity");

        ((AppCompatTextView) dialog.findViewById(R.id.select_qty_dialog_price_id)).setText(productsDataModel.getPrice());
        ((AppCompatTextView) dialog.findViewById(R.id.select_qty_dialog_uom_id)).setText(productsDataModel.getUOM());

        ((AppCompatEditText) dialog.findViewById(R.id.select_qty_dialog_qty_edittext_id)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Empty text clears the total. Text that Integer.valueOf cannot parse, such as
                // "2.5" or a number past the int range, also clears it and returns early.
                if (!s.toString().equals("")) {

                    int qty;
                    try {
                        qty = Integer.valueOf(s.toString());
                    } catch (NumberFormatException e) {
                        ((AppCompatEditText) dialog.findViewById(R.id.select_qty_dialog_qty_price_id)).setText("");
                        return;
                    }

                    // The price string is parsed again on every change; with quantity 3 and price
                    // "12.5" the total field reads 37.5, the double result of int times double.
                    double price = Double.valueOf(productsDataModel.getPrice());

                    ((AppCompatEditText) dialog.findViewById(R.id.select_qty_dialog_qty_price_id)).setText(String.valueOf(qty * price));


                } else {

                    ((AppCompatEditText) dialog.findViewById(R.id.select_qty_dialog_qty_price_id)).setText("");

                }


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        dialog.findViewById(R.id.select_qty_dialog_save_button_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both the quantity and total fields must be non-empty; otherwise a toast names
                // the missing one and the dialog stays open.
                if (!((AppCompatEditText) dialog.findViewById(R.id.select_qty_dialog_qty_edittext_id)).getText().toString().isEmpty()) {

                    if (!((AppCompatEditText) dialog.findViewById(R.id.select_qty_dialog_qty_price_id)).getText().toString().isEmpty()) {

                        // The caller receives these four extras; QTY and PRICE are the texts of
                        // the two fields as they stand, not parsed numbers.
                        Intent intent = new Intent();
                        intent.putExtra("PRODUCT_NAME", productsDataModel.getProductName());
                        intent.putExtra("PRODUCT_ID", productsDataModel.getProductID());
                        intent.putExtra("QTY", ((AppCompatEditText) dialog.findViewById(R.id.select_qty_dialog_qty_edittext_id)).getText().toString());
                        intent.putExtra("PRICE", ((AppCompatEditText) dialog.findViewById(R.id.select_qty_dialog_qty_price_id)).getText().toString());

                        // The dialog is dismissed before finish so its window does not outlive the
                        // activity.
                        dialog.dismiss();
                        setResult(RESULT_OK, intent);

                        finish();
                    } else {

                        Toast.makeText(BusinessAddProducts.this, "Please enter price", Toast.LENGTH_SHORT).show();

                    }


                } else {

                    Toast.makeText(BusinessAddProducts.this, "Please enter quantity", Toast.LENGTH_SHORT).show();

                }


            }
        });


        dialog.show();


    }


    /**
     * Clear then addAll refreshes the stored copy in place for later filtering; the list shown is
     * the full download, whatever text the search view holds.
     */
    @Override
    public void afterProductsModelDownlodeSuccess(ArrayList<ProductsDataModel> productsDataModel) {


        productsDataModelsOriginal.clear();

        productsDataModelsOriginal.addAll(productsDataModel);


        ((RecyclerView) findViewById(R.id.activity_business_add_products_recycleview_id)).setLayoutManager(new LinearLayoutManager(BusinessAddProducts.this, RecyclerView.VERTICAL, false));

        ((RecyclerView) findViewById(R.id.activity_business_add_products_recycleview_id)).setAdapter(new ProductsAdapter(productsDataModel));

    }

    /**
     * Only the shared CommonFunc dialog is shown; the list keeps whatever adapter it had before.
     */
    @Override
    public void afterProductsModelDownlodeFail(String message, String status, boolean responseCode400Or500) {


        CommonFunc.commonDialog(this, status, message, responseCode400Or500, this, findViewById(R.id.activity_business_top_view_id));

    }

    /**
     * The dialog is built once while the field is set, cannot be cancelled by the user, and is
     * shown only if not already showing.
     */
    @Override
    public void showProgressDialog() {
        if (dialogprogress == null) {
            dialogprogress = new Dialog(this);
            dialogprogress.setCancelable(false);
            dialogprogress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogprogress.setContentView(R.layout.loaging_layout);
        }
        if (!dialogprogress.isShowing()) {
            dialogprogress.show();
        }
    }

    @Override
    public void dismissProgressDialog() {

        if (dialogprogress != null) {
            if (dialogprogress.isShowing()) {
                dialogprogress.dismiss();
            }
            // Reset so the next showProgressDialog builds a new dialog.
            dialogprogress = null;
        }

    }

    /**
     * Requests the product list on each resume, including the first one after onCreate, so the
     * list is reloaded whenever the user returns.
     */
    @Override
    public void onResume() {
        super.onResume();


        businessAddProductsPresentor.reqToDownlodeBusinessProducts(this, this, this.findViewById(R.id.activity_business_top_view_id));

    }

    /**
     * Notifies the presenter and drops any progress dialog when the screen leaves view.
     */
    @Override
    public void onStop() {
        super.onStop();

        if (businessAddProductsPresentor != null) {
            businessAddProductsPresentor.onStopMvp();
        }
        dismissProgressDialog();

    }
}
