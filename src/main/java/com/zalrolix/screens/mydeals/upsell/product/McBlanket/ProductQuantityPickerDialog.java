/*
 * Bottom-sheet dialog for choosing a blanket product quantity between 1 and a maximum. newInstance
 * stores the maximum, starting value, title and product key as fragment arguments; onCreate reads
 * them back, and getContentView builds the picker from them. On done, the chosen value is sent as
 * a string to the listener only when it differs from the current item's quantity in
 * BlanketItemManager, and the dialog then closes. The listener is held in a field, not in the
 * arguments, and is set through setQuantityPickerListener.
 */
package com.zalrolix.screens.mydeals.upsell.product.McBlanket;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zalrolix.screens.mydeals.upsell.product.McBlanket.model.BlanketItemManager;
import com.zalrolix.views.dialog.BaseQuantitySheetDialog;
import com.zalrolix.views.dialog.QuantityPicker;

public class ProductQuantityPickerDialog extends BaseQuantitySheetDialog {
    private static final String KEY_QUANTITY = "key_quantity";
    private static final String KEY_INIT_QUANTITY= "key_init_quantity";
    private static final String KEY_TITLE = "key_title";
    private static final String KEY_PRODUCT = "key_product";

    /**
     * mMaxQuantity is the picker's upper bound; mValue is the starting value and then follows each
     * change made in the picker.
     */
    private int mMaxQuantity, mValue;
    private String mTitle, mProductKey;
    private OnQuantityPickListener mQuantityPickerListener;

    private QuantityPicker picker;

    /**
     * Callback interface for getting the selected quantity value.
     */
    public interface OnQuantityPickListener {
        /**
         * called after selected quantity value changed and action done
         */
        void onQuantityPick(String value);
    }

    /**
     * quantity becomes the picker's maximum; initQuantity becomes the value it starts on.
     */
    public static ProductQuantityPickerDialog newInstance(String productKey, String title, int quantity, int initQuantity){
        final Bundle args = new Bundle();
        args.putInt(KEY_QUANTITY, quantity);
        args.putInt(KEY_INIT_QUANTITY, initQuantity);
        args.putString(KEY_TITLE, title);
        args.putString(KEY_PRODUCT, productKey);
        final ProductQuantityPickerDialog dialog = new ProductQuantityPickerDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public void setQuantityPickerListener(OnQuantityPickListener listener){
        this.mQuantityPickerListener = listener;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, the fields keep their defaults: a maximum of 0, a value of 0, and
        // null strings.
        if (getArguments() == null) {
            return;
        }
        mMaxQuantity = getArguments().getInt(KEY_QUANTITY);
        // Defaults to 1 when the key is missing.
        mValue = getArguments().getInt(KEY_INIT_QUANTITY, 1);
        mTitle = getArguments().getString(KEY_TITLE, "");
        mProductKey = getArguments().getString(KEY_PRODUCT, "");
    }

    @Override public View getContentView() {
        picker = new QuantityPicker(getContext());
        picker.setMaxValue(mMaxQuantity);
        picker.setMinValue(1);
        // The minimum is 1, so a value of 0 or less is raised to that minimum before it is
        // applied.
        if(mValue > 0){
            picker.setValue(mValue);
        } else {
            mValue = 1;
            picker.setValue(mValue);
        }
        picker.setFormatter(i -> String.valueOf(i));
        // Keeping mValue current lets onActionDone read the last value without asking the picker.
        picker.setOnValueChangedListener((qp, from, to) -> mValue = to);
        // 50 dp converted to pixels for the picker's width: at a display density of 3.0 that is
        // 150 px.
        int outputPx = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 50,
                getResources().getDisplayMetrics());
        picker.setLayoutParams(new LinearLayout.LayoutParams(outputPx, ViewGroup.LayoutParams.WRAP_CONTENT));
        return picker;
    }

    @Override protected void onActionDone() {
        final int pickQuantity = getQuantities();
        // Compared with the stored quantity, not the starting value: if the current item has 2 and
        // the user picks 3, "3" is sent; picking 2 sends nothing, though the dialog still closes.
        if (mQuantityPickerListener != null && mValue != pickQuantity) {
            mQuantityPickerListener.onQuantityPick(String.valueOf(mValue));
        }
        dismiss();
    }

    @Override protected int getQuantities() {
        // Comes from the current item in BlanketItemManager, not from the starting-value argument.
        return BlanketItemManager.getInstance().getCurrentItem().getQuantity();
    }

    @Override protected String getTitle() {
        return mTitle;
    }
}
