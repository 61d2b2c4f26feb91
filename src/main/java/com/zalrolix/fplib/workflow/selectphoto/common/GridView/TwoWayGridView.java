/*
 * Builds a child for every adapter item on each layout pass and scrolls by moving the view's own
 * scroll offset; it does not recycle views. The setters and the data observer call requestLayout.
 * onLayout then rebuilds all children from getView with no convertView, wires each child's click
 * to performItemClick, and records the content extent that scrollWithin clamps to.
 * onInterceptTouchEvent takes a gesture only after it moves past touch slop along the scroll axis,
 * so short taps still reach item clicks.
 */
package com.zalrolix.fplib.workflow.selectphoto.common.GridView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;

/**
 * A grid of the adapter's items that scrolls vertically (rows of numColumns items) or
 * horizontally (columns of numRows items), the direction being set apart for portrait and
 * landscape (0 vertical, 1 horizontal). Items are columnWidth x rowHeight (when set) with
 * horizontalSpacing between columns; a tap on an item goes to the item click listener.
 */
public class TwoWayGridView extends TwoWayAbsListView {
    public static final int SCROLL_VERTICAL = 0;
    public static final int SCROLL_HORIZONTAL = 1;

    /**
     * Kept here, not in AdapterView; setAdapter moves mObserver from the old adapter to the new
     * one.
     */
    private ListAdapter mAdapter;
    private int mNumRows = 1;
    private int mNumColumns = 1;
    private int mRowHeight = 0;
    private int mColumnWidth = 0;
    private int mHorizontalSpacing = 0;
    private int mVerticalSpacing = 0;
    private int mScrollDirectionPortrait = SCROLL_VERTICAL;
    private int mScrollDirectionLandscape = SCROLL_VERTICAL;
    /**
     * Far right and bottom edges of the items from the last layout; scrollWithin uses them as the
     * scroll limits.
     */
    private int mContentWidth, mContentHeight;
    private float mLastX, mLastY;
    private boolean mDragging;
    private final int mTouchSlop;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            requestLayout();
        }
    };

    public TwoWayGridView(Context context) {
        this(context, null);
    }

    public TwoWayGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwoWayGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Values below 1 become 1, so the divisions in cellWidth, cellHeight and onLayout never divide
     * by zero.
     */
    public void setNumRows(int numRows) { mNumRows = Math.max(1, numRows); requestLayout(); }
    public void setNumColumns(int numColumns) { mNumColumns = Math.max(1, numColumns); requestLayout(); }
    public void setRowHeight(int rowHeight) { mRowHeight = rowHeight; requestLayout(); }
    public void setColumnWidth(int columnWidth) { mColumnWidth = columnWidth; requestLayout(); }
    public void setHorizontalSpacing(int spacing) { mHorizontalSpacing = spacing; requestLayout(); }
    public void setVerticalSpacing(int spacing) { mVerticalSpacing = spacing; requestLayout(); }
    public void setScrollDirectionPortrait(int direction) { mScrollDirectionPortrait = direction; requestLayout(); }
    public void setScrollDirectionLandscape(int direction) { mScrollDirectionLandscape = direction; requestLayout(); }

    /**
     * The orientation is read on every call, so after a rotation the next layout and scroll use
     * the other setting. Any value other than 1 means vertical.
     */
    private boolean isHorizontal() {
        boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        return (landscape ? mScrollDirectionLandscape : mScrollDirectionPortrait) == SCROLL_HORIZONTAL;
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null)
            mAdapter.unregisterDataSetObserver(mObserver);
        mAdapter = adapter;
        if (mAdapter != null)
            mAdapter.registerDataSetObserver(mObserver);
        // A new adapter always starts at the top-left.
        scrollTo(0, 0);
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    /**
     * A set columnWidth wins. Otherwise, for example, width 1000 with 3 columns and spacing 20
     * gives (1000 - 40) / 3 = 320. A horizontal grid uses the full width for each cell.
     */
    private int cellWidth(int width) {
        if (mColumnWidth > 0)
            return mColumnWidth;
        int perLine = isHorizontal() ? 1 : mNumColumns;
        return Math.max(0, (width - (perLine - 1) * mHorizontalSpacing) / perLine);
    }

    /**
     * A set rowHeight wins. Otherwise, for example, a horizontal grid with height 800, 2 rows and
     * spacing 10 gives (800 - 10) / 2 = 395. A vertical grid uses the full height for each cell.
     */
    private int cellHeight(int height) {
        if (mRowHeight > 0)
            return mRowHeight;
        int perLine = isHorizontal() ? mNumRows : 1;
        return Math.max(0, (height - (perLine - 1) * mVerticalSpacing) / perLine);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Every pass drops all children and builds them again from the adapter.
        removeAllViewsInLayout();
        if (mAdapter == null)
            return;
        int width = right - left, height = bottom - top;
        int cw = cellWidth(width), ch = cellHeight(height);
        boolean horizontal = isHorizontal();
        int count = mAdapter.getCount();
        mContentWidth = 0;
        mContentHeight = 0;
        for (int i = 0; i < count; i++) {
            View child = mAdapter.getView(i, null, this);
            // In a horizontal grid items fill each column top to bottom; else each row left to right.
            int col = horizontal ? i / mNumRows : i % mNumColumns;
            // Example: a horizontal grid with 3 rows puts item 7 at column 2, row 1; a vertical
            // grid with 4 columns puts item 7 at column 3, row 1.
            int row = horizontal ? i % mNumRows : i / mNumColumns;
            int x = col * (cw + mHorizontalSpacing);
            int y = row * (ch + mVerticalSpacing);
            addViewInLayout(child, i, new LayoutParams(cw, ch), true);
            child.measure(MeasureSpec.makeMeasureSpec(cw, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(ch, MeasureSpec.EXACTLY));
            child.layout(x, y, x + cw, y + ch);
            final int position = i;
            // The position is captured per child, so each click reports the item it was built for.
            child.setOnClickListener(v -> performItemClick(v, position, mAdapter.getItemId(position)));
            // Content extent is the largest right and bottom edge over all items placed.
            mContentWidth = Math.max(mContentWidth, x + cw);
            mContentHeight = Math.max(mContentHeight, y + ch);
        }
    }

    private void scrollWithin(float dx, float dy) {
        // If the content is smaller than the view, the limit is 0 and nothing scrolls. Example:
        // content height 2000 in an 800-high view allows scrollY from 0 to 1200.
        int maxX = Math.max(0, mContentWidth - getWidth());
        int maxY = Math.max(0, mContentHeight - getHeight());
        // Only the scroll axis moves; the other axis is pinned at 0.
        int x = isHorizontal() ? (int) Math.max(0, Math.min(maxX, getScrollX() + dx)) : 0;
        int y = isHorizontal() ? 0 : (int) Math.max(0, Math.min(maxY, getScrollY() + dy));
        scrollTo(x, y);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = ev.getX();
                mLastY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only movement along the scroll axis counts toward the slop.
                float d = isHorizontal() ? Math.abs(ev.getX() - mLastX) : Math.abs(ev.getY() - mLastY);
                if (d > mTouchSlop)
                    mDragging = true;
                break;
        }
        // Once dragging is true, the remaining events of the gesture go to onTouchEvent instead of
        // the items.
        return mDragging;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = ev.getX();
                mLastY = ev.getY();
                // Consuming ACTION_DOWN makes the later moves arrive here.
                return true;
            case MotionEvent.ACTION_MOVE:
                // The delta is last minus current, so a finger moving up (y falling) scrolls the
                // content down.
                scrollWithin(mLastX - ev.getX(), mLastY - ev.getY());
                mLastX = ev.getX();
                mLastY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
