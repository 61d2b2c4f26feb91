/*
 * Binds the md_masked_wallet_info layout: a LinearLayout root plus two TextViews found by id
 * beneath it, exposed as final fields. The inflate overloads build the tree and delegate to bind,
 * which either fills both fields or throws a NullPointerException naming the first id it cannot
 * find.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.mydeaslib.R;

public final class MdMaskedWalletInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textPaymentDescriptions;

  @NonNull
  public final TextView textUsername;

  private MdMaskedWalletInfoBinding(@NonNull LinearLayout rootView,
      @NonNull TextView textPaymentDescriptions, @NonNull TextView textUsername) {
    this.rootView = rootView;
    this.textPaymentDescriptions = textPaymentDescriptions;
    this.textUsername = textUsername;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdMaskedWalletInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdMaskedWalletInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflated root is returned; the parent only shapes its layout
    // parameters.
    View root = inflater.inflate(R.layout.md_masked_wallet_info, parent, false);
    // With attachToParent true the parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * text_payment_descriptions is looked up first, so when both children are absent the message
   * names text_payment_descriptions, not text_username.
   */
  @NonNull
  public static MdMaskedWalletInfoBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.text_payment_descriptions;
      TextView textPaymentDescriptions = ViewBindings.findChildViewById(rootView, id);
      if (textPaymentDescriptions == null) {
        break missingId;
      }

      id = R.id.text_username;
      TextView textUsername = ViewBindings.findChildViewById(rootView, id);
      if (textUsername == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after both lookups succeed; a different root type
      // throws ClassCastException here.
      return new MdMaskedWalletInfoBinding((LinearLayout) rootView, textPaymentDescriptions,
          textUsername);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
