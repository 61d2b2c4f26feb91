/*
 * Binds the activity_cc_avenue_payment layout: a LinearLayout root with an included action bar, a
 * loading message TextView and a WebView. The action bar is exposed as its own
 * WelcomeActionbarBinding rather than as a plain view. bind checks the children in order and
 * throws on the first one that is missing.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.wrenda.R;

public final class ActivityCcAvenuePaymentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final WelcomeActionbarBinding actionbar;

  @NonNull
  public final TextView loadingMessage;

  @NonNull
  public final WebView web;

  private ActivityCcAvenuePaymentBinding(@NonNull LinearLayout rootView,
      @NonNull WelcomeActionbarBinding actionbar, @NonNull TextView loadingMessage,
      @NonNull WebView web) {
    this.rootView = rootView;
    this.actionbar = actionbar;
    this.loadingMessage = loadingMessage;
    this.web = web;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCcAvenuePaymentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCcAvenuePaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation is always unattached; the root is added to parent only when attachToParent is
    // true, and parent must then be non-null.
    View root = inflater.inflate(R.layout.activity_cc_avenue_payment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCcAvenuePaymentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.actionbar;
      // The included action bar is fetched as a plain View, because its type is given by the
      // nested binding and not by this layout.
      View actionbar = ViewBindings.findChildViewById(rootView, id);
      if (actionbar == null) {
        break missingId;
      }
      // The nested bind runs before loading_message is checked, so a child missing inside the
      // action bar throws from WelcomeActionbarBinding.bind, and this method's own message is
      // never reached.
      WelcomeActionbarBinding binding_actionbar = WelcomeActionbarBinding.bind(actionbar);

      id = R.id.loading_message;
      TextView loadingMessage = ViewBindings.findChildViewById(rootView, id);
      if (loadingMessage == null) {
        break missingId;
      }

      id = R.id.web;
      WebView web = ViewBindings.findChildViewById(rootView, id);
      if (web == null) {
        break missingId;
      }

      return new ActivityCcAvenuePaymentBinding((LinearLayout) rootView, binding_actionbar,
          loadingMessage, web);
    }
    // id holds the last ID that was looked up, so the message names whichever of actionbar,
    // loading_message or web was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
