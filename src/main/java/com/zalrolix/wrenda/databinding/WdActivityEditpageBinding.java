/*
 * Binds the wd_activity_editpage layout, rooted in a LinearLayout. bind wraps the view with id
 * actionbar in a WelcomeActionbarBinding, takes the root itself as contentLayout, and looks up
 * rootLayout below the root by the id root_layout. A missing actionbar or root_layout makes bind
 * throw a NullPointerException with that id's name.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.wrenda.R;

public final class WdActivityEditpageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final WelcomeActionbarBinding actionbar;

  /**
   * Set to the root view, so it is the same object getRoot returns.
   */
  @NonNull
  public final LinearLayout contentLayout;

  /**
   * A descendant found by the id root_layout, distinct from the root despite its name.
   */
  @NonNull
  public final LinearLayout rootLayout;

  private WdActivityEditpageBinding(@NonNull LinearLayout rootView,
      @NonNull WelcomeActionbarBinding actionbar, @NonNull LinearLayout contentLayout,
      @NonNull LinearLayout rootLayout) {
    this.rootView = rootView;
    this.actionbar = actionbar;
    this.contentLayout = contentLayout;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WdActivityEditpageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WdActivityEditpageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent only supplies layout params; with attachToRoot false the new root is
    // returned. When attachToParent is true, the root is added afterwards, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.wd_activity_editpage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WdActivityEditpageBinding bind(@NonNull View rootView) {
    // Leaves the labeled block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.actionbar;
      View actionbar = ViewBindings.findChildViewById(rootView, id);
      if (actionbar == null) {
        break missingId;
      }
      WelcomeActionbarBinding binding_actionbar = WelcomeActionbarBinding.bind(actionbar);

      // Needs no lookup, so id is not changed here and still names actionbar until the next step
      // sets it.
      LinearLayout contentLayout = (LinearLayout) rootView;

      id = R.id.root_layout;
      LinearLayout rootLayout = ViewBindings.findChildViewById(rootView, id);
      if (rootLayout == null) {
        break missingId;
      }

      return new WdActivityEditpageBinding((LinearLayout) rootView, binding_actionbar, contentLayout,
          rootLayout);
    }
    // Only actionbar or root_layout can be named here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
