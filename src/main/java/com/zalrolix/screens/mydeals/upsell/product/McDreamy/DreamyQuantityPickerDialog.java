/*
 * Shows a bottom-sheet quantity picker for the current Dreamy item. newInstance packs the maximum,
 * the initial quantity, a title and a product key into arguments, and onCreate reads them back.
 * getContentView builds a picker limited to 1 through the maximum and keeps mValue in step with
 * it. On done, the listener is notified only when the picked value differs from the current item's
 * quantity in DreamyItemManager, and then the dialog is dismissed.
 */
package com.zalrolix.screens.mydeals.upsell.product.McDreamy;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.zalrolix.screens.mydeals.upsell.product.McDreamy.model.DreamyItemManager;
import com.zalrolix.views.dialog.BaseQuantitySheetDialog;
import com.zalrolix.views.dialog.QuantityPicker;

public class DreamyQuantityPickerDialog extends BaseQuantitySheetDialog {

    private static final String KEY_QUANTITY = "key_quantity";
    private static final String KEY_INIT_QUANTITY = "key_init_quantity";
    private static final String KEY_TITLE = "key_title";
    private static final String KEY_PRODUCT = "key_product";

    private int mMaxQuantity;
    private String mProductKey, mTitle;


    private int mValue;
    private QuantityPicker picker;
    private OnQuantityPickListener mQuantityPickerListener;

    public static DreamyQuantityPickerDialog newInstance(String productKey, String title, int quantity, int initQuantity) {
        Bundle args = new Bundle();
        args.putInt(KEY_QUANTITY, quantity);
        args.putInt(KEY_INIT_QUANTITY, initQuantity);
        args.putString(KEY_TITLE, title);
        args.putString(KEY_PRODUCT, productKey);
        DreamyQuantityPickerDialog fragment = new DreamyQuantityPickerDialog();
        fragment.setArguments(args);
        return fragment;
    }

    public interface OnQuantityPickListener {
        void onQuantityPick(String qStr);
    }

    public void setQuantityPickerListener(OnQuantityPickListener qpl) {
        this.mQuantityPickerListener = qpl;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() == null)
            return;
        mMaxQuantity = getArguments().getInt(KEY_QUANTITY);
        // A missing initial quantity defaults to 1, while a missing maximum reads as 0.
        mValue = getArguments().getInt(KEY_INIT_QUANTITY, 1);
        mTitle = getArguments().getString(KEY_TITLE, "");
        mProductKey = getArguments().getString(KEY_PRODUCT, "");
    }

    @Override
    public View getContentView() {
        picker = new QuantityPicker(getContext());
        picker.setMaxValue(mMaxQuantity);
        picker.setMinValue(1);
        // A zero or negative initial value is replaced by whatever the picker already shows, so
        // mValue always holds a value the picker displays.
        if (mValue > 0) {
            picker.setValue(mValue);
        } else {
            mValue = picker.getValue();
        }
        picker.setFormatter(value -> String.valueOf(value));
        // Every scroll updates mValue, which holds the choice that onActionDone reports.
        picker.setOnValueChangedListener((picker, oldVal, newVal) -> mValue = newVal);
        // Converts 50dp to pixels for the current screen density, so the picker keeps the same
        // physical width.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        picker.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
        return picker;
    }

    @Override
    protected void onActionDone() {
        int quantity = getQuantities();
        // If the current item has quantity 2, picking 2 sends no callback, while picking 3 sends
        // "3"; the dialog is dismissed either way.
        if (mQuantityPickerListener != null && mValue != quantity) {
            mQuantityPickerListener.onQuantityPick(String.valueOf(mValue));
        }
        dismiss();
    }

    @Override
    protected int getQuantities() {
        return DreamyItemManager.getInstance().getCurrentItem().getQuantity(DreamyItemManager.getInstance().getCurrentItem().getSkuKey());
    }

    @Override
    protected String getTitle() {
        return mTitle;
    }
}
