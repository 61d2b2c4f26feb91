/*
 * Binds month_item, a layout that is a single TextView: the root and tvMonthItem are the same
 * view, so bind needs no child lookups and cannot report a missing ID.
 */
package com.zalrolix.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalrolix.calendar.R;

public final class MonthItemBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView tvMonthItem;

  private MonthItemBinding(@NonNull TextView rootView, @NonNull TextView tvMonthItem) {
    this.rootView = rootView;
    this.tvMonthItem = tvMonthItem;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static MonthItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MonthItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.month_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MonthItemBinding bind(@NonNull View rootView) {
    // The only failure paths are this null check and the TextView cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is the month item text itself; the cast throws ClassCastException if a view that is
    // not a TextView is passed.
    TextView tvMonthItem = (TextView) rootView;

    return new MonthItemBinding((TextView) rootView, tvMonthItem);
  }
}
