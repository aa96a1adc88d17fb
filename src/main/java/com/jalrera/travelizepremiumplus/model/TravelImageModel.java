package com.jalrera.travelizepremiumplus.model;

import android.graphics.Bitmap;

/**
 * A picked image (Base64 text and its bitmap) in an image strip, or, with isAddImageButton true
 * and no image, the strip's "add image" tile.
 */
public class TravelImageModel {
    private String _b64String;
    private Bitmap bitmap;
    private boolean isAddImageButton;

    public TravelImageModel(String _b64String, Bitmap bitmap, boolean isAddImageButton) {
        this._b64String = _b64String;
        this.bitmap = bitmap;
        this.isAddImageButton = isAddImageButton;
    }

    public String get_b64String() {
        return _b64String;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public boolean isAddImageButton() {
        return isAddImageButton;
    }
}
