/*
 * Binds the dialog_rate_me layout, a LinearLayout holding three TextCapWordsButtons and two
 * TextViews, to typed fields. Either inflate overload inflates the layout and hands it to bind.
 * bind finds the five children by id in a fixed order and throws a NullPointerException naming the
 * first missing one, so a returned binding has all five set.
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

import com.zalrolix.views.TextCapWordsButton;
import com.zalrolix.wrenda.R;

public final class DialogRateMeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextCapWordsButton tvCenter;

  @NonNull
  public final TextCapWordsButton tvLeft;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextCapWordsButton tvRight;

  @NonNull
  public final TextView tvTitle;

  private DialogRateMeBinding(@NonNull LinearLayout rootView, @NonNull TextCapWordsButton tvCenter,
      @NonNull TextCapWordsButton tvLeft, @NonNull TextView tvMessage,
      @NonNull TextCapWordsButton tvRight, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.tvCenter = tvCenter;
    this.tvLeft = tvLeft;
    this.tvMessage = tvMessage;
    this.tvRight = tvRight;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRateMeBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRateMeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false; when attachToParent is true, the root is added by addView
    // below, which requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_rate_me, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRateMeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups go center, left, message, right, title. For example, if tv_right is missing, id is
    // R.id.tv_right at the break and tv_title is never looked up.
    missingId: {
      id = R.id.tv_center;
      TextCapWordsButton tvCenter = ViewBindings.findChildViewById(rootView, id);
      if (tvCenter == null) {
        break missingId;
      }

      id = R.id.tv_left;
      TextCapWordsButton tvLeft = ViewBindings.findChildViewById(rootView, id);
      if (tvLeft == null) {
        break missingId;
      }

      id = R.id.tv_message;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tv_right;
      TextCapWordsButton tvRight = ViewBindings.findChildViewById(rootView, id);
      if (tvRight == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The constructor takes the buttons and texts in alphabetical field order rather than lookup
      // order.
      return new DialogRateMeBinding((LinearLayout) rootView, tvCenter, tvLeft, tvMessage, tvRight,
          tvTitle);
    }
    // The resource name in the message identifies which of the five ids was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
