/*
 * Records a user's odometer start and end readings, each backed by a camera photo, and shows a
 * date-ranged history of past readings fetched from the server. onCreate wires the views and uses
 * the stored checked-in flag to decide which of the two reading fields is editable, then loads
 * today's history. A camera tap creates a MediaStore entry for the photo; onActivityResult decodes
 * it, shrinks it and keeps it as base64 text in imageUri. The upload buttons then hand a model to
 * the presenter, whose KmReadingView callbacks refresh the history, reset fields and, on a
 * successful add, clear imageUri. The fields fromDate, toDate, imageUri, isCapture and
 * checkInOutType carry state between these steps, and one progress dialog is shared by the network
 * and save paths.
 */
package com.jalrera.travelizepremiumplus.activities;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.jalrera.travelizepremiumplus.R;
import com.jalrera.travelizepremiumplus.adapters.KmReadingHistoryAdapter;
import com.jalrera.travelizepremiumplus.basicactivities.SupportActivity;
import com.jalrera.travelizepremiumplus.database.OfflineDatabase;
import com.jalrera.travelizepremiumplus.model.AttendanceModel;
import com.jalrera.travelizepremiumplus.model.KmrHistoryList;
import com.jalrera.travelizepremiumplus.model.MeterReadingList;
import com.jalrera.travelizepremiumplus.model.dbModels.OfflineKmReadingModel;
import com.jalrera.travelizepremiumplus.mvp.presentor.KmReadingPresenter;
import com.jalrera.travelizepremiumplus.mvp.presentorimp.KmReadingPresenterImp;
import com.jalrera.travelizepremiumplus.mvp.views.KmReadingView;
import com.jalrera.travelizepremiumplus.retrofitapi.APIService;
import com.jalrera.travelizepremiumplus.retrofitapi.ApiUtils;
import com.jalrera.travelizepremiumplus.utils.CommonFunc;
import com.jalrera.travelizepremiumplus.utils.ImageUtility;
import com.jalrera.travelizepremiumplus.utils.PreferenceUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements KmReadingView so the presenter can report save outcomes and drive the shared progress
 * dialog. The screen's layout is inflated into the content_support container that SupportActivity
 * provides, not set with setContentView.
 */
public class KmReadingActivity extends SupportActivity implements  KmReadingView {
    public String                           logTag = "KmReadingActivity---*";
    /**
     * The single progress dialog. showProgressDialog creates it lazily, and every
     * dismissProgressDialog sets it back to null, so the next show builds a new one.
     */
    private Dialog                          dialog = null;
    public EditText checkInEditText,  checkOutEditText;
    public LinearLayout                     startUploadLayout, endUploadLayout, fromDateLayout, endDateLayout;
    private static final int                RESULT_LOAD_IMAGE   = 123;
    private static final int                MY_CAMERA_REQUEST_CODE = 1001;
    public TextView                         totalKmTextView, fromDateTextView, endDateTextView, startImageSuccessTextView, endImageSuccessTextView;
    private Uri uriCachedBuffer = null;
    /**
     * MediaStore row that the camera app writes into. It is saved in onSaveInstanceState and
     * restored at the top of onCreate, so the photo can still be read if the activity is recreated
     * while the camera app is in front.
     */
    public Uri cameraImageUri;
    public RecyclerView meterReadingRecyclerView;
    /**
     * Wraps historyList itself, so the history view is updated by clearing and refilling that list
     * and then calling notifyDataSetChanged.
     */
    public GetKMRhistoryList  historyAdapter;
    public LinearLayoutManager      layoutManager;
    /**
     * onDate is set to today on each save. checkInOutType is "CheckIn" or "CheckOut", set by the
     * upload buttons and read in afterAddingKmReadingSuccess. userCheckedInState first holds the
     * stored flag as "true" or "false" text, and later the saved start reading.
     */
    public String                           onDate = null, checkInOutType = null, userCheckedInState = null;
    public ImageView                        startCameraImageView, endCameraImageView;
    /**
     * True after the start camera icon is tapped and false after the end icon, which decides which
     * success label appears once the photo returns.
     */
    private boolean                         isCapture;
    /**
     * Holds the base64 text of the latest captured photo, not a URI. Null or empty text blocks
     * both uploads, and it is set to null after a successful add, so each add needs a fresh photo.
     */
    private String                          imageUri = "" ;
    private KmReadingPresenter kmReadingPresenter = null;
    private OfflineDatabase   offlineDatabase    = null;
    public  double                          endReading;
    /**
     * Filled by Integer.parseInt on the field text, so a decimal reading such as "1200.5" leaves
     * the previous value in place (0 at first); these values are only logged.
     */
    public  int                             checkInKm, checkOutKm;
    /**
     * Date text as dd/MM/yyyy, set by the two pickers. While either is null, the history request
     * sends today's date for it.
     */
    public String                      fromDate,toDate;
    public static final int IMAGE_CAPTURE_CODE = 654;
    private Call<KmrHistoryList> CallpostToGetTheKMRhistoryList = null;
    private ArrayList<AttendanceModel> attendanceModelArrayList = new ArrayList<>();
    private ArrayList<MeterReadingList> kmReadingModelArrayList = new ArrayList<>();
    private KmReadingHistoryAdapter kmReadingHistoryAdapter = null;
    /**
     * One map per history row with the keys UserId, Date, CheckInReading, CheckOutReading and
     * TotalDistance. The same list object is shared with historyAdapter.
     */
    public ArrayList<HashMap<String,String>> historyList=new ArrayList<>();


    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Posts subscription, user and date range, and fills historyList from the reply. If a picker
     * has not set fromDate or toDate, today's date from CommonFunc is sent for it. The progress
     * dialog shown here is dismissed when any response arrives or in onFailure.
     */
    private void HistoryKMRapiCall() {
        // The service is built for the meter reading list endpoint. Every request value is
        // concatenated into a String before it is put in the map.
        APIService apiService = ApiUtils.getAPIService("https://accounts.example/api/user/PostMeterReadingList/");
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("SubscriptionID", "" + PreferenceUtils.getsubscriptionIdFromThePreference(this));
        requestParams.put("UserId", "" + PreferenceUtils.getUserIdFromThePreference(this));
        // Example: before any picker is used, both FromDate and ToDate carry CommonFunc's today
        // date, so the first load covers a single day.
        requestParams.put("FromDate", ""+ (fromDate == null ? CommonFunc.getTodayDate() : fromDate));
        requestParams.put("ToDate", ""+(toDate == null ? CommonFunc.getTodayDate() : toDate));
        Log.d(logTag, "POST_TO_GET_METER_READING_LIST**" + requestParams);

        showProgressDialog();
        apiService.postToGetTheKMRhistoryList(requestParams).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                dismissProgressDialog();
                // A non-2xx reply or an empty body changes nothing, so the list and view keep
                // their earlier rows.
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        if (response.isSuccessful()) {
                            dismissProgressDialog();

                            // The body stream is read once here. An IOException while reading is
                            // caught below, which re-notifies the adapter with the list unchanged.
                            String responseData = new String(response.body().string());
                            Log.d(logTag, "KMRHistoryResponse**" + responseData);

                            JSONObject jsonObject = new JSONObject(responseData);
                            // getString returns the value as text, so the checks below compare
                            // strings. A missing Success key throws JSONException before the
                            // clear, which keeps the old rows.
                            String result = "" + jsonObject.getString("Success");
                            Log.d(logTag, "KMRHistoryResponse**" + result);
                            // Cleared only after Success was parsed, so any value other than "1"
                            // ends with an empty history in the view.
                            historyList.clear();
                            if (result.equals("1")) {
                                // Each element must carry all five keys. A missing key throws
                                // JSONException part-way, which keeps the rows added so far and
                                // refreshes the view in the catch.
                                JSONArray jsonArray = jsonObject.getJSONArray("data");

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject localObject = jsonArray.getJSONObject(i);

                                    String userId = localObject.getString("UserId");
                                    String date = localObject.getString("Date");
                                    String startKm = localObject.getString("CheckInReading");
                                    String endKm = localObject.getString("CheckOutReading");
                                    String totalDistance = localObject.getString("TotalDistance");

                                    HashMap<String,String> HashMap = new HashMap<>();

                                    HashMap.put("UserId",userId);
                                    HashMap.put("Date",date);
                                    HashMap.put("CheckInReading",startKm);
                                    HashMap.put("CheckOutReading",endKm);
                                    HashMap.put("TotalDistance",totalDistance);
                                    historyList.add(HashMap);
                                }
                                // Notified once after the whole loop rather than per row.
                                historyAdapter.notifyDataSetChanged();
                            }
                            else
                            {

                                Log.d("Error","Error");
                                historyAdapter.notifyDataSetChanged();
                            }

                            // A separate check that only logs. The else branch above has already
                            // refreshed the now empty list for "0".
                            if (result.equals("0")) {
                                dismissProgressDialog();
                                Log.d("KMRHistoryResponse==", "Success_0=Error:");
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        historyAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        historyAdapter.notifyDataSetChanged();
                    }
                }
            }


            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                dismissProgressDialog();
                Log.e(logTag,"POST_TO_GET_METER_READING_LIST==Failure");
            }
        });
    }

    /**
     * Builds an OfflineKmReadingModel from the stored user id, the type ("CheckIn" or "CheckOut"),
     * the typed reading, today's date and the base64 photo. It passes the model to the presenter
     * together with chkInOutType ("Start" or "End"), with this activity as both context and view.
     * The outcome comes back through the KmReadingView callbacks below.
     */
    private void meterReadingDataToDB(String type, String kmsTravelled, String chkInOutType) {

        String userId = PreferenceUtils.getUserIdFromThePreference(this);

        // Stamped with today's date at the moment of saving, not with the date range chosen for
        // the history.
        onDate = CommonFunc.getTodayDate();
        try {
            Log.d(logTag + "TravelledCheckInOut==", null);
        } catch (Exception e) {
            Log.e("sdcard-err2:", e.getMessage());
        }
        Log.d(logTag + "imageUri==", imageUri);

        OfflineKmReadingModel offlineKmReadingModel = new OfflineKmReadingModel();
        offlineKmReadingModel.setUserId(userId);
        offlineKmReadingModel.setType(type);
        Log.d(logTag + "kmTraveled==", kmsTravelled);
        offlineKmReadingModel.setKMsTravelled(kmsTravelled);
        offlineKmReadingModel.setOnDate(onDate);
        // Both upload buttons check that this base64 text is non-empty before reaching here.
        offlineKmReadingModel.setAttachment(imageUri);
        kmReadingPresenter.reqToSaveKmReadingDB(offlineKmReadingModel, this, this, findViewById(R.id.parentLayout_ll), chkInOutType);
        System.out.println("pppppppppppp" + "-----AsyncTaskToSaveTheKMReadingToServer-----------" + new Gson().toJson(offlineKmReadingModel));
    }

    /**
     * Inserts an empty image row into shared external MediaStore first, and passes its URI as
     * EXTRA_OUTPUT so the camera app writes the full-size photo there. Because of that, the result
     * Intent carries no bitmap and onActivityResult reads the picture back from cameraImageUri.
     * Request code 100 links the result to that handler.
     */
    private void openCamera() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "New Picture");
        values.put(MediaStore.Images.Media.DESCRIPTION, "From the Camera");
        cameraImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
        startActivityForResult(intent, 100);
    }

    /**
     * Inner adapter that shows each map of historyList as one row of date, start reading, end
     * reading and distance. The constructor keeps a reference to the passed list rather than
     * copying it, and being non-static it can use the activity's logTag.
     */
    public class GetKMRhistoryList extends RecyclerView.Adapter<GetKMRhistoryList.ViewHolder> {
        public ArrayList<HashMap<String,String>> items;

        public GetKMRhistoryList(ArrayList<HashMap<String,String>> itemz){
            this.items=itemz;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
            // Values are shown exactly as the server sent them, with no number formatting.
            holder.dateView.setText(items.get(position).get("Date"));
            holder.startKmView.setText(items.get(position).get("CheckInReading"));
            holder.endKmView.setText(items.get(position).get("CheckOutReading"));
            holder.totalDistanceView.setText(items.get(position).get("TotalDistance"));


        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Log.d(logTag, "Rv_Child_Active.." + viewType);
            // Rows are inflated with attachToRoot false because RecyclerView attaches them to the
            // parent itself.
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.meter_history_rv_child,parent,false));
        }

        /**
         * Looks up the four TextViews once per inflated row so that binding only sets their text.
         */
        public class ViewHolder extends RecyclerView.ViewHolder{
            public TextView                   dateView                 = null;
            public TextView                   startKmView              = null;
            public TextView                   endKmView                = null;
            public TextView           totalDistanceView             = null;
            public ViewHolder(View itemView) {
                super(itemView);
                dateView          = itemView.findViewById(R.id.date);
                startKmView       = itemView.findViewById(R.id.startKm);
                endKmView       = itemView.findViewById(R.id.endKm);
                totalDistanceView = itemView.findViewById(R.id.totalDistance);

            }
        }
    }

    /**
     * Handles only camera request 100. On RESULT_OK the photo is read from cameraImageUri, resized
     * by ImageUtility with the limit 400, and stored as base64 in imageUri. isCapture then shows
     * the start or end success label and hides the other, so only the field of the latest photo is
     * marked.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d(logTag + "imageBitmap010==", String.valueOf(requestCode));

        if (requestCode == 100 && resultCode == RESULT_OK) {

            Bitmap bitmap = uriToBitmap(cameraImageUri);

            Bitmap imageBitmap = ImageUtility.getResizedBitmap(bitmap, 400);

            Log.d(logTag + "imageBitmap==", String.valueOf(imageBitmap));

            imageUri = ImageUtility.convertImageToBase64(imageBitmap, this);

            Log.d(logTag + "imageBitmap00==", String.valueOf(imageUri));

            // The success labels change only when base64 text was produced.
            if (imageUri != null) {
                Toast.makeText(this, "Successfully image captured", Toast.LENGTH_LONG).show();
                if (isCapture) {
                    startImageSuccessTextView.setVisibility(View.VISIBLE);
                    endImageSuccessTextView.setVisibility(View.INVISIBLE);
                } else {
                    endImageSuccessTextView.setVisibility(View.VISIBLE);
                    startImageSuccessTextView.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            // When the camera request is cancelled or fails, the placeholder row created by
            // openCamera is deleted so it does not remain in shared storage without a picture.
            if (requestCode == 100 && cameraImageUri != null)
                getContentResolver().delete(cameraImageUri, null, null);
            Log.d(logTag + "imageBitmap==", "nulll");
        }
    }


    /**
     * Request 112 comes from onCreate and from both camera icons. Only the first result, for
     * CAMERA, decides the message. The camera is not opened here, so after granting, the user taps
     * the icon again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 112 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                Toast.makeText(this, "camera permission granted", Toast.LENGTH_LONG).show();
            else
                Toast.makeText(this, "camera permission denied", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Order matters here. The layout must be inflated into content_support before any
     * findViewById, and historyAdapter must exist before HistoryKMRapiCall, whose response calls
     * notifyDataSetChanged on it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // *************************************************************Initialization and Define***********************************************

        super.onCreate(savedInstanceState);
        // Restores the MediaStore URI saved in onSaveInstanceState, so a camera result that
        // arrives after recreation still finds its photo.
        if (savedInstanceState != null) {
            cameraImageUri = savedInstanceState.getParcelable("cameraImageUri");
        }
        // content_support belongs to the SupportActivity layout, and this screen's views are added
        // inside it.
        RelativeLayout      contentFrameLayout = findViewById(R.id.content_support);
        getLayoutInflater().inflate(R.layout.activity_km_reading, contentFrameLayout);
        getSupportActionBar().setTitle("Meter Reading");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { onBackPressed();}
        });

        // Used only after a successful add, to call deleteAllLastLoc.
        if(offlineDatabase == null) offlineDatabase = new OfflineDatabase(this);
        // The presenter receives this activity as its KmReadingView, which makes the after*
        // methods below its callbacks.
        kmReadingPresenter = new KmReadingPresenterImp(this);
        checkInEditText = findViewById(R.id.checkIn_mr_et);
        checkOutEditText      = findViewById(R.id.checkOut_mr_et);
        startUploadLayout  = findViewById(R.id.startUpLoad_ll);
        endUploadLayout    = findViewById(R.id.endUpload_ll);

        // Attendance
        fromDateLayout     = findViewById(R.id.fromDate_kmr_ll);
        endDateLayout      = findViewById(R.id.endDate_kmr_ll);
        fromDateTextView   = findViewById(R.id.fromDate_tv);
        endDateTextView    = findViewById(R.id.endDate_tv);
        totalKmTextView    = findViewById(R.id.totalKM_tv);
        startImageSuccessTextView = findViewById(R.id.imgSuccess_start);
        endImageSuccessTextView   = findViewById(R.id.imgSuccess_end);
        startCameraImageView      = findViewById(R.id.startCamera_iv);
        endCameraImageView        = findViewById(R.id.endCamera_iv);

        //recycler view
        meterReadingRecyclerView = findViewById(R.id.meterReading_Recyclerview);
        layoutManager            = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        meterReadingRecyclerView.setLayoutManager(layoutManager);
        historyAdapter = new GetKMRhistoryList(historyList);
        meterReadingRecyclerView.setAdapter(historyAdapter);

        // The saved start reading. "NA" means none is saved, and the field then stays empty. After
        // a check-out this holds "000.0", which is shown as is.
        String checkInSharedValue=PreferenceUtils.getMeterReadingCheckIN(this);

        if(checkInSharedValue!=null && !checkInSharedValue.equals("NA"))
        {
            Log.d(logTag + "CheckIN==", checkInSharedValue);
            checkInEditText.setText(checkInSharedValue);

        }
        else {
            Log.d(logTag + "CheckIN==", checkInSharedValue);
        }

        // The stored flag as text. "true" unlocks the start field and locks the end field, and any
        // other value does the reverse, so only one reading can be typed at a time.
        userCheckedInState = String.valueOf(PreferenceUtils.getIsUserCheckedIn(this));
        Log.d(logTag + "UserCheckedOrNot0==", userCheckedInState);
        if (userCheckedInState.equals("true")) {
            try {
                // Text that is not a whole number leaves checkInKm unchanged; this value is only
                // logged by the end button.
                checkInKm = Integer.parseInt(((EditText) findViewById(R.id.checkIn_mr_et)).getText().toString());
            }
            catch (NumberFormatException nfe) {
            }
            checkInEditText.setFocusable(true);
            checkInEditText.setFocusableInTouchMode(true);
            checkInEditText.setClickable(true);
            checkOutEditText.setFocusable(false);
            checkOutEditText.setFocusableInTouchMode(false);
            checkOutEditText.setClickable(false);
        }
        else {
            try {
                checkOutKm = Integer.parseInt(((EditText) findViewById(R.id.checkOut_mr_et)).getText().toString());
            }
            catch (NumberFormatException nfe) {
            }
            checkOutEditText.setFocusable(true);
            checkOutEditText.setFocusableInTouchMode(true);
            checkOutEditText.setClickable(true);
            checkInEditText.setCursorVisible(false);
            checkInEditText.setFocusable(false);
            checkInEditText.setFocusableInTouchMode(false);
            checkInEditText.setClickable(false);
        }

        // From API 23 on, both permissions are requested at start if either camera or storage
        // write is denied. The camera icons request them again while still denied.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && ((checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) || (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED))) {
            String[] permission = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            requestPermissions(permission, 112);
        }
        // Marks the next photo as the start photo. When a permission is missing, the tap only
        // requests it again and the camera does not open.
        startCameraImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCapture = true;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    //permission was not granted
                    if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED || (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED)) {
                        String[] permission = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        requestPermissions(permission, 112);
                    } else {
                        // permission already granted
                        openCamera();
                    }
                } else {
                    openCamera();
                }
            }
        });
        // The same flow as the start icon, but isCapture false routes the returned photo to the
        // end success label.
        endCameraImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCapture = false;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    //permission was not granted
                    if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED || (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED)) {
                        String[] permission = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        requestPermissions(permission, 112);
                    } else {
                        // permission already granted
                        openCamera();
                    }
                } else {
                    openCamera();
                }
            }
        });
        checkOutEditText.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {}

            // Live distance shown while the end reading is typed: end minus the start reading
            // stored in preferences. Example: stored "1200.0" and typed "1250.5" give 50.5.
            // The stored start value must be numeric text such as "000.0"; with the "NA" default
            // no distance is shown.
            @Override public void afterTextChanged(Editable editable) {
                String endReadingString = ((EditText) findViewById(R.id.checkOut_mr_et)).getText().toString();

                if (!endReadingString.isEmpty()) {

                    String startKmReadings=PreferenceUtils.getMeterReadingCheckIN(KmReadingActivity.this);
                    Double startReading;
                    try {
                        startReading = Double.valueOf(startKmReadings);
                    } catch (NumberFormatException nfe) {
                        return;
                    }

                    if (String.valueOf(endReading) != null && !String.valueOf(endReading).isEmpty()) {
                        endReading = Double.parseDouble(((EditText) findViewById(R.id.checkOut_mr_et)).getText().toString());

                        double distanceTravelled = endReading - startReading;

                        totalKmTextView.setText("Total distance travelled " + distanceTravelled + "km");

                        Log.d(logTag + "DistanceTraveled0==", String.valueOf(distanceTravelled));


                        // This is a warning only: the total stays shown and nothing blocks the
                        // upload. Example: stored "1200.0" and typed "1150" show "Total distance
                        // travelled -50.0km" plus this toast.
                        if(endReading <= startReading)
                        {
                            Toast.makeText(KmReadingActivity.this, "End reading must greater than start reading", Toast.LENGTH_LONG).show();
                        }

                    }
                }
            }
        });

        // The from picker only sets fromDate and its label. The history reloads when the to picker
        // sets a date.
        fromDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { opendatePickerToGetTheFromAttendanceDate();
        }});

        endDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { opendatePickerToGetTheToAttendanceDate();
            }});
        // fromDate is never set before this point in onCreate, so the first load always uses today
        // for both ends and both labels show today's date.
        if (fromDate == null) {
            HistoryKMRapiCall();
            fromDateTextView.setText(CommonFunc.getTodayDate());
            endDateTextView.setText(CommonFunc.getTodayDate());
        }



        //Click event for checkIn button
        startUploadLayout.setOnClickListener(new View.OnClickListener() {
            // The start upload continues only when getIsUserCheckedInManually returns true. It
            // then needs both a typed reading and a captured photo, and shows a toast naming
            // whichever is missing.
            @Override public void onClick(View view) {

               // The session value is read here only for logging.
               String sessionState =getSharedPreferences("SESSION_PREFERENCE_NAME", Context.MODE_PRIVATE).
                        getString("CHECK_IN_OUT_PREFERENCE_NAME", "NA");
                Log.d(logTag + "UserCheckedOrNot3==", sessionState);
                Log.d(logTag + "UserCheckedOrNot3==", "11111");
                // Set before the checks so that afterAddingKmReadingSuccess sees "CheckIn" for
                // this submission.
                checkInOutType = "CheckIn";

                boolean isCheckedIn = PreferenceUtils.getIsUserCheckedInManually(KmReadingActivity.this,
                        true, KmReadingActivity.this, findViewById(R.id.parentLayout_ll), getString(R.string.please_check_in), getString(R.string.checkin_button_name));

                if(isCheckedIn)
                {
                    String sessionStateAfterCheck =getSharedPreferences("SESSION_PREFERENCE_NAME", Context.MODE_PRIVATE).
                            getString("CHECK_IN_OUT_PREFERENCE_NAME", "NA");
                    Log.d(logTag + "UserCheckedOrNot1==", sessionStateAfterCheck);
                    Log.d(logTag + "UserCheckedOrNot3==", "22222");

                    String startKmString = ((EditText) findViewById(R.id.checkIn_mr_et)).getText().toString();



                    if(!startKmString.isEmpty())
                    {

                        if(imageUri != null && !imageUri.isEmpty()) {

                            // Saved before the presenter call. The end field's watcher subtracts
                            // from this stored value, and onCreate shows it in the start field on
                            // the next visit.
                            PreferenceUtils.addMeterReadingcheckIn(KmReadingActivity.this,startKmString);
                            Log.d(logTag + "UserCheckedOrNot5==", PreferenceUtils.getMeterReadingCheckIN(KmReadingActivity.this));
                            // userCheckedInState is reused to hold the start reading just saved,
                            // which is written back into the start field.
                            userCheckedInState = String.valueOf(PreferenceUtils.getMeterReadingCheckIN(KmReadingActivity.this));
                            checkInEditText.setText(userCheckedInState);
                            meterReadingDataToDB(checkInOutType, startKmString, "Start");
                        }
                        else {

                            Toast.makeText(KmReadingActivity.this, "Please capture meter image", Toast.LENGTH_LONG).show();
                        }

                        }
                    else {

                        Toast.makeText(KmReadingActivity.this, "Please enter start meter reading", Toast.LENGTH_LONG).show();
                    }

                }

            }
        });

        // The end upload makes no check-in test. It needs only a typed end reading and a captured
        // photo, and sends the reading as type "CheckOut" with "End" to the presenter.
        endUploadLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {

                // Both session reads in this handler are used only for logging.
                String sessionState =getSharedPreferences("SESSION_PREFERENCE_NAME", Context.MODE_PRIVATE).
                        getString("CHECK_IN_OUT_PREFERENCE_NAME", "NA");
                Log.d(logTag + "UserCheckedOrNot3==", sessionState);
                Log.d(logTag + "UserCheckedOrNot3==", "11111");

                checkInOutType = "CheckOut";
                String sessionStateAfterCheck =getSharedPreferences("SESSION_PREFERENCE_NAME", Context.MODE_PRIVATE).
                        getString("CHECK_IN_OUT_PREFERENCE_NAME", "NA");
                Log.d(logTag + "UserCheckedOrNot1==", sessionStateAfterCheck);
                Log.d(logTag + "UserCheckedOrNot3==", "22222");
                Log.d(logTag + "TravelledCheckIn==", String.valueOf(checkInKm));
                Log.d(logTag + "TravelledCheckOut==", String.valueOf(checkOutKm));

                String endReadingString = ((EditText) findViewById(R.id.checkOut_mr_et)).getText().toString();

                if(!endReadingString.isEmpty())
                {
                    if(imageUri != null && !imageUri.isEmpty()) {

                        meterReadingDataToDB(checkInOutType,endReadingString,"End");

                        Log.d(logTag + "TravelledCheckInOut1==",((EditText) findViewById(R.id.checkOut_mr_et)).getText().toString()); }
                    else {

                        Toast.makeText(KmReadingActivity.this, "Please capture meter image", Toast.LENGTH_LONG).show(); }

                }else {

                    Toast.makeText(KmReadingActivity.this, "Please enter end meter reading", Toast.LENGTH_LONG).show();
                }

            }
        });

        // Tapping the start field shows a hint whenever getIsUserCheckedInManually, called with
        // false and null arguments, returns false.
        checkInEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!PreferenceUtils.getIsUserCheckedInManually(KmReadingActivity.this, false, null,
                        null, null, null)) {
                    Toast.makeText(KmReadingActivity.this, "Please check-in to add Starting Km", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The reverse of the start field: a hint while the user is still checked in; otherwise
        // isStartMeterReadingDone is called and its return value is ignored.
        checkOutEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PreferenceUtils.getIsUserCheckedInManually(KmReadingActivity.this,
                        false, null, null, null, null)) {
                    Toast.makeText(KmReadingActivity.this, "Please check-out to add Ending Km", Toast.LENGTH_SHORT).show();
                } else {
                    PreferenceUtils.isStartMeterReadingDone(KmReadingActivity.this);

                }
            }
        });



    }

    /**
     * Pairs with the restore at the top of onCreate, so a pending camera photo's URI survives
     * recreation.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("cameraImageUri", cameraImageUri);
    }

    /**
     * Opens a picker preset to today. The chosen date is zero-padded into dd/MM/yyyy and stored in
     * both fromDate and its label. Example: selectedDay 5 and selectedMonth 2 give "05/03/"
     * followed by the year.
     */
    private void opendatePickerToGetTheFromAttendanceDate() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-mm-dd");
        Date date = new Date();
        format.format(date);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int year  = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day   = calendar.get(Calendar.DAY_OF_MONTH);

        final DatePickerDialog datePickerDialog = new DatePickerDialog(KmReadingActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override public void onDateSet(DatePicker datePicker, int selectedYear, int selectedMonth, int selectedDay) {

                String dayString = String.valueOf(selectedDay);
                // Adds one because the picker reports months from 0.
                String monthString = String.valueOf(selectedMonth + 1);

                if (selectedDay < 10)
                    dayString = "0" + selectedDay;

                if ((selectedMonth + 1) < 10) {
                    monthString = "0" + (selectedMonth + 1);
                    Log.e("month ", " " + (selectedMonth + 1));
                }

                fromDateTextView.setText(dayString+ "/" + monthString + "/" + selectedYear);
                fromDate = (dayString + "/" + monthString + "/" + selectedYear);


            }
        }, year, month, day);

        // Cancelling changes nothing, so the previous fromDate, or null, stays.
        datePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override public void onCancel(DialogInterface datePicker) {

            }
        });

        datePickerDialog.show();
    }

    /**
     * Uses the same formatting as the from picker. Setting a date here also reloads the history
     * with the current fromDate (today if never picked) and this toDate.
     */
    private void opendatePickerToGetTheToAttendanceDate() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-mm-dd");
        Date date = new Date();
        format.format(date);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        final DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override public void onDateSet(DatePicker datePicker, int selectedYear, int selectedMonth, int selectedDay) {

                String dayString = String.valueOf(selectedDay);
                String monthString = String.valueOf(selectedMonth + 1);

                if (selectedDay < 10)
                    dayString = "0" + selectedDay;

                if ((selectedMonth + 1) < 10) {
                    monthString = "0" + (selectedMonth + 1);
                    Log.e("month ", " " + (selectedMonth + 1));
                }

                endDateTextView.setText(dayString + "/" + monthString + "/" + selectedYear);
                toDate = (dayString + "/" + monthString + "/" + selectedYear);

                if(dayString != null){
                    // Each chosen to-date triggers a fresh request that replaces the listed rows.
                    HistoryKMRapiCall();
                }

            }
        }, year, month, day);
        datePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override public void onCancel(DialogInterface dialogInterface) {
            }
        });
        datePickerDialog.show();
    }

    /**
     * Presenter callback after a reading is added. It reloads the history, clears the end field
     * and total, and calls deleteAllLastLoc. After a check-out it stores "000.0" as the start
     * reading and starts a new instance of this screen; after a check-in only the end field is
     * left editable. It then starts the work manager and clears imageUri.
     */
    @Override
    public void afterAddingKmReadingSuccess(String message) {

        dismissProgressDialog();

        HistoryKMRapiCall();

        try {
            // Kept only for logging; a decimal reading leaves the previous value.
            checkOutKm = Integer.parseInt(((EditText) findViewById(R.id.checkOut_mr_et)).getText().toString());
        }
        catch (NumberFormatException nfe) {
        }

        offlineDatabase.deleteAllLastLoc();
        // Runs before the check-out branch, so after a check-out the end field ends up showing
        // "000.0" rather than empty.
        resetAllTheView();

        if(checkInOutType == "CheckOut") {
            // "000.0" parses as a number, so after this the end field's watcher computes distances
            // from zero instead of showing none, as it does for "NA".
            PreferenceUtils.addMeterReadingcheckIn(KmReadingActivity.this,"000" + ".0");
            // finish is not called, so this instance stays on the back stack beneath the new one.
            startActivity(new Intent(this,KmReadingActivity.class));
            checkInEditText.setText("000.0");
            checkOutEditText.setText("000.0");
        }
        else {

            checkOutEditText.setFocusable(true);
            checkOutEditText.setFocusableInTouchMode(true);
            checkOutEditText.setClickable(true);
            checkOutEditText.setCursorVisible(false);
            checkInEditText.setFocusable(false);
            checkInEditText.setFocusableInTouchMode(false);
            checkInEditText.setClickable(false);
        }

        try {
            // Any exception from starting the work manager is printed and ignored, so the success
            // toast still appears.
            CommonFunc .startWorkManager(this);

        }
        catch (Exception e) { e.printStackTrace(); }
        Toast.makeText(this, "" + message, Toast.LENGTH_LONG).show();
        // Forces a new photo before the next upload.
        imageUri = null;
    }

    /**
     * Shows CommonFunc's dialog with the presenter's message and button type, then hides the
     * progress dialog. imageUri is kept, so a retry does not need a new photo.
     */
    @Override
    public void afterAddingKmReadingFail(String message, String typeOFButton, boolean isTrue) {
        CommonFunc.commonDialog(this, typeOFButton, message, isTrue, this, findViewById(R.id.parentLayout_ll));
        dismissProgressDialog();
    }

    /**
     * Clears only the end field and the total, and the start field keeps its text. Clearing the
     * end field fires its watcher, which skips empty text.
     */
    private void resetAllTheView() {
        checkOutEditText.setText("");
        totalKmTextView.setText("");


    }


    /**
     * Unlike afterAddingKmReadingSuccess, this only reloads the history; the fields, imageUri and
     * checkInOutType are left as they were.
     */
    @Override
    public void afterKmReadingSaveSuccess(String message) { dismissProgressDialog();

        HistoryKMRapiCall();
    }

    /**
     * Shows the message as a toast and changes no field or stored value.
     */
    @Override
    public void afterKmReadingSaveFail(String message, String typeOFButton, boolean isTrue) {
        dismissProgressDialog();
        Toast.makeText(this, "" + message, Toast.LENGTH_LONG).show();
    }

    /**
     * Decodes the full-size image behind the content URI through a read-only file descriptor and
     * closes the descriptor after decoding. It returns null when opening or closing throws
     * IOException.
     */
    private Bitmap uriToBitmap(Uri selectedFileUri) {
        try {
            ParcelFileDescriptor parcelFileDescriptor = getContentResolver().openFileDescriptor(selectedFileUri, "r");
            Bitmap image = BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor());
            parcelFileDescriptor.close();
            return image;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Builds a non-cancelable dialog with a transparent window background when none exists, and
     * shows it only if it is not already visible, so repeated calls display a single dialog.
     */
    @Override public void showProgressDialog() {
        if (dialog == null) {
            dialog = new Dialog(KmReadingActivity.this);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.loaging_layout);
        }

        if(!dialog.isShowing())
        dialog.show();
    }

    /**
     * When no dialog exists this only nulls the field, so the repeated calls in the history
     * response and the presenter callbacks have no further effect.
     */
    @Override public void dismissProgressDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        // Nulling here makes the next showProgressDialog build a fresh dialog.
        dialog = null;
    }
}
