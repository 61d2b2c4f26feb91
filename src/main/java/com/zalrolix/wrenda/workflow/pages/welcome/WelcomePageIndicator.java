/*
 * Draws circle dots for a pager that has more positions than real screens, mapping each pager
 * position to position modulo mRealSize. setRealSize must be called with a non-zero size before
 * any paging callback, because a zero size makes the modulo throw ArithmeticException. The
 * reported adapter count is mRealSize, so one dot is drawn per real screen.
 */
package com.zalrolix.wrenda.workflow.pages.welcome;

import android.content.Context;
import android.util.AttributeSet;

import com.viewpagerindicator.CirclePageIndicator;

public class WelcomePageIndicator extends CirclePageIndicator {

    private int mRealSize;
    /**
     * Snap setting captured at construction, so onPageScrolled can force mSnap on and later
     * restore it.
     */
    private boolean mOriginSnap;

    public void setRealSize(int realSize) {
        this.mRealSize = realSize;
    }

    public WelcomePageIndicator(Context context) {
        super(context);
        mOriginSnap = isSnap();
    }

    public WelcomePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mOriginSnap = isSnap();
    }

    public WelcomePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mOriginSnap = isSnap();
    }

    @Override
    public void setCurrentItem(int item) {
        if (mViewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        mViewPager.setCurrentItem(item);
        // E.g. real size 3 and item 7 light dot 1.
        mCurrentPage = item % mRealSize;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mCurrentPage = position % mRealSize;
        mSnapPage = position % mRealSize;
        this.mPageOffset = positionOffset;
        // On the last real page snapping is forced, so the dot jumps instead of sliding toward the
        // wrap back to dot 0.
        mSnap = mOriginSnap || mCurrentPage == mRealSize - 1;
        invalidate();
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // 0 is the pager's idle scroll state
        if (mOriginSnap || mScrollState == 0) {
            // When snapping is off and the pager is not idle, onPageScrolled updates the dot
            // instead.
            mCurrentPage = position % mRealSize;
            mSnapPage = position % mRealSize;
            invalidate();
        }
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public int getViewPagerAdapterCount() {
        return mRealSize;
    }

}
