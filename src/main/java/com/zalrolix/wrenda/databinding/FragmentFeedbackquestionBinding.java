/*
 * Binds a layout whose LinearLayout root contains one ListView. Only one child is required, so
 * bind either returns a holder for the root and that list or throws a NullPointerException naming
 * feedback_priority_list.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.wrenda.R;

public final class FragmentFeedbackquestionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Only the reference is stored; this class sets no adapter or listener on the list.
   */
  @NonNull
  public final ListView feedbackPriorityList;

  private FragmentFeedbackquestionBinding(@NonNull LinearLayout rootView,
      @NonNull ListView feedbackPriorityList) {
    this.rootView = rootView;
    this.feedbackPriorityList = feedbackPriorityList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFeedbackquestionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFeedbackquestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, then added to parent only when attachToParent is true, in which case
    // parent must be non-null; binding follows.
    View root = inflater.inflate(R.layout.fragment_feedbackquestion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFeedbackquestionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.feedback_priority_list;
      ListView feedbackPriorityList = ViewBindings.findChildViewById(rootView, id);
      if (feedbackPriorityList == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here.
      return new FragmentFeedbackquestionBinding((LinearLayout) rootView, feedbackPriorityList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
