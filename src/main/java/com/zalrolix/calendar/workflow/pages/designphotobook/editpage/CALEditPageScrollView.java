/*
 * A NestedScrollView that starts with scrolling off and is switched by setShouldScroll. While it
 * is off, the view neither intercepts nor handles touches, so children get the events and any
 * unhandled gesture goes back to the parent.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.editpage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

public class CALEditPageScrollView extends NestedScrollView {
    private boolean shouldScroll = false;

    public CALEditPageScrollView(Context context) {
        super(context);
    }

    public CALEditPageScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShouldScroll(boolean shouldScroll) {
        this.shouldScroll = shouldScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false here also means the view receives no more events of that gesture.
        if (!shouldScroll) return false;
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!shouldScroll) return false;
        return super.onTouchEvent(ev);
    }
}
