/*
 * A quantity stepper whose add and subtract buttons change an integer that is kept inside a
 * minimum and maximum range. Each change goes through updateView, which clamps the value, enables
 * each button only while it can still move, and shows the number. Calling setMaxValue only stores
 * the limit, so it takes effect at the next setValue, setMinValue or button press.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.zalrolix.calendar.databinding.CalQuantityPickerViewBinding;

public class CalQuantityPickerView extends FrameLayout {

    private CalQuantityPickerViewBinding binding;

    private int value = 0;
    private int maxValue = Integer.MAX_VALUE;
    private int minValue = 0;

    public CalQuantityPickerView(Context context) {
        super(context);
        initView();
    }

    public CalQuantityPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CalQuantityPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public CalQuantityPickerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    public void setValue(int value) {
        this.value = value;
        updateView();
    }

    public int getValue() {
        return value;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
        updateView();
    }

    /**
     * Each tap moves the value by one and then clamps it, so a tap at a limit changes nothing.
     */
    private void initView() {
        binding = CalQuantityPickerViewBinding.inflate(LayoutInflater.from(getContext()));
        addView(binding.getRoot());

        binding.calRlAdd.setOnClickListener(v -> {
            value++;
            updateView();
        });

        binding.calRlSub.setOnClickListener(v -> {
            value--;
            updateView();
        });
    }

    /**
     * For example, with min 1, max 5 and setValue(9), the value becomes 5, add is disabled and
     * subtract is enabled.
     */
    private void updateView() {
        if (value < minValue) {
            value = minValue;
        }
        if (value > maxValue) {
            value = maxValue;
        }
        binding.calRlSub.setEnabled(value > minValue);
        binding.calRlAdd.setEnabled(value < maxValue);
        binding.calTvPickerValue.setText(String.valueOf(value));
    }

}
