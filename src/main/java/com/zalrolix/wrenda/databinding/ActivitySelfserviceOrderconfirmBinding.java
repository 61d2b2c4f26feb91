/*
 * Binds the activity_selfservice_orderconfirm layout to a root LinearLayout, a nested
 * WelcomeActionbarBinding and thirty further typed child views. Callers inflate through either
 * inflate overload or pass an existing view to bind. Both paths reach bind, which checks each id
 * one after another and calls the private constructor only after all of them were found. The first
 * absent id stops the sequence and becomes a NullPointerException carrying its resource name, so a
 * built instance never holds a null field. Each field is final and set once, so the object is a
 * fixed snapshot of the views present at bind time.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alnoro.wrenda.commonlibrary.view.address.AddressCellView;
import com.zalrolix.views.TextCapWordsButton;
import com.zalrolix.wrenda.R;

public final class ActivitySelfserviceOrderconfirmBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final WelcomeActionbarBinding actionbar;

  @NonNull
  public final AddressCellView addressCell;

  @NonNull
  public final AppCompatTextView ccGrandTotal;

  @NonNull
  public final AppCompatTextView ccNumberLast4;

  @NonNull
  public final LinearLayout creditLayout;

  @NonNull
  public final LinearLayout layoutDiscount;

  @NonNull
  public final AppCompatTextView lblOrderID;

  @NonNull
  public final LinearLayout lblTaxLinearLayout;

  @NonNull
  public final RelativeLayout logoLayout;

  @NonNull
  public final TextView orderConfirmElvMoretxt;

  @NonNull
  public final LinearLayout orderConfirmItemLayout;

  @NonNull
  public final LinearLayout orderConfirmScrollview;

  @NonNull
  public final TextCapWordsButton orderConfirmeCommandSendcopy;

  @NonNull
  public final LinearLayout orderConfirmeSendcopyGroup;

  @NonNull
  public final TextView orderConfirmeThankyou;

  @NonNull
  public final TextView orderConfirmeTitleSendcopy;

  @NonNull
  public final TextView orderSummaryShippinginfo;

  @NonNull
  public final TextView orderSummaryShippinginfoTip;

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
  public final TextView tvUpdatedAddress;

  private ActivitySelfserviceOrderconfirmBinding(@NonNull LinearLayout rootView,
      @NonNull WelcomeActionbarBinding actionbar, @NonNull AddressCellView addressCell,
      @NonNull AppCompatTextView ccGrandTotal, @NonNull AppCompatTextView ccNumberLast4,
      @NonNull LinearLayout creditLayout, @NonNull LinearLayout layoutDiscount,
      @NonNull AppCompatTextView lblOrderID, @NonNull LinearLayout lblTaxLinearLayout,
      @NonNull RelativeLayout logoLayout, @NonNull TextView orderConfirmElvMoretxt,
      @NonNull LinearLayout orderConfirmItemLayout, @NonNull LinearLayout orderConfirmScrollview,
      @NonNull TextCapWordsButton orderConfirmeCommandSendcopy,
      @NonNull LinearLayout orderConfirmeSendcopyGroup, @NonNull TextView orderConfirmeThankyou,
      @NonNull TextView orderConfirmeTitleSendcopy, @NonNull TextView orderSummaryShippinginfo,
      @NonNull TextView orderSummaryShippinginfoTip, @NonNull LinearLayout orderconfirmDatailList,
      @NonNull TextView orderconfirmDiscounttotalTitle,
      @NonNull TextView orderconfirmGrandtotalTitle,
      @NonNull AppCompatTextView orderconfirmLblDiscounttotal,
      @NonNull AppCompatTextView orderconfirmLblGrandtotal,
      @NonNull AppCompatTextView orderconfirmLblShipping,
      @NonNull AppCompatTextView orderconfirmLblSubtotal,
      @NonNull AppCompatTextView orderconfirmLblTax, @NonNull TextView orderconfirmPromocodeInfo,
      @NonNull TextView orderconfirmShippingTitle, @NonNull TextView orderconfirmTxtUpgrade,
      @NonNull LinearLayout orderconfirmVwTotal, @NonNull TextView tvUpdatedAddress) {
    // Only bind calls this, after every lookup passed. Arguments are matched by position, so the
    // parameter list and the call in bind must stay in the same order or fields of equal type get
    // swapped silently.
    this.rootView = rootView;
    this.actionbar = actionbar;
    this.addressCell = addressCell;
    this.ccGrandTotal = ccGrandTotal;
    this.ccNumberLast4 = ccNumberLast4;
    this.creditLayout = creditLayout;
    this.layoutDiscount = layoutDiscount;
    this.lblOrderID = lblOrderID;
    this.lblTaxLinearLayout = lblTaxLinearLayout;
    this.logoLayout = logoLayout;
    this.orderConfirmElvMoretxt = orderConfirmElvMoretxt;
    this.orderConfirmItemLayout = orderConfirmItemLayout;
    this.orderConfirmScrollview = orderConfirmScrollview;
    this.orderConfirmeCommandSendcopy = orderConfirmeCommandSendcopy;
    this.orderConfirmeSendcopyGroup = orderConfirmeSendcopyGroup;
    this.orderConfirmeThankyou = orderConfirmeThankyou;
    this.orderConfirmeTitleSendcopy = orderConfirmeTitleSendcopy;
    this.orderSummaryShippinginfo = orderSummaryShippinginfo;
    this.orderSummaryShippinginfoTip = orderSummaryShippinginfoTip;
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
    this.tvUpdatedAddress = tvUpdatedAddress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelfserviceOrderconfirmBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no container layout params and comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelfserviceOrderconfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false on purpose so the parent only supplies layout params. Attaching is
    // left to addView, which throws if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.activity_selfservice_orderconfirm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelfserviceOrderconfirmBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Every step assigns id before searching, so whichever lookup breaks out leaves its own id
      // for the message below. Example: if both cc_grand_total and credit_layout are absent, only
      // cc_grand_total is reported because it is checked first.
      id = R.id.actionbar;
      View actionbar = ViewBindings.findChildViewById(rootView, id);
      if (actionbar == null) {
        break missingId;
      }
      // The action bar is converted into its nested binding before address_cell is searched, so a
      // failure inside that nested bind is raised ahead of any later check.
      WelcomeActionbarBinding binding_actionbar = WelcomeActionbarBinding.bind(actionbar);

      id = R.id.address_cell;
      // findChildViewById returns a generic type inferred from this assignment, so a view found
      // under the id but of a different class throws ClassCastException here instead of taking the
      // null branch.
      AddressCellView addressCell = ViewBindings.findChildViewById(rootView, id);
      if (addressCell == null) {
        break missingId;
      }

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

      id = R.id.credit_layout;
      // Lookups follow the same order as the constructor parameters, which also fixes which id is
      // named when several are missing.
      LinearLayout creditLayout = ViewBindings.findChildViewById(rootView, id);
      if (creditLayout == null) {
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
      // Found like the others and only held as a LinearLayout, with no children resolved from it
      // here.
      LinearLayout lblTaxLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (lblTaxLinearLayout == null) {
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

      id = R.id.order_confirm_item_layout;
      LinearLayout orderConfirmItemLayout = ViewBindings.findChildViewById(rootView, id);
      if (orderConfirmItemLayout == null) {
        break missingId;
      }

      id = R.id.order_confirm_scrollview;
      // Whatever class the layout uses under this id, it must be a LinearLayout or subclass to
      // match the variable type.
      LinearLayout orderConfirmScrollview = ViewBindings.findChildViewById(rootView, id);
      if (orderConfirmScrollview == null) {
        break missingId;
      }

      id = R.id.order_confirme_command_sendcopy;
      // The declared TextCapWordsButton type governs the implicit cast, so a standard button under
      // this id would fail.
      TextCapWordsButton orderConfirmeCommandSendcopy = ViewBindings.findChildViewById(rootView, id);
      if (orderConfirmeCommandSendcopy == null) {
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

      id = R.id.order_summary_shippinginfo_tip;
      TextView orderSummaryShippinginfoTip = ViewBindings.findChildViewById(rootView, id);
      if (orderSummaryShippinginfoTip == null) {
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

      id = R.id.tv_updated_address;
      // This is the last check, so reaching the return below means all thirty-one lookups
      // succeeded, the action bar included.
      TextView tvUpdatedAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdatedAddress == null) {
        break missingId;
      }

      // The root cast needs a LinearLayout. The thirty-two arguments must line up with the
      // constructor parameters by position, since many share a type and a swap would not fail to
      // compile.
      return new ActivitySelfserviceOrderconfirmBinding((LinearLayout) rootView, binding_actionbar,
          addressCell, ccGrandTotal, ccNumberLast4, creditLayout, layoutDiscount, lblOrderID,
          lblTaxLinearLayout, logoLayout, orderConfirmElvMoretxt, orderConfirmItemLayout,
          orderConfirmScrollview, orderConfirmeCommandSendcopy, orderConfirmeSendcopyGroup,
          orderConfirmeThankyou, orderConfirmeTitleSendcopy, orderSummaryShippinginfo,
          orderSummaryShippinginfoTip, orderconfirmDatailList, orderconfirmDiscounttotalTitle,
          orderconfirmGrandtotalTitle, orderconfirmLblDiscounttotal, orderconfirmLblGrandtotal,
          orderconfirmLblShipping, orderconfirmLblSubtotal, orderconfirmLblTax,
          orderconfirmPromocodeInfo, orderconfirmShippingTitle, orderconfirmTxtUpgrade,
          orderconfirmVwTotal, tvUpdatedAddress);
    }
    // getResourceName turns the integer id into its package:type/entry form for a readable
    // message. It throws Resources.NotFoundException instead if the id is unknown to these
    // resources.
    String missingId = rootView.getResources().getResourceName(id);
    // No checked exception is declared, so callers wanting to handle a layout without these ids
    // must catch this NullPointerException.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
