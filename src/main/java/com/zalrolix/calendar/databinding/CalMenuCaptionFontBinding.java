/*
 * Binds the cal_menu_caption_font layout, whose root is itself a RecyclerView. inflate creates the
 * layout and bind wraps it without any id lookups, since the only exposed view is the root.
 */
package com.zalrolix.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zalrolix.calendar.R;

public final class CalMenuCaptionFontBinding implements ViewBinding {
    @NonNull
    private final RecyclerView rootView;

    @NonNull
    public final RecyclerView listFont;

    private CalMenuCaptionFontBinding(@NonNull RecyclerView rootView, @NonNull RecyclerView listFont) {
        this.rootView = rootView;
        this.listFont = listFont;
    }

    @Override
    @NonNull
    public RecyclerView getRoot() {
        return rootView;
    }

    @NonNull
    public static CalMenuCaptionFontBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CalMenuCaptionFontBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.cal_menu_caption_font, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CalMenuCaptionFontBinding bind(@NonNull View rootView) {
        // An explicit check, since there is no lookup that would fail on a null root; it throws
        // before the cast.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // listFont is the root view itself, so listFont and getRoot() return the same object.
        RecyclerView listFont = (RecyclerView) rootView;

        // Throws ClassCastException if the root view is not a RecyclerView.
        return new CalMenuCaptionFontBinding((RecyclerView) rootView, listFont);
    }
}
