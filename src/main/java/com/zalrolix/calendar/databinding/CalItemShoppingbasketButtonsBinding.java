/*
 * Binds the cal_item_shoppingbasket_buttons layout to typed fields for two buttons and two linear
 * layouts. Both inflate methods end in bind, which looks up the children in order and throws on
 * the first missing one. One of the four fields, buttonsLayout, is the root view itself rather
 * than a looked-up child.
 */
package com.zalrolix.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.calendar.R;
import com.zalrolix.views.TextCapWordsButton;

public final class CalItemShoppingbasketButtonsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextCapWordsButton btnCheckout;

  @NonNull
  public final TextCapWordsButton btnNew;

  /**
   * Holds the same object as rootView, so buttonsLayout and getRoot() return one view.
   */
  @NonNull
  public final LinearLayout buttonsLayout;

  @NonNull
  public final LinearLayout checkoutLayout;

  private CalItemShoppingbasketButtonsBinding(@NonNull LinearLayout rootView,
      @NonNull TextCapWordsButton btnCheckout, @NonNull TextCapWordsButton btnNew,
      @NonNull LinearLayout buttonsLayout, @NonNull LinearLayout checkoutLayout) {
    this.rootView = rootView;
    this.btnCheckout = btnCheckout;
    this.btnNew = btnNew;
    this.buttonsLayout = buttonsLayout;
    this.checkoutLayout = checkoutLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CalItemShoppingbasketButtonsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalItemShoppingbasketButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached and added by hand, so the binding always wraps the layout
    // root. Passing attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.cal_item_shoppingbasket_buttons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalItemShoppingbasketButtonsBinding bind(@NonNull View rootView) {
    // Each missing child view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.btn_checkout;
      TextCapWordsButton btnCheckout = ViewBindings.findChildViewById(rootView, id);
      if (btnCheckout == null) {
        break missingId;
      }

      id = R.id.btn_new;
      TextCapWordsButton btnNew = ViewBindings.findChildViewById(rootView, id);
      if (btnNew == null) {
        break missingId;
      }

      // There is no lookup here because findChildViewById never matches the root view itself. The
      // cast means a root that is not a LinearLayout fails with a ClassCastException at this line,
      // after both buttons were found.
      LinearLayout buttonsLayout = (LinearLayout) rootView;

      id = R.id.checkout_layout;
      LinearLayout checkoutLayout = ViewBindings.findChildViewById(rootView, id);
      if (checkoutLayout == null) {
        break missingId;
      }

      return new CalItemShoppingbasketButtonsBinding((LinearLayout) rootView, btnCheckout, btnNew,
          buttonsLayout, checkoutLayout);
    }
    // Names the first missing id in lookup order: btn_checkout, then btn_new, then
    // checkout_layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
