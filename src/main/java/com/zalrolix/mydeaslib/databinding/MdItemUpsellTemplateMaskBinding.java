/*
 * Binds the md_item_upsell_template_mask layout: its FrameLayout root plus four required children
 * found by id. Both inflate overloads end in bind, which fails on the first absent view and
 * otherwise hands everything to the private constructor. templateRoot is not searched for. It is
 * the root itself, so templateRoot and getRoot() return the same object.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.mydeaslib.R;

public final class MdItemUpsellTemplateMaskBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ProgressBar loading;

    @NonNull
    public final RelativeLayout photoViewLayout;

    @NonNull
    public final FrameLayout templateContainer;

    /**
     * Same FrameLayout as rootView, kept under its layout name so callers can use either.
     */
    @NonNull
    public final FrameLayout templateRoot;

    @NonNull
    public final TextView tvHint;

    private MdItemUpsellTemplateMaskBinding(@NonNull FrameLayout rootView,
        @NonNull ProgressBar loading, @NonNull RelativeLayout photoViewLayout,
        @NonNull FrameLayout templateContainer, @NonNull FrameLayout templateRoot,
        @NonNull TextView tvHint) {
        this.rootView = rootView;
        this.loading = loading;
        this.photoViewLayout = photoViewLayout;
        this.templateContainer = templateContainer;
        this.templateRoot = templateRoot;
        this.tvHint = tvHint;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MdItemUpsellTemplateMaskBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MdItemUpsellTemplateMaskBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false and adding afterwards lets bind always receive the
        // layout's own root rather than the parent. A true attachToParent with a null parent fails
        // at addView.
        View root = inflater.inflate(R.layout.md_item_upsell_template_mask, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MdItemUpsellTemplateMaskBinding bind(@NonNull View rootView) {
        // On the first missing view, break out with its id for the error message.
        int id;
        missingId: {
            // Lookups run loading, photo_view_layout, template_container, tv_hint; id is set first
            // each time so the error reports the first view in that order that is absent.
            id = R.id.loading;
            ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
            if (loading == null) {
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

            // The root is cast rather than searched, because the lookup helper searches only
            // inside rootView and so would not return rootView itself.
            FrameLayout templateRoot = (FrameLayout) rootView;

            id = R.id.tv_hint;
            TextView tvHint = ViewBindings.findChildViewById(rootView, id);
            if (tvHint == null) {
                break missingId;
            }

            return new MdItemUpsellTemplateMaskBinding((FrameLayout) rootView, loading,
                photoViewLayout, templateContainer, templateRoot, tvHint);
        }
        // Reached only by a break, so id still holds the view that could not be found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
