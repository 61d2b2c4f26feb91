/*
 * Binds an inflated layout whose root is a LinearLayout to five text views found by id under it.
 * Both inflate overloads pass the inflated root to bind. bind looks up every view in a fixed order
 * and calls the private constructor only after all are found, so a returned binding always holds a
 * non-null reference in each field. If a lookup fails, bind throws before any object exists and
 * names the first id it could not find.
 */
package com.zalrolix.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.calendar.R;

public final class CalFpOrderConfirmItemLinearlayoutBinding implements ViewBinding {
  /**
   * Private, and handed back by getRoot already typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView lbCommonCount;

  @NonNull
  public final AppCompatTextView lblCommonAmount;

  @NonNull
  public final AppCompatTextView lblCommonAmountOrg;

  @NonNull
  public final AppCompatTextView lblCommonPrice;

  @NonNull
  public final TextView lblCommonSizeTitle;

  private CalFpOrderConfirmItemLinearlayoutBinding(
      @NonNull LinearLayout rootView,
      @NonNull TextView lbCommonCount,
      @NonNull AppCompatTextView lblCommonAmount,
      @NonNull AppCompatTextView lblCommonAmountOrg,
      @NonNull AppCompatTextView lblCommonPrice,
      @NonNull TextView lblCommonSizeTitle) {
    this.rootView = rootView;
    this.lbCommonCount = lbCommonCount;
    this.lblCommonAmount = lblCommonAmount;
    this.lblCommonAmountOrg = lblCommonAmountOrg;
    this.lblCommonPrice = lblCommonPrice;
    this.lblCommonSizeTitle = lblCommonSizeTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CalFpOrderConfirmItemLinearlayoutBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent layout parameters and stays detached for the caller
    // to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalFpOrderConfirmItemLinearlayoutBinding inflate(
      @NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false makes inflate return the layout's own root, which bind needs, rather than the
    // parent. The parent is still given so the root gets layout parameters of the parent's type.
    View root = inflater.inflate(R.layout.cal_fp_order_confirm_item_linearlayout, parent, false);
    // If attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalFpOrderConfirmItemLinearlayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step sets id before searching, so a break leaves id at the first absent view. For
    // example, if lblCommonAmount is missing, the three later lookups are skipped and the message
    // names that id.
    missingId: {
      id = R.id.lbCommonCount;
      TextView lbCommonCount = ViewBindings.findChildViewById(rootView, id);
      if (lbCommonCount == null) {
        break missingId;
      }

      id = R.id.lblCommonAmount;
      AppCompatTextView lblCommonAmount = ViewBindings.findChildViewById(rootView, id);
      if (lblCommonAmount == null) {
        break missingId;
      }

      id = R.id.lblCommonAmountOrg;
      AppCompatTextView lblCommonAmountOrg = ViewBindings.findChildViewById(rootView, id);
      if (lblCommonAmountOrg == null) {
        break missingId;
      }

      id = R.id.lblCommonPrice;
      AppCompatTextView lblCommonPrice = ViewBindings.findChildViewById(rootView, id);
      if (lblCommonPrice == null) {
        break missingId;
      }

      id = R.id.lblCommonSizeTitle;
      TextView lblCommonSizeTitle = ViewBindings.findChildViewById(rootView, id);
      if (lblCommonSizeTitle == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; any other root type throws
      // ClassCastException instead of the missing-view exception.
      return new CalFpOrderConfirmItemLinearlayoutBinding((LinearLayout) rootView, lbCommonCount,
          lblCommonAmount, lblCommonAmountOrg, lblCommonPrice, lblCommonSizeTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
