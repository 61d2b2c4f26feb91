/*
 * Wraps the activity_feedbackquestiontemp layout, whose root LinearLayout holds two included
 * sub-layouts, each exposed through its own binding: the action bar, and a
 * FragmentFeedbackquestiontempBinding for the content. bind finds each included root by ID and
 * passes it to that binding's own bind, so lookups inside the included layouts happen there.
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

/**
  这是意见反馈功能的视图绑定类，用于管理反馈临时问题布局。
  Binding class for the feedback functionality. Manages the layout of the temporary feedback question screen.
 */
public final class ActivityFeedbackquestiontempBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
    应用顶部操作栏，标识: actionbar
    Action bar of the app, ID: actionbar
   */
  @NonNull
  public final WelcomeActionbarBinding actionbar;

  /**
    临时反馈问题内容的布局，标识: activity_feedbackcontent
    Layout for the temporary feedback question content, ID: activity_feedbackcontent
   */
  @NonNull
  public final FragmentFeedbackquestiontempBinding activityFeedbackcontent;

  private ActivityFeedbackquestiontempBinding(@NonNull LinearLayout rootView,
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
  public static ActivityFeedbackquestiontempBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFeedbackquestiontempBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_feedbackquestiontemp, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFeedbackquestiontempBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.actionbar;
      View actionbar = ViewBindings.findChildViewById(rootView, id);
      if (actionbar == null) {
        break missingId;
      }
      WelcomeActionbarBinding binding_actionbar = WelcomeActionbarBinding.bind(actionbar);

      id = R.id.activity_feedbackcontent;
      // Found as a plain View because it is only the root of the included layout. Its children are
      // resolved by FragmentFeedbackquestiontempBinding.bind on the next line.
      View activityFeedbackcontent = ViewBindings.findChildViewById(rootView, id);
      if (activityFeedbackcontent == null) {
        break missingId;
      }
      // Runs only after the ID check above, so a missing include is reported by ID. An exception
      // from inside the nested bind propagates unchanged, and this block never reaches its own
      // message.
      FragmentFeedbackquestiontempBinding binding_activityFeedbackcontent = FragmentFeedbackquestiontempBinding.bind(activityFeedbackcontent);

      return new ActivityFeedbackquestiontempBinding((LinearLayout) rootView, binding_actionbar,
          binding_activityFeedbackcontent);
    }
    // For example, a tree without activity_feedbackcontent reports that ID even though the action
    // bar was already bound.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
