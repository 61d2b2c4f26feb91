/*
 * Nested scroll view whose scrolling stays off until setShouldScroll(true) is called. While off,
 * it neither intercepts nor handles touches, so events pass to its children and it never scrolls
 * from them.
 */
package com.zalrolix.wrenda.workflow.pages.designphotobook.editpage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

public class EditPageScrollView extends NestedScrollView {
    //设置是否滚动开关
    private boolean shouldScroll = false;
    public EditPageScrollView(@NonNull Context context) {
        super(context);
    }

    public EditPageScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShouldScroll(boolean shouldScroll){
        this.shouldScroll =shouldScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {

        if (!shouldScroll){
            return false;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!shouldScroll){
            // Returning false also means this view does not consume the gesture, so its parent can
            // handle it.
            return false;
        }
        return super.onTouchEvent(ev);
    }
}
