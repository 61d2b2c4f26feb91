/*
 * Draws a left-aligned row of dots and keeps the selected position within the dot count.
 * attachToPager first detaches any previous attacher, then lets the new one hook the pager to this
 * view and keeps it for the next detach. The attacher drives the view through setDotCount and
 * setCurrentPosition.
 */
package com.zalrolix.views.pageindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page, with the current page's dot filled. It follows a pager through a
 * GiftPagerAttach, which sets the dot count and the current position.
 */
public class GiftPagerIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int dotCount;
    private int currentPosition;
    private float dotRadius;
    private float dotSpacing;
    private int selectedColor = Color.DKGRAY;
    private int normalColor = Color.LTGRAY;
    private GiftPagerAttach<?> currentAttacher;

    public GiftPagerIndicator(Context context) {
        this(context, null);
    }

    public GiftPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // A 3dp radius and an 8dp spacing, converted to pixels through the screen density.
        dotRadius = 3 * density;
        dotSpacing = 8 * density;
    }

    public <T> void attachToPager(T pager, GiftPagerAttach<T> attacher) {
        // Only one attacher is kept, and the earlier one is detached before the new one hooks in.
        detachFromPager();
        attacher.attachPager(this, pager);
        currentAttacher = attacher;
    }

    public void detachFromPager() {
        if (currentAttacher != null) {
            currentAttacher.detachFromPager();
            currentAttacher = null;
        }
    }

    public void setDotCount(int count) {
        dotCount = Math.max(0, count);
        // Pulls the selection back inside the new count. Position 4 with a new count of 3 becomes
        // 2, and a count of 0 sets it to 0.
        if (currentPosition >= dotCount) {
            currentPosition = Math.max(0, dotCount - 1);
        }
        requestLayout();
        invalidate();
    }

    public int getDotCount() {
        return dotCount;
    }

    public void setCurrentPosition(int position) {
        // A position outside 0 to dotCount-1 is ignored and the previous selection stays.
        if (position >= 0 && position < dotCount) {
            currentPosition = position;
            invalidate();
        }
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setDotColors(int selectedColor, int normalColor) {
        this.selectedColor = selectedColor;
        this.normalColor = normalColor;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At density 2 the radius is 6 px and the spacing 16 px, so 3 dots need 3*12 + 2*16 = 68
        // px wide, plus padding.
        int width = (int) (dotCount * 2 * dotRadius + Math.max(0, dotCount - 1) * dotSpacing) + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * dotRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getHeight() / 2f;
        // Starts at the left padding, so the row is left-aligned rather than centered.
        float cx = getPaddingLeft() + dotRadius;
        for (int i = 0; i < dotCount; i++) {
            paint.setColor(i == currentPosition ? selectedColor : normalColor);
            canvas.drawCircle(cx, cy, dotRadius, paint);
            cx += 2 * dotRadius + dotSpacing;
        }
    }
}
