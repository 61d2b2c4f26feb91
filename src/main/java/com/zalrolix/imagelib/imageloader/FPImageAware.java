package com.zalrolix.imagelib.imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Wraps a view that may be garbage-collected, so getWrappedView can return null. Callers should
 * check isCollected before using the view.
 */
public interface FPImageAware {
    /**
     * @return The width this view should draw at, if affected by layout parameters, otherwise the current
     * actual width of the view
     */
    public int getWidth();

    /**
     * @return The height this view should draw at, if affected by layout parameters, otherwise the current
     * actual height of the view
     */
    public int getHeight();

    /**
     * @return Scale type that should be applied for image.
     */
    public FPViewScaleType getScaleType();

    /**
     * @return Wrapped view. Returns <b>null</b> if view is garbage collected.
     */
    public View getWrappedView();

    /**
     * @return <b>true</b> - if view is collected by GC. It means that image for this ImageViewAware isn't needed any
     * more, <b>false</b> - otherwise.
     */
    public boolean isCollected();

    /**
     * @return View's id. ID is used to identify view when cancelling task for the view.
     */
    public int getId();

    /**
     * Bitmap counterpart of setImageDrawable. The boolean reports whether the bitmap was applied.
     */
    public boolean setImageBitmap(Bitmap bitmap);

    /**
     * Sets drawable on wrapped view
     *
     * @return true - if drawable was set; false - otherwise
     */
    public boolean setImageDrawable(Drawable drawable);
}
