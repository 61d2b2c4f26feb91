/*
 * Binds the activity_switch_server_mode layout: a LinearLayout root with an included action bar,
 * wrapped as a nested WelcomeActionbarBinding, and a LinearLayout named develop_item. bind checks
 * both children, action bar first, and throws a NullPointerException with the missing view's
 * resource name when either is absent. The inflate overloads delegate to it after building the
 * tree.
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

public final class ActivitySwitchServerModeBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final WelcomeActionbarBinding actionbar;

    @NonNull
    public final LinearLayout developItem;

    private ActivitySwitchServerModeBinding(@NonNull LinearLayout rootView,
                                            @NonNull WelcomeActionbarBinding actionbar,
                                            @NonNull LinearLayout developItem) {
        this.rootView = rootView;
        this.actionbar = actionbar;
        this.developItem = developItem;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySwitchServerModeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySwitchServerModeBinding inflate(@NonNull LayoutInflater inflater,
                                                          @Nullable ViewGroup parent,
                                                          boolean attachToParent) {
        // attachToRoot is false, so a given parent only shapes the layout params; attaching is the
        // explicit addView step, which needs parent to be non-null.
        View root = inflater.inflate(R.layout.activity_switch_server_mode, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySwitchServerModeBinding bind(@NonNull View rootView) {
        int id;
        // id is set before each lookup, so the throw below can name the view that was not found.
        missingId: {
            id = R.id.actionbar;
            View actionbar = ViewBindings.findChildViewById(rootView, id);
            if (actionbar != null) {
                WelcomeActionbarBinding binding_actionbar = WelcomeActionbarBinding.bind(actionbar);

                id = R.id.develop_item;
                LinearLayout developItem = ViewBindings.findChildViewById(rootView, id);
                if (developItem != null) {
                    // Both the root and develop_item are LinearLayouts, but rootView is passed as
                    // the root and developItem as a separate child found under it.
                    return new ActivitySwitchServerModeBinding((LinearLayout) rootView,
                            binding_actionbar, developItem);
                }
                break missingId;
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
