/*
 * Callback that reports whether a background bitmap load succeeded, its orientation and a possibly
 * null bitmap.
 */
package com.zalrolix.wrenda.view.pageview;

import android.graphics.Bitmap;

import javax.annotation.Nullable;

public interface BackgroundLoadCallback {
    void onComplete(boolean isSuccessed, int imgOrientation, @Nullable Bitmap bitmap);
}
