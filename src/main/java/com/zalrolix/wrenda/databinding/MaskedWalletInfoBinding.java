/*
 * Binds masked_wallet_info, a LinearLayout root holding two TextViews, textPaymentDescriptions and
 * textUsername. Callers obtain an instance from inflate or from bind on an existing tree. bind
 * requires both children and throws a NullPointerException naming the first missing id.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.wrenda.R;

public final class MaskedWalletInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textPaymentDescriptions;

  @NonNull
  public final TextView textUsername;

  private MaskedWalletInfoBinding(@NonNull LinearLayout rootView,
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
  public static MaskedWalletInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MaskedWalletInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only, so bind receives the layout root rather than the
    // container.
    View root = inflater.inflate(R.layout.masked_wallet_info, parent, false);
    // attachToParent true requires a non-null parent for addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MaskedWalletInfoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The payment description view is checked first, so its id is the one reported if both views
    // are absent.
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

      // Reached with both TextViews found; the cast rejects a root that is not a LinearLayout.
      return new MaskedWalletInfoBinding((LinearLayout) rootView, textPaymentDescriptions,
          textUsername);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
