/*
 * Lets a user file a travel expense claim for one visit. It shows the visit details passed in the
 * launching intent, computes a travel amount from distance and base fare, and lets the user add
 * other expenses and one bill image from the camera or gallery. Picked images return through
 * onActivityResult, are loaded and resized with Glide, converted to base64 and put at the front of
 * travelImageModels, whose last element is the add-image placeholder drawn by TravelImageAdapter.
 * On save, PostClaimDataToServer reads the views and images on the UI thread, posts them as a
 * URL-encoded form in the background, and finishes the activity when the JSON reply reports
 * Success 1. One progress dialog field is shared by image loading and upload, and onStop cancels
 * an unfinished upload and closes that dialog.
 */
package com.jalrera.travelizepremiumplus.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.jalrera.travelizepremiumplus.R;
import com.jalrera.travelizepremiumplus.basicactivities.SupportActivity;
import com.jalrera.travelizepremiumplus.model.ClaimsVisitDetailsDataModel;
import com.jalrera.travelizepremiumplus.model.TravelImageModel;
import com.jalrera.travelizepremiumplus.retrofitapi.ServerOrigin;
import com.jalrera.travelizepremiumplus.utils.ImageUtility;
import com.jalrera.travelizepremiumplus.utils.NetworkUtils;
import com.jalrera.travelizepremiumplus.utils.PermissionUtils;
import com.jalrera.travelizepremiumplus.utils.PreferenceUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class ClaimKnowActivity extends SupportActivity {

    /**
     * Images picked for the claim followed by one placeholder entry whose isAddImageButton is
     * true; new images go in with addFirst, so the placeholder stays last and the list size minus
     * one is the image count.
     */
    private LinkedList<TravelImageModel> travelImageModels = new LinkedList<>();
    /**
     * Built in setTheInitialPlaceholderImage; it reads travelImageModels directly, so changes to
     * that list only show after a notify call on this adapter.
     */
    private TravelImageAdapter travelImageAdapter = null;

    /**
     * Request codes that onActivityResult uses to tell a gallery result from a camera result.
     */
    private final int SELECT_FILE = 20, REQUEST_CAMERA = 21;
    /**
     * Uri the camera app writes the photo to; it is saved and restored with the instance state
     * because the activity can be recreated while the camera is open, and the camera result is
     * read from here, not from its intent.
     */
    private Uri uriCachedBuffer=null;

    /**
     * Visit being claimed, read from the launching intent in onCreate; the amount calculation and
     * most posted fields come from it, so it has to be present before the activity starts.
     */
    private ClaimsVisitDetailsDataModel claimsVisitDetailsDataModel=null;
    /**
     * Last upload task started from the save button, kept so onStop can cancel it.
     */
    private PostClaimDataToServer postClaimDataToServer=null;
    /**
     * Progress dialog shared by image loading and upload; dismissProgressDialog sets it back to
     * null, so the next show builds a new one.
     */
    private Dialog dialog=null;




    /**
     * how to handle image based on uri
     */


    private void loadImageFromUri(Uri aUri) {
        // Loads the uri as a bitmap off the UI thread, passes it to ImageUtility.getResizedBitmap
        // with 400 and adds the result as an attachment; the progress dialog opened in
        // onActivityResult is closed either by that add or by onLoadFailed below.
        Glide.with(this)
                .asBitmap()
                .load(aUri)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                        if (bitmap != null) {
                            Bitmap bmpResized = ImageUtility.getResizedBitmap(bitmap, 400);
                            triggerAddAttachmentImage(ClaimKnowActivity.this, bmpResized);

                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // Without this dismiss a failed load would leave the non-cancelable
                        // progress dialog on screen.
                        super.onLoadFailed(errorDrawable);
                        dismissProgressDialog();
                    }
                });
    }

    private void onCaptureImageResult(Intent data) {
        // The capture intent was given EXTRA_OUTPUT, so the photo is at uriCachedBuffer and the
        // returned intent is not read.
        loadImageFromUri(uriCachedBuffer);
    }

    private void onSelectFromGalleryResult(Intent data) {

        // A gallery pick returns the chosen content uri as the intent data.
        loadImageFromUri(data.getData());

    }


    private void openCamera() {
        // The uri is replaced for every capture, so each photo goes to a new cache file named from
        // the current time in seconds.
        uriCachedBuffer = null;
        uriCachedBuffer = ImageUtility.saveImageInCachaFolder(TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()) + "", this);
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Grants let the camera app write to, and read from, the uri handed over in EXTRA_OUTPUT.
        takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uriCachedBuffer);
        startActivityForResult(takePictureIntent, REQUEST_CAMERA);
    }


    private void openGalary() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // ACTION_GET_CONTENT limited to image MIME types, shown through a chooser; the result
        // comes back with SELECT_FILE.
        startActivityForResult(Intent.createChooser(intent, "Select file"), SELECT_FILE);
    }

    // Builds a URL-encoded form body from the given parameters
    public static String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        // Pairs are joined in HashMap iteration order, not insertion order; for {"a":"x
        // y","b":"1"} this could give "a=x+y&b=1", since URLEncoder writes a space as '+'. An
        // empty map gives an empty string.
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // The flag puts "&" between pairs only, never before the first.
            if (first) {
                first = false;
            } else {
                result.append("&");
            }
            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return result.toString();
    }

    private static String performPostCall(String requestURL, HashMap<String, String> postDataParams) {
        // Stays empty unless the server answers 200, so a failed call, a timeout or an error
        // status all reach the caller as "".
        String response = "";
        HttpURLConnection conn = null;
        try {
            // The given URL is passed through ServerOrigin.apply before the connection is opened.
            conn = (HttpURLConnection) new URL(ServerOrigin.apply(requestURL)).openConnection();
            // Connect and read timeouts are each 60 seconds, so a stalled server blocks the
            // background thread at most about that long per phase.
            conn.setReadTimeout(60000);
            conn.setConnectTimeout(60000);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            // The whole form body is written and the stream closed before getResponseCode, which
            // is what sends the request.
            writer.write(getPostDataString(postDataParams));
            writer.flush();
            writer.close();
            os.close();
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line;
                while ((line = br.readLine()) != null) {
                    // Lines are joined without separators, which is enough for a single JSON reply
                    // parsed in onPostExecute.
                    response += line;
                }
                br.close();
            }
        } catch (Exception e) {
            // Errors are only printed; the caller sees them as an empty response.
            e.printStackTrace();
        } finally {
            if (conn != null) {
                // Disconnect runs on success and on failure, releasing the connection in both
                // cases.
                conn.disconnect();
            }
        }
        return response;
    }


    /**
     * Uploads one claim: onPreExecute collects the form on the UI thread into the public fields,
     * doInBackground posts them, and onPostExecute handles the JSON reply. Each save click creates
     * a new instance because an AsyncTask runs only once.
     */
    public class PostClaimDataToServer extends AsyncTask<String, Integer, String>
    {
        /**
         * Filled in onPreExecute and read in sendClaimToServer; attachment and remarks default to
         * "" so an empty value is posted when there is no image or remark.
         */
        public String userId = null, meetingId = null, attachment = "", otherExpenses = null, amount = null, remarks = "";

        private PostClaimDataToServer() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The dialog is closed in onPostExecute, or in onStop if the activity goes away first.
            showProgressDialog();
            userId = PreferenceUtils.getUserIdFromThePreference(ClaimKnowActivity.this);
            meetingId = claimsVisitDetailsDataModel.getMeetingID();
            // A size above one means there is at least one real image besides the placeholder;
            // with only the placeholder, attachment stays "".
            if (travelImageModels.size() > 1) {
                List<TravelImageModel> images = new ArrayList<>();
                for (int i = 0; i < travelImageModels.size(); i++) {
                    // Placeholder entries carry no base64 data, so they are dropped before
                    // joining.
                    if (!travelImageModels.get(i).isAddImageButton()) {
                        images.add(travelImageModels.get(i));
                    }
                }

                for (int i = 0; i < images.size(); i++) {

                    // The first image starts the string and each later one is added after a comma;
                    // with images A and B the result is "A,B". The adapter allows only one image,
                    // so this is normally a single string.
                    if (images.size() == 1 || attachment.isEmpty()) {
                        attachment = images.get(i).get_b64String();
                    } else {
                        attachment += ("," + images.get(i).get_b64String());
                    }
                }
            }
            // Views are read here rather than in doInBackground because views may only be touched
            // on the UI thread.
            otherExpenses = ((AppCompatEditText) ClaimKnowActivity.this.findViewById(R.id.activity_claim_know_other_editetxt_id)).getText().toString();
            amount = ((AppCompatEditText) ClaimKnowActivity.this.findViewById(R.id.activity_claim_know_total_editetxt_id)).getText().toString();

            // A blank remark leaves the "" default in place.
            if (!((AppCompatEditText) ClaimKnowActivity.this.findViewById(R.id.activity_claim_know_remark_editetxt_id)).getText().toString().isEmpty()) {
                remarks = ((AppCompatEditText) ClaimKnowActivity.this.findViewById(R.id.activity_claim_know_remark_editetxt_id)).getText().toString();
            }

        }

        public String sendClaimToServer() {
            // Mixes the values collected in onPreExecute with fields of the visit model; MotID and
            // the base fare are numbers turned to text with String.valueOf.
            HashMap<String, String> postDataParams = new HashMap<>();
            postDataParams.put("UserId", userId);
            postDataParams.put("MeetingID", meetingId);
            postDataParams.put("Attachment", attachment);
            postDataParams.put("OtherExpenses", otherExpenses);
            postDataParams.put("Amount", amount);
            postDataParams.put("Remarks", remarks);
            postDataParams.put("StartLatitude", claimsVisitDetailsDataModel.getStartLatitude());
            postDataParams.put("StartLongitude", claimsVisitDetailsDataModel.getStartLongitude());
            postDataParams.put("EndLatitude", claimsVisitDetailsDataModel.getEndLatitude());
            postDataParams.put("EndLongitude", claimsVisitDetailsDataModel.getEndLongitude());
            postDataParams.put("StartLocation", claimsVisitDetailsDataModel.getStartLocation());
            postDataParams.put("EndLocation", claimsVisitDetailsDataModel.getEndLocation());
            postDataParams.put("DistanceTravelled", claimsVisitDetailsDataModel.getDistanceTravelled());
            postDataParams.put("OnDate", claimsVisitDetailsDataModel.getOnDate());
            postDataParams.put("ModeOfTravel", claimsVisitDetailsDataModel.getModeOfTravel());
            postDataParams.put("MotID", String.valueOf(claimsVisitDetailsDataModel.getMotID()));
            postDataParams.put("MotBaseFare", String.valueOf(claimsVisitDetailsDataModel.getBaseFare()));
            System.out.println("yyyyyyyyyyyyy-------PostClaimDataToServer--doInBackground---------" + postDataParams.toString());
            return performPostCall("https://accounts.claims-service.example/app/api/user/PostAddClaims/", postDataParams);
        }

        @Override
        public String doInBackground(String... info) {
            // Runs on a worker thread and returns the raw reply, "" on any failure.
            return sendClaimToServer();
        }

        @Override
        public void onPostExecute(String res) {
            super.onPostExecute(res);
            // Closed before parsing so the dialog also goes away when the reply is empty or not
            // JSON.
            dismissProgressDialog();
            System.out.println("yyyyyyyyyyyyy-------PostClaimDataToServer-----------" + res);
            try {
                // An empty reply throws JSONException here, which is caught below; the user then
                // stays on the screen with no message.
                JSONObject jObj = new JSONObject(res);
                // Only Success equal to 1 shows the server message and closes the screen; any
                // other value leaves the form open and says nothing.
                if (jObj.getInt("Success") == 1) {
                    Toast.makeText(ClaimKnowActivity.this, "" + jObj.getString("Msg"), Toast.LENGTH_SHORT).show();
                    ClaimKnowActivity.this.finish();

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Stores the task on the activity so onStop can find and cancel it, and returns the same task
     * so the caller can execute it.
     */
    public static PostClaimDataToServer setPostClaimDataToServer(ClaimKnowActivity aClaimKnowActivity, PostClaimDataToServer aPostClaimDataToServer){
        aClaimKnowActivity.postClaimDataToServer=aPostClaimDataToServer;
        return aPostClaimDataToServer;
    }
    public static PostClaimDataToServer getPostClaimDataToServer(ClaimKnowActivity aClaimKnowActivity){

        return aClaimKnowActivity.postClaimDataToServer;
    }

    private void setTheInitialPlaceholderImage() {

        // Clearing first means calling this again resets the list to just the placeholder.
        travelImageModels.clear();
        // The placeholder has no base64 data and no bitmap; it is what the adapter draws as the
        // add button.
        travelImageModels.add(new TravelImageModel(null, null, true));
        travelImageAdapter = new TravelImageAdapter();

        ((RecyclerView) findViewById(R.id.activity_claim_know_recycleview_id)).setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        ((RecyclerView) findViewById(R.id.activity_claim_know_recycleview_id)).setAdapter(travelImageAdapter);
    }


    private void addattachmentImageToLinkedList(Bitmap aBitmap) {

        // The base64 text is made once here and later joined into the Attachment field, so the
        // upload does not re-encode the bitmap.
        String base64Code = ImageUtility.convertImageToBase64(aBitmap, this);
        // addFirst keeps the placeholder last; with one image the list is [image, placeholder].
        travelImageModels.addFirst(new TravelImageModel(base64Code, aBitmap, false));
        travelImageAdapter.notifyDataSetChanged();
        // Closes the dialog opened in onActivityResult, ending the image-loading wait.
        dismissProgressDialog();
    }

    private void selectUploadImage() {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.DialogTheme);
        alertDialog.setTitle("Upload bills");
        alertDialog.setMessage("Select source");
        // Gallery needs storage permission only; Camera below needs camera and storage permission,
        // and both denial paths show the same storage message.
        alertDialog.setPositiveButton("Gallary", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (PermissionUtils.checkStoragePermission(ClaimKnowActivity.this)) {
                    triggerOpenGallery(ClaimKnowActivity.this);
                } else {
                    PermissionUtils.openPermissionDialog(ClaimKnowActivity.this, "Please grant storage permission");
                }


            }
        });
        alertDialog.setNegativeButton("Camera", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (PermissionUtils.checkCameraPermissionAndStoragePermission(ClaimKnowActivity.this)) {
                    triggerOpenCamera(ClaimKnowActivity.this);
                } else {
                    PermissionUtils.openPermissionDialog(ClaimKnowActivity.this, "Please grant storage permission");
                }
            }
        });
        alertDialog.create().show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed pick returns here without opening the progress dialog, so nothing
        // is left waiting.
        if (resultCode == Activity.RESULT_OK) {
            // Shown before the asynchronous image load; it is dismissed in
            // addattachmentImageToLinkedList once the bitmap has been added, or when the load fails.
            showProgressDialog();
            // The request code picks where the image comes from: the returned intent data for a
            // gallery pick, uriCachedBuffer for a camera capture.
            if (requestCode == SELECT_FILE) {
                onSelectFromGalleryResult(data);
            }
            if (requestCode == REQUEST_CAMERA) {
                onCaptureImageResult(data);
            }
        }
    }


    /**
     * Static helpers let the anonymous listeners and inner classes call these private methods.
     */
    public static void triggerSelectUploadImage(ClaimKnowActivity aClaimKnowActivity) {
        aClaimKnowActivity.selectUploadImage();
    }

    public static void triggerOpenGallery(ClaimKnowActivity aClaimKnowActivity) {
        aClaimKnowActivity.openGalary();
    }

    public static void triggerOpenCamera(ClaimKnowActivity aClaimKnowActivity) {
        aClaimKnowActivity.openCamera();
    }

    public static void triggerAddAttachmentImage(ClaimKnowActivity aClaimKnowActivity,  Bitmap aBitmap) {
        aClaimKnowActivity.addattachmentImageToLinkedList(aBitmap);
    }

    public static LinkedList getTravelImageModels(ClaimKnowActivity aClaimKnowActivity) {
        return aClaimKnowActivity.travelImageModels;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera output uri after a recreation, so a capture that finishes afterwards
        // can still be read.
        if (savedInstanceState != null) {
            uriCachedBuffer = savedInstanceState.getParcelable("uriCachedBuffer");
        }
        // The layout is inflated into the content_support container of the SupportActivity base
        // screen instead of being set with setContentView.
        RelativeLayout frameLayout = findViewById(R.id.content_support);
        getLayoutInflater().inflate(R.layout.activity_claim_know, frameLayout);
        // The toolbar title is the launching intent's action string.
        getSupportActionBar().setTitle(getIntent().getAction());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // The model is required: the company name, distance and fare reads just below use it
        // without a null check.
        claimsVisitDetailsDataModel =((ClaimsVisitDetailsDataModel) getIntent().getParcelableExtra("ClaimsVisitDetailsDataModel"));

        // With no company name the heading shows "Check out" instead.
        if(claimsVisitDetailsDataModel.getCompanyName()!=null){
            ((AppCompatTextView) findViewById(R.id.activity_claim_know_company_name_id)).setText(""+ claimsVisitDetailsDataModel.getCompanyName());
        }else {
            ((AppCompatTextView) findViewById(R.id.activity_claim_know_company_name_id)).setText("Check out");
        }

        System.out.println("jjjjjjjjjjjjjjj-----A------------" + new Gson().toJson(claimsVisitDetailsDataModel));
        System.out.println("jjjjjjjjjjjjjjj------B-----------" + getIntent().getStringExtra("date"));

        ((AppCompatTextView) findViewById(R.id.activity_claim_know_date_id)).setText("" +getIntent().getStringExtra("date") );

        ((AppCompatTextView) findViewById(R.id.activity_claim_know_kms_id)).setText("" + claimsVisitDetailsDataModel.getDistanceTravelled()+" kms");

        // Travel amount is distance times base fare, rounded half-up to one decimal; a distance of
        // "12.5" with base fare 3 gives 37.5. The same value fills both the amount and the total
        // fields.
        double distance=Double.valueOf(claimsVisitDetailsDataModel.getDistanceTravelled().trim());
        double multiple =distance*claimsVisitDetailsDataModel.getBaseFare();
        BigDecimal sum = new BigDecimal(multiple).setScale(1, BigDecimal.ROUND_HALF_UP);
        ((AppCompatEditText) findViewById(R.id.activity_claim_know_amount_editetxt_id)).setText(""+sum);
        ((AppCompatEditText) findViewById(R.id.activity_claim_know_total_editetxt_id)).setText(""+sum);

        // Base amount captured for the watcher, so the total is always this value plus other
        // expenses, not a running sum.
        final BigDecimal finalTotal = sum;

        ((AppCompatEditText) findViewById(R.id.activity_claim_know_other_editetxt_id)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty input or a lone "." resets the total to the base amount; any other input
                // is parsed as a number and added, so other expenses of "50" with a base of 37.5
                // gives a total of 87.5.
                if (!s.toString().isEmpty()) {
                    if(!s.toString().equals("") && !s.toString().equals(".")) {
                       double val = Double.parseDouble(((AppCompatEditText) ClaimKnowActivity.this.findViewById(R.id.activity_claim_know_other_editetxt_id)).getText().toString());
                        ((AppCompatEditText) ClaimKnowActivity.this.findViewById(R.id.activity_claim_know_total_editetxt_id)).setText("" + (val + Double.parseDouble(finalTotal.toString())));
                    }else {
                        ((AppCompatEditText) ClaimKnowActivity.this.findViewById(R.id.activity_claim_know_total_editetxt_id)).setText("" + finalTotal);
                    }
                } else {
                    ((AppCompatEditText) ClaimKnowActivity.this.findViewById(R.id.activity_claim_know_total_editetxt_id)).setText("" + finalTotal);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

       findViewById(R.id.activity_claim_save_button_id).setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               // Saving needs a manual check-in and a network connection; each helper shows its
               // own prompt on the given scroll view when its check fails.
               if(PreferenceUtils.getIsUserCheckedInManually(ClaimKnowActivity.this,true,ClaimKnowActivity.this,ClaimKnowActivity.this.findViewById(R.id.activity_claim_know_scrool_view_id),
                       getString(R.string.please_check_in),getString(R.string.checkin_button_name))){
                   if(NetworkUtils.checkInternetAndOpenDialog(ClaimKnowActivity.this,ClaimKnowActivity.this,ClaimKnowActivity.this.findViewById(R.id.activity_claim_know_scrool_view_id))) {
                       // A fresh task is stored and then executed, replacing the reference to any
                       // earlier one.
                       setPostClaimDataToServer(ClaimKnowActivity.this,new PostClaimDataToServer());
                       getPostClaimDataToServer(ClaimKnowActivity.this).execute();
                   }
               }
           }
       });




        // Runs after the layout is inflated because it looks up the RecyclerView.
        setTheInitialPlaceholderImage();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate so the pending camera uri survives recreation.
        outState.putParcelable("uriCachedBuffer", uriCachedBuffer);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Only a task that has not finished is cancelled; with cancel(true), onPostExecute does
        // not run, so the dialog is closed below instead.
        if(postClaimDataToServer !=null && (postClaimDataToServer.getStatus() == AsyncTask.Status.RUNNING
           ||  postClaimDataToServer.getStatus()  == AsyncTask.Status.PENDING)) {
            postClaimDataToServer.cancel(true);
        }
        dismissProgressDialog();
    }

    public void showProgressDialog() {
        // Built lazily, not cancelable by the user, with a transparent window behind the loading
        // layout.
        if(dialog==null) {
            dialog = new Dialog(this);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.loaging_layout);
        }
        // The isShowing check keeps a second call from showing the same dialog twice.
        if(!dialog.isShowing()){
            dialog.show();
        }
    }

    public void dismissProgressDialog(){
        if(dialog!=null){
            if(dialog.isShowing()){
                dialog.dismiss();
            }
            // Dropping the reference means the next showProgressDialog builds a new dialog.
            dialog=null;
        }
    }

    /**
     * Shows travelImageModels as a horizontal row; the placeholder entry draws the add icon
     * without a delete button, and real images draw their bitmap with one.
     */
    public class TravelImageAdapter extends RecyclerView.Adapter<TravelImageAdapter.TravelImageHolder> {

        private TravelImageAdapter() {
        }

        @Override
        public TravelImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TravelImageHolder travelImageHolder = null;
            View row = LayoutInflater.from(ClaimKnowActivity.this).inflate(R.layout.fragment_meetst_image_row, parent, false);
            travelImageHolder = new TravelImageHolder(row);
            return travelImageHolder;
        }

        @Override
        public void onBindViewHolder(final TravelImageHolder holder, int position) {

            // Uses the holder's adapter position to read the list item for this row.
            if (travelImageModels.get(holder.getAdapterPosition()).isAddImageButton()) {
                holder.deleteImageView.setVisibility(View.GONE);
                holder.imageView.setImageDrawable(ContextCompat.getDrawable(ClaimKnowActivity.this, R.drawable.ic_add_image));

            } else {
                holder.deleteImageView.setVisibility(View.VISIBLE);
                holder.imageView.setImageBitmap(travelImageModels.get(holder.getAdapterPosition()).getBitmap());

            }
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (travelImageModels.get(holder.getAdapterPosition()).isAddImageButton()) {
                        // A size under two means only the placeholder is present, so at most one
                        // image can be attached; otherwise a toast reports the limit.
                        if (travelImageModels.size() < 2) {
                            triggerSelectUploadImage(ClaimKnowActivity.this);
                        }else {

                            Toast.makeText(ClaimKnowActivity.this, "Max image upload is 1", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
            holder.deleteImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the item at the holder's current position and redraws the whole
                    // list; only image rows show this button, so the placeholder is not removed
                    // this way.
                    getTravelImageModels(ClaimKnowActivity.this).remove(holder.getAdapterPosition());
                    notifyDataSetChanged();
                }
            });
            // Captions from the shared row layout are always hidden on this screen.
            holder.captionView.setVisibility(View.GONE);
        }

        @Override
        public int getItemCount() {
            // The count includes the placeholder, so an empty claim still shows one add-image
            // cell.
            return getTravelImageModels(ClaimKnowActivity.this).size();
        }

        /**
         * Holds the image, delete icon and caption views found once per inflated row.
         */
        public class TravelImageHolder extends RecyclerView.ViewHolder {
            public AppCompatImageView imageView = null, deleteImageView = null;
            public AppCompatTextView captionView = null;

            public TravelImageHolder(View view) {
                super(view);
                imageView = view.findViewById(R.id.fragment_travel_image_row_imageview_id);
                deleteImageView = view.findViewById(R.id.fragment_travel_image_row_delete_imageview);
                captionView = view.findViewById(R.id.fragment_travel_image_row_image_caption_id);

            }
        }
    }
}
