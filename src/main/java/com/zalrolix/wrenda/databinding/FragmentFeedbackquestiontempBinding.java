/*
 * Binds a feedback question layout: a ScrollView root holding a LinearLayout container, a title
 * TextView and a LiveText view. bind checks the three IDs in the order container, title, liveText,
 * and reports the first absent one in a NullPointerException. On success the private constructor
 * stores the references unchanged.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alnoro.wrenda.commonlibrary.view.LiveText;
import com.zalrolix.wrenda.R;

public final class FragmentFeedbackquestiontempBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout contactUsQuestionContainer;

  @NonNull
  public final TextView contactUsQuestionTitle;

  /**
   * Typed as LiveText, so the view at the liveText ID must be of that class, or the lookup in bind
   * fails with ClassCastException.
   */
  @NonNull
  public final LiveText liveText;

  private FragmentFeedbackquestiontempBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout contactUsQuestionContainer, @NonNull TextView contactUsQuestionTitle,
      @NonNull LiveText liveText) {
    this.rootView = rootView;
    this.contactUsQuestionContainer = contactUsQuestionContainer;
    this.contactUsQuestionTitle = contactUsQuestionTitle;
    this.liveText = liveText;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFeedbackquestiontempBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFeedbackquestiontempBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater returns the unattached root, so attaching it to parent is left to the addView
    // call that follows.
    View root = inflater.inflate(R.layout.fragment_feedbackquestiontemp, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFeedbackquestiontempBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Setting id before each search is what lets the code after the block name the view that
      // broke out.
      id = R.id.contactUsQuestionContainer;
      LinearLayout contactUsQuestionContainer = ViewBindings.findChildViewById(rootView, id);
      if (contactUsQuestionContainer == null) {
        break missingId;
      }

      id = R.id.contactUsQuestionTitle;
      TextView contactUsQuestionTitle = ViewBindings.findChildViewById(rootView, id);
      if (contactUsQuestionTitle == null) {
        break missingId;
      }

      id = R.id.liveText;
      LiveText liveText = ViewBindings.findChildViewById(rootView, id);
      if (liveText == null) {
        break missingId;
      }

      // The root is cast rather than found by ID, so it must be a ScrollView with the three views
      // below it.
      return new FragmentFeedbackquestiontempBinding((ScrollView) rootView,
          contactUsQuestionContainer, contactUsQuestionTitle, liveText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
