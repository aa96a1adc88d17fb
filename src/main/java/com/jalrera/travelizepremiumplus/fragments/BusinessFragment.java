/*
 * Collects a business entry for one client (a sale, an order or a payment collection), with up to
 * three photos and an optional follow-up date and time, and posts it through Retrofit. Choosing a
 * purpose in the spinner inflates or shows one ViewStub section. The client, product, contact,
 * place, gallery and camera pickers all return through onActivityResult into shared fields such as
 * TEMP_CUST_ID, the product ids, lat, lng and businessImageModels. Submit runs the check-in checks
 * and validate, then one of two Task methods gathers the fields for a matching ToServer method. An
 * add-client dialog can fill its location from the device position through a settings check,
 * location updates and reverse geocoding.
 */
package com.jalrera.travelizepremiumplus.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ScrollView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputLayout;
import com.jalrera.travelizepremiumplus.R;
import com.jalrera.travelizepremiumplus.activitysforresults.BusinessAddProducts;
import com.jalrera.travelizepremiumplus.activitysforresults.ClientNameActForRes;
import com.jalrera.travelizepremiumplus.activitysforresults.NearbyClients;
import com.jalrera.travelizepremiumplus.customwidgits.LabelledSpinner;
import com.jalrera.travelizepremiumplus.database.OfflineDatabase;
import com.jalrera.travelizepremiumplus.model.CommRespModel;
import com.jalrera.travelizepremiumplus.model.CustomerDataModel;
import com.jalrera.travelizepremiumplus.model.TravelImageModel;
import com.jalrera.travelizepremiumplus.retrofitapi.ApiUtils;
import com.jalrera.travelizepremiumplus.retrofitapi.ServerOrigin;
import com.jalrera.travelizepremiumplus.utils.CommonExceptionHandler;
import com.jalrera.travelizepremiumplus.utils.CommonFunc;
import com.jalrera.travelizepremiumplus.utils.ConstantUtils;
import com.jalrera.travelizepremiumplus.utils.ImageUtility;
import com.jalrera.travelizepremiumplus.utils.NetworkUtils;
import com.jalrera.travelizepremiumplus.utils.PermissionUtils;
import com.jalrera.travelizepremiumplus.utils.PreferenceUtils;
import com.varshavikshith.commonplacepicker.PlacePickMap;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass.
 */
public class BusinessFragment extends Fragment implements View.OnClickListener, LabelledSpinner.OnItemChosenListener, CompoundButton.OnCheckedChangeListener
{
    /**
     * Request codes for the contact picker. onActivityResult uses them to decide whether the
     * picked number goes into the mobile field or the landline field of the add-client dialog.
     */
    private static final int SELECT_LANDLINE_CONTACT = 23;
    private static final int SELECT_MOBILE_CONTACT = 22;

    /**
     * Request code for the place-picker activity opened from the add-client dialog's location
     * field. Its result sets the dialog's location text and the lat and lng fields.
     */
    private int PLACE_AUTOCOMPLETE_REQUEST_CODE = 111;

    /**
     * The call for the current business submission. Each Post...ToServer method assigns a new call
     * here before enqueueing it, so this holds only the latest request.
     */
    private Call<CommRespModel> CallpostAddTheBusiness = null;
    /**
     * Root view inflated in onCreateView. Nearly every method finds its widgets through it, so
     * none of them may run before onCreateView has set it.
     */
    private View viewFragment = null;
    /**
     * Shared progress dialog. Null means none is built. dismissProgressDialog sets it back to
     * null, and connectToGoogleApiClientAndGetTheAddress reads null as "no lookup or request in
     * progress".
     */
    private Dialog dialogProgress = null;

    /**
     * Request codes for the gallery chooser and the camera. They are distinct from every other
     * code handled in onActivityResult, so at most one branch there matches a result.
     */
    private final int SELECT_FILE = 20;
    private final int REQUEST_CAMERA = 21;
    /**
     * Uri of the cache file the camera app writes the photo into. It is saved in
     * onSaveInstanceState and restored in onCreateView, so it survives the activity being
     * recreated while the camera is in front.
     */
    private Uri uriCachedBuffer = null;

    public BusinessFragment()
    {
        // Required empty public constructor
    }

    /**
     * This adapter is used to display the image in a RecyclerView
     */
    public class BusinessImageAdapter extends RecyclerView.Adapter<BusinessImageAdapter.TravelImageHolder>
    {
        /**
         * The adapter is an inner (non-static) class, so it reads the outer businessImageModels
         * directly. That list is its only data, and any code that changes the list must call
         * notifyDataSetChanged on this adapter.
         */
        private BusinessImageAdapter()
        {
        }

        public class TravelImageHolder extends RecyclerView.ViewHolder
        {
            public AppCompatImageView imageView = null;
            public AppCompatImageView deleteView = null;

            /**
             * Each row holds the image itself and a small delete icon laid over it, both taken
             * from the row layout.
             */
            public TravelImageHolder(@NonNull View itemView)
            {
                super(itemView);

                imageView = (AppCompatImageView) itemView.findViewById(R.id.fragment_travel_image_row_imageview_id);
                deleteView = (AppCompatImageView) itemView.findViewById(R.id.fragment_travel_image_row_delete_imageview);
            }
        }

        @NonNull
        @Override
        public TravelImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
        {
            // attachToRoot is false because RecyclerView attaches the row view itself. The parent
            // is still passed so the row's layout params are resolved against it.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_travel_image_row, parent, false);
            return new TravelImageHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final TravelImageHolder holder, int position)
        {
            // The entry flagged as the add-image button shows the add icon and hides its delete
            // icon, so the placeholder can never be removed. Every other entry shows its own
            // bitmap and can be deleted.
            if (businessImageModels.get(holder.getAdapterPosition()).isAddImageButton() == true)
            {
                holder.deleteView.setVisibility(View.GONE);
                holder.imageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_add_image));
            }
            else
            {
                holder.deleteView.setVisibility(View.VISIBLE);
                holder.imageView.setImageBitmap(businessImageModels.get(holder.getAdapterPosition()).getBitmap());
            }

            // The listener reads holder.getAdapterPosition() at click time rather than the bound
            // position. It therefore points at the right entry even after earlier rows were
            // deleted.
            holder.imageView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (businessImageModels.get(holder.getAdapterPosition()).isAddImageButton() == true)
                    {
                        // The size includes the placeholder, so a size below 4 allows at most
                        // three real images. For example, three photos plus the placeholder give
                        // size 4, and the limit toast is shown instead of the picker.
                        if (businessImageModels.size() < 4)
                            selectUploadImage();
                        else
                            Toast.makeText(getActivity(), "Maximum image upload limit is 3.", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // Only real images show this icon, so the removal never hits the placeholder.
            // notifyDataSetChanged rebinds every row, and the remaining rows pick up their new
            // positions.
            holder.deleteView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    businessImageModels.remove(holder.getAdapterPosition());
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount()
        {
            return businessImageModels.size();
        }
    }

    /**
     * Images attached to the current entry. New pictures go to the front through addFirst, so the
     * single add-image placeholder stays last. Both Task methods read this list to build the
     * Attachment string.
     */
    private LinkedList<TravelImageModel> businessImageModels = new LinkedList<>();

    private BusinessImageAdapter businessImageAdapter = null;
    private Dialog dialogAddClient = null;
    /**
     * Separate request codes for the product picker. The returned product fills either the sales
     * stub or the orders stub, depending on which field opened the picker.
     */
    private int SALES_ON_ACTIVITY_FOR_RESULTS = 10;
    private int ORDERS_ON_ACTIVITY_FOR_RESULTS = 11;
    /**
     * Product id returned by the picker for the sales or orders stub. It is kept until the next
     * pick and sent as ProductID. It stays an empty string if nothing was picked.
     */
    private String productIdSalesTemp = "";
    private String productIdOrdersTemp = "";
    /**
     * Request code for the client picker. It is also used when the picker is reopened after adding
     * a client and when the NearbyClients screen is chosen.
     */
    private final int REQ_CODE_TO_GET_THE_ClIENT_DATA = 12;
    /**
     * Id of the client picked for the main form. It is null until a client is chosen and is sent
     * as ClientID by both Task methods.
     */
    private String TEMP_CUST_ID = null;
    /**
     * Coordinates for the client being added, kept as text. openAddCustomerDialog resets them to
     * "0.0", and they are filled by the place picker or by locationCallback before
     * postNewClientTOServer sends them.
     */
    private String lat = "0.0";
    private String lng = "0.0";
    /**
     * Kept so that decodeAddress can tell whether a platform geocoding run is still in progress
     * and skip starting another one.
     */
    private ReverseGeocodingTask reverseGeocodingTask = null;

    /**
     * Rebuilds the image list with only the add-image placeholder and attaches a new adapter with
     * a horizontal layout manager. Any images picked earlier are dropped.
     */
    private void setTheInitialPlaceholderImage()
    {
        businessImageModels.clear();
        businessImageModels.add(new TravelImageModel(null, null, true));

        businessImageAdapter = new BusinessImageAdapter();
        ((RecyclerView) viewFragment.findViewById(R.id.fragment_business_recycleview_id)).setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        ((RecyclerView) viewFragment.findViewById(R.id.fragment_business_recycleview_id)).setAdapter(businessImageAdapter);
    }

    /**
     * Loads the purpose items and registers this fragment as the chooser listener, so picking a
     * purpose reaches onItemChosen, which shows the matching section.
     */
    private void setTheInitialSpinner()
    {
        ((LabelledSpinner) viewFragment.findViewById(R.id.fragment_business_spinner_id)).setItemsArray(R.array.business_purpose_array);
        ((LabelledSpinner) viewFragment.findViewById(R.id.fragment_business_spinner_id)).setDefaultErrorEnabled(false);
        ((LabelledSpinner) viewFragment.findViewById(R.id.fragment_business_spinner_id)).setDefaultErrorText("Select purpose");
        ((LabelledSpinner) viewFragment.findViewById(R.id.fragment_business_spinner_id)).setOnItemChosenListener(this);
    }

    /**
     * Creates a cache file named after the current epoch seconds and passes its Uri as
     * EXTRA_OUTPUT, so the camera writes the full image there. The grant flags let the camera app
     * write to and read that Uri. The result branch loads the picture from uriCachedBuffer, not
     * from the returned intent.
     */
    private void openCamera()
    {
        uriCachedBuffer = null;
        uriCachedBuffer = ImageUtility.saveImageInCachaFolder("" + TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()), getActivity());

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriCachedBuffer);

        startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * ACTION_GET_CONTENT with an image MIME type is wrapped in a chooser. The picked item's Uri
     * comes back as the result data under SELECT_FILE.
     */
    private void openGalary()
    {
        Intent intent = new Intent();

        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE);
    }

    /**
     * Builds a new dialog each time it opens. lat and lng are reset first, so a client added
     * without choosing a place or a device location is sent with "0.0" coordinates rather than
     * those of the previous client.
     */
    private void openAddCustomerDialog()
    {
        lat = "0.0";
        lng = "0.0";
        dialogAddClient = new Dialog(getActivity(), R.style.CustomDialog);
        dialogAddClient.setTitle("Add Client");
        dialogAddClient.setCancelable(true);
        dialogAddClient.setContentView(R.layout.add_client_dialog);

        // Opens the contact picker with the mobile request code. onActivityResult strips the
        // country prefix and spaces before filling this dialog's mobile field.
        dialogAddClient.findViewById(R.id.add_client_dialog_customer_mobile_contact_id).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                openContacts(SELECT_MOBILE_CONTACT);
            }
        });

        // Same picker with the landline code. For this code the country prefix is replaced with a
        // leading 0 instead of being dropped.
        dialogAddClient.findViewById(R.id.add_client_dialog_customer_landline_contact_id).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                openContacts(SELECT_LANDLINE_CONTACT);
            }
        });

        // The device-location lookup runs only with location permission. Without it, the user is
        // asked to grant the permission and no lookup starts.
        dialogAddClient.findViewById(R.id.add_client_dialog_customer_auto_loc_id).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (PermissionUtils.checkLoactionPermission(getActivity()) == true)
                    connectToGoogleApiClientAndGetTheAddress();
                else
                    PermissionUtils.openPermissionDialog(getActivity(), "Please grant location permission");
            }
        });

        // Fields are checked in a fixed order, and only the first failing one gets an error.
        // Mobile must be non-empty and at least 10 characters long. When everything passes, the
        // network check decides whether to post, and the return skips the shared setError below.
        // Every branch that reaches setError has set textInputLayout first, replacing the initial
        // errorMsg.
        dialogAddClient.findViewById(R.id.add_client_dialog_add_customer_button_id).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                TextInputLayout textInputLayout = null;
                String errorMsg = "Sample";

                if (((AppCompatEditText) dialogAddClient.findViewById(R.id.add_client_dialog_customer_name_id)).getText().toString().isEmpty() == true)
                {
                    textInputLayout = (TextInputLayout) dialogAddClient.findViewById(R.id.add_client_dialog_customer_name_inputlayout_id);
                    errorMsg = "Please enter client name!";
                }
                else if (((AppCompatEditText) dialogAddClient.findViewById(R.id.add_client_dialog_contact_person_name_id)).getText().toString().isEmpty() == true)
                {
                    textInputLayout = (TextInputLayout) dialogAddClient.findViewById(R.id.add_client_dialog_contact_person_name_inputlayout_id);
                    errorMsg = "Please enter contact person name!";
                }
                else if (((AppCompatEditText) dialogAddClient.findViewById(R.id.add_client_dialog_customer_mobile_no_id)).getText().toString().isEmpty() == true)
                {
                    textInputLayout = (TextInputLayout) dialogAddClient.findViewById(R.id.add_client_dialog_customer_mobile_no_inputlayout_id);
                    errorMsg = "Please enter mobile no!";
                }
                else if (((AppCompatEditText) dialogAddClient.findViewById(R.id.add_client_dialog_customer_mobile_no_id)).getText().toString().length() < 10)
                {
                    textInputLayout = (TextInputLayout) dialogAddClient.findViewById(R.id.add_client_dialog_customer_mobile_no_inputlayout_id);
                    errorMsg = "Please enter valid mobile no!";
                }
                else if (((AppCompatEditText) dialogAddClient.findViewById(R.id.add_client_dialog_customer_location_id)).getText().toString().isEmpty() == true)
                {
                    textInputLayout = (TextInputLayout) dialogAddClient.findViewById(R.id.add_client_dialog_customer_location_inputlayout_id);
                    errorMsg = "Please enter location";
                }
                else
                {
                    if (NetworkUtils.checkInternetAndOpenDialog(getActivity(), (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_business_scrollview_id)) == true)
                        postNewClientTOServer();

                    return;
                }

                textInputLayout.setError(errorMsg);
            }
        });

        // Tapping the location field opens the place picker, passing it the maps key string
        // resource. If the activity cannot be started, an alert says Play services is unavailable.
        dialogAddClient.findViewById(R.id.add_client_dialog_customer_location_id).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    Intent intent = new Intent(getActivity(), PlacePickMap.class);
                    intent.putExtra("GOOGLE_MAPS_KEY", getString(R.string.google_maps_key));
                    startActivityForResult(intent, PLACE_AUTOCOMPLETE_REQUEST_CODE);
                }
                catch (Exception e)
                {
                    CommonFunc.commonDialog(getActivity(), getString(R.string.alert), "Google play service is not available", false, (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_business_scrollview_id));
                }
            }
        });

        ((AppCompatEditText) dialogAddClient.findViewById(R.id.add_client_dialog_customer_name_id)).addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {
                // Clears the client-name error as soon as the user starts editing the field. The
                // contact-person and mobile watchers below do the same for their fields, and the
                // location error is cleared where that field is filled.
                if (((TextInputLayout) dialogAddClient.findViewById(R.id.add_client_dialog_customer_name_inputlayout_id)).isErrorEnabled() == true)
                    ((TextInputLayout) dialogAddClient.findViewById(R.id.add_client_dialog_customer_name_inputlayout_id)).setErrorEnabled(false);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {
            }

            @Override
            public void afterTextChanged(Editable editable)
            {
            }
        });

        ((AppCompatEditText) dialogAddClient.findViewById(R.id.add_client_dialog_contact_person_name_id)).addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {
                if (((TextInputLayout) dialogAddClient.findViewById(R.id.add_client_dialog_contact_person_name_inputlayout_id)).isErrorEnabled() == true)
                    ((TextInputLayout) dialogAddClient.findViewById(R.id.add_client_dialog_contact_person_name_inputlayout_id)).setErrorEnabled(false);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void afterTextChanged(Editable editable)
            {

            }
        });

        ((AppCompatEditText) dialogAddClient.findViewById(R.id.add_client_dialog_customer_mobile_no_id)).addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {
                if (((TextInputLayout) dialogAddClient.findViewById(R.id.add_client_dialog_customer_mobile_no_inputlayout_id)).isErrorEnabled() == true)
                    ((TextInputLayout) dialogAddClient.findViewById(R.id.add_client_dialog_customer_mobile_no_inputlayout_id)).setErrorEnabled(false);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {
            }

            @Override
            public void afterTextChanged(Editable editable)
            {
            }
        });

        // Errors set during validation persist on the dialog's fields until edited, because the
        // same dialog instance stays open until a successful add dismisses it.
        dialogAddClient.show();
    }

    /**
     * A JSON-like copy of the last request's fields. Each post method overwrites it, and it is
     * passed to CommonExceptionHandler when that request fails or is rejected.
     */
    private String Data = null;

    /**
     * Posts the dialog's fields with status "1" and the stored user id. Spaces are removed from
     * both phone numbers before sending. Email goes into the call but not into the Data copy used
     * for error reports.
     */
    private void postNewClientTOServer()
    {
        showProgressDialog();
        Call<CommRespModel> call = ApiUtils.getAPIService("https://accounts.fieldsales.example/premiumplus/api/user/PostAddClients/").postAddTheNewClient(((AppCompatEditText) dialogAddClient.findViewById(R.id.add_client_dialog_customer_name_id)).getText().toString(), ((AppCompatEditText) dialogAddClient.findViewById(R.id.add_client_dialog_email_id)).getText().toString(), ((AppCompatEditText) dialogAddClient.findViewById(R.id.add_client_dialog_customer_mobile_no_id)).getText().toString().replace(" ", ""), ((AppCompatEditText) dialogAddClient.findViewById(R.id.add_client_dialog_customer_landline_no_id)).getText().toString().replace(" ", ""), ((AppCompatEditText) dialogAddClient.findViewById(R.id.add_client_dialog_customer_location_id)).getText().toString(), "1", PreferenceUtils.getUserIdFromThePreference(getActivity()), ((AppCompatEditText) dialogAddClient.findViewById(R.id.add_client_dialog_contact_person_name_id)).getText().toString(), lat, lng);

        Data = String.format("{\"FullName\":\"%s\",\"Phone\":\"%s\",\"Landline\":\"%s\",\"Location\":\"%s\",\"Status\":\"%s\",\"UserId\":\"%s\",\"ContactPerson\":\"%s\",\"Latitude\":\"%s\",\"Longitude\":\"%s\"}", ((AppCompatEditText) dialogAddClient.findViewById(R.id.add_client_dialog_customer_name_id)).getText().toString(), ((AppCompatEditText) dialogAddClient.findViewById(R.id.add_client_dialog_customer_mobile_no_id)).getText().toString().replace(" ", ""), ((AppCompatEditText) dialogAddClient.findViewById(R.id.add_client_dialog_customer_landline_no_id)).getText().toString().replace(" ", ""), ((AppCompatEditText) dialogAddClient.findViewById(R.id.add_client_dialog_customer_location_id)).getText().toString(), "1", PreferenceUtils.getUserIdFromThePreference(getActivity()), ((AppCompatEditText) dialogAddClient.findViewById(R.id.add_client_dialog_contact_person_name_id)).getText().toString(), lat, lng);

        call.enqueue(new Callback<CommRespModel>()
        {
            @Override
            public void onResponse(Call<CommRespModel> call, Response<CommRespModel> response)
            {
                // The progress dialog is dismissed first, so every outcome below starts without it
                // showing.
                dismissProgressDialog();

                if (response.isSuccessful() == true && response.body() != null)
                {
                    // On success the message holds the new client's id, which is parsed as an int.
                    // The local database either gains the client or has its location and
                    // coordinates updated when that id already exists; the arguments pass
                    // longitude before latitude in that call.
                    if (response.body().getSuccess() == 1)
                    {
                        OfflineDatabase offlineDatabase = new OfflineDatabase(getActivity());
                        if (offlineDatabase.isClientNameAlreadyPresent(Integer.parseInt(response.body().getMsg())) == false)
                            offlineDatabase.addClientToDatabase(new CustomerDataModel(Integer.parseInt(response.body().getMsg()), ((AppCompatEditText) dialogAddClient.findViewById(R.id.add_client_dialog_customer_name_id)).getText().toString(), ((AppCompatEditText) dialogAddClient.findViewById(R.id.add_client_dialog_contact_person_name_id)).getText().toString(), ((AppCompatEditText) dialogAddClient.findViewById(R.id.add_client_dialog_customer_mobile_no_id)).getText().toString(), ((AppCompatEditText) dialogAddClient.findViewById(R.id.add_client_dialog_customer_landline_no_id)).getText().toString(), ((AppCompatEditText) dialogAddClient.findViewById(R.id.add_client_dialog_customer_location_id)).getText().toString(), "NA", lng, lat, "1", "NewClient"));
                        else
                            offlineDatabase.updateClientsLatLngAndLoc(new CustomerDataModel(Integer.parseInt(response.body().getMsg()), ((AppCompatEditText) dialogAddClient.findViewById(R.id.add_client_dialog_customer_name_id)).getText().toString(), ((AppCompatEditText) dialogAddClient.findViewById(R.id.add_client_dialog_contact_person_name_id)).getText().toString(), ((AppCompatEditText) dialogAddClient.findViewById(R.id.add_client_dialog_customer_mobile_no_id)).getText().toString(), ((AppCompatEditText) dialogAddClient.findViewById(R.id.add_client_dialog_customer_landline_no_id)).getText().toString(), ((AppCompatEditText) dialogAddClient.findViewById(R.id.add_client_dialog_customer_location_id)).getText().toString(), "NA", lng, lat, "1", "UpdatedClient"));

                        // The toast shows the server message, which on this path is the id text
                        // that was just parsed.
                        Toast.makeText(getActivity(), "" + response.body().getMsg(), Toast.LENGTH_SHORT).show();

                        // After the dialog closes, the client picker is opened, so the user can
                        // choose the new client. Its result fills the main form through the
                        // REQ_CODE_TO_GET_THE_ClIENT_DATA branch.
                        if (dialogAddClient != null && dialogAddClient.isShowing() == true)
                            dialogAddClient.dismiss();

                        Intent intent = new Intent(getActivity(), ClientNameActForRes.class);
                        startActivityForResult(intent, REQ_CODE_TO_GET_THE_ClIENT_DATA);
                    }
                    else
                    {
                        // The server answered but refused the client. Its message is shown and
                        // reported with the Data copy.
                        CommonFunc.commonDialog(getActivity(), getString(R.string.alert), response.body().getMsg(), false, (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_business_scrollview_id));
                        new CommonExceptionHandler(getActivity(), PreferenceUtils.getUserIdFromThePreference(getActivity()), "PostAddClients/", response.body().getMsg(), Data).saveExceptionToServer();
                    }
                }
                else
                {
                    // An HTTP error or an empty body gets a generic internal-error alert with its
                    // own code, and it is reported the same way.
                    CommonFunc.commonDialog(getActivity(), getString(R.string.internalError), getString(R.string.justErrorCode) + " 85+", false, (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_business_scrollview_id));
                    new CommonExceptionHandler(getActivity(), PreferenceUtils.getUserIdFromThePreference(getActivity()), "PostAddClients/", "Response is unsuccessfull", Data).saveExceptionToServer();
                }
            }

            @Override
            public void onFailure(Call<CommRespModel> call, Throwable t)
            {
                // A transport failure always shows the no-internet alert. The report to the server
                // is sent only when a connection is present at that moment.
                dismissProgressDialog();
                CommonFunc.commonDialog(getActivity(), getString(R.string.noInternetAlert), getString(R.string.noInternetMessage) + " 84", true, (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_business_scrollview_id));

                if (NetworkUtils.isConnected(getActivity()) == true)
                    new CommonExceptionHandler(getActivity(), PreferenceUtils.getUserIdFromThePreference(getActivity()), "PostAddClients/", t.getMessage(), Data).saveExceptionToServer();
            }
        });
    }

    /**
     * The gallery result carries the picked image's Uri as its data, and it is loaded the same way
     * as a camera capture.
     */
    private void onSelectFromGalleryResult(Intent data)
    {
        Uri selectedImageUri = data.getData();
        loadImageFromUri(selectedImageUri);
    }

    /**
     * Glide decodes the Uri into a bitmap and delivers it through the target. Success resizes it
     * through ImageUtility with 400 as the size and adds it; on failure only the progress dialog
     * opened in onActivityResult is dismissed.
     */
    private void loadImageFromUri(final Uri imageUri)
    {
        Glide.with(getActivity()).asBitmap().load(imageUri).into(new SimpleTarget<Bitmap>()
        {
            @Override
            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition)
            {
                if (bitmap != null)
                    addattachmentImageToLinkedList(ImageUtility.getResizedBitmap(bitmap, 400));
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable)
            {
                dismissProgressDialog();
            }
        });
    }

    /**
     * The capture result's intent is not read, because with EXTRA_OUTPUT set the photo is in the
     * file behind uriCachedBuffer.
     */
    private void onCaptureImageResult(Intent data)
    {
        loadImageFromUri(uriCachedBuffer);
    }

    /**
     * The Base64 text is stored next to the bitmap, so the Task methods can send it without
     * encoding again. addFirst keeps the placeholder as the last entry, and the progress dialog
     * from onActivityResult is closed here.
     */
    private void addattachmentImageToLinkedList(Bitmap bitmap)
    {
        String b64String = ImageUtility.convertImageToBase64(bitmap, getActivity());
        businessImageModels.addFirst(new TravelImageModel(b64String, bitmap, false));
        businessImageAdapter.notifyDataSetChanged();

        dismissProgressDialog();
    }

    /**
     * Gallery needs storage permission; camera needs both camera and storage permission. Without
     * them, the permission dialog is shown and nothing is opened.
     */
    private void selectUploadImage()
    {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity(), R.style.DialogTheme);
        alertDialog.setTitle("Upload Pictures Option");
        alertDialog.setMessage("How do you want to set your picture?");
        alertDialog.setPositiveButton("Gallery", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();

                if (PermissionUtils.checkStoragePermission(getActivity()) == true)
                    openGalary();
                else
                    PermissionUtils.openPermissionDialog(getActivity(), "Please grant Storage Permission");
            }
        });

        alertDialog.setNegativeButton("Camera", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();

                if (PermissionUtils.checkCameraPermissionAndStoragePermission(getActivity()) == true)
                    openCamera();
                else
                    PermissionUtils.openPermissionDialog(getActivity(), "Please grant Camera and Storage Permission");
            }
        });
        alertDialog.create().show();
    }

    /**
     * "GOOGLE_API" fetches the web geocoding JSON for the coordinates; any other source uses the
     * platform Geocoder task. In both branches a new task starts only when none exists or the
     * previous one is not RUNNING, so a request made while one is running is dropped.
     */
    private void decodeAddress(LatLng latLng, String source)
    {
        String urlString = "https://maps.googleapis.com/maps/api/geocode/json?" + "latlng=" + latLng.latitude + "," + latLng.longitude + "&key=" + getString(R.string.google_maps_key);

        if (source.equals("GOOGLE_API") == true)
        {
            if (asyncTaskToGetTheAddress != null)
            {
                if (asyncTaskToGetTheAddress.getStatus() != AsyncTask.Status.RUNNING)
                {
                    asyncTaskToGetTheAddress = new AsyncTaskToGetTheAddress();
                    asyncTaskToGetTheAddress.execute(urlString);
                }
            }
            else
            {
                asyncTaskToGetTheAddress = new AsyncTaskToGetTheAddress();
                asyncTaskToGetTheAddress.execute(urlString);
            }
        }
        else
        {
            if (reverseGeocodingTask == null)
            {
                reverseGeocodingTask = new ReverseGeocodingTask();
                reverseGeocodingTask.execute(new LatLng(latLng.latitude, latLng.longitude));
            }
            else if (reverseGeocodingTask.getStatus() != AsyncTask.Status.RUNNING)
            {
                reverseGeocodingTask = new ReverseGeocodingTask();
                reverseGeocodingTask.execute(new LatLng(latLng.latitude, latLng.longitude));
            }
        }
    }

    /**
     * Stores the coordinates it was given in public fields, so onPostExecute can hand the same
     * point to the web fallback when the platform lookup finds nothing.
     */
    public class ReverseGeocodingTask extends AsyncTask<LatLng, Void, String>
    {
        public double latitude;
        public double longitude;

        private ReverseGeocodingTask()
        {
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(LatLng... params)
        {
            // "NA" is the marker onPostExecute checks for to fall back to the web lookup.
            String result = "NA";

            // Look up the nearest address for the coordinates with the platform Geocoder
            Geocoder geocoder = new Geocoder(getActivity());
            latitude = params[0].latitude;
            longitude = params[0].longitude;
            List<Address> addresses = null;

            try
            {
                // Requests at most one address. An IOException from the Geocoder is treated like
                // an empty result, which leads to the "NA" fallback.
                addresses = geocoder.getFromLocation(latitude, longitude, 1);
            }
            catch (IOException ioException)
            {
                addresses = null;
            }

            if (addresses != null && addresses.size() != 0)
            {
                Address address = addresses.get(0);
                ArrayList<String> addressFragments = new ArrayList<String>();

                // Fetch the address lines using getAddressLine
                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++)
                    addressFragments.add(address.getAddressLine(i));

                // All address lines of the first match are joined with the platform line
                // separator. For example, two lines become one two-line string in the location
                // field.
                result = TextUtils.join(System.getProperty("line.separator"), addressFragments);
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result)
        {
            // The progress dialog is closed before either branch runs. The fallback path relies on
            // the web task's onPostExecute to set the field.
            dismissProgressDialog();

            if (result.equals("NA") == true)
                decodeAddress(new LatLng(latitude, longitude), "GOOGLE_API");
            else
                setAddressToViews(result);
        }
    }

    /**
     * Every branch runs only for RESULT_OK, and each request code is distinct, so at most one
     * branch matches. A cancelled picker leaves the form unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK)
        {
            // The progress dialog opened here is closed when the bitmap is added or when Glide
            // reports a load failure.
            if (requestCode == SELECT_FILE)
            {
                showProgressDialog();
                onSelectFromGalleryResult(data);
            }
            if (requestCode == REQUEST_CAMERA)
            {
                showProgressDialog();
                onCaptureImageResult(data);
            }

            if (requestCode == SELECT_MOBILE_CONTACT)
            {
                try
                {
                    Uri uri = data.getData();

                    // Queries only the number column of the picked phone row and uses the first
                    // row. Any exception, such as a null data intent, is printed and leaves the
                    // field unchanged.
                    Cursor cursor = getActivity().getContentResolver().query(uri, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
                    if (null != cursor)
                    {
                        if (cursor.moveToNext())
                        {
                            String tempMobileNo = cursor.getString(0);
                            // Drops the country prefix and all spaces. For example, "+91 98765
                            // 43210" becomes "9876543210".
                            tempMobileNo = tempMobileNo.replace("+91", "").replace(" ", "");
                            ((AppCompatEditText) dialogAddClient.findViewById(R.id.add_client_dialog_customer_mobile_no_id)).setText(tempMobileNo);
                        }
                        cursor.close();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            if (requestCode == SELECT_LANDLINE_CONTACT)
            {
                try
                {
                    Uri uri = data.getData();

                    Cursor cursor = getActivity().getContentResolver().query(uri, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
                    if (null != cursor)
                    {
                        if (cursor.moveToNext())
                        {
                            String tempLandLineNo = cursor.getString(0);
                            // For a landline the prefix becomes a trunk 0 instead of being
                            // dropped. For example, "+91 80 1234 5678" becomes "08012345678".
                            tempLandLineNo = tempLandLineNo.replace("+91", "0").replace(" ", "");
                            ((AppCompatEditText) dialogAddClient.findViewById(R.id.add_client_dialog_customer_landline_no_id)).setText(tempLandLineNo);
                        }
                        cursor.close();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            // The product picker's extras fill the sales stub, and its id is kept for
            // PostOrdersAndSalesTask. The stub is already inflated, because its product field is
            // what opened the picker.
            if (requestCode == SALES_ON_ACTIVITY_FOR_RESULTS)
            {
                ((TextInputLayout) viewFragment.findViewById(R.id.fragment_sales_stub_product_name_inputlayout_id)).setErrorEnabled(false);
                ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_sales_stub_product_name_edittext_id)).setText(data.getStringExtra("PRODUCT_NAME"));
                ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_sales_stub_qty_edittext_id)).setText(data.getStringExtra("QTY"));
                ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_sales_stub_price_edittext_id)).setText(data.getStringExtra("PRICE"));
                productIdSalesTemp = data.getStringExtra("PRODUCT_ID");
            }

            // Same as the sales branch, for the orders stub and productIdOrdersTemp.
            if (requestCode == ORDERS_ON_ACTIVITY_FOR_RESULTS)
            {
                ((TextInputLayout) viewFragment.findViewById(R.id.fragment_orders_stub_product_name_inputlayout_id)).setErrorEnabled(false);
                ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_orders_stub_product_name_edittext_id)).setText(data.getStringExtra("PRODUCT_NAME"));
                ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_orders_stub_qty_edittext_id)).setText(data.getStringExtra("QTY"));
                ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_orders_stub_price_edittext_id)).setText(data.getStringExtra("PRICE"));
                productIdOrdersTemp = data.getStringExtra("PRODUCT_ID");
            }

            // If the picker returns the NearbyClients extra, the NearbyClients screen is opened
            // with the same request code, so its chosen client comes back through this branch.
            // Otherwise the parcelable client fills name, mobile and location and sets
            // TEMP_CUST_ID.
            if (requestCode == REQ_CODE_TO_GET_THE_ClIENT_DATA)
            {
                if (data.hasExtra("NearbyClients") == false)
                {
                    CustomerDataModel custObject = data.getParcelableExtra("cust_model");

                    TEMP_CUST_ID = "" + custObject.getCustomerID();
                    ((AppCompatAutoCompleteTextView) viewFragment.findViewById(R.id.fragment_business_client_name_edittext_id)).setText("" + custObject.getCustomerName());
                    ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_business_mobile_no_edittext_id)).setText("" + custObject.getMobile());
                    ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_business_location_edittext_id)).setText("" + custObject.getLocation());

                    ((TextInputLayout) viewFragment.findViewById(R.id.fragment_business_client_name_inputlayout_id)).setErrorEnabled(false);
                    ((TextInputLayout) viewFragment.findViewById(R.id.fragment_business_mobile_no_inputlayout_id)).setErrorEnabled(false);
                    ((TextInputLayout) viewFragment.findViewById(R.id.fragment_business_location_inputlayout_id)).setErrorEnabled(false);
                }
                else
                    startActivityForResult(new Intent(getActivity(), NearbyClients.class), REQ_CODE_TO_GET_THE_ClIENT_DATA);
            }

            if (requestCode == PLACE_AUTOCOMPLETE_REQUEST_CODE)
            {
                if (resultCode == Activity.RESULT_OK)
                {
                    // Missing coordinate extras default to 0.0. String.valueOf turns a missing
                    // address extra into the text "null".
                    double latitude = data.getDoubleExtra("SELECT_LOCATION_LATITUDE", 0.0);
                    double longitude = data.getDoubleExtra("SELECT_LOCATION_LONGITUDE", 0.0);
                    String addressLane3 = String.valueOf(data.getStringExtra("PLACE_PICKER_ADDRESS"));

                    ((AppCompatEditText) dialogAddClient.findViewById(R.id.add_client_dialog_customer_location_id)).setText("" + addressLane3);
                    lat = String.valueOf(latitude);
                    lng = String.valueOf(longitude);

                    if (((TextInputLayout) dialogAddClient.findViewById(R.id.add_client_dialog_customer_location_inputlayout_id)).isErrorEnabled() == true)
                        ((TextInputLayout) dialogAddClient.findViewById(R.id.add_client_dialog_customer_location_inputlayout_id)).setErrorEnabled(false);
                }
                else if (resultCode == Activity.RESULT_CANCELED)
                    Toast.makeText(getActivity(), "Cancelled", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Clears the main form after the server has taken an entry. Unchecking the follow-up box fires
     * onCheckedChanged, which hides that section, and the image list is rebuilt with only the
     * placeholder.
     */
    private void resetTheFields()
    {
        ((AppCompatAutoCompleteTextView) viewFragment.findViewById(R.id.fragment_business_client_name_edittext_id)).setText("");
        ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_business_mobile_no_edittext_id)).setText("");
        ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_business_location_edittext_id)).setText("");

        ((LabelledSpinner) viewFragment.findViewById(R.id.fragment_business_spinner_id)).setSelection(0);

        // findViewById on a stub id returns null once the stub has been inflated and replaced, so
        // null here means the section exists and its fields can be cleared.
        if ((ViewStub) viewFragment.findViewById(R.id.fragment_business_sales_viewstub) == null)
        {
            ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_sales_stub_product_name_edittext_id)).setText("");
            ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_sales_stub_qty_edittext_id)).setText("");
            ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_sales_stub_price_edittext_id)).setText("");
        }

        if ((ViewStub) viewFragment.findViewById(R.id.fragment_business_orders_viewstub) == null)
        {
            ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_orders_stub_product_name_edittext_id)).setText("");
            ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_orders_stub_qty_edittext_id)).setText("");
            ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_orders_stub_price_edittext_id)).setText("");
        }

        // The collection section gets its payment spinner reset to position 0, which also fires
        // onItemChosen and re-enables the amount field.
        if ((ViewStub) viewFragment.findViewById(R.id.fragment_business_collection_viewstub) == null)
        {
            ((LabelledSpinner) viewFragment.findViewById(R.id.fragment_business_collection_stub_payment_mode_spinner_id)).setSelection(0);
            ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_business_collection_stub_amount_edittext_id)).setText("");
        }

        ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_business_notes_edittext_id)).setText("");

        ((AppCompatCheckBox) viewFragment.findViewById(R.id.fragment_business_add_follow_up_checkbox_id)).setChecked(false);

        // Runs after the checkbox was unchecked. The follow-up fields, now hidden, are still
        // cleared, so stale values don't return when the section is shown again.
        if ((ViewStub) viewFragment.findViewById(R.id.fragment_business_followup_viewstub) == null)
        {
            ((AppCompatEditText) viewFragment.findViewById(R.id.business_add_follow_up_stub_date_id)).setText("");
            ((AppCompatEditText) viewFragment.findViewById(R.id.business_add_follow_up_stub_time_id)).setText("");
        }

        setTheInitialPlaceholderImage();
    }

    /**
     * setType clears the contacts Uri passed to the constructor, so the picker runs on the
     * phone-number MIME type and returns a phone data row. That row's NUMBER column is what
     * onActivityResult reads.
     */
    private void openContacts(int value)
    {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        startActivityForResult(intent, value);
    }

    /**
     * Position 3 of the purpose spinner goes to the collection task, and every other validated
     * purpose goes to the sales and orders task. The progress dialog is shown here, and the later
     * call in the ToServer method finds it showing already and does nothing.
     */
    private void postDataToTheServer()
    {
        showProgressDialog();

        int spinnerSelectedPos = ((LabelledSpinner) viewFragment.findViewById(R.id.fragment_business_spinner_id)).getSpinner().getSelectedItemPosition();

        try
        {
            if (spinnerSelectedPos == 3)
                PostCollectionTask();
            else
                PostOrdersAndSalesTask();
        }
        catch (JSONException e)
        {
            // put on a JSONObject can throw JSONException. Only the stack trace is printed, and
            // the progress dialog shown above stays open in that case.
            e.printStackTrace();
        }
    }

    /**
     * Sends a collection entry. In the Data copy, Remarks has no surrounding quotes in the format
     * because JSONObject.quote adds them and escapes the notes text. The other values are inserted
     * as they are.
     */
    private void PostCollectionBusinessToServer(String userid, String clientid, String purpose, String modefPayment, String amount, String notes, String attachment, String scheduledate, String scheduletime)
    {
        showProgressDialog();
        CallpostAddTheBusiness = ApiUtils.getAPIService("https://accounts.fieldsales.example/premiumplus/api/user/PostAddBusiness/").postCollectionToServer(userid, clientid, purpose, modefPayment, amount, notes, attachment, scheduledate, scheduletime);

        Data = String.format("{\"UserId\":\"%s\",\"ClientID\":\"%s\",\"Purpose\":\"%s\",\"MOP\":\"%s\",\"Amount\":\"%s\",\"Remarks\":%s,\"Attachment\":\"%s\",\"OnDate\":\"%s\",\"OnTime\":\"%s\"}", userid, clientid, purpose, modefPayment, amount, JSONObject.quote(notes), attachment, scheduledate, scheduletime);

        CallpostAddTheBusiness.enqueue(new Callback<CommRespModel>()
        {
            @Override
            public void onResponse(Call<CommRespModel> call, Response<CommRespModel> response)
            {
                // The dialog is dismissed before any result handling, so the alerts below show on
                // their own.
                dismissProgressDialog();
                // The form is cleared only once the server has taken the entry.
                if (response.isSuccessful() && response.body() != null && response.body().getSuccess() == 1) resetTheFields();

                if (response.isSuccessful() == true && response.body() != null)
                {
                    // startService runs on every HTTP-successful response with a body, whether or
                    // not the server's success flag is 1.
                    CommonFunc.startService(getActivity());

                    if (response.body().getSuccess() == 1)
                        CommonFunc.commonDialog(getActivity(), getString(R.string.alert), response.body().getMsg(), false, (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_business_scrollview_id));
                    else
                    {
                        CommonFunc.commonDialog(getActivity(), getString(R.string.alert), response.body().getMsg(), false, (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_business_scrollview_id));
                        new CommonExceptionHandler(getActivity(), PreferenceUtils.getUserIdFromThePreference(getActivity()), "PostAddBusiness/", response.body().getMsg(), Data).saveExceptionToServer();
                    }
                }
                else
                {
                    // Error code B-23 marks an HTTP error or empty body on the collection post;
                    // B-21 below marks a transport failure.
                    CommonFunc.commonDialog(getActivity(), getString(R.string.internalError), getString(R.string.justErrorCode) + " B-23", false, (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_business_scrollview_id));
                    new CommonExceptionHandler(getActivity(), PreferenceUtils.getUserIdFromThePreference(getActivity()), "PostAddBusiness/", "Response was unsuccesfull", Data).saveExceptionToServer();
                }
            }

            @Override
            public void onFailure(Call<CommRespModel> call, Throwable t)
            {
                dismissProgressDialog();
                CommonFunc.commonDialog(getActivity(), getString(R.string.alert), getActivity().getString(R.string.justErrorCode) + " B-21", false, (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_business_scrollview_id));

                if (NetworkUtils.isConnected(getActivity()) == true)
                    new CommonExceptionHandler(getActivity(), PreferenceUtils.getUserIdFromThePreference(getActivity()), "PostAddBusiness/", t.getMessage(), Data).saveExceptionToServer();
            }
        });
    }

    /**
     * Builds a collection entry from the form. Amount is left empty when payment mode position 3
     * is chosen, the mode for which onItemChosen disables and clears the amount field.
     */
    @SuppressLint("WrongConstant")
    private void PostCollectionTask() throws JSONException
    {
        String UserId = PreferenceUtils.getUserIdFromThePreference(getActivity());
        String ClientID = TEMP_CUST_ID;
        String Purpose = String.valueOf(((LabelledSpinner) viewFragment.findViewById(R.id.fragment_business_spinner_id)).getSpinner().getSelectedItem());
        String MOP = String.valueOf(((LabelledSpinner) viewFragment.findViewById(R.id.fragment_business_collection_stub_payment_mode_spinner_id)).getSpinner().getSelectedItem());
        String Amount = "";
        if (((LabelledSpinner) viewFragment.findViewById(R.id.fragment_business_collection_stub_payment_mode_spinner_id)).getSpinner().getSelectedItemPosition() == 3)
            Amount = "";
        else
            Amount = ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_business_collection_stub_amount_edittext_id)).getText().toString();

        String Remarks = ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_business_notes_edittext_id)).getText().toString();
        String Attachment = "";

        // A size above 1 means at least one real image sits before the placeholder. Their Base64
        // texts are joined with commas, newest first: images A then B, added in that order, give
        // "B,A". Only the placeholder gives "".
        if (businessImageModels.size() > 1)
        {
            LinkedList<TravelImageModel> tempList = new LinkedList<>();

            for (int i = 0; i < businessImageModels.size(); i++)
            {
                if (businessImageModels.get(i).isAddImageButton() == false)
                    tempList.add(businessImageModels.get(i));
            }

            for (int i = 0; i < tempList.size(); i++)
            {
                if (tempList.size() == 1 || Attachment.isEmpty() == true)
                    Attachment = tempList.get(i).get_b64String();
                else
                    Attachment = Attachment + "," + tempList.get(i).get_b64String();
            }
        }
        String OnDate = "";
        String OnTime = "";

        // Follow-up date and time are sent only when the box is checked; otherwise both are empty
        // strings.
        if (((AppCompatCheckBox) viewFragment.findViewById(R.id.fragment_business_add_follow_up_checkbox_id)).isChecked() == true)
        {
            OnDate = ((AppCompatEditText) viewFragment.findViewById(R.id.business_add_follow_up_stub_date_id)).getText().toString();
            OnTime = ((AppCompatEditText) viewFragment.findViewById(R.id.business_add_follow_up_stub_time_id)).getText().toString();
        }
        // These put calls are where JSONException can come from, which is why the method declares
        // it. The server receives the separate string arguments passed below.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("UserId", UserId);
        jsonObject.put("ClientID", ClientID);
        jsonObject.put("Purpose", Purpose);
        jsonObject.put("MOP", MOP);
        jsonObject.put("Amount", Amount);
        jsonObject.put("Remarks", Remarks);
        jsonObject.put("Attachment", Attachment);
        jsonObject.put("OnDate", OnDate);
        jsonObject.put("OnTime", OnTime);

        System.out.println("mmmmmmmmmmmmmmmmmm---PostCollectionTask-----------" + jsonObject.toString());

        PostCollectionBusinessToServer(UserId, ClientID, Purpose, MOP, Amount, Remarks, Attachment, OnDate, OnTime);
    }

    /**
     * Same flow as the collection post, with the product id and quantity added. Error codes B-24
     * (HTTP error or empty body) and B-22 (transport failure) tell the two posts apart.
     */
    private void PostOrdersAndSalesBusinessToServer(String userid, String clientid, String purpose, String product_id, String qty, String amount, String notes, String attachment, String scheduledate, String scheduletime)
    {
        showProgressDialog();
        CallpostAddTheBusiness = ApiUtils.getAPIService("https://accounts.fieldsales.example/premiumplus/api/user/PostAddBusiness/").postSalesAndOrdersToTheServer(userid, clientid, purpose, product_id, qty, amount, notes, attachment, scheduledate, scheduletime);

        Data = String.format("{\"UserId\":\"%s\",\"ClientID\":\"%s\",\"Purpose\":\"%s\",\"ProductID\":\"%s\",\"Qty\":\"%s\",\"Amount\":\"%s\",\"Remarks\":%s,\"Attachment\":\"%s\",\"OnDate\":\"%s\",\"OnTime\":\"%s\"}", userid, clientid, purpose, product_id, qty, amount, JSONObject.quote(notes), attachment, scheduledate, scheduletime);

        CallpostAddTheBusiness.enqueue(new Callback<CommRespModel>()
        {
            @Override
            public void onResponse(Call<CommRespModel> call, Response<CommRespModel> response)
            {
                dismissProgressDialog();
                // As in the collection post, the form is reset only when the server's success flag
                // is 1. Rejected entries stay on screen so they can be corrected.
                if (response.isSuccessful() && response.body() != null && response.body().getSuccess() == 1) resetTheFields();

                if (response.isSuccessful() == true && response.body() != null)
                {
                    // Started for every HTTP-successful response with a body, whatever the success
                    // flag says.
                    CommonFunc.startService(getActivity());

                    if (response.body().getSuccess() == 1)
                        CommonFunc.commonDialog(getActivity(), getString(R.string.alert), response.body().getMsg(), false, (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_business_scrollview_id));
                    else
                    {
                        CommonFunc.commonDialog(getActivity(), getString(R.string.alert), response.body().getMsg(), false, (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_business_scrollview_id));
                        new CommonExceptionHandler(getActivity(), PreferenceUtils.getUserIdFromThePreference(getActivity()), "PostAddBusiness/", response.body().getMsg(), Data).saveExceptionToServer();
                    }
                }
                else
                {
                    CommonFunc.commonDialog(getActivity(), getString(R.string.internalError), getString(R.string.justErrorCode) + " B-24", false, (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_business_scrollview_id));
                    new CommonExceptionHandler(getActivity(), PreferenceUtils.getUserIdFromThePreference(getActivity()), "PostAddBusiness/", "Response was unsuccesfull", Data).saveExceptionToServer();
                }
            }

            @Override
            public void onFailure(Call<CommRespModel> call, Throwable t)
            {
                dismissProgressDialog();
                CommonFunc.commonDialog(getActivity(), getString(R.string.alert), getActivity().getString(R.string.justErrorCode) + " B-22", false, (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_business_scrollview_id));

                if (NetworkUtils.isConnected(getActivity()) == true)
                    new CommonExceptionHandler(getActivity(), PreferenceUtils.getUserIdFromThePreference(getActivity()), "PostAddBusiness/", t.getMessage(), Data).saveExceptionToServer();
            }
        });
    }

    /**
     * Builds a sales or order entry. Position 1 reads the sales stub and its product id; any other
     * position reads the orders stub. The chosen section's stub was inflated by onItemChosen when
     * that purpose was picked.
     */
    private void PostOrdersAndSalesTask() throws JSONException
    {
        String UserId = PreferenceUtils.getUserIdFromThePreference(getActivity());
        String ClientID = TEMP_CUST_ID;
        String Purpose = String.valueOf(((LabelledSpinner) viewFragment.findViewById(R.id.fragment_business_spinner_id)).getSpinner().getSelectedItem());
        String ProductID = null;
        String Qty = null;
        String Amount = null;

        if (((LabelledSpinner) viewFragment.findViewById(R.id.fragment_business_spinner_id)).getSpinner().getSelectedItemPosition() == 1)
        {
            ProductID = productIdSalesTemp;
            Qty = ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_sales_stub_qty_edittext_id)).getText().toString();
            Amount = ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_sales_stub_price_edittext_id)).getText().toString();
        }
        else
        {
            ProductID = productIdOrdersTemp;
            Qty = ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_orders_stub_qty_edittext_id)).getText().toString();
            Amount = ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_orders_stub_price_edittext_id)).getText().toString();
        }

        String Remarks = ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_business_notes_edittext_id)).getText().toString();
        String Attachment = "";

        // Attachments are joined the same way as in PostCollectionTask: real images only, newest
        // first, separated by commas.
        if (businessImageModels.size() > 1)
        {
            LinkedList<TravelImageModel> tempList = new LinkedList<>();

            for (int i = 0; i < businessImageModels.size(); i++)
            {
                if (businessImageModels.get(i).isAddImageButton() == false)
                    tempList.add(businessImageModels.get(i));
            }

            for (int i = 0; i < tempList.size(); i++)
            {
                if (tempList.size() == 1 || Attachment.isEmpty() == true)
                    Attachment = tempList.get(i).get_b64String();
                else
                    Attachment = Attachment + "," + tempList.get(i).get_b64String();
            }
        }

        String OnDate = "";
        String OnTime = "";

        if (((AppCompatCheckBox) viewFragment.findViewById(R.id.fragment_business_add_follow_up_checkbox_id)).isChecked() == true)
        {
            OnDate = ((AppCompatEditText) viewFragment.findViewById(R.id.business_add_follow_up_stub_date_id)).getText().toString();
            OnTime = ((AppCompatEditText) viewFragment.findViewById(R.id.business_add_follow_up_stub_time_id)).getText().toString();
        }

        // JSON object of the same fields. Its put calls are the source of the declared
        // JSONException, while the server gets the separate arguments below.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("UserId", UserId);
        jsonObject.put("ClientID", ClientID);
        jsonObject.put("Purpose", Purpose);
        jsonObject.put("ProductID", ProductID);
        jsonObject.put("Qty", Qty);
        jsonObject.put("Amount", Amount);
        jsonObject.put("Remarks", Remarks);
        jsonObject.put("Attachment", Attachment);
        jsonObject.put("OnDate", OnDate);
        jsonObject.put("OnTime", OnTime);

        System.out.println("mmmmmmmmmmmmmmmmmm---PostOrdersAndSalesTask-----------" + jsonObject.toString());

        PostOrdersAndSalesBusinessToServer(UserId, ClientID, Purpose, ProductID, Qty, Amount, Remarks, Attachment, OnDate, OnTime);
    }

    /**
     * Returns true only when the chosen purpose's checks pass. Each failing branch marks one field
     * or shows an alert and falls through to false. The client name is checked first; mobile and
     * location are not checked. The product name must be set for sales and orders, and the
     * follow-up date, then time, whenever the box is checked.
     */
    private boolean validate()
    {
        if (((AppCompatAutoCompleteTextView) viewFragment.findViewById(R.id.fragment_business_client_name_edittext_id)).getText().toString().isEmpty() == true)
        {
            ((TextInputLayout) viewFragment.findViewById(R.id.fragment_business_client_name_inputlayout_id)).setError("Enter client name!");
            ((AppCompatAutoCompleteTextView) viewFragment.findViewById(R.id.fragment_business_client_name_edittext_id)).requestFocus();

            CommonFunc.scroolTo((ScrollView) viewFragment.findViewById(R.id.fragment_business_scrollview_id), viewFragment.findViewById(R.id.fragment_business_client_name_edittext_id));
        }
        else if (((LabelledSpinner) viewFragment.findViewById(R.id.fragment_business_spinner_id)).getSpinner().getSelectedItemPosition() == 0)
        {
            CommonFunc.commonDialog(getActivity(), getString(R.string.alert), "Please select business purpose!", false, (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_business_scrollview_id));
            CommonFunc.scroolTo((ScrollView) viewFragment.findViewById(R.id.fragment_business_scrollview_id), viewFragment.findViewById(R.id.fragment_business_spinner_id));
        }
        else if (((LabelledSpinner) viewFragment.findViewById(R.id.fragment_business_spinner_id)).getSpinner().getSelectedItemPosition() == 1) // Sales
        {
            if (((AppCompatEditText) viewFragment.findViewById(R.id.fragment_sales_stub_product_name_edittext_id)).getText().toString().isEmpty() == true)
            {
                ((TextInputLayout) viewFragment.findViewById(R.id.fragment_sales_stub_product_name_inputlayout_id)).setError("Please select product name!");
                CommonFunc.scroolTo((ScrollView) viewFragment.findViewById(R.id.fragment_business_scrollview_id), viewFragment.findViewById(R.id.fragment_sales_stub_product_name_edittext_id));
            }
            else if (((AppCompatCheckBox) viewFragment.findViewById(R.id.fragment_business_add_follow_up_checkbox_id)).isChecked() == true)
            {
                if (((AppCompatEditText) viewFragment.findViewById(R.id.business_add_follow_up_stub_date_id)).getText().toString().isEmpty() == true)
                {
                    ((TextInputLayout) viewFragment.findViewById(R.id.business_add_follow_up_stub_date_inputlayout_id)).setError("Please enter follow up date!");
                    ((AppCompatEditText) viewFragment.findViewById(R.id.business_add_follow_up_stub_date_id)).requestFocus();

                    CommonFunc.scroolTo((ScrollView) viewFragment.findViewById(R.id.fragment_business_scrollview_id), viewFragment.findViewById(R.id.business_add_follow_up_stub_date_id));
                }
                else if (((AppCompatEditText) viewFragment.findViewById(R.id.business_add_follow_up_stub_time_id)).getText().toString().isEmpty() == true)
                {
                    ((TextInputLayout) viewFragment.findViewById(R.id.business_add_follow_up_stub_time_inputlayout_id)).setError("Please enter follow up time!");
                    ((AppCompatEditText) viewFragment.findViewById(R.id.business_add_follow_up_stub_time_id)).requestFocus();

                    CommonFunc.scroolTo((ScrollView) viewFragment.findViewById(R.id.fragment_business_scrollview_id), viewFragment.findViewById(R.id.business_add_follow_up_stub_time_id));
                }
                else
                    return true;
            }
            else
                return true;
        }
        else if (((LabelledSpinner) viewFragment.findViewById(R.id.fragment_business_spinner_id)).getSpinner().getSelectedItemPosition() == 2) // Order
        {
            if (((AppCompatEditText) viewFragment.findViewById(R.id.fragment_orders_stub_product_name_edittext_id)).getText().toString().isEmpty() == true)
            {
                ((TextInputLayout) viewFragment.findViewById(R.id.fragment_orders_stub_product_name_inputlayout_id)).setError("Please select product name!");
                CommonFunc.scroolTo((ScrollView) viewFragment.findViewById(R.id.fragment_business_scrollview_id), viewFragment.findViewById(R.id.fragment_orders_stub_product_name_edittext_id));
            }
            else if (((AppCompatCheckBox) viewFragment.findViewById(R.id.fragment_business_add_follow_up_checkbox_id)).isChecked() == true)
            {
                if (((AppCompatEditText) viewFragment.findViewById(R.id.business_add_follow_up_stub_date_id)).getText().toString().isEmpty() == true)
                {
                    ((TextInputLayout) viewFragment.findViewById(R.id.business_add_follow_up_stub_date_inputlayout_id)).setError("Please enter follow up date!");
                    ((AppCompatEditText) viewFragment.findViewById(R.id.business_add_follow_up_stub_date_id)).requestFocus();

                    CommonFunc.scroolTo((ScrollView) viewFragment.findViewById(R.id.fragment_business_scrollview_id), viewFragment.findViewById(R.id.business_add_follow_up_stub_date_id));
                }
                else if (((AppCompatEditText) viewFragment.findViewById(R.id.business_add_follow_up_stub_time_id)).getText().toString().isEmpty() == true)
                {
                    ((TextInputLayout) viewFragment.findViewById(R.id.business_add_follow_up_stub_time_inputlayout_id)).setError("Please enter follow up time!");
                    ((AppCompatEditText) viewFragment.findViewById(R.id.business_add_follow_up_stub_time_id)).requestFocus();

                    CommonFunc.scroolTo((ScrollView) viewFragment.findViewById(R.id.fragment_business_scrollview_id), viewFragment.findViewById(R.id.business_add_follow_up_stub_time_id));
                }
                else
                    return true;
            }
            else
                return true;
        }
        else if (((LabelledSpinner) viewFragment.findViewById(R.id.fragment_business_spinner_id)).getSpinner().getSelectedItemPosition() == 3) // Collection
        {
            // Collection checks depend on the payment mode. Position 0 is rejected, modes 1 and 2
            // need an amount, and mode 3 needs none, matching the disabled amount field for that
            // mode.
            if (((LabelledSpinner) viewFragment.findViewById(R.id.fragment_business_collection_stub_payment_mode_spinner_id)).getSpinner().getSelectedItemPosition() == 0)
            {
                CommonFunc.commonDialog(getActivity(), getString(R.string.alert), "Please select payment mode", false, (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_business_scrollview_id));
                CommonFunc.scroolTo((ScrollView) viewFragment.findViewById(R.id.fragment_business_scrollview_id), viewFragment.findViewById(R.id.fragment_business_collection_stub_payment_mode_spinner_id));
            }
            else if (((LabelledSpinner) viewFragment.findViewById(R.id.fragment_business_collection_stub_payment_mode_spinner_id)).getSpinner().getSelectedItemPosition() == 1)
            {
                if (((AppCompatEditText) viewFragment.findViewById(R.id.fragment_business_collection_stub_amount_edittext_id)).getText().toString().isEmpty() == true)
                {
                    ((TextInputLayout) viewFragment.findViewById(R.id.fragment_business_collection_stub_amount_inputlayout_id)).setError("Enter collection amount!");
                    ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_business_collection_stub_amount_edittext_id)).requestFocus();

                    CommonFunc.scroolTo((ScrollView) viewFragment.findViewById(R.id.fragment_business_scrollview_id), viewFragment.findViewById(R.id.fragment_business_collection_stub_amount_edittext_id));
                }
                else if (((AppCompatCheckBox) viewFragment.findViewById(R.id.fragment_business_add_follow_up_checkbox_id)).isChecked() == true)
                {
                    if (((AppCompatEditText) viewFragment.findViewById(R.id.business_add_follow_up_stub_date_id)).getText().toString().isEmpty() == true)
                    {
                        ((TextInputLayout) viewFragment.findViewById(R.id.business_add_follow_up_stub_date_inputlayout_id)).setError("Please enter follow up date!");
                        ((AppCompatEditText) viewFragment.findViewById(R.id.business_add_follow_up_stub_date_id)).requestFocus();
                    }
                    else if (((AppCompatEditText) viewFragment.findViewById(R.id.business_add_follow_up_stub_time_id)).getText().toString().isEmpty() == true)
                    {
                        ((TextInputLayout) viewFragment.findViewById(R.id.business_add_follow_up_stub_time_inputlayout_id)).setError("Please enter follow up time!");
                        ((AppCompatEditText) viewFragment.findViewById(R.id.business_add_follow_up_stub_time_id)).requestFocus();
                    }
                    else
                        return true;
                }
                else
                    return true;
            }
            else if (((LabelledSpinner) viewFragment.findViewById(R.id.fragment_business_collection_stub_payment_mode_spinner_id)).getSpinner().getSelectedItemPosition() == 2)
            {
                if (((AppCompatEditText) viewFragment.findViewById(R.id.fragment_business_collection_stub_amount_edittext_id)).getText().toString().isEmpty() == true)
                {
                    ((TextInputLayout) viewFragment.findViewById(R.id.fragment_business_collection_stub_amount_inputlayout_id)).setError("Enter collection amount!");
                    ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_business_collection_stub_amount_edittext_id)).requestFocus();

                    CommonFunc.scroolTo((ScrollView) viewFragment.findViewById(R.id.fragment_business_scrollview_id), viewFragment.findViewById(R.id.fragment_business_collection_stub_amount_edittext_id));
                }
                else if (((AppCompatCheckBox) viewFragment.findViewById(R.id.fragment_business_add_follow_up_checkbox_id)).isChecked() == true)
                {
                    if (((AppCompatEditText) viewFragment.findViewById(R.id.business_add_follow_up_stub_date_id)).getText().toString().isEmpty() == true)
                    {
                        ((TextInputLayout) viewFragment.findViewById(R.id.business_add_follow_up_stub_date_inputlayout_id)).setError("Please enter follow up date!");
                        ((AppCompatEditText) viewFragment.findViewById(R.id.business_add_follow_up_stub_date_id)).requestFocus();

                        CommonFunc.scroolTo((ScrollView) viewFragment.findViewById(R.id.fragment_business_scrollview_id), viewFragment.findViewById(R.id.business_add_follow_up_stub_date_id));
                    }
                    else if (((AppCompatEditText) viewFragment.findViewById(R.id.business_add_follow_up_stub_time_id)).getText().toString().isEmpty() == true)
                    {
                        ((TextInputLayout) viewFragment.findViewById(R.id.business_add_follow_up_stub_time_inputlayout_id)).setError("Please enter follow up time!");
                        ((AppCompatEditText) viewFragment.findViewById(R.id.business_add_follow_up_stub_time_id)).requestFocus();

                        CommonFunc.scroolTo((ScrollView) viewFragment.findViewById(R.id.fragment_business_scrollview_id), viewFragment.findViewById(R.id.business_add_follow_up_stub_time_id));
                    }
                    else
                        return true;
                }
                else
                    return true;
            }
            else if (((LabelledSpinner) viewFragment.findViewById(R.id.fragment_business_collection_stub_payment_mode_spinner_id)).getSpinner().getSelectedItemPosition() == 3)
            {
                if (((AppCompatCheckBox) viewFragment.findViewById(R.id.fragment_business_add_follow_up_checkbox_id)).isChecked() == true)
                {
                    if (((AppCompatEditText) viewFragment.findViewById(R.id.business_add_follow_up_stub_date_id)).getText().toString().isEmpty() == true)
                    {
                        ((TextInputLayout) viewFragment.findViewById(R.id.business_add_follow_up_stub_date_inputlayout_id)).setError("Please enter follow up date!");
                        ((AppCompatEditText) viewFragment.findViewById(R.id.business_add_follow_up_stub_date_id)).requestFocus();
                    }
                    else if (((AppCompatEditText) viewFragment.findViewById(R.id.business_add_follow_up_stub_time_id)).getText().toString().isEmpty() == true)
                    {
                        ((TextInputLayout) viewFragment.findViewById(R.id.business_add_follow_up_stub_time_inputlayout_id)).setError("Please enter follow up time!");
                        ((AppCompatEditText) viewFragment.findViewById(R.id.business_add_follow_up_stub_time_id)).requestFocus();
                    }
                    else
                        return true;
                }
                else
                    return true;
            }
        }

        // Reached by every failing branch, including a purpose position beyond 3.
        return false;
    }

    @Override
    public void onClick(View v)
    {
        // Submit and the field taps share one handler. The product, date and time fields get this
        // listener only after their stubs are inflated.
        switch (v.getId())
        {
            case R.id.fragment_business_submit_button_id:

                // Submit passes four gates in order: manual check-in, a check-in dated today,
                // validate, then a live connection. Because of short-circuiting, the network
                // dialog is not shown while validation fails. Automatic time and zone must also be
                // on before anything is posted.
                if (PreferenceUtils.getIsUserCheckedInManually(getActivity(), true, (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_business_scrollview_id), getString(R.string.please_check_in), getString(R.string.checkin_button_name)) == true)
                {
                    if (PreferenceUtils.isCheckInDataMatchTodayDate(getActivity(), null, true, (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_business_scrollview_id), getString(R.string.previous_day_not_check_out_message), getString(R.string.checkout_button_name)) == true)
                    {
                        if (validate() == true && NetworkUtils.checkInternetAndOpenDialog(getActivity(), (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_business_scrollview_id)) == true)
                        {
                            if (CommonFunc.isAutomaticTimeAndZoneEnabelled(getActivity()) == true)
                                postDataToTheServer();
                            else
                                CommonFunc.commonDialog(getActivity(), getString(R.string.alert), getString(R.string.app_name) + " " + getString(R.string.time_zone_alert), false, (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_business_scrollview_id));
                        }
                    }
                }

                break;

            // Product fields open the product picker. The request code decides which stub the
            // result fills.
            case R.id.fragment_sales_stub_product_name_edittext_id:
                startActivityForResult(new Intent(getActivity(), BusinessAddProducts.class), SALES_ON_ACTIVITY_FOR_RESULTS);
                break;

            case R.id.fragment_orders_stub_product_name_edittext_id:
                startActivityForResult(new Intent(getActivity(), BusinessAddProducts.class), ORDERS_ON_ACTIVITY_FOR_RESULTS);
                break;

            case R.id.fragment_business_client_name_edittext_id:
                startActivityForResult(new Intent(getActivity(), ClientNameActForRes.class), REQ_CODE_TO_GET_THE_ClIENT_DATA);
                break;

            // Mobile and location are filled from the chosen client, so tapping them only explains
            // that.
            case R.id.fragment_business_mobile_no_edittext_id:
                Toast.makeText(getActivity(), "Mobile no will get auto-filled based on client name selected", Toast.LENGTH_SHORT).show();
                break;

            case R.id.fragment_business_location_edittext_id:
                Toast.makeText(getActivity(), "Location will get auto-filled based on client name selected", Toast.LENGTH_SHORT).show();
                break;

            case R.id.fragment_business_add_client_imageview_id:
                openAddCustomerDialog();
                break;

            // The date picker is given the id of the field it should fill, while the time picker
            // writes to the follow-up time field directly.
            case R.id.business_add_follow_up_stub_date_id:
                selectDate(R.id.business_add_follow_up_stub_date_id);
                break;

            case R.id.business_add_follow_up_stub_time_id:
                selectTime();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if (savedInstanceState != null)
        {
            // Restores the camera file Uri, so a photo taken while the activity was recreated can
            // still be loaded.
            uriCachedBuffer = savedInstanceState.getParcelable("uriCachedBuffer");
        }
        // Inflate the layout for this fragment
        viewFragment = inflater.inflate(R.layout.fragment_business, container, false);

        // Click listeners for the fields that exist from the start. The follow-up checkbox below
        // is unchecked before its listener is attached, so that setChecked does not run
        // showFollowUp.
        viewFragment.findViewById(R.id.fragment_business_submit_button_id).setOnClickListener(this);
        viewFragment.findViewById(R.id.fragment_business_add_client_imageview_id).setOnClickListener(this);
        viewFragment.findViewById(R.id.fragment_business_mobile_no_edittext_id).setOnClickListener(this);
        viewFragment.findViewById(R.id.fragment_business_location_edittext_id).setOnClickListener(this);
        ((AppCompatAutoCompleteTextView) viewFragment.findViewById(R.id.fragment_business_client_name_edittext_id)).setOnClickListener(this);
        ((AppCompatCheckBox) viewFragment.findViewById(R.id.fragment_business_add_follow_up_checkbox_id)).setChecked(false);
        ((AppCompatCheckBox) viewFragment.findViewById(R.id.fragment_business_add_follow_up_checkbox_id)).setOnCheckedChangeListener(this);

        // When the fragment is not yet visible, setUserVisibleHint does this setup once the page
        // is shown.
        if (getUserVisibleHint() == true)
        {
            setTheInitialPlaceholderImage();
            setTheInitialSpinner();
        }

        return viewFragment;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putParcelable("uriCachedBuffer", uriCachedBuffer);
    }

    /**
     * For the purpose spinner, the chosen section is shown and any other section already inflated
     * is hidden; position 0 hides all three. For the payment spinner, position 3 disables and
     * clears the amount field, and other positions enable it.
     */
    @Override
    public void onItemChosen(View labelledSpinner, AdapterView<?> adapterView, View itemView, int position, long id)
    {
        switch (labelledSpinner.getId())
        {
            case R.id.fragment_business_spinner_id:

                switch (position)
                {
                    case 0:

                        // A null stub lookup means the section is inflated; only then does its
                        // inflated root, found by its inflate id, exist to hide.
                        if ((ViewStub) viewFragment.findViewById(R.id.fragment_business_sales_viewstub) == null)
                            viewFragment.findViewById(R.id.fragment_business_sales_inflateId).setVisibility(View.GONE);

                        if ((ViewStub) viewFragment.findViewById(R.id.fragment_business_orders_viewstub) == null)
                            viewFragment.findViewById(R.id.fragment_business_orders_inflateId).setVisibility(View.GONE);

                        if ((ViewStub) viewFragment.findViewById(R.id.fragment_business_collection_viewstub) == null)
                            viewFragment.findViewById(R.id.fragment_business_collection_inflateId).setVisibility(View.GONE);

                        break;

                    case 1: // Sales

                        if ((ViewStub) viewFragment.findViewById(R.id.fragment_business_sales_viewstub) == null)
                            viewFragment.findViewById(R.id.fragment_business_sales_inflateId).setVisibility(View.VISIBLE);
                        else
                        {
                            ((ViewStub) viewFragment.findViewById(R.id.fragment_business_sales_viewstub)).inflate();
                            // The click listener is attached only at first inflation, because the
                            // inflated views keep it when they are later hidden and shown.
                            viewFragment.findViewById(R.id.fragment_sales_stub_product_name_edittext_id).setOnClickListener(this);
                        }

                        if ((ViewStub) viewFragment.findViewById(R.id.fragment_business_orders_viewstub) == null)
                            viewFragment.findViewById(R.id.fragment_business_orders_inflateId).setVisibility(View.GONE);

                        if ((ViewStub) viewFragment.findViewById(R.id.fragment_business_collection_viewstub) == null)
                            viewFragment.findViewById(R.id.fragment_business_collection_inflateId).setVisibility(View.GONE);

                        break;

                    case 2: // Orders

                        if ((ViewStub) viewFragment.findViewById(R.id.fragment_business_orders_viewstub) == null)
                            viewFragment.findViewById(R.id.fragment_business_orders_inflateId).setVisibility(View.VISIBLE);
                        else
                        {
                            ((ViewStub) viewFragment.findViewById(R.id.fragment_business_orders_viewstub)).inflate();
                            viewFragment.findViewById(R.id.fragment_orders_stub_product_name_edittext_id).setOnClickListener(this);
                        }

                        if ((ViewStub) viewFragment.findViewById(R.id.fragment_business_sales_viewstub) == null)
                            viewFragment.findViewById(R.id.fragment_business_sales_inflateId).setVisibility(View.GONE);

                        if ((ViewStub) viewFragment.findViewById(R.id.fragment_business_collection_viewstub) == null)
                            viewFragment.findViewById(R.id.fragment_business_collection_inflateId).setVisibility(View.GONE);

                        break;

                    case 3: // Collection

                        if ((ViewStub) viewFragment.findViewById(R.id.fragment_business_collection_viewstub) == null)
                            viewFragment.findViewById(R.id.fragment_business_collection_inflateId).setVisibility(View.VISIBLE);
                        else
                        {
                            ((ViewStub) viewFragment.findViewById(R.id.fragment_business_collection_viewstub)).inflate();
                            // The payment spinner inside the collection stub is configured once,
                            // right after the stub is first inflated.
                            setThePaymentModeSpinner();
                        }

                        if ((ViewStub) viewFragment.findViewById(R.id.fragment_business_sales_viewstub) == null)
                            viewFragment.findViewById(R.id.fragment_business_sales_inflateId).setVisibility(View.GONE);

                        if ((ViewStub) viewFragment.findViewById(R.id.fragment_business_orders_viewstub) == null)
                            viewFragment.findViewById(R.id.fragment_business_orders_inflateId).setVisibility(View.GONE);

                        break;
                }

                break;

            case R.id.fragment_business_collection_stub_payment_mode_spinner_id:

                if (position == 3) // This payment mode takes no amount
                {
                    ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_business_collection_stub_amount_edittext_id)).setEnabled(false);
                    ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_business_collection_stub_amount_edittext_id)).setText("");
                }
                else
                    ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_business_collection_stub_amount_edittext_id)).setEnabled(true);

                break;
        }
    }

    /**
     * Loads the payment items and routes their choices to onItemChosen. It also adds a watcher
     * that clears the amount error when the user starts typing.
     */
    private void setThePaymentModeSpinner()
    {
        ((LabelledSpinner) viewFragment.findViewById(R.id.fragment_business_collection_stub_payment_mode_spinner_id)).setItemsArray(R.array.business_purpose_payment_spinner);
        ((LabelledSpinner) viewFragment.findViewById(R.id.fragment_business_collection_stub_payment_mode_spinner_id)).setDefaultErrorEnabled(false);
        ((LabelledSpinner) viewFragment.findViewById(R.id.fragment_business_collection_stub_payment_mode_spinner_id)).setDefaultErrorText("Select payment mode");
        ((LabelledSpinner) viewFragment.findViewById(R.id.fragment_business_collection_stub_payment_mode_spinner_id)).setOnItemChosenListener(this);

        ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_business_collection_stub_amount_edittext_id)).addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {
                if (((TextInputLayout) viewFragment.findViewById(R.id.fragment_business_collection_stub_amount_inputlayout_id)).isErrorEnabled() == true)
                    ((TextInputLayout) viewFragment.findViewById(R.id.fragment_business_collection_stub_amount_inputlayout_id)).setErrorEnabled(false);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void afterTextChanged(Editable editable)
            {

            }
        });
    }

    @Override
    public void onNothingChosen(View labelledSpinner, AdapterView<?> adapterView)
    {
    }

    /**
     * Dismissing on stop sets dialogProgress to null. A request that completes later then finds no
     * dialog to close.
     */
    @Override
    public void onStop()
    {
        super.onStop();

        dismissProgressDialog();
    }

    /**
     * Stops any location updates started for the add-client dialog. It does nothing when no
     * location client was created.
     */
    @Override
    public void onDestroy()
    {
        stopLocationUpdates();
        super.onDestroy();
    }

    /**
     * The address goes to the add-client dialog's location field while that dialog is showing, and
     * to the main form's location field otherwise.
     */
    public void setAddressToViews(String value)
    {
        if (dialogAddClient == null || dialogAddClient.isShowing() == false)
            ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_business_location_edittext_id)).setText(value);
        else
        {
            ((AppCompatEditText) dialogAddClient.findViewById(R.id.add_client_dialog_customer_location_id)).setText(value);

            if (((TextInputLayout) dialogAddClient.findViewById(R.id.add_client_dialog_customer_location_inputlayout_id)).isErrorEnabled() == true)
                ((TextInputLayout) dialogAddClient.findViewById(R.id.add_client_dialog_customer_location_inputlayout_id)).setErrorEnabled(false);
        }
    }

    private void selectDate(final int value)
    {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-mm-dd");
        Date date = new Date();
        String strDate = formatter.format(date);

        Calendar cal = Calendar.getInstance();
        // The calendar holds the current moment. It supplies the picker's initial date and, below,
        // the earliest date that can be chosen.
        cal.setTime(date);

        int mYear = cal.get(Calendar.YEAR);
        int mMonth = cal.get(Calendar.MONTH);
        int mDay = cal.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener()
        {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day)
            {
                // The picker's month is zero-based, hence the plus one, and day and month are
                // zero-padded. Day 5 with month index 2 gives "05/03/" followed by the year.
                String tempDay = day + "";
                String tempMonth = (month + 1) + "";

                if (day < 10)
                    tempDay = "0" + day;

                if ((month + 1) < 10)
                    tempMonth = "0" + (month + 1);

                ((AppCompatEditText) viewFragment.findViewById(value)).setText(tempDay + "/" + tempMonth + "/" + year);

                ((TextInputLayout) viewFragment.findViewById(R.id.business_add_follow_up_stub_date_inputlayout_id)).setErrorEnabled(false);
                ((AppCompatEditText) viewFragment.findViewById(value)).clearFocus();
            }
        }, mYear, mMonth, mDay);

        datePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialogInterface)
            {

            }
        });

        datePickerDialog.show();
        // Setting the minimum date to now keeps earlier days out of the picker.
        datePickerDialog.getDatePicker().setMinDate(cal.getTimeInMillis());
    }

    private void selectTime()
    {
        // The dialog opens at the current hour and minute in 12-hour mode.
        Calendar mcurrentTime = Calendar.getInstance();
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);

        TimePickerDialog mTimePicker = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener()
        {
            @Override
            public void onTimeSet(TimePicker timePicker, int hours, int minutes)
            {
                ((AppCompatEditText) viewFragment.findViewById(R.id.business_add_follow_up_stub_time_id)).setText(hours + " HH " + minutes + " MM");
                // The picked time is rebuilt as "H:m" text and parsed with "HH:mm", then shown in
                // 12-hour form, upper-cased. For example, hours 14 and minutes 5 give "14:5",
                // which parses as 14:05 and shows as "2:05PM" in an English locale.
                String timeInString = hours + ":" + minutes;
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                Date dt = null;
                try
                {
                    dt = sdf.parse(timeInString);
                }
                catch (ParseException e)
                {
                    e.printStackTrace();
                }

                SimpleDateFormat sdfs = new SimpleDateFormat("h:mma");
                String time = sdfs.format(dt).toLowerCase();

                ((AppCompatEditText) viewFragment.findViewById(R.id.business_add_follow_up_stub_time_id)).setText(sdfs.format(dt).toUpperCase());
                ((TextInputLayout) viewFragment.findViewById(R.id.business_add_follow_up_stub_time_inputlayout_id)).setErrorEnabled(false);
                ((AppCompatEditText) viewFragment.findViewById(R.id.business_add_follow_up_stub_time_id)).clearFocus();
            }
        }, hour, minute, false);// 12 hour clock
        mTimePicker.setTitle("Select Time");
        mTimePicker.show();
    }

    /**
     * Runs each time the fragment becomes visible in its pager. The image list is rebuilt, so any
     * images picked earlier are dropped. Before the view exists, onCreateView does this setup.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);

        // viewFragment is null until onCreateView, so a visibility change before that is left to
        // onCreateView.
        if (isVisibleToUser == true && viewFragment != null)
        {
            setTheInitialPlaceholderImage();
            setTheInitialSpinner();
        }
    }

    /**
     * Built in checkForLocationSettings and reused by getLastLocation. A location request can
     * therefore start only after a settings check has run.
     */
    private LocationRequest locationRequest = null;

    /**
     * Asks Play services whether high-accuracy location is available; setAlwaysShow makes the
     * resolution dialog appear when it is not. Success starts location updates at once. Resolution
     * goes through the activity, so its outcome arrives in the activity's onActivityResult, not
     * this fragment's. Status codes other than the two handled leave only the dismissed progress
     * dialog.
     */
    private void checkForLocationSettings()
    {
        locationRequest = new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder locationSettingsRequest = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        locationSettingsRequest.setAlwaysShow(true);

        SettingsClient settingsClient = LocationServices.getSettingsClient(getActivity());
        Task<LocationSettingsResponse> task = settingsClient.checkLocationSettings(locationSettingsRequest.build());

        task.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>()
        {
            @Override
            public void onComplete(@NonNull Task<LocationSettingsResponse> task)
            {
                try
                {
                    LocationSettingsResponse response = task.getResult(ApiException.class);
                    getLastLocation();
                }
                catch (ApiException exception)
                {
                    dismissProgressDialog();

                    switch (exception.getStatusCode())
                    {
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try
                            {
                                ResolvableApiException resolvableApiException = (ResolvableApiException) exception;
                                resolvableApiException.startResolutionForResult(getActivity(), ConstantUtils.REQUEST_CHECK_SETTINGS_BUSINESS_FRAGMENT_AT_THE_TIME_OF_ADD_NEW_CLIENT);
                            }
                            catch (IntentSender.SendIntentException e)
                            {
                                CommonFunc.commonDialog(getActivity(), "GPS not working.. Please refresh your device", getString(R.string.justErrorCode) + " 100", false, (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_business_scrollview_id));
                            }
                            catch (ClassCastException e)
                            {
                                CommonFunc.commonDialog(getActivity(), "GPS not working.. Please refresh your device", getString(R.string.justErrorCode) + " 100", false, (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_business_scrollview_id));
                            }
                            break;

                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            CommonFunc.commonDialog(getActivity(), "GPS not working.. Please refresh your device", getString(R.string.justErrorCode) + " 87", false, (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_business_scrollview_id));
                            break;
                    }
                }
            }
        });
    }

    /**
     * Entry point for the outcome of the location-settings dialog. OK with the matching code
     * restarts the lookup, a cancel runs the settings check again with a hint, and any other
     * result shows an error toast.
     */
    public void OnGpsStatusChangeForBusiness(int resultCode, int requestCode)
    {
        if (resultCode == Activity.RESULT_OK)
        {
            if (requestCode == ConstantUtils.REQUEST_CHECK_SETTINGS_BUSINESS_FRAGMENT_AT_THE_TIME_OF_ADD_NEW_CLIENT)
            {
                showProgressDialog();
                getLastLocation();
            }
        }
        else
        {
            dismissProgressDialog();

            if (resultCode == Activity.RESULT_CANCELED)
            {
                checkForLocationSettings();
                Toast.makeText(getActivity(), "Please grant Gps access by clicking OK in the shown dialog", Toast.LENGTH_LONG).show();
            }
            else
                Toast.makeText(getActivity(), "Device gps is not responding.. Please refresh your device.. Error code 96", Toast.LENGTH_SHORT).show();
        }
    }

    private FusedLocationProviderClient mFusedLocationClient = null;

    /**
     * Asks for repeated location updates rather than reading a cached position. locationCallback
     * stops them after handling the first result. The null looper makes callbacks arrive on the
     * calling thread's looper.
     */
    private void getLastLocation()
    {
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());

        mFusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null);
    }

    private AsyncTaskToGetTheAddress asyncTaskToGetTheAddress = null;

    /**
     * Web geocoding fallback. Its background step fetches the JSON text, and onPostExecute writes
     * the first result's formatted_address, or "NA" when there are no results or the address is
     * empty. An empty or non-JSON response fails to parse, and the field is left unchanged.
     */
    public class AsyncTaskToGetTheAddress extends AsyncTask<String, Void, String>
    {
        private AsyncTaskToGetTheAddress()
        {
        }

        @Override
        protected String doInBackground(String... params)
        {
            String response = "";
            response = makeserverConnection(params[0]);
            return response;
        }

        @Override
        protected void onPostExecute(String result)
        {
            dismissProgressDialog();
            String address = "NA";

            if (result != null)
            {
                JSONObject jsonObject = null;
                try
                {
                    jsonObject = new JSONObject(result);
                    JSONArray JsonResults = jsonObject.getJSONArray("results");

                    if (JsonResults.length() > 0)
                    {
                        JSONObject locJson = JsonResults.getJSONObject(0);
                        address = locJson.getString("formatted_address");

                        if (address != null && address.isEmpty() == false)
                            setAddressToViews(address);
                        else
                            setAddressToViews("NA");
                    }
                    else
                        setAddressToViews(address);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
            else
                setAddressToViews(address);
        }
    }

    /**
     * Performs a blocking GET with 60-second connect and read timeouts, so it must run off the
     * main thread, as the async task does. Only an HTTP 200 body is read, with lines joined
     * without separators. Any exception is printed, and the text read so far, often "", is
     * returned. The connection is closed in every case.
     */
    public String makeserverConnection(String urlString)
    {
        String serverString = "";
        HttpURLConnection httpURLConnection = null;

        try
        {
            URL url = new URL(ServerOrigin.apply(urlString));
            httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setReadTimeout(60000);
            httpURLConnection.setConnectTimeout(60000);
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.setDoInput(true);
            httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            httpURLConnection.setDoOutput(false);

            int responseCode = httpURLConnection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK)
            {
                String line = "";
                BufferedReader br = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));

                try
                {
                    while ((line = br.readLine()) != null)
                        serverString += line;
                }
                finally
                {
                    br.close();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (httpURLConnection != null)
                httpURLConnection.disconnect();
        }

        return serverString;
    }

    /**
     * Each location in a batch overwrites lat and lng and asks decodeAddress for its address,
     * which skips the request while its task is still running. Updates are removed after the first
     * one.
     */
    private LocationCallback locationCallback = new LocationCallback()
    {
        @Override
        public void onLocationResult(LocationResult locationResult)
        {
            for (Location location : locationResult.getLocations())
            {
                lat = String.valueOf(location.getLatitude());
                lng = String.valueOf(location.getLongitude());

                decodeAddress(new LatLng(location.getLatitude(), location.getLongitude()), "ANDROID_API");

                stopLocationUpdates();
            }
        }
    };

    /**
     * Does nothing when no location client was created, which lets onDestroy call it
     * unconditionally.
     */
    private void stopLocationUpdates()
    {
        if (mFusedLocationClient != null)
            mFusedLocationClient.removeLocationUpdates(locationCallback);
    }

    /**
     * The lookup starts only with a connection, Play services present, and no progress dialog
     * open. That last condition means taps during a running lookup are ignored. The progress
     * dialog is closed by the geocoding tasks or by a settings failure.
     */
    private void connectToGoogleApiClientAndGetTheAddress()
    {
        if (NetworkUtils.checkInternetAndOpenDialog(getActivity(), (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_business_scrollview_id)) == true)
        {
            if (CommonFunc.isGooglePlayServicesAvailable(getActivity()) == true)
            {
                if (dialogProgress == null)
                {
                    showProgressDialog();

                    checkForLocationSettings();
                }
            }
        }
    }

    /**
     * Built once and not cancellable, with a transparent window behind the loading layout. A
     * second call while it is showing does nothing.
     */
    public void showProgressDialog()
    {
        if (dialogProgress == null)
        {
            dialogProgress = new Dialog(getActivity());
            dialogProgress.setCancelable(false);
            dialogProgress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogProgress.setContentView(R.layout.loaging_layout);
        }

        if (dialogProgress.isShowing() != true)
            dialogProgress.show();
    }

    /**
     * Setting the field to null makes the next show build a new dialog on the current activity.
     * Without an activity the reference is kept, and the dialog is left as it is.
     */
    public void dismissProgressDialog()
    {
        if (getActivity() != null && dialogProgress != null)
        {
            if (dialogProgress.isShowing() == true)
                dialogProgress.dismiss();

            dialogProgress = null;
        }
    }

    private void resetAllTheView()
    {
        ((AppCompatAutoCompleteTextView) viewFragment.findViewById(R.id.fragment_business_client_name_edittext_id)).setText("");
        ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_business_mobile_no_edittext_id)).setText("");
        ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_business_location_edittext_id)).setText("");
        ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_business_notes_edittext_id)).setText("");
        ((AppCompatCheckBox) viewFragment.findViewById(R.id.fragment_business_add_follow_up_checkbox_id)).setChecked(false);

        if (((AppCompatEditText) viewFragment.findViewById(R.id.business_add_follow_up_stub_date_id)) != null)
        {
            ((AppCompatEditText) viewFragment.findViewById(R.id.business_add_follow_up_stub_date_id)).setText("");
            ((AppCompatEditText) viewFragment.findViewById(R.id.business_add_follow_up_stub_time_id)).setText("");
        }

        setTheInitialPlaceholderImage();

        ((TextInputLayout) viewFragment.findViewById(R.id.fragment_business_client_name_inputlayout_id)).setErrorEnabled(false);
        ((TextInputLayout) viewFragment.findViewById(R.id.fragment_business_mobile_no_inputlayout_id)).setErrorEnabled(false);
        ((TextInputLayout) viewFragment.findViewById(R.id.fragment_business_location_inputlayout_id)).setErrorEnabled(false);
        ((TextInputLayout) viewFragment.findViewById(R.id.business_add_follow_up_stub_date_id)).setErrorEnabled(false);
        ((TextInputLayout) viewFragment.findViewById(R.id.business_add_follow_up_stub_time_id)).setErrorEnabled(false);
        ((TextInputLayout) viewFragment.findViewById(R.id.fragment_directvisit_meeting_purpose_inputlayout_id)).setErrorEnabled(false);
        ((TextInputLayout) viewFragment.findViewById(R.id.fragment_business_notes_inputlayout_id)).setErrorEnabled(false);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b)
    {
        // The checkbox state decides whether the follow-up section is shown.
        showFollowUp(b);
    }

    /**
     * The first check inflates the follow-up stub and wires the date and time taps. Later checks
     * show the section again and clear both fields. Unchecking only hides the section and keeps
     * its views for later.
     */
    private void showFollowUp(boolean isShowFollowUp)
    {
        if (isShowFollowUp == true)
        {
            if ((ViewStub) viewFragment.findViewById(R.id.fragment_business_followup_viewstub) != null)
            {
                ((ViewStub) viewFragment.findViewById(R.id.fragment_business_followup_viewstub)).inflate();
                viewFragment.findViewById(R.id.business_add_follow_up_stub_date_id).setOnClickListener(this);
                viewFragment.findViewById(R.id.business_add_follow_up_stub_time_id).setOnClickListener(this);
            }
            else
            {
                viewFragment.findViewById(R.id.fragment_business_followup_inflateId).setVisibility(View.VISIBLE);
                ((AppCompatEditText) viewFragment.findViewById(R.id.business_add_follow_up_stub_date_id)).setText("");
                ((AppCompatEditText) viewFragment.findViewById(R.id.business_add_follow_up_stub_time_id)).setText("");
            }
        }
        else
        {
            if ((ViewStub) viewFragment.findViewById(R.id.fragment_business_followup_viewstub) == null)
                viewFragment.findViewById(R.id.fragment_business_followup_inflateId).setVisibility(View.GONE);
        }
    }
}
