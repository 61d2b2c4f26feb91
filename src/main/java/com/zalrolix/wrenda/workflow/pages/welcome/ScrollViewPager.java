/*
 * mScrollTask is posted on a main-looper handler. Each run turns one page and posts itself again,
 * so one chain of posts runs while mAutoScroll is true. Starting removes any pending post first,
 * so repeated starts never run two chains. Stopping and detaching clear the flag and the posts.
 */
package com.zalrolix.wrenda.workflow.pages.welcome;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that turns to the next page by itself every interval while auto scroll is on; after
 * the last page it goes back to the first.
 */
public class ScrollViewPager extends ViewPager {
    /**
     * 3000 ms between turns until setInterval is called.
     */
    private static final long DEFAULT_INTERVAL = 3000L;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mInterval = DEFAULT_INTERVAL;
    private boolean mAutoScroll = false;

    private final Runnable mScrollTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            // Returning without a new post ends the chain when scrolling is off, there is no
            // adapter, or there is one page or none. Only startAutoScroll restarts it.
            if (!mAutoScroll || adapter == null || adapter.getCount() <= 1) {
                return;
            }
            int next = getCurrentItem() + 1;
            // With 4 pages, from item 3 next is 4, which is >= 4, so the pager animates back to 0.
            setCurrentItem(next >= adapter.getCount() ? 0 : next, true);
            mHandler.postDelayed(this, mInterval);
        }
    };

    public ScrollViewPager(Context context) {
        super(context);
    }

    public ScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(long interval) {
        // A new interval takes effect at the next post; a post already pending keeps its old
        // delay.
        mInterval = interval;
    }

    public void startAutoScroll() {
        mHandler.removeCallbacks(mScrollTask);
        mAutoScroll = true;
        mHandler.postDelayed(mScrollTask, mInterval);
    }

    public void stopAutoScroll() {
        mAutoScroll = false;
        mHandler.removeCallbacks(mScrollTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping on detach ends the posts, so the handler stops turning pages once the view
        // leaves the window.
        stopAutoScroll();
        super.onDetachedFromWindow();
    }
}
