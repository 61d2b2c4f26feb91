/*
 * Binds the fragment_wallet_shoppingcart layout to fifty typed view references held in public
 * final fields. Two of those fields are nested ChangeButtonBinding objects rather than plain
 * views. Callers either use one of the two inflate overloads, which both end in bind, or pass an
 * already inflated root straight to bind. bind looks up every required id in a fixed order and
 * either returns a fully populated instance or throws before any instance of this class exists, so
 * a returned binding never holds a null field. The root must be a LinearLayout, and getRoot hands
 * back that same object.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alnoro.wrenda.commonlibrary.view.LiveText;
import com.zalrolix.views.TextCapWordsButton;
import com.zalrolix.wrenda.R;

public final class FragmentWalletShoppingcartBinding implements ViewBinding {
  /**
   * Root of the inflated layout, exposed only through getRoot; bind casts the view it receives to
   * LinearLayout and stores that same object here.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field's declared type must match the class the layout uses for that id. bind
   * assigns the generic lookup result to a local of this type, so a mismatch fails inside bind as
   * a ClassCastException rather than as a missing view.
   */
  @NonNull
  public final FrameLayout btnContinue;

  @NonNull
  public final TextCapWordsButton btnContinueStyle;

  /**
   * Unlike the other fields, this one and buttonChangeShippingAddress hold a ChangeButtonBinding
   * built from the included view rather than the view itself; reach the included views through
   * that nested binding.
   */
  @NonNull
  public final ChangeButtonBinding buttonChangeGoogleWallet;

  @NonNull
  public final ChangeButtonBinding buttonChangeShippingAddress;

  @NonNull
  public final LinearLayout cartItemsDatail;

  @NonNull
  public final FrameLayout containerPromoCode;

  @NonNull
  public final LinearLayout googleWalletLayout;

  @NonNull
  public final LinearLayout headercontainer;

  @NonNull
  public final ImageView imageEdit;

  @NonNull
  public final ImageView ivLock;

  @NonNull
  public final FrameLayout layoutBanner;

  @NonNull
  public final LinearLayout layoutDiscount;

  /**
   * Some labels are typed AppCompatTextView while neighbours such as lblShippingOrignal are plain
   * TextView. Changing a label's class in the layout means changing both this field and the
   * matching local in bind.
   */
  @NonNull
  public final AppCompatTextView lblDiscounttotal;

  @NonNull
  public final AppCompatTextView lblGrandtotal;

  @NonNull
  public final TextView lblShippingOrignal;

  @NonNull
  public final AppCompatTextView lblShippingReal;

  @NonNull
  public final AppCompatTextView lblSubtotal;

  @NonNull
  public final TextView lblTax;

  @NonNull
  public final LinearLayout lblTaxLinearLayout;

  @NonNull
  public final TextView lblshippinghandle;

  @NonNull
  public final LinearLayout llAddAnother;

  @NonNull
  public final LinearLayout llAdditionalPayment;

  @NonNull
  public final LinearLayout llPaidAmount;

  @NonNull
  public final TextView noProductsSubtotal;

  @NonNull
  public final TextView paymentTxtUpgrade;

  @NonNull
  public final ImageButton promoCodeHelp;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final LiveText shoppingCartTitleBanner;

  @NonNull
  public final LinearLayout shoppingCartTopLayout;

  @NonNull
  public final TextView textAddress;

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
  public final TextView tipSubtotal;

  @NonNull
  public final TextView tvAddAnother;

  @NonNull
  public final AppCompatTextView tvAdditionalPayment;

  @NonNull
  public final TextView tvAdditionalPaymentTitle;

  @NonNull
  public final TextView tvContinue;

  @NonNull
  public final AppCompatTextView tvPaidAmount;

  @NonNull
  public final LinearLayout upsellLayout;

  @NonNull
  public final LinearLayout vwTotal;

  @NonNull
  public final TableLayout walletInfo;

  /**
   * The six ProgressBar fields from here down are the last lookups in bind, so an error naming one
   * of them means every earlier id was found.
   */
  @NonNull
  public final ProgressBar wheelAdditionalPayment;

  @NonNull
  public final ProgressBar wheelDiscounttotal;

  @NonNull
  public final ProgressBar wheelGrandtotal;

  @NonNull
  public final ProgressBar wheelPaidAmount;

  @NonNull
  public final ProgressBar wheelShippingOriginal;

  @NonNull
  public final ProgressBar wheelTax;

  /**
   * Private, so an instance can only come from bind, directly or through inflate, and bind passes
   * its arguments only after checking each one for null. The constructor itself checks nothing and
   * just stores each reference.
   */
  private FragmentWalletShoppingcartBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout btnContinue, @NonNull TextCapWordsButton btnContinueStyle,
      @NonNull ChangeButtonBinding buttonChangeGoogleWallet,
      @NonNull ChangeButtonBinding buttonChangeShippingAddress,
      @NonNull LinearLayout cartItemsDatail, @NonNull FrameLayout containerPromoCode,
      @NonNull LinearLayout googleWalletLayout, @NonNull LinearLayout headercontainer,
      @NonNull ImageView imageEdit, @NonNull ImageView ivLock, @NonNull FrameLayout layoutBanner,
      @NonNull LinearLayout layoutDiscount, @NonNull AppCompatTextView lblDiscounttotal,
      @NonNull AppCompatTextView lblGrandtotal, @NonNull TextView lblShippingOrignal,
      @NonNull AppCompatTextView lblShippingReal, @NonNull AppCompatTextView lblSubtotal,
      @NonNull TextView lblTax, @NonNull LinearLayout lblTaxLinearLayout,
      @NonNull TextView lblshippinghandle, @NonNull LinearLayout llAddAnother,
      @NonNull LinearLayout llAdditionalPayment, @NonNull LinearLayout llPaidAmount,
      @NonNull TextView noProductsSubtotal, @NonNull TextView paymentTxtUpgrade,
      @NonNull ImageButton promoCodeHelp, @NonNull ScrollView scrollView,
      @NonNull LiveText shoppingCartTitleBanner, @NonNull LinearLayout shoppingCartTopLayout,
      @NonNull TextView textAddress, @NonNull TextView textName, @NonNull TextView textPromoCode,
      @NonNull TextView textPromoCodeInfo, @NonNull TextView textShippingAddress,
      @NonNull TextView textShippingTo, @NonNull TextView tipSubtotal,
      @NonNull TextView tvAddAnother, @NonNull AppCompatTextView tvAdditionalPayment,
      @NonNull TextView tvAdditionalPaymentTitle, @NonNull TextView tvContinue,
      @NonNull AppCompatTextView tvPaidAmount, @NonNull LinearLayout upsellLayout,
      @NonNull LinearLayout vwTotal, @NonNull TableLayout walletInfo,
      @NonNull ProgressBar wheelAdditionalPayment, @NonNull ProgressBar wheelDiscounttotal,
      @NonNull ProgressBar wheelGrandtotal, @NonNull ProgressBar wheelPaidAmount,
      @NonNull ProgressBar wheelShippingOriginal, @NonNull ProgressBar wheelTax) {
    this.rootView = rootView;
    this.btnContinue = btnContinue;
    this.btnContinueStyle = btnContinueStyle;
    this.buttonChangeGoogleWallet = buttonChangeGoogleWallet;
    this.buttonChangeShippingAddress = buttonChangeShippingAddress;
    this.cartItemsDatail = cartItemsDatail;
    this.containerPromoCode = containerPromoCode;
    this.googleWalletLayout = googleWalletLayout;
    this.headercontainer = headercontainer;
    this.imageEdit = imageEdit;
    this.ivLock = ivLock;
    this.layoutBanner = layoutBanner;
    this.layoutDiscount = layoutDiscount;
    this.lblDiscounttotal = lblDiscounttotal;
    this.lblGrandtotal = lblGrandtotal;
    this.lblShippingOrignal = lblShippingOrignal;
    this.lblShippingReal = lblShippingReal;
    this.lblSubtotal = lblSubtotal;
    this.lblTax = lblTax;
    this.lblTaxLinearLayout = lblTaxLinearLayout;
    this.lblshippinghandle = lblshippinghandle;
    this.llAddAnother = llAddAnother;
    this.llAdditionalPayment = llAdditionalPayment;
    this.llPaidAmount = llPaidAmount;
    this.noProductsSubtotal = noProductsSubtotal;
    this.paymentTxtUpgrade = paymentTxtUpgrade;
    this.promoCodeHelp = promoCodeHelp;
    this.scrollView = scrollView;
    this.shoppingCartTitleBanner = shoppingCartTitleBanner;
    this.shoppingCartTopLayout = shoppingCartTopLayout;
    this.textAddress = textAddress;
    this.textName = textName;
    this.textPromoCode = textPromoCode;
    this.textPromoCodeInfo = textPromoCodeInfo;
    this.textShippingAddress = textShippingAddress;
    this.textShippingTo = textShippingTo;
    this.tipSubtotal = tipSubtotal;
    this.tvAddAnother = tvAddAnother;
    this.tvAdditionalPayment = tvAdditionalPayment;
    this.tvAdditionalPaymentTitle = tvAdditionalPaymentTitle;
    this.tvContinue = tvContinue;
    this.tvPaidAmount = tvPaidAmount;
    this.upsellLayout = upsellLayout;
    this.vwTotal = vwTotal;
    this.walletInfo = walletInfo;
    this.wheelAdditionalPayment = wheelAdditionalPayment;
    this.wheelDiscounttotal = wheelDiscounttotal;
    this.wheelGrandtotal = wheelGrandtotal;
    this.wheelPaidAmount = wheelPaidAmount;
    this.wheelShippingOriginal = wheelShippingOriginal;
    this.wheelTax = wheelTax;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWalletShoppingcartBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to build layout params for the root from. The
    // caller must attach the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWalletShoppingcartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, but it still receives parent so it can create
    // layout params for the root; when attachment is requested, it is done by hand on the next
    // lines. parent must be non-null whenever attachToParent is true, or addView throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.fragment_wallet_shoppingcart, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind only searches beneath root, so whether root was just added to parent does not change
    // what the lookups find.
    return bind(root);
  }

  @NonNull
  public static FragmentWalletShoppingcartBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    missingId: {
      // Lookups run in a fixed order and stop at the first null, so when several views are missing
      // only the earliest one in this sequence is reported. For example, with both tvContinue and
      // wheelTax absent, the message names tvContinue.
      id = R.id.btnContinue;
      FrameLayout btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.btn_continue_style;
      TextCapWordsButton btnContinueStyle = ViewBindings.findChildViewById(rootView, id);
      if (btnContinueStyle == null) {
        break missingId;
      }

      id = R.id.button_change_google_wallet;
      // The include is fetched as a plain View because the next step wraps it. This null check
      // only covers the include's own id, not the views inside it.
      View buttonChangeGoogleWallet = ViewBindings.findChildViewById(rootView, id);
      if (buttonChangeGoogleWallet == null) {
        break missingId;
      }
      // The nested binding is built at once, before any later id is checked. An exception thrown
      // from ChangeButtonBinding.bind therefore ends this method before the remaining lookups run.
      ChangeButtonBinding binding_buttonChangeGoogleWallet = ChangeButtonBinding.bind(buttonChangeGoogleWallet);

      id = R.id.button_change_shipping_address;
      View buttonChangeShippingAddress = ViewBindings.findChildViewById(rootView, id);
      if (buttonChangeShippingAddress == null) {
        break missingId;
      }
      // Same pattern for the second include; the two nested bindings are separate objects even
      // though they share one binding class.
      ChangeButtonBinding binding_buttonChangeShippingAddress = ChangeButtonBinding.bind(buttonChangeShippingAddress);

      id = R.id.cart_items_datail;
      LinearLayout cartItemsDatail = ViewBindings.findChildViewById(rootView, id);
      if (cartItemsDatail == null) {
        break missingId;
      }

      id = R.id.container_promo_code;
      FrameLayout containerPromoCode = ViewBindings.findChildViewById(rootView, id);
      if (containerPromoCode == null) {
        break missingId;
      }

      id = R.id.google_wallet_layout;
      LinearLayout googleWalletLayout = ViewBindings.findChildViewById(rootView, id);
      if (googleWalletLayout == null) {
        break missingId;
      }

      id = R.id.headercontainer;
      LinearLayout headercontainer = ViewBindings.findChildViewById(rootView, id);
      if (headercontainer == null) {
        break missingId;
      }

      id = R.id.image_edit;
      ImageView imageEdit = ViewBindings.findChildViewById(rootView, id);
      if (imageEdit == null) {
        break missingId;
      }

      id = R.id.iv_lock;
      ImageView ivLock = ViewBindings.findChildViewById(rootView, id);
      if (ivLock == null) {
        break missingId;
      }

      id = R.id.layout_banner;
      FrameLayout layoutBanner = ViewBindings.findChildViewById(rootView, id);
      if (layoutBanner == null) {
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

      id = R.id.lblShippingOrignal;
      TextView lblShippingOrignal = ViewBindings.findChildViewById(rootView, id);
      if (lblShippingOrignal == null) {
        break missingId;
      }

      id = R.id.lblShippingReal;
      AppCompatTextView lblShippingReal = ViewBindings.findChildViewById(rootView, id);
      if (lblShippingReal == null) {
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

      id = R.id.lblshippinghandle;
      TextView lblshippinghandle = ViewBindings.findChildViewById(rootView, id);
      if (lblshippinghandle == null) {
        break missingId;
      }

      id = R.id.llAddAnother;
      LinearLayout llAddAnother = ViewBindings.findChildViewById(rootView, id);
      if (llAddAnother == null) {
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

      // Ids here mix naming styles, such as no_products_subtotal and payment_txtUpgrade, while the
      // fields use camel case. When renaming, match the R.id constant, not the field name.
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

      id = R.id.promo_code_help;
      ImageButton promoCodeHelp = ViewBindings.findChildViewById(rootView, id);
      if (promoCodeHelp == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.shoppingCartTitleBanner;
      LiveText shoppingCartTitleBanner = ViewBindings.findChildViewById(rootView, id);
      if (shoppingCartTitleBanner == null) {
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

      id = R.id.tipSubtotal;
      TextView tipSubtotal = ViewBindings.findChildViewById(rootView, id);
      if (tipSubtotal == null) {
        break missingId;
      }

      id = R.id.tvAddAnother;
      TextView tvAddAnother = ViewBindings.findChildViewById(rootView, id);
      if (tvAddAnother == null) {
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

      // tvContinue, btnContinue and btnContinueStyle each have their own id and their own check,
      // so removing any one of them from the layout makes bind fail even if the others remain.
      id = R.id.tvContinue;
      TextView tvContinue = ViewBindings.findChildViewById(rootView, id);
      if (tvContinue == null) {
        break missingId;
      }

      id = R.id.tvPaidAmount;
      AppCompatTextView tvPaidAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvPaidAmount == null) {
        break missingId;
      }

      id = R.id.upsellLayout;
      LinearLayout upsellLayout = ViewBindings.findChildViewById(rootView, id);
      if (upsellLayout == null) {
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

      id = R.id.wheelAdditionalPayment;
      ProgressBar wheelAdditionalPayment = ViewBindings.findChildViewById(rootView, id);
      if (wheelAdditionalPayment == null) {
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

      id = R.id.wheelPaidAmount;
      ProgressBar wheelPaidAmount = ViewBindings.findChildViewById(rootView, id);
      if (wheelPaidAmount == null) {
        break missingId;
      }

      id = R.id.wheelShippingOriginal;
      ProgressBar wheelShippingOriginal = ViewBindings.findChildViewById(rootView, id);
      if (wheelShippingOriginal == null) {
        break missingId;
      }

      // This is the last lookup. Reaching the constructor call below means every one of the fifty
      // references, including the two nested bindings, is non-null.
      id = R.id.wheelTax;
      ProgressBar wheelTax = ViewBindings.findChildViewById(rootView, id);
      if (wheelTax == null) {
        break missingId;
      }

      // The cast runs only after all lookups succeed, so a root that is not a LinearLayout fails
      // here with a ClassCastException rather than with the missing-view error.
      return new FragmentWalletShoppingcartBinding((LinearLayout) rootView, btnContinue,
          btnContinueStyle, binding_buttonChangeGoogleWallet, binding_buttonChangeShippingAddress,
          cartItemsDatail, containerPromoCode, googleWalletLayout, headercontainer, imageEdit,
          ivLock, layoutBanner, layoutDiscount, lblDiscounttotal, lblGrandtotal, lblShippingOrignal,
          lblShippingReal, lblSubtotal, lblTax, lblTaxLinearLayout, lblshippinghandle,
          llAddAnother, llAdditionalPayment, llPaidAmount, noProductsSubtotal, paymentTxtUpgrade,
          promoCodeHelp, scrollView, shoppingCartTitleBanner, shoppingCartTopLayout, textAddress,
          textName, textPromoCode, textPromoCodeInfo, textShippingAddress, textShippingTo,
          tipSubtotal, tvAddAnother, tvAdditionalPayment, tvAdditionalPaymentTitle, tvContinue,
          tvPaidAmount, upsellLayout, vwTotal, walletInfo, wheelAdditionalPayment,
          wheelDiscounttotal, wheelGrandtotal, wheelPaidAmount, wheelShippingOriginal, wheelTax);
    }
    // Reached only through a break, with id still holding the lookup that returned null.
    // getResourceName expands it to the full package:type/entry form, so a missing wheelTax gives
    // a name ending in id/wheelTax.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing keeps the @NonNull contract of bind instead of returning null. Callers that want to
    // recover from a mismatched layout must catch NullPointerException.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
