/*
 * Screen for entering a new sales lead: name, mobile number, an address picked on a map, and one
 * or more products, sent to the server through an AddLeadsPresentor that calls back into the
 * AddLeadsView methods here. Each time the screen resumes it asks the presenter for the product
 * list, which is kept in productsDataModelsGlobel and shown as a checkable list in a dialog.
 * Ticked products are serialised to a JSON string in tempSelectedProductId, and the map result
 * fills lat/lng. Submit passes the two check-in gates and then validate() before handing every
 * field to the presenter.
 */
package com.jalrera.travelizepremiumplus.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.textfield.TextInputLayout;
import com.jalrera.travelizepremiumplus.R;
import com.jalrera.travelizepremiumplus.basicactivities.SupportActivity;
import com.jalrera.travelizepremiumplus.model.ProductsDataModel;
import com.jalrera.travelizepremiumplus.model.StatusDataModel;
import com.jalrera.travelizepremiumplus.mvp.presentor.AddLeadsPresentor;
import com.jalrera.travelizepremiumplus.mvp.presentorimp.AddLeadsPresentorImp;
import com.jalrera.travelizepremiumplus.mvp.views.AddLeadsView;
import com.jalrera.travelizepremiumplus.utils.CommonFunc;
import com.jalrera.travelizepremiumplus.utils.PreferenceUtils;
import com.varshavikshith.commonplacepicker.PlacePickMap;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides the lifecycle, this activity is the view callback target for the presenter and handles
 * clicks for the address, products and submit fields.
 */
public class AddLeadsAct extends SupportActivity implements AddLeadsView,View.OnClickListener {
    /**
     * Built lazily by showProgressDialog and set back to null by dismissProgressDialog, so a new
     * dialog is created on the next show.
     */
    private Dialog dialogProgress =null;
    private ArrayList<StatusDataModel>statusDataModelsGlobel =new ArrayList<>();
    /**
     * Live product list shared by the products dialog, its adapter and the submit logic; each
     * model carries its own selected flag, so selections persist between dialog openings.
     */
    private ArrayList<ProductsDataModel>productsDataModelsGlobel =new ArrayList<>();
    private AddLeadsPresentor addLeadsPresentor =null;
    /**
     * Either an empty string or a JSON array string such as
     * [{"ProductCode":id1},{"ProductCode":id2}], rebuilt each time the products dialog is
     * confirmed.
     */
    private String tempSelectedProductId="";
    private int PLACE_AUTOCOMPLETE_REQUEST_CODE=111;
    /**
     * Stored as strings and parsed with Double.valueOf at submit; if no place was picked the lead
     * is sent with location (0.0, 0.0).
     */
    private String lat="0.0",lng="0.0";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout contentFrameLayout = findViewById(R.id.content_support);
        getLayoutInflater().inflate(R.layout.activity_add_imt_leads, contentFrameLayout);
        getSupportActionBar().setTitle("Add lead");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The presenter must exist before onResume, which uses it without a null check.
        addLeadsPresentor=new AddLeadsPresentorImp(AddLeadsAct.this);


        findViewById(R.id.add_leads_leads_select_products).setOnClickListener(this);
        findViewById(R.id.add_leads_submit_button).setOnClickListener(this);
        findViewById(R.id.add_leads_lead_address).setOnClickListener(this);

        ((AppCompatEditText)findViewById(R.id.add_leads_lead_name)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if(((TextInputLayout)findViewById(R.id.add_leads_lead_name_input_id)).isErrorEnabled()){
                    ((TextInputLayout)findViewById(R.id.add_leads_lead_name_input_id)).setErrorEnabled(false);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        ((AppCompatEditText)findViewById(R.id.add_leads_lead_mobile_no)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if(((TextInputLayout)findViewById(R.id.add_leads_lead_mobile_no_input_id)).isErrorEnabled()){
                    ((TextInputLayout)findViewById(R.id.add_leads_lead_mobile_no_input_id)).setErrorEnabled(false);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the map picker, so the product list is
        // fetched again each time and the success callback replaces its contents.
        addLeadsPresentor.reqODownloadBusinessProductsFromServer(AddLeadsAct.this, AddLeadsAct.this, findViewById(R.id.add_leads_lead_name_scroolview_id));
    }


    @Override
    public void onStop() {
        super.onStop();
        // Tells the presenter to stop its work so no callbacks reach this view once it is no
        // longer visible; the loading dialog is closed as well.
        if(addLeadsPresentor!=null) {
            addLeadsPresentor.reqTOStopMvp();
        }
        dismissProgressDialog();
    }

    @Override
    public void showProgressDialog() {
        // The dialog cannot be cancelled by the user and has a transparent window, so only the
        // loading layout is visible until dismissProgressDialog runs.
        if(dialogProgress==null){
            dialogProgress=new Dialog(AddLeadsAct.this);
            dialogProgress.setCancelable(false);
            dialogProgress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogProgress.setContentView(R.layout.loaging_layout);
        }
        if(!dialogProgress.isShowing()){
            dialogProgress.show();
        }
    }

    @Override
    public void dismissProgressDialog() {
        if(dialogProgress!=null){
            if(dialogProgress.isShowing()){
                dialogProgress.dismiss();
            }
            dialogProgress=null;
        }
    }

    @Override
    public void afterLeadAddsuccess(String message) {
        // A successful add shows the server message and closes the screen.
        Toast.makeText(this, ""+message, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void afterLeadAddFail(String message,String headerMessage, boolean isTosFinish) {
        CommonFunc.commonDialog(AddLeadsAct.this, headerMessage, message, isTosFinish,AddLeadsAct.this, findViewById(R.id.add_leads_lead_name_scroolview_id));
    }

    @Override
    public void afterUpdateLeadSuccess(String message) {

    }

    @Override
    public void afterUpdateLeadFail(String message,String headerMessage, boolean isTosFinish) {

    }

    /**
     * The status names are copied into a local array that nothing else reads; this callback then
     * starts the product download.
     */
    @Override
    public void afterStatusModelDownlodeSuccess(ArrayList<StatusDataModel> statusDataModel) {
        statusDataModelsGlobel.clear();
        statusDataModelsGlobel.addAll(statusDataModel);

        String[] statusArraStrings=new String[statusDataModel.size()];
        for(int i=0;i<statusDataModel.size();i++){
            statusArraStrings[i]=statusDataModel.get(i).getStatus();
        }

        addLeadsPresentor.reqODownloadBusinessProductsFromServer(AddLeadsAct.this, AddLeadsAct.this, findViewById(R.id.add_leads_lead_name_scroolview_id));

    }

    @Override
    public void afterStatusModelDownloadFail(String message,String headerMessage, boolean isTosFinish) {
        CommonFunc.commonDialog(AddLeadsAct.this, headerMessage, message, isTosFinish,AddLeadsAct.this, findViewById(R.id.add_leads_lead_name_scroolview_id));
    }

    @Override
    public void afterProductsModelDownlodeSuccess(ArrayList<ProductsDataModel> productsDataModels) {
        // Clear-then-addAll keeps the same list object, so an adapter already bound to it keeps
        // working.
        productsDataModelsGlobel.clear();
        productsDataModelsGlobel.addAll(productsDataModels);
    }

    @Override
    public void afterProductsModelDownlodeFail(String message,String headerMessage, boolean isTosFinish) {
        CommonFunc.commonDialog(AddLeadsAct.this, headerMessage, message, isTosFinish,AddLeadsAct.this, findViewById(R.id.add_leads_lead_name_scroolview_id));
    }

    /**
     * Builds the product picker: a RecyclerView backed by ProductsAdapter over
     * productsDataModelsGlobel, plus a confirm button that turns the ticked items into both the
     * visible text and the JSON sent on submit.
     */
    private void ShowProductsDialog(){
        final Dialog productsDialog=new Dialog(AddLeadsAct.this,R.style.comm_dialog);
        productsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        productsDialog.setContentView(R.layout.products_dialog);
        productsDialog.setCanceledOnTouchOutside(true);
        productsDialog.setCancelable(true);
        productsDialog.findViewById(R.id.products_dialog_buttton_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored selection is reset first, then rebuilt from the current flags, so
                // unticking every product leaves it empty.
                setTempSelectedProductId(AddLeadsAct.this, "");
                JSONArray checkedProductsIds=new JSONArray();
                String productsStrings="";
                boolean firstTime=true;
                // Example: products A, B, C with A and C ticked gives the text "A, C" and the JSON
                // [{"ProductCode":idA},{"ProductCode":idC}]; the first match is written without a
                // leading separator and later ones are prefixed with ", ".
                for(int i=0;i<productsDataModelsGlobel.size();i++){
                    if(productsDataModelsGlobel.get(i).isProductsSelected()){
                        JSONObject childs=new JSONObject();
                        try {
                            childs.put("ProductCode",productsDataModelsGlobel.get(i).getProductID());
                            checkedProductsIds.put(childs);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if(firstTime){
                            firstTime=false;
                            productsStrings=productsDataModelsGlobel.get(i).getProductName();
                        }else{
                            productsStrings=(i==productsDataModelsGlobel.size()-1)?productsStrings+", "+ productsDataModelsGlobel.get(i).getProductName():productsStrings+", "+ productsDataModelsGlobel.get(i).getProductName();
                        }
                    }
                }

                // An empty array is stored as an empty string rather than "[]"; after this the
                // field text is updated and its error cleared, so validate() sees the field as
                // filled whenever at least one product was ticked.
                if(checkedProductsIds.length()>0){
                    setTempSelectedProductId(AddLeadsAct.this, checkedProductsIds.toString());
                }else{
                    setTempSelectedProductId(AddLeadsAct.this, "");
                }

                ((AppCompatEditText)findViewById(R.id.add_leads_leads_select_products)).setText(productsStrings);
                ((TextInputLayout)findViewById(R.id.add_leads_leads_select_products_input_id)).setErrorEnabled(false);
                productsDialog.dismiss();
            }
        });

        ((AppCompatTextView)productsDialog.findViewById(R.id.products_dialog_textview_id)).setText("Select products");

        ((RecyclerView)productsDialog.findViewById(R.id.products_dialog_recycleview_id)).setLayoutManager(new LinearLayoutManager(AddLeadsAct.this,LinearLayoutManager.VERTICAL,false));
        ((RecyclerView)productsDialog.findViewById(R.id.products_dialog_recycleview_id)).setAdapter(new ProductsAdapter());
        productsDialog.show();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Opens the map place picker with the stored Maps key; the result arrives in
            // onActivityResult under PLACE_AUTOCOMPLETE_REQUEST_CODE, and any exception during
            // launch is shown as an alert.
            case R.id.add_leads_lead_address:
                try {
                    Intent placePickerIntent=new Intent(AddLeadsAct.this, PlacePickMap.class);
                    placePickerIntent.putExtra("GOOGLE_MAPS_KEY", PreferenceUtils.getGoogleAPIKey1(AddLeadsAct.this));
                    startActivityForResult(placePickerIntent,PLACE_AUTOCOMPLETE_REQUEST_CODE);
                } catch (Exception e) {
                    CommonFunc.commonDialog(AddLeadsAct.this, getString(R.string.alert), "Google play service is not available", false, AddLeadsAct.this, findViewById(R.id.add_leads_lead_name_scroolview_id));
                }

                break;
            case R.id.add_leads_leads_select_products:
                // The dialog is only opened once a product download has filled the list; otherwise
                // the user is asked to refresh.
                if(!productsDataModelsGlobel.isEmpty()){
                    ShowProductsDialog();
                }else{
                    CommonFunc.commonDialog(AddLeadsAct.this, getString(R.string.alert), "Products not loaded please refresh the screen", false, AddLeadsAct.this, findViewById(R.id.add_leads_lead_name_scroolview_id));
                }
                break;
            case R.id.add_leads_submit_button:

                // Submission goes ahead only when both PreferenceUtils checks return true (checked
                // in manually, and the check-in date matches today); each check is given a message
                // and button label for its own prompt.
                if(PreferenceUtils.getIsUserCheckedInManually(AddLeadsAct.this, true,AddLeadsAct.this, findViewById(R.id.add_leads_lead_name_scroolview_id), getString(R.string.please_check_in), getString(R.string.checkin_button_name)))
                {
                    if (PreferenceUtils.isCheckInDataMatchTodayDate(AddLeadsAct.this, null, true, AddLeadsAct.this, findViewById(R.id.add_leads_lead_name_scroolview_id),getString(R.string.previous_day_not_check_out_message),getString(R.string.checkout_button_name)))
                    {
                        if (validate()){
                            // Coordinates come from the last place-picker result, not from the
                            // address text, which the user sees.
                            LatLng location=new LatLng(Double.valueOf(lat),Double.valueOf(lng));
                            addLeadsPresentor.reqToAddLeadsToTheServer(this,"1",((AppCompatEditText)findViewById(R.id.add_leads_lead_name)).getText().toString(),((AppCompatEditText)findViewById(R.id.add_leads_lead_mobile_no)).getText().toString(),((AppCompatEditText)findViewById(R.id.add_leads_lead_address)).getText().toString(),location,null,tempSelectedProductId,AddLeadsAct.this,findViewById(R.id.add_leads_lead_name_scroolview_id));
                        }
                    }
                }
                break;
            default:break;
        }
    }
    /**
     * Opens a date picker set to today that writes the chosen date into the given field as
     * dd/MM/yyyy; it has no caller in this class.
     */
    private void myDatePicker(final int editTextId){
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-mm-dd");
        Date date = new Date();
        dateFormat.format(date);
        final Calendar currentDate = Calendar.getInstance();
        currentDate.setTime(date);
        int dyear = currentDate.get(Calendar.YEAR);
        int dmonth = currentDate.get(Calendar.MONTH);
        int dday = currentDate.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog myDatePicker=new DatePickerDialog(AddLeadsAct.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                String dayNow=String.valueOf(dayOfMonth);
                // The picker's month is zero-based, so one is added; for example, day 5 with month
                // index 2 becomes "05/03/" followed by the year.
                String monthNow=String.valueOf(month+1);

                dayNow=(dayOfMonth<10)?"0"+dayOfMonth:dayNow;
                monthNow=(month+1<10)?"0"+(month+1):monthNow;
                ((AppCompatEditText)findViewById(editTextId)).setText(dayNow + "/" + monthNow + "/" + year);
                ((AppCompatEditText) findViewById(editTextId)).clearFocus();
            }
        },dyear,dmonth,dday);
        myDatePicker.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        myDatePicker.show();
        // The minimum date is set to the current moment, so days before today cannot be chosen.
        myDatePicker.getDatePicker().setMinDate(currentDate.getTimeInMillis());
    }
    /**
     * Checks the fields in order (name, mobile, mobile length, address, products) and stops at the
     * first failure, setting that field's error message and focusing it.
     */
    private boolean validate(){
        if(CommonFunc.isTesxtFeildEmpty(((AppCompatEditText)findViewById(R.id.add_leads_lead_name)))){
            ((TextInputLayout)findViewById(R.id.add_leads_lead_name_input_id)).setError("Please enter lead name");
            ((AppCompatEditText)findViewById(R.id.add_leads_lead_name)).requestFocus();
            return false;
        }

        if(CommonFunc.isTesxtFeildEmpty(((AppCompatEditText)findViewById(R.id.add_leads_lead_mobile_no)))){
            ((TextInputLayout)findViewById(R.id.add_leads_lead_mobile_no_input_id)).setError("Please enter mobile no");
            ((AppCompatEditText)findViewById(R.id.add_leads_lead_mobile_no)).requestFocus();
            return false;
        }
        // A number needs at least five characters: "1234" fails, "12345" passes; the content
        // itself is not checked.
        if(((AppCompatEditText)findViewById(R.id.add_leads_lead_mobile_no)).getText().toString().length()<5){
            ((TextInputLayout)findViewById(R.id.add_leads_lead_mobile_no_input_id)).setError("Please enter valid mobile no");
            ((AppCompatEditText)findViewById(R.id.add_leads_lead_mobile_no)).requestFocus();
            return false;
        }

        if(CommonFunc.isTesxtFeildEmpty(((AppCompatEditText)findViewById(R.id.add_leads_lead_address)))){
            ((TextInputLayout)findViewById(R.id.add_leads_lead_address_input_id)).setError("Please enter address");
            ((AppCompatEditText)findViewById(R.id.add_leads_lead_address)).requestFocus();
            return false;
        }
        if(CommonFunc.isTesxtFeildEmpty(((AppCompatEditText)findViewById(R.id.add_leads_leads_select_products)))){
            ((TextInputLayout)findViewById(R.id.add_leads_leads_select_products_input_id)).setError("Please select products");
            ((AppCompatEditText)findViewById(R.id.add_leads_leads_select_products)).requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Adapter for the products dialog; it holds no data of its own and reads
     * productsDataModelsGlobel directly, so its item count follows that list.
     */
    public class ProductsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
        private ProductsAdapter(){
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view= LayoutInflater.from(AddLeadsAct.this).inflate(R.layout.products_dialod_row,parent,false);
            return new ProductsHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
            final ProductsHolder productsHolder=((ProductsHolder) holder);
            // The row is bound from the model at the holder's adapter position, and the checkbox
            // reflects the model's stored flag, so earlier selections show when the dialog is
            // reopened.
            productsHolder.getAppCompatCheckBox().setText(""+productsDataModelsGlobel.get(holder.getAdapterPosition()).getProductName());
            productsHolder.getAppCompatCheckBox().setChecked(productsDataModelsGlobel.get(holder.getAdapterPosition()).isProductsSelected());
            productsHolder.getCardView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap anywhere on the card flips the model's flag and then mirrors it on the
                    // checkbox; the model is the source of truth that the confirm button reads.
                    boolean isAlreadyChecked=!productsDataModelsGlobel.get(holder.getAdapterPosition()).isProductsSelected();
                    productsDataModelsGlobel.get(holder.getAdapterPosition()).setProductsSelected(isAlreadyChecked);
                    productsHolder.getAppCompatCheckBox().setChecked(isAlreadyChecked);
                }
            });
        }

        @Override
        public int getItemCount() {
            return productsDataModelsGlobel.size();
        }

        public class ProductsHolder extends RecyclerView.ViewHolder{
            private AppCompatCheckBox appCompatCheckBox=null;
            private CardView cardView=null;
            public ProductsHolder(View itemView) {
                super(itemView);
                appCompatCheckBox=itemView.findViewById(R.id.products_dialog_row_check_box_id);
                cardView=itemView.findViewById(R.id.products_dialog_row_cardview_id);
            }

            public AppCompatCheckBox getAppCompatCheckBox(){
                return appCompatCheckBox;
            }
            public CardView getCardView(){
                return cardView;
            }
        }
    }


    /**
     * Static setter used by the dialog's confirm button; it returns the value just stored.
     */
    public static String setTempSelectedProductId(AddLeadsAct addLeadsAct,String productID) {
         addLeadsAct.tempSelectedProductId=productID;
         return addLeadsAct.tempSelectedProductId;
    }

    /**
     * Returns the activity's own list object, so changes through it affect the dialog and the
     * submit logic.
     */
    public static ArrayList getProductsDataModelsGlobel(AddLeadsAct addLeadsAct) {
        return addLeadsAct.productsDataModelsGlobel;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results from the place picker are handled; any other request code is ignored.
        if (requestCode == PLACE_AUTOCOMPLETE_REQUEST_CODE) {
            if (resultCode == RESULT_OK)
            {
                // If the picker omits the coordinates they default to 0.0, the same as the initial
                // lat/lng.
                double selectedLatitude	=	data.getDoubleExtra("SELECT_LOCATION_LATITUDE",	0.00);
                double selectedLongitude	=	data.getDoubleExtra("SELECT_LOCATION_LONGITUDE",	0.00);
                String address	=	String.valueOf(data.getStringExtra("PLACE_PICKER_ADDRESS"));

                ((AppCompatEditText)findViewById(R.id.add_leads_lead_address)).setText(""+address);
                // Coordinates are stored as strings and read back by Double.valueOf when the lead
                // is submitted.
                lat=String.valueOf(selectedLatitude);
                lng=String.valueOf(selectedLongitude);
                ((TextInputLayout)findViewById(R.id.add_leads_lead_address_input_id)).setErrorEnabled(false);

            }
            else if (resultCode == RESULT_CANCELED)
            {
                Toast.makeText(this, "Cancelled", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
