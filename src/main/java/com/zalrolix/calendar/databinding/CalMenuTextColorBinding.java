/*
 * Binds the cal_menu_text_color layout, whose root LinearLayout is exposed both through getRoot
 * and as layoutContainer. inflate creates the layout, and bind casts the root without any child
 * lookups.
 */
package com.zalrolix.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalrolix.calendar.R;

public final class CalMenuTextColorBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout layoutContainer;

    private CalMenuTextColorBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout layoutContainer) {
        this.rootView = rootView;
        this.layoutContainer = layoutContainer;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CalMenuTextColorBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CalMenuTextColorBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.cal_menu_text_color, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CalMenuTextColorBinding bind(@NonNull View rootView) {
        // Fails fast with a NullPointerException labelled rootView, before any cast.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // layoutContainer and rootView end up as the same LinearLayout, so changes made through
        // either are seen by both. A root of another type throws ClassCastException here.
        LinearLayout layoutContainer = (LinearLayout) rootView;

        return new CalMenuTextColorBinding((LinearLayout) rootView, layoutContainer);
    }
}
