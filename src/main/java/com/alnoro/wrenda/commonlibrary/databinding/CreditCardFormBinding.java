/*
 * Binds the credit_card_form layout: a RelativeLayout root with a horizontally scrolling
 * container, a linear parent, a card icon and three input fields. The inputs are the app's own
 * card-number, CVV and expiry-date edit text classes. The inflate overloads inflate the layout and
 * optionally attach it before calling bind. bind resolves the six children by id in a fixed order,
 * then either returns a binding holding all of them or throws a NullPointerException naming the
 * first missing id.
 */
package com.alnoro.wrenda.commonlibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alnoro.wrenda.commonlibrary.R;
import com.alnoro.wrenda.commonlibrary.view.payment.FBYCVVEditText;
import com.alnoro.wrenda.commonlibrary.view.payment.FBYCardEditText;
import com.alnoro.wrenda.commonlibrary.view.payment.FBYExpirationDateEditText;

public final class CreditCardFormBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final HorizontalScrollView containerCardForm;

  /**
   * The lookup result is assigned to this custom type, so a view of another class under
   * edt_credit_number fails with ClassCastException at the lookup, not with the missing-id error.
   */
  @NonNull
  public final FBYCardEditText edtCreditNumber;

  @NonNull
  public final FBYCVVEditText edtCvv;

  @NonNull
  public final FBYExpirationDateEditText edtExpiryDate;

  @NonNull
  public final LinearLayout edtParent;

  @NonNull
  public final ImageView ivCardIcon;

  private CreditCardFormBinding(@NonNull RelativeLayout rootView,
      @NonNull HorizontalScrollView containerCardForm, @NonNull FBYCardEditText edtCreditNumber,
      @NonNull FBYCVVEditText edtCvv, @NonNull FBYExpirationDateEditText edtExpiryDate,
      @NonNull LinearLayout edtParent, @NonNull ImageView ivCardIcon) {
    this.rootView = rootView;
    this.containerCardForm = containerCardForm;
    this.edtCreditNumber = edtCreditNumber;
    this.edtCvv = edtCvv;
    this.edtExpiryDate = edtExpiryDate;
    this.edtParent = edtParent;
    this.ivCardIcon = ivCardIcon;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreditCardFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CreditCardFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attachToParent true requires a non-null parent for
    // the addView below.
    View root = inflater.inflate(R.layout.credit_card_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreditCardFormBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Control leaves this block either through the return or by a break that keeps id set to the
    // absent view.
    missingId: {
      id = R.id.container_card_form;
      HorizontalScrollView containerCardForm = ViewBindings.findChildViewById(rootView, id);
      if (containerCardForm == null) {
        break missingId;
      }

      id = R.id.edt_credit_number;
      FBYCardEditText edtCreditNumber = ViewBindings.findChildViewById(rootView, id);
      if (edtCreditNumber == null) {
        break missingId;
      }

      id = R.id.edt_cvv;
      FBYCVVEditText edtCvv = ViewBindings.findChildViewById(rootView, id);
      if (edtCvv == null) {
        break missingId;
      }

      id = R.id.edt_expiry_date;
      FBYExpirationDateEditText edtExpiryDate = ViewBindings.findChildViewById(rootView, id);
      if (edtExpiryDate == null) {
        break missingId;
      }

      id = R.id.edt_parent;
      LinearLayout edtParent = ViewBindings.findChildViewById(rootView, id);
      if (edtParent == null) {
        break missingId;
      }

      id = R.id.iv_card_icon;
      ImageView ivCardIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivCardIcon == null) {
        break missingId;
      }

      // The root is cast here, so a root that is not a RelativeLayout fails only after all six
      // children are found.
      return new CreditCardFormBinding((RelativeLayout) rootView, containerCardForm, edtCreditNumber,
          edtCvv, edtExpiryDate, edtParent, ivCardIcon);
    }
    // getResourceName turns the numeric id into its package-qualified resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
