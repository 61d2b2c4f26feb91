/*
 * Wraps the activity_feedbackquestiondetailpage layout: a root LinearLayout with the included
 * action bar as a nested binding, an EditText whose ID is cancel_order_detail_reason, and a
 * question title TextView. inflate creates the views and passes the root to bind. bind finds the
 * three children in order and throws on the first one absent. The private constructor is reached
 * only from bind.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.wrenda.R;

/**
  这是意见反馈问题详细页面的视图绑定类。
  Binding class for the feedback question detail page.
 */
public final class ActivityFeedbackquestiondetailpageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
    应用顶部操作栏，标识: actionbar
    Action bar of the app, ID: actionbar
   */
  @NonNull
  public final WelcomeActionbarBinding actionbar;

  /**
    原因输入框，标识: cancel_order_detail_reason
    Input field for the reason, ID: cancel_order_detail_reason
   */
  @NonNull
  public final EditText cancelOrderDetailReason;

  /**
    显示问题标题，标识: contactUsQuestionTitle
    Displays the question title, ID: contactUsQuestionTitle
   */
  @NonNull
  public final TextView contactUsQuestionTitle;

  private ActivityFeedbackquestiondetailpageBinding(@NonNull LinearLayout rootView,
      @NonNull WelcomeActionbarBinding actionbar, @NonNull EditText cancelOrderDetailReason,
      @NonNull TextView contactUsQuestionTitle) {
    this.rootView = rootView;
    this.actionbar = actionbar;
    this.cancelOrderDetailReason = cancelOrderDetailReason;
    this.contactUsQuestionTitle = contactUsQuestionTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFeedbackquestiondetailpageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFeedbackquestiondetailpageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and adding separately gives both branches the same behaviour: the
    // parent, if given, only provides layout params.
    View root = inflater.inflate(R.layout.activity_feedbackquestiondetailpage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFeedbackquestiondetailpageBinding bind(@NonNull View rootView) {
    int id;
    // Each assignment to id comes before its lookup, so the break carries the failing ID out of
    // the block. If cancel_order_detail_reason is absent, contactUsQuestionTitle is not searched
    // and the message names cancel_order_detail_reason.
    missingId: {
      id = R.id.actionbar;
      View actionbar = ViewBindings.findChildViewById(rootView, id);
      if (actionbar == null) {
        break missingId;
      }
      WelcomeActionbarBinding binding_actionbar = WelcomeActionbarBinding.bind(actionbar);

      id = R.id.cancel_order_detail_reason;
      EditText cancelOrderDetailReason = ViewBindings.findChildViewById(rootView, id);
      if (cancelOrderDetailReason == null) {
        break missingId;
      }

      id = R.id.contactUsQuestionTitle;
      TextView contactUsQuestionTitle = ViewBindings.findChildViewById(rootView, id);
      if (contactUsQuestionTitle == null) {
        break missingId;
      }

      // The cast requires the tree's root to be a LinearLayout. Passing any other view to bind
      // throws ClassCastException here, after all lookups have succeeded.
      return new ActivityFeedbackquestiondetailpageBinding((LinearLayout) rootView, binding_actionbar,
          cancelOrderDetailReason, contactUsQuestionTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
