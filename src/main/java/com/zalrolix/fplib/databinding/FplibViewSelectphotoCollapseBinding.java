/*
 * Binds the fplib_view_selectphoto_collapse layout: a ConstraintLayout root containing a
 * horizontal Guideline and a FrameLayout. inflate builds the tree unattached, optionally adds it
 * to the parent, and then calls bind. bind finds both children by id and throws a
 * NullPointerException that names the first one missing. The full and half variants share this
 * exact shape; only the inflated layout resource differs.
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

public final class FplibViewSelectphotoCollapseBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Guideline guidelineHorizontal;

    @NonNull
    public final FrameLayout layoutSelectphoto;

    /**
     * This is the same object as rootView; it is taken from the root, not found by an id lookup.
     */
    @NonNull
    public final ConstraintLayout rootLayout;

    private FplibViewSelectphotoCollapseBinding(@NonNull ConstraintLayout rootView,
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
    public static FplibViewSelectphotoCollapseBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FplibViewSelectphotoCollapseBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so layout params come from parent while adding stays under the
        // attachToParent flag. Passing true with a null parent fails in addView.
        View root = inflater.inflate(R.layout.fplib_view_selectphoto_collapse, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FplibViewSelectphotoCollapseBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in order. A break leaves id at the lookup that failed, and the throw turns
        // it into a resource name.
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

            // ViewBindings.findChildViewById searches only the children of rootView, never
            // rootView itself, so the root is cast here instead of being looked up by its id.
            ConstraintLayout rootLayout = (ConstraintLayout) rootView;

            return new FplibViewSelectphotoCollapseBinding((ConstraintLayout) rootView,
                    guidelineHorizontal, layoutSelectphoto, rootLayout);
        }
        // Example: if guideline_horizontal is absent, layout_selectphoto is never checked, and the
        // message names guideline_horizontal.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
