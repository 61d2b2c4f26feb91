/*
 * A dialog that lists blanket sizes as BlanketEntity rows on top of BaseSelectOptionsDialog. A
 * caller builds it with newInstance(title) and feeds rows with addItemsWithSelectIndex. getAdapter
 * then creates the adapter over mData and applies the starting selection. Tapping a row moves the
 * adapter's selected position, which redraws every row's border, and stores the tapped entity in
 * mItem as the chosen item. Prices equal to the localized free string are drawn bold in the free
 * color.
 */
package com.zalrolix.screens.mydeals.upsell.product.McBlanket;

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

import com.zalrolix.mydeaslib.R;
import com.zalrolix.views.dialog.BaseDialogOptionsAdapter;
import com.zalrolix.views.dialog.BaseSelectOptionsDialog;
import com.zalrolix.views.dialog.entity.BlanketEntity;

import java.util.ArrayList;
import java.util.List;

public class BlanketSelectSizeDialog extends BaseSelectOptionsDialog<BlanketEntity> {

    /**
     * The list given to the adapter when it is first created; addItems appends to it rather than
     * replacing it.
     */
    private List<BlanketEntity> mData = new ArrayList<>();
    private BlanketSizeAdapter adapter;
    /**
     * The starting selection, handed to the adapter on every getAdapter call; row taps change only
     * the adapter's own field, not this one.
     */
    private int mSelectPosition = 0;
    private String title;

    public BlanketSelectSizeDialog() {
        super();
    }

    public static BlanketSelectSizeDialog newInstance(String title) {
        Bundle args = new Bundle();
        args.putString("key_title", title);
        BlanketSelectSizeDialog dialog = new BlanketSelectSizeDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() == null) {
            return;
        }

        // Falls back to the size title string when the key is absent; if no arguments were set at
        // all, title stays null.
        title = getArguments().getString("key_title", getString(R.string.TXT_BLANKET_OPTIONS_DIALOG_TITLE_SIZE));
    }

    @Override
    protected void addItems(List<BlanketEntity> data) {
        mData.addAll(data);
    }

    @Override
    public void addItemsWithSelectIndex(List<BlanketEntity> data, int index) {
        // The index counts within mData, which lines up with data only when mData was empty before
        // this call. An index outside data makes data.get throw.
        addItems(data);

        mSelectPosition = index;
        mItem = data.get(index);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the base dialog's description area is always hidden here.
        setDescriptionVisibility(View.GONE);
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        // The adapter is built once; later calls reuse it but reapply mSelectPosition, which
        // triggers a full rebind.
        if (adapter == null) {
            adapter = new BlanketSizeAdapter(getContext(), mData);
        }
        adapter.setSelectPosition(mSelectPosition);
        return adapter;
    }

    @Override
    protected String getTitle() {
        return title;
    }

    class BlanketSizeAdapter extends BaseDialogOptionsAdapter<BlanketEntity, BlanketSizeItemViewHolder> {

        /**
         * The selected row, compared against each row's position while binding.
         */
        private int mSelectPosition;

        BlanketSizeAdapter(Context context, List<BlanketEntity> models) {
            super(context, models);
        }

        @Override
        public BlanketSizeItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BlanketSizeItemViewHolder(inflate(R.layout.md_adapter_options, parent));
        }

        int getSelectPosition() {
            return mSelectPosition;
        }

        /**
         * notifyDataSetChanged rebinds all rows, so the previously selected row switches back to
         * the unselected border.
         */
        void setSelectPosition(int position) {
            mSelectPosition = position;
            this.notifyDataSetChanged();
        }
    }


    public class BlanketSizeItemViewHolder extends BaseDialogOptionsAdapter.BaseDialogOptionsViewHolder<BlanketEntity> {

        private TextView mTextViewPrice;
        private TextView mTextViewProperty;
        private ImageView mImageViewBg;
        private ImageView mImageViewInner;
        private TextView mTextViewDes;

        public BlanketSizeItemViewHolder(View itemView) {
            super(itemView);
            mTextViewPrice = itemView.findViewById(R.id.TextView_price);
            mTextViewProperty = itemView.findViewById(R.id.TextView_size);
            mImageViewBg = itemView.findViewById(R.id.ImageView_background);
            mImageViewInner = itemView.findViewById(R.id.ImageView_inner);
            mTextViewDes = itemView.findViewById(R.id.TextView_Des);
        }

        @Override
        public void bindView(int position, BlanketEntity model) {
            // The listener captures the position from this bind; because a tap rebinds every row,
            // each listener is refreshed before the next tap.
            itemView.setOnClickListener(v -> {
                adapter.setSelectPosition(position);
                mItem = model;
            });
            initItemViewWithData(position, model);
        }

        private void initItemViewWithData(int position, BlanketEntity sizeEntity) {
            int resbg;
            // Every bind sets the border explicitly, since recycled views would otherwise keep a
            // stale selected state.
            if (position == adapter.getSelectPosition()) {
                resbg = R.drawable.img_item_border_selected;
            } else {
                resbg = R.drawable.img_item_border_unselected;
            }
            mImageViewBg.setBackgroundResource(resbg);
            initPriceStyle(sizeEntity);

            mTextViewProperty.setText(sizeEntity.getProperty());
            mImageViewInner.setBackgroundResource(sizeEntity.getResId());
        }

        private void initPriceStyle(BlanketEntity sizeEntity) {
            mTextViewPrice.setText(sizeEntity.getPrice());
            // For example, a price equal to the free string gets the free color, while "+ $5" gets
            // the title color.
            mTextViewPrice.setTextColor(TextUtils.equals(sizeEntity.getPrice(), getString(R.string.free)) ? ContextCompat.getColor(mTextViewPrice.getContext(), R.color.color_new_style_free) : ContextCompat.getColor(mTextViewPrice.getContext(), R.color.mcrib_deluxe_txt_shoppingcart_title));
            // NORMAL is set explicitly for non-free prices so a recycled view that was bold for a
            // free row does not stay bold.
            mTextViewPrice.setTypeface(Typeface.create(mTextViewPrice.getTypeface(), TextUtils.equals(sizeEntity.getPrice(), getString(R.string.free)) ? Typeface.BOLD : Typeface.NORMAL));
        }
    }
}
