/*
 * Binds the fplib_wd_menu_view layout, a FrameLayout root holding an ImageView and a FrameLayout,
 * to typed fields. inflate creates the tree, optionally attaches it, and calls bind. bind finds
 * imageView and then main_layout by id and throws NullPointerException naming whichever is missing
 * first.
 */
package com.zalrolix.fplib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fplib.R;

public final class FplibWdMenuViewBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView imageView;

    /**
     * Unlike rootLayout in the other bindings, mainLayout is found by id among the root's
     * descendants, so it is a different view from getRoot().
     */
    @NonNull
    public final FrameLayout mainLayout;

    private FplibWdMenuViewBinding(@NonNull FrameLayout rootView, @NonNull ImageView imageView,
            @NonNull FrameLayout mainLayout) {
        this.rootView = rootView;
        this.imageView = imageView;
        this.mainLayout = mainLayout;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FplibWdMenuViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FplibWdMenuViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params only, and attaching is left to addView. attachToParent
        // true with a null parent fails there.
        View root = inflater.inflate(R.layout.fplib_wd_menu_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FplibWdMenuViewBinding bind(@NonNull View rootView) {
        int id;
        // A failed lookup breaks out with id still set, so the throw names the missing view.
        // imageView is checked before main_layout.
        missingId: {
            id = R.id.imageView;
            ImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            id = R.id.main_layout;
            FrameLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
            if (mainLayout == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the root is not a FrameLayout.
            return new FplibWdMenuViewBinding((FrameLayout) rootView, imageView, mainLayout);
        }
        // Example: with imageView present but main_layout absent, the message ends in
        // id/main_layout.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
