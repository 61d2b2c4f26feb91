/*
 * Gives typed access to the views of the de_payment_detail layout: image buttons, image views,
 * edit texts, a switch, a date picker, many text views and their layout containers, all under a
 * LinearLayout root. A caller either inflates the layout with one of the inflate methods, which
 * pass the new view on to bind, or calls bind on a view that already contains it. bind looks up
 * each required child by id in a fixed order and throws at the first one that is absent. Otherwise
 * it hands every view to the private constructor, so each final field of a returned binding is
 * non-null and never changes afterwards.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.views.TextCapWordsButton;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.workflow.pages.payment.SpinnerDatePicker;

public final class DePaymentDetailBinding implements ViewBinding {
  /**
   * Same object as the container field; getRoot returns it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnCVVHelp;

  @NonNull
  public final ImageButton btnCardIOScan;

  /**
   * btnCreditCardPay and btnCreditCardPayNew are separate required views with different types,
   * FrameLayout here and RelativeLayout for the _new id, so the layout must keep both.
   */
  @NonNull
  public final FrameLayout btnCreditCardPay;

  @NonNull
  public final RelativeLayout btnCreditCardPayNew;

  @NonNull
  public final ImageView btnCreditCardPayiv;

  @NonNull
  public final ImageView btnCreditCardPayivNew;

  @NonNull
  public final TextView btnCreditCardPaytv;

  /**
   * Declared as TextCapWordsButton, so the view under this id must be of that class or bind fails
   * with a ClassCastException at the lookup.
   */
  @NonNull
  public final TextCapWordsButton btnCreditCardPaytvNew;

  @NonNull
  public final RelativeLayout btnGooglePay;

  @NonNull
  public final FrameLayout btnPayPayPal;

  @NonNull
  public final RelativeLayout btnPayPayPalNew;

  @NonNull
  public final ImageView btnPayPayPaliv;

  @NonNull
  public final ImageView btnPayPayPalivNew;

  @NonNull
  public final TextView btnPayPayPaltv;

  @NonNull
  public final TextView btnPayPayPaltvRight;

  @NonNull
  public final FrameLayout btnSofort;

  /**
   * Not looked up by id: bind takes it from the root view itself, so it is the same LinearLayout
   * as rootView and can never be reported as missing.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final FrameLayout containerTermsAndPrivacy;

  /**
   * Typed as plain View, so a view of any class under this id satisfies the lookup.
   */
  @NonNull
  public final View dividerUpTitle;

  /**
   * Typed as EditText, so any EditText subclass placed under this id in the layout is accepted, as
   * with paymentCvvEdt.
   */
  @NonNull
  public final EditText edtCreditCartNumber;

  @NonNull
  public final TextCapWordsButton imagebtnElvPayment;

  @NonNull
  public final TextCapWordsButton imagebtnSepaPayment;

  @NonNull
  public final LinearLayout itemDivider;

  @NonNull
  public final RelativeLayout orUnderElv;

  @NonNull
  public final SwitchCompat paymentBtnRemberPaymentmethod;

  /**
   * Bound with the SpinnerDatePicker type; the lookup casts to it, so the layout must declare that
   * class under this id.
   */
  @NonNull
  public final SpinnerDatePicker paymentBtnShowDatePicker;

  @NonNull
  public final RelativeLayout paymentCcnumberLinearlayout;

  @NonNull
  public final EditText paymentCvvEdt;

  @NonNull
  public final RelativeLayout paymentCvvLinearlayout;

  @NonNull
  public final TextView paymentDiscount;

  @NonNull
  public final RelativeLayout paymentDiscountRelative;

  @NonNull
  public final TextView paymentDiscountTitle;

  @NonNull
  public final TextView paymentGrandTotal;

  @NonNull
  public final TextView paymentGrandTotalTitle;

  @NonNull
  public final LinearLayout paymentPerMock;

  @NonNull
  public final TextView paymentShippingPrice;

  @NonNull
  public final TextView paymentShippingPriceTitle;

  @NonNull
  public final TextView paymentSubtotal;

  @NonNull
  public final TextView paymentSubtotalTitle;

  @NonNull
  public final LinearLayout paypalLogo;

  @NonNull
  public final ImageView satisfactionGuarantee;

  @NonNull
  public final ImageView shoppingCartTitleVisa;

  @NonNull
  public final TextView signInForgetpasswordOr;

  @NonNull
  public final TextView signInForgetpasswordOr1;

  @NonNull
  public final TextView tvTermsAndPrivacy;

  @NonNull
  public final RelativeLayout vgRememberPayMethod;

  /**
   * Parameters follow the field order and the argument order of the call in bind. Many neighbours
   * share a type, such as the runs of TextView and ImageView parameters, so swapping two of them
   * still compiles but wires a field to the wrong view.
   */
  private DePaymentDetailBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnCVVHelp, @NonNull ImageButton btnCardIOScan,
      @NonNull FrameLayout btnCreditCardPay, @NonNull RelativeLayout btnCreditCardPayNew,
      @NonNull ImageView btnCreditCardPayiv, @NonNull ImageView btnCreditCardPayivNew,
      @NonNull TextView btnCreditCardPaytv, @NonNull TextCapWordsButton btnCreditCardPaytvNew,
      @NonNull RelativeLayout btnGooglePay, @NonNull FrameLayout btnPayPayPal,
      @NonNull RelativeLayout btnPayPayPalNew, @NonNull ImageView btnPayPayPaliv,
      @NonNull ImageView btnPayPayPalivNew, @NonNull TextView btnPayPayPaltv,
      @NonNull TextView btnPayPayPaltvRight, @NonNull FrameLayout btnSofort,
      @NonNull LinearLayout container, @NonNull FrameLayout containerTermsAndPrivacy,
      @NonNull View dividerUpTitle, @NonNull EditText edtCreditCartNumber,
      @NonNull TextCapWordsButton imagebtnElvPayment,
      @NonNull TextCapWordsButton imagebtnSepaPayment, @NonNull LinearLayout itemDivider,
      @NonNull RelativeLayout orUnderElv, @NonNull SwitchCompat paymentBtnRemberPaymentmethod,
      @NonNull SpinnerDatePicker paymentBtnShowDatePicker,
      @NonNull RelativeLayout paymentCcnumberLinearlayout, @NonNull EditText paymentCvvEdt,
      @NonNull RelativeLayout paymentCvvLinearlayout, @NonNull TextView paymentDiscount,
      @NonNull RelativeLayout paymentDiscountRelative, @NonNull TextView paymentDiscountTitle,
      @NonNull TextView paymentGrandTotal, @NonNull TextView paymentGrandTotalTitle,
      @NonNull LinearLayout paymentPerMock, @NonNull TextView paymentShippingPrice,
      @NonNull TextView paymentShippingPriceTitle, @NonNull TextView paymentSubtotal,
      @NonNull TextView paymentSubtotalTitle, @NonNull LinearLayout paypalLogo,
      @NonNull ImageView satisfactionGuarantee, @NonNull ImageView shoppingCartTitleVisa,
      @NonNull TextView signInForgetpasswordOr, @NonNull TextView signInForgetpasswordOr1,
      @NonNull TextView tvTermsAndPrivacy, @NonNull RelativeLayout vgRememberPayMethod) {
    this.rootView = rootView;
    this.btnCVVHelp = btnCVVHelp;
    this.btnCardIOScan = btnCardIOScan;
    this.btnCreditCardPay = btnCreditCardPay;
    this.btnCreditCardPayNew = btnCreditCardPayNew;
    this.btnCreditCardPayiv = btnCreditCardPayiv;
    this.btnCreditCardPayivNew = btnCreditCardPayivNew;
    this.btnCreditCardPaytv = btnCreditCardPaytv;
    this.btnCreditCardPaytvNew = btnCreditCardPaytvNew;
    this.btnGooglePay = btnGooglePay;
    this.btnPayPayPal = btnPayPayPal;
    this.btnPayPayPalNew = btnPayPayPalNew;
    this.btnPayPayPaliv = btnPayPayPaliv;
    this.btnPayPayPalivNew = btnPayPayPalivNew;
    this.btnPayPayPaltv = btnPayPayPaltv;
    this.btnPayPayPaltvRight = btnPayPayPaltvRight;
    this.btnSofort = btnSofort;
    this.container = container;
    this.containerTermsAndPrivacy = containerTermsAndPrivacy;
    this.dividerUpTitle = dividerUpTitle;
    this.edtCreditCartNumber = edtCreditCartNumber;
    this.imagebtnElvPayment = imagebtnElvPayment;
    this.imagebtnSepaPayment = imagebtnSepaPayment;
    this.itemDivider = itemDivider;
    this.orUnderElv = orUnderElv;
    this.paymentBtnRemberPaymentmethod = paymentBtnRemberPaymentmethod;
    this.paymentBtnShowDatePicker = paymentBtnShowDatePicker;
    this.paymentCcnumberLinearlayout = paymentCcnumberLinearlayout;
    this.paymentCvvEdt = paymentCvvEdt;
    this.paymentCvvLinearlayout = paymentCvvLinearlayout;
    this.paymentDiscount = paymentDiscount;
    this.paymentDiscountRelative = paymentDiscountRelative;
    this.paymentDiscountTitle = paymentDiscountTitle;
    this.paymentGrandTotal = paymentGrandTotal;
    this.paymentGrandTotalTitle = paymentGrandTotalTitle;
    this.paymentPerMock = paymentPerMock;
    this.paymentShippingPrice = paymentShippingPrice;
    this.paymentShippingPriceTitle = paymentShippingPriceTitle;
    this.paymentSubtotal = paymentSubtotal;
    this.paymentSubtotalTitle = paymentSubtotalTitle;
    this.paypalLogo = paypalLogo;
    this.satisfactionGuarantee = satisfactionGuarantee;
    this.shoppingCartTitleVisa = shoppingCartTitleVisa;
    this.signInForgetpasswordOr = signInForgetpasswordOr;
    this.signInForgetpasswordOr1 = signInForgetpasswordOr1;
    this.tvTermsAndPrivacy = tvTermsAndPrivacy;
    this.vgRememberPayMethod = vgRememberPayMethod;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Narrows the return type of ViewBinding.getRoot to LinearLayout, so callers need no cast.
    return rootView;
  }

  /**
   * Passes no parent, so LayoutInflater has no parent to build layout params from and the layout
   * attributes on the layout's root element are not applied; give the result explicit params when
   * adding it to a container.
   */
  @NonNull
  public static DePaymentDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DePaymentDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates without attaching, because LayoutInflater returns the parent rather than the
    // inflated view when it attaches; passing parent still gives the root layout params of the
    // parent's type. When attachToParent is true, parent must not be null, since addView is called
    // on it.
    View root = inflater.inflate(R.layout.de_payment_detail, parent, false);
    if (attachToParent) {
      // addView puts root at the end of parent's children and keeps the layout params set during
      // inflation.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks only the ids listed below and the class of the root; views in the layout that are not
   * listed play no part in the result.
   */
  @NonNull
  public static DePaymentDetailBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores the id before its lookup, so a break out of this block leaves id set to the
    // first id that was not found, and the code after the block can name it.
    missingId: {
      id = R.id.btnCVVHelp;
      // findChildViewById returns the type of the variable it is assigned to; a view of another
      // class under this id raises a ClassCastException here instead of the missing-id error.
      ImageButton btnCVVHelp = ViewBindings.findChildViewById(rootView, id);
      if (btnCVVHelp == null) {
        break missingId;
      }

      id = R.id.btnCardIOScan;
      ImageButton btnCardIOScan = ViewBindings.findChildViewById(rootView, id);
      if (btnCardIOScan == null) {
        break missingId;
      }

      id = R.id.btnCreditCardPay;
      FrameLayout btnCreditCardPay = ViewBindings.findChildViewById(rootView, id);
      if (btnCreditCardPay == null) {
        break missingId;
      }

      // The id btnCreditCardPay_new maps to the field name btnCreditCardPayNew; the underscore is
      // dropped and the next letter is capitalised, as with the other _new ids.
      id = R.id.btnCreditCardPay_new;
      RelativeLayout btnCreditCardPayNew = ViewBindings.findChildViewById(rootView, id);
      if (btnCreditCardPayNew == null) {
        break missingId;
      }

      id = R.id.btnCreditCardPayiv;
      ImageView btnCreditCardPayiv = ViewBindings.findChildViewById(rootView, id);
      if (btnCreditCardPayiv == null) {
        break missingId;
      }

      id = R.id.btnCreditCardPayiv_new;
      ImageView btnCreditCardPayivNew = ViewBindings.findChildViewById(rootView, id);
      if (btnCreditCardPayivNew == null) {
        break missingId;
      }

      id = R.id.btnCreditCardPaytv;
      TextView btnCreditCardPaytv = ViewBindings.findChildViewById(rootView, id);
      if (btnCreditCardPaytv == null) {
        break missingId;
      }

      id = R.id.btnCreditCardPaytv_new;
      TextCapWordsButton btnCreditCardPaytvNew = ViewBindings.findChildViewById(rootView, id);
      if (btnCreditCardPaytvNew == null) {
        break missingId;
      }

      id = R.id.btnGooglePay;
      RelativeLayout btnGooglePay = ViewBindings.findChildViewById(rootView, id);
      if (btnGooglePay == null) {
        break missingId;
      }

      id = R.id.btnPayPayPal;
      FrameLayout btnPayPayPal = ViewBindings.findChildViewById(rootView, id);
      if (btnPayPayPal == null) {
        break missingId;
      }

      id = R.id.btnPayPayPal_new;
      RelativeLayout btnPayPayPalNew = ViewBindings.findChildViewById(rootView, id);
      if (btnPayPayPalNew == null) {
        break missingId;
      }

      id = R.id.btnPayPayPaliv;
      ImageView btnPayPayPaliv = ViewBindings.findChildViewById(rootView, id);
      if (btnPayPayPaliv == null) {
        break missingId;
      }

      id = R.id.btnPayPayPaliv_new;
      ImageView btnPayPayPalivNew = ViewBindings.findChildViewById(rootView, id);
      if (btnPayPayPalivNew == null) {
        break missingId;
      }

      id = R.id.btnPayPayPaltv;
      TextView btnPayPayPaltv = ViewBindings.findChildViewById(rootView, id);
      if (btnPayPayPaltv == null) {
        break missingId;
      }

      id = R.id.btnPayPayPaltvRight;
      TextView btnPayPayPaltvRight = ViewBindings.findChildViewById(rootView, id);
      if (btnPayPayPaltvRight == null) {
        break missingId;
      }

      id = R.id.btnSofort;
      FrameLayout btnSofort = ViewBindings.findChildViewById(rootView, id);
      if (btnSofort == null) {
        break missingId;
      }

      // Taken by casting the root rather than by lookup; if the root is not a LinearLayout, bind
      // throws a ClassCastException here, before the lookups below run, even when one of them
      // would have failed.
      LinearLayout container = (LinearLayout) rootView;

      // A missing id from here on is reported only once the root cast above has passed.
      id = R.id.containerTermsAndPrivacy;
      FrameLayout containerTermsAndPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (containerTermsAndPrivacy == null) {
        break missingId;
      }

      id = R.id.divider_up_title;
      View dividerUpTitle = ViewBindings.findChildViewById(rootView, id);
      if (dividerUpTitle == null) {
        break missingId;
      }

      id = R.id.edtCreditCartNumber;
      EditText edtCreditCartNumber = ViewBindings.findChildViewById(rootView, id);
      if (edtCreditCartNumber == null) {
        break missingId;
      }

      id = R.id.imagebtn_elv_payment;
      TextCapWordsButton imagebtnElvPayment = ViewBindings.findChildViewById(rootView, id);
      if (imagebtnElvPayment == null) {
        break missingId;
      }

      id = R.id.imagebtn_sepa_payment;
      TextCapWordsButton imagebtnSepaPayment = ViewBindings.findChildViewById(rootView, id);
      if (imagebtnSepaPayment == null) {
        break missingId;
      }

      id = R.id.item_divider;
      LinearLayout itemDivider = ViewBindings.findChildViewById(rootView, id);
      if (itemDivider == null) {
        break missingId;
      }

      id = R.id.or_under_elv;
      RelativeLayout orUnderElv = ViewBindings.findChildViewById(rootView, id);
      if (orUnderElv == null) {
        break missingId;
      }

      id = R.id.payment_btnRemberPaymentmethod;
      // Looked up as androidx SwitchCompat, so the view under this id must be that class or a
      // subclass of it.
      SwitchCompat paymentBtnRemberPaymentmethod = ViewBindings.findChildViewById(rootView, id);
      if (paymentBtnRemberPaymentmethod == null) {
        break missingId;
      }

      id = R.id.payment_btnShowDatePicker;
      SpinnerDatePicker paymentBtnShowDatePicker = ViewBindings.findChildViewById(rootView, id);
      if (paymentBtnShowDatePicker == null) {
        break missingId;
      }

      id = R.id.payment_ccnumber_linearlayout;
      RelativeLayout paymentCcnumberLinearlayout = ViewBindings.findChildViewById(rootView, id);
      if (paymentCcnumberLinearlayout == null) {
        break missingId;
      }

      id = R.id.payment_cvv_edt;
      EditText paymentCvvEdt = ViewBindings.findChildViewById(rootView, id);
      if (paymentCvvEdt == null) {
        break missingId;
      }

      id = R.id.payment_cvv_linearlayout;
      RelativeLayout paymentCvvLinearlayout = ViewBindings.findChildViewById(rootView, id);
      if (paymentCvvLinearlayout == null) {
        break missingId;
      }

      // Discount, shipping, subtotal and grand-total views come in value and title pairs, each a
      // required TextView; the discount pair also needs its RelativeLayout container.
      id = R.id.payment_discount;
      TextView paymentDiscount = ViewBindings.findChildViewById(rootView, id);
      if (paymentDiscount == null) {
        break missingId;
      }

      id = R.id.payment_discount_relative;
      RelativeLayout paymentDiscountRelative = ViewBindings.findChildViewById(rootView, id);
      if (paymentDiscountRelative == null) {
        break missingId;
      }

      id = R.id.payment_discount_title;
      TextView paymentDiscountTitle = ViewBindings.findChildViewById(rootView, id);
      if (paymentDiscountTitle == null) {
        break missingId;
      }

      id = R.id.payment_grand_total;
      TextView paymentGrandTotal = ViewBindings.findChildViewById(rootView, id);
      if (paymentGrandTotal == null) {
        break missingId;
      }

      id = R.id.payment_grand_total_title;
      TextView paymentGrandTotalTitle = ViewBindings.findChildViewById(rootView, id);
      if (paymentGrandTotalTitle == null) {
        break missingId;
      }

      id = R.id.payment_per_mock;
      LinearLayout paymentPerMock = ViewBindings.findChildViewById(rootView, id);
      if (paymentPerMock == null) {
        break missingId;
      }

      id = R.id.payment_shipping_price;
      TextView paymentShippingPrice = ViewBindings.findChildViewById(rootView, id);
      if (paymentShippingPrice == null) {
        break missingId;
      }

      id = R.id.payment_shipping_price_title;
      TextView paymentShippingPriceTitle = ViewBindings.findChildViewById(rootView, id);
      if (paymentShippingPriceTitle == null) {
        break missingId;
      }

      id = R.id.payment_subtotal;
      TextView paymentSubtotal = ViewBindings.findChildViewById(rootView, id);
      if (paymentSubtotal == null) {
        break missingId;
      }

      id = R.id.payment_subtotal_title;
      TextView paymentSubtotalTitle = ViewBindings.findChildViewById(rootView, id);
      if (paymentSubtotalTitle == null) {
        break missingId;
      }

      id = R.id.paypal_logo;
      LinearLayout paypalLogo = ViewBindings.findChildViewById(rootView, id);
      if (paypalLogo == null) {
        break missingId;
      }

      id = R.id.satisfaction_guarantee;
      ImageView satisfactionGuarantee = ViewBindings.findChildViewById(rootView, id);
      if (satisfactionGuarantee == null) {
        break missingId;
      }

      id = R.id.shopping_cart_title_visa;
      ImageView shoppingCartTitleVisa = ViewBindings.findChildViewById(rootView, id);
      if (shoppingCartTitleVisa == null) {
        break missingId;
      }

      id = R.id.sign_in_forgetpassword_or;
      TextView signInForgetpasswordOr = ViewBindings.findChildViewById(rootView, id);
      if (signInForgetpasswordOr == null) {
        break missingId;
      }

      // The second 'or' label has its own id, so signInForgetpasswordOr1 and
      // signInForgetpasswordOr refer to different TextViews.
      id = R.id.sign_in_forgetpassword_or1;
      TextView signInForgetpasswordOr1 = ViewBindings.findChildViewById(rootView, id);
      if (signInForgetpasswordOr1 == null) {
        break missingId;
      }

      id = R.id.tvTermsAndPrivacy;
      TextView tvTermsAndPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (tvTermsAndPrivacy == null) {
        break missingId;
      }

      // Last lookup; a binding is built only once it succeeds.
      id = R.id.vg_remember_pay_method;
      RelativeLayout vgRememberPayMethod = ViewBindings.findChildViewById(rootView, id);
      if (vgRememberPayMethod == null) {
        break missingId;
      }

      // The root is cast to LinearLayout again for rootView; it is the same object already held in
      // container, so both fields point at it.
      return new DePaymentDetailBinding((LinearLayout) rootView, btnCVVHelp, btnCardIOScan,
          btnCreditCardPay, btnCreditCardPayNew, btnCreditCardPayiv, btnCreditCardPayivNew,
          btnCreditCardPaytv, btnCreditCardPaytvNew, btnGooglePay, btnPayPayPal, btnPayPayPalNew,
          btnPayPayPaliv, btnPayPayPalivNew, btnPayPayPaltv, btnPayPayPaltvRight, btnSofort,
          container, containerTermsAndPrivacy, dividerUpTitle, edtCreditCartNumber,
          imagebtnElvPayment, imagebtnSepaPayment, itemDivider, orUnderElv,
          paymentBtnRemberPaymentmethod, paymentBtnShowDatePicker, paymentCcnumberLinearlayout,
          paymentCvvEdt, paymentCvvLinearlayout, paymentDiscount, paymentDiscountRelative,
          paymentDiscountTitle, paymentGrandTotal, paymentGrandTotalTitle, paymentPerMock,
          paymentShippingPrice, paymentShippingPriceTitle, paymentSubtotal, paymentSubtotalTitle,
          paypalLogo, satisfactionGuarantee, shoppingCartTitleVisa, signInForgetpasswordOr,
          signInForgetpasswordOr1, tvTermsAndPrivacy, vgRememberPayMethod);
    }
    // The resource name has the form package:type/entry. For example, if every view up to
    // btnGooglePay is found and btnGooglePay is not, id is R.id.btnGooglePay and the message ends
    // with id/btnGooglePay.
    String missingId = rootView.getResources().getResourceName(id);
    // bind reports a missing view by throwing rather than returning null, so callers get either a
    // complete binding or this exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
