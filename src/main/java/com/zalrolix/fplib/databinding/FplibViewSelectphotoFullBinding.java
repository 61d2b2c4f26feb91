/*
 * Binds the fplib_view_selectphoto_full layout: a ConstraintLayout root holding a horizontal
 * Guideline and a FrameLayout. Both inflate overloads end in bind, which resolves the two children
 * by id and throws NullPointerException with the missing view's resource name if either is absent.
 * Apart from the layout resource, it matches the collapse and half bindings field for field.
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

public final class FplibViewSelectphotoFullBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Guideline guidelineHorizontal;

    @NonNull
    public final FrameLayout layoutSelectphoto;

    /**
     * Aliases rootView; getRoot() and this field return the same ConstraintLayout.
     */
    @NonNull
    public final ConstraintLayout rootLayout;

    private FplibViewSelectphotoFullBinding(@NonNull ConstraintLayout rootView,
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
    public static FplibViewSelectphotoFullBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FplibViewSelectphotoFullBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used only for layout params here. Attaching is done by addView, which
        // requires a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.fplib_view_selectphoto_full, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FplibViewSelectphotoFullBinding bind(@NonNull View rootView) {
        int id;
        // A break from this block skips the return and reaches the throw, with id holding the
        // lookup that came back null.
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

            // The root is not searched by findChildViewById, which only walks children, so it is
            // cast directly. A non-ConstraintLayout root throws ClassCastException.
            ConstraintLayout rootLayout = (ConstraintLayout) rootView;

            return new FplibViewSelectphotoFullBinding((ConstraintLayout) rootView,
                    guidelineHorizontal, layoutSelectphoto, rootLayout);
        }
        // Example: with layout_selectphoto missing but the guideline present, the message names
        // layout_selectphoto.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
