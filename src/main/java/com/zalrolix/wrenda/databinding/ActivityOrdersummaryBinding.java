/*
 * Binds the activity_ordersummary layout into one object whose final fields hold typed references
 * to its views, so callers can skip repeated id lookups. Both inflate overloads create the view
 * tree and pass its root to bind, and callers can also hand an already inflated root straight to
 * bind. bind resolves every required child by id in a fixed order, wraps the included action bar
 * in a nested WelcomeActionbarBinding, and calls the private constructor only after every lookup
 * has succeeded. The first missing view stops binding with an exception that names its id, so no
 * partly filled instance is ever returned.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.views.TextCapWordsButton;
import com.zalrolix.wrenda.R;

/**
 * Instances cannot change after construction: each field is assigned once by the private
 * constructor, and only bind calls that constructor.
 */
public final class ActivityOrdersummaryBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot to satisfy ViewBinding; bind casts the incoming view
   * to LinearLayout to fill it.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * A nested binding, not a view: bind finds the included action bar's root and wraps it with
   * WelcomeActionbarBinding.bind, so that layout's own children are reached through this field.
   */
  @NonNull
  public final WelcomeActionbarBinding actionbar;

  @NonNull
  public final TextCapWordsButton btnReorder;

  @NonNull
  public final LinearLayout cartItemsDatail;

  @NonNull
  public final AppCompatTextView ccGiftcard;

  @NonNull
  public final AppCompatTextView ccVoucher;

  @NonNull
  public final LinearLayout deliverBtLinearlayout;

  @NonNull
  public final LinearLayout layoutDiscount;

  @NonNull
  public final AppCompatTextView lblDiscounttotal;

  @NonNull
  public final AppCompatTextView lblGrandtotal;

  @NonNull
  public final AppCompatTextView lblShipping;

  @NonNull
  public final AppCompatTextView lblSubtotal;

  /**
   * Declared as a plain TextView, unlike the neighbouring lbl fields, so AppCompatTextView methods
   * need a cast here.
   */
  @NonNull
  public final TextView lblTax;

  @NonNull
  public final LinearLayout lblTaxLinearLayout;

  @NonNull
  public final AppCompatTextView orderId;

  @NonNull
  public final LinearLayout orderSummaryContainer;

  @NonNull
  public final LinearLayout orderSummaryGiftcard;

  @NonNull
  public final TextView orderSummaryGiftcardTxt;

  @NonNull
  public final LinearLayout orderSummaryVoucher;

  @NonNull
  public final TextView orderSummaryVoucherTxt;

  @NonNull
  public final LinearLayout ordersummaryDetailTop;

  @NonNull
  public final LinearLayout paymentMethodLayout;

  /**
   * The same object as rootView, taken by a cast instead of a child lookup, because the lookup
   * helper searches only below the root.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final TextView shippingMethodTitle;

  @NonNull
  public final TextView titleGrandTitle;

  @NonNull
  public final LinearLayout totalContainer;

  @NonNull
  public final TextCapWordsButton trackShipmentBtn;

  @NonNull
  public final TextView tvDiscount;

  @NonNull
  public final TextView tvOrderState;

  @NonNull
  public final LinearLayout vwTotal;

  @NonNull
  public final ProgressBar wheelDiscounttotal;

  @NonNull
  public final ProgressBar wheelGrandtotal;

  @NonNull
  public final ProgressBar wheelShipping;

  @NonNull
  public final ProgressBar wheelTax;

  /**
   * Private so that instances come only from bind, which passes non-null views after all lookups
   * succeeded; the constructor runs no checks of its own.
   */
  private ActivityOrdersummaryBinding(@NonNull LinearLayout rootView,
      @NonNull WelcomeActionbarBinding actionbar, @NonNull TextCapWordsButton btnReorder,
      @NonNull LinearLayout cartItemsDatail, @NonNull AppCompatTextView ccGiftcard,
      @NonNull AppCompatTextView ccVoucher, @NonNull LinearLayout deliverBtLinearlayout,
      @NonNull LinearLayout layoutDiscount, @NonNull AppCompatTextView lblDiscounttotal,
      @NonNull AppCompatTextView lblGrandtotal, @NonNull AppCompatTextView lblShipping,
      @NonNull AppCompatTextView lblSubtotal, @NonNull TextView lblTax,
      @NonNull LinearLayout lblTaxLinearLayout, @NonNull AppCompatTextView orderId,
      @NonNull LinearLayout orderSummaryContainer, @NonNull LinearLayout orderSummaryGiftcard,
      @NonNull TextView orderSummaryGiftcardTxt, @NonNull LinearLayout orderSummaryVoucher,
      @NonNull TextView orderSummaryVoucherTxt, @NonNull LinearLayout ordersummaryDetailTop,
      @NonNull LinearLayout paymentMethodLayout, @NonNull LinearLayout rootLayout,
      @NonNull TextView shippingMethodTitle, @NonNull TextView titleGrandTitle,
      @NonNull LinearLayout totalContainer, @NonNull TextCapWordsButton trackShipmentBtn,
      @NonNull TextView tvDiscount, @NonNull TextView tvOrderState, @NonNull LinearLayout vwTotal,
      @NonNull ProgressBar wheelDiscounttotal, @NonNull ProgressBar wheelGrandtotal,
      @NonNull ProgressBar wheelShipping, @NonNull ProgressBar wheelTax) {
    this.rootView = rootView;
    this.actionbar = actionbar;
    this.btnReorder = btnReorder;
    this.cartItemsDatail = cartItemsDatail;
    this.ccGiftcard = ccGiftcard;
    this.ccVoucher = ccVoucher;
    this.deliverBtLinearlayout = deliverBtLinearlayout;
    this.layoutDiscount = layoutDiscount;
    this.lblDiscounttotal = lblDiscounttotal;
    this.lblGrandtotal = lblGrandtotal;
    this.lblShipping = lblShipping;
    this.lblSubtotal = lblSubtotal;
    this.lblTax = lblTax;
    this.lblTaxLinearLayout = lblTaxLinearLayout;
    this.orderId = orderId;
    this.orderSummaryContainer = orderSummaryContainer;
    this.orderSummaryGiftcard = orderSummaryGiftcard;
    this.orderSummaryGiftcardTxt = orderSummaryGiftcardTxt;
    this.orderSummaryVoucher = orderSummaryVoucher;
    this.orderSummaryVoucherTxt = orderSummaryVoucherTxt;
    this.ordersummaryDetailTop = ordersummaryDetailTop;
    this.paymentMethodLayout = paymentMethodLayout;
    this.rootLayout = rootLayout;
    this.shippingMethodTitle = shippingMethodTitle;
    this.titleGrandTitle = titleGrandTitle;
    this.totalContainer = totalContainer;
    this.trackShipmentBtn = trackShipmentBtn;
    this.tvDiscount = tvDiscount;
    this.tvOrderState = tvOrderState;
    this.vwTotal = vwTotal;
    this.wheelDiscounttotal = wheelDiscounttotal;
    this.wheelGrandtotal = wheelGrandtotal;
    this.wheelShipping = wheelShipping;
    this.wheelTax = wheelTax;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOrdersummaryBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no parent-derived layout params and stays
    // detached until the caller places it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOrdersummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when a parent is given: the parent still shapes the root's layout params,
    // and attaching by hand below means bind always receives the inflated root and not the parent
    // that inflate would otherwise return.
    View root = inflater.inflate(R.layout.activity_ordersummary, parent, false);
    // With attachToParent true and a null parent this fails at addView with a
    // NullPointerException, since nothing here checks the @Nullable parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Expects the root of this layout: the cast in the return throws ClassCastException if it is not
   * a LinearLayout, and every required child must exist beneath it.
   */
  @NonNull
  public static ActivityOrdersummaryBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // Labeled block: a failed lookup breaks out with id still holding the id that failed and skips
    // the rest, including the constructor; only a full pass reaches the return inside.
    missingId: {
      id = R.id.actionbar;
      // findChildViewById checks the root's children and their descendants and returns null when
      // none has this id; the root itself is never matched.
      View actionbar = ViewBindings.findChildViewById(rootView, id);
      if (actionbar == null) {
        break missingId;
      }
      // Any failure inside the nested bind surfaces from that call, not from the missing-view
      // message at the end of this method.
      WelcomeActionbarBinding binding_actionbar = WelcomeActionbarBinding.bind(actionbar);

      // Lookups run in this fixed order, so when several views are missing only the first is
      // reported; for example, with both lblTax and vwTotal absent, id holds R.id.lblTax at the
      // break.
      id = R.id.btn_reorder;
      TextCapWordsButton btnReorder = ViewBindings.findChildViewById(rootView, id);
      if (btnReorder == null) {
        break missingId;
      }

      id = R.id.cart_items_datail;
      LinearLayout cartItemsDatail = ViewBindings.findChildViewById(rootView, id);
      if (cartItemsDatail == null) {
        break missingId;
      }

      id = R.id.cc_giftcard;
      AppCompatTextView ccGiftcard = ViewBindings.findChildViewById(rootView, id);
      if (ccGiftcard == null) {
        break missingId;
      }

      id = R.id.cc_voucher;
      AppCompatTextView ccVoucher = ViewBindings.findChildViewById(rootView, id);
      if (ccVoucher == null) {
        break missingId;
      }

      id = R.id.deliver_bt_linearlayout;
      LinearLayout deliverBtLinearlayout = ViewBindings.findChildViewById(rootView, id);
      if (deliverBtLinearlayout == null) {
        break missingId;
      }

      id = R.id.layout_discount;
      LinearLayout layoutDiscount = ViewBindings.findChildViewById(rootView, id);
      if (layoutDiscount == null) {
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
      // The generic lookup casts to the declared type, so a view under this id that is not a
      // TextView throws ClassCastException here instead of breaking out.
      TextView lblTax = ViewBindings.findChildViewById(rootView, id);
      if (lblTax == null) {
        break missingId;
      }

      id = R.id.lblTaxLinearLayout;
      LinearLayout lblTaxLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (lblTaxLinearLayout == null) {
        break missingId;
      }

      id = R.id.order_id;
      AppCompatTextView orderId = ViewBindings.findChildViewById(rootView, id);
      if (orderId == null) {
        break missingId;
      }

      id = R.id.order_summary_container;
      LinearLayout orderSummaryContainer = ViewBindings.findChildViewById(rootView, id);
      if (orderSummaryContainer == null) {
        break missingId;
      }

      id = R.id.order_summary_giftcard;
      LinearLayout orderSummaryGiftcard = ViewBindings.findChildViewById(rootView, id);
      if (orderSummaryGiftcard == null) {
        break missingId;
      }

      id = R.id.order_summary_giftcard_txt;
      TextView orderSummaryGiftcardTxt = ViewBindings.findChildViewById(rootView, id);
      if (orderSummaryGiftcardTxt == null) {
        break missingId;
      }

      id = R.id.order_summary_voucher;
      LinearLayout orderSummaryVoucher = ViewBindings.findChildViewById(rootView, id);
      if (orderSummaryVoucher == null) {
        break missingId;
      }

      id = R.id.order_summary_voucher_txt;
      TextView orderSummaryVoucherTxt = ViewBindings.findChildViewById(rootView, id);
      if (orderSummaryVoucherTxt == null) {
        break missingId;
      }

      id = R.id.ordersummary_detail_top;
      LinearLayout ordersummaryDetailTop = ViewBindings.findChildViewById(rootView, id);
      if (ordersummaryDetailTop == null) {
        break missingId;
      }

      id = R.id.payment_method_layout;
      LinearLayout paymentMethodLayout = ViewBindings.findChildViewById(rootView, id);
      if (paymentMethodLayout == null) {
        break missingId;
      }

      // Not looked up: the root is the view stored as rootLayout, so it is cast directly and id
      // keeps the previous value; a wrong root type therefore gives ClassCastException rather than
      // the missing-view message.
      LinearLayout rootLayout = (LinearLayout) rootView;

      id = R.id.shipping_method_title;
      TextView shippingMethodTitle = ViewBindings.findChildViewById(rootView, id);
      if (shippingMethodTitle == null) {
        break missingId;
      }

      id = R.id.title_grand_title;
      TextView titleGrandTitle = ViewBindings.findChildViewById(rootView, id);
      if (titleGrandTitle == null) {
        break missingId;
      }

      id = R.id.total_container;
      LinearLayout totalContainer = ViewBindings.findChildViewById(rootView, id);
      if (totalContainer == null) {
        break missingId;
      }

      id = R.id.track_shipment_btn;
      TextCapWordsButton trackShipmentBtn = ViewBindings.findChildViewById(rootView, id);
      if (trackShipmentBtn == null) {
        break missingId;
      }

      id = R.id.tv_discount;
      TextView tvDiscount = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscount == null) {
        break missingId;
      }

      id = R.id.tv_order_state;
      TextView tvOrderState = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderState == null) {
        break missingId;
      }

      id = R.id.vwTotal;
      LinearLayout vwTotal = ViewBindings.findChildViewById(rootView, id);
      if (vwTotal == null) {
        break missingId;
      }

      id = R.id.wheelDiscounttotal;
      ProgressBar wheelDiscounttotal = ViewBindings.findChildViewById(rootView, id);
      if (wheelDiscounttotal == null) {
        break missingId;
      }

      id = R.id.wheelGrandtotal;
      ProgressBar wheelGrandtotal = ViewBindings.findChildViewById(rootView, id);
      if (wheelGrandtotal == null) {
        break missingId;
      }

      id = R.id.wheelShipping;
      ProgressBar wheelShipping = ViewBindings.findChildViewById(rootView, id);
      if (wheelShipping == null) {
        break missingId;
      }

      id = R.id.wheelTax;
      ProgressBar wheelTax = ViewBindings.findChildViewById(rootView, id);
      if (wheelTax == null) {
        break missingId;
      }

      // Reached only when every lookup returned a view; rootView is cast again here, so the
      // rootView and rootLayout fields refer to the same LinearLayout.
      return new ActivityOrdersummaryBinding((LinearLayout) rootView, binding_actionbar, btnReorder,
          cartItemsDatail, ccGiftcard, ccVoucher, deliverBtLinearlayout, layoutDiscount,
          lblDiscounttotal, lblGrandtotal, lblShipping, lblSubtotal, lblTax, lblTaxLinearLayout,
          orderId, orderSummaryContainer, orderSummaryGiftcard, orderSummaryGiftcardTxt,
          orderSummaryVoucher, orderSummaryVoucherTxt, ordersummaryDetailTop, paymentMethodLayout,
          rootLayout, shippingMethodTitle, titleGrandTitle, totalContainer, trackShipmentBtn,
          tvDiscount, tvOrderState, vwTotal, wheelDiscounttotal, wheelGrandtotal, wheelShipping,
          wheelTax);
    }
    // Runs only after a break; getResourceName turns the last assigned id into its
    // package:type/entry form, so a failed lblTax lookup yields a name ending in id/lblTax.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing required view is reported as a NullPointerException carrying that resource name,
    // and no binding object is returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
