/*
 * Callbacks that FPImageLoader uses to report each load's start, failure and completion; the view,
 * failure reason and bitmap it passes can be null.
 */
package com.zalrolix.imagelib.imageloader;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Listener for image loading process.
 */
public interface FPImageLoadingListener {

    public void onLoadingStarted(String imageUri, View view);

    public void onLoadingFailed(String imageUri, View view, FPFailReason failReason);

    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

    public void onLoadingCancelled(String imageUri, View view);

}
