/*
 * Binds the fplib_wd_menu_view_button layout, a FrameLayout root holding a TextView and an
 * ImageButton, to typed fields. Both inflate overloads end in bind. bind looks up descText and
 * then mainButton by id and throws NullPointerException with the first missing one's resource
 * name.
 */
package com.zalrolix.fplib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fplib.R;

public final class FplibWdMenuViewButtonBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    /**
     * These field names match their layout ids unchanged, since the ids descText and mainButton
     * have no underscores.
     */
    @NonNull
    public final TextView descText;

    @NonNull
    public final ImageButton mainButton;

    private FplibWdMenuViewButtonBinding(@NonNull FrameLayout rootView, @NonNull TextView descText,
            @NonNull ImageButton mainButton) {
        this.rootView = rootView;
        this.descText = descText;
        this.mainButton = mainButton;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FplibWdMenuViewButtonBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FplibWdMenuViewButtonBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false lets the parent shape the layout params without attaching. The
        // addView below does that, so attachToParent true requires a non-null parent.
        View root = inflater.inflate(R.layout.fplib_wd_menu_view_button, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FplibWdMenuViewButtonBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run descText first, then mainButton. A null result breaks to the throw with id
        // holding that lookup.
        missingId: {
            id = R.id.descText;
            TextView descText = ViewBindings.findChildViewById(rootView, id);
            if (descText == null) {
                break missingId;
            }

            id = R.id.mainButton;
            // The generic lookup casts to ImageButton. A view of another class with this id throws
            // ClassCastException rather than the missing-view exception.
            ImageButton mainButton = ViewBindings.findChildViewById(rootView, id);
            if (mainButton == null) {
                break missingId;
            }

            // If the root is not a FrameLayout, this cast throws ClassCastException.
            return new FplibWdMenuViewButtonBinding((FrameLayout) rootView, descText, mainButton);
        }
        // Example: if descText is absent, mainButton is never looked up, and the message ends in
        // id/descText.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
