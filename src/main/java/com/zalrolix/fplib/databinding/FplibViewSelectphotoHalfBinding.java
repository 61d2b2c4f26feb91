/*
 * Binds the fplib_view_selectphoto_half layout, a ConstraintLayout root with a horizontal
 * Guideline and a FrameLayout child. inflate creates the tree and delegates to bind. bind checks
 * both ids in turn and, on the first absent one, throws NullPointerException naming it. The
 * structure is identical to the full and collapse bindings except for the inflated layout.
 */
package com.zalrolix.fplib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fplib.R;

public final class FplibViewSelectphotoHalfBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Guideline guidelineHorizontal;

    @NonNull
    public final FrameLayout layoutSelectphoto;

    /**
     * Refers to the root view itself rather than a separate child, so it equals getRoot().
     */
    @NonNull
    public final ConstraintLayout rootLayout;

    private FplibViewSelectphotoHalfBinding(@NonNull ConstraintLayout rootView,
            @NonNull Guideline guidelineHorizontal, @NonNull FrameLayout layoutSelectphoto,
            @NonNull ConstraintLayout rootLayout) {
        this.rootView = rootView;
        this.guidelineHorizontal = guidelineHorizontal;
        this.layoutSelectphoto = layoutSelectphoto;
        this.rootLayout = rootLayout;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FplibViewSelectphotoHalfBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FplibViewSelectphotoHalfBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent gives layout params but is not attached to here. attachToParent true with a
        // null parent would fail at addView.
        View root = inflater.inflate(R.layout.fplib_view_selectphoto_half, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FplibViewSelectphotoHalfBinding bind(@NonNull View rootView) {
        int id;
        // Control leaves this labeled block early only through break, leaving id set to the failed
        // lookup for the message below.
        missingId: {
            id = R.id.guideline_horizontal;
            Guideline guidelineHorizontal = ViewBindings.findChildViewById(rootView, id);
            if (guidelineHorizontal == null) {
                break missingId;
            }

            id = R.id.layout_selectphoto;
            FrameLayout layoutSelectphoto = ViewBindings.findChildViewById(rootView, id);
            if (layoutSelectphoto == null) {
                break missingId;
            }

            // findChildViewById skips rootView itself, so the root is cast rather than looked up.
            // A root of another type throws ClassCastException.
            ConstraintLayout rootLayout = (ConstraintLayout) rootView;

            return new FplibViewSelectphotoHalfBinding((ConstraintLayout) rootView,
                    guidelineHorizontal, layoutSelectphoto, rootLayout);
        }
        // Example: if no guideline_horizontal exists, bind stops there, and the message ends in
        // id/guideline_horizontal.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
