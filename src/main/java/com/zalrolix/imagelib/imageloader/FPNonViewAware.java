package com.zalrolix.imagelib.imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

/**
 * FPImageAware without a view: it gives the size and scale type to decode for, so an image can be
 * loaded into memory only (the bitmap reaches the caller through the listener). Setting an image on it
 * does nothing.
 */
public class FPNonViewAware implements FPImageAware {
    protected final String imageUri;
    protected final FPImageSize imageSize;
    protected final FPViewScaleType scaleType;

    public FPNonViewAware(FPImageSize imageSize, FPViewScaleType scaleType) {
        this(null, imageSize, scaleType);
    }

    public FPNonViewAware(String imageUri, FPImageSize imageSize, FPViewScaleType scaleType) {
        if (imageSize == null) throw new IllegalArgumentException("imageSize must not be null");
        if (scaleType == null) throw new IllegalArgumentException("scaleType must not be null");

        this.imageUri = imageUri;
        this.imageSize = imageSize;
        this.scaleType = scaleType;
    }

    @Override
    public int getWidth() {
        return imageSize.getWidth();
    }

    @Override
    public int getHeight() {
        return imageSize.getHeight();
    }

    @Override
    public FPViewScaleType getScaleType() {
        return scaleType;
    }

    @Override
    public View getWrappedView() {
        return null;
    }

    @Override
    public boolean isCollected() {
        return false;
    }

    /**
     * The id of the uri, or of this object when it has none, so that loads of different images are told
     * apart.
     */
    @Override
    public int getId() {
        return TextUtils.isEmpty(imageUri) ? super.hashCode() : imageUri.hashCode();
    }

    @Override
    public boolean setImageBitmap(Bitmap bitmap) { // Do nothing
        return true;
    }

    @Override
    public boolean setImageDrawable(Drawable drawable) { // Do nothing
        return true;
    }
}
