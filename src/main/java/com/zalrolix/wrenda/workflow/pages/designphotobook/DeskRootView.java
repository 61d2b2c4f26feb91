/*
 * A FrameLayout that reports its own size changes to one optional observer, so outside code can
 * react to the new width and height without subclassing. Setting an observer replaces the previous
 * one, and passing null stops notifications.
 */
package com.zalrolix.wrenda.workflow.pages.designphotobook;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class DeskRootView extends FrameLayout {


    public interface RootSizeChangedObserver {
        void onSizeChanged(int width, int height, int oldWidth, int oldHeight);
    }

    private RootSizeChangedObserver mSizeChangedObserver = null;

    public DeskRootView(@NonNull Context context) {
        super(context);
    }

    public DeskRootView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The observer runs before the superclass handler, and only when one has been set.
        if (mSizeChangedObserver != null) {
            mSizeChangedObserver.onSizeChanged(w, h, oldw, oldh);
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setSizeChangedObserver(RootSizeChangedObserver sizeChangedObserver) {
        mSizeChangedObserver = sizeChangedObserver;
    }
}
