/*
 * Draws a centered row of dots for a ViewPager2 and fills the dot of the selected page.
 * setViewPager moves its page callback and adapter observer from the old pager to the new one,
 * reads the current item and recounts the pages. After that, the callbacks keep currentPage and
 * count up to date and redraw or re-measure the view. The observer attaches to the adapter the
 * pager has at that moment, so the pager needs its adapter set first for the count to follow it.
 */
package com.zalrolix.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

/**
 * Dots for the pages of a ViewPager2, the current page's dot filled. setViewPager makes it follow
 * the pager's page changes and its adapter's page count.
 */
public class CirclePager2Indicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Fixed when the view is constructed: a 3dp radius and a 6dp gap, converted to pixels through
     * the screen density.
     */
    private final float radius;
    private final float gap;
    private int fillColor = Color.DKGRAY;
    private int pageColor = Color.LTGRAY;
    private int count;
    private int currentPage;
    private ViewPager2 viewPager;

    private final ViewPager2.OnPageChangeCallback pageCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            setCurrentItem(position);
        }
    };

    /**
     * Only full changes, insertions and removals recount the pages; other adapter events leave the
     * count alone.
     */
    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateCount();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateCount();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateCount();
        }
    };

    public CirclePager2Indicator(Context context) {
        this(context, null);
    }

    public CirclePager2Indicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 3 * density;
        gap = 6 * density;
    }

    public void setViewPager(ViewPager2 pager) {
        // Detaches from the previous pager and its current adapter first, so the old pager stops
        // moving these dots.
        if (viewPager != null) {
            viewPager.unregisterOnPageChangeCallback(pageCallback);
            if (viewPager.getAdapter() != null) {
                viewPager.getAdapter().unregisterAdapterDataObserver(dataObserver);
            }
        }
        viewPager = pager;
        if (pager != null) {
            pager.registerOnPageChangeCallback(pageCallback);
            if (pager.getAdapter() != null) {
                pager.getAdapter().registerAdapterDataObserver(dataObserver);
            }
            // Copied as it is, with no range check against the count.
            currentPage = pager.getCurrentItem();
        }
        // Also runs for a null pager, which sets the count to 0 and shows no dots.
        updateCount();
    }

    private void updateCount() {
        RecyclerView.Adapter<?> adapter = viewPager == null ? null : viewPager.getAdapter();
        setCount(adapter == null ? 0 : adapter.getItemCount());
    }

    public void setCount(int count) {
        // A negative count is stored as 0.
        this.count = Math.max(0, count);
        // The measured width depends on the count, so a layout pass is needed as well as a redraw.
        requestLayout();
        invalidate();
    }

    public void setCurrentItem(int item) {
        // Not range-checked: an item outside 0 to count-1 leaves every dot unfilled.
        currentPage = item;
        invalidate();
    }

    public void setColors(int fillColor, int pageColor) {
        this.fillColor = fillColor;
        this.pageColor = pageColor;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At density 2 the radius is 6 px and the gap 12 px, so 3 dots need 3*12 + 2*12 = 60 px
        // wide and 12 px high, plus padding.
        int width = (int) (count * 2 * radius + Math.max(0, count - 1) * gap) + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float total = count * 2 * radius + Math.max(0, count - 1) * gap;
        // Centers the row in the full view width without regard to padding. With width 100 and
        // total 60, the first center is at 20 + 6 = 26.
        float cx = (getWidth() - total) / 2f + radius;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == currentPage ? fillColor : pageColor);
            canvas.drawCircle(cx, cy, radius, paint);
            // Moves one dot diameter plus one gap to the next center.
            cx += 2 * radius + gap;
        }
    }
}
