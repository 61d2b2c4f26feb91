/*
 * Turns a sideways drag over grid cells into a range selection. onInterceptTouchEvent watches each
 * gesture from ACTION_DOWN; once it decides on drag-select, it sets mDragSelectActive so the rest
 * of the gesture goes to onTouchEvent. onTouchEvent maps the finger to an adapter position, widens
 * the min/max bounds and reports them, and clears the flag on up or cancel. With swipe-move off or
 * no listener, touches take the plain RecyclerView path.
 */
package com.zalrolix.fplib.workflow.selectphoto.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The photo grid. Besides scrolling it lets the user choose a run of photos by dragging sideways
 * across them (when setEnableSwipeMove(true)): a drag that starts on a cell and goes more sideways
 * than up or down becomes a drag-select, and each cell the finger reaches is reported to the
 * OnSwipeMoveListener with the cell it began on and the lowest and highest cells reached so far.
 */
public class GridLayoutCustomRecyclerView extends RecyclerView {
    public interface OnSwipeMoveListener {
        /**
         * Example: the drag begins on 5 and passes 6, 7, 8, then back to 7 and 6. The last call is
         * (5, 6, 5, 8), because min and max only ever widen.
         */
        void onSelectRange(int begin, int to, int min, int max);

        void cancelSelectRange();

        int getLatestPosition();

        int getRowCount();
    }

    private OnSwipeMoveListener mSwipeMoveListener;
    private boolean mEnableSwipeMove = true;
    private boolean mDragSelectActive = false;
    /**
     * Pixel distance the finger must move sideways before a drag-select can start.
     */
    private final int mTouchSlop;
    private float mDownX, mDownY;
    private int mBeginPosition = NO_POSITION;
    private int mLastPosition = NO_POSITION;
    /**
     * Both are reset to the begin cell when a drag-select starts.
     */
    private int mMinPosition, mMaxPosition;

    public GridLayoutCustomRecyclerView(Context context) {
        this(context, null);
    }

    public GridLayoutCustomRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GridLayoutCustomRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeMoveListener(OnSwipeMoveListener listener) {
        mSwipeMoveListener = listener;
    }

    public void setEnableSwipeMove(boolean enable) {
        mEnableSwipeMove = enable;
    }

    public boolean ismDragSelectActive() {
        return mDragSelectActive;
    }

    private int positionAt(float x, float y) {
        View child = findChildViewUnder(x, y);
        // NO_POSITION when the point falls in a gap between cells or on a child with no adapter
        // position.
        return child == null ? NO_POSITION : getChildAdapterPosition(child);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (!mEnableSwipeMove || mSwipeMoveListener == null)
            return super.onInterceptTouchEvent(e);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = e.getX();
                mDownY = e.getY();
                // A touch that starts outside any cell leaves NO_POSITION, so that gesture can
                // never become a drag-select and scrolls as usual.
                mBeginPosition = positionAt(e.getX(), e.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(e.getX() - mDownX);
                float dy = Math.abs(e.getY() - mDownY);
                // Example with a slop of 16: moving 30 sideways and 10 down starts a drag-select,
                // while 30 down and 10 sideways stays a scroll. The check does not re-run while a
                // drag-select is active.
                if (!mDragSelectActive && mBeginPosition != NO_POSITION && dx > mTouchSlop && dx > dy) {
                    mDragSelectActive = true;
                    // Cleared so the first move reports a cell even if it is the begin cell.
                    mLastPosition = NO_POSITION;
                    mMinPosition = mBeginPosition;
                    mMaxPosition = mBeginPosition;
                    // Returning true takes the rest of the gesture away from the child cells and
                    // sends it to onTouchEvent.
                    return true;
                }
                break;
        }
        return mDragSelectActive || super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!mDragSelectActive)
            return super.onTouchEvent(e);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int position = positionAt(e.getX(), e.getY());
                // Repeated moves inside the same cell, and moves over gaps, report nothing.
                if (position != NO_POSITION && position != mLastPosition) {
                    mLastPosition = position;
                    mMinPosition = Math.min(mMinPosition, position);
                    mMaxPosition = Math.max(mMaxPosition, position);
                    mSwipeMoveListener.onSelectRange(mBeginPosition, position, mMinPosition, mMaxPosition);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Up and cancel both end the selection and tell the listener in the same way.
                mDragSelectActive = false;
                mBeginPosition = NO_POSITION;
                mSwipeMoveListener.cancelSelectRange();
                return true;
        }
        // Other actions, such as a second pointer, are consumed while the drag-select is active.
        return true;
    }
}
