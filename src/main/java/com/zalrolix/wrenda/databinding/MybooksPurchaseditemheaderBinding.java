/*
 * Binds the mybooks_purchaseditemheader layout, a LinearLayout root with two required TextView
 * descendants, order_date and order_id; inflate produces the tree, and bind checks it and builds
 * the binding in one step.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.wrenda.R;

public final class MybooksPurchaseditemheaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView orderDate;

  @NonNull
  public final TextView orderId;

  private MybooksPurchaseditemheaderBinding(@NonNull LinearLayout rootView,
      @NonNull TextView orderDate, @NonNull TextView orderId) {
    this.rootView = rootView;
    this.orderDate = orderDate;
    this.orderId = orderId;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MybooksPurchaseditemheaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MybooksPurchaseditemheaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; attachment, when requested, happens through
    // addView, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.mybooks_purchaseditemheader, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MybooksPurchaseditemheaderBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its resource name.
    int id;
    // order_date is checked first, so when both views are missing the exception names order_date.
    missingId: {
      id = R.id.order_date;
      TextView orderDate = ViewBindings.findChildViewById(rootView, id);
      if (orderDate == null) {
        break missingId;
      }

      id = R.id.order_id;
      TextView orderId = ViewBindings.findChildViewById(rootView, id);
      if (orderId == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException after both lookups
      // have passed.
      return new MybooksPurchaseditemheaderBinding((LinearLayout) rootView, orderDate, orderId);
    }
    // getResourceName turns the failed numeric id into a readable package:id/name string for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
