/*
 * Binds md_editor_actionbar, whose root is an appcompat Toolbar holding a RelativeLayout on the
 * right, an AutofitTextView title and a save Button. bind resolves the three children by id and
 * then reuses the root as the toolbar field, so toolbar and getRoot return the same object.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import me.grantland.widget.AutofitTextView;
import com.zalrolix.mydeaslib.R;

public final class MdEditorActionbarBinding implements ViewBinding {
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final RelativeLayout actionRight;

  @NonNull
  public final AutofitTextView editorBarTitle;

  @NonNull
  public final Button editorSaveButton;

  /**
   * Not a separate view: bind fills this field by casting the root, so it is the same object as
   * rootView.
   */
  @NonNull
  public final Toolbar toolbar;

  private MdEditorActionbarBinding(@NonNull Toolbar rootView, @NonNull RelativeLayout actionRight,
      @NonNull AutofitTextView editorBarTitle, @NonNull Button editorSaveButton,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.actionRight = actionRight;
    this.editorBarTitle = editorBarTitle;
    this.editorSaveButton = editorSaveButton;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static MdEditorActionbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdEditorActionbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, the inflater returns the Toolbar itself rather than the parent, which the casts
    // in bind depend on. When attachToParent is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.md_editor_actionbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdEditorActionbarBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    missingId: {
      // findChildViewById searches only below the root, so these three views must be descendants
      // of the Toolbar. The Toolbar itself can never satisfy an id lookup here.
      id = R.id.action_right;
      RelativeLayout actionRight = ViewBindings.findChildViewById(rootView, id);
      if (actionRight == null) {
        break missingId;
      }

      id = R.id.editor_bar_title;
      AutofitTextView editorBarTitle = ViewBindings.findChildViewById(rootView, id);
      if (editorBarTitle == null) {
        break missingId;
      }

      id = R.id.editor_save_button;
      Button editorSaveButton = ViewBindings.findChildViewById(rootView, id);
      if (editorSaveButton == null) {
        break missingId;
      }

      // The cast happens after the lookups, so a missing id is reported before a root that is not
      // a Toolbar throws ClassCastException.
      Toolbar toolbar = (Toolbar) rootView;

      return new MdEditorActionbarBinding((Toolbar) rootView, actionRight, editorBarTitle,
          editorSaveButton, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
