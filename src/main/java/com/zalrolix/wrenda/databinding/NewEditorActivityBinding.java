/*
 * Binds the new_editor_activity layout: a LinearLayout root holding an included action bar and two
 * FrameLayouts. The action bar is found as a plain View and then bound by
 * EditorActionbarBinding.bind. Its own children are therefore resolved by that class and exposed
 * as a nested binding rather than as fields here.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.wrenda.R;

public final class NewEditorActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A nested binding built from the view found under editor_actionbar; its views are reached
   * through that binding's own fields.
   */
  @NonNull
  public final EditorActionbarBinding editorActionbar;

  @NonNull
  public final FrameLayout frameReplacePhotoPreview;

  @NonNull
  public final FrameLayout frameReplacePhotoSelect;

  private NewEditorActivityBinding(@NonNull LinearLayout rootView,
      @NonNull EditorActionbarBinding editorActionbar,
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
  public static NewEditorActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewEditorActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent contributes layout params only; attachToParent true with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.new_editor_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewEditorActivityBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.editor_actionbar;
      View editorActionbar = ViewBindings.findChildViewById(rootView, id);
      if (editorActionbar == null) {
        break missingId;
      }
      // Bound right after its null check and before the FrameLayouts are looked up, so any
      // exception EditorActionbarBinding.bind raises propagates out before those two ids are
      // checked.
      EditorActionbarBinding binding_editorActionbar = EditorActionbarBinding.bind(editorActionbar);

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

      // All three lookups have passed by this point; the root must still be a LinearLayout, or the
      // cast throws ClassCastException.
      return new NewEditorActivityBinding((LinearLayout) rootView, binding_editorActionbar,
          frameReplacePhotoPreview, frameReplacePhotoSelect);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
