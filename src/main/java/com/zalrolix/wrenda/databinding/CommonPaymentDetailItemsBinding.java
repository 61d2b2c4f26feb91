/*
 * Holds typed references to the views of the common_payment_detail_items layout so callers can
 * reach them as fields instead of looking each one up. Either inflate overload builds the view
 * tree and passes its root to bind. bind looks up every required child by id in a fixed order and
 * stops at the first one that is absent, throwing with that id's resource name. When all are
 * found, bind hands them to the private constructor, which only stores them. The object keeps no
 * other state and does no further lookups, so each field stays tied to the tree it was bound from.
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

/**
 * Instances exist only through inflate or bind, because the constructor is private; every public
 * field is final and non-null once built.
 */
public final class CommonPaymentDetailItemsBinding implements ViewBinding {
  /**
   * The top-level LinearLayout returned by getRoot; bind casts the passed view to this type, so
   * binding a root of any other kind fails with a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Refers to the same object as rootView: bind fills it by casting the root rather than by an id
   * lookup, so it can never trigger the missing-view error.
   */
  @NonNull
  public final LinearLayout container;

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

  /**
   * Typed as the app's TextCapWordsButton rather than a platform widget, so the element with id
   * btnCreditCardPaytv must be that class or a subclass for the implicit cast in bind to succeed.
   */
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

  @NonNull
  public final EditText edtCreditCartNumber;

  @NonNull
  public final LinearLayout itemDivider;

  @NonNull
  public final SwitchCompat paymentBtnRemberPaymentmethod;

  /**
   * A custom SpinnerDatePicker view; like every other child it is required, so bind fails if the
   * layout lacks payment_btnShowDatePicker.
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
   * Only copies each argument to its field and validates nothing, relying on bind to have already
   * checked every view for null.
   */
  private CommonPaymentDetailItemsBinding(@NonNull LinearLayout rootView,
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

  /**
   * Satisfies ViewBinding by exposing the root captured in bind, which is the same object as
   * container.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root's layout_ attributes get no parent to
   * build LayoutParams from and callers must add getRoot to a hierarchy themselves.
   */
  @NonNull
  public static CommonPaymentDetailItemsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonPaymentDetailItemsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, so the returned view is always the layout's own
    // root rather than parent; parent is still passed so the root's layout_ attributes produce
    // matching LayoutParams.
    View root = inflater.inflate(R.layout.common_payment_detail_items, parent, false);
    // Attaching is done by hand after inflation; with attachToParent true, parent must be non-null
    // because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view whose tree contains the layout's ids, whether it came from inflate or not;
   * it checks the views one at a time and returns only if all of them are present.
   */
  @NonNull
  public static CommonPaymentDetailItemsBinding bind(@NonNull View rootView) {
    // Set just before each lookup so that, when a lookup fails, it still holds the missing id once
    // control leaves the block.
    int id;
    // A labelled block used instead of nested ifs: any break jumps past the return to the error
    // path below, and the block cannot complete normally because it ends in a return.
    missingId: {
      id = R.id.btnBancontact;
      // findChildViewById searches the root's descendants and yields null when no view has the id;
      // the result is cast to the declared type, so a view with the right id but the wrong class
      // throws ClassCastException before the null check.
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

      // Layout ids with underscores map to camel-case fields, so R.id.btnCreditCardPay_new fills
      // btnCreditCardPayNew.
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

      // No id lookup here: container is the root itself, so this cast and the one in the return
      // below act on the same object.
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

      // Arguments must follow the constructor's parameter order exactly; many neighbours share a
      // type, so swapping two RelativeLayout or ImageView arguments would still compile yet store
      // views in the wrong fields.
      return new CommonPaymentDetailItemsBinding((LinearLayout) rootView, btnBancontact, btnCVVHelp,
          btnCardIOScan, btnCreditCardPay, btnCreditCardPayNew, btnCreditCardPayiv,
          btnCreditCardPayivNew, btnCreditCardPaytv, btnCreditCardPaytvNew, btnGooglePay,
          btnIdeals, btnP24, btnPayPayPal, btnPayPayPalWithAndroid, btnPayPayPaliv,
          btnPayPayPalivWithAndroid, btnTrustly, container, edtCreditCartNumber, itemDivider,
          paymentBtnRemberPaymentmethod, paymentBtnShowDatePicker, paymentCcnumberLinearlayout,
          paymentCvvEdt, paymentCvvLinearlayout, satisfactionGuarantee, shoppingCartTitleVisa,
          signInForgetpasswordOr, tvPayWith, txtP24Paywith, vgRememberPayMethod);
    }
    // Reached only through a break. For example, if every view before btnGooglePay is found but
    // that one is absent, id still equals R.id.btnGooglePay, so its full resource name goes into
    // the message and the views found earlier are dropped.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout that lacks a required view is reported as a NullPointerException carrying the name
    // of the missing id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
