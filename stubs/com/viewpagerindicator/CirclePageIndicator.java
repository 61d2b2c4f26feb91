// Stand-in for the ViewPagerIndicator widget com.viewpagerindicator.CirclePageIndicator (the
// library is not served by any registry), with the setViewPagerWithoutListener variant the app's
// copy of it had: one dot per page of a ViewPager, the current page's dot filled. Its page state is
// protected (and it has snap, scroll state and getViewPagerAdapterCount) so subclasses can remap pages.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Draws a grey dot per adapter page, with the current page's dot darker; unlike the library
 * widget, it handles no touches and does not measure itself.
 */
public class CirclePageIndicator extends View implements PageIndicator {
    private final Paint mPaintPageFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mRadius;
    protected ViewPager mViewPager;
    protected ViewPager.OnPageChangeListener mListener;
    protected int mCurrentPage;
    protected int mSnapPage;
    protected float mPageOffset;
    protected boolean mSnap;
    protected int mScrollState;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The library reads radius, colours and snap from the styled attributes; this stub ignores
     * them and fixes a 3dp radius.
     */
    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mRadius = 3 * context.getResources().getDisplayMetrics().density;
        mPaintPageFill.setStyle(Paint.Style.FILL);
        mPaintPageFill.setColor(Color.LTGRAY);
        mPaintFill.setStyle(Paint.Style.FILL);
        mPaintFill.setColor(Color.DKGRAY);
    }

    @Override
    public void setViewPager(ViewPager view) {
        setViewPagerWithoutListener(view);
        view.addOnPageChangeListener(this);
    }

    /**
     * Follows the pager's adapter, but leaves it to the owner to pass on the page changes.
     */
    public void setViewPagerWithoutListener(ViewPager view) {
        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        mViewPager = view;
        mCurrentPage = view.getCurrentItem();
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        if (mViewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        mViewPager.setCurrentItem(item);
        mCurrentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        invalidate();
    }

    public boolean isSnap() {
        return mSnap;
    }

    public void setSnap(boolean snap) {
        mSnap = snap;
        invalidate();
    }

    /** The number of dots drawn. */
    public int getViewPagerAdapterCount() {
        return mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getViewPagerAdapterCount();
        if (count == 0) {
            return;
        }
        float gap = mRadius * 3;
        float start = (getWidth() - (count - 1) * gap) / 2f;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(start + i * gap, y, mRadius, mPaintPageFill);
        }
        canvas.drawCircle(start + mCurrentPage * gap, y, mRadius, mPaintFill);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPage = position;
        mSnapPage = position;
        invalidate();
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        mScrollState = state;
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
