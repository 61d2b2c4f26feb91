/*
 * Holds typed references to the views of the md_holidaycard_fragment_shoppingcart layout, so
 * callers need no id lookups of their own. inflate builds the view tree from that layout and hands
 * its root to bind. bind resolves every required child id in a fixed order and passes them to the
 * private constructor only when all of them are found. Two children are wrapped in
 * MdChangeButtonBinding objects instead of being kept as plain views. Every field is final and set
 * once, and getRoot returns the same LinearLayout that bind received.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.mydeaslib.R;
import com.zalrolix.views.TextCapWordsButton;

/**
 * Implements ViewBinding so that generic code can reach the root through getRoot. Instances come
 * only from bind or inflate, because the constructor is private.
 */
public final class MdHolidaycardFragmentShoppingcartBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to LinearLayout. It stays private and is reachable only through
   * getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Bound from R.id.LinearLayout_shipping_container. The field drops the underscores but keeps the
   * leading capital, unlike the other fields, whose names start lower case.
   */
  @NonNull
  public final LinearLayout LinearLayoutShippingContainer;

  /**
   * Typed as a plain View, bound from R.id.View_line, so only View methods are available on it
   * without a cast.
   */
  @NonNull
  public final View ViewLine;

  @NonNull
  public final LinearLayout arriveLinearlayout;

  /**
   * Typed as the project's TextCapWordsButton. The view at R.id.btnContinue must be an instance of
   * that class, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final TextCapWordsButton btnContinue;

  /**
   * A nested binding, not a View. MdChangeButtonBinding.bind builds it from the view found at
   * R.id.button_change_google_wallet, so that view's own parts are reached through this object.
   */
  @NonNull
  public final MdChangeButtonBinding buttonChangeGoogleWallet;

  /**
   * Same pattern as buttonChangeGoogleWallet, built from the view at
   * R.id.button_change_shipping_address. Both fields share one binding class, but each wraps a
   * separate subtree.
   */
  @NonNull
  public final MdChangeButtonBinding buttonChangeShippingAddress;

  @NonNull
  public final TextView cartItemTitle;

  /**
   * The spelling Datail matches R.id.cart_items_datail, because each field name is its id with
   * underscores turned into camel case.
   */
  @NonNull
  public final LinearLayout cartItemsDatail;

  /**
   * This field and chkselectShipOvernightChk are SwitchCompat, which extends CompoundButton, so
   * the usual checked-state methods apply to both.
   */
  @NonNull
  public final SwitchCompat chkUpgradeShipping;

  @NonNull
  public final SwitchCompat chkselectShipOvernightChk;

  @NonNull
  public final LinearLayout containerPromoCode;

  /**
   * The three divier fields are plain View references, like ViewLine, so nothing beyond View is
   * assumed about them.
   */
  @NonNull
  public final View divierSelectMatteRelative;

  @NonNull
  public final View divierUpgreadingshipping;

  @NonNull
  public final View divierUpgreadingshippingTop;

  @NonNull
  public final LinearLayout googleWalletLayout;

  @NonNull
  public final ImageView imageEdit;

  @NonNull
  public final ImageView imageRemove;

  @NonNull
  public final LinearLayout layoutDiscount;

  @NonNull
  public final TextView lblDiscounttotal;

  @NonNull
  public final TextView lblGC;

  @NonNull
  public final LinearLayout lblGCLinearLayout;

  /**
   * lblGrandtotal and lblSubtotal are typed AppCompatTextView rather than TextView. The views at
   * those ids must be AppCompatTextView instances, or bind fails with ClassCastException.
   */
  @NonNull
  public final AppCompatTextView lblGrandtotal;

  @NonNull
  public final TextView lblShipping;

  @NonNull
  public final AppCompatTextView lblSubtotal;

  @NonNull
  public final TextView lblTax;

  /**
   * Despite the lbl prefix this is a LinearLayout, as is lblGCLinearLayout, so treat these fields
   * by their declared type, not their names.
   */
  @NonNull
  public final LinearLayout lblTaxLinearLayout;

  @NonNull
  public final TextView lblexceed;

  @NonNull
  public final TextView lblshippinghandle;

  /**
   * Typed ConstraintLayout, so the view at R.id.logo_layout must be one.
   */
  @NonNull
  public final ConstraintLayout logoLayout;

  @NonNull
  public final TextView noProductsSubtotal;

  @NonNull
  public final TextView paymentTxtUpgrade;

  @NonNull
  public final RelativeLayout selectShipovernightLinear;

  @NonNull
  public final ImageView shoppingCartTitleImage;

  @NonNull
  public final LinearLayout shoppingCartTopLayout;

  @NonNull
  public final TextView textAddress;

  @NonNull
  public final TextView textGiftCard;

  @NonNull
  public final TextView textName;

  @NonNull
  public final TextView textPromoCode;

  @NonNull
  public final TextView textPromoCodeInfo;

  @NonNull
  public final TextView textShippingAddress;

  @NonNull
  public final TextView textShippingTo;

  @NonNull
  public final TextView txtArrives;

  @NonNull
  public final TextView txtUpgrade;

  @NonNull
  public final TextView txtshipdiff;

  @NonNull
  public final TextView txtshipovernight;

  @NonNull
  public final TextView txtshipovernightInfo;

  @NonNull
  public final TextView txtshipovernightdiff;

  @NonNull
  public final RelativeLayout upgradeShippingRelative;

  @NonNull
  public final LinearLayout upsellLayout;

  @NonNull
  public final TextView viewDelegateRemove;

  @NonNull
  public final LinearLayout vwTotal;

  /**
   * Typed TableLayout, bound from R.id.wallet_info.
   */
  @NonNull
  public final TableLayout walletInfo;

  /**
   * wheelDiscounttotal, wheelGC, wheelGrandtotal, wheelShipping and wheelTax are five separate
   * ProgressBar views, each looked up by its own id.
   */
  @NonNull
  public final ProgressBar wheelDiscounttotal;

  @NonNull
  public final ProgressBar wheelGC;

  @NonNull
  public final ProgressBar wheelGrandtotal;

  @NonNull
  public final ProgressBar wheelShipping;

  @NonNull
  public final ProgressBar wheelTax;

  /**
   * Called only from bind, and only after every lookup has returned non-null, so each argument
   * meets its NonNull mark. Parameters map one to one onto fields. The first two parameters keep
   * the underscored id spelling, while their fields do not.
   */
  private MdHolidaycardFragmentShoppingcartBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout LinearLayout_shipping_container, @NonNull View View_line,
      @NonNull LinearLayout arriveLinearlayout, @NonNull TextCapWordsButton btnContinue,
      @NonNull MdChangeButtonBinding buttonChangeGoogleWallet,
      @NonNull MdChangeButtonBinding buttonChangeShippingAddress, @NonNull TextView cartItemTitle,
      @NonNull LinearLayout cartItemsDatail, @NonNull SwitchCompat chkUpgradeShipping,
      @NonNull SwitchCompat chkselectShipOvernightChk, @NonNull LinearLayout containerPromoCode,
      @NonNull View divierSelectMatteRelative, @NonNull View divierUpgreadingshipping,
      @NonNull View divierUpgreadingshippingTop, @NonNull LinearLayout googleWalletLayout,
      @NonNull ImageView imageEdit, @NonNull ImageView imageRemove,
      @NonNull LinearLayout layoutDiscount, @NonNull TextView lblDiscounttotal,
      @NonNull TextView lblGC, @NonNull LinearLayout lblGCLinearLayout,
      @NonNull AppCompatTextView lblGrandtotal, @NonNull TextView lblShipping,
      @NonNull AppCompatTextView lblSubtotal, @NonNull TextView lblTax,
      @NonNull LinearLayout lblTaxLinearLayout, @NonNull TextView lblexceed,
      @NonNull TextView lblshippinghandle, @NonNull ConstraintLayout logoLayout,
      @NonNull TextView noProductsSubtotal, @NonNull TextView paymentTxtUpgrade,
      @NonNull RelativeLayout selectShipovernightLinear, @NonNull ImageView shoppingCartTitleImage,
      @NonNull LinearLayout shoppingCartTopLayout, @NonNull TextView textAddress,
      @NonNull TextView textGiftCard, @NonNull TextView textName, @NonNull TextView textPromoCode,
      @NonNull TextView textPromoCodeInfo, @NonNull TextView textShippingAddress,
      @NonNull TextView textShippingTo, @NonNull TextView txtArrives, @NonNull TextView txtUpgrade,
      @NonNull TextView txtshipdiff, @NonNull TextView txtshipovernight,
      @NonNull TextView txtshipovernightInfo, @NonNull TextView txtshipovernightdiff,
      @NonNull RelativeLayout upgradeShippingRelative, @NonNull LinearLayout upsellLayout,
      @NonNull TextView viewDelegateRemove, @NonNull LinearLayout vwTotal,
      @NonNull TableLayout walletInfo, @NonNull ProgressBar wheelDiscounttotal,
      @NonNull ProgressBar wheelGC, @NonNull ProgressBar wheelGrandtotal,
      @NonNull ProgressBar wheelShipping, @NonNull ProgressBar wheelTax) {
    this.rootView = rootView;
    this.LinearLayoutShippingContainer = LinearLayout_shipping_container;
    this.ViewLine = View_line;
    this.arriveLinearlayout = arriveLinearlayout;
    this.btnContinue = btnContinue;
    this.buttonChangeGoogleWallet = buttonChangeGoogleWallet;
    this.buttonChangeShippingAddress = buttonChangeShippingAddress;
    this.cartItemTitle = cartItemTitle;
    this.cartItemsDatail = cartItemsDatail;
    this.chkUpgradeShipping = chkUpgradeShipping;
    this.chkselectShipOvernightChk = chkselectShipOvernightChk;
    this.containerPromoCode = containerPromoCode;
    this.divierSelectMatteRelative = divierSelectMatteRelative;
    this.divierUpgreadingshipping = divierUpgreadingshipping;
    this.divierUpgreadingshippingTop = divierUpgreadingshippingTop;
    this.googleWalletLayout = googleWalletLayout;
    this.imageEdit = imageEdit;
    this.imageRemove = imageRemove;
    this.layoutDiscount = layoutDiscount;
    this.lblDiscounttotal = lblDiscounttotal;
    this.lblGC = lblGC;
    this.lblGCLinearLayout = lblGCLinearLayout;
    this.lblGrandtotal = lblGrandtotal;
    this.lblShipping = lblShipping;
    this.lblSubtotal = lblSubtotal;
    this.lblTax = lblTax;
    this.lblTaxLinearLayout = lblTaxLinearLayout;
    this.lblexceed = lblexceed;
    this.lblshippinghandle = lblshippinghandle;
    this.logoLayout = logoLayout;
    this.noProductsSubtotal = noProductsSubtotal;
    this.paymentTxtUpgrade = paymentTxtUpgrade;
    this.selectShipovernightLinear = selectShipovernightLinear;
    this.shoppingCartTitleImage = shoppingCartTitleImage;
    this.shoppingCartTopLayout = shoppingCartTopLayout;
    this.textAddress = textAddress;
    this.textGiftCard = textGiftCard;
    this.textName = textName;
    this.textPromoCode = textPromoCode;
    this.textPromoCodeInfo = textPromoCodeInfo;
    this.textShippingAddress = textShippingAddress;
    this.textShippingTo = textShippingTo;
    this.txtArrives = txtArrives;
    this.txtUpgrade = txtUpgrade;
    this.txtshipdiff = txtshipdiff;
    this.txtshipovernight = txtshipovernight;
    this.txtshipovernightInfo = txtshipovernightInfo;
    this.txtshipovernightdiff = txtshipovernightdiff;
    this.upgradeShippingRelative = upgradeShippingRelative;
    this.upsellLayout = upsellLayout;
    this.viewDelegateRemove = viewDelegateRemove;
    this.vwTotal = vwTotal;
    this.walletInfo = walletInfo;
    this.wheelDiscounttotal = wheelDiscounttotal;
    this.wheelGC = wheelGC;
    this.wheelGrandtotal = wheelGrandtotal;
    this.wheelShipping = wheelShipping;
    this.wheelTax = wheelTax;
  }

  /**
   * Returns the exact object bind received. A caller that inflated with attachToParent false must
   * add this root to a container itself.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflate(inflater, null, false). With no parent, the LayoutInflater cannot
   * resolve the root's XML layout params against a container, and the root is left unattached.
   */
  @NonNull
  public static MdHolidaycardFragmentShoppingcartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When parent is given it serves two roles: it supplies layout params during inflation, and it
   * is the target of addView if attachToParent is true.
   */
  @NonNull
  public static MdHolidaycardFragmentShoppingcartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false for attachToRoot. With true, LayoutInflater returns the parent instead
    // of the inflated top view, and bind needs the layout's own LinearLayout root.
    View root = inflater.inflate(R.layout.md_holidaycard_fragment_shoppingcart, parent, false);
    // Attaching by hand keeps root pointing at the inflated view. Passing true requires a non-null
    // parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Lookups run after attachment. If a required id is missing, bind throws while the root is
    // already added to parent.
    return bind(root);
  }

  /**
   * Accepts any view whose subtree holds every required id. The root is cast to LinearLayout only
   * in the final return, so a root of another class passes every lookup and then fails with
   * ClassCastException.
   */
  @NonNull
  public static MdHolidaycardFragmentShoppingcartBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress. After a failed lookup it still holds that id, and
    // the error message reports it.
    int id;
    // Labeled block. Each failed lookup breaks out of it, and its only normal exit is the return
    // at its end, so the code after the block runs only on failure.
    missingId: {
      id = R.id.LinearLayout_shipping_container;
      // findChildViewById searches the views beneath rootView and returns null when none has the
      // id. The result is cast to the declared local type, so a view of another class at this id
      // throws ClassCastException instead of taking the break.
      LinearLayout LinearLayout_shipping_container = ViewBindings.findChildViewById(rootView, id);
      if (LinearLayout_shipping_container == null) {
        break missingId;
      }

      id = R.id.View_line;
      View View_line = ViewBindings.findChildViewById(rootView, id);
      if (View_line == null) {
        break missingId;
      }

      id = R.id.arrive_linearlayout;
      LinearLayout arriveLinearlayout = ViewBindings.findChildViewById(rootView, id);
      if (arriveLinearlayout == null) {
        break missingId;
      }

      id = R.id.btnContinue;
      TextCapWordsButton btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.button_change_google_wallet;
      // Fetched as a plain View, because only the nested binding needs its real type. If the view
      // is absent, the block breaks before MdChangeButtonBinding.bind is ever called.
      View buttonChangeGoogleWallet = ViewBindings.findChildViewById(rootView, id);
      if (buttonChangeGoogleWallet == null) {
        break missingId;
      }
      // The nested bind runs at this point in the sequence, before any later id is looked up. If
      // it throws, the exception leaves this method unchanged, and the missingId message is never
      // built.
      MdChangeButtonBinding binding_buttonChangeGoogleWallet = MdChangeButtonBinding.bind(buttonChangeGoogleWallet);

      id = R.id.button_change_shipping_address;
      View buttonChangeShippingAddress = ViewBindings.findChildViewById(rootView, id);
      if (buttonChangeShippingAddress == null) {
        break missingId;
      }
      // Second nested binding, built the same way from the shipping-address view. Its raw View is
      // dropped after this line and only the binding object reaches the constructor.
      MdChangeButtonBinding binding_buttonChangeShippingAddress = MdChangeButtonBinding.bind(buttonChangeShippingAddress);

      id = R.id.cart_item_title;
      TextView cartItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (cartItemTitle == null) {
        break missingId;
      }

      id = R.id.cart_items_datail;
      LinearLayout cartItemsDatail = ViewBindings.findChildViewById(rootView, id);
      if (cartItemsDatail == null) {
        break missingId;
      }

      // The two switch lookups run back to back. A missing chkUpgradeShipping stops the sequence
      // before chkselectShipOvernightChk is checked.
      id = R.id.chkUpgradeShipping;
      SwitchCompat chkUpgradeShipping = ViewBindings.findChildViewById(rootView, id);
      if (chkUpgradeShipping == null) {
        break missingId;
      }

      id = R.id.chkselectShipOvernightChk;
      SwitchCompat chkselectShipOvernightChk = ViewBindings.findChildViewById(rootView, id);
      if (chkselectShipOvernightChk == null) {
        break missingId;
      }

      id = R.id.container_promo_code;
      LinearLayout containerPromoCode = ViewBindings.findChildViewById(rootView, id);
      if (containerPromoCode == null) {
        break missingId;
      }

      id = R.id.divier_select_matte_relative;
      View divierSelectMatteRelative = ViewBindings.findChildViewById(rootView, id);
      if (divierSelectMatteRelative == null) {
        break missingId;
      }

      id = R.id.divier_upgreadingshipping;
      View divierUpgreadingshipping = ViewBindings.findChildViewById(rootView, id);
      if (divierUpgreadingshipping == null) {
        break missingId;
      }

      id = R.id.divier_upgreadingshipping_top;
      View divierUpgreadingshippingTop = ViewBindings.findChildViewById(rootView, id);
      if (divierUpgreadingshippingTop == null) {
        break missingId;
      }

      id = R.id.google_wallet_layout;
      LinearLayout googleWalletLayout = ViewBindings.findChildViewById(rootView, id);
      if (googleWalletLayout == null) {
        break missingId;
      }

      id = R.id.image_edit;
      ImageView imageEdit = ViewBindings.findChildViewById(rootView, id);
      if (imageEdit == null) {
        break missingId;
      }

      id = R.id.image_remove;
      ImageView imageRemove = ViewBindings.findChildViewById(rootView, id);
      if (imageRemove == null) {
        break missingId;
      }

      id = R.id.layout_discount;
      LinearLayout layoutDiscount = ViewBindings.findChildViewById(rootView, id);
      if (layoutDiscount == null) {
        break missingId;
      }

      id = R.id.lblDiscounttotal;
      TextView lblDiscounttotal = ViewBindings.findChildViewById(rootView, id);
      if (lblDiscounttotal == null) {
        break missingId;
      }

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

      // The target type here is AppCompatTextView, so this lookup is where a layout that holds a
      // plain TextView at R.id.lblGrandtotal would fail.
      id = R.id.lblGrandtotal;
      AppCompatTextView lblGrandtotal = ViewBindings.findChildViewById(rootView, id);
      if (lblGrandtotal == null) {
        break missingId;
      }

      id = R.id.lblShipping;
      TextView lblShipping = ViewBindings.findChildViewById(rootView, id);
      if (lblShipping == null) {
        break missingId;
      }

      id = R.id.lblSubtotal;
      AppCompatTextView lblSubtotal = ViewBindings.findChildViewById(rootView, id);
      if (lblSubtotal == null) {
        break missingId;
      }

      id = R.id.lblTax;
      TextView lblTax = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.logo_layout;
      ConstraintLayout logoLayout = ViewBindings.findChildViewById(rootView, id);
      if (logoLayout == null) {
        break missingId;
      }

      id = R.id.no_products_subtotal;
      TextView noProductsSubtotal = ViewBindings.findChildViewById(rootView, id);
      if (noProductsSubtotal == null) {
        break missingId;
      }

      id = R.id.payment_txtUpgrade;
      TextView paymentTxtUpgrade = ViewBindings.findChildViewById(rootView, id);
      if (paymentTxtUpgrade == null) {
        break missingId;
      }

      id = R.id.select_shipovernight_linear;
      RelativeLayout selectShipovernightLinear = ViewBindings.findChildViewById(rootView, id);
      if (selectShipovernightLinear == null) {
        break missingId;
      }

      // Ids keep their own spelling, as with shoppingCartTitleImage, which is camel case in the id
      // already. A field name can therefore come from an id that was never converted.
      id = R.id.shoppingCartTitleImage;
      ImageView shoppingCartTitleImage = ViewBindings.findChildViewById(rootView, id);
      if (shoppingCartTitleImage == null) {
        break missingId;
      }

      id = R.id.shopping_cart_top_layout;
      LinearLayout shoppingCartTopLayout = ViewBindings.findChildViewById(rootView, id);
      if (shoppingCartTopLayout == null) {
        break missingId;
      }

      id = R.id.text_address;
      TextView textAddress = ViewBindings.findChildViewById(rootView, id);
      if (textAddress == null) {
        break missingId;
      }

      id = R.id.text_gift_card;
      TextView textGiftCard = ViewBindings.findChildViewById(rootView, id);
      if (textGiftCard == null) {
        break missingId;
      }

      id = R.id.text_name;
      TextView textName = ViewBindings.findChildViewById(rootView, id);
      if (textName == null) {
        break missingId;
      }

      id = R.id.text_promo_code;
      TextView textPromoCode = ViewBindings.findChildViewById(rootView, id);
      if (textPromoCode == null) {
        break missingId;
      }

      id = R.id.text_promo_code_info;
      TextView textPromoCodeInfo = ViewBindings.findChildViewById(rootView, id);
      if (textPromoCodeInfo == null) {
        break missingId;
      }

      id = R.id.text_shipping_address;
      TextView textShippingAddress = ViewBindings.findChildViewById(rootView, id);
      if (textShippingAddress == null) {
        break missingId;
      }

      id = R.id.text_shipping_to;
      TextView textShippingTo = ViewBindings.findChildViewById(rootView, id);
      if (textShippingTo == null) {
        break missingId;
      }

      id = R.id.txtArrives;
      TextView txtArrives = ViewBindings.findChildViewById(rootView, id);
      if (txtArrives == null) {
        break missingId;
      }

      id = R.id.txtUpgrade;
      TextView txtUpgrade = ViewBindings.findChildViewById(rootView, id);
      if (txtUpgrade == null) {
        break missingId;
      }

      id = R.id.txtshipdiff;
      TextView txtshipdiff = ViewBindings.findChildViewById(rootView, id);
      if (txtshipdiff == null) {
        break missingId;
      }

      id = R.id.txtshipovernight;
      TextView txtshipovernight = ViewBindings.findChildViewById(rootView, id);
      if (txtshipovernight == null) {
        break missingId;
      }

      id = R.id.txtshipovernight_info;
      TextView txtshipovernightInfo = ViewBindings.findChildViewById(rootView, id);
      if (txtshipovernightInfo == null) {
        break missingId;
      }

      id = R.id.txtshipovernightdiff;
      TextView txtshipovernightdiff = ViewBindings.findChildViewById(rootView, id);
      if (txtshipovernightdiff == null) {
        break missingId;
      }

      // A RelativeLayout, like selectShipovernightLinear, so both names and types come from the
      // layout, not from a shared convention.
      id = R.id.upgrade_shipping_relative;
      RelativeLayout upgradeShippingRelative = ViewBindings.findChildViewById(rootView, id);
      if (upgradeShippingRelative == null) {
        break missingId;
      }

      id = R.id.upsellLayout;
      LinearLayout upsellLayout = ViewBindings.findChildViewById(rootView, id);
      if (upsellLayout == null) {
        break missingId;
      }

      id = R.id.view_delegate_remove;
      TextView viewDelegateRemove = ViewBindings.findChildViewById(rootView, id);
      if (viewDelegateRemove == null) {
        break missingId;
      }

      id = R.id.vwTotal;
      LinearLayout vwTotal = ViewBindings.findChildViewById(rootView, id);
      if (vwTotal == null) {
        break missingId;
      }

      id = R.id.wallet_info;
      TableLayout walletInfo = ViewBindings.findChildViewById(rootView, id);
      if (walletInfo == null) {
        break missingId;
      }

      id = R.id.wheelDiscounttotal;
      ProgressBar wheelDiscounttotal = ViewBindings.findChildViewById(rootView, id);
      if (wheelDiscounttotal == null) {
        break missingId;
      }

      id = R.id.wheelGC;
      ProgressBar wheelGC = ViewBindings.findChildViewById(rootView, id);
      if (wheelGC == null) {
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

      // Last lookup. Only after it succeeds are all the locals definitely assigned, which lets the
      // constructor call below compile and run.
      id = R.id.wheelTax;
      ProgressBar wheelTax = ViewBindings.findChildViewById(rootView, id);
      if (wheelTax == null) {
        break missingId;
      }

      // The rootView cast happens here, after every lookup. The nested bindings are passed in
      // place of the raw views found at button_change_google_wallet and
      // button_change_shipping_address.
      return new MdHolidaycardFragmentShoppingcartBinding((LinearLayout) rootView,
          LinearLayout_shipping_container, View_line, arriveLinearlayout, btnContinue,
          binding_buttonChangeGoogleWallet, binding_buttonChangeShippingAddress, cartItemTitle,
          cartItemsDatail, chkUpgradeShipping, chkselectShipOvernightChk, containerPromoCode,
          divierSelectMatteRelative, divierUpgreadingshipping, divierUpgreadingshippingTop,
          googleWalletLayout, imageEdit, imageRemove, layoutDiscount, lblDiscounttotal, lblGC,
          lblGCLinearLayout, lblGrandtotal, lblShipping, lblSubtotal, lblTax, lblTaxLinearLayout,
          lblexceed, lblshippinghandle, logoLayout, noProductsSubtotal, paymentTxtUpgrade,
          selectShipovernightLinear, shoppingCartTitleImage, shoppingCartTopLayout, textAddress,
          textGiftCard, textName, textPromoCode, textPromoCodeInfo, textShippingAddress,
          textShippingTo, txtArrives, txtUpgrade, txtshipdiff, txtshipovernight,
          txtshipovernightInfo, txtshipovernightdiff, upgradeShippingRelative, upsellLayout,
          viewDelegateRemove, vwTotal, walletInfo, wheelDiscounttotal, wheelGC, wheelGrandtotal,
          wheelShipping, wheelTax);
    }
    // Reached only through a break, with id still set to the first id that failed. Example: if
    // lblTax is absent, every earlier lookup succeeded and id equals R.id.lblTax. getResourceName
    // then returns that id's full name in package:type/entry form, with entry lblTax.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException with the resource name appended by concat. Lookups after the
    // failing one never ran, so only the first missing id is reported, even if several are absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
