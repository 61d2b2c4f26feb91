package com.zalrolix.imagelib.imageloader;

import android.graphics.Bitmap;

/**
 * Displays an already decoded bitmap on the target view.
 */
public interface FPBitmapDisplayer {
    /**
     * Displays bitmap in {@link com.zalrolix.imagelib.imageloader.FPImageAware image aware view}
     *
     * @param imageAware {@linkplain com.zalrolix.imagelib.imageloader.FPImageAware Image aware view}
     *                   which should display image
     * @param bitmap     {@linkplain android.graphics.Bitmap Bitmap} to display in ImageAware image aware view
     */
    void display(Bitmap bitmap, FPImageAware imageAware);
}
