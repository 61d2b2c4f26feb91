/*
 * Wraps a single RecyclerView in a vertical, horizontally centred LinearLayout. Every constructor
 * creates it, so it is child 0. setColumns gives it a staggered grid layout manager and a width,
 * and setAdapter hands it the adapter. Until setColumns runs with a positive count, the
 * RecyclerView has no layout manager and shows nothing.
 */
package com.zalrolix.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;

public class StaggeredRecyclerViewContainer extends LinearLayout {

    public StaggeredRecyclerViewContainer(Context context) {
        super(context);
        this.initView();
    }

    public StaggeredRecyclerViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView();
    }

    public StaggeredRecyclerViewContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initView();
    }

    private void initView() {
        this.setOrientation(VERTICAL);
        this.setGravity(Gravity.CENTER_HORIZONTAL);

        RecyclerView recyclerView = new RecyclerView(this.getContext());

        this.addView(recyclerView);
    }

    public void setColumns(int columns) {

        // Counts of zero or less are ignored, leaving any earlier layout manager in place.
        if (columns < 1)
            return;

        // Child 0 is the RecyclerView added in initView.
        RecyclerView recyclerView = (RecyclerView) this.getChildAt(0);

        // Two columns use 80% of the screen width, and this cast requires the view's context to be
        // a FragmentActivity. Any other count fills the parent's width.
        if (columns == 2) {
            LayoutParams layoutParams = new LayoutParams((int) (CommonUtils.getScreenWidth((FragmentActivity) this.getContext()) * 0.8f), ViewGroup.LayoutParams.WRAP_CONTENT);
            recyclerView.setLayoutParams(layoutParams);
        } else {
            LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            recyclerView.setLayoutParams(layoutParams);
        }

        // Vertical scrolling is disabled so the list lays out at full height
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(columns, StaggeredGridLayoutManager.VERTICAL) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        RecyclerView recyclerView = (RecyclerView) this.getChildAt(0);

        recyclerView.setAdapter(adapter);
    }
}
