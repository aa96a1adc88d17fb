package com.jalrera.travelizepremiumplus.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;

import com.jalrera.travelizepremiumplus.R;
import com.jalrera.travelizepremiumplus.basicactivities.SupportActivity;
import com.jalrera.travelizepremiumplus.customwidgits.LabelledSpinner;
import com.jalrera.travelizepremiumplus.model.ProductsDataModel;
import com.jalrera.travelizepremiumplus.model.StatusDataModel;
import com.jalrera.travelizepremiumplus.mvp.presentor.AddLeadsPresentor;
import com.jalrera.travelizepremiumplus.mvp.presentorimp.AddLeadsPresentorImp;
import com.jalrera.travelizepremiumplus.mvp.views.AddLeadsView;
import com.jalrera.travelizepremiumplus.utils.CommonFunc;
import com.jalrera.travelizepremiumplus.utils.ImageUtility;
import com.jalrera.travelizepremiumplus.utils.PermissionUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Updates the status of the lead passed as "LeadID", with an optional follow-up date
 * ("dd/MM/yyyy"), remarks and an optional photo (base64).
 */
public class UpdateLead extends SupportActivity implements AddLeadsView, View.OnClickListener {

    private final int SELECT_FILE = 20;
    private final int REQUEST_CAMERA = 21;
    private Dialog dialogProgress = null;
    private AddLeadsPresentor addLeadsPresentor = null;
    private ArrayList<StatusDataModel> statusList = new ArrayList<>();
    private Uri uriCachedBuffer = null;
    private String attachment = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            uriCachedBuffer = savedInstanceState.getParcelable("uriCachedBuffer");
        }
        RelativeLayout content = findViewById(R.id.content_support);
        getLayoutInflater().inflate(R.layout.activity_update_lead, content);
        getSupportActionBar().setTitle(getIntent().getAction());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        findViewById(R.id.activity_update_lead_followup_date_id).setOnClickListener(this);
        findViewById(R.id.activity_update_lead_attachment_id).setOnClickListener(this);
        findViewById(R.id.activity_update_lead_submit_button_id).setOnClickListener(this);
        // Until the statuses arrive only "Select" is offered.
        ((LabelledSpinner) findViewById(R.id.activity_update_lead_status_spinner_id)).setItemsArray(new String[]{"Select"});

        addLeadsPresentor = new AddLeadsPresentorImp(this);
        addLeadsPresentor.reqToGetTheStatusFromTheServer(this, this, findViewById(R.id.activity_update_lead_scrollview_id));
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("uriCachedBuffer", uriCachedBuffer);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_update_lead_followup_date_id:
                selectDate();
                break;

            case R.id.activity_update_lead_attachment_id:
                selectUploadImage();
                break;

            case R.id.activity_update_lead_submit_button_id:
                int position = ((LabelledSpinner) findViewById(R.id.activity_update_lead_status_spinner_id)).getSpinner().getSelectedItemPosition();
                if (position < 1) {
                    Toast.makeText(this, "Please select lead status", Toast.LENGTH_SHORT).show();
                    break;
                }
                String followUpDate = ((AppCompatEditText) findViewById(R.id.activity_update_lead_followup_date_id)).getText().toString();
                showProgressDialog();
                addLeadsPresentor.reqToUpdateLead(this, getIntent().getStringExtra("LeadID"), statusList.get(position - 1).getStatusID(),
                        followUpDate.isEmpty() ? null : followUpDate, attachment,
                        ((AppCompatEditText) findViewById(R.id.activity_update_lead_remarks_id)).getText().toString(),
                        this, findViewById(R.id.activity_update_lead_scrollview_id));
                break;
        }
    }

    private void selectDate() {
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, (datePicker, year, month, day) ->
                ((AppCompatEditText) findViewById(R.id.activity_update_lead_followup_date_id)).setText(String.format(Locale.US, "%02d/%02d/%d", day, month + 1, year)),
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
        datePickerDialog.show();
    }

    private void selectUploadImage() {
        new AlertDialog.Builder(this, R.style.DialogTheme)
                .setTitle("Upload Pictures Option")
                .setMessage("How do you want to set your picture?")
                .setPositiveButton("Gallery", (dialog, which) -> {
                    if (PermissionUtils.checkStoragePermission(this)) {
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setType("image/*");
                        startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE);
                    } else {
                        PermissionUtils.openPermissionDialog(this, "Please grant Storage Permission");
                    }
                })
                .setNegativeButton("Camera", (dialog, which) -> {
                    if (PermissionUtils.checkCameraPermissionAndStoragePermission(this)) {
                        // The camera writes the photo into this cache file.
                        uriCachedBuffer = ImageUtility.saveImageInCachaFolder(TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()) + "", this);
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriCachedBuffer);
                        startActivityForResult(intent, REQUEST_CAMERA);
                    } else {
                        PermissionUtils.openPermissionDialog(this, "Please grant Camera and Storage Permission");
                    }
                }).create().show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        Uri uri = requestCode == REQUEST_CAMERA ? uriCachedBuffer : (requestCode == SELECT_FILE && data != null ? data.getData() : null);
        if (uri == null) {
            return;
        }
        try (InputStream inputStream = getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            if (bitmap != null) {
                Bitmap resized = ImageUtility.getResizedBitmap(bitmap, 400);
                attachment = ImageUtility.convertImageToBase64(resized, this);
                ((AppCompatImageView) findViewById(R.id.activity_update_lead_attachment_id)).setImageBitmap(resized);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        addLeadsPresentor.reqTOStopMvp();
        dismissProgressDialog();
        super.onDestroy();
    }

    //////////////////////////////// AddLeadsView ////////////////////////////////

    @Override
    public void showProgressDialog() {
        if (dialogProgress == null) {
            dialogProgress = new Dialog(this);
            dialogProgress.setCancelable(false);
            dialogProgress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogProgress.setContentView(R.layout.loaging_layout);
        }
        if (!dialogProgress.isShowing()) {
            dialogProgress.show();
        }
    }

    @Override
    public void dismissProgressDialog() {
        if (dialogProgress != null) {
            if (dialogProgress.isShowing()) {
                dialogProgress.dismiss();
            }
            dialogProgress = null;
        }
    }

    /**
     * Position 0 is "Select", so the statuses start at position 1.
     */
    @Override
    public void afterStatusModelDownlodeSuccess(ArrayList<StatusDataModel> statusDataModels) {
        statusList = statusDataModels;
        String[] items = new String[statusList.size() + 1];
        items[0] = "Select";
        for (int i = 0; i < statusList.size(); i++) {
            items[i + 1] = statusList.get(i).getStatus();
        }
        ((LabelledSpinner) findViewById(R.id.activity_update_lead_status_spinner_id)).setItemsArray(items);
    }

    // The interactor passes the message first and the title second; a true flag (no network) closes the screen.
    @Override
    public void afterStatusModelDownloadFail(String message, String title, boolean closeScreen) {
        CommonFunc.commonDialog(this, title, message, closeScreen, this, findViewById(R.id.activity_update_lead_scrollview_id));
    }

    @Override
    public void afterUpdateLeadSuccess(String message) {
        Toast.makeText(this, "" + message, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void afterUpdateLeadFail(String message, String title, boolean closeScreen) {
        CommonFunc.commonDialog(this, title, message, closeScreen, this, findViewById(R.id.activity_update_lead_scrollview_id));
    }

    // Products and adding a lead are not part of this screen.
    @Override
    public void afterProductsModelDownlodeSuccess(ArrayList<ProductsDataModel> productsList) {
    }

    @Override
    public void afterProductsModelDownlodeFail(String title, String body, boolean isDismissableOnTouchOutside) {
    }

    @Override
    public void afterLeadAddsuccess(String successMessage) {
    }

    @Override
    public void afterLeadAddFail(String title, String body, boolean isDismissableOnTouchOutside) {
    }
}
