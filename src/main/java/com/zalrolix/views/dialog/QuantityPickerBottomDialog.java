/*
 * Bottom sheet for picking a quantity from 1 up to a maximum. The newInstance overloads put the
 * maximum, starting quantity and sku into the arguments, and onCreate copies them into fields.
 * getContentView builds a QuantityPicker seeded from them and keeps mValue in step with it.
 * onActionDone tells the listener only when mValue differs from the quantity already recorded,
 * then dismisses.
 */
package com.zalrolix.views.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.zalrolix.MyDealsSDKManager;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.product.McRibDeluxe.McRibDeluxeDataHelper;

public class QuantityPickerBottomDialog extends BaseBottomSheetDialog {

    public static final String KEY_QUANTITY       = "key_quantity";
    public static final String KEY_INIT_QUANTITY  = "key_init_quantity";
    public static final String KEY_SKU            = "key_sku";
    private QuantityPicker picker;

    private int mMaxQuantity;
    private int mValue;
    private OnQuantityPickListener mQuantityPickerListener;
    private String mSkuKey ;

    public static QuantityPickerBottomDialog newInstance(final int maxQuantity,int initQuantity) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_QUANTITY,maxQuantity);
        bundle.putInt(KEY_INIT_QUANTITY,initQuantity);
        bundle.putInt(KEY_SKU,initQuantity);
        QuantityPickerBottomDialog fragment = new QuantityPickerBottomDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static QuantityPickerBottomDialog newInstance(final int maxQuantity,int initQuantity,String sku) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_QUANTITY,maxQuantity);
        bundle.putInt(KEY_INIT_QUANTITY,initQuantity);
        bundle.putString(KEY_SKU,sku);
        QuantityPickerBottomDialog fragment = new QuantityPickerBottomDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setQuantityPickerListener(OnQuantityPickListener listener){
        this.mQuantityPickerListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, the maximum and value stay 0 and mSkuKey stays null.
        if (getArguments() == null) {
            return;
        }
        this.mMaxQuantity = getArguments().getInt(KEY_QUANTITY);
        // The default of 1 applies only when the key is absent; both newInstance overloads set it.
        this.mValue = getArguments().getInt(KEY_INIT_QUANTITY,1);
        this.mSkuKey = getArguments().getString(KEY_SKU);
    }

    @Override
    public View getContentView() {
        picker = new QuantityPicker(getContext());
        picker.setMaxValue(mMaxQuantity);
        picker.setMinValue(1);
        // A value of 0 or less is not applied to the picker; mValue then takes the value the
        // picker shows.
        if(mValue > 0)
          picker.setValue(mValue);
        mValue = picker.getValue();
        picker.setFormatter(value -> String.valueOf(value));
        // The lambda parameter shadows the field. Each change updates mValue, so onActionDone
        // reads the latest pick.
        picker.setOnValueChangedListener((picker,oldVal,newVal) -> {
            mValue = newVal;
        });
        // 50dp in pixels: at a density of 3.0 this gives 150.
        int pickerSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        picker.setLayoutParams(new LinearLayout.LayoutParams(pickerSize, LinearLayout.LayoutParams.WRAP_CONTENT));
        return picker;
    }

    /**
     * The previous quantity comes from CALPhotoBookManager for the CALENDAR upsell type. Otherwise
     * it is the selected cart item's frame upsell quantity for mSkuKey, or for the current sku key
     * when mSkuKey is null or empty.
     */
    @Override
    protected void onActionDone() {

        //get previous quantity
        int previousQuantity = MyDealsSDKManager.getInstance().getUpSellType() == MD_UPSELL_TYPE.CALENDAR ? CALPhotoBookManager.getInstance().getCurrentQuantity(): TextUtils.isEmpty(mSkuKey) ? MDUpsellManager.getInstance().getSelectedCartItem().getFrameUpsellQuantity(McRibDeluxeDataHelper.getInstance().getCurrentSkuInfo().getKey()):MDUpsellManager.getInstance().getSelectedCartItem().getFrameUpsellQuantity(mSkuKey);

        // For example, a previous quantity of 2 and a pick of 2 send no callback and only dismiss,
        // while a pick of 3 sends "3".
        if(mQuantityPickerListener != null && mValue != previousQuantity){
            mQuantityPickerListener.onQuantityPick(String.valueOf(mValue));
        }
        dismiss();
    }

    @Override
    protected String getTitle() {
        return getString(R.string.TXT_TITLE_QUANTITY_OPTION);
    }


    public interface OnQuantityPickListener {
        void onQuantityPick(String quantity);
    }
}
