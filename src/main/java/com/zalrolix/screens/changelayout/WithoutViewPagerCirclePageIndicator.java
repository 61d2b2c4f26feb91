/*
 * Draws a centred row of count dots, 3dp in radius and spaced 6dp apart, with the current page's
 * dot in the fill colour. setCount changes the width, so it asks for a new layout as well as a
 * redraw. setCurrentItem only redraws.
 */
package com.zalrolix.screens.changelayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A circle page indicator that is driven by hand instead of by a ViewPager: the owner sets the
 * page count with setCount and the current page with setCurrentItem.
 */
public class WithoutViewPagerCirclePageIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float gap;
    private int fillColor = Color.DKGRAY;
    private int pageColor = Color.LTGRAY;
    private int count;
    /**
     * Public, so it can be set directly, but only setCurrentItem or setCount redraws. A value
     * outside 0..count-1 fills no dot.
     */
    public int mCurrentPage;

    public WithoutViewPagerCirclePageIndicator(Context context) {
        this(context, null);
    }

    public WithoutViewPagerCirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 3 * density;
        gap = 6 * density;
    }

    public void setCount(int count) {
        // Negative counts become 0, and a current page past the new end goes back to 0.
        this.count = Math.max(0, count);
        if (mCurrentPage >= this.count) {
            mCurrentPage = 0;
        }
        requestLayout();
        invalidate();
    }

    public void setCurrentItem(int item) {
        mCurrentPage = item;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, density 2 gives radius 6 and gap 12; three dots need 3*12 + 2*12 = 60 px
        // plus padding. resolveSize then fits this to the parent's spec.
        int width = (int) (count * 2 * radius + Math.max(0, count - 1) * gap) + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float total = count * 2 * radius + Math.max(0, count - 1) * gap;
        // cx starts at the first dot's centre with the row centred in the full width; a width of
        // 100 and a total of 60 give 20 + 6 = 26.
        float cx = (getWidth() - total) / 2f + radius;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == mCurrentPage ? fillColor : pageColor);
            canvas.drawCircle(cx, cy, radius, paint);
            cx += 2 * radius + gap;
        }
    }
}
