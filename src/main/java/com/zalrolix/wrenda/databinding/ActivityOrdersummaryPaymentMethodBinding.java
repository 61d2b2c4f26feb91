/*
 * Binds the activity_ordersummary_payment_method layout, a LinearLayout root holding two text
 * views, into one object with typed fields. Both inflate overloads end in bind, which looks up the
 * two children in order and then reuses the root itself as creditLayout; the first missing child
 * stops binding with an exception naming its id.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.wrenda.R;

public final class ActivityOrdersummaryPaymentMethodBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView ccGrandTotal;

  @NonNull
  public final AppCompatTextView ccNumberLast4;

  /**
   * The same instance as the private rootView; no lookup by id ever searches for it.
   */
  @NonNull
  public final LinearLayout creditLayout;

  private ActivityOrdersummaryPaymentMethodBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView ccGrandTotal, @NonNull AppCompatTextView ccNumberLast4,
      @NonNull LinearLayout creditLayout) {
    this.rootView = rootView;
    this.ccGrandTotal = ccGrandTotal;
    this.ccNumberLast4 = ccNumberLast4;
    this.creditLayout = creditLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOrdersummaryPaymentMethodBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOrdersummaryPaymentMethodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaches by hand after inflating so that bind gets the layout root, not the parent.
    View root = inflater.inflate(R.layout.activity_ordersummary_payment_method, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOrdersummaryPaymentMethodBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.cc_grand_total;
      AppCompatTextView ccGrandTotal = ViewBindings.findChildViewById(rootView, id);
      if (ccGrandTotal == null) {
        break missingId;
      }

      id = R.id.cc_number_last4;
      AppCompatTextView ccNumberLast4 = ViewBindings.findChildViewById(rootView, id);
      if (ccNumberLast4 == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so a root that is not a LinearLayout throws
      // ClassCastException here, after both child lookups have passed.
      LinearLayout creditLayout = (LinearLayout) rootView;

      return new ActivityOrdersummaryPaymentMethodBinding((LinearLayout) rootView, ccGrandTotal,
          ccNumberLast4, creditLayout);
    }
    // id still holds the lookup that failed; for example, it is R.id.cc_number_last4 when only
    // that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
