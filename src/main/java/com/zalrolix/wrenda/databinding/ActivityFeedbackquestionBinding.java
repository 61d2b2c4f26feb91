/*
 * Wraps the activity_feedbackquestion layout: the root LinearLayout, the included action bar as a
 * nested binding, a tip TextView, a camera ImageView, a ScrollView, a LinearLayout for attachments
 * and three EditText inputs. inflate builds the tree and hands it to bind. bind searches the eight
 * children one at a time in a fixed order and builds the binding only after every lookup succeeds,
 * so all public fields are non-null on any returned instance.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.wrenda.R;

/**
  这是意见反馈问题输入界面的视图绑定类，用于管理用户输入反馈问题的布局。
  Binding class for the feedback question input screen. Manages the layout for users to input feedback questions.
 */
public final class ActivityFeedbackquestionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
    应用顶部操作栏，标识: actionbar
    Action bar of the app, ID: actionbar
   */
  @NonNull
  public final WelcomeActionbarBinding actionbar;

  /**
    相机图片提示文本，标识: camera_image_tip
    Camera image tip text, ID: camera_image_tip
   */
  @NonNull
  public final TextView cameraImageTip;

  /**
    相机图标，标识: contactUsCamera
    Camera icon, ID: contactUsCamera
   */
  @NonNull
  public final ImageView contactUsCamera;

  /**
    反馈问题内容的 ScrollView，标识: content_view
    ScrollView for the feedback question content, ID: content_view
   */
  @NonNull
  public final ScrollView contentView;

  /**
    显示反馈问题附件的容器，标识: feedback_attach_files
    Container for displaying attachments related to the feedback question, ID: feedback_attach_files
   */
  @NonNull
  public final LinearLayout feedbackAttachFiles;

  /**
    输入用户的姓名，标识: feedbackquesion_name
    Input field for the user's name, ID: feedbackquesion_name
   */
  @NonNull
  public final EditText feedbackquesionName;

  /**
    输入用户的电子邮件地址，标识: feedbackquestion_email
    Input field for the user's email address, ID: feedbackquestion_email
   */
  @NonNull
  public final EditText feedbackquestionEmail;

  /**
    输入帮助信息，标识: feedbackquestion_help_info
    Input field for help information, ID: feedbackquestion_help_info
   */
  @NonNull
  public final EditText feedbackquestionHelpInfo;

  /**
   * Only bind calls this private constructor, and it passes views already checked for null. The
   * fields are final and are never reassigned.
   */
  private ActivityFeedbackquestionBinding(@NonNull LinearLayout rootView,
      @NonNull WelcomeActionbarBinding actionbar, @NonNull TextView cameraImageTip,
      @NonNull ImageView contactUsCamera, @NonNull ScrollView contentView,
      @NonNull LinearLayout feedbackAttachFiles, @NonNull EditText feedbackquesionName,
      @NonNull EditText feedbackquestionEmail, @NonNull EditText feedbackquestionHelpInfo) {
    this.rootView = rootView;
    this.actionbar = actionbar;
    this.cameraImageTip = cameraImageTip;
    this.contactUsCamera = contactUsCamera;
    this.contentView = contentView;
    this.feedbackAttachFiles = feedbackAttachFiles;
    this.feedbackquesionName = feedbackquesionName;
    this.feedbackquestionEmail = feedbackquestionEmail;
    this.feedbackquestionHelpInfo = feedbackquestionHelpInfo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFeedbackquestionBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so the result is detached and its
    // root gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFeedbackquestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_feedbackquestion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFeedbackquestionBinding bind(@NonNull View rootView) {
    int id;
    // id is overwritten before each lookup, so after a break it names the view that was absent.
    // Example: a layout that lacks feedbackquestion_email breaks at that step with id equal to
    // R.id.feedbackquestion_email. The six views already found are dropped, and
    // feedbackquestion_help_info is never searched.
    missingId: {
      id = R.id.actionbar;
      View actionbar = ViewBindings.findChildViewById(rootView, id);
      if (actionbar == null) {
        break missingId;
      }
      WelcomeActionbarBinding binding_actionbar = WelcomeActionbarBinding.bind(actionbar);

      id = R.id.camera_image_tip;
      TextView cameraImageTip = ViewBindings.findChildViewById(rootView, id);
      if (cameraImageTip == null) {
        break missingId;
      }

      id = R.id.contactUsCamera;
      ImageView contactUsCamera = ViewBindings.findChildViewById(rootView, id);
      if (contactUsCamera == null) {
        break missingId;
      }

      id = R.id.content_view;
      // A view with this ID that is not a ScrollView makes the implicit cast in findChildViewById
      // throw ClassCastException instead of reaching the missing-ID path.
      ScrollView contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.feedback_attach_files;
      LinearLayout feedbackAttachFiles = ViewBindings.findChildViewById(rootView, id);
      if (feedbackAttachFiles == null) {
        break missingId;
      }

      id = R.id.feedbackquesion_name;
      EditText feedbackquesionName = ViewBindings.findChildViewById(rootView, id);
      if (feedbackquesionName == null) {
        break missingId;
      }

      id = R.id.feedbackquestion_email;
      EditText feedbackquestionEmail = ViewBindings.findChildViewById(rootView, id);
      if (feedbackquestionEmail == null) {
        break missingId;
      }

      id = R.id.feedbackquestion_help_info;
      EditText feedbackquestionHelpInfo = ViewBindings.findChildViewById(rootView, id);
      if (feedbackquestionHelpInfo == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order. Three of them share the type EditText,
      // so swapping two would still compile but would bind the wrong inputs.
      return new ActivityFeedbackquestionBinding((LinearLayout) rootView, binding_actionbar,
          cameraImageTip, contactUsCamera, contentView, feedbackAttachFiles, feedbackquesionName,
          feedbackquestionEmail, feedbackquestionHelpInfo);
    }
    // Runs only after a break, converting the failing numeric ID into its full resource name for
    // the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
