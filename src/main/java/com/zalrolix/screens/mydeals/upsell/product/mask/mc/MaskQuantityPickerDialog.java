/*
 * Shows a bottom-sheet quantity picker for one mask product and reports a changed quantity back
 * through OnQuantityPickListener. newInstance packs the maximum, the starting value, the title and
 * the product key into the arguments. onCreate reads them back, and getContentView builds the
 * picker from them and tracks the user's choice in mValue. onActionDone compares that choice with
 * the quantity stored on MaskItemManager's current item, notifies the listener and dismisses. The
 * listener must be set before Done is pressed, or no value is delivered.
 */
package com.zalrolix.screens.mydeals.upsell.product.mask.mc;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskItemManager;
import com.zalrolix.views.dialog.BaseQuantitySheetDialog;
import com.zalrolix.views.dialog.QuantityPicker;

public class MaskQuantityPickerDialog extends BaseQuantitySheetDialog {
    private static final String KEY_QUANTITY = "key_quantity";
    private static final String KEY_INIT_QUANTITY = "key_init_quantity";
    private static final String KEY_TITLE = "key_title";
    private static final String KEY_PRODUCT = "key_product";
    private int mMaxQuantity;
    private int mValue;

    private String mTitle;
    private QuantityPicker picker;
    private String mProductKey;
    private OnQuantityPickListener mQuantityPickerListener;

    public interface OnQuantityPickListener {
        /**
         * Receives the chosen quantity as a decimal string, for example "3".
         */
        void onQuantityPick(final String num);
    }

    public static MaskQuantityPickerDialog newInstance(String productKey, String title, int quantity, int initQuantity) {
        Bundle args = new Bundle();
        args.putInt(KEY_QUANTITY, quantity);
        args.putInt(KEY_INIT_QUANTITY, initQuantity);
        args.putString(KEY_TITLE, title);
        args.putString(KEY_PRODUCT, productKey);
        MaskQuantityPickerDialog fragment = new MaskQuantityPickerDialog();
        fragment.setArguments(args);
        return fragment;
    }

    public void setQuantityPickerListener(OnQuantityPickListener listener) {
        mQuantityPickerListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments the fields keep their Java defaults: max 0, value 0 and a null title.
        if (getArguments() == null) {
            return;
        }

        mMaxQuantity = getArguments().getInt(KEY_QUANTITY);
        // When the key is absent the picker starts at 1.
        mValue = getArguments().getInt(KEY_INIT_QUANTITY, 1);
        mTitle = getArguments().getString(KEY_TITLE, "");
        mProductKey = getArguments().getString(KEY_PRODUCT, "");
    }

    @Override
    public View getContentView() {
        picker = new QuantityPicker(getContext());
        picker.setMaxValue(mMaxQuantity);
        picker.setMinValue(1);
        // A value of 0 or less leaves the picker's own initial value in place.
        if(mValue > 0) {
            picker.setValue(mValue);
        }
        picker.setFormatter(value -> String.valueOf(value));
        // Each scroll overwrites mValue, so onActionDone sees the last value shown, not the
        // initial one.
        picker.setOnValueChangedListener((picker, oldVal, newVal) -> mValue = newVal);
        // Converts 50 dp to pixels for the current screen; at density 2.0 that is 100 px.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,getResources().getDisplayMetrics());
        picker.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
        return picker;
    }

    @Override
    protected void onActionDone() {
        int num = getQuantities();
        // The listener fires only when the picked value differs from the stored quantity; with
        // stored 2 and picked 2 the sheet just closes. Dismissal happens in both cases.
        if (mQuantityPickerListener != null && (mValue!= num )) {
            mQuantityPickerListener.onQuantityPick(String.valueOf(mValue));
        }
        dismiss();
    }

    @Override
    protected int getQuantities() {
        // Reads the quantity of the current mask item for its own SKU key, so it reflects the
        // saved state, not the picker.
        return MaskItemManager.getInstance().getCurrentMaskItem().getQuantity(MaskItemManager.getInstance().getCurrentMaskItem().getSkuKey());
    }

    @Override
    protected String getTitle() {
        return mTitle;
    }
}
