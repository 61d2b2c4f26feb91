/*
 * Binds the activity_reviewphoto layout to a nested actionbar binding and the FrameLayout found
 * under content_layout. bind looks up both below the LinearLayout root, actionbar first, and
 * throws naming the first absent id before creating an instance.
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

public final class ActivityReviewphotoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A binding built from the view with id actionbar rather than that view.
   */
  @NonNull
  public final WelcomeActionbarBinding actionbar;

  @NonNull
  public final FrameLayout contentLayout;

  private ActivityReviewphotoBinding(@NonNull LinearLayout rootView,
      @NonNull WelcomeActionbarBinding actionbar, @NonNull FrameLayout contentLayout) {
    this.rootView = rootView;
    this.actionbar = actionbar;
    this.contentLayout = contentLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReviewphotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReviewphotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so inflate returns the layout's root for bind; attachToParent true
    // needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.activity_reviewphoto, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReviewphotoBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, with id naming that view.
    int id;
    missingId: {
      id = R.id.actionbar;
      // If both views are missing, only actionbar is reported, because its check runs first.
      View actionbar = ViewBindings.findChildViewById(rootView, id);
      if (actionbar == null) {
        break missingId;
      }
      WelcomeActionbarBinding binding_actionbar = WelcomeActionbarBinding.bind(actionbar);

      id = R.id.content_layout;
      FrameLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root is not a LinearLayout, even with both
      // children found.
      return new ActivityReviewphotoBinding((LinearLayout) rootView, binding_actionbar,
          contentLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
