/*
 * Binds the activity_shoppingbasket layout. bind looks up an included action bar, a RecyclerView
 * and a TextView under a RelativeLayout root, in that order, and throws a NullPointerException
 * naming the first one missing. The action bar becomes a nested WelcomeActionbarBinding. The
 * inflate overloads only build the tree and delegate to bind, so a binding either has every view
 * or is never created.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.wrenda.R;

public final class ActivityShoppingbasketBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final WelcomeActionbarBinding actionbar;

    @NonNull
    public final RecyclerView recyclerview;

    @NonNull
    public final TextView txtBanner;

    private ActivityShoppingbasketBinding(@NonNull RelativeLayout rootView,
                                          @NonNull WelcomeActionbarBinding actionbar,
                                          @NonNull RecyclerView recyclerview,
                                          @NonNull TextView txtBanner) {
        this.rootView = rootView;
        this.actionbar = actionbar;
        this.recyclerview = recyclerview;
        this.txtBanner = txtBanner;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityShoppingbasketBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityShoppingbasketBinding inflate(@NonNull LayoutInflater inflater,
                                                        @Nullable ViewGroup parent,
                                                        boolean attachToParent) {
        // The parent is given only for layout params; false keeps the inflater from attaching, and
        // the explicit addView below requires a non-null parent.
        View root = inflater.inflate(R.layout.activity_shoppingbasket, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityShoppingbasketBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block lets each failed lookup jump past the success return to the shared
        // throw, with id recording which lookup failed.
        missingId: {
            id = R.id.actionbar;
            View actionbar = ViewBindings.findChildViewById(rootView, id);
            if (actionbar != null) {
                WelcomeActionbarBinding binding_actionbar = WelcomeActionbarBinding.bind(actionbar);

                id = R.id.recyclerview;
                RecyclerView recyclerview = ViewBindings.findChildViewById(rootView, id);
                if (recyclerview == null) {
                    // This leaves the block with id == R.id.recyclerview, so txt_banner is never
                    // searched.
                    break missingId;
                }

                id = R.id.txt_banner;
                TextView txtBanner = ViewBindings.findChildViewById(rootView, id);
                // If txt_banner is missing, control falls off the end of the block instead of
                // breaking, and reaches the same throw with id == R.id.txt_banner.
                if (txtBanner != null) {
                    // The root is cast to RelativeLayout here, so a root of any other type throws
                    // ClassCastException only after all three lookups succeed.
                    return new ActivityShoppingbasketBinding((RelativeLayout) rootView, binding_actionbar,
                            recyclerview, txtBanner);
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
