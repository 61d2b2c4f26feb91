/*
 * Holds typed references for the activity_elv_details layout, which has a LinearLayout root and
 * eleven required views beneath it. Six of those views are EditTexts, and one is a nested
 * WelcomeActionbarBinding for the actionbar. inflate hands the root to bind, which checks the ids
 * in field order and builds the binding only when none is missing. Otherwise bind throws a
 * NullPointerException carrying the full resource name of the first missing id.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.views.TextCapWordsButton;
import com.zalrolix.wrenda.R;

public final class ActivityElvDetailsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final WelcomeActionbarBinding actionbar;

  /**
   * Typed as RelativeLayout. The ImageView and TextCapWordsButton fields after it are each found
   * by their own id against rootView, not by searching inside this layout.
   */
  @NonNull
  public final RelativeLayout btnCreditCardPay;

  @NonNull
  public final ImageView btnCreditCardPayiv;

  @NonNull
  public final TextCapWordsButton btnCreditCardPaytv;

  @NonNull
  public final EditText elvAccountHolderName;

  @NonNull
  public final EditText elvBankAccountNumber;

  @NonNull
  public final EditText elvBankAccountNumber2;

  @NonNull
  public final EditText elvBankLocation;

  @NonNull
  public final EditText elvBankLocationId;

  @NonNull
  public final EditText elvBankName;

  /**
   * A ScrollView found under the root, which is a LinearLayout, unlike the activity_changepassword
   * binding, where the ScrollView is the root itself.
   */
  @NonNull
  public final ScrollView scrollview1;

  /**
   * Private, so instances come only from bind. bind passes the already-built actionbar binding
   * rather than the raw actionbar view.
   */
  private ActivityElvDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull WelcomeActionbarBinding actionbar, @NonNull RelativeLayout btnCreditCardPay,
      @NonNull ImageView btnCreditCardPayiv, @NonNull TextCapWordsButton btnCreditCardPaytv,
      @NonNull EditText elvAccountHolderName, @NonNull EditText elvBankAccountNumber,
      @NonNull EditText elvBankAccountNumber2, @NonNull EditText elvBankLocation,
      @NonNull EditText elvBankLocationId, @NonNull EditText elvBankName,
      @NonNull ScrollView scrollview1) {
    this.rootView = rootView;
    this.actionbar = actionbar;
    this.btnCreditCardPay = btnCreditCardPay;
    this.btnCreditCardPayiv = btnCreditCardPayiv;
    this.btnCreditCardPaytv = btnCreditCardPaytv;
    this.elvAccountHolderName = elvAccountHolderName;
    this.elvBankAccountNumber = elvBankAccountNumber;
    this.elvBankAccountNumber2 = elvBankAccountNumber2;
    this.elvBankLocation = elvBankLocation;
    this.elvBankLocationId = elvBankLocationId;
    this.elvBankName = elvBankName;
    this.scrollview1 = scrollview1;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityElvDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityElvDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so bind gets the layout root. The view is added to parent
    // afterwards only when attachToParent is true, and parent must then be non-null.
    View root = inflater.inflate(R.layout.activity_elv_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityElvDetailsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.actionbar;
      View actionbar = ViewBindings.findChildViewById(rootView, id);
      if (actionbar == null) {
        break missingId;
      }
      // The nested actionbar binding is resolved as soon as its view is found, before any of the
      // later ids are checked.
      WelcomeActionbarBinding binding_actionbar = WelcomeActionbarBinding.bind(actionbar);

      // Lookups follow field order. For example, if btnCreditCardPayiv and elv_bank_name are both
      // absent, the exception names btnCreditCardPayiv.
      id = R.id.btnCreditCardPay;
      RelativeLayout btnCreditCardPay = ViewBindings.findChildViewById(rootView, id);
      if (btnCreditCardPay == null) {
        break missingId;
      }

      id = R.id.btnCreditCardPayiv;
      ImageView btnCreditCardPayiv = ViewBindings.findChildViewById(rootView, id);
      if (btnCreditCardPayiv == null) {
        break missingId;
      }

      id = R.id.btnCreditCardPaytv;
      TextCapWordsButton btnCreditCardPaytv = ViewBindings.findChildViewById(rootView, id);
      if (btnCreditCardPaytv == null) {
        break missingId;
      }

      id = R.id.elv_account_holder_name;
      EditText elvAccountHolderName = ViewBindings.findChildViewById(rootView, id);
      if (elvAccountHolderName == null) {
        break missingId;
      }

      id = R.id.elv_bank_account_number;
      EditText elvBankAccountNumber = ViewBindings.findChildViewById(rootView, id);
      if (elvBankAccountNumber == null) {
        break missingId;
      }

      // Looked up under its own id, separate from elv_bank_account_number, so the layout must
      // contain both.
      id = R.id.elv_bank_account_number2;
      EditText elvBankAccountNumber2 = ViewBindings.findChildViewById(rootView, id);
      if (elvBankAccountNumber2 == null) {
        break missingId;
      }

      id = R.id.elv_bank_location;
      EditText elvBankLocation = ViewBindings.findChildViewById(rootView, id);
      if (elvBankLocation == null) {
        break missingId;
      }

      id = R.id.elv_bank_location_id;
      EditText elvBankLocationId = ViewBindings.findChildViewById(rootView, id);
      if (elvBankLocationId == null) {
        break missingId;
      }

      id = R.id.elv_bank_name;
      EditText elvBankName = ViewBindings.findChildViewById(rootView, id);
      if (elvBankName == null) {
        break missingId;
      }

      id = R.id.scrollview1;
      ScrollView scrollview1 = ViewBindings.findChildViewById(rootView, id);
      if (scrollview1 == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all lookups succeed. A root of another type
      // throws a ClassCastException here rather than a missing-view error.
      return new ActivityElvDetailsBinding((LinearLayout) rootView, binding_actionbar,
          btnCreditCardPay, btnCreditCardPayiv, btnCreditCardPaytv, elvAccountHolderName,
          elvBankAccountNumber, elvBankAccountNumber2, elvBankLocation, elvBankLocationId,
          elvBankName, scrollview1);
    }
    // id still holds the id whose lookup returned null. getResourceName turns it into a
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
