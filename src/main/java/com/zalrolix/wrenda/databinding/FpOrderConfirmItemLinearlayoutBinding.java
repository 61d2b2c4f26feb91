/*
 * Binds the fp_order_confirm_item_linearlayout layout, which has a LinearLayout root, to five text
 * fields: two typed as TextView and three as AppCompatTextView. inflate creates the tree and
 * passes its root to bind, which finds each id in turn. bind throws a NullPointerException naming
 * the first absent id and builds a binding only when all five exist.
 */
package com.zalrolix.wrenda.databinding;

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

import com.zalrolix.wrenda.R;

public final class FpOrderConfirmItemLinearlayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView lbCommonCount;

  /**
   * Typed as AppCompatTextView, so the view under lblCommonAmount must be that class or a
   * subclass; the same holds for lblCommonAmountOrg and lblCommonPrice.
   */
  @NonNull
  public final AppCompatTextView lblCommonAmount;

  @NonNull
  public final AppCompatTextView lblCommonAmountOrg;

  @NonNull
  public final AppCompatTextView lblCommonPrice;

  @NonNull
  public final TextView lblCommonSizeTitle;

  private FpOrderConfirmItemLinearlayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView lbCommonCount, @NonNull AppCompatTextView lblCommonAmount,
      @NonNull AppCompatTextView lblCommonAmountOrg, @NonNull AppCompatTextView lblCommonPrice,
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
  public static FpOrderConfirmItemLinearlayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FpOrderConfirmItemLinearlayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the inflater's return value the new root rather than the parent, and the manual
    // addView gives the requested attachment.
    View root = inflater.inflate(R.layout.fp_order_confirm_item_linearlayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FpOrderConfirmItemLinearlayoutBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // id is set before every lookup, so after a break it names the first missing view. If
    // lblCommonPrice and lblCommonSizeTitle are both absent, lblCommonPrice is reported.
    missingId: {
      id = R.id.lbCommonCount;
      TextView lbCommonCount = ViewBindings.findChildViewById(rootView, id);
      if (lbCommonCount == null) {
        break missingId;
      }

      id = R.id.lblCommonAmount;
      // findChildViewById is generic and its result is cast at this assignment, so a view that
      // exists but is a plain TextView raises ClassCastException here instead of the missing-view
      // exception.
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

      return new FpOrderConfirmItemLinearlayoutBinding((LinearLayout) rootView, lbCommonCount,
          lblCommonAmount, lblCommonAmountOrg, lblCommonPrice, lblCommonSizeTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
