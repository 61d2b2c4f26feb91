/*
 * Holds typed references to the views of the activity_cal_my_calendar layout. inflate creates the
 * layout and passes its root to bind, which finds each required child by id and builds the holder
 * with final fields, or throws naming the first id it cannot find. Callers then read the public
 * fields and getRoot() instead of calling findViewById.
 */
package com.zalrolix.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.calendar.R;
import com.zalrolix.calendar.workflow.pages.calendarsize.ItemArrowView;

public final class ActivityCalMyCalendarBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot(); bind requires this root to be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ExpandableListView expandList;

  @NonNull
  public final LinearLayout llMonthSelect;

  @NonNull
  public final AppCompatSpinner monthSize;

  @NonNull
  public final ItemArrowView startDate;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvDone;

  @NonNull
  public final TextView tvMonthSize;

  @NonNull
  public final TextView tvStartDate;

  private ActivityCalMyCalendarBinding(@NonNull LinearLayout rootView,
      @NonNull ExpandableListView expandList, @NonNull LinearLayout llMonthSelect,
      @NonNull AppCompatSpinner monthSize, @NonNull ItemArrowView startDate,
      @NonNull TextView tvCancel, @NonNull TextView tvDone, @NonNull TextView tvMonthSize,
      @NonNull TextView tvStartDate) {
    this.rootView = rootView;
    this.expandList = expandList;
    this.llMonthSelect = llMonthSelect;
    this.monthSize = monthSize;
    this.startDate = startDate;
    this.tvCancel = tvCancel;
    this.tvDone = tvDone;
    this.tvMonthSize = tvMonthSize;
    this.tvStartDate = tvStartDate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCalMyCalendarBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout attributes are not resolved against any
    // container and the view comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCalMyCalendarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so inflate returns the layout's own root and not the parent,
    // which bind needs; the parent, if given, still supplies layout params.
    View root = inflater.inflate(R.layout.activity_cal_my_calendar, parent, false);
    // attachToParent set to true with a null parent throws a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCalMyCalendarBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // Views are looked up in field order, and id is set before each lookup so that after a break
      // it names the view that was missing.
      id = R.id.expand_list;
      // The lookup searches the views below rootView; null means this layout has no view with that
      // id.
      ExpandableListView expandList = ViewBindings.findChildViewById(rootView, id);
      if (expandList == null) {
        break missingId;
      }

      id = R.id.ll_month_select;
      LinearLayout llMonthSelect = ViewBindings.findChildViewById(rootView, id);
      if (llMonthSelect == null) {
        break missingId;
      }

      id = R.id.month_size;
      AppCompatSpinner monthSize = ViewBindings.findChildViewById(rootView, id);
      if (monthSize == null) {
        break missingId;
      }

      id = R.id.start_date;
      ItemArrowView startDate = ViewBindings.findChildViewById(rootView, id);
      if (startDate == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_done;
      TextView tvDone = ViewBindings.findChildViewById(rootView, id);
      if (tvDone == null) {
        break missingId;
      }

      id = R.id.tv_month_size;
      TextView tvMonthSize = ViewBindings.findChildViewById(rootView, id);
      if (tvMonthSize == null) {
        break missingId;
      }

      id = R.id.tv_start_date;
      TextView tvStartDate = ViewBindings.findChildViewById(rootView, id);
      if (tvStartDate == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a LinearLayout.
      return new ActivityCalMyCalendarBinding((LinearLayout) rootView, expandList, llMonthSelect,
          monthSize, startDate, tvCancel, tvDone, tvMonthSize, tvStartDate);
    }
    // The message carries the full resource name, e.g. "com.zalrolix.calendar:id/tv_done", rather
    // than the raw int.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
