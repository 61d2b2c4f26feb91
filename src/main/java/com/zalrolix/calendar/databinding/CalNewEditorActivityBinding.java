/*
 * Binds the cal_new_editor_activity layout: a LinearLayout root with an included action bar and
 * two FrameLayouts. bind finds the editor_actionbar view, wraps it in its own
 * CalEditorActionbarBinding, then looks up the two frames. It passes the nested binding and the
 * frames to the constructor. The first id that is not found stops the process and leads to a
 * NullPointerException naming it.
 */
package com.zalrolix.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.calendar.R;

public final class CalNewEditorActivityBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * A nested binding object built by bind from the view with id editor_actionbar, not the view
     * itself.
     */
    @NonNull
    public final CalEditorActionbarBinding editorActionbar;

    @NonNull
    public final FrameLayout frameReplacePhotoPreview;

    @NonNull
    public final FrameLayout frameReplacePhotoSelect;

    private CalNewEditorActivityBinding(@NonNull LinearLayout rootView,
            @NonNull CalEditorActionbarBinding editorActionbar,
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
    public static CalNewEditorActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CalNewEditorActivityBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so that the returned view is the layout root; addView
        // attaches it only when asked, which needs a non-null parent.
        View root = inflater.inflate(R.layout.cal_new_editor_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CalNewEditorActivityBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.editor_actionbar;
            // Looked up as a plain View, since it is only passed on to
            // CalEditorActionbarBinding.bind.
            View editorActionbar = ViewBindings.findChildViewById(rootView, id);
            if (editorActionbar == null) {
                break missingId;
            }
            // This nested bind runs before the frame lookups, so anything it throws propagates
            // from here and the frames are never looked up.
            CalEditorActionbarBinding binding_editorActionbar =
                    CalEditorActionbarBinding.bind(editorActionbar);

            id = R.id.frame_replace_photo_preview;
            FrameLayout frameReplacePhotoPreview = ViewBindings.findChildViewById(rootView, id);
            if (frameReplacePhotoPreview == null) {
                break missingId;
            }

            // Reached only if the action bar and the preview frame were both found.
            id = R.id.frame_replace_photo_select;
            FrameLayout frameReplacePhotoSelect = ViewBindings.findChildViewById(rootView, id);
            if (frameReplacePhotoSelect == null) {
                break missingId;
            }

            return new CalNewEditorActivityBinding((LinearLayout) rootView,
                    binding_editorActionbar, frameReplacePhotoPreview, frameReplacePhotoSelect);
        }
        // Reached only through a break, so it reports ids missing from this layout. Exceptions
        // from the nested bind call pass through without reaching it.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
