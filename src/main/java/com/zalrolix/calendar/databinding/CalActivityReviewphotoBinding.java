/*
 * Binds cal_activity_reviewphoto, a LinearLayout root with the action bar binding and a single
 * content FrameLayout. inflate reads the layout and delegates to bind. bind checks two IDs in
 * order and throws with the first one missing.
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

public final class CalActivityReviewphotoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CalWelcomeActionbarBinding actionbar;

  @NonNull
  public final FrameLayout contentLayout;

  private CalActivityReviewphotoBinding(@NonNull LinearLayout rootView,
      @NonNull CalWelcomeActionbarBinding actionbar, @NonNull FrameLayout contentLayout) {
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
  public static CalActivityReviewphotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalActivityReviewphotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching, then calling addView, keeps the attach step under
    // attachToParent, which needs a non-null parent.
    View root = inflater.inflate(R.layout.cal_activity_reviewphoto, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalActivityReviewphotoBinding bind(@NonNull View rootView) {
    // On a missing child view, breaks out with id holding that view's ID.
    int id;
    // Only two children are required here. A break from either check skips the constructor and
    // leaves id set to the one that was not found.
    missingId: {
      id = R.id.actionbar;
      View actionbar = ViewBindings.findChildViewById(rootView, id);
      if (actionbar == null) {
        break missingId;
      }
      CalWelcomeActionbarBinding binding_actionbar = CalWelcomeActionbarBinding.bind(actionbar);

      // content_layout must be a FrameLayout in this layout; a view of another type under this ID
      // fails the generic cast with a ClassCastException.
      id = R.id.content_layout;
      FrameLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      return new CalActivityReviewphotoBinding((LinearLayout) rootView, binding_actionbar,
          contentLayout);
    }
    // The resource name rather than the raw integer goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
