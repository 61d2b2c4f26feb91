/*
 * Binds the fplib_fragment_dropbox_selectphoto layout, whose root is a RelativeLayout, to typed
 * final fields for nine child views. inflate builds the view tree and passes its root to bind.
 * bind looks up the children in a fixed order and builds the holder only when every lookup
 * succeeds. Otherwise it throws, naming the first absent ID, so a returned instance never carries
 * a null field. Every public field comes from a child lookup, and the root itself is kept only for
 * getRoot.
 */
package com.zalrolix.fplib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fplib.R;

public final class FplibEditorActionbarBinding implements ViewBinding {
  /**
   * Refers to the same Toolbar object that bind also stores in the public toolbar field; getRoot
   * returns it already typed as Toolbar.
   */
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final TextView editorBarCenterTitle;

  @NonNull
  public final TextView editorBarTitle;

  @NonNull
  public final Button editorSaveButton;

  @NonNull
  public final ImageView editorSaveImage;

  @NonNull
  public final Toolbar toolbar;

  private FplibEditorActionbarBinding(@NonNull Toolbar rootView,
      @NonNull TextView editorBarCenterTitle, @NonNull TextView editorBarTitle,
      @NonNull Button editorSaveButton, @NonNull ImageView editorSaveImage,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.editorBarCenterTitle = editorBarCenterTitle;
    this.editorBarTitle = editorBarTitle;
    this.editorSaveButton = editorSaveButton;
    this.editorSaveImage = editorSaveImage;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static FplibEditorActionbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FplibEditorActionbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params that suit that
    // parent without attaching the view. The view is added by hand only when attachToParent is
    // true, so that case needs a non-null parent or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fplib_editor_actionbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FplibEditorActionbarBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its ID.
    int id;
    // The return inside this labeled block is the only success path, and any break jumps past it
    // with id still set to the lookup that failed. For example, if editor_bar_title and
    // editor_save_image are both absent, the loop stops at the second check and the message names
    // editor_bar_title.
    missingId: {
      id = R.id.editor_bar_center_title;
      TextView editorBarCenterTitle = ViewBindings.findChildViewById(rootView, id);
      if (editorBarCenterTitle == null) {
        break missingId;
      }

      id = R.id.editor_bar_title;
      TextView editorBarTitle = ViewBindings.findChildViewById(rootView, id);
      if (editorBarTitle == null) {
        break missingId;
      }

      id = R.id.editor_save_button;
      Button editorSaveButton = ViewBindings.findChildViewById(rootView, id);
      if (editorSaveButton == null) {
        break missingId;
      }

      id = R.id.editor_save_image;
      ImageView editorSaveImage = ViewBindings.findChildViewById(rootView, id);
      if (editorSaveImage == null) {
        break missingId;
      }

      // findChildViewById searches below the root and skips the root view itself, so the Toolbar
      // field is filled by casting the root. A root of any other type fails here with
      // ClassCastException.
      Toolbar toolbar = (Toolbar) rootView;

      return new FplibEditorActionbarBinding((Toolbar) rootView, editorBarCenterTitle,
          editorBarTitle, editorSaveButton, editorSaveImage, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
