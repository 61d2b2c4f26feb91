/*
 * Binds an action-bar layout whose root is a Toolbar holding two TextViews, a Button and an
 * ImageView. The toolbar field and getRoot return the same Toolbar, taken from the root rather
 * than looked up. inflate creates the tree and calls bind, which checks the four child ids in
 * order and throws a NullPointerException naming the first one absent.
 */
package com.zalrolix.wrenda.databinding;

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

import com.zalrolix.wrenda.R;

public final class EditorActionbarBinding implements ViewBinding {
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

  private EditorActionbarBinding(@NonNull Toolbar rootView, @NonNull TextView editorBarCenterTitle,
      @NonNull TextView editorBarTitle, @NonNull Button editorSaveButton,
      @NonNull ImageView editorSaveImage, @NonNull Toolbar toolbar) {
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
  public static EditorActionbarBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach: the Toolbar is returned detached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditorActionbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so root is the Toolbar itself. Attaching happens by hand and
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.editor_actionbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditorActionbarBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its id.
    int id;
    missingId: {
      id = R.id.editor_bar_center_title;
      // If editor_bar_center_title is missing, bind stops here and the other three ids are never
      // checked.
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

      // The root is used as toolbar because findChildViewById searches only below the root and
      // would not return it. Unlike the lookups, this step can fail only with a
      // ClassCastException, raised before the binding is built.
      Toolbar toolbar = (Toolbar) rootView;

      return new EditorActionbarBinding((Toolbar) rootView, editorBarCenterTitle, editorBarTitle,
          editorSaveButton, editorSaveImage, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
