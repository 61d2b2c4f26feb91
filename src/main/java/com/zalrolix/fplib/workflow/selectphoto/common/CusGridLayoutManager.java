/*
 * Subclasses GridLayoutManager only to change focus handling. Returning true from
 * onRequestChildFocus tells RecyclerView that the layout manager has dealt with the focus request,
 * so RecyclerView does not scroll the newly focused child onto the screen.
 */
package com.zalrolix.fplib.workflow.selectphoto.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class CusGridLayoutManager extends GridLayoutManager {

    public CusGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public CusGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public CusGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Always returns true, so a cell that takes focus never makes the grid jump or scroll to it.
     */
    @Override
    public boolean onRequestChildFocus(RecyclerView parent, RecyclerView.State state, View child, View focused) {
        return true;
    }
}
