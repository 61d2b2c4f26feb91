/*
 * Binds the cal_list_item_select_month layout, a FrameLayout root with two AppCompatTextViews,
 * tvMonth and tvPrintedDate. inflate creates the layout and passes its root to bind. bind finds
 * tv_month and then tv_printed_date and returns a binding holding both, or throws a
 * NullPointerException naming the first id that is missing.
 */
package com.zalrolix.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.calendar.R;

public final class CalListItemSelectMonthBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final AppCompatTextView tvMonth;

    @NonNull
    public final AppCompatTextView tvPrintedDate;

    private CalListItemSelectMonthBinding(@NonNull FrameLayout rootView,
            @NonNull AppCompatTextView tvMonth, @NonNull AppCompatTextView tvPrintedDate) {
        this.rootView = rootView;
        this.tvMonth = tvMonth;
        this.tvPrintedDate = tvPrintedDate;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CalListItemSelectMonthBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and no attach, so the item root is returned detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CalListItemSelectMonthBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is passed only so the inflater can build layout params. The view is added
        // afterwards by addView when attachToParent is set, and that needs parent to be non-null.
        View root = inflater.inflate(R.layout.cal_list_item_select_month, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CalListItemSelectMonthBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.tv_month;
            AppCompatTextView tvMonth = ViewBindings.findChildViewById(rootView, id);
            if (tvMonth == null) {
                break missingId;
            }

            // Reached only when tv_month was found; otherwise the break above skips it.
            id = R.id.tv_printed_date;
            AppCompatTextView tvPrintedDate = ViewBindings.findChildViewById(rootView, id);
            if (tvPrintedDate == null) {
                break missingId;
            }

            // Throws ClassCastException if the root is not a FrameLayout.
            return new CalListItemSelectMonthBinding((FrameLayout) rootView, tvMonth,
                    tvPrintedDate);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
