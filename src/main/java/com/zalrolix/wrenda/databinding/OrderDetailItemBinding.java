/*
 * Binds the order_detail_item layout, a RelativeLayout root with six required descendants: two
 * images, two texts, a progress bar and a spacer view. inflate builds the tree and defers to bind.
 * bind resolves each id in a fixed order and either returns a complete binding or throws for the
 * first id it cannot find.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.wrenda.R;

public final class OrderDetailItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView contactUsQuestionArrow;

  @NonNull
  public final ImageView contactUsQuestionIcon;

  @NonNull
  public final TextView contactUsQuestionText;

  @NonNull
  public final ProgressBar loading;

  /**
   * Held as a plain View, so a view of any class satisfies the lookup for right_margin.
   */
  @NonNull
  public final View rightMargin;

  @NonNull
  public final TextView tvFriendTips;

  /**
   * Private; bind is the only route in, and it passes the root only after casting it.
   */
  private OrderDetailItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView contactUsQuestionArrow, @NonNull ImageView contactUsQuestionIcon,
      @NonNull TextView contactUsQuestionText, @NonNull ProgressBar loading,
      @NonNull View rightMargin, @NonNull TextView tvFriendTips) {
    this.rootView = rootView;
    this.contactUsQuestionArrow = contactUsQuestionArrow;
    this.contactUsQuestionIcon = contactUsQuestionIcon;
    this.contactUsQuestionText = contactUsQuestionText;
    this.loading = loading;
    this.rightMargin = rightMargin;
    this.tvFriendTips = tvFriendTips;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrderDetailItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): no parent layout params, and not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrderDetailItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps attaching out of inflate; parent, if any, only shapes the layout params, and
    // addView below needs it non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.order_detail_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrderDetailItemBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its resource name.
    int id;
    // The ids mix camelCase (contactUsQuestionArrow) and snake_case (right_margin) resource names;
    // the failure message prints the name exactly as the resource declares it.
    missingId: {
      id = R.id.contactUsQuestionArrow;
      ImageView contactUsQuestionArrow = ViewBindings.findChildViewById(rootView, id);
      if (contactUsQuestionArrow == null) {
        break missingId;
      }

      id = R.id.contactUsQuestionIcon;
      ImageView contactUsQuestionIcon = ViewBindings.findChildViewById(rootView, id);
      if (contactUsQuestionIcon == null) {
        break missingId;
      }

      id = R.id.contactUsQuestionText;
      TextView contactUsQuestionText = ViewBindings.findChildViewById(rootView, id);
      if (contactUsQuestionText == null) {
        break missingId;
      }

      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.right_margin;
      View rightMargin = ViewBindings.findChildViewById(rootView, id);
      if (rightMargin == null) {
        break missingId;
      }

      id = R.id.tvFriendTips;
      TextView tvFriendTips = ViewBindings.findChildViewById(rootView, id);
      if (tvFriendTips == null) {
        break missingId;
      }

      return new OrderDetailItemBinding((RelativeLayout) rootView, contactUsQuestionArrow,
          contactUsQuestionIcon, contactUsQuestionText, loading, rightMargin, tvFriendTips);
    }
    // Example: with the first three views present and loading absent, id is R.id.loading, so the
    // message ends in a name of the form package:id/loading, and right_margin and tvFriendTips are
    // never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
