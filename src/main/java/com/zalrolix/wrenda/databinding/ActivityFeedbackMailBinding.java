/*
 * Wraps the activity_feedback_mail layout: a root LinearLayout holding the included action bar,
 * kept as its own binding, and a FrameLayout named content. inflate builds the tree and passes it
 * to bind. bind resolves the two children in that order and constructs the binding only when both
 * are found.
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

/**
  这是意见反馈邮件界面的视图绑定类，用于管理邮件反馈页面的布局。
  Binding class for the feedback mail screen. Manages the layout of the mail feedback screen.
 */
public final class ActivityFeedbackMailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
    应用顶部操作栏，标识: actionbar
    Action bar of the app, ID: actionbar
   */
  @NonNull
  public final WelcomeActionbarBinding actionbar;

  /**
    邮件反馈内容区域，标识: content
    Content area for mail feedback, ID: content
   */
  @NonNull
  public final FrameLayout content;

  private ActivityFeedbackMailBinding(@NonNull LinearLayout rootView,
      @NonNull WelcomeActionbarBinding actionbar, @NonNull FrameLayout content) {
    this.rootView = rootView;
    this.actionbar = actionbar;
    this.content = content;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFeedbackMailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFeedbackMailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_feedback_mail, parent, false);
    // Attaching happens here rather than inside LayoutInflater.inflate, which was told false. When
    // attachToParent is true, the parent must be non-null or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFeedbackMailBinding bind(@NonNull View rootView) {
    int id;
    // Example: a tree with actionbar but no content leaves the block with id equal to
    // R.id.content, so the thrown message names the content ID.
    missingId: {
      id = R.id.actionbar;
      View actionbar = ViewBindings.findChildViewById(rootView, id);
      if (actionbar == null) {
        break missingId;
      }
      WelcomeActionbarBinding binding_actionbar = WelcomeActionbarBinding.bind(actionbar);

      id = R.id.content;
      FrameLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      return new ActivityFeedbackMailBinding((LinearLayout) rootView, binding_actionbar, content);
    }
    // getResourceName needs id to be a valid resource ID, which holds because every value assigned
    // to id above comes from R.id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
