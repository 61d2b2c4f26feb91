package com.zalrolix.wrenda.workflow.pages.changelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The cell of the layout template grid; it holds the page view and its content frame, and shows
 * its pressed and selected state on the whole cell through its children.
 */
public class PageViewGridItemView extends FrameLayout {

    public PageViewGridItemView(Context context) {
        super(context);
    }

    public PageViewGridItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PageViewGridItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void dispatchSetPressed(boolean pressed) {
        super.dispatchSetPressed(pressed);
        setAlpha(pressed ? 0.7f : 1f);
    }
}
