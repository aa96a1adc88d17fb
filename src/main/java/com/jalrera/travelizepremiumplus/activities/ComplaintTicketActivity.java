/*
 * Collects a complaint ticket and hands it to an email app as a send-multiple intent. The user
 * chooses an issue type in the spinner, may type a message, and may pick gallery images with the
 * attachment button. onActivityResult resolves each picked URI to a MediaStore file path in
 * imagePathList, and sendEmail later turns those paths back into content URIs. sendEmail also
 * gathers device details, stored user details and the app database file before opening the
 * chooser, and then sets returnToNavigation. On the next onResume that flag opens
 * NavigationActivity and finishes this screen. A nested adapter shows thumbnails of bitmap
 * attachments from travelImageModels, with an add-image placeholder, and caps the count at three.
 */
package com.jalrera.travelizepremiumplus.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jalrera.travelizepremiumplus.R;
import com.jalrera.travelizepremiumplus.basicactivities.NavigationActivity;
import com.jalrera.travelizepremiumplus.basicactivities.SupportActivity;
import com.jalrera.travelizepremiumplus.customwidgits.LabelledSpinner;
import com.jalrera.travelizepremiumplus.model.IssueTypeDataModel;
import com.jalrera.travelizepremiumplus.model.TravelImageModel;
import com.jalrera.travelizepremiumplus.mvp.presentor.ComplaintTicketPresentor;
import com.jalrera.travelizepremiumplus.utils.CommonFunc;
import com.jalrera.travelizepremiumplus.utils.ImageUtility;
import com.jalrera.travelizepremiumplus.utils.PermissionUtils;
import com.jalrera.travelizepremiumplus.utils.PreferenceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * The toolbar and the content_support container come from SupportActivity. The
 * View.OnClickListener part reacts only to the submit button.
 */
public class ComplaintTicketActivity extends SupportActivity implements View.OnClickListener {

    /**
     * Each item of a multi-pick result overwrites this, so after the loop it holds the last URI
     * processed.
     */
    public Uri selectedUri = null;
    /**
     * Holds the spinner's current item text. validate rejects "" and "--Select--".
     */
    public String selectedIssueType = "";
    public String userMessage = "";
    public TextView attachmentText;
    public Button attachmentButton;
    /**
     * Rebuilt from scratch on every sendEmail call.
     */
    public String deviceInfo = "";
    public String appVersionName2 = "";
    public Integer appVersionCode = 0;
    /**
     * Becomes true only after the chooser has been started, and onResume checks it.
     */
    public Boolean returnToNavigation = false;
    /**
     * Holds file paths read from the MediaStore DATA column. The attachment button clears it
     * before each pick, so a new selection replaces the old set instead of adding to it.
     */
    private List<String> imagePathList = new ArrayList<>();
    private String imagePath;
    /**
     * This is the only request code onActivityResult acts on.
     */
    private static final int PICK_FROM_GALLERY = 101;
    private final int SELECT_FILE = 20;
    private final int REQUEST_CAMERA = 21;
    /**
     * The output URI handed to the camera app. Each openCamera call replaces it.
     */
    private Uri uriCachedBuffer = null;
    /**
     * Created lazily by showProgressDialog and reset to null on dismiss, so the next show builds a
     * new dialog.
     */
    private Dialog dialog = null;
    /**
     * Backs the thumbnail adapter. New images are added at the front, so a placeholder appended at
     * the end stays last.
     */
    private LinkedList<TravelImageModel> travelImageModels = new LinkedList<>();
    private ComplaintsImageAdapter complaintsImageAdapter = null;
    private ComplaintTicketPresentor issueApplyPresentor = null;
    private ArrayList<IssueTypeDataModel> issueTypeDataModels = new ArrayList<>();
    public LabelledSpinner issueTypeSpinner = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The screen's own layout is inflated into the parent's container. Every findViewById
        // below depends on this running after super.onCreate.
        RelativeLayout contentFrameLayout = (RelativeLayout) findViewById(com.jalrera.travelizepremiumplus.R.id.content_support);
        getLayoutInflater().inflate(com.jalrera.travelizepremiumplus.R.layout.activity_complaint_ticket, contentFrameLayout);

        getSupportActionBar().setTitle("Complaints");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar's navigation icon behaves exactly like the system back action.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        findViewById(com.jalrera.travelizepremiumplus.R.id.complaint_ticket_submt_button_id).setOnClickListener(this);
        attachmentButton = (Button) findViewById(R.id.btAttachment);
        attachmentText = (TextView) findViewById(R.id.tvAttachment);

        issueTypeSpinner = (LabelledSpinner) findViewById(com.jalrera.travelizepremiumplus.R.id.complaint_ticket_issue_type_spinner_id);
        // The first entry is read at once so that selectedIssueType is never stale before the user
        // touches the spinner. If that entry is the "--Select--" prompt, validate fails until
        // another entry is chosen.
        issueTypeSpinner.setSelection(0);
        selectedIssueType = issueTypeSpinner.getSpinner().getSelectedItem().toString();
        issueTypeSpinner.setOnItemChosenListener(new LabelledSpinner.OnItemChosenListener() {
            @Override
            public void onItemChosen(View labelledSpinner, AdapterView<?> adapterView, View itemView, int position, long id) {
                // Restores the accent color, since validate may have turned the spinner red.
                issueTypeSpinner.setColor(R.color.colorAccent);
                selectedIssueType = issueTypeSpinner.getSpinner().getSelectedItem().toString();
            }

            @Override
            public void onNothingChosen(View labelledSpinner, AdapterView<?> adapterView) {

            }
        });
        attachmentButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without storage permission only the permission dialog appears and the current
                // paths are kept. With permission the paths are cleared first, so cancelling the
                // picker leaves no attachments.
                if (PermissionUtils.checkStoragePermission(ComplaintTicketActivity.this)) {
                    getImagePathList(ComplaintTicketActivity.this).clear();
                    openFolder();
                } else {
                    PermissionUtils.openPermissionDialog(ComplaintTicketActivity.this, "Please grant Storage Permission");
                }
            }
        });

    }

    /**
     * Returns the live list, not a copy, as a raw List, so callers can clear or change the
     * activity's state through it.
     */
    public static List getImagePathList(ComplaintTicketActivity complaintTicketActivity) {
        return complaintTicketActivity.imagePathList;
    }

    /**
     * The bitmap is kept together with its Base64 form in one model. The progress dialog is
     * dismissed afterwards, and dismissProgressDialog does nothing if no dialog exists.
     */
    private void addattachmentImageToLinkedList(Bitmap imageBitmap) {

        String encodedImageStr = ImageUtility.convertImageToBase64(imageBitmap, ComplaintTicketActivity.this);
        travelImageModels.addFirst(new TravelImageModel(encodedImageStr, imageBitmap, false));

        complaintsImageAdapter.notifyDataSetChanged();
        dismissProgressDialog();


    }

    /**
     * These static helpers only forward to the instance methods of the given activity. The adapter
     * and dialog callbacks reach camera, gallery, upload prompt and image list through them.
     */
    public static void launchGallery(ComplaintTicketActivity complaintTicketActivity) {
        complaintTicketActivity.openGalary();
    }

    public static void launchCamera(ComplaintTicketActivity complaintTicketActivity) {
        complaintTicketActivity.openCamera();
    }

    public static void addAttachmentImage(final ComplaintTicketActivity complaintTicketActivity, Bitmap bitmap) {
        complaintTicketActivity.addattachmentImageToLinkedList(bitmap);
    }

    public static LinkedList getTravelImageModels(ComplaintTicketActivity complaintsActivity) {
        return complaintsActivity.travelImageModels;
    }

    public static void promptUploadImage(ComplaintTicketActivity complaintTicketActivity) {
        complaintTicketActivity.selectUploadImage();
    }


    /**
     * The last ':'-separated part of the last URI path segment is used as a MediaStore _ID, e.g. "image:1234"
     * gives "1234". A path is added only when a row matches; otherwise imagePathList is left
     * unchanged.
     */
    private void getImageFilePath(Uri uri) {
        // The File wrapper is used only to take the last path segment via getName. If the segment
        // has no ':', the whole segment becomes the id, so "/external/images/media/57" gives "57".
        File f = new File(uri.getPath());
        String path = f.getName();
        String[] split = path.split(":");
        String imageId = split[split.length - 1];
        // With a null projection all columns are returned, and DATA is read from them below.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Images.Media._ID + " = ? ", new String[]{imageId}, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                // The imagePath field is overwritten on every match, so after a multi-pick it
                // holds the last resolved path.
                imagePath = cursor.getString(idx);
                imagePathList.add(imagePath);
            }
            cursor.close();
        }

    }

    /**
     * Reverse lookup of getImageFilePath: it finds the row whose DATA equals the path and builds a
     * content URI from its _ID. It returns null when no row matches, and sendEmail drops those
     * paths.
     */
    private Uri getImageContentUri(String filePath) {
        Uri contentUri = null;
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.ImageColumns.DATA + " = ? ", new String[]{filePath}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                contentUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID)));
            }
            cursor.close();
        }
        return contentUri;
    }

    /**
     * Glide decodes the URI asynchronously. Only when the bitmap is ready is it resized with
     * ImageUtility.getResizedBitmap(…, 400) and prepended to the thumbnail list.
     */
    private void loadImageFromUri(Uri selection) {
        Glide.with(this).asBitmap().load(selection).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                if (bitmap != null) {
                    Bitmap resizedBitmap = ImageUtility.getResizedBitmap(bitmap, 400);
                    ComplaintTicketActivity.addAttachmentImage(ComplaintTicketActivity.this, resizedBitmap);
                }
            }
        });
    }

    @SuppressWarnings("deprecation")
    private void onCaptureImageResult(Intent data) {
        // The intent data is ignored. With EXTRA_OUTPUT the camera writes the photo to
        // uriCachedBuffer, so that URI is loaded instead.
        loadImageFromUri(uriCachedBuffer);
    }

    @SuppressWarnings({"deprecation", "ParameterCanBeLocal"})
    private void onSelectFromGalleryResult(Intent data) {
        Uri selection = data.getData();
        loadImageFromUri(selection);
    }
    private void openCamera() {
        uriCachedBuffer = null;
        // The cache file name is the current time in whole seconds, so 12345678 ms gives "12345".
        // Two captures in the same second get the same name.
        uriCachedBuffer = ImageUtility.saveImageInCachaFolder("" + TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()), ComplaintTicketActivity.this);
        Intent takePictureIntent = new Intent(
                android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        // The write and read grants let the camera app write to the URI and let the result be read
        // back.
        takePictureIntent
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uriCachedBuffer);
        startActivityForResult(takePictureIntent, REQUEST_CAMERA);
    }

    private void openGalary() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // A single-image picker, unlike openFolder.
        startActivityForResult(Intent.createChooser(intent, "Select File"),SELECT_FILE);
    }

    private int randomnumber()
    {
        Random r = new Random();
        // nextInt(900) returns 0 to 899, and adding 100 gives 100 to 999, so the value always has
        // three digits. For example, 417 becomes 517. A new Random is created on every call.
        int randomNumber = r.nextInt(900) + 100;
        return randomNumber;
    }

    /**
     * Gallery is the positive button and needs storage permission only. Camera is the negative
     * button and needs both camera and storage permission. Each choice first dismisses the dialog
     * and then either launches or shows the permission prompt.
     */
    private void selectUploadImage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ComplaintTicketActivity.this, R.style.DialogTheme);
        builder.setTitle("Upload Pictures Option");
        builder.setMessage("How do you want to set your picture?");
        builder.setPositiveButton("Gallery", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (PermissionUtils.checkStoragePermission(ComplaintTicketActivity.this)) {
                    launchGallery(ComplaintTicketActivity.this);
                } else {
                    PermissionUtils.openPermissionDialog(ComplaintTicketActivity.this, "Please grant Storage Permission");
                }
            }
        });
        builder.setNegativeButton("Camera", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (PermissionUtils.checkCameraPermissionAndStoragePermission(ComplaintTicketActivity.this)) {
                    launchCamera(ComplaintTicketActivity.this);
                } else {
                    PermissionUtils.openPermissionDialog(ComplaintTicketActivity.this, "Please grant Camera and Storage Permission");
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onClick(View v) {

        // Submission goes ahead only when validate passes. Otherwise the spinner shows its error
        // and nothing is sent.
        if (v.getId() == R.id.complaint_ticket_submt_button_id) {
            if (validate()) {
                sendEmail();
            }
        }


    }

    private void sendemail() {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{"email@example.com"});
        i.putExtra(Intent.EXTRA_SUBJECT, "subject here");
        i.putExtra(Intent.EXTRA_TEXT, "body text");
        File root = Environment.getExternalStorageDirectory();
        String pathToMyAttachedFile = "temp/attachement.xml";
        File file = new File(root, pathToMyAttachedFile);
        if (!file.exists() || !file.canRead()) {
            return;
        }
        Uri uri = Uri.fromFile(file);
        i.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(i, "Pick an Email provider"));
    }


    @SuppressLint("SdCardPath")
    public void sendEmail() {

        try {

            String manufacturer = android.os.Build.MANUFACTURER;
            String model = android.os.Build.MODEL;
            String androidVersion2 = String.valueOf(android.os.Build.VERSION.SDK_INT);
            String ram = "NA";

            try {
                // If the RAM lookup throws, ram keeps "NA" and the email is still built.
                ram = String.valueOf(CommonFunc.totalRamMemorySize(ComplaintTicketActivity.this));
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // If the lookup fails, the version fields keep their previous values, which start
                // as "" and 0.
                PackageInfo pInfo = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0);
                appVersionName2 = pInfo.versionName;
                appVersionCode = pInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }


            // Each line has the form "Label :- value", for example "Model :- X". The block is
            // appended unchanged to the end of the body.
            deviceInfo = "Device Name :- " + manufacturer + "\nModel :- " + model +
                    "\nAndroid Version :- " + androidVersion2 + "\nRAM :- " + ram + "\nApp Version Name :- " +
                    appVersionName2 + "\nApp Version Code :- " + appVersionCode.toString();

            SharedPreferences preferences = getSharedPreferences("SESSION_PREFERENCE_NAME", Context.MODE_PRIVATE);
            // "NA" is used when no mobile number is stored.
            String mobile = preferences.getString("SESSION_PREFERENCE_MOBILE_NO", "NA");

            userMessage = ((AppCompatEditText) findViewById(R.id.complaint_ticket_issue_edittext_id)).
                    getText().toString();

            // The token is the stored user id, "_" and a three-digit random number, so user id 42
            // with 517 gives "42_517". Two tickets from the same user can therefore get the same
            // token.
            String emailSubject = "Travelize PremiumPlus - Problem with " + selectedIssueType + " (Complaint Token - "
                    + PreferenceUtils.getUserIdFromThePreference(ComplaintTicketActivity.this) + "_" + randomnumber() + ")";

            Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            emailIntent.setType("plain/text");
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
                    new String[]{"support@helpdesk.example"});
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                    emailSubject);
            ArrayList<Uri> uris = new ArrayList<>();

            // Lets the receiving app open the MediaStore and FileProvider content URIs in
            // EXTRA_STREAM.
            emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // Picked images go in as MediaStore content URIs. The database file is added only when it exists, so
            // the list may end up empty.
            if (imagePathList.size() > 0) {
                for (String imageList : imagePathList) {
                    File imagefile = new File(imageList);
                    // A path is converted back into a content URI here. Paths with no matching
                    // MediaStore row are skipped, so fewer images can be attached than were
                    // picked.
                    Uri imageUri = getImageContentUri(imagefile.getPath());
                    if (imageUri != null) {
                        uris.add(imageUri);
                    }

                }
                // The database lives in private app storage, so it is shared through the
                // FileProvider authority rather than a file path.
                File f = getDatabasePath("premiumplus.db");
                if (f.exists()) {
                    Uri dbUri = FileProvider.getUriForFile(ComplaintTicketActivity.this, "com.jalrera.travelizepremiumplus.fileprovider", f);
                    uris.add(dbUri);
                }
                emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            } else {


                File f = getDatabasePath("premiumplus.db");
                if (f.exists()) {
                    Uri dbUri = FileProvider.getUriForFile(ComplaintTicketActivity.this, "com.jalrera.travelizepremiumplus.fileprovider", f);

                    uris.add(dbUri);
                }
                emailIntent.putExtra(Intent.EXTRA_STREAM, uris);
            }

            // An empty message gives a body that ends the issue sentence with a period. Otherwise
            // a "User Message:-" section is added. Both forms end with deviceInfo.
            if (!userMessage.equals(""))
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
                        "A premiumplus user, " + PreferenceUtils.getUserNameFromThePreference(ComplaintTicketActivity.this) + " with userid "
                                + PreferenceUtils.getUserIdFromThePreference(ComplaintTicketActivity.this) + " and mobile number "
                                + mobile + " is facing a problem with " + selectedIssueType + "\n\nUser Message:- " + userMessage + "\n\n" + deviceInfo);
            else
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
                        "A premiumplus user, " + PreferenceUtils.getUserNameFromThePreference(ComplaintTicketActivity.this) + " with userid "
                                + PreferenceUtils.getUserIdFromThePreference(ComplaintTicketActivity.this) + " and mobile number "
                                + mobile + " is facing a problem with " + selectedIssueType + ".\n\n" + deviceInfo);

            // The flag is set only after the chooser starts. When the user comes back, onResume
            // sends them to NavigationActivity.
            startActivity((Intent.createChooser(emailIntent, "Email: ")));

            returnToNavigation = true;
        } catch (Throwable t) {
            Toast.makeText(this, "Request failed try again: " + t.toString(), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Reuses the existing dialog if there is one and shows it only if it is not already showing,
     * so repeated calls never stack dialogs. It cannot be cancelled and has a transparent
     * background.
     */
    public void showProgressDialog() {
        if (dialog == null) {
            dialog = new Dialog(ComplaintTicketActivity.this);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(com.jalrera.travelizepremiumplus.R.layout.loaging_layout);
        }

        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // Clearing the field makes the next showProgressDialog build a new dialog.
            dialog = null;
        }
    }


    private boolean validate() {
        boolean isValidated = true;// Assume all good at start.
        // Issue type is the only field checked. The message is optional, and an empty message only
        // changes the body wording in sendEmail.
        if (selectedIssueType.equals("") || selectedIssueType.equals("--Select--")) {
            issueTypeSpinner.setDefaultErrorText("Please select subject");
            issueTypeSpinner.requestFocus();
            issueTypeSpinner.setColor(R.color.red);
            isValidated = false;
        }

        // Finally return result.
        return isValidated;
    }


    @Override
    public void onStop() {
        super.onStop();
        // Stays null unless something assigns issueApplyPresentor, so this call is only made when
        // one exists.
        if (issueApplyPresentor != null) {
            issueApplyPresentor.reqToApplyIssueOnStop();
        }
        // Dismissed here so the dialog does not remain attached once the activity is no longer
        // visible.
        dismissProgressDialog();
    }


    public void openFolder() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // With multiple selection allowed, several images come back as ClipData and a single one
        // through getData. onActivityResult handles both.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.putExtra("return-data", true);
        startActivityForResult(
                Intent.createChooser(intent, "Complete action using"),
                PICK_FROM_GALLERY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick is ignored, and imagePathList stays empty because the attachment button
        // cleared it before opening the picker.
        if (requestCode == PICK_FROM_GALLERY && resultCode == RESULT_OK) {

            ClipData mClipData = data.getClipData();

            if (mClipData != null) {
                int count = data.getClipData().getItemCount();
                // The count is the number of items selected, for example 3 gives " 3 images have
                // been attached.". Items with no MediaStore match are still counted here.
                String totalImagesAttached = " " + count + " images have been attached.";
                attachmentText.setText(totalImagesAttached);
                attachmentText.setVisibility(View.VISIBLE);
                for (int i = 0; i < count; i++) {
                    selectedUri = data.getClipData().getItemAt(i).getUri();
                    getImageFilePath(selectedUri);
                }
            } else {
                // Single-selection path: this result carries no ClipData, so the one URI is read
                // from getData.
                selectedUri = data.getData();
                getImageFilePath(selectedUri);
                attachmentText.setText(" An image has been attached");
                attachmentText.setVisibility(View.VISIBLE);
            }

        } else {
            if (data != null && data.getData() != null) {
                String mImageCaptureUri = data.getData().getPath();
            }
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        // On first launch the flag is false, so this only fires when the user returns after the
        // email chooser. finish() removes this screen from the back stack.
        if (returnToNavigation) {
            Intent NavigationActivity = new Intent(ComplaintTicketActivity.this, NavigationActivity.class);
            startActivity(NavigationActivity);
            finish();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * Each position maps directly to travelImageModels. The placeholder item shows the add icon
     * with its delete control hidden, and other items show their bitmap and a delete control.
     */
    public class ComplaintsImageAdapter extends RecyclerView.Adapter<ComplaintsImageAdapter.ComplaintsImageHolder> {

        private ComplaintsImageAdapter() {
        }

        @Override
        public ComplaintsImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(ComplaintTicketActivity.this).inflate(R.layout.fragment_travel_image_row, parent, false);

            return new ComplaintsImageHolder(view);
        }

        @Override
        public void onBindViewHolder(ComplaintsImageHolder holder, int position) {
            // getAdapterPosition is used instead of the bound position, so clicks act on the
            // item's current index after removals.
            if (((TravelImageModel) ComplaintTicketActivity.getTravelImageModels(ComplaintTicketActivity.this).get(holder.getAdapterPosition())).isAddImageButton()) {
                holder.deleteImageView.setVisibility(View.GONE);
                holder.imageView.setImageDrawable(ContextCompat.getDrawable(ComplaintTicketActivity.this, R.drawable.ic_add_image));
            } else {
                holder.deleteImageView.setVisibility(View.VISIBLE);
                holder.imageView.setImageBitmap(((TravelImageModel) ComplaintTicketActivity.getTravelImageModels(ComplaintTicketActivity.this).get(holder.getAdapterPosition())).getBitmap());
            }

            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (((TravelImageModel) ComplaintTicketActivity.getTravelImageModels(ComplaintTicketActivity.this).get(holder.getAdapterPosition())).isAddImageButton()) {
                        // The size includes the placeholder. With three images plus the
                        // placeholder the size is 4, so the limit toast appears instead of the
                        // upload prompt.
                        if (ComplaintTicketActivity.getTravelImageModels(ComplaintTicketActivity.this).size() < 4) {
                            ComplaintTicketActivity.promptUploadImage(ComplaintTicketActivity.this);
                        } else {
                            Toast.makeText(ComplaintTicketActivity.this, "Maximum image upload limit is 3.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

            holder.deleteImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only non-placeholder items show this control, so the placeholder cannot be
                    // removed this way. notifyDataSetChanged rebinds every row so positions stay
                    // in step with the list.
                    ComplaintTicketActivity.getTravelImageModels(ComplaintTicketActivity.this).remove(holder.getAdapterPosition());
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return ComplaintTicketActivity.getTravelImageModels(ComplaintTicketActivity.this).size();
        }

        public class ComplaintsImageHolder extends RecyclerView.ViewHolder {
            public AppCompatImageView imageView = null;
            public AppCompatImageView deleteImageView = null;

            /**
             * Both image views are looked up once here and reused on every bind.
             */
            public ComplaintsImageHolder(View itemView) {
                super(itemView);

                imageView = itemView.findViewById(R.id.fragment_travel_image_row_imageview_id);
                deleteImageView = itemView.findViewById(R.id.fragment_travel_image_row_delete_imageview);
            }
        }
    }


    private void setTheInitialPlaceholderImage() {
        travelImageModels.clear();
        travelImageModels.add(new TravelImageModel(null, null, true));
        complaintsImageAdapter = new ComplaintsImageAdapter();
        ((RecyclerView) findViewById(R.id.complaint_ticket_add_imege_recycleview)).setLayoutManager(new LinearLayoutManager(ComplaintTicketActivity.this, RecyclerView.HORIZONTAL, false));
        ((RecyclerView) findViewById(R.id.complaint_ticket_add_imege_recycleview)).setAdapter(complaintsImageAdapter);
    }


}
