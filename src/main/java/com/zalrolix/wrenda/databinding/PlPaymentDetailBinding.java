/*
 * Holds typed references to the views of the pl_payment_detail layout, so callers can reach each
 * payment control without searching by id themselves. inflate builds the view tree from the layout
 * resource and hands its root to bind. bind looks up every required child by id in a fixed order
 * and passes them all to the private constructor. bind stops at the first child it cannot find and
 * throws a NullPointerException naming that id, so a binding object exists only when every listed
 * view was found. All references are final and set once, and the root must be a LinearLayout
 * because bind casts it.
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

public final class PlPaymentDetailBinding implements ViewBinding {
  /**
   * Root of the bound tree and the value getRoot returns; it is the same object as container,
   * because bind uses the cast root for both.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout btnBancontact;

  @NonNull
  public final ImageButton btnCVVHelp;

  @NonNull
  public final ImageButton btnCardIOScan;

  @NonNull
  public final RelativeLayout btnCreditCardPay;

  @NonNull
  public final RelativeLayout btnCreditCardPayNew;

  @NonNull
  public final ImageView btnCreditCardPayiv;

  @NonNull
  public final ImageView btnCreditCardPayivNew;

  @NonNull
  public final TextCapWordsButton btnCreditCardPaytv;

  @NonNull
  public final TextView btnCreditCardPaytvNew;

  @NonNull
  public final RelativeLayout btnGooglePay;

  @NonNull
  public final RelativeLayout btnIdeals;

  @NonNull
  public final RelativeLayout btnP24;

  @NonNull
  public final RelativeLayout btnPayPayPal;

  @NonNull
  public final RelativeLayout btnPayPayPalWithAndroid;

  @NonNull
  public final ImageView btnPayPayPaliv;

  @NonNull
  public final ImageView btnPayPayPalivWithAndroid;

  @NonNull
  public final FrameLayout btnTrustly;

  /**
   * Not looked up by id: bind fills it with the root view itself, so container and getRoot always
   * refer to one LinearLayout.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final EditText edtCreditCartNumber;

  @NonNull
  public final LinearLayout itemDivider;

  @NonNull
  public final SwitchCompat paymentBtnRemberPaymentmethod;

  @NonNull
  public final SpinnerDatePicker paymentBtnShowDatePicker;

  @NonNull
  public final RelativeLayout paymentCcnumberLinearlayout;

  @NonNull
  public final EditText paymentCvvEdt;

  @NonNull
  public final RelativeLayout paymentCvvLinearlayout;

  @NonNull
  public final ImageView satisfactionGuarantee;

  @NonNull
  public final ImageView shoppingCartTitleVisa;

  @NonNull
  public final TextView signInForgetpasswordOr;

  @NonNull
  public final TextView tvPayWith;

  @NonNull
  public final TextView txtP24Paywith;

  @NonNull
  public final RelativeLayout vgRememberPayMethod;

  /**
   * Only bind calls this constructor, and only after every lookup has passed its null check. The
   * parameter order must match bind's argument list exactly, because many parameters share a type
   * and a swap would still compile.
   */
  private PlPaymentDetailBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout btnBancontact, @NonNull ImageButton btnCVVHelp,
      @NonNull ImageButton btnCardIOScan, @NonNull RelativeLayout btnCreditCardPay,
      @NonNull RelativeLayout btnCreditCardPayNew, @NonNull ImageView btnCreditCardPayiv,
      @NonNull ImageView btnCreditCardPayivNew, @NonNull TextCapWordsButton btnCreditCardPaytv,
      @NonNull TextView btnCreditCardPaytvNew, @NonNull RelativeLayout btnGooglePay,
      @NonNull RelativeLayout btnIdeals, @NonNull RelativeLayout btnP24,
      @NonNull RelativeLayout btnPayPayPal, @NonNull RelativeLayout btnPayPayPalWithAndroid,
      @NonNull ImageView btnPayPayPaliv, @NonNull ImageView btnPayPayPalivWithAndroid,
      @NonNull FrameLayout btnTrustly, @NonNull LinearLayout container,
      @NonNull EditText edtCreditCartNumber, @NonNull LinearLayout itemDivider,
      @NonNull SwitchCompat paymentBtnRemberPaymentmethod,
      @NonNull SpinnerDatePicker paymentBtnShowDatePicker,
      @NonNull RelativeLayout paymentCcnumberLinearlayout, @NonNull EditText paymentCvvEdt,
      @NonNull RelativeLayout paymentCvvLinearlayout, @NonNull ImageView satisfactionGuarantee,
      @NonNull ImageView shoppingCartTitleVisa, @NonNull TextView signInForgetpasswordOr,
      @NonNull TextView tvPayWith, @NonNull TextView txtP24Paywith,
      @NonNull RelativeLayout vgRememberPayMethod) {
    this.rootView = rootView;
    this.btnBancontact = btnBancontact;
    this.btnCVVHelp = btnCVVHelp;
    this.btnCardIOScan = btnCardIOScan;
    this.btnCreditCardPay = btnCreditCardPay;
    this.btnCreditCardPayNew = btnCreditCardPayNew;
    this.btnCreditCardPayiv = btnCreditCardPayiv;
    this.btnCreditCardPayivNew = btnCreditCardPayivNew;
    this.btnCreditCardPaytv = btnCreditCardPaytv;
    this.btnCreditCardPaytvNew = btnCreditCardPaytvNew;
    this.btnGooglePay = btnGooglePay;
    this.btnIdeals = btnIdeals;
    this.btnP24 = btnP24;
    this.btnPayPayPal = btnPayPayPal;
    this.btnPayPayPalWithAndroid = btnPayPayPalWithAndroid;
    this.btnPayPayPaliv = btnPayPayPaliv;
    this.btnPayPayPalivWithAndroid = btnPayPayPalivWithAndroid;
    this.btnTrustly = btnTrustly;
    this.container = container;
    this.edtCreditCartNumber = edtCreditCartNumber;
    this.itemDivider = itemDivider;
    this.paymentBtnRemberPaymentmethod = paymentBtnRemberPaymentmethod;
    this.paymentBtnShowDatePicker = paymentBtnShowDatePicker;
    this.paymentCcnumberLinearlayout = paymentCcnumberLinearlayout;
    this.paymentCvvEdt = paymentCvvEdt;
    this.paymentCvvLinearlayout = paymentCvvLinearlayout;
    this.satisfactionGuarantee = satisfactionGuarantee;
    this.shoppingCartTitleVisa = shoppingCartTitleVisa;
    this.signInForgetpasswordOr = signInForgetpasswordOr;
    this.tvPayWith = tvPayWith;
    this.txtP24Paywith = txtP24Paywith;
    this.vgRememberPayMethod = vgRememberPayMethod;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the LinearLayout the binding was built on, which is the same root that was inflated
    // or passed to bind.
    return rootView;
  }

  @NonNull
  public static PlPaymentDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the root gets no layout params from a
    // parent; callers that need those should use the three-argument form.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlPaymentDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here even when attachToParent is true lets the parent supply layout params for
    // the root while attaching is done separately below. The inflater then returns the layout's
    // own root rather than the parent.
    View root = inflater.inflate(R.layout.pl_payment_detail, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, which requires a non-null parent because addView
      // is called on it.
      parent.addView(root);
    }
    // Lookup failures surface from bind, after the root may already have been added to the parent.
    return bind(root);
  }

  @NonNull
  public static PlPaymentDetailBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which the error below reports.
    int id;
    // Each lookup sets id before searching, so a break leaves id holding exactly the missing
    // view's resource id. For example, if btnBancontact is found but btnCVVHelp is not, id equals
    // R.id.btnCVVHelp at the break and the message names that entry.
    missingId: {
      id = R.id.btnBancontact;
      // findChildViewById searches the subtrees of the root's children, not the root itself. It
      // returns null when the id is absent or when rootView is not a ViewGroup, so a null here
      // covers both cases.
      RelativeLayout btnBancontact = ViewBindings.findChildViewById(rootView, id);
      if (btnBancontact == null) {
        break missingId;
      }

      id = R.id.btnCVVHelp;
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
      RelativeLayout btnCreditCardPay = ViewBindings.findChildViewById(rootView, id);
      if (btnCreditCardPay == null) {
        break missingId;
      }

      // Ids with underscores map to camel-case fields, here btnCreditCardPay_new to
      // btnCreditCardPayNew; it is the id constant that must match the layout.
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
      // The result is typed as TextCapWordsButton, so the view with this id must be of that class
      // or a subclass; otherwise the assignment throws ClassCastException.
      TextCapWordsButton btnCreditCardPaytv = ViewBindings.findChildViewById(rootView, id);
      if (btnCreditCardPaytv == null) {
        break missingId;
      }

      id = R.id.btnCreditCardPaytv_new;
      TextView btnCreditCardPaytvNew = ViewBindings.findChildViewById(rootView, id);
      if (btnCreditCardPaytvNew == null) {
        break missingId;
      }

      id = R.id.btnGooglePay;
      RelativeLayout btnGooglePay = ViewBindings.findChildViewById(rootView, id);
      if (btnGooglePay == null) {
        break missingId;
      }

      id = R.id.btnIdeals;
      RelativeLayout btnIdeals = ViewBindings.findChildViewById(rootView, id);
      if (btnIdeals == null) {
        break missingId;
      }

      id = R.id.btnP24;
      RelativeLayout btnP24 = ViewBindings.findChildViewById(rootView, id);
      if (btnP24 == null) {
        break missingId;
      }

      id = R.id.btnPayPayPal;
      RelativeLayout btnPayPayPal = ViewBindings.findChildViewById(rootView, id);
      if (btnPayPayPal == null) {
        break missingId;
      }

      id = R.id.btnPayPayPalWithAndroid;
      RelativeLayout btnPayPayPalWithAndroid = ViewBindings.findChildViewById(rootView, id);
      if (btnPayPayPalWithAndroid == null) {
        break missingId;
      }

      id = R.id.btnPayPayPaliv;
      ImageView btnPayPayPaliv = ViewBindings.findChildViewById(rootView, id);
      if (btnPayPayPaliv == null) {
        break missingId;
      }

      id = R.id.btnPayPayPalivWithAndroid;
      ImageView btnPayPayPalivWithAndroid = ViewBindings.findChildViewById(rootView, id);
      if (btnPayPayPalivWithAndroid == null) {
        break missingId;
      }

      id = R.id.btnTrustly;
      FrameLayout btnTrustly = ViewBindings.findChildViewById(rootView, id);
      if (btnTrustly == null) {
        break missingId;
      }

      // container is the root view cast to LinearLayout, not a child lookup, so it can never be
      // missing and needs no null check. A root of another type throws ClassCastException here.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.edtCreditCartNumber;
      EditText edtCreditCartNumber = ViewBindings.findChildViewById(rootView, id);
      if (edtCreditCartNumber == null) {
        break missingId;
      }

      id = R.id.item_divider;
      LinearLayout itemDivider = ViewBindings.findChildViewById(rootView, id);
      if (itemDivider == null) {
        break missingId;
      }

      id = R.id.payment_btnRemberPaymentmethod;
      SwitchCompat paymentBtnRemberPaymentmethod = ViewBindings.findChildViewById(rootView, id);
      if (paymentBtnRemberPaymentmethod == null) {
        break missingId;
      }

      id = R.id.payment_btnShowDatePicker;
      // The view found under this id must be a SpinnerDatePicker or a subclass, or this assignment
      // throws ClassCastException rather than breaking out.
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

      id = R.id.tv_pay_with;
      TextView tvPayWith = ViewBindings.findChildViewById(rootView, id);
      if (tvPayWith == null) {
        break missingId;
      }

      id = R.id.txt_p24_paywith;
      TextView txtP24Paywith = ViewBindings.findChildViewById(rootView, id);
      if (txtP24Paywith == null) {
        break missingId;
      }

      id = R.id.vg_remember_pay_method;
      RelativeLayout vgRememberPayMethod = ViewBindings.findChildViewById(rootView, id);
      if (vgRememberPayMethod == null) {
        break missingId;
      }

      // Reached only when no break fired, so every argument is non-null. Arguments must follow the
      // constructor's parameters one to one.
      return new PlPaymentDetailBinding((LinearLayout) rootView, btnBancontact, btnCVVHelp,
          btnCardIOScan, btnCreditCardPay, btnCreditCardPayNew, btnCreditCardPayiv,
          btnCreditCardPayivNew, btnCreditCardPaytv, btnCreditCardPaytvNew, btnGooglePay,
          btnIdeals, btnP24, btnPayPayPal, btnPayPayPalWithAndroid, btnPayPayPaliv,
          btnPayPayPalivWithAndroid, btnTrustly, container, edtCreditCartNumber, itemDivider,
          paymentBtnRemberPaymentmethod, paymentBtnShowDatePicker, paymentCcnumberLinearlayout,
          paymentCvvEdt, paymentCvvLinearlayout, satisfactionGuarantee, shoppingCartTitleVisa,
          signInForgetpasswordOr, tvPayWith, txtP24Paywith, vgRememberPayMethod);
    }
    // Reached only through a break. getResourceName turns the stored id into a package:type/entry
    // name for the message, and throws Resources.NotFoundException if the id is unknown to the
    // resources.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is unchecked, so callers of bind do not have to declare it. It also propagates
    // out of inflate, since inflate returns bind's result directly.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
