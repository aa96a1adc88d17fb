package com.jalrera.travelizepremiumplus.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.jalrera.travelizepremiumplus.R;

/**
 * Runtime permission checks, and the dialog that sends the user to the app's settings to grant one.
 */
public class PermissionUtils {

    private PermissionUtils() {
    }

    private static boolean isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean checkLoactionPermission(Context context) {
        return isGranted(context, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Images: READ_MEDIA_IMAGES from Android 13, WRITE_EXTERNAL_STORAGE before. */
    public static boolean checkStoragePermission(Context context) {
        return isGranted(context, Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean checkCameraPermissionAndStoragePermission(Context context) {
        return isGranted(context, Manifest.permission.CAMERA) && checkStoragePermission(context);
    }

    public static void openPermissionDialog(final Context context, String message) {
        new AlertDialog.Builder(context, R.style.DialogTheme)
                .setTitle(context.getString(R.string.alert))
                .setMessage(message)
                .setPositiveButton("Grant", (dialog, which) -> {
                    dialog.dismiss();
                    context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", context.getPackageName(), null)));
                })
                .setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss())
                .show();
    }
}
