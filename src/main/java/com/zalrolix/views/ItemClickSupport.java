/*
 * Sends the item clicks of a RecyclerView to one listener, keeping a single instance per list in a
 * view tag. Every child attached while a listener is set gets the shared click listener, and
 * setting a listener also covers the children already on screen. A click looks up the clicked
 * child's view holder and passes on its adapter position.
 */
package com.zalrolix.views;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrolix.mydeaslib.R;

/**
 * Gives a RecyclerView item clicks: addTo attaches one instance to the list (a second addTo
 * returns the same one), and each child view that joins the list reports its clicks with the
 * child's adapter position.
 */
public class ItemClickSupport {

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }

    private final RecyclerView mRecyclerView;
    private OnItemClickListener mOnItemClickListener;

    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The listener is checked at click time, so after it is cleared, children that still
            // hold mOnClickListener do nothing when tapped.
            if (mOnItemClickListener != null) {
                RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(v);
                // The adapter position can be RecyclerView.NO_POSITION (-1) while the item's
                // position is still being recalculated.
                mOnItemClickListener.onItemClicked(mRecyclerView, holder.getAdapterPosition(), v);
            }
        }
    };

    private final RecyclerView.OnChildAttachStateChangeListener mAttachListener =
            new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {
            // With no listener set, newly attached children are left as they are.
            if (mOnItemClickListener != null) {
                view.setOnClickListener(mOnClickListener);
            }
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {
        }
    };

    private ItemClickSupport(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        // The tag is how addTo finds this instance again for the same list.
        mRecyclerView.setTag(R.id.md_item_click_support, this);
        mRecyclerView.addOnChildAttachStateChangeListener(mAttachListener);
    }

    public static ItemClickSupport addTo(RecyclerView view) {
        ItemClickSupport support = (ItemClickSupport) view.getTag(R.id.md_item_click_support);
        if (support == null) {
            support = new ItemClickSupport(view);
        }
        return support;
    }

    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
        // Setting null only clears the field; children keep mOnClickListener, which then ignores
        // their clicks.
        if (listener != null) {
            for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
                mRecyclerView.getChildAt(i).setOnClickListener(mOnClickListener);
            }
        }
        return this;
    }
}
