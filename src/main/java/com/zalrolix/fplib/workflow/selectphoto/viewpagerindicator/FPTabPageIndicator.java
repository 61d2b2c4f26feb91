package com.zalrolix.fplib.workflow.selectphoto.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.viewpagerindicator.IconTitlePageIndicator;

/**
 * The row of source tabs of the picker. Besides the icon-and-title tabs it tells where each tab
 * starts, lets the picker set the width of the tabs, and reports where a scroll of the row came to
 * rest (OnTabPageEndScrollListener), so the picker can snap the row.
 */
public class FPTabPageIndicator extends IconTitlePageIndicator {
    public interface OnTabPageEndScrollListener {
        void onEndScroll(FPTabPageIndicator tab, int scrollX);
    }

    /** A scroll is taken as ended when the row has not moved for this long. */
    private static final long END_SCROLL_DELAY = 100;

    private OnTabPageEndScrollListener mEndScrollListener;
    private final Runnable mEndScrollCheck = new Runnable() {
        @Override
        public void run() {
            if (mEndScrollListener != null)
                mEndScrollListener.onEndScroll(FPTabPageIndicator.this, getScrollX());
        }
    };

    public FPTabPageIndicator(Context context) {
        super(context);
    }

    public FPTabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnEndScrollListener(OnTabPageEndScrollListener listener) {
        mEndScrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        removeCallbacks(mEndScrollCheck);
        postDelayed(mEndScrollCheck, END_SCROLL_DELAY);
    }

    /**
     * The left edge of the tab at index in the row, or 0 when there is no such tab.
     */
    public int getCurrentLeftPos(int index) {
        View tab = mTabLayout.getChildAt(index);
        return tab == null ? 0 : tab.getLeft();
    }

    /** The width every tab gets at the next notifyDataSetChanged. */
    public void SetSubTabWidth(int width) {
        setTabWidth(width);
    }

    public TextView getTextViewByIndex(int index) {
        View tab = mTabLayout.getChildAt(index);
        if (tab instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) tab).getChildCount(); i++) {
                if (((ViewGroup) tab).getChildAt(i) instanceof TextView)
                    return (TextView) ((ViewGroup) tab).getChildAt(i);
            }
        }
        return null;
    }

    public int getImageViewWidth(int index) {
        View tab = mTabLayout.getChildAt(index);
        if (tab instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) tab).getChildCount(); i++) {
                if (((ViewGroup) tab).getChildAt(i) instanceof ImageView)
                    return ((ViewGroup) tab).getChildAt(i).getWidth();
            }
        }
        return 0;
    }
}
