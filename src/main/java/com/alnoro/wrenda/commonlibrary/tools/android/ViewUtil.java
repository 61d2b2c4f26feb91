package com.alnoro.wrenda.commonlibrary.tools.android;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.AdapterView;

import java.math.BigDecimal;

public class ViewUtil {
    /**
     * Gets the child view at a given position in the AdapterView, or null if that position
     * is not currently visible.
     */
    public static View getChildAtPosition(final AdapterView adapterView, final int position) {
        // AdapterView keeps children only for visible rows, so the adapter position is shifted by
        // the first visible position.
        final int index = position - adapterView.getFirstVisiblePosition();
        if (index >= 0 && index < adapterView.getChildCount()) {
            return adapterView.getChildAt(index);
        } else {
            return null;
        }
    }

    /**
     * Compares the aspect ratios of image and view and returns the ratio of the matching
     * image and view side; returns 1 if any size is zero.
     */
    public static float getScaleForFitCenter( float imageWidth, float imageHeight, float viewWidth, float viewHeight ) {
        if( imageWidth == 0 || imageHeight == 0 || viewWidth == 0 || viewHeight == 0 ) {
            return 1.0f;
        }
        // A taller image is scaled by width. For example, a 200x400 image in a 100x100 view gives
        // 2 > 1, so the result is 200/100 = 2.
        if( new BigDecimal( imageHeight / imageWidth ).compareTo( new BigDecimal( viewHeight / viewWidth ) ) > 0 ) {
            return imageWidth / viewWidth;
        }
        return imageHeight / viewHeight;
    }

    /**
     * motionEvent is the event of parent view. We need to translate the event into the child view
     */
    public static MotionEvent transformEventForChildren(MotionEvent motionEvent, View parent, View child) {
        // A copy is returned so the parent's event stays unchanged. The caller owns the copy and
        // must recycle it.
        MotionEvent disallowIntercepEvent = MotionEvent.obtain(motionEvent);
        // Adding the parent's scroll and subtracting the child's left and top moves the
        // coordinates into the child's frame.
        disallowIntercepEvent.offsetLocation(parent.getScrollX() - child.getLeft(), parent.getScrollY() - child.getTop());
        return disallowIntercepEvent;
    }

    // Expands the touchable area of the view by the given distance on every side.
    public static void setTouchDelegate(View view, int touchDelegateDistance) {
        // The view must already be attached under a View parent when this is called.
        View parentView = (View) view.getParent();
        // Posting defers the work until after layout, so getHitRect sees the view's final bounds.
        parentView.post(() -> {
            Rect bounds = new Rect();
            view.getHitRect(bounds);
            bounds.top -= touchDelegateDistance;
            bounds.bottom += touchDelegateDistance;
            bounds.left -= touchDelegateDistance;
            bounds.right += touchDelegateDistance;
            // A parent holds a single TouchDelegate, so this replaces any one set earlier for
            // another child.
            parentView.setTouchDelegate(new TouchDelegate(bounds, view));
        });
    }
}
