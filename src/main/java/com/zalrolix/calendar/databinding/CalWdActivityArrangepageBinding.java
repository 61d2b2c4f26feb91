/*
 * Binds the cal_wd_activity_arrangepage layout: a LinearLayout root with an action bar, a
 * CALUndoRedoView and a FrameLayout container. The action bar child is wrapped in its own
 * CalWelcomeActionbarBinding, while the other two are stored as found. bind checks actionbar,
 * btnUndo and container in that order and throws, naming the first one not found, before any
 * binding is created.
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
import com.zalrolix.calendar.view.CALUndoRedoView;

public final class CalWdActivityArrangepageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CalWelcomeActionbarBinding actionbar;

  @NonNull
  public final CALUndoRedoView btnUndo;

  /**
   * FrameLayout found under id container; as a ViewGroup it accepts child views added by callers.
   */
  @NonNull
  public final FrameLayout container;

  private CalWdActivityArrangepageBinding(@NonNull LinearLayout rootView,
      @NonNull CalWelcomeActionbarBinding actionbar, @NonNull CALUndoRedoView btnUndo,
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
  public static CalWdActivityArrangepageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalWdActivityArrangepageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used for layout params only; addView below attaches, which needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.cal_wd_activity_arrangepage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalWdActivityArrangepageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.actionbar;
      View actionbar = ViewBindings.findChildViewById(rootView, id);
      if (actionbar == null) {
        break missingId;
      }
      // The found View is passed to the nested binding's bind, and the resulting object, not the
      // raw view, becomes the actionbar field.
      CalWelcomeActionbarBinding binding_actionbar = CalWelcomeActionbarBinding.bind(actionbar);

      id = R.id.btnUndo;
      CALUndoRedoView btnUndo = ViewBindings.findChildViewById(rootView, id);
      if (btnUndo == null) {
        break missingId;
      }

      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      return new CalWdActivityArrangepageBinding((LinearLayout) rootView, binding_actionbar,
          btnUndo, container);
    }
    // Converts the id of the failed lookup into a resource name for the message; e.g. an absent
    // btnUndo yields the name of R.id.btnUndo.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
