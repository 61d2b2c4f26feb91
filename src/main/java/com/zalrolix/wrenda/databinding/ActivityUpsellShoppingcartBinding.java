/*
 * Connects the views of the upsell shopping-cart layout to typed fields so callers reach them
 * without repeated lookups. Callers either inflate the layout, which passes the new root to bind,
 * or call bind on a view already inflated from that layout. bind looks up twenty-four child views
 * by id in a fixed order and wraps the action bar view in its own nested binding. It builds the
 * object through the private constructor only after every lookup succeeds. If any view is absent,
 * no binding is made and a NullPointerException naming the first missing id is thrown.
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
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alnoro.wrenda.commonlibrary.view.LiveText;
import com.zalrolix.views.TextCapWordsButton;
import com.zalrolix.wrenda.R;

/**
 * Every field is final and set once in the constructor, so the view references never change after
 * bind returns.
 */
public final class ActivityUpsellShoppingcartBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which narrows the ViewBinding return type to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds a nested binding that WelcomeActionbarBinding.bind created from the view with id
   * actionbar, not the raw view.
   */
  @NonNull
  public final WelcomeActionbarBinding actionbar;

  /**
   * Each public view field holds the child found under the id listed beside it in bind. None is
   * ever null, because bind stops before the constructor when any lookup returns null.
   */
  @NonNull
  public final TextCapWordsButton btnContinue;

  @NonNull
  public final TextCapWordsButton btnSubmitOrder;

  @NonNull
  public final LinearLayout cartItemsDatail;

  @NonNull
  public final LinearLayout checkoutContainer;

  @NonNull
  public final LinearLayout containerPromoCode;

  @NonNull
  public final LinearLayout layoutDiscount;

  @NonNull
  public final LinearLayout layoutLblexceed;

  @NonNull
  public final AppCompatTextView lblDiscounttotal;

  @NonNull
  public final AppCompatTextView lblGrandtotal;

  @NonNull
  public final AppCompatTextView lblShipping;

  @NonNull
  public final AppCompatTextView lblSubtotal;

  @NonNull
  public final AppCompatTextView lblTax;

  @NonNull
  public final LinearLayout lblTaxLinearLayout;

  @NonNull
  public final TextView lblexceed;

  @NonNull
  public final TextView lblshippinghandle;

  @NonNull
  public final LinearLayout linearShippingHandle;

  @NonNull
  public final ImageButton qualityDown;

  @NonNull
  public final TextView qualityNumber;

  @NonNull
  public final ImageButton qualityUp;

  @NonNull
  public final LiveText shoppingCartTitleBanner;

  @NonNull
  public final TextView textPromoCode;

  @NonNull
  public final TextView txtNothanks;

  @NonNull
  public final LinearLayout vwTotal;

  /**
   * Private, so instances come only from bind, which has already null-checked every argument; the
   * constructor itself only copies references.
   */
  private ActivityUpsellShoppingcartBinding(@NonNull LinearLayout rootView,
      @NonNull WelcomeActionbarBinding actionbar, @NonNull TextCapWordsButton btnContinue,
      @NonNull TextCapWordsButton btnSubmitOrder, @NonNull LinearLayout cartItemsDatail,
      @NonNull LinearLayout checkoutContainer, @NonNull LinearLayout containerPromoCode,
      @NonNull LinearLayout layoutDiscount, @NonNull LinearLayout layoutLblexceed,
      @NonNull AppCompatTextView lblDiscounttotal, @NonNull AppCompatTextView lblGrandtotal,
      @NonNull AppCompatTextView lblShipping, @NonNull AppCompatTextView lblSubtotal,
      @NonNull AppCompatTextView lblTax, @NonNull LinearLayout lblTaxLinearLayout,
      @NonNull TextView lblexceed, @NonNull TextView lblshippinghandle,
      @NonNull LinearLayout linearShippingHandle, @NonNull ImageButton qualityDown,
      @NonNull TextView qualityNumber, @NonNull ImageButton qualityUp,
      @NonNull LiveText shoppingCartTitleBanner, @NonNull TextView textPromoCode,
      @NonNull TextView txtNothanks, @NonNull LinearLayout vwTotal) {
    this.rootView = rootView;
    this.actionbar = actionbar;
    this.btnContinue = btnContinue;
    this.btnSubmitOrder = btnSubmitOrder;
    this.cartItemsDatail = cartItemsDatail;
    this.checkoutContainer = checkoutContainer;
    this.containerPromoCode = containerPromoCode;
    this.layoutDiscount = layoutDiscount;
    this.layoutLblexceed = layoutLblexceed;
    this.lblDiscounttotal = lblDiscounttotal;
    this.lblGrandtotal = lblGrandtotal;
    this.lblShipping = lblShipping;
    this.lblSubtotal = lblSubtotal;
    this.lblTax = lblTax;
    this.lblTaxLinearLayout = lblTaxLinearLayout;
    this.lblexceed = lblexceed;
    this.lblshippinghandle = lblshippinghandle;
    this.linearShippingHandle = linearShippingHandle;
    this.qualityDown = qualityDown;
    this.qualityNumber = qualityNumber;
    this.qualityUp = qualityUp;
    this.shoppingCartTitleBanner = shoppingCartTitleBanner;
    this.textPromoCode = textPromoCode;
    this.txtNothanks = txtNothanks;
    this.vwTotal = vwTotal;
  }

  /**
   * Returns the same object on every call: the view that was given to bind.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and attachToParent false, so the inflated root gets no layout parameters
   * from a parent and stays detached.
   */
  @NonNull
  public static ActivityUpsellShoppingcartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUpsellShoppingcartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching, because LayoutInflater would otherwise return
    // the parent instead of the new root, and bind needs the layout's own root. Passing parent
    // still lets the inflater build the root's layout parameters from it.
    View root = inflater.inflate(R.layout.activity_upsell_shoppingcart, parent, false);
    // A true attachToParent needs a non-null parent, since addView is then called on it; the root
    // is added as the last child.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * ViewBindings.findChildViewById returns null when no view below rootView carries the id, and
   * the first null ends the labeled block before construction. Example: if actionbar and
   * btnContinue are found but btnSubmitOrder is not, id still holds R.id.btnSubmitOrder at the
   * break. The exception names that id, and the later lookups are never tried.
   */
  @NonNull
  public static ActivityUpsellShoppingcartBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the error below.
    int id;
    // Breaking out of this block is the only way to reach the error path after it; the return
    // inside is the only successful exit.
    missingId: {
      id = R.id.actionbar;
      View actionbar = ViewBindings.findChildViewById(rootView, id);
      if (actionbar == null) {
        break missingId;
      }
      // The nested binding is created as soon as its view is found, and the constructor receives
      // this binding rather than the View.
      WelcomeActionbarBinding binding_actionbar = WelcomeActionbarBinding.bind(actionbar);

      id = R.id.btnContinue;
      TextCapWordsButton btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.btnSubmitOrder;
      TextCapWordsButton btnSubmitOrder = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmitOrder == null) {
        break missingId;
      }

      id = R.id.cart_items_datail;
      LinearLayout cartItemsDatail = ViewBindings.findChildViewById(rootView, id);
      if (cartItemsDatail == null) {
        break missingId;
      }

      id = R.id.checkout_container;
      LinearLayout checkoutContainer = ViewBindings.findChildViewById(rootView, id);
      if (checkoutContainer == null) {
        break missingId;
      }

      id = R.id.container_promo_code;
      LinearLayout containerPromoCode = ViewBindings.findChildViewById(rootView, id);
      if (containerPromoCode == null) {
        break missingId;
      }

      id = R.id.layout_discount;
      LinearLayout layoutDiscount = ViewBindings.findChildViewById(rootView, id);
      if (layoutDiscount == null) {
        break missingId;
      }

      id = R.id.layout_lblexceed;
      LinearLayout layoutLblexceed = ViewBindings.findChildViewById(rootView, id);
      if (layoutLblexceed == null) {
        break missingId;
      }

      id = R.id.lblDiscounttotal;
      AppCompatTextView lblDiscounttotal = ViewBindings.findChildViewById(rootView, id);
      if (lblDiscounttotal == null) {
        break missingId;
      }

      id = R.id.lblGrandtotal;
      AppCompatTextView lblGrandtotal = ViewBindings.findChildViewById(rootView, id);
      if (lblGrandtotal == null) {
        break missingId;
      }

      id = R.id.lblShipping;
      AppCompatTextView lblShipping = ViewBindings.findChildViewById(rootView, id);
      if (lblShipping == null) {
        break missingId;
      }

      id = R.id.lblSubtotal;
      AppCompatTextView lblSubtotal = ViewBindings.findChildViewById(rootView, id);
      if (lblSubtotal == null) {
        break missingId;
      }

      id = R.id.lblTax;
      AppCompatTextView lblTax = ViewBindings.findChildViewById(rootView, id);
      if (lblTax == null) {
        break missingId;
      }

      id = R.id.lblTaxLinearLayout;
      LinearLayout lblTaxLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (lblTaxLinearLayout == null) {
        break missingId;
      }

      id = R.id.lblexceed;
      TextView lblexceed = ViewBindings.findChildViewById(rootView, id);
      if (lblexceed == null) {
        break missingId;
      }

      id = R.id.lblshippinghandle;
      TextView lblshippinghandle = ViewBindings.findChildViewById(rootView, id);
      if (lblshippinghandle == null) {
        break missingId;
      }

      id = R.id.linear_shipping_handle;
      LinearLayout linearShippingHandle = ViewBindings.findChildViewById(rootView, id);
      if (linearShippingHandle == null) {
        break missingId;
      }

      id = R.id.quality_down;
      ImageButton qualityDown = ViewBindings.findChildViewById(rootView, id);
      if (qualityDown == null) {
        break missingId;
      }

      id = R.id.quality_number;
      TextView qualityNumber = ViewBindings.findChildViewById(rootView, id);
      if (qualityNumber == null) {
        break missingId;
      }

      id = R.id.quality_up;
      ImageButton qualityUp = ViewBindings.findChildViewById(rootView, id);
      if (qualityUp == null) {
        break missingId;
      }

      id = R.id.shoppingCartTitleBanner;
      LiveText shoppingCartTitleBanner = ViewBindings.findChildViewById(rootView, id);
      if (shoppingCartTitleBanner == null) {
        break missingId;
      }

      id = R.id.text_promo_code;
      TextView textPromoCode = ViewBindings.findChildViewById(rootView, id);
      if (textPromoCode == null) {
        break missingId;
      }

      id = R.id.txt_nothanks;
      TextView txtNothanks = ViewBindings.findChildViewById(rootView, id);
      if (txtNothanks == null) {
        break missingId;
      }

      id = R.id.vwTotal;
      LinearLayout vwTotal = ViewBindings.findChildViewById(rootView, id);
      if (vwTotal == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; any other root type throws ClassCastException here,
      // after all lookups have passed.
      return new ActivityUpsellShoppingcartBinding((LinearLayout) rootView, binding_actionbar,
          btnContinue, btnSubmitOrder, cartItemsDatail, checkoutContainer, containerPromoCode,
          layoutDiscount, layoutLblexceed, lblDiscounttotal, lblGrandtotal, lblShipping, lblSubtotal,
          lblTax, lblTaxLinearLayout, lblexceed, lblshippinghandle, linearShippingHandle, qualityDown,
          qualityNumber, qualityUp, shoppingCartTitleBanner, textPromoCode, txtNothanks, vwTotal);
    }
    // Reached only through a break. getResourceName turns the last recorded id into its full
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never receive a partly bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
