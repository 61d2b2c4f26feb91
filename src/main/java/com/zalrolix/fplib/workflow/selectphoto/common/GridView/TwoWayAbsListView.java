/*
 * Sets the layout-parameter rules of the two-way lists. Children carry
 * TwoWayAbsListView.LayoutParams, which default to wrap-content both ways. Params of any other
 * class are converted by keeping only their width and height.
 */
package com.zalrolix.fplib.workflow.selectphoto.common.GridView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * A list of adapter items that scrolls either vertically or horizontally.
 */
public abstract class TwoWayAbsListView extends TwoWayAdapterView<ListAdapter> {

    public TwoWayAbsListView(Context context) {
        super(context);
    }

    public TwoWayAbsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TwoWayAbsListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Params of another class fail this test; the framework then converts them through
        // generateLayoutParams.
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Only width and height are copied; any other fields of the given params, such as margins,
        // are dropped.
        return new LayoutParams(p.width, p.height);
    }

    /**
     * The size of an item of the list.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
