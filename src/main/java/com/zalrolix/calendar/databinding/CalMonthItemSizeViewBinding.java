/*
 * Binds the cal_month_item_size_view layout: a RelativeLayout root with an ImageView ivCheck and
 * two TextViews, tvMonthSie and tvPrice. inflate creates the layout and calls bind, which resolves
 * iv_check, tv_month_sie and tv_price in that order. The first id not found ends the lookups, and
 * bind throws a NullPointerException with that id's resource name. Otherwise all three views and
 * the root go to the private constructor.
 */
package com.zalrolix.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.calendar.R;

public final class CalMonthItemSizeViewBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView ivCheck;

    @NonNull
    public final TextView tvMonthSie;

    @NonNull
    public final TextView tvPrice;

    private CalMonthItemSizeViewBinding(@NonNull RelativeLayout rootView,
            @NonNull ImageView ivCheck, @NonNull TextView tvMonthSie, @NonNull TextView tvPrice) {
        this.rootView = rootView;
        this.ivCheck = ivCheck;
        this.tvMonthSie = tvMonthSie;
        this.tvPrice = tvPrice;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CalMonthItemSizeViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CalMonthItemSizeViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here. When attachToParent is true, addView below attaches
        // the view, and a null parent then fails there.
        View root = inflater.inflate(R.layout.cal_month_item_size_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CalMonthItemSizeViewBinding bind(@NonNull View rootView) {
        int id;
        // A break targets this block, so a missing view skips the return and reaches the throw
        // with id still naming it. For example, if only tv_price is absent, the message names
        // tv_price after the first two lookups succeed.
        missingId: {
            id = R.id.iv_check;
            ImageView ivCheck = ViewBindings.findChildViewById(rootView, id);
            if (ivCheck == null) {
                break missingId;
            }

            id = R.id.tv_month_sie;
            TextView tvMonthSie = ViewBindings.findChildViewById(rootView, id);
            if (tvMonthSie == null) {
                break missingId;
            }

            id = R.id.tv_price;
            TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
            if (tvPrice == null) {
                break missingId;
            }

            // The root cast throws ClassCastException if the layout's root is not a
            // RelativeLayout.
            return new CalMonthItemSizeViewBinding((RelativeLayout) rootView, ivCheck, tvMonthSie,
                    tvPrice);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
