/*
 * Binds the cal_layout_ncclearbutton layout, a FrameLayout holding two ImageViews, btnClose and
 * btnRemove. inflate creates the layout and calls bind, which resolves btn_close and then
 * btn_remove. bind either returns a binding with both set or throws a NullPointerException naming
 * whichever id was missing first.
 */
package com.zalrolix.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.calendar.R;

public final class CalLayoutNcclearbuttonBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView btnClose;

    @NonNull
    public final ImageView btnRemove;

    private CalLayoutNcclearbuttonBinding(@NonNull FrameLayout rootView,
            @NonNull ImageView btnClose, @NonNull ImageView btnRemove) {
        this.rootView = rootView;
        this.btnClose = btnClose;
        this.btnRemove = btnRemove;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CalLayoutNcclearbuttonBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent, so the root is inflated detached and without parent-derived layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CalLayoutNcclearbuttonBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false keeps the returned view as the layout root; attaching
        // is left to addView, which needs a non-null parent.
        View root = inflater.inflate(R.layout.cal_layout_ncclearbutton, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CalLayoutNcclearbuttonBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // If btn_close is missing, btn_remove is never looked up and the message names
            // btn_close.
            id = R.id.btn_close;
            ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
            if (btnClose == null) {
                break missingId;
            }

            id = R.id.btn_remove;
            ImageView btnRemove = ViewBindings.findChildViewById(rootView, id);
            if (btnRemove == null) {
                break missingId;
            }

            // The root must be a FrameLayout, or the cast throws ClassCastException.
            return new CalLayoutNcclearbuttonBinding((FrameLayout) rootView, btnClose, btnRemove);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
