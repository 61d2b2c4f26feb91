package com.zalrolix.views.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * The wheel that QuantityPickerBottomDialog shows: a NumberPicker over the allowed quantities that
 * does not wrap around from the largest back to the smallest.
 */
public class QuantityPicker extends NumberPicker {

    public QuantityPicker(Context context) {
        this(context, null);
    }

    public QuantityPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    @Override
    public void setMaxValue(int maxValue) {
        super.setMaxValue(maxValue);
        setWrapSelectorWheel(false);
    }

    @Override
    public void setMinValue(int minValue) {
        super.setMinValue(minValue);
        setWrapSelectorWheel(false);
    }
}
