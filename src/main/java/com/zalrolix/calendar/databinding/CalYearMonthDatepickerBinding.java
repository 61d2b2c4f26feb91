/*
 * Binds the cal_year_month_datepicker layout, a RelativeLayout with two CALCustomNumberPicker
 * views for month and year beneath it. bind finds the month picker, then the year picker, and
 * throws a NullPointerException naming whichever is missing first; otherwise it wraps both
 * together with the root.
 */
package com.zalrolix.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.calendar.R;
import com.zalrolix.calendar.workflow.pages.shoppingbasket.CALCustomNumberPicker;

public final class CalYearMonthDatepickerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CALCustomNumberPicker monthDatepicker;

  @NonNull
  public final CALCustomNumberPicker yearDatepicker;

  private CalYearMonthDatepickerBinding(@NonNull RelativeLayout rootView,
      @NonNull CALCustomNumberPicker monthDatepicker,
      @NonNull CALCustomNumberPicker yearDatepicker) {
    this.rootView = rootView;
    this.monthDatepicker = monthDatepicker;
    this.yearDatepicker = yearDatepicker;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CalYearMonthDatepickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalYearMonthDatepickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cal_year_month_datepicker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalYearMonthDatepickerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Month is checked before year, so if both are missing the message names month_datepicker.
      id = R.id.month_datepicker;
      CALCustomNumberPicker monthDatepicker = ViewBindings.findChildViewById(rootView, id);
      if (monthDatepicker == null) {
        break missingId;
      }

      id = R.id.year_datepicker;
      CALCustomNumberPicker yearDatepicker = ViewBindings.findChildViewById(rootView, id);
      if (yearDatepicker == null) {
        break missingId;
      }

      // The root is cast only here, after both lookups succeed; a root that is not a
      // RelativeLayout throws ClassCastException at this point, not earlier.
      return new CalYearMonthDatepickerBinding((RelativeLayout) rootView, monthDatepicker,
          yearDatepicker);
    }
    // Turns the failing ID into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
