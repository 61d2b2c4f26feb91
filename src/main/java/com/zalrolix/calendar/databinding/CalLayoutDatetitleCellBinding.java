/*
 * Gives typed access to the two child views of the cal_layout_datetitle_cell layout, an ImageView
 * and a TextView under a LinearLayout root. inflate builds the layout and delegates to bind. bind
 * looks both views up by id, the image first, and throws a NullPointerException naming the first
 * id it cannot find.
 */
package com.zalrolix.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.calendar.R;

public final class CalLayoutDatetitleCellBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView dateSelectStatus;

    @NonNull
    public final TextView dateTitle;

    private CalLayoutDatetitleCellBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView dateSelectStatus, @NonNull TextView dateTitle) {
        this.rootView = rootView;
        this.dateSelectStatus = dateSelectStatus;
        this.dateTitle = dateTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CalLayoutDatetitleCellBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CalLayoutDatetitleCellBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent only supplies layout params here. The view is added to it on the next lines when
        // attachToParent is true, and that case needs a non-null parent.
        View root = inflater.inflate(R.layout.cal_layout_datetitle_cell, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CalLayoutDatetitleCellBinding bind(@NonNull View rootView) {
        int id;
        // A break leaves id set to the failing id, which the throw after the block turns into a
        // resource name for its message.
        missingId: {
            id = R.id.date_select_status;
            ImageView dateSelectStatus = ViewBindings.findChildViewById(rootView, id);
            if (dateSelectStatus == null) {
                break missingId;
            }

            id = R.id.date_title;
            TextView dateTitle = ViewBindings.findChildViewById(rootView, id);
            if (dateTitle == null) {
                break missingId;
            }

            // Casting the root throws ClassCastException if the layout's root is not a
            // LinearLayout.
            return new CalLayoutDatetitleCellBinding((LinearLayout) rootView, dateSelectStatus,
                    dateTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
