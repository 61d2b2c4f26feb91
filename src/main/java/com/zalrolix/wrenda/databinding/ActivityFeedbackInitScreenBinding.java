/*
 * Wraps the activity_feedback_init_screen layout: its root LinearLayout, the included action bar
 * as its own binding, a title TextView and a LinearLayout container. Callers get an instance from
 * inflate, which builds the tree and delegates to bind, or they call bind directly on a tree
 * inflated elsewhere. bind finds the three children in order and stops at the first one missing.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.wrenda.R;

/**
  这是意见反馈功能的视图绑定类，用于管理意见反馈初始页面布局。
  Binding class for the feedback functionality. Manages the layout of the feedback initialization screen.
 */
public final class ActivityFeedbackInitScreenBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
    应用顶部操作栏，标识: actionbar
    Action bar of the app, ID: actionbar
   */
  @NonNull
  public final WelcomeActionbarBinding actionbar;

  /**
    显示问题标题，标识: contactUsQuestionTitle
    Displays the question title, ID: contactUsQuestionTitle
   */
  @NonNull
  public final TextView contactUsQuestionTitle;

  /**
    列表容器，标识: list_container
    List container, ID: list_container
   */
  @NonNull
  public final LinearLayout listContainer;

  private ActivityFeedbackInitScreenBinding(@NonNull LinearLayout rootView,
      @NonNull WelcomeActionbarBinding actionbar, @NonNull TextView contactUsQuestionTitle,
      @NonNull LinearLayout listContainer) {
    this.rootView = rootView;
    this.actionbar = actionbar;
    this.contactUsQuestionTitle = contactUsQuestionTitle;
    this.listContainer = listContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFeedbackInitScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, LayoutInflater has nothing to build layout params from, so the layout_
    // attributes on the layout's root element are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFeedbackInitScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_feedback_init_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFeedbackInitScreenBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.actionbar;
      // The action bar is found as a plain View and only then wrapped by
      // WelcomeActionbarBinding.bind. Any exception from that nested bind therefore surfaces
      // before contactUsQuestionTitle is searched.
      View actionbar = ViewBindings.findChildViewById(rootView, id);
      if (actionbar == null) {
        break missingId;
      }
      WelcomeActionbarBinding binding_actionbar = WelcomeActionbarBinding.bind(actionbar);

      id = R.id.contactUsQuestionTitle;
      TextView contactUsQuestionTitle = ViewBindings.findChildViewById(rootView, id);
      if (contactUsQuestionTitle == null) {
        break missingId;
      }

      id = R.id.list_container;
      // findChildViewById returns whatever type the variable asks for. A view with this ID that is
      // not a LinearLayout throws ClassCastException here rather than taking the missing-view
      // path.
      LinearLayout listContainer = ViewBindings.findChildViewById(rootView, id);
      if (listContainer == null) {
        break missingId;
      }

      return new ActivityFeedbackInitScreenBinding((LinearLayout) rootView, binding_actionbar,
          contactUsQuestionTitle, listContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
