/*
 * A HorizontalScrollView that reports each change of its scroll position to one optional listener,
 * passing itself with the new and old offsets. A caller can use this to copy the offset onto
 * another scroll view.
 */
package com.zalrolix.wrenda.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * Used to synchronize horizontal scroll.
 */
public class SyncHorizontalScrollView extends HorizontalScrollView {

    public interface ScrollViewListener {
        void onScrollChanged(SyncHorizontalScrollView scrollView, int x, int y,
                             int oldx, int oldy);
    }

    /**
     * Holds at most one listener. Setting a new one replaces the old one, and null turns reporting
     * off.
     */
    private ScrollViewListener scrollViewListener = null;

    public SyncHorizontalScrollView(Context context) {
        super(context);
    }

    public SyncHorizontalScrollView(Context context, AttributeSet attrs,
                                    int defStyle) {
        super(context, attrs, defStyle);
    }

    public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollViewListener(
            ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (scrollViewListener != null) {
            // The listener is called before the superclass handles the change and receives the
            // offsets in pixels.
            scrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

}
