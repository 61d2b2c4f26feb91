/*
 * Binds the cal_item_holiday_title layout: a LinearLayout root holding an arrow ImageView, a
 * Switch and a title TextView. inflate and bind are the only ways to get an instance. bind returns
 * one only when all three children are present, otherwise it throws with the missing child's
 * resource name. Fields are final and hold the views found at bind time.
 */
package com.zalrolix.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.calendar.R;

public final class CalItemHolidayTitleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivArrowRight;

  /**
   * A platform android.widget.Switch, not a compat widget, so its API is limited to what the
   * running platform provides.
   */
  @NonNull
  public final Switch swHoliday;

  @NonNull
  public final TextView tvTitle;

  private CalItemHolidayTitleBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivArrowRight, @NonNull Switch swHoliday, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivArrowRight = ivArrowRight;
    this.swHoliday = swHoliday;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CalItemHolidayTitleBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no container to size the root against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalItemHolidayTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is passed as false so that addView below does the attaching; with attachToParent
    // true, parent must not be null.
    View root = inflater.inflate(R.layout.cal_item_holiday_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalItemHolidayTitleBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing ID is reported.
    int id;
    missingId: {
      id = R.id.iv_arrow_right;
      ImageView ivArrowRight = ViewBindings.findChildViewById(rootView, id);
      if (ivArrowRight == null) {
        break missingId;
      }

      id = R.id.sw_holiday;
      Switch swHoliday = ViewBindings.findChildViewById(rootView, id);
      if (swHoliday == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all three lookups found a view; the cast requires a LinearLayout root.
      return new CalItemHolidayTitleBinding((LinearLayout) rootView, ivArrowRight, swHoliday,
          tvTitle);
    }
    // id is whichever of iv_arrow_right, sw_holiday or tv_title failed first; later ones are never
    // looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
