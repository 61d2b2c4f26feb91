/*
 * Binds the quantity picker layout to typed fields: the add and subtract containers, the value
 * text, and the LinearLayout root, which is also exposed as rlContentLayout. inflate builds the
 * view from the layout resource and passes it to bind, which can also be called on an existing
 * view of that layout. Lookups stop at the first missing ID, which is reported by name.
 */
package com.zalrolix.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.calendar.R;

public final class CalQuantityPickerViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout calRlAdd;

  @NonNull
  public final RelativeLayout calRlSub;

  @NonNull
  public final TextView calTvPickerValue;

  @NonNull
  public final LinearLayout rlContentLayout;

  private CalQuantityPickerViewBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout calRlAdd, @NonNull RelativeLayout calRlSub,
      @NonNull TextView calTvPickerValue, @NonNull LinearLayout rlContentLayout) {
    this.rootView = rootView;
    this.calRlAdd = calRlAdd;
    this.calRlSub = calRlSub;
    this.calTvPickerValue = calTvPickerValue;
    this.rlContentLayout = rlContentLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CalQuantityPickerViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalQuantityPickerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached so the returned view is the root, not parent. When
    // attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.cal_quantity_picker_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalQuantityPickerViewBinding bind(@NonNull View rootView) {
    int id;
    // id holds the ID of the current lookup, so a break leaves it naming the missing view. For
    // example, if only cal_rl_sub is absent, the add lookup succeeds and the throw names
    // cal_rl_sub.
    missingId: {
      id = R.id.cal_rl_add;
      RelativeLayout calRlAdd = ViewBindings.findChildViewById(rootView, id);
      if (calRlAdd == null) {
        break missingId;
      }

      id = R.id.cal_rl_sub;
      RelativeLayout calRlSub = ViewBindings.findChildViewById(rootView, id);
      if (calRlSub == null) {
        break missingId;
      }

      id = R.id.cal_tv_picker_value;
      TextView calTvPickerValue = ViewBindings.findChildViewById(rootView, id);
      if (calTvPickerValue == null) {
        break missingId;
      }

      // This is taken from the root rather than looked up, so it cannot be missing. A root that is
      // not a LinearLayout throws ClassCastException.
      LinearLayout rlContentLayout = (LinearLayout) rootView;

      return new CalQuantityPickerViewBinding((LinearLayout) rootView, calRlAdd, calRlSub,
          calTvPickerValue, rlContentLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
