/*
 * Ties the views of the activity_orderconfirm layout to typed final fields, so callers reach each
 * view without their own lookups. Callers either inflate the layout through one of the two inflate
 * methods or pass an already inflated root to bind. Both paths end in bind, which looks up every
 * required id under the root in a fixed order and stops at the first one that is absent. When all
 * the ids are present, bind hands the views to the private constructor, and the header view is
 * kept as a nested WelcomeActionbarBinding rather than a plain view. A missing view ends in a
 * NullPointerException naming that view's resource, so an instance never holds a null field.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.views.TextCapWordsButton;
import com.zalrolix.wrenda.R;

/**
 * Holds one reference per required view of the layout plus the root. The constructor is private,
 * so instances come only from bind, and every public field has passed its null check before it is
 * set.
 */
public final class ActivityOrderconfirmBinding implements ViewBinding {
  /**
   * Root of the inflated layout, kept private and handed out by getRoot; it is typed LinearLayout
   * because bind casts the root it receives to that class.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Not a view but a second binding, built over the view found under R.id.actionbar, so the
   * header's own views are reached through this object's fields.
   */
  @NonNull
  public final WelcomeActionbarBinding actionbar;

  @NonNull
  public final AppCompatTextView ccGrandTotal;

  @NonNull
  public final TextView ccNumberLast4;

  @NonNull
  public final LinearLayout creditLayout;

  @NonNull
  public final FrameLayout frameLayoutCopyOrder;

  @NonNull
  public final TextView keySubtotal;

  @NonNull
  public final LinearLayout layoutDiscount;

  @NonNull
  public final AppCompatTextView lblOrderID;

  @NonNull
  public final LinearLayout lblTaxLinearLayout;

  @NonNull
  public final LinearLayout llAdditionalPayment;

  @NonNull
  public final LinearLayout llPaidAmount;

  @NonNull
  public final RelativeLayout logoLayout;

  @NonNull
  public final TextView orderConfirmElvMoretxt;

  @NonNull
  public final LinearLayout orderConfirmScrollview;

  @NonNull
  public final TextCapWordsButton orderConfirmeCommandSendcopy;

  @NonNull
  public final TextView orderConfirmeSelfService;

  @NonNull
  public final LinearLayout orderConfirmeSendcopyGroup;

  @NonNull
  public final TextView orderConfirmeThankyou;

  @NonNull
  public final TextView orderConfirmeTitleSendcopy;

  @NonNull
  public final TextView orderSummaryShippinginfo;

  @NonNull
  public final LinearLayout orderconfirmDatailList;

  @NonNull
  public final TextView orderconfirmDiscounttotalTitle;

  @NonNull
  public final TextView orderconfirmGrandtotalTitle;

  @NonNull
  public final AppCompatTextView orderconfirmLblDiscounttotal;

  @NonNull
  public final AppCompatTextView orderconfirmLblGrandtotal;

  @NonNull
  public final AppCompatTextView orderconfirmLblShipping;

  @NonNull
  public final AppCompatTextView orderconfirmLblSubtotal;

  @NonNull
  public final AppCompatTextView orderconfirmLblTax;

  @NonNull
  public final TextView orderconfirmPromocodeInfo;

  @NonNull
  public final TextView orderconfirmShippingTitle;

  @NonNull
  public final TextView orderconfirmTxtUpgrade;

  @NonNull
  public final LinearLayout orderconfirmVwTotal;

  @NonNull
  public final LinearLayout paymentMethodLayout;

  /**
   * Keeps the ViewStub itself; once a ViewStub is inflated it takes itself out of the hierarchy,
   * so this field does not point at the views that replace it.
   */
  @NonNull
  public final ViewStub stub;

  @NonNull
  public final AppCompatTextView tvAdditionalPayment;

  @NonNull
  public final TextView tvAdditionalPaymentTitle;

  @NonNull
  public final AppCompatTextView tvPaidAmount;

  @NonNull
  public final TextView tvPaidAmountTitle;

  /**
   * Only bind calls this, after each lookup returned a view, so every argument is non-null. The
   * arguments follow the field order, so a new required view needs a parameter, a field, an
   * assignment and a lookup in bind added together.
   */
  private ActivityOrderconfirmBinding(@NonNull LinearLayout rootView,
      @NonNull WelcomeActionbarBinding actionbar, @NonNull AppCompatTextView ccGrandTotal,
      @NonNull TextView ccNumberLast4, @NonNull LinearLayout creditLayout,
      @NonNull FrameLayout frameLayoutCopyOrder, @NonNull TextView keySubtotal,
      @NonNull LinearLayout layoutDiscount, @NonNull AppCompatTextView lblOrderID,
      @NonNull LinearLayout lblTaxLinearLayout, @NonNull LinearLayout llAdditionalPayment,
      @NonNull LinearLayout llPaidAmount, @NonNull RelativeLayout logoLayout,
      @NonNull TextView orderConfirmElvMoretxt, @NonNull LinearLayout orderConfirmScrollview,
      @NonNull TextCapWordsButton orderConfirmeCommandSendcopy,
      @NonNull TextView orderConfirmeSelfService, @NonNull LinearLayout orderConfirmeSendcopyGroup,
      @NonNull TextView orderConfirmeThankyou, @NonNull TextView orderConfirmeTitleSendcopy,
      @NonNull TextView orderSummaryShippinginfo, @NonNull LinearLayout orderconfirmDatailList,
      @NonNull TextView orderconfirmDiscounttotalTitle,
      @NonNull TextView orderconfirmGrandtotalTitle,
      @NonNull AppCompatTextView orderconfirmLblDiscounttotal,
      @NonNull AppCompatTextView orderconfirmLblGrandtotal,
      @NonNull AppCompatTextView orderconfirmLblShipping,
      @NonNull AppCompatTextView orderconfirmLblSubtotal, @NonNull AppCompatTextView orderconfirmLblTax,
      @NonNull TextView orderconfirmPromocodeInfo, @NonNull TextView orderconfirmShippingTitle,
      @NonNull TextView orderconfirmTxtUpgrade, @NonNull LinearLayout orderconfirmVwTotal,
      @NonNull LinearLayout paymentMethodLayout, @NonNull ViewStub stub,
      @NonNull AppCompatTextView tvAdditionalPayment, @NonNull TextView tvAdditionalPaymentTitle,
      @NonNull AppCompatTextView tvPaidAmount, @NonNull TextView tvPaidAmountTitle) {
    // Fields are final and assigned once here, so a binding never switches to other views; a
    // freshly inflated copy of the layout needs its own bind call and its own instance.
    this.rootView = rootView;
    this.actionbar = actionbar;
    this.ccGrandTotal = ccGrandTotal;
    this.ccNumberLast4 = ccNumberLast4;
    this.creditLayout = creditLayout;
    this.frameLayoutCopyOrder = frameLayoutCopyOrder;
    this.keySubtotal = keySubtotal;
    this.layoutDiscount = layoutDiscount;
    this.lblOrderID = lblOrderID;
    this.lblTaxLinearLayout = lblTaxLinearLayout;
    this.llAdditionalPayment = llAdditionalPayment;
    this.llPaidAmount = llPaidAmount;
    this.logoLayout = logoLayout;
    this.orderConfirmElvMoretxt = orderConfirmElvMoretxt;
    this.orderConfirmScrollview = orderConfirmScrollview;
    this.orderConfirmeCommandSendcopy = orderConfirmeCommandSendcopy;
    this.orderConfirmeSelfService = orderConfirmeSelfService;
    this.orderConfirmeSendcopyGroup = orderConfirmeSendcopyGroup;
    this.orderConfirmeThankyou = orderConfirmeThankyou;
    this.orderConfirmeTitleSendcopy = orderConfirmeTitleSendcopy;
    this.orderSummaryShippinginfo = orderSummaryShippinginfo;
    this.orderconfirmDatailList = orderconfirmDatailList;
    this.orderconfirmDiscounttotalTitle = orderconfirmDiscounttotalTitle;
    this.orderconfirmGrandtotalTitle = orderconfirmGrandtotalTitle;
    this.orderconfirmLblDiscounttotal = orderconfirmLblDiscounttotal;
    this.orderconfirmLblGrandtotal = orderconfirmLblGrandtotal;
    this.orderconfirmLblShipping = orderconfirmLblShipping;
    this.orderconfirmLblSubtotal = orderconfirmLblSubtotal;
    this.orderconfirmLblTax = orderconfirmLblTax;
    this.orderconfirmPromocodeInfo = orderconfirmPromocodeInfo;
    this.orderconfirmShippingTitle = orderconfirmShippingTitle;
    this.orderconfirmTxtUpgrade = orderconfirmTxtUpgrade;
    this.orderconfirmVwTotal = orderconfirmVwTotal;
    this.paymentMethodLayout = paymentMethodLayout;
    this.stub = stub;
    this.tvAdditionalPayment = tvAdditionalPayment;
    this.tvAdditionalPaymentTitle = tvAdditionalPaymentTitle;
    this.tvPaidAmount = tvPaidAmount;
    this.tvPaidAmountTitle = tvPaidAmountTitle;
  }

  /**
   * The return type narrows the View declared by ViewBinding to LinearLayout, which callers can
   * use without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same object bind received as its root, not a copy or a wrapper, so adding it to
    // a parent or setting it as content shows exactly the views these fields refer to.
    return rootView;
  }

  @NonNull
  public static ActivityOrderconfirmBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent there are no parent LayoutParams for the root's layout_ attributes at
    // inflation time. Passing false keeps the null parent from ever reaching addView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOrderconfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot always false so that LayoutInflater returns the layout's own root
    // rather than the parent, which is the view bind must receive. The parent, when non-null,
    // still supplies LayoutParams for that root.
    View root = inflater.inflate(R.layout.activity_orderconfirm, parent, false);
    // Attaching is done by hand after inflation. A true flag with a null parent fails at addView
    // with a NullPointerException, so attachToParent true needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so if the layout lacks a required id the exception comes out
    // of this call while the root is already attached to the parent.
    return bind(root);
  }

  /**
   * Works on a root from either inflate method or on any view that holds this layout. The result
   * either has every field filled or the method throws; no partial binding is returned.
   */
  @NonNull
  public static ActivityOrderconfirmBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block with its id left in "id".
    int id;
    // The label lets each failed lookup jump past the constructor call straight to the code after
    // the block. The block cannot end by falling through, because its last statement returns, so
    // that code runs only after a break.
    missingId: {
      // Lookups run in this fixed order and stop at the first absent id, so when several views are
      // missing only the first is reported. For example, with both stub and tvPaidAmountTitle
      // absent, the message names stub, and only after that is fixed does a later bind report
      // tvPaidAmountTitle.
      id = R.id.actionbar;
      // findChildViewById searches the views below rootView, not rootView itself, so the ids must
      // belong to descendants of the root.
      View actionbar = ViewBindings.findChildViewById(rootView, id);
      if (actionbar == null) {
        break missingId;
      }
      // The header view is turned into its nested binding before the remaining lookups run; if
      // that call throws, its exception leaves bind directly and the missing-view message below is
      // never built.
      WelcomeActionbarBinding binding_actionbar = WelcomeActionbarBinding.bind(actionbar);

      id = R.id.cc_grand_total;
      // Each result is assigned to its declared class, so a view that has the right id but a
      // different class fails that assignment with a ClassCastException instead of taking the
      // break.
      AppCompatTextView ccGrandTotal = ViewBindings.findChildViewById(rootView, id);
      if (ccGrandTotal == null) {
        break missingId;
      }

      id = R.id.cc_number_last4;
      TextView ccNumberLast4 = ViewBindings.findChildViewById(rootView, id);
      if (ccNumberLast4 == null) {
        break missingId;
      }

      id = R.id.credit_layout;
      LinearLayout creditLayout = ViewBindings.findChildViewById(rootView, id);
      if (creditLayout == null) {
        break missingId;
      }

      id = R.id.frame_Layout_copy_order;
      FrameLayout frameLayoutCopyOrder = ViewBindings.findChildViewById(rootView, id);
      if (frameLayoutCopyOrder == null) {
        break missingId;
      }

      id = R.id.key_subtotal;
      TextView keySubtotal = ViewBindings.findChildViewById(rootView, id);
      if (keySubtotal == null) {
        break missingId;
      }

      id = R.id.layout_discount;
      LinearLayout layoutDiscount = ViewBindings.findChildViewById(rootView, id);
      if (layoutDiscount == null) {
        break missingId;
      }

      id = R.id.lblOrderID;
      AppCompatTextView lblOrderID = ViewBindings.findChildViewById(rootView, id);
      if (lblOrderID == null) {
        break missingId;
      }

      id = R.id.lblTaxLinearLayout;
      LinearLayout lblTaxLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (lblTaxLinearLayout == null) {
        break missingId;
      }

      id = R.id.llAdditionalPayment;
      LinearLayout llAdditionalPayment = ViewBindings.findChildViewById(rootView, id);
      if (llAdditionalPayment == null) {
        break missingId;
      }

      id = R.id.llPaidAmount;
      LinearLayout llPaidAmount = ViewBindings.findChildViewById(rootView, id);
      if (llPaidAmount == null) {
        break missingId;
      }

      id = R.id.logo_layout;
      RelativeLayout logoLayout = ViewBindings.findChildViewById(rootView, id);
      if (logoLayout == null) {
        break missingId;
      }

      id = R.id.order_confirm_elv_moretxt;
      TextView orderConfirmElvMoretxt = ViewBindings.findChildViewById(rootView, id);
      if (orderConfirmElvMoretxt == null) {
        break missingId;
      }

      id = R.id.order_confirm_scrollview;
      LinearLayout orderConfirmScrollview = ViewBindings.findChildViewById(rootView, id);
      if (orderConfirmScrollview == null) {
        break missingId;
      }

      id = R.id.order_confirme_command_sendcopy;
      TextCapWordsButton orderConfirmeCommandSendcopy = ViewBindings.findChildViewById(rootView, id);
      if (orderConfirmeCommandSendcopy == null) {
        break missingId;
      }

      id = R.id.order_confirme_self_service;
      TextView orderConfirmeSelfService = ViewBindings.findChildViewById(rootView, id);
      if (orderConfirmeSelfService == null) {
        break missingId;
      }

      id = R.id.order_confirme_sendcopy_group;
      LinearLayout orderConfirmeSendcopyGroup = ViewBindings.findChildViewById(rootView, id);
      if (orderConfirmeSendcopyGroup == null) {
        break missingId;
      }

      id = R.id.order_confirme_thankyou;
      TextView orderConfirmeThankyou = ViewBindings.findChildViewById(rootView, id);
      if (orderConfirmeThankyou == null) {
        break missingId;
      }

      id = R.id.order_confirme_title_sendcopy;
      TextView orderConfirmeTitleSendcopy = ViewBindings.findChildViewById(rootView, id);
      if (orderConfirmeTitleSendcopy == null) {
        break missingId;
      }

      id = R.id.order_summary_shippinginfo;
      TextView orderSummaryShippinginfo = ViewBindings.findChildViewById(rootView, id);
      if (orderSummaryShippinginfo == null) {
        break missingId;
      }

      id = R.id.orderconfirm_datail_list;
      LinearLayout orderconfirmDatailList = ViewBindings.findChildViewById(rootView, id);
      if (orderconfirmDatailList == null) {
        break missingId;
      }

      id = R.id.orderconfirm_Discounttotal_title;
      TextView orderconfirmDiscounttotalTitle = ViewBindings.findChildViewById(rootView, id);
      if (orderconfirmDiscounttotalTitle == null) {
        break missingId;
      }

      id = R.id.orderconfirm_grandtotal_title;
      TextView orderconfirmGrandtotalTitle = ViewBindings.findChildViewById(rootView, id);
      if (orderconfirmGrandtotalTitle == null) {
        break missingId;
      }

      id = R.id.orderconfirm_lblDiscounttotal;
      AppCompatTextView orderconfirmLblDiscounttotal = ViewBindings.findChildViewById(rootView, id);
      if (orderconfirmLblDiscounttotal == null) {
        break missingId;
      }

      id = R.id.orderconfirm_lblGrandtotal;
      AppCompatTextView orderconfirmLblGrandtotal = ViewBindings.findChildViewById(rootView, id);
      if (orderconfirmLblGrandtotal == null) {
        break missingId;
      }

      id = R.id.orderconfirm_lblShipping;
      AppCompatTextView orderconfirmLblShipping = ViewBindings.findChildViewById(rootView, id);
      if (orderconfirmLblShipping == null) {
        break missingId;
      }

      id = R.id.orderconfirm_lblSubtotal;
      AppCompatTextView orderconfirmLblSubtotal = ViewBindings.findChildViewById(rootView, id);
      if (orderconfirmLblSubtotal == null) {
        break missingId;
      }

      id = R.id.orderconfirm_lblTax;
      AppCompatTextView orderconfirmLblTax = ViewBindings.findChildViewById(rootView, id);
      if (orderconfirmLblTax == null) {
        break missingId;
      }

      id = R.id.orderconfirm_promocode_info;
      TextView orderconfirmPromocodeInfo = ViewBindings.findChildViewById(rootView, id);
      if (orderconfirmPromocodeInfo == null) {
        break missingId;
      }

      id = R.id.orderconfirm_shipping_title;
      TextView orderconfirmShippingTitle = ViewBindings.findChildViewById(rootView, id);
      if (orderconfirmShippingTitle == null) {
        break missingId;
      }

      id = R.id.orderconfirm_txtUpgrade;
      TextView orderconfirmTxtUpgrade = ViewBindings.findChildViewById(rootView, id);
      if (orderconfirmTxtUpgrade == null) {
        break missingId;
      }

      id = R.id.orderconfirm_vwTotal;
      LinearLayout orderconfirmVwTotal = ViewBindings.findChildViewById(rootView, id);
      if (orderconfirmVwTotal == null) {
        break missingId;
      }

      id = R.id.payment_method_layout;
      LinearLayout paymentMethodLayout = ViewBindings.findChildViewById(rootView, id);
      if (paymentMethodLayout == null) {
        break missingId;
      }

      // Every lookup here is required; none of these views may be absent, so a layout variant that
      // leaves out any one of them, the stub included, cannot be bound by this class.
      id = R.id.stub;
      ViewStub stub = ViewBindings.findChildViewById(rootView, id);
      if (stub == null) {
        break missingId;
      }

      id = R.id.tvAdditionalPayment;
      AppCompatTextView tvAdditionalPayment = ViewBindings.findChildViewById(rootView, id);
      if (tvAdditionalPayment == null) {
        break missingId;
      }

      id = R.id.tvAdditionalPaymentTitle;
      TextView tvAdditionalPaymentTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAdditionalPaymentTitle == null) {
        break missingId;
      }

      id = R.id.tvPaidAmount;
      AppCompatTextView tvPaidAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvPaidAmount == null) {
        break missingId;
      }

      // Last required lookup; once it succeeds, id is no longer read, because the constructor call
      // that follows returns from the method.
      id = R.id.tvPaidAmountTitle;
      TextView tvPaidAmountTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPaidAmountTitle == null) {
        break missingId;
      }

      // The cast of rootView to LinearLayout happens only after every lookup has succeeded, so a
      // root of another class that contains all the ids fails here with a ClassCastException, not
      // with the missing-view message.
      return new ActivityOrderconfirmBinding((LinearLayout) rootView, binding_actionbar,
          ccGrandTotal, ccNumberLast4, creditLayout, frameLayoutCopyOrder, keySubtotal,
          layoutDiscount, lblOrderID, lblTaxLinearLayout, llAdditionalPayment, llPaidAmount,
          logoLayout, orderConfirmElvMoretxt, orderConfirmScrollview, orderConfirmeCommandSendcopy,
          orderConfirmeSelfService, orderConfirmeSendcopyGroup, orderConfirmeThankyou,
          orderConfirmeTitleSendcopy, orderSummaryShippinginfo, orderconfirmDatailList,
          orderconfirmDiscounttotalTitle, orderconfirmGrandtotalTitle,
          orderconfirmLblDiscounttotal, orderconfirmLblGrandtotal, orderconfirmLblShipping,
          orderconfirmLblSubtotal, orderconfirmLblTax, orderconfirmPromocodeInfo,
          orderconfirmShippingTitle, orderconfirmTxtUpgrade, orderconfirmVwTotal,
          paymentMethodLayout, stub, tvAdditionalPayment, tvAdditionalPaymentTitle, tvPaidAmount,
          tvPaidAmountTitle);
    }
    // Reached only through a break out of the labeled block. The numeric id is turned into its
    // resource name so the message names the view, for example "com.zalrolix.wrenda:id/stub".
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown instead of returning null, so callers of bind and of both
    // inflate methods get either a complete binding or this exception with the first missing
    // view's name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
