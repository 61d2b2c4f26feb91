/*
 * Binds the wd_activity_arrangepage layout, whose LinearLayout root holds an action bar, an
 * UndoRedoView and a FrameLayout container. bind finds the action bar as a plain View and wraps it
 * in a WelcomeActionbarBinding before looking up the other two views. The nested binding is
 * therefore built even when a later lookup fails. A missing id ends in a NullPointerException that
 * names it.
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
import com.zalrolix.wrenda.view.UndoRedoView;

public final class WdActivityArrangepageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A nested binding rather than a view; its root is the view with id actionbar.
   */
  @NonNull
  public final WelcomeActionbarBinding actionbar;

  @NonNull
  public final UndoRedoView btnUndo;

  @NonNull
  public final FrameLayout container;

  private WdActivityArrangepageBinding(@NonNull LinearLayout rootView,
      @NonNull WelcomeActionbarBinding actionbar, @NonNull UndoRedoView btnUndo,
      @NonNull FrameLayout container) {
    this.rootView = rootView;
    this.actionbar = actionbar;
    this.btnUndo = btnUndo;
    this.container = container;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WdActivityArrangepageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WdActivityArrangepageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent for layout params but does not attach, so it returns the new root.
    // Attaching happens below and needs a non-null parent.
    View root = inflater.inflate(R.layout.wd_activity_arrangepage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WdActivityArrangepageBinding bind(@NonNull View rootView) {
    // Leaves the labeled block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.actionbar;
      // Typed as View because its binding is made next by WelcomeActionbarBinding.bind.
      View actionbar = ViewBindings.findChildViewById(rootView, id);
      if (actionbar == null) {
        break missingId;
      }
      // Because this nested bind runs here, anything it throws comes before btnUndo or container
      // is checked.
      WelcomeActionbarBinding binding_actionbar = WelcomeActionbarBinding.bind(actionbar);

      id = R.id.btnUndo;
      UndoRedoView btnUndo = ViewBindings.findChildViewById(rootView, id);
      if (btnUndo == null) {
        break missingId;
      }

      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // The root is cast, so bind requires a LinearLayout root.
      return new WdActivityArrangepageBinding((LinearLayout) rootView, binding_actionbar, btnUndo,
          container);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
