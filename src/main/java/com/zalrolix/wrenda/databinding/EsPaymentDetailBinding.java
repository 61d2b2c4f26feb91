/*
 * Binds the views of the es_payment_detail layout (card entry, CVV, PayPal and Google Pay rows,
 * and a remember-payment switch) into typed public fields. Both inflate overloads build the view
 * tree and hand it to bind, which looks up each view by ID under the root, in a fixed order. If
 * any lookup fails, bind stops at that ID and throws, naming it. Otherwise it passes every view to
 * the private constructor, so a finished binding never holds a null field. The container field is
 * not looked up by ID: it is the root view itself, the same object getRoot returns.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
 * Instances are immutable once built. The only way in is inflate or bind, because the constructor
 * is private.
 */
public final class EsPaymentDetailBinding implements ViewBinding {
  /**
   * The inflated top-level view, returned by getRoot. bind casts it to LinearLayout, so the
   * layout's root has to be one.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public view field below, apart from container, comes from a lookup by the matching R.id
   * during bind. It is never null once the object exists.
   */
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
  public final TextCapWordsButton btnCreditCardPaytvNew;

  @NonNull
  public final RelativeLayout btnGooglePay;

  @NonNull
  public final RelativeLayout btnPayPayPal;

  @NonNull
  public final RelativeLayout btnPayPayPalNew;

  @NonNull
  public final RelativeLayout btnPayPayPalWithAndroid;

  @NonNull
  public final ImageView btnPayPayPaliv;

  @NonNull
  public final ImageView btnPayPayPalivNew;

  @NonNull
  public final ImageView btnPayPayPalivWithAndroid;

  /**
   * Not a separate child: bind assigns the root view here, so container and getRoot() refer to the
   * same LinearLayout.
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
  public final RelativeLayout vgRememberPayMethod;

  /**
   * Parameter order must match the argument list in bind. Many parameters share a type
   * (RelativeLayout, ImageView, TextView), so a reorder would compile but store views in the wrong
   * fields.
   */
  private EsPaymentDetailBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnCVVHelp,
      @NonNull ImageButton btnCardIOScan, @NonNull RelativeLayout btnCreditCardPay,
      @NonNull RelativeLayout btnCreditCardPayNew, @NonNull ImageView btnCreditCardPayiv,
      @NonNull ImageView btnCreditCardPayivNew, @NonNull TextCapWordsButton btnCreditCardPaytv,
      @NonNull TextCapWordsButton btnCreditCardPaytvNew, @NonNull RelativeLayout btnGooglePay,
      @NonNull RelativeLayout btnPayPayPal, @NonNull RelativeLayout btnPayPayPalNew,
      @NonNull RelativeLayout btnPayPayPalWithAndroid, @NonNull ImageView btnPayPayPaliv,
      @NonNull ImageView btnPayPayPalivNew, @NonNull ImageView btnPayPayPalivWithAndroid,
      @NonNull LinearLayout container, @NonNull EditText edtCreditCartNumber,
      @NonNull LinearLayout itemDivider, @NonNull SwitchCompat paymentBtnRemberPaymentmethod,
      @NonNull SpinnerDatePicker paymentBtnShowDatePicker,
      @NonNull RelativeLayout paymentCcnumberLinearlayout, @NonNull EditText paymentCvvEdt,
      @NonNull RelativeLayout paymentCvvLinearlayout, @NonNull ImageView satisfactionGuarantee,
      @NonNull ImageView shoppingCartTitleVisa, @NonNull TextView signInForgetpasswordOr,
      @NonNull TextView tvPayWith, @NonNull RelativeLayout vgRememberPayMethod) {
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
    this.btnPayPayPalWithAndroid = btnPayPayPalWithAndroid;
    this.btnPayPayPaliv = btnPayPayPaliv;
    this.btnPayPayPalivNew = btnPayPayPalivNew;
    this.btnPayPayPalivWithAndroid = btnPayPayPalivWithAndroid;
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
    this.vgRememberPayMethod = vgRememberPayMethod;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Narrowed from View to LinearLayout so callers can use it without a cast.
    return rootView;
  }

  @NonNull
  public static EsPaymentDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout params from, so the root's
    // layout_ attributes are not applied until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EsPaymentDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so layout params are generated for it. attachToRoot is false so
    // inflate returns the layout's own root rather than the parent, which bind needs.
    View root = inflater.inflate(R.layout.es_payment_detail, parent, false);
    // A true attachToParent needs a non-null parent, or addView is called on null.
    if (attachToParent) {
      parent.addView(root);
    }
    // Lookups run on the freshly inflated tree, so any ID the layout lacks surfaces here as an
    // exception.
    return bind(root);
  }

  /**
   * Wraps a tree that is already inflated, for example one from a RecyclerView item or an included
   * layout. It never inflates anything itself.
   */
  @NonNull
  public static EsPaymentDetailBinding bind(@NonNull View rootView) {
    // On a failed lookup, id still holds the ID of the missing view.
    int id;
    // Every failed check breaks out of this labelled block, which skips the return and falls
    // through to the throw after the block.
    missingId: {
      // The checks run in order and stop at the first miss. If both btnCVVHelp and tv_pay_with
      // were absent, only btnCVVHelp would be reported.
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

      // The resource ID keeps the underscore, btnCreditCardPay_new, while the field name is
      // camel-cased to btnCreditCardPayNew. A rename in the layout changes this constant, not the
      // field.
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
      RelativeLayout btnPayPayPal = ViewBindings.findChildViewById(rootView, id);
      if (btnPayPayPal == null) {
        break missingId;
      }

      id = R.id.btnPayPayPal_new;
      RelativeLayout btnPayPayPalNew = ViewBindings.findChildViewById(rootView, id);
      if (btnPayPayPalNew == null) {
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

      id = R.id.btnPayPayPaliv_new;
      ImageView btnPayPayPalivNew = ViewBindings.findChildViewById(rootView, id);
      if (btnPayPayPalivNew == null) {
        break missingId;
      }

      id = R.id.btnPayPayPalivWithAndroid;
      ImageView btnPayPayPalivWithAndroid = ViewBindings.findChildViewById(rootView, id);
      if (btnPayPayPalivWithAndroid == null) {
        break missingId;
      }

      // A cast rather than a lookup, so it cannot break to the missing-ID path. If the root is not
      // a LinearLayout, this line throws ClassCastException instead.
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

      id = R.id.vg_remember_pay_method;
      RelativeLayout vgRememberPayMethod = ViewBindings.findChildViewById(rootView, id);
      if (vgRememberPayMethod == null) {
        break missingId;
      }

      // Reached only when all 27 lookups found a view. The root is cast again here for the
      // rootView field, and container is the same object.
      return new EsPaymentDetailBinding((LinearLayout) rootView, btnCVVHelp, btnCardIOScan,
          btnCreditCardPay, btnCreditCardPayNew, btnCreditCardPayiv, btnCreditCardPayivNew,
          btnCreditCardPaytv, btnCreditCardPaytvNew, btnGooglePay, btnPayPayPal, btnPayPayPalNew,
          btnPayPayPalWithAndroid, btnPayPayPaliv, btnPayPayPalivNew, btnPayPayPalivWithAndroid,
          container, edtCreditCartNumber, itemDivider, paymentBtnRemberPaymentmethod,
          paymentBtnShowDatePicker, paymentCcnumberLinearlayout, paymentCvvEdt,
          paymentCvvLinearlayout, satisfactionGuarantee, shoppingCartTitleVisa,
          signInForgetpasswordOr, tvPayWith, vgRememberPayMethod);
    }
    // Reached only through a break, with id left at the failing lookup. getResourceName turns the
    // number into a readable name such as one ending in id/tv_pay_with.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception type signals that a required view resolved to null. The message carries the
    // resource name, not the raw integer.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
