/*
 * Gives typed access to the views of the month_size_date_picker layout: a button, two
 * RelativeLayouts, a RecyclerView and two TextViews, held next to the root LinearLayout. Both
 * inflate overloads end in bind, and bind is the only caller of the private constructor, so every
 * instance holds all six child views. If a lookup finds no view, bind throws NullPointerException
 * with the resource name of the first id that was not found.
 */
package com.zalrolix.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.calendar.R;

public final class MonthSizeDatePickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnDone;

  @NonNull
  public final RelativeLayout ivLeft;

  @NonNull
  public final RelativeLayout ivRight;

  @NonNull
  public final RecyclerView rvMonths;

  @NonNull
  public final TextView tvStartDate;

  @NonNull
  public final TextView tvYear;

  private MonthSizeDatePickerBinding(@NonNull LinearLayout rootView, @NonNull Button btnDone,
      @NonNull RelativeLayout ivLeft, @NonNull RelativeLayout ivRight,
      @NonNull RecyclerView rvMonths, @NonNull TextView tvStartDate, @NonNull TextView tvYear) {
    this.rootView = rootView;
    this.btnDone = btnDone;
    this.ivLeft = ivLeft;
    this.ivRight = ivRight;
    this.rvMonths = rvMonths;
    this.tvStartDate = tvStartDate;
    this.tvYear = tvYear;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MonthSizeDatePickerBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and attachToParent false, the layout is inflated with no parent layout
    // params and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MonthSizeDatePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and adding the view afterwards makes inflate return the
    // layout's own root rather than the parent. That way bind always gets the layout root, while
    // the parent still supplies layout params.
    View root = inflater.inflate(R.layout.month_size_date_picker, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MonthSizeDatePickerBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Any failed lookup leaves the labeled block with id still set to the id that failed. The
    // lookup order decides which id is reported when several views are missing.
    missingId: {
      id = R.id.btn_done;
      Button btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.iv_left;
      RelativeLayout ivLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivLeft == null) {
        break missingId;
      }

      id = R.id.iv_right;
      RelativeLayout ivRight = ViewBindings.findChildViewById(rootView, id);
      if (ivRight == null) {
        break missingId;
      }

      id = R.id.rv_months;
      RecyclerView rvMonths = ViewBindings.findChildViewById(rootView, id);
      if (rvMonths == null) {
        break missingId;
      }

      id = R.id.tv_start_date;
      TextView tvStartDate = ViewBindings.findChildViewById(rootView, id);
      if (tvStartDate == null) {
        break missingId;
      }

      id = R.id.tv_year;
      TextView tvYear = ViewBindings.findChildViewById(rootView, id);
      if (tvYear == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a LinearLayout; any other root throws
      // ClassCastException.
      return new MonthSizeDatePickerBinding((LinearLayout) rootView, btnDone, ivLeft, ivRight,
          rvMonths, tvStartDate, tvYear);
    }
    // getResourceName turns the int id into its package:type/entry form, so a missing tvYear is
    // reported with a name ending in id/tv_year.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
