/*
 * Binds the cal_editor_actionbar layout, whose root is a Toolbar holding two title TextViews, a
 * save Button and a save ImageView. bind checks the four children in order and takes the toolbar
 * field from the root itself, so that field and getRoot share the Toolbar instance. Inflating
 * through either overload ends in bind, which throws naming the first absent id.
 */
package com.zalrolix.calendar.databinding;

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

import com.zalrolix.calendar.R;

public final class CalEditorActionbarBinding implements ViewBinding {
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

  /**
   * The root Toolbar again under its own name, not a separate view.
   */
  @NonNull
  public final Toolbar toolbar;

  private CalEditorActionbarBinding(@NonNull Toolbar rootView,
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
  public static CalEditorActionbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalEditorActionbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed for layout params while attaching is held back; with attachToParent true
    // the root is added below, so parent must be non-null.
    View root = inflater.inflate(R.layout.cal_editor_actionbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalEditorActionbarBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id and ends in the exception below.
    int id;
    missingId: {
      // Both titles must be present even if a caller uses only one, since either being absent
      // makes bind throw.
      TextView editorBarCenterTitle = ViewBindings.findChildViewById(rootView, R.id.editor_bar_center_title);
      if (editorBarCenterTitle == null) {
        id = R.id.editor_bar_center_title;
        break missingId;
      }

      TextView editorBarTitle = ViewBindings.findChildViewById(rootView, R.id.editor_bar_title);
      if (editorBarTitle == null) {
        id = R.id.editor_bar_title;
        break missingId;
      }

      Button editorSaveButton = ViewBindings.findChildViewById(rootView, R.id.editor_save_button);
      if (editorSaveButton == null) {
        id = R.id.editor_save_button;
        break missingId;
      }

      // The image is checked after the button, so a layout lacking both reports
      // editor_save_button.
      ImageView editorSaveImage = ViewBindings.findChildViewById(rootView, R.id.editor_save_image);
      if (editorSaveImage == null) {
        id = R.id.editor_save_image;
        break missingId;
      }

      // findChildViewById only searches the root's children and can't return the root, so it is
      // cast; a root that isn't a Toolbar fails here with ClassCastException.
      Toolbar toolbar = (Toolbar) rootView;

      // rootView and toolbar receive the same object.
      return new CalEditorActionbarBinding((Toolbar) rootView, editorBarCenterTitle, editorBarTitle,
          editorSaveButton, editorSaveImage, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
