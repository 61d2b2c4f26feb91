/*
 * Binds the checkout_upsell layout, a LinearLayout root with an ImageButton and three TextViews
 * below it, and exposes those views as typed fields. inflate builds the tree and hands it to bind;
 * bind can also be called on a root obtained another way. Lookups happen in field order, and the
 * first absent id aborts with a NullPointerException that names it.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.wrenda.R;

public final class CheckoutUpsellBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared as an ImageButton, so the view under this id must be an ImageButton or a subclass;
   * otherwise the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final ImageButton chkUpsellUpgradeShipping;

  @NonNull
  public final TextView txtUpsellCaption;

  @NonNull
  public final TextView txtUpsellShippingPrice;

  @NonNull
  public final TextView txtUpsellUpgradeTitle;

  private CheckoutUpsellBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton chkUpsellUpgradeShipping, @NonNull TextView txtUpsellCaption,
      @NonNull TextView txtUpsellShippingPrice, @NonNull TextView txtUpsellUpgradeTitle) {
    this.rootView = rootView;
    this.chkUpsellUpgradeShipping = chkUpsellUpgradeShipping;
    this.txtUpsellCaption = txtUpsellCaption;
    this.txtUpsellShippingPrice = txtUpsellShippingPrice;
    this.txtUpsellUpgradeTitle = txtUpsellUpgradeTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CheckoutUpsellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CheckoutUpsellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but no attachment keeps the returned view the layout root for bind; a
    // parent is still required when attachToParent is true, because addView is called on it.
    View root = inflater.inflate(R.layout.checkout_upsell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CheckoutUpsellBinding bind(@NonNull View rootView) {
    int id;
    // Example: if chkUpsellUpgradeShipping and txtUpsellCaption are found but
    // txtUpsellShippingPrice is not, id ends at R.id.txtUpsellShippingPrice and
    // txtUpsellUpgradeTitle is never searched for.
    missingId: {
      id = R.id.chkUpsellUpgradeShipping;
      ImageButton chkUpsellUpgradeShipping = ViewBindings.findChildViewById(rootView, id);
      if (chkUpsellUpgradeShipping == null) {
        break missingId;
      }

      id = R.id.txtUpsellCaption;
      TextView txtUpsellCaption = ViewBindings.findChildViewById(rootView, id);
      if (txtUpsellCaption == null) {
        break missingId;
      }

      id = R.id.txtUpsellShippingPrice;
      TextView txtUpsellShippingPrice = ViewBindings.findChildViewById(rootView, id);
      if (txtUpsellShippingPrice == null) {
        break missingId;
      }

      id = R.id.txtUpsellUpgradeTitle;
      TextView txtUpsellUpgradeTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtUpsellUpgradeTitle == null) {
        break missingId;
      }

      // Reached only when all four lookups returned non-null; the root must be a LinearLayout for
      // the cast.
      return new CheckoutUpsellBinding((LinearLayout) rootView, chkUpsellUpgradeShipping,
          txtUpsellCaption, txtUpsellShippingPrice, txtUpsellUpgradeTitle);
    }
    // Converts the id from the failed lookup into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
