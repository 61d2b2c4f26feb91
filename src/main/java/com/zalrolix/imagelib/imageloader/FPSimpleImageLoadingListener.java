package com.zalrolix.imagelib.imageloader;

import android.graphics.Bitmap;
import android.view.View;

/**
 * FPImageLoadingListener that does nothing on each event, so a caller overrides only the events it
 * needs.
 */
public class FPSimpleImageLoadingListener implements FPImageLoadingListener {
    @Override
    public void onLoadingStarted(String imageUri, View view) {
        // Empty implementation
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {
        // Empty implementation
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // Empty implementation
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        // Empty implementation
    }
}
