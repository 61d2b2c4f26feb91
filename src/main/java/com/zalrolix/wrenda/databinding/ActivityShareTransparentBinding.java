/*
 * Wraps the activity_share_transparent layout in a ViewBinding. The inflate overloads build the
 * view tree and pass its root to bind, which checks for the required child layer_blank and keeps
 * typed references in final fields. The root must itself be a BottomSheetLayout, and it is exposed
 * twice: through getRoot and through the public bottomsheet field.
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

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.zalrolix.wrenda.R;

public final class ActivityShareTransparentBinding implements ViewBinding {
    @NonNull
    private final BottomSheetLayout rootView;

    @NonNull
    public final BottomSheetLayout bottomsheet;

    @NonNull
    public final LinearLayout layerBlank;

    private ActivityShareTransparentBinding(@NonNull BottomSheetLayout rootView,
                                            @NonNull BottomSheetLayout bottomsheet,
                                            @NonNull LinearLayout layerBlank) {
        this.rootView = rootView;
        // This is the same object as rootView, since bind passes the root view for both
        // parameters.
        this.bottomsheet = bottomsheet;
        this.layerBlank = layerBlank;
    }

    @Override
    @NonNull
    public BottomSheetLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityShareTransparentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityShareTransparentBinding inflate(@NonNull LayoutInflater inflater,
                                                          @Nullable ViewGroup parent,
                                                          boolean attachToParent) {
        // The parent is passed so the inflater can create layout params for it, and false keeps
        // the inflater from attaching; attaching happens below, only on request.
        View root = inflater.inflate(R.layout.activity_share_transparent, parent, false);
        if (attachToParent) {
            // When attachToParent is true, parent must be non-null, or this call throws.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityShareTransparentBinding bind(@NonNull View rootView) {
        // This cast is unchecked: a root that is not a BottomSheetLayout throws ClassCastException
        // here, before any child is looked up.
        BottomSheetLayout bottomsheet = (BottomSheetLayout) rootView;

        LinearLayout layerBlank = ViewBindings.findChildViewById(rootView, R.id.layer_blank);
        if (layerBlank == null) {
            String missingId = rootView.getResources().getResourceName(R.id.layer_blank);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        return new ActivityShareTransparentBinding((BottomSheetLayout) rootView, bottomsheet,
                layerBlank);
    }
}
