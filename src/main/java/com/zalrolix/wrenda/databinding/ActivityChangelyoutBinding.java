/*
 * Binds the activity_changelyout layout: a LinearLayout root with an included action bar and two
 * FrameLayout panes, one on top and one below. Both inflate methods end in bind. The
 * activitySplitPane field is the root itself, not a separate child. bind throws on the first
 * required child that is missing.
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

public final class ActivityChangelyoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final WelcomeActionbarBinding actionbar;

  @NonNull
  public final LinearLayout activitySplitPane;

  @NonNull
  public final FrameLayout selectphotViewBottom;

  @NonNull
  public final FrameLayout templatesViewTop;

  private ActivityChangelyoutBinding(@NonNull LinearLayout rootView,
      @NonNull WelcomeActionbarBinding actionbar, @NonNull LinearLayout activitySplitPane,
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
  public static ActivityChangelyoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChangelyoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done separately after inflation and only when attachToParent is true, so a null
    // parent is acceptable only when it is false.
    View root = inflater.inflate(R.layout.activity_changelyout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChangelyoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.actionbar;
      View actionbar = ViewBindings.findChildViewById(rootView, id);
      if (actionbar == null) {
        break missingId;
      }
      // WelcomeActionbarBinding.bind checks its own children and can throw before the two panes
      // are looked up.
      WelcomeActionbarBinding binding_actionbar = WelcomeActionbarBinding.bind(actionbar);

      // No ID lookup is done for the split pane because it is the root view, so activitySplitPane
      // and rootView refer to the same object and cannot be missing.
      LinearLayout activitySplitPane = (LinearLayout) rootView;

      // If the action bar binds but selectphot_view_bottom is not found, id is
      // R.id.selectphot_view_bottom when the code breaks, and the message names it.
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

      return new ActivityChangelyoutBinding((LinearLayout) rootView, binding_actionbar,
          activitySplitPane, selectphotViewBottom, templatesViewTop);
    }
    // id holds the last ID that was looked up; the split pane never sets it because it is taken
    // from the root.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
