package com.zalrolix.wrenda.workflow.pages.myprojects;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A FrameLayout that takes every touch for itself: its children (page views shown as thumbnails)
 * never see the events, and taps go to this view's own listeners.
 */
public class InterceptorEventFrameLayout extends FrameLayout {

    public InterceptorEventFrameLayout(Context context) {
        super(context);
    }

    public InterceptorEventFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptorEventFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }
}
