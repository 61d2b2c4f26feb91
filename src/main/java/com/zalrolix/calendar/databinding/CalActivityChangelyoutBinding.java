/*
 * Wraps the inflated cal_activity_changelyout layout in an object whose final fields hold its root
 * LinearLayout, a nested action-bar binding and two FrameLayout panes. Both inflate overloads read
 * the layout and pass the root to bind. bind looks up each required child by ID and builds the
 * instance only if every lookup succeeds; otherwise it throws, naming the first missing ID. The
 * root is stored twice, privately for getRoot and publicly as activitySplitPane, so both give the
 * same object.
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

public final class CalActivityChangelyoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CalWelcomeActionbarBinding actionbar;

  @NonNull
  public final LinearLayout activitySplitPane;

  @NonNull
  public final FrameLayout selectphotViewBottom;

  @NonNull
  public final FrameLayout templatesViewTop;

  private CalActivityChangelyoutBinding(@NonNull LinearLayout rootView,
      @NonNull CalWelcomeActionbarBinding actionbar, @NonNull LinearLayout activitySplitPane,
      @NonNull FrameLayout selectphotViewBottom, @NonNull FrameLayout templatesViewTop) {
    this.rootView = rootView;
    this.actionbar = actionbar;
    this.activitySplitPane = activitySplitPane;
    this.selectphotViewBottom = selectphotViewBottom;
    this.templatesViewTop = templatesViewTop;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CalActivityChangelyoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalActivityChangelyoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but with attachToRoot false lets the parent supply layout params
    // without attaching the view yet. Attaching is done explicitly below, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.cal_activity_changelyout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalActivityChangelyoutBinding bind(@NonNull View rootView) {
    // On a missing child view, breaks out with id holding that view's ID.
    int id;
    // Lookups run in a fixed order and id is set just before each one, so a break leaves id naming
    // the first child not found. For example, if both frames are absent, the message names
    // selectphot_view_bottom, never templates_view_top.
    missingId: {
      id = R.id.actionbar;
      View actionbar = ViewBindings.findChildViewById(rootView, id);
      if (actionbar == null) {
        break missingId;
      }
      CalWelcomeActionbarBinding binding_actionbar = CalWelcomeActionbarBinding.bind(actionbar);

      // The split pane is the root itself, cast rather than searched for, because the lookups
      // below only search rootView's descendants; a root that is not a LinearLayout fails here
      // with a ClassCastException.
      LinearLayout activitySplitPane = (LinearLayout) rootView;

      id = R.id.selectphot_view_bottom;
      FrameLayout selectphotViewBottom = ViewBindings.findChildViewById(rootView, id);
      if (selectphotViewBottom == null) {
        break missingId;
      }

      id = R.id.templates_view_top;
      FrameLayout templatesViewTop = ViewBindings.findChildViewById(rootView, id);
      if (templatesViewTop == null) {
        break missingId;
      }

      return new CalActivityChangelyoutBinding((LinearLayout) rootView, binding_actionbar,
          activitySplitPane, selectphotViewBottom, templatesViewTop);
    }
    // getResourceName turns the numeric ID into its package:type/entry name, so the exception
    // message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
