/*
 * Wraps the item_shoppingbasket_buttons layout in typed references. inflate builds the view tree
 * and passes its root to bind, which looks up three child views by ID. The root LinearLayout
 * itself also fills buttonsLayout. bind is the only caller of the private constructor, so every
 * field of an instance is non-null. A missing ID ends in a NullPointerException that names it.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.views.TextCapWordsButton;
import com.zalrolix.wrenda.R;

public final class ItemShoppingbasketButtonsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextCapWordsButton btnCheckout;

  @NonNull
  public final TextCapWordsButton btnNew;

  @NonNull
  public final LinearLayout buttonsLayout;

  @NonNull
  public final LinearLayout checkoutLayout;

  /**
   * buttonsLayout and rootView are always the same object when built through bind.
   */
  private ItemShoppingbasketButtonsBinding(@NonNull LinearLayout rootView,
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
  public static ItemShoppingbasketButtonsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemShoppingbasketButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent gives the root its layout params. The view is attached separately,
    // and only when asked.
    View root = inflater.inflate(R.layout.item_shoppingbasket_buttons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemShoppingbasketButtonsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one ends the search.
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

      // buttonsLayout needs no lookup because it is the root itself. The cast runs after the two
      // button lookups, so a root that is not a LinearLayout fails here.
      LinearLayout buttonsLayout = (LinearLayout) rootView;

      id = R.id.checkout_layout;
      LinearLayout checkoutLayout = ViewBindings.findChildViewById(rootView, id);
      if (checkoutLayout == null) {
        break missingId;
      }

      return new ItemShoppingbasketButtonsBinding((LinearLayout) rootView, btnCheckout, btnNew,
          buttonsLayout, checkoutLayout);
    }
    // Example: if both buttons are found but checkout_layout is not, id holds
    // R.id.checkout_layout, and its full name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
