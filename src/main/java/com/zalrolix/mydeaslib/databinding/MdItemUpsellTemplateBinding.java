/*
 * Holds typed references to the FrameLayout root of the md_item_upsell_template layout and to five
 * required children, so callers reach them without repeated lookups. The one-argument inflate
 * forwards with no parent. The three-argument inflate builds the view tree and passes its root to
 * bind. bind finds each child by id in a fixed order and only then calls the private constructor,
 * so an instance never holds a null view.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.mydeaslib.R;

public final class MdItemUpsellTemplateBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final LinearLayout descLayout;

    @NonNull
    public final ProgressBar loading;

    @NonNull
    public final ImageView photoOverlay;

    @NonNull
    public final RelativeLayout photoViewLayout;

    @NonNull
    public final FrameLayout templateContainer;

    private MdItemUpsellTemplateBinding(@NonNull FrameLayout rootView,
        @NonNull LinearLayout descLayout, @NonNull ProgressBar loading,
        @NonNull ImageView photoOverlay, @NonNull RelativeLayout photoViewLayout,
        @NonNull FrameLayout templateContainer) {
        this.rootView = rootView;
        this.descLayout = descLayout;
        this.loading = loading;
        this.photoOverlay = photoOverlay;
        this.photoViewLayout = photoViewLayout;
        this.templateContainer = templateContainer;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MdItemUpsellTemplateBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MdItemUpsellTemplateBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent goes to the inflater only so the root gets layout parameters that fit it.
        // attachToRoot stays false and the attach is done just below, so a true attachToParent
        // needs a non-null parent or addView runs on null.
        View root = inflater.inflate(R.layout.md_item_upsell_template, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MdItemUpsellTemplateBinding bind(@NonNull View rootView) {
        // On the first missing view, break out with its id for the error message.
        int id;
        missingId: {
            // Each id is stored before its lookup, so on a null result id names exactly that view.
            // For example, if desc_layout is found but loading is not, the message names loading
            // and the last three views are never searched.
            id = R.id.desc_layout;
            LinearLayout descLayout = ViewBindings.findChildViewById(rootView, id);
            if (descLayout == null) {
                break missingId;
            }

            id = R.id.loading;
            ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
            if (loading == null) {
                break missingId;
            }

            id = R.id.photo_overlay;
            ImageView photoOverlay = ViewBindings.findChildViewById(rootView, id);
            if (photoOverlay == null) {
                break missingId;
            }

            id = R.id.photo_view_layout;
            RelativeLayout photoViewLayout = ViewBindings.findChildViewById(rootView, id);
            if (photoViewLayout == null) {
                break missingId;
            }

            id = R.id.template_container;
            FrameLayout templateContainer = ViewBindings.findChildViewById(rootView, id);
            if (templateContainer == null) {
                break missingId;
            }

            // The cast expects the layout's root to be a FrameLayout; any other root type throws
            // ClassCastException here instead of the missing-view error.
            return new MdItemUpsellTemplateBinding((FrameLayout) rootView, descLayout, loading,
                photoOverlay, photoViewLayout, templateContainer);
        }
        // getResourceName turns the numeric id into a readable package:type/entry name for the
        // exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
