/*
 * Connects the views of the md_activity_holidaycard_orderconfirm layout to typed final fields, so
 * callers reach each one without their own id lookups. Either inflate overload builds the view
 * tree and passes its root to bind. bind looks up every required id in a fixed order and calls the
 * private constructor only when all of them are found. The first absent id stops the process with
 * a NullPointerException naming that resource. The actionbar include is wrapped in its own
 * MdWelcomeActionbarBinding, built from the found view, and once built the object holds no mutable
 * state because every field is final.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.mydeaslib.R;
import com.zalrolix.views.TextCapWordsButton;

/**
 * Instances come only from bind, so any binding a caller holds has every field set to a found
 * view. A layout edit that adds, drops or retypes an id needs the matching field, constructor
 * parameter, constructor argument and lookup in bind kept in step.
 */
public final class MdActivityHolidaycardOrderconfirmBinding implements ViewBinding {
  /**
   * Root of the inflated tree, kept private and returned through getRoot. bind casts the passed
   * view to LinearLayout, so the layout's top element must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The five image views with ids AppCompatImageView_fc through AppCompatImageView_pt are each a
   * required lookup, checked in bind in this field order before any other id.
   */
  @NonNull
  public final AppCompatImageView AppCompatImageViewFc;

  @NonNull
  public final AppCompatImageView AppCompatImageViewGift;

  @NonNull
  public final AppCompatImageView AppCompatImageViewInk;

  @NonNull
  public final AppCompatImageView AppCompatImageViewPb;

  @NonNull
  public final AppCompatImageView AppCompatImageViewPt;

  @NonNull
  public final ConstraintLayout ConstraintLayoutAppZone;

  @NonNull
  public final AppCompatTextView TextViewSubtitleOrderSummary;

  /**
   * Despite its TextView-style name this field is an AppCompatImageView, so it offers no text
   * methods. A layout that held a TextView under this id would fail with ClassCastException in
   * bind, at the assignment of the lookup result.
   */
  @NonNull
  public final AppCompatImageView TextViewTitleOrderSummary;

  @NonNull
  public final View ViewLine;

  @NonNull
  public final View ViewPlaceholder;

  /**
   * Nested binding rather than a raw view: the views inside the included actionbar layout are
   * reached through this object's own fields, not through fields of this class.
   */
  @NonNull
  public final MdWelcomeActionbarBinding actionbar;

  @NonNull
  public final LinearLayout layoutDiscount;

  @NonNull
  public final TextView lblGC;

  @NonNull
  public final LinearLayout lblGCLinearLayout;

  @NonNull
  public final TextView lblOrderDate;

  @NonNull
  public final TextView lblOrderID;

  @NonNull
  public final LinearLayout lblTaxLinearLayout;

  @NonNull
  public final ConstraintLayout logoLayout;

  @NonNull
  public final TextView orderConfirmElvMoretxt;

  /**
   * Typed as the project's TextCapWordsButton, so the layout must use that class, or a subclass of
   * it, for this id, or the lookup in bind fails on the cast.
   */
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
  public final LinearLayout orderconfirmDatailList;

  @NonNull
  public final TextView orderconfirmDiscounttotalTitle;

  @NonNull
  public final TextView orderconfirmGrandtotalTitle;

  @NonNull
  public final AppCompatTextView orderconfirmLblDiscounttotal;

  @NonNull
  public final AppCompatTextView orderconfirmLblDiscounttotalOrg;

  @NonNull
  public final AppCompatTextView orderconfirmLblGrandtotal;

  @NonNull
  public final AppCompatTextView orderconfirmLblGrandtotalOrg;

  @NonNull
  public final TextView orderconfirmLblShipping;

  @NonNull
  public final TextView orderconfirmLblShippingOrg;

  @NonNull
  public final AppCompatTextView orderconfirmLblSubtotal;

  @NonNull
  public final AppCompatTextView orderconfirmLblSubtotalOrg;

  @NonNull
  public final TextView orderconfirmLblTax;

  @NonNull
  public final TextView orderconfirmLblTaxOrg;

  @NonNull
  public final TextView orderconfirmPromocodeInfo;

  @NonNull
  public final TextView orderconfirmShippingTitle;

  @NonNull
  public final TextView orderconfirmTxtUpgrade;

  @NonNull
  public final LinearLayout orderconfirmVwTotal;

  @NonNull
  public final ImageView shoppingCartTitleImage;

  /**
   * Private and reached only from bind, after every lookup has succeeded; it stores the arguments
   * as given. Parameter order must match the call in bind: swapping two arguments of the same
   * type, such as any two TextViews, would still compile but wire the wrong view to the field.
   */
  private MdActivityHolidaycardOrderconfirmBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView AppCompatImageViewFc, @NonNull AppCompatImageView AppCompatImageViewGift,
      @NonNull AppCompatImageView AppCompatImageViewInk, @NonNull AppCompatImageView AppCompatImageViewPb,
      @NonNull AppCompatImageView AppCompatImageViewPt, @NonNull ConstraintLayout ConstraintLayoutAppZone,
      @NonNull AppCompatTextView TextViewSubtitleOrderSummary,
      @NonNull AppCompatImageView TextViewTitleOrderSummary, @NonNull View ViewLine,
      @NonNull View ViewPlaceholder, @NonNull MdWelcomeActionbarBinding actionbar,
      @NonNull LinearLayout layoutDiscount, @NonNull TextView lblGC,
      @NonNull LinearLayout lblGCLinearLayout, @NonNull TextView lblOrderDate,
      @NonNull TextView lblOrderID, @NonNull LinearLayout lblTaxLinearLayout,
      @NonNull ConstraintLayout logoLayout, @NonNull TextView orderConfirmElvMoretxt,
      @NonNull TextCapWordsButton orderConfirmeCommandSendcopy,
      @NonNull LinearLayout orderConfirmeSendcopyGroup, @NonNull TextView orderConfirmeThankyou,
      @NonNull TextView orderConfirmeTitleSendcopy, @NonNull TextView orderSummaryShippinginfo,
      @NonNull LinearLayout orderconfirmDatailList, @NonNull TextView orderconfirmDiscounttotalTitle,
      @NonNull TextView orderconfirmGrandtotalTitle,
      @NonNull AppCompatTextView orderconfirmLblDiscounttotal,
      @NonNull AppCompatTextView orderconfirmLblDiscounttotalOrg,
      @NonNull AppCompatTextView orderconfirmLblGrandtotal,
      @NonNull AppCompatTextView orderconfirmLblGrandtotalOrg, @NonNull TextView orderconfirmLblShipping,
      @NonNull TextView orderconfirmLblShippingOrg, @NonNull AppCompatTextView orderconfirmLblSubtotal,
      @NonNull AppCompatTextView orderconfirmLblSubtotalOrg, @NonNull TextView orderconfirmLblTax,
      @NonNull TextView orderconfirmLblTaxOrg, @NonNull TextView orderconfirmPromocodeInfo,
      @NonNull TextView orderconfirmShippingTitle, @NonNull TextView orderconfirmTxtUpgrade,
      @NonNull LinearLayout orderconfirmVwTotal, @NonNull ImageView shoppingCartTitleImage) {
    this.rootView = rootView;
    this.AppCompatImageViewFc = AppCompatImageViewFc;
    this.AppCompatImageViewGift = AppCompatImageViewGift;
    this.AppCompatImageViewInk = AppCompatImageViewInk;
    this.AppCompatImageViewPb = AppCompatImageViewPb;
    this.AppCompatImageViewPt = AppCompatImageViewPt;
    this.ConstraintLayoutAppZone = ConstraintLayoutAppZone;
    this.TextViewSubtitleOrderSummary = TextViewSubtitleOrderSummary;
    this.TextViewTitleOrderSummary = TextViewTitleOrderSummary;
    this.ViewLine = ViewLine;
    this.ViewPlaceholder = ViewPlaceholder;
    // Holds the already-built nested binding that bind made from the include's view.
    this.actionbar = actionbar;
    this.layoutDiscount = layoutDiscount;
    this.lblGC = lblGC;
    this.lblGCLinearLayout = lblGCLinearLayout;
    this.lblOrderDate = lblOrderDate;
    this.lblOrderID = lblOrderID;
    this.lblTaxLinearLayout = lblTaxLinearLayout;
    this.logoLayout = logoLayout;
    this.orderConfirmElvMoretxt = orderConfirmElvMoretxt;
    this.orderConfirmeCommandSendcopy = orderConfirmeCommandSendcopy;
    this.orderConfirmeSendcopyGroup = orderConfirmeSendcopyGroup;
    this.orderConfirmeThankyou = orderConfirmeThankyou;
    this.orderConfirmeTitleSendcopy = orderConfirmeTitleSendcopy;
    this.orderSummaryShippinginfo = orderSummaryShippinginfo;
    this.orderconfirmDatailList = orderconfirmDatailList;
    this.orderconfirmDiscounttotalTitle = orderconfirmDiscounttotalTitle;
    this.orderconfirmGrandtotalTitle = orderconfirmGrandtotalTitle;
    this.orderconfirmLblDiscounttotal = orderconfirmLblDiscounttotal;
    this.orderconfirmLblDiscounttotalOrg = orderconfirmLblDiscounttotalOrg;
    this.orderconfirmLblGrandtotal = orderconfirmLblGrandtotal;
    this.orderconfirmLblGrandtotalOrg = orderconfirmLblGrandtotalOrg;
    this.orderconfirmLblShipping = orderconfirmLblShipping;
    this.orderconfirmLblShippingOrg = orderconfirmLblShippingOrg;
    this.orderconfirmLblSubtotal = orderconfirmLblSubtotal;
    this.orderconfirmLblSubtotalOrg = orderconfirmLblSubtotalOrg;
    this.orderconfirmLblTax = orderconfirmLblTax;
    this.orderconfirmLblTaxOrg = orderconfirmLblTaxOrg;
    this.orderconfirmPromocodeInfo = orderconfirmPromocodeInfo;
    this.orderconfirmShippingTitle = orderconfirmShippingTitle;
    this.orderconfirmTxtUpgrade = orderconfirmTxtUpgrade;
    this.orderconfirmVwTotal = orderconfirmVwTotal;
    this.shoppingCartTitleImage = shoppingCartTitleImage;
  }

  /**
   * Narrows ViewBinding's View return type to LinearLayout, so callers can use LinearLayout
   * methods on the root without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the caller must add getRoot() to a view hierarchy
   * itself.
   */
  @NonNull
  public static MdActivityHolidaycardOrderconfirmBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false, because attaching calls parent.addView
   * directly.
   */
  @NonNull
  public static MdActivityHolidaycardOrderconfirmBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets LayoutInflater build layout params for the root from parent
    // without adding it; adding happens separately below.
    View root = inflater.inflate(R.layout.md_activity_holidaycard_orderconfirm, parent, false);
    if (attachToParent) {
      // The root is attached before bind runs, so if a required id is missing, the exception is
      // thrown with the new root already inside parent.
      parent.addView(root);
    }
    // bind validates the fresh tree, so a layout lacking any required id makes inflate throw
    // rather than return.
    return bind(root);
  }

  /**
   * Works on any already-inflated view whose subtree holds these ids, not only on trees from
   * inflate. Each step stores the id in id before searching, which is what lets the code after the
   * block name the view that was not found.
   */
  @NonNull
  public static MdActivityHolidaycardOrderconfirmBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Labeled block: a break jumps to the statements after it and skips the constructor call, so
    // the return inside is the only normal exit.
    missingId: {
      // id is overwritten before every search, so on a break it holds the id that failed. For
      // example, if AppCompatImageView_fc is found and AppCompatImageView_gift is not, id ends as
      // R.id.AppCompatImageView_gift.
      id = R.id.AppCompatImageView_fc;
      // findChildViewById returns null when no view under rootView carries the id, and the null
      // check turns that into a break.
      AppCompatImageView AppCompatImageViewFc = ViewBindings.findChildViewById(rootView, id);
      if (AppCompatImageViewFc == null) {
        break missingId;
      }

      id = R.id.AppCompatImageView_gift;
      AppCompatImageView AppCompatImageViewGift = ViewBindings.findChildViewById(rootView, id);
      if (AppCompatImageViewGift == null) {
        break missingId;
      }

      id = R.id.AppCompatImageView_ink;
      AppCompatImageView AppCompatImageViewInk = ViewBindings.findChildViewById(rootView, id);
      if (AppCompatImageViewInk == null) {
        break missingId;
      }

      id = R.id.AppCompatImageView_pb;
      AppCompatImageView AppCompatImageViewPb = ViewBindings.findChildViewById(rootView, id);
      if (AppCompatImageViewPb == null) {
        break missingId;
      }

      id = R.id.AppCompatImageView_pt;
      AppCompatImageView AppCompatImageViewPt = ViewBindings.findChildViewById(rootView, id);
      if (AppCompatImageViewPt == null) {
        break missingId;
      }

      id = R.id.ConstraintLayout_AppZone;
      ConstraintLayout ConstraintLayoutAppZone = ViewBindings.findChildViewById(rootView, id);
      if (ConstraintLayoutAppZone == null) {
        break missingId;
      }

      id = R.id.TextView_subtitle_order_summary;
      AppCompatTextView TextViewSubtitleOrderSummary = ViewBindings.findChildViewById(rootView, id);
      if (TextViewSubtitleOrderSummary == null) {
        break missingId;
      }

      id = R.id.TextView_title_order_summary;
      // The result is assigned to an AppCompatImageView, which is where a type mismatch in the
      // layout would raise ClassCastException.
      AppCompatImageView TextViewTitleOrderSummary = ViewBindings.findChildViewById(rootView, id);
      if (TextViewTitleOrderSummary == null) {
        break missingId;
      }

      id = R.id.View_line;
      View ViewLine = ViewBindings.findChildViewById(rootView, id);
      if (ViewLine == null) {
        break missingId;
      }

      id = R.id.View_placeholder;
      View ViewPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (ViewPlaceholder == null) {
        break missingId;
      }

      id = R.id.actionbar;
      // Fetched as a plain View because it is handed on whole to the nested binding instead of
      // being stored.
      View actionbar = ViewBindings.findChildViewById(rootView, id);
      if (actionbar == null) {
        break missingId;
      }
      // Runs before the remaining lookups, so any exception thrown inside
      // MdWelcomeActionbarBinding.bind surfaces ahead of the checks for layout_discount and the
      // ids after it.
      MdWelcomeActionbarBinding binding_actionbar = MdWelcomeActionbarBinding.bind(actionbar);

      id = R.id.layout_discount;
      LinearLayout layoutDiscount = ViewBindings.findChildViewById(rootView, id);
      if (layoutDiscount == null) {
        break missingId;
      }

      // Only the first failure is reported: with both lblGC and lblOrderID absent, the break here
      // stops the search, and the message names lblGC alone.
      id = R.id.lblGC;
      TextView lblGC = ViewBindings.findChildViewById(rootView, id);
      if (lblGC == null) {
        break missingId;
      }

      id = R.id.lblGCLinearLayout;
      LinearLayout lblGCLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (lblGCLinearLayout == null) {
        break missingId;
      }

      id = R.id.lblOrderDate;
      TextView lblOrderDate = ViewBindings.findChildViewById(rootView, id);
      if (lblOrderDate == null) {
        break missingId;
      }

      id = R.id.lblOrderID;
      TextView lblOrderID = ViewBindings.findChildViewById(rootView, id);
      if (lblOrderID == null) {
        break missingId;
      }

      id = R.id.lblTaxLinearLayout;
      LinearLayout lblTaxLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (lblTaxLinearLayout == null) {
        break missingId;
      }

      id = R.id.logo_layout;
      ConstraintLayout logoLayout = ViewBindings.findChildViewById(rootView, id);
      if (logoLayout == null) {
        break missingId;
      }

      id = R.id.order_confirm_elv_moretxt;
      TextView orderConfirmElvMoretxt = ViewBindings.findChildViewById(rootView, id);
      if (orderConfirmElvMoretxt == null) {
        break missingId;
      }

      id = R.id.order_confirme_command_sendcopy;
      // The lookup casts to TextCapWordsButton, so a plain Button under
      // order_confirme_command_sendcopy fails here rather than returning null.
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

      id = R.id.orderconfirm_lblDiscounttotalOrg;
      AppCompatTextView orderconfirmLblDiscounttotalOrg = ViewBindings.findChildViewById(rootView, id);
      if (orderconfirmLblDiscounttotalOrg == null) {
        break missingId;
      }

      id = R.id.orderconfirm_lblGrandtotal;
      AppCompatTextView orderconfirmLblGrandtotal = ViewBindings.findChildViewById(rootView, id);
      if (orderconfirmLblGrandtotal == null) {
        break missingId;
      }

      id = R.id.orderconfirm_lblGrandtotalOrg;
      AppCompatTextView orderconfirmLblGrandtotalOrg = ViewBindings.findChildViewById(rootView, id);
      if (orderconfirmLblGrandtotalOrg == null) {
        break missingId;
      }

      id = R.id.orderconfirm_lblShipping;
      TextView orderconfirmLblShipping = ViewBindings.findChildViewById(rootView, id);
      if (orderconfirmLblShipping == null) {
        break missingId;
      }

      id = R.id.orderconfirm_lblShippingOrg;
      TextView orderconfirmLblShippingOrg = ViewBindings.findChildViewById(rootView, id);
      if (orderconfirmLblShippingOrg == null) {
        break missingId;
      }

      id = R.id.orderconfirm_lblSubtotal;
      AppCompatTextView orderconfirmLblSubtotal = ViewBindings.findChildViewById(rootView, id);
      if (orderconfirmLblSubtotal == null) {
        break missingId;
      }

      id = R.id.orderconfirm_lblSubtotalOrg;
      AppCompatTextView orderconfirmLblSubtotalOrg = ViewBindings.findChildViewById(rootView, id);
      if (orderconfirmLblSubtotalOrg == null) {
        break missingId;
      }

      id = R.id.orderconfirm_lblTax;
      TextView orderconfirmLblTax = ViewBindings.findChildViewById(rootView, id);
      if (orderconfirmLblTax == null) {
        break missingId;
      }

      id = R.id.orderconfirm_lblTaxOrg;
      TextView orderconfirmLblTaxOrg = ViewBindings.findChildViewById(rootView, id);
      if (orderconfirmLblTaxOrg == null) {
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

      id = R.id.shoppingCartTitleImage;
      ImageView shoppingCartTitleImage = ViewBindings.findChildViewById(rootView, id);
      if (shoppingCartTitleImage == null) {
        break missingId;
      }

      // Reached only when all 42 lookups returned a view. The LinearLayout cast still throws
      // ClassCastException if rootView is another type, even though every id was found.
      return new MdActivityHolidaycardOrderconfirmBinding((LinearLayout) rootView,
          AppCompatImageViewFc, AppCompatImageViewGift, AppCompatImageViewInk, AppCompatImageViewPb,
          AppCompatImageViewPt, ConstraintLayoutAppZone, TextViewSubtitleOrderSummary,
          TextViewTitleOrderSummary, ViewLine, ViewPlaceholder, binding_actionbar, layoutDiscount,
          lblGC, lblGCLinearLayout, lblOrderDate, lblOrderID, lblTaxLinearLayout, logoLayout,
          orderConfirmElvMoretxt, orderConfirmeCommandSendcopy, orderConfirmeSendcopyGroup,
          orderConfirmeThankyou, orderConfirmeTitleSendcopy, orderSummaryShippinginfo,
          orderconfirmDatailList, orderconfirmDiscounttotalTitle, orderconfirmGrandtotalTitle,
          orderconfirmLblDiscounttotal, orderconfirmLblDiscounttotalOrg, orderconfirmLblGrandtotal,
          orderconfirmLblGrandtotalOrg, orderconfirmLblShipping, orderconfirmLblShippingOrg,
          orderconfirmLblSubtotal, orderconfirmLblSubtotalOrg, orderconfirmLblTax,
          orderconfirmLblTaxOrg, orderconfirmPromocodeInfo, orderconfirmShippingTitle,
          orderconfirmTxtUpgrade, orderconfirmVwTotal, shoppingCartTitleImage);
    }
    // Reached only through a break. getResourceName turns the int id into its full
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Failure is signalled with NullPointerException, never with a partially filled binding, so
    // code that catches by type must catch that class.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
