package com.zalrolix.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.location.LocationManager;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;

/**
 * NumberPicker that styles its inner input field as the field is attached: the value is not
 * typed in, only picked, and the text size suits the locale and the device.
 */
public class CustomNumberPicker extends NumberPicker {

    public CustomNumberPicker(Context context) {
        super(context);
    }

    public CustomNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomNumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addView(View child) {
        super.addView(child);
        updateView(child);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        updateView(child);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
        updateView(child);
    }

    private void updateView(View view) {
        if (view instanceof EditText) {
            EditText editText = (EditText) view;
            editText.setFocusable(false);
            // Long month names in these locales need the smallest text.
            if (LocationManager.isFR() || LocationManager.isIT() || LocationManager.isDE()
                    || LocationManager.isAT() || LocationManager.isES() || LocationManager.isNL()
                    || LocationManager.isBE()) {
                editText.setTextSize(11);
            } else if (CommonUtils.checkDeviceType(AppInfo.getApplication()) == CommonUtils.DeviceType.PHONE_1x2) {
                editText.setTextSize(14);
            } else {
                editText.setTextSize(16);
            }
        }
    }
}
