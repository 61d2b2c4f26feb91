/*
 * Customizes the text field that the platform NumberPicker builds inside itself. Every addView
 * overload passes the new child to a shared hook, which makes the child non-focusable and sets its
 * text size by locale and device type.
 */
package com.zalrolix.calendar.workflow.pages.shoppingbasket;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.calendar.CALFPLocalize;

public class CALCustomNumberPicker extends NumberPicker {

    public CALCustomNumberPicker(Context context) {
        super(context);
    }

    public CALCustomNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CALCustomNumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * All three addView overloads are overridden because the parent may add its internal children
     * through any of them. Each overload calls the parent first, so the child is attached before
     * it is restyled.
     */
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

    /*
     * Update the child created inside the NumberPicker
     */
    private void updateView(View view) {
        // Only the EditText child is changed. Other children added by the picker are left as they
        // are.
        if (view instanceof EditText) {
            EditText edittext = (EditText) view;
            if (edittext != null) {
                // Without focus the field cannot take keyboard input, so the value changes only
                // through the picker itself.
                edittext.setFocusable(false);
                // These locales always get the smallest size, 11, whatever the device type.
                if (CALFPLocalize.isFR()
                        || CALFPLocalize.isIT()
                        || CALFPLocalize.isDE()
                        || CALFPLocalize.isAT()
                        || CALFPLocalize.isES()
                        || CALFPLocalize.isNL()
                        || CALFPLocalize.isBE()) {
                    edittext.setTextSize(11);
                } else {
                    // For other locales, devices reported as PHONE_1x2 get size 14 and every other
                    // device type gets 16. The single-argument setTextSize call measures in scaled
                    // pixels.
                    if (CommonUtils.checkDeviceType(AppInfo.getApplication())
                            == CommonUtils.DeviceType.PHONE_1x2) {
                        edittext.setTextSize(14);
                    } else {
                        edittext.setTextSize(16);
                    }
                }
            }
        }
    }
}
