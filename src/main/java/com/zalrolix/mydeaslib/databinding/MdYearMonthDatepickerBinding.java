/*
 * Binds a year-and-month picker layout with a RelativeLayout root to its two CustomNumberPicker
 * children. inflate creates the view tree and delegates to bind. bind finds the month picker and
 * then the year picker by id, and returns a binding only when both exist, otherwise it throws
 * naming the one that was missing.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.mydeaslib.R;
import com.zalrolix.views.CustomNumberPicker;

public final class MdYearMonthDatepickerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomNumberPicker monthDatepicker;

  @NonNull
  public final CustomNumberPicker yearDatepicker;

  private MdYearMonthDatepickerBinding(@NonNull RelativeLayout rootView,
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
  public static MdYearMonthDatepickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdYearMonthDatepickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached with the parent used for layout params only. The optional addView
    // afterwards attaches it, so attachToParent of true requires a real parent.
    View root = inflater.inflate(R.layout.md_year_month_datepicker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdYearMonthDatepickerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The month picker is resolved before the year picker. A layout lacking both therefore
      // reports month_datepicker.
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

      return new MdYearMonthDatepickerBinding((RelativeLayout) rootView, monthDatepicker,
          yearDatepicker);
    }
    // Converts the failing id into its resource name, such as "package:id/year_datepicker", so the
    // exception identifies the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
