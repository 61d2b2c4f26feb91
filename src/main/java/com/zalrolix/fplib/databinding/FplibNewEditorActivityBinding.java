/*
 * Binds the views of the fplib_new_editor_activity layout (a LinearLayout root holding an included
 * action bar and two FrameLayouts) into one object with typed fields. Either inflate overload
 * creates the view tree and passes its root to bind. bind looks up each required child by id,
 * wraps the included action bar in its own FplibEditorActionbarBinding, and throws if any child is
 * absent. The private constructor fills the fields once, and nothing reassigns them.
 */
package com.zalrolix.fplib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fplib.R;

public final class FplibNewEditorActivityBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final FplibEditorActionbarBinding editorActionbar;

    @NonNull
    public final FrameLayout frameReplacePhotoPreview;

    @NonNull
    public final FrameLayout frameReplacePhotoSelect;

    private FplibNewEditorActivityBinding(@NonNull LinearLayout rootView,
            @NonNull FplibEditorActionbarBinding editorActionbar,
            @NonNull FrameLayout frameReplacePhotoPreview,
            @NonNull FrameLayout frameReplacePhotoSelect) {
        this.rootView = rootView;
        this.editorActionbar = editorActionbar;
        this.frameReplacePhotoPreview = frameReplacePhotoPreview;
        this.frameReplacePhotoSelect = frameReplacePhotoSelect;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FplibNewEditorActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FplibNewEditorActivityBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false lets the inflater build layout params from parent
        // without adding the view. The addView below does the attaching, so attachToParent true
        // needs a non-null parent.
        View root = inflater.inflate(R.layout.fplib_new_editor_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FplibNewEditorActivityBinding bind(@NonNull View rootView) {
        int id;
        // Each failed lookup breaks out of this labeled block to the throw below. id still holds
        // the id that was not found, so the message names the first missing view in the order
        // checked.
        missingId: {
            id = R.id.editor_actionbar;
            View editorActionbar = ViewBindings.findChildViewById(rootView, id);
            if (editorActionbar == null) {
                break missingId;
            }
            // The action bar view is wrapped in its own binding before the two frames are looked
            // up.
            FplibEditorActionbarBinding binding_editorActionbar = FplibEditorActionbarBinding.bind(editorActionbar);

            id = R.id.frame_replace_photo_preview;
            FrameLayout frameReplacePhotoPreview = ViewBindings.findChildViewById(rootView, id);
            if (frameReplacePhotoPreview == null) {
                break missingId;
            }

            id = R.id.frame_replace_photo_select;
            FrameLayout frameReplacePhotoSelect = ViewBindings.findChildViewById(rootView, id);
            if (frameReplacePhotoSelect == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the root is not a LinearLayout.
            return new FplibNewEditorActivityBinding((LinearLayout) rootView, binding_editorActionbar,
                    frameReplacePhotoPreview, frameReplacePhotoSelect);
        }
        // Example: with no frame_replace_photo_preview child, id equals
        // R.id.frame_replace_photo_preview, and the message ends with that resource's full name in
        // package:id/entry form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
