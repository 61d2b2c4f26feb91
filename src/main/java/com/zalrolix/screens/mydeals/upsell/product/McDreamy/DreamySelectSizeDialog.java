/*
 * Presents a list of DreamyEntity size options and tracks which one is chosen.
 * addItemsWithSelectIndex appends the options to mData and records the preselected index and item.
 * getAdapter lazily builds a BlanketSizeAdapter over mData and gives it that index. Tapping a row
 * moves the adapter's selection, which redraws every row, and stores the tapped entity in mItem.
 * Each bound row shows the selected border when its position equals the adapter's current
 * selection.
 */
package com.zalrolix.screens.mydeals.upsell.product.McDreamy;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrolix.mydeaslib.R;
import com.zalrolix.views.dialog.BaseDialogOptionsAdapter;
import com.zalrolix.views.dialog.BaseSelectOptionsDialog;
import com.zalrolix.views.dialog.entity.DreamyEntity;

import java.util.ArrayList;
import java.util.List;

public class DreamySelectSizeDialog extends BaseSelectOptionsDialog<DreamyEntity> {
    private static final String KEY_TITLE = "key_title";

    private String title;
    private BlanketSizeAdapter adapter;
    private List<DreamyEntity> mData = new ArrayList<>();
    private int mSelectPosition = 0;

    /**
     * Appends without clearing, so adding the same list twice duplicates its rows.
     */
    @Override protected void addItems(List<DreamyEntity> items) {
        mData.addAll(items);
    }

    @Override
    public void addItemsWithSelectIndex(List<DreamyEntity> options, int pos) {
        addItems(options);
        this.mSelectPosition = pos;
        // pos must be a valid index into options, or get throws IndexOutOfBoundsException; mItem
        // starts as the preselected entity.
        mItem = options.get(pos);
    }

    public class BlanketSizeItemViewHolder extends BaseDialogOptionsAdapter.BaseDialogOptionsViewHolder<DreamyEntity> {
        private TextView mTextViewPrice;
        private TextView mTextViewProperty;
        private ImageView mImageViewBg;
        private ImageView mImageViewInner;
        private TextView mTextViewDes;

        public BlanketSizeItemViewHolder(View itemView) {
            super(itemView);
            mTextViewPrice = (TextView) itemView.findViewById(R.id.TextView_price);
            mTextViewProperty = (TextView) itemView.findViewById(R.id.TextView_size);
            mImageViewBg = (ImageView) itemView.findViewById(R.id.ImageView_background);
            mImageViewInner = (ImageView) itemView.findViewById(R.id.ImageView_inner);
            mTextViewDes = (TextView) itemView.findViewById(R.id.TextView_Des);
        }

        @Override
        public void bindView(int position, DreamyEntity item) {
            // The listener captures the position and item at bind time and updates both the
            // adapter's selection and the dialog's chosen item.
            itemView.setOnClickListener(v -> {
                adapter.setSelectPosition(position);
                DreamySelectSizeDialog.this.mItem = item;
            });
            initItemViewWithData(position, item);
        }

        private void initItemViewWithData(int position, DreamyEntity item) {
            // The selected border is drawn only for the position the adapter currently holds, so a
            // row changes appearance only after it is rebound.
            int mBackgroundResId = position == adapter.getSelectPosition() ? R.drawable.img_item_border_selected : R.drawable.img_item_border_unselected;
            mImageViewBg.setBackgroundResource(mBackgroundResId);
            initPriceStyle(item);
            mTextViewProperty.setText(item.getProperty());
            mImageViewInner.setBackgroundResource(item.getResId());
        }

        /**
         * A price equal to the localized "free" string is shown bold in the free color; any other
         * price uses the normal weight and the title color.
         */
        private void initPriceStyle(DreamyEntity item) {
            this.mTextViewPrice.setText(item.getPrice());
            this.mTextViewPrice.setTextColor(
                    TextUtils.equals(item.getPrice(), getString(R.string.free)) ?
                            ContextCompat.getColor(mTextViewPrice.getContext(), R.color.color_new_style_free) :
                            ContextCompat.getColor(mTextViewPrice.getContext(), R.color.mcrib_deluxe_txt_shoppingcart_title));
            this.mTextViewPrice.setTypeface(Typeface.create(this.mTextViewPrice.getTypeface(),
                    TextUtils.equals(item.getPrice(), getString(R.string.free)) ? Typeface.BOLD : Typeface.NORMAL));
        }
    }

    public static DreamySelectSizeDialog newInstance(String title) {
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        DreamySelectSizeDialog fragment = new DreamySelectSizeDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() == null) {
            return;
        }
        // If the title key is missing, the default size-dialog title is used; if there are no
        // arguments at all, title stays null.
        title = getArguments().getString(KEY_TITLE, getString(R.string.TXT_CUSHION_OPTIONS_DIALOG_TITLE_SIZE));
    }

    @Override public void onStart() {
        super.onStart();
        // The description area is hidden every time the dialog starts.
        setDescriptionVisibility(View.GONE);
    }

    class BlanketSizeAdapter extends BaseDialogOptionsAdapter<DreamyEntity, BlanketSizeItemViewHolder> {
        private int mSelectPosition;
        BlanketSizeAdapter(Context context, List<DreamyEntity> data) {
            super(context, data);
        }

        @Override
        public BlanketSizeItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = inflate(R.layout.md_adapter_options, parent);
            return new BlanketSizeItemViewHolder(view);
        }

        int getSelectPosition() {
            return mSelectPosition;
        }

        /**
         * notifyDataSetChanged rebinds all rows, so the previously selected row loses its border
         * and the new one gains it.
         */
        void setSelectPosition(int position) {
            this.mSelectPosition = position;
            notifyDataSetChanged();
        }
    }

    /**
     * Every call resets the adapter to the dialog's stored mSelectPosition, which only
     * addItemsWithSelectIndex sets, so a later call discards any selection made by tapping.
     */
    @Override protected RecyclerView.Adapter getAdapter() {
        if (adapter == null) {
            adapter = new BlanketSizeAdapter(getContext(), mData);
        }
        adapter.setSelectPosition(mSelectPosition);
        return adapter;
    }

    @Override protected String getTitle() {
        return title;
    }
}
