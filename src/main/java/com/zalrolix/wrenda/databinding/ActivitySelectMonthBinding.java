/*
 * Binds the select-month screen to typed fields: a LinearLayout root holding an action bar, two
 * RelativeLayout containers, two ImageViews, three TextViews and a MyViewPager. The inflate
 * overloads inflate activity_select_month without attaching it, add it to a parent when asked, and
 * then delegate to bind. bind resolves nine views in a fixed order and wraps the action bar in its
 * own binding. It builds the object only when every view is found; otherwise it throws an
 * exception naming the first missing id.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.workflow.pages.social.MyViewPager;

public final class ActivitySelectMonthBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final WelcomeActionbarBinding actionbar;

  @NonNull
  public final RelativeLayout containerSelectMonthTitle;

  @NonNull
  public final RelativeLayout containerYear;

  @NonNull
  public final ImageView ivLeftArrow;

  @NonNull
  public final ImageView ivRightArrow;

  @NonNull
  public final MyViewPager rvMonth;

  @NonNull
  public final TextView tvSelectMonth;

  @NonNull
  public final TextView tvSelected;

  @NonNull
  public final TextView tvYear;

  /**
   * The constructor is private, so instances come only from bind, which checks that every argument
   * is non-null before calling it.
   */
  private ActivitySelectMonthBinding(@NonNull LinearLayout rootView,
      @NonNull WelcomeActionbarBinding actionbar,
      @NonNull RelativeLayout containerSelectMonthTitle, @NonNull RelativeLayout containerYear,
      @NonNull ImageView ivLeftArrow, @NonNull ImageView ivRightArrow,
      @NonNull MyViewPager rvMonth, @NonNull TextView tvSelectMonth, @NonNull TextView tvSelected,
      @NonNull TextView tvYear) {
    this.rootView = rootView;
    this.actionbar = actionbar;
    this.containerSelectMonthTitle = containerSelectMonthTitle;
    this.containerYear = containerYear;
    this.ivLeftArrow = ivLeftArrow;
    this.ivRightArrow = ivRightArrow;
    this.rvMonth = rvMonth;
    this.tvSelectMonth = tvSelectMonth;
    this.tvSelected = tvSelected;
    this.tvYear = tvYear;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelectMonthBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelectMonthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is consulted here only for layout parameters, and attaching happens on the next
    // lines. This way bind always receives the new root, never the parent.
    View root = inflater.inflate(R.layout.activity_select_month, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelectMonthBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id to the error below.
    int id;
    missingId: {
      // The lookups run in this order and the first failure wins. For example, if both arrows are
      // absent, the error names only iv_left_arrow.
      id = R.id.actionbar;
      View actionbar = ViewBindings.findChildViewById(rootView, id);
      if (actionbar == null) {
        break missingId;
      }
      WelcomeActionbarBinding binding_actionbar = WelcomeActionbarBinding.bind(actionbar);

      id = R.id.container_select_month_title;
      RelativeLayout containerSelectMonthTitle = ViewBindings.findChildViewById(rootView, id);
      if (containerSelectMonthTitle == null) {
        break missingId;
      }

      id = R.id.container_year;
      RelativeLayout containerYear = ViewBindings.findChildViewById(rootView, id);
      if (containerYear == null) {
        break missingId;
      }

      id = R.id.iv_left_arrow;
      ImageView ivLeftArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivLeftArrow == null) {
        break missingId;
      }

      id = R.id.iv_right_arrow;
      ImageView ivRightArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivRightArrow == null) {
        break missingId;
      }

      id = R.id.rv_month;
      MyViewPager rvMonth = ViewBindings.findChildViewById(rootView, id);
      if (rvMonth == null) {
        break missingId;
      }

      id = R.id.tv_select_month;
      TextView tvSelectMonth = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectMonth == null) {
        break missingId;
      }

      id = R.id.tv_selected;
      TextView tvSelected = ViewBindings.findChildViewById(rootView, id);
      if (tvSelected == null) {
        break missingId;
      }

      id = R.id.tv_year;
      TextView tvYear = ViewBindings.findChildViewById(rootView, id);
      if (tvYear == null) {
        break missingId;
      }

      return new ActivitySelectMonthBinding((LinearLayout) rootView, binding_actionbar,
          containerSelectMonthTitle, containerYear, ivLeftArrow, ivRightArrow, rvMonth,
          tvSelectMonth, tvSelected, tvYear);
    }
    // getResourceName turns the numeric id into the full resource name for the message. It throws
    // Resources.NotFoundException if the id does not resolve.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
