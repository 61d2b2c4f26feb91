/*
 * Adds two behaviours to a RecyclerView. A gesture detector reports the adapter position of a
 * tapped item to one listener, and a PagerSnapHelper is attached or detached as single-page mode
 * is switched. Tap detection runs inside an item touch listener that only watches events and never
 * claims them, so scrolling and the children's own touch handling carry on as usual.
 */
package com.zalrolix.wrenda.workflow.pages.changelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that reports taps on its items, and that snaps one page at a time while in
 * single-page mode.
 */
public class CustomRecyclerView extends RecyclerView {

    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }

    private OnItemClickListener mOnItemClickListener;
    /**
     * One helper serves the whole life of the view; setIsSinglePageMode attaches it to this view,
     * or detaches it by passing null.
     */
    private final PagerSnapHelper mSnapHelper = new PagerSnapHelper();
    private boolean mIsSinglePageMode = false;
    private GestureDetector mTapDetector;

    public CustomRecyclerView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public CustomRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Returning true from onSingleTapUp makes onTouchEvent return true on the up event of a
        // tap, which is the signal checked below; down events and scrolls return false there.
        mTapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
        addOnItemTouchListener(new SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                // The detector only sees events while a listener is set, so with no listener
                // nothing is tracked and nothing is reported.
                if (mOnItemClickListener != null && mTapDetector.onTouchEvent(e)) {
                    View child = rv.findChildViewUnder(e.getX(), e.getY());
                    if (child != null) {
                        // A child that is being removed or is not yet bound gives NO_POSITION, and
                        // that tap is dropped.
                        int position = rv.getChildAdapterPosition(child);
                        if (position != NO_POSITION) {
                            mOnItemClickListener.onItemClick(position, child);
                        }
                    }
                }
                // Never intercepting lets every event go on to RecyclerView and its children, so a
                // tap is both reported and handled normally.
                return false;
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setIsSinglePageMode(boolean singlePageMode) {
        if (mIsSinglePageMode == singlePageMode) {
            return;
        }
        mIsSinglePageMode = singlePageMode;
        // Attaching makes flings stop on whole pages; passing null detaches the helper and gives
        // back free scrolling.
        mSnapHelper.attachToRecyclerView(singlePageMode ? this : null);
    }

    public boolean isSinglePageMode() {
        return mIsSinglePageMode;
    }
}
