/*
 * Binds the activity_shoppingcart layout, whose only required view is an included action bar,
 * wrapped as a nested WelcomeActionbarBinding under a LinearLayout root. The inflate overloads
 * build the tree and delegate to bind, which either returns a complete binding or throws.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.wrenda.R;

public final class ActivityShoppingcartBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final WelcomeActionbarBinding actionbar;

    private ActivityShoppingcartBinding(@NonNull LinearLayout rootView,
                                        @NonNull WelcomeActionbarBinding actionbar) {
        this.rootView = rootView;
        this.actionbar = actionbar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityShoppingcartBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityShoppingcartBinding inflate(@NonNull LayoutInflater inflater,
                                                      @Nullable ViewGroup parent,
                                                      boolean attachToParent) {
        // The parent, when given, supplies layout params only; attaching happens separately and
        // needs a non-null parent if attachToParent is true.
        View root = inflater.inflate(R.layout.activity_shoppingcart, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityShoppingcartBinding bind(@NonNull View rootView) {
        int id;
        // With one required view, nothing ever breaks out of this label; a missing actionbar
        // simply falls past the if to the throw, with id still R.id.actionbar.
        missingId: {
            id = R.id.actionbar;
            View actionbar = ViewBindings.findChildViewById(rootView, id);
            if (actionbar != null) {
                WelcomeActionbarBinding binding_actionbar = WelcomeActionbarBinding.bind(actionbar);

                // The root must be a LinearLayout, or this cast throws ClassCastException.
                return new ActivityShoppingcartBinding((LinearLayout) rootView, binding_actionbar);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
