/*
 * Holds typed references to the two text views of the account_order_history_cell layout, whose
 * root is a LinearLayout. Both inflate methods end in bind, and bind can also be called on a view
 * that was inflated elsewhere. bind looks up each child by ID and throws if any is absent, so
 * every instance it returns has all fields set.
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

public final class AccountOrderHistoryCellBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView orderHistoryOrderid;

  @NonNull
  public final TextView orderHistoryTime;

  private AccountOrderHistoryCellBinding(@NonNull LinearLayout rootView,
      @NonNull TextView orderHistoryOrderid, @NonNull TextView orderHistoryTime) {
    this.rootView = rootView;
    this.orderHistoryOrderid = orderHistoryOrderid;
    this.orderHistoryTime = orderHistoryTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountOrderHistoryCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccountOrderHistoryCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated with attachToParent false and added to the parent afterward, so bind
    // runs the same way in both cases; parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.account_order_history_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountOrderHistoryCellBinding bind(@NonNull View rootView) {
    int id;
    // Any failed lookup breaks out of this block with id still holding the ID that was not found.
    // For example, if order_history_time is absent, id is R.id.order_history_time and the thrown
    // message names that resource.
    missingId: {
      id = R.id.order_history_orderid;
      TextView orderHistoryOrderid = ViewBindings.findChildViewById(rootView, id);
      if (orderHistoryOrderid == null) {
        break missingId;
      }

      id = R.id.order_history_time;
      TextView orderHistoryTime = ViewBindings.findChildViewById(rootView, id);
      if (orderHistoryTime == null) {
        break missingId;
      }

      // The cast requires the root of the given view to be a LinearLayout; any other root type
      // fails here with a ClassCastException.
      return new AccountOrderHistoryCellBinding((LinearLayout) rootView, orderHistoryOrderid,
          orderHistoryTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
