/*
 * Wraps the year_month_datepicker layout, a RelativeLayout holding two CustomNumberPicker views
 * for month and year. inflate inflates it and passes the root to bind. bind finds both pickers by
 * ID and builds the binding only when both exist. Otherwise it throws a NullPointerException
 * naming the first missing ID.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.wrenda.R;
import com.zalrolix.views.CustomNumberPicker;

public final class YearMonthDatepickerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomNumberPicker monthDatepicker;

  @NonNull
  public final CustomNumberPicker yearDatepicker;

  private YearMonthDatepickerBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomNumberPicker monthDatepicker, @NonNull CustomNumberPicker yearDatepicker) {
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
  public static YearMonthDatepickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YearMonthDatepickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params during inflation. The optional addView below does the
    // attaching and requires a non-null parent.
    View root = inflater.inflate(R.layout.year_month_datepicker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YearMonthDatepickerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The month picker is looked up first, so when both pickers are absent the error names
      // month_datepicker.
      id = R.id.month_datepicker;
      CustomNumberPicker monthDatepicker = ViewBindings.findChildViewById(rootView, id);
      if (monthDatepicker == null) {
        break missingId;
      }

      id = R.id.year_datepicker;
      CustomNumberPicker yearDatepicker = ViewBindings.findChildViewById(rootView, id);
      if (yearDatepicker == null) {
        break missingId;
      }

      // The RelativeLayout cast happens only after both lookups succeed, so a different root type
      // fails here with ClassCastException.
      return new YearMonthDatepickerBinding((RelativeLayout) rootView, monthDatepicker,
          yearDatepicker);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
