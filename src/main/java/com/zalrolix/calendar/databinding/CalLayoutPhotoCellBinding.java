/*
 * Binds the cal_layout_photo_cell layout: a RelativeLayout root with a ProgressBar, a
 * BorderImageView and an ImageView. inflate creates the layout and hands its root to bind, which
 * looks up loading, photoThumb and select_status in that order and stops at the first missing one.
 * On success the views and the cast root go to the private constructor. On failure a
 * NullPointerException carries the missing id's resource name.
 */
package com.zalrolix.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.calendar.R;
import com.zalrolix.fplib.workflow.selectphoto.common.BorderImageView;

public final class CalLayoutPhotoCellBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ProgressBar loading;

    @NonNull
    public final BorderImageView photoThumb;

    @NonNull
    public final ImageView selectStatus;

    private CalLayoutPhotoCellBinding(@NonNull RelativeLayout rootView,
            @NonNull ProgressBar loading, @NonNull BorderImageView photoThumb,
            @NonNull ImageView selectStatus) {
        this.rootView = rootView;
        this.loading = loading;
        this.photoThumb = photoThumb;
        this.selectStatus = selectStatus;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CalLayoutPhotoCellBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CalLayoutPhotoCellBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false gives the root parent-based layout params without
        // attaching it. Attaching is done by addView only when asked, and then parent must be
        // non-null.
        View root = inflater.inflate(R.layout.cal_layout_photo_cell, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CalLayoutPhotoCellBinding bind(@NonNull View rootView) {
        int id;
        // id stays set to the last id tried, so a break reports exactly the view that was not
        // found.
        missingId: {
            id = R.id.loading;
            ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
            if (loading == null) {
                break missingId;
            }

            id = R.id.photoThumb;
            // findChildViewById is generic, so assigning its result to BorderImageView checks the
            // type here. A view of another class under this id throws ClassCastException instead
            // of breaking out.
            BorderImageView photoThumb = ViewBindings.findChildViewById(rootView, id);
            if (photoThumb == null) {
                break missingId;
            }

            id = R.id.select_status;
            ImageView selectStatus = ViewBindings.findChildViewById(rootView, id);
            if (selectStatus == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the layout's root is not a RelativeLayout.
            return new CalLayoutPhotoCellBinding((RelativeLayout) rootView, loading, photoThumb,
                    selectStatus);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
