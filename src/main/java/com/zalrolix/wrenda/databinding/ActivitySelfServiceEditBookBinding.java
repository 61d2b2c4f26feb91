/*
 * Binds the activity_self_service_edit_book layout to a root LinearLayout plus two nested
 * bindings, one for the action bar and one for a FragmentFeedbackquestiontempBinding child. The
 * inflate overloads hand the inflated view to bind, which resolves both children in order and
 * builds the instance only when both exist. Otherwise it throws a NullPointerException naming the
 * first absent id.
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

public final class ActivitySelfServiceEditBookBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final WelcomeActionbarBinding actionbar;

  @NonNull
  public final FragmentFeedbackquestiontempBinding activityFeedbackcontent;

  private ActivitySelfServiceEditBookBinding(@NonNull LinearLayout rootView,
      @NonNull WelcomeActionbarBinding actionbar,
      @NonNull FragmentFeedbackquestiontempBinding activityFeedbackcontent) {
    this.rootView = rootView;
    this.actionbar = actionbar;
    this.activityFeedbackcontent = activityFeedbackcontent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelfServiceEditBookBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelfServiceEditBookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while keeping attachToRoot false gives the root the parent's layout params
    // without adding it. Adding then happens only through addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_self_service_edit_book, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelfServiceEditBookBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.actionbar;
      View actionbar = ViewBindings.findChildViewById(rootView, id);
      if (actionbar == null) {
        break missingId;
      }
      WelcomeActionbarBinding binding_actionbar = WelcomeActionbarBinding.bind(actionbar);

      id = R.id.activity_feedbackcontent;
      View activityFeedbackcontent = ViewBindings.findChildViewById(rootView, id);
      if (activityFeedbackcontent == null) {
        break missingId;
      }
      // The found child is not stored as a plain view but rebuilt as its own binding object, so
      // that layout's required ids must also be present.
      FragmentFeedbackquestiontempBinding binding_activityFeedbackcontent = FragmentFeedbackquestiontempBinding.bind(activityFeedbackcontent);

      // Reached only after both lookups succeed. The cast fails with ClassCastException if the
      // root is not a LinearLayout.
      return new ActivitySelfServiceEditBookBinding((LinearLayout) rootView, binding_actionbar,
          binding_activityFeedbackcontent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
