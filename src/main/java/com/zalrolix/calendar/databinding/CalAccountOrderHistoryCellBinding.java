/*
 * Binds the cal_account_order_history_cell layout, whose LinearLayout root holds two TextViews for
 * an order id and a time. Callers either inflate it or bind a view that already exists; bind
 * checks order_history_orderid first and order_history_time second, and throws
 * NullPointerException naming the first one it cannot find.
 */
package com.zalrolix.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.calendar.R;

public final class CalAccountOrderHistoryCellBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView orderHistoryOrderid;

  @NonNull
  public final TextView orderHistoryTime;

  private CalAccountOrderHistoryCellBinding(@NonNull LinearLayout rootView,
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
  public static CalAccountOrderHistoryCellBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the row comes back detached and its root layout attributes are not
    // resolved against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalAccountOrderHistoryCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cal_account_order_history_cell, parent, false);
    // When attaching, parent must be non-null; the row is added only after inflating with
    // attachToRoot false, so inflate still returns the row itself.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalAccountOrderHistoryCellBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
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

      // The cast throws ClassCastException if the layout's root is not a LinearLayout.
      return new CalAccountOrderHistoryCellBinding((LinearLayout) rootView, orderHistoryOrderid,
          orderHistoryTime);
    }
    // e.g. a row that lacks only order_history_time reports that name, because the order id check
    // has already passed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
