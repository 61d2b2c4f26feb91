/*
 * Binds a list of DeluxeItem rows, each showing a price, a property text and an image, and tracks
 * one selected row by index. A click reports the item to the listener, moves the selection and
 * redraws every row so the selected and unselected borders swap. An index of -1 turns selection
 * off: borders keep their inflated look and clicks never move the selection.
 */
package com.zalrolix.views;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.views.dialog.DeluxeItem;

import java.util.ArrayList;
import java.util.List;

public class StaggeredAdapter extends RecyclerView.Adapter<StaggeredAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick (DeluxeItem item);
    }

    /**
     * A private list, so later changes to the caller's list do not appear until addItems is
     * called.
     */
    private List<DeluxeItem> items = new ArrayList<>();

    private OnItemClickListener mOnItemClickListener;

    /**
     * The selected position, starting at the first row. -1 turns off highlighting and selection
     * tracking.
     */
    private int mSelectIndex = 0;

    public StaggeredAdapter(List<DeluxeItem> items) {
        this.items.addAll(items);
    }

    public StaggeredAdapter(List<DeluxeItem> items, int selectIndex) {
        this(items);
        this.mSelectIndex = selectIndex;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return  new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.md_adapter_options, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (this.mSelectIndex != -1) {
            holder.mImageViewBg.setBackgroundResource(position == this.mSelectIndex ? R.drawable.img_item_border_selected : R.drawable.img_item_border_unselected);
        }
        holder.bindView(position, this.items.get(position));
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public int getSelectIndex() {
        return this.mSelectIndex;
    }

    /**
     * Does not refresh the rows; call a notify method afterwards to show the new border.
     */
    public void setSelectIndex(int selectIndex) {
        this.mSelectIndex = selectIndex;
    }

    /**
     * Replaces the items rather than appending them, and keeps the current selection index.
     */
    public void addItems(List<DeluxeItem> items) {
        this.items.clear();
        this.items.addAll(items);
        this.notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView mTextViewPrice,
                mTextViewProperty;

        private ImageView mImageViewBg,
                mImageViewInner;

        ViewHolder(View itemView) {
            super(itemView);
            this.mTextViewPrice = itemView.findViewById(R.id.TextView_price);
            this.mTextViewProperty = itemView.findViewById(R.id.TextView_size);
            this.mImageViewBg = itemView.findViewById(R.id.ImageView_background);
            this.mImageViewInner = itemView.findViewById(R.id.ImageView_inner);
        }

        void bindView(int position, DeluxeItem item) {
            // When a listener is set, clicking the already selected row does nothing. Without a
            // listener, the click still updates the selection and redraws.
            this.itemView.setOnClickListener(view -> {

                if (null != mOnItemClickListener) {

                    if (position == mSelectIndex)
                        return;

                    mOnItemClickListener.onItemClick(item);
                }

                if (mSelectIndex != -1)
                    mSelectIndex = position;

                // A full refresh rebinds every row, so the border on the old selection clears too.
                notifyDataSetChanged();
            });
            this.mTextViewPrice.setText(item.getPrice());
            // The free label is found by comparing the price text with the free string resource;
            // it gets its own colour and bold type, while any other price is normal weight.
            this.mTextViewPrice.setTextColor(TextUtils.equals(item.getPrice(), AppInfo.getApplication().getString(R.string.free)) ? ContextCompat.getColor(this.mTextViewPrice.getContext(), R.color.color_new_style_free) : ContextCompat.getColor(this.mTextViewPrice.getContext(), R.color.mcrib_deluxe_txt_shoppingcart_title));
            this.mTextViewPrice.setTypeface(Typeface.create(this.mTextViewPrice.getTypeface(), TextUtils.equals(item.getPrice(), AppInfo.getApplication().getString(R.string.free)) ? Typeface.BOLD : Typeface.NORMAL));
            this.mTextViewProperty.setText(item.getProperty());
            this.mImageViewInner.setBackgroundResource(item.getResId());
        }
    }
}
