/*
 * Binds the feedback_email_attach layout, a RelativeLayout root holding two ImageViews and a
 * TextView, into typed fields. inflate builds the tree and calls bind, which requires
 * attach_delete, attach_image and feedback_attach_name to exist. If any is absent, bind throws a
 * NullPointerException naming the first one missing in that order.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.wrenda.R;

public final class FeedbackEmailAttachBinding implements ViewBinding {
  /**
   * getRoot returns this field as a RelativeLayout; bind casts the passed root to that class, so a
   * root of another type throws ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView attachDelete;

  @NonNull
  public final ImageView attachImage;

  @NonNull
  public final TextView feedbackAttachName;

  private FeedbackEmailAttachBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView attachDelete, @NonNull ImageView attachImage,
      @NonNull TextView feedbackAttachName) {
    this.rootView = rootView;
    this.attachDelete = attachDelete;
    this.attachImage = attachImage;
    this.feedbackAttachName = feedbackAttachName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedbackEmailAttachBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, nothing is attached, and the root's layout_ attributes have no container to
    // be resolved against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedbackEmailAttachBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is always passed so the inflater returns the new root, not the parent; the parent's
    // layout parameters still apply, and addView performs the requested attachment.
    View root = inflater.inflate(R.layout.feedback_email_attach, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedbackEmailAttachBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.attach_delete;
      ImageView attachDelete = ViewBindings.findChildViewById(rootView, id);
      if (attachDelete == null) {
        break missingId;
      }

      id = R.id.attach_image;
      ImageView attachImage = ViewBindings.findChildViewById(rootView, id);
      if (attachImage == null) {
        break missingId;
      }

      id = R.id.feedback_attach_name;
      TextView feedbackAttachName = ViewBindings.findChildViewById(rootView, id);
      if (feedbackAttachName == null) {
        break missingId;
      }

      return new FeedbackEmailAttachBinding((RelativeLayout) rootView, attachDelete, attachImage,
          feedbackAttachName);
    }
    // Turns the failing id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
