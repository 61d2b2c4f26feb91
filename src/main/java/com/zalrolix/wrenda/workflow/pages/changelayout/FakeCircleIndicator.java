/*
 * Draws one small circle per page in a centred row, with the current page filled dark grey and the
 * others outlined in grey. The owner keeps it in step by calling setmPageCount when the number of
 * pages changes and setCurrentItem as the page changes, and each call redraws it. onMeasure asks
 * for just enough room for the dots plus padding.
 */
package com.zalrolix.wrenda.workflow.pages.changelayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;

/**
 * A row of page dots for a list that is not a ViewPager: the page count and the current page
 * are set by the owner, and the current dot is filled.
 */
public class FakeCircleIndicator extends View {

    private int mPageCount = 0;
    private int mCurrentItem = 0;
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mRadius;
    private float mGap;

    public FakeCircleIndicator(Context context) {
        this(context, null);
    }

    public FakeCircleIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FakeCircleIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A 3 dp radius and a 6 dp gap, turned into pixels once here; both feed the measured width
        // and the drawing positions.
        mRadius = CommonUtils.dipToPixels(context, 3);
        mGap = CommonUtils.dipToPixels(context, 6);
        mFillPaint.setStyle(Paint.Style.FILL);
        mFillPaint.setColor(Color.DKGRAY);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setColor(Color.GRAY);
        mStrokePaint.setStrokeWidth(1);
    }

    public void setmPageCount(int pageCount) {
        // Negative counts become 0, and the current item is pulled back into range: a current item
        // of 4 with a new count of 3 becomes 2, and a count of 0 makes it 0.
        mPageCount = Math.max(0, pageCount);
        if (mCurrentItem >= mPageCount) {
            mCurrentItem = Math.max(0, mPageCount - 1);
        }
        invalidate();
    }

    public int getPageCount() {
        return mPageCount;
    }

    public void setCurrentItem(int item) {
        // Out-of-range items are ignored, so while the count is 0 every call is ignored; set the
        // count first.
        if (item < 0 || item >= mPageCount) {
            return;
        }
        mCurrentItem = item;
        invalidate();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Padding plus count×2r plus (count−1)×gap, plus 1 for the float-to-int cut. With 4 dots,
        // r = 3 px and gap = 6 px, that is 24 + 18 + 1 = 43 plus padding.
        int width = (int) (getPaddingLeft() + getPaddingRight() + mPageCount * 2 * mRadius + Math.max(0, mPageCount - 1) * mGap + 1);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With one page or none no dots are drawn, even though onMeasure still leaves room for
        // them.
        if (mPageCount <= 1) {
            return;
        }
        float total = mPageCount * 2 * mRadius + (mPageCount - 1) * mGap;
        // Centres the row by starting half of the leftover width in from the left edge, plus one
        // radius to reach the first centre; padding plays no part in where the dots are drawn.
        float x = (getWidth() - total) / 2 + mRadius;
        float y = getHeight() / 2f;
        for (int i = 0; i < mPageCount; i++) {
            canvas.drawCircle(x, y, mRadius, i == mCurrentItem ? mFillPaint : mStrokePaint);
            x += 2 * mRadius + mGap;
        }
    }
}
