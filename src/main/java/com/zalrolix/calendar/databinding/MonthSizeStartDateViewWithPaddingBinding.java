/*
 * Gives typed access to the month_size_start_date_view_with_padding layout. It has the same two
 * child ids as the unpadded start-date binding, an arrow ImageView and a date TextView, inside a
 * RelativeLayout root. Both inflate overloads call bind, the only caller of the private
 * constructor, so each instance has both views. A missing view makes bind throw
 * NullPointerException carrying the resource name of the missing id.
 */
package com.zalrolix.calendar.databinding;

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

import com.zalrolix.calendar.R;

public final class MonthSizeStartDateViewWithPaddingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivArrowDown;

  @NonNull
  public final TextView tvDate;

  private MonthSizeStartDateViewWithPaddingBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivArrowDown, @NonNull TextView tvDate) {
    this.rootView = rootView;
    this.ivArrowDown = ivArrowDown;
    this.tvDate = tvDate;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MonthSizeStartDateViewWithPaddingBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Without a parent, the root gets no parent layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MonthSizeStartDateViewWithPaddingBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so that the returned view is the layout root. When
    // attachToParent is true, the view is added to the parent afterwards, and parent must then be
    // non-null.
    View root = inflater.inflate(R.layout.month_size_start_date_view_with_padding, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MonthSizeStartDateViewWithPaddingBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // If the arrow is missing, the date view is never looked up; the reported id is the first one
    // that failed.
    missingId: {
      id = R.id.iv_arrow_down;
      ImageView ivArrowDown = ViewBindings.findChildViewById(rootView, id);
      if (ivArrowDown == null) {
        break missingId;
      }

      id = R.id.tv_date;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException.
      return new MonthSizeStartDateViewWithPaddingBinding((RelativeLayout) rootView, ivArrowDown,
          tvDate);
    }
    // The message uses the entry name of the failed id, for example one ending in
    // id/iv_arrow_down, rather than its int value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
