/*
 * Presents the mask sizes as a selectable list inside an options dialog and records the chosen
 * DreamyEntity in the base-class field mItem. Callers fill the list through
 * addItemsWithSelectIndex, which also sets the preselected row. getAdapter then wraps the mData
 * list in BlanketSizeAdapter and applies that row. Each row shows a size label, a price and an
 * icon, and a tap moves the highlighted border and replaces mItem.
 */
package com.zalrolix.screens.mydeals.upsell.product.mask.mc;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.views.dialog.BaseDialogOptionsAdapter;
import com.zalrolix.views.dialog.BaseSelectOptionsDialog;
import com.zalrolix.views.dialog.entity.DreamyEntity;

import java.util.ArrayList;
import java.util.List;

public class MaskSelectSizeDialog extends BaseSelectOptionsDialog<DreamyEntity> {

    /**
     * Created on the first getAdapter call and reused afterwards.
     */
    private BlanketSizeAdapter adapter;
    private String title;
    private List<DreamyEntity> mData = new ArrayList<>();
    /**
     * Preselected row given to addItemsWithSelectIndex; taps change only the adapter's copy, not
     * this field.
     */
    private int mSelectPosition = 0;

    public static MaskSelectSizeDialog newInstance(String title) {
        Bundle args = new Bundle();
        args.putString("key_title", title);
        MaskSelectSizeDialog fragment = new MaskSelectSizeDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() == null) {
            return;
        }
        // Bundle.getString returns the default both for a missing key and for a null value, so
        // passing a null title to newInstance shows the resource title.
        title = getArguments().getString("key_title", AppInfo.getApplication().getString(R.string.TXT_CUSHION_OPTIONS_DIALOG_TITLE_SIZE));
    }

    @Override
    protected void addItems(List<DreamyEntity> list) {
        // Appends rather than replaces, so calling it twice shows both lists.
        mData.addAll(list);
    }

    @Override
    public void addItemsWithSelectIndex(List<DreamyEntity> list, int position) {
        addItems(list);
        mSelectPosition = position;
        // The position indexes the given list, not mData, and must lie within it or List.get
        // throws; a three-item list with position 2 selects its last entry.
        mItem = list.get(position);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Hides the description area each time onStart runs.
        setDescriptionVisibility(View.GONE);
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        if (adapter == null) {
            adapter = new BlanketSizeAdapter(getContext(), mData);
        }
        // Reapplies the dialog's stored position on every call, which also triggers a full rebind
        // through setSelectPosition.
        adapter.setSelectPosition(mSelectPosition);
        return adapter;
    }

    @Override
    protected String getTitle() {
        return title;
    }

    class BlanketSizeAdapter extends BaseDialogOptionsAdapter<DreamyEntity, BlanketSizeItemViewHolder> {
        /**
         * Row index drawn with the selected border; it stays 0 until getAdapter sets it.
         */
        private int mSelectPosition;

        BlanketSizeAdapter(Context context, List<DreamyEntity> items) {
            super(context, items);
        }

        @Override
        public BlanketSizeItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BlanketSizeItemViewHolder(inflate(R.layout.md_adapter_options, parent));
        }

        int getSelectPosition() {
            return mSelectPosition;
        }

        void setSelectPosition(int selectPosition) {
            mSelectPosition = selectPosition;
            // Rebinds every row so that both the old and the new selection redraw their borders.
            notifyDataSetChanged();
        }
    }

    public class BlanketSizeItemViewHolder extends BaseDialogOptionsAdapter.BaseDialogOptionsViewHolder<DreamyEntity> {

        private TextView mTextViewProperty;
        private TextView mTextViewPrice;
        private ImageView mImageViewBg;
        private ImageView mImageViewInner;
        private TextView mTextViewDes;

        public BlanketSizeItemViewHolder(View parentView) {
            super(parentView);
            mTextViewPrice = parentView.findViewById(R.id.TextView_price);
            mTextViewProperty = parentView.findViewById(R.id.TextView_size);
            mImageViewBg = parentView.findViewById(R.id.ImageView_background);
            mImageViewInner = parentView.findViewById(R.id.ImageView_inner);
            mTextViewDes = parentView.findViewById(R.id.TextView_Des);
        }

        @Override
        public void bindView(final int position, final DreamyEntity entity) {

            itemView.setOnClickListener(v -> {
                // Marks this row selected and records the entity as the dialog's chosen item; the
                // rebind that follows swaps the borders.
                adapter.setSelectPosition(position);
                mItem = entity;
            });
            initItemViewWithData(position, entity);
        }

        private void initItemViewWithData(int position, DreamyEntity entity) {
            // Example: with the selection at 1, row 1 gets the selected border and rows 0 and 2
            // the unselected one.
            int bgID = position == adapter.getSelectPosition() ? R.drawable.img_item_border_selected : R.drawable.img_item_border_unselected;
            mImageViewBg.setBackgroundResource(bgID);
            initPriceStyle(entity);
            mTextViewProperty.setText(entity.getProperty());
            mImageViewInner.setBackgroundResource(entity.getResId());
        }

        private void initPriceStyle(DreamyEntity entity) {
            mTextViewPrice.setText(entity.getPrice());
            // A price equal to the localized free string is shown in the free colour; any other
            // price, such as a "+ " difference label, uses the regular colour.
            mTextViewPrice.setTextColor(TextUtils.equals(entity.getPrice(), AppInfo.getApplication().getString(R.string.free)) ?
                            ContextCompat.getColor(mTextViewPrice.getContext(), R.color.color_new_style_free) :
                            ContextCompat.getColor(mTextViewPrice.getContext(), R.color.mcrib_deluxe_txt_shoppingcart_title));

            // Derives the style from the current typeface, so the font family stays and only the
            // weight changes: bold for free, normal otherwise.
            mTextViewPrice.setTypeface(Typeface.create(mTextViewPrice.getTypeface(), TextUtils.equals(entity.getPrice(), AppInfo.getApplication().getString(R.string.free))?Typeface.BOLD:Typeface.NORMAL));
        }

    }
}
