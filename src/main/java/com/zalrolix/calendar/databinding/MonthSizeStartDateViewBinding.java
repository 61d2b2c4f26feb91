/*
 * Gives typed access to the month_size_start_date_view layout: an arrow ImageView and a date
 * TextView under a RelativeLayout root. Both inflate overloads call bind, which is the only path
 * to the private constructor, so every instance holds both child views. If a view is absent, bind
 * throws NullPointerException naming the missing id.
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

public final class MonthSizeStartDateViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivArrowDown;

  @NonNull
  public final TextView tvDate;

  private MonthSizeStartDateViewBinding(@NonNull RelativeLayout rootView,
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
  public static MonthSizeStartDateViewBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no layout params come from a parent, and the view is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MonthSizeStartDateViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is attached by hand after inflating, so bind gets the layout root even when a
    // parent is given.
    View root = inflater.inflate(R.layout.month_size_start_date_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MonthSizeStartDateViewBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Lookups run in order, arrow first and then date. The first miss jumps out with id holding
    // that view's id.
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

      // Throws ClassCastException unless the layout root is a RelativeLayout.
      return new MonthSizeStartDateViewBinding((RelativeLayout) rootView, ivArrowDown, tvDate);
    }
    // The int id is turned into a readable name, such as one ending in id/tv_date, for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
