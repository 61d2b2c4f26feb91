/*
 * Wraps one inflated order-detail row, a RelativeLayout root holding two images, a text label, a
 * progress bar, a spacer view and a tips text, and exposes each of them as a typed final field.
 * Callers either call inflate, which inflates the layout resource and passes the root to bind, or
 * call bind directly on a view already inflated from that layout. bind resolves every child once
 * and the object keeps no other state, so callers reuse it instead of repeating lookups.
 */
package com.zalrolix.calendar.databinding;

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

import com.zalrolix.calendar.R;

public final class CalOrderDetailItemBinding implements ViewBinding {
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

  @NonNull
  public final View rightMargin;

  @NonNull
  public final TextView tvFriendTips;

  private CalOrderDetailItemBinding(@NonNull RelativeLayout rootView,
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
  public static CalOrderDetailItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalOrderDetailItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets false so that it returns the layout's own root rather than the
    // parent, and parent only supplies layout params. When attachToParent is true, parent must be
    // non-null or addView fails.
    View root = inflater.inflate(R.layout.cal_order_detail_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalOrderDetailItemBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the ID before its lookup, so breaking out leaves id naming the first
    // missing view. For example, if the icon is absent, id is R.id.contactUsQuestionIcon when the
    // block exits and the arrow already found is discarded.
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

      // The cast requires the root to be a RelativeLayout, and any other root type throws
      // ClassCastException here.
      return new CalOrderDetailItemBinding((RelativeLayout) rootView, contactUsQuestionArrow,
          contactUsQuestionIcon, contactUsQuestionText, loading, rightMargin, tvFriendTips);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
