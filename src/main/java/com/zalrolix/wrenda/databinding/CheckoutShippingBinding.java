/*
 * Binds the checkout_shipping layout: three TextViews and a SwitchCompat found under a
 * LinearLayout root, with the root also exposed as upsellRelative. bind resolves the child ids in
 * order and throws on the first one that is absent; inflate creates the tree first and then calls
 * bind.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.wrenda.R;

public final class CheckoutShippingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView txtUpsellPrice;

  @NonNull
  public final TextView txtUpsellTitle;

  @NonNull
  public final TextView txtdiscount;

  /**
   * The same object that getRoot() returns, so changes made through either reference affect the
   * same view.
   */
  @NonNull
  public final LinearLayout upsellRelative;

  @NonNull
  public final SwitchCompat upsellSwitch;

  private CheckoutShippingBinding(@NonNull LinearLayout rootView, @NonNull TextView txtUpsellPrice,
      @NonNull TextView txtUpsellTitle, @NonNull TextView txtdiscount,
      @NonNull LinearLayout upsellRelative, @NonNull SwitchCompat upsellSwitch) {
    this.rootView = rootView;
    this.txtUpsellPrice = txtUpsellPrice;
    this.txtUpsellTitle = txtUpsellTitle;
    this.txtdiscount = txtdiscount;
    this.upsellRelative = upsellRelative;
    this.upsellSwitch = upsellSwitch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CheckoutShippingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CheckoutShippingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only for layout params and is told not to attach; the manual
    // addView keeps the returned view the layout root, which bind casts.
    View root = inflater.inflate(R.layout.checkout_shipping, parent, false);
    // attachToParent true with a null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CheckoutShippingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.txtUpsellPrice;
      TextView txtUpsellPrice = ViewBindings.findChildViewById(rootView, id);
      if (txtUpsellPrice == null) {
        break missingId;
      }

      id = R.id.txtUpsellTitle;
      TextView txtUpsellTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtUpsellTitle == null) {
        break missingId;
      }

      id = R.id.txtdiscount;
      TextView txtdiscount = ViewBindings.findChildViewById(rootView, id);
      if (txtdiscount == null) {
        break missingId;
      }

      // The root layout itself serves as the upsell container.
      LinearLayout upsellRelative = (LinearLayout) rootView;

      // The switch is the last lookup, so a missing upsell_switch is reported only after the three
      // text views were found.
      id = R.id.upsell_switch;
      SwitchCompat upsellSwitch = ViewBindings.findChildViewById(rootView, id);
      if (upsellSwitch == null) {
        break missingId;
      }

      // The root is cast to LinearLayout again here; a root of another type would already have
      // failed at the upsellRelative cast.
      return new CheckoutShippingBinding((LinearLayout) rootView, txtUpsellPrice, txtUpsellTitle,
          txtdiscount, upsellRelative, upsellSwitch);
    }
    // id still holds the failing lookup's id, and its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
