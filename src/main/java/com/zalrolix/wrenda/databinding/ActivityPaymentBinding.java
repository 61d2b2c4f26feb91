/*
 * Binds the activity_payment layout, whose LinearLayout root contains an included action bar, a
 * text view, an inner LinearLayout and a WebView, into typed final fields. inflate creates the
 * view tree and passes its root to bind, which resolves each child by id in order and wraps the
 * action bar in its own WelcomeActionbarBinding. The object is constructed only if all four
 * lookups succeed; otherwise bind throws with the name of the first id not found.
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

public final class ActivityPaymentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds a nested binding for the included action bar rather than the raw view, so its children
   * are reached through it.
   */
  @NonNull
  public final WelcomeActionbarBinding actionbar;

  @NonNull
  public final TextView loadingMessage;

  @NonNull
  public final LinearLayout paymentDetailLayoutParent;

  /**
   * Found like the other children; this class only stores the reference and does not configure it.
   */
  @NonNull
  public final WebView web;

  private ActivityPaymentBinding(@NonNull LinearLayout rootView,
      @NonNull WelcomeActionbarBinding actionbar, @NonNull TextView loadingMessage,
      @NonNull LinearLayout paymentDetailLayoutParent, @NonNull WebView web) {
    this.rootView = rootView;
    this.actionbar = actionbar;
    this.loadingMessage = loadingMessage;
    this.paymentDetailLayoutParent = paymentDetailLayoutParent;
    this.web = web;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPaymentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching happens below, and a true flag with a
    // null parent throws at addView.
    View root = inflater.inflate(R.layout.activity_payment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPaymentBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.actionbar;
      View actionbar = ViewBindings.findChildViewById(rootView, id);
      if (actionbar == null) {
        break missingId;
      }
      // Binds the included layout's own children before the outer lookups continue, so a failure
      // there stops binding before loading_message is looked up.
      WelcomeActionbarBinding binding_actionbar = WelcomeActionbarBinding.bind(actionbar);

      id = R.id.loading_message;
      TextView loadingMessage = ViewBindings.findChildViewById(rootView, id);
      if (loadingMessage == null) {
        break missingId;
      }

      id = R.id.payment_detail_layout_parent;
      LinearLayout paymentDetailLayoutParent = ViewBindings.findChildViewById(rootView, id);
      if (paymentDetailLayoutParent == null) {
        break missingId;
      }

      id = R.id.web;
      WebView web = ViewBindings.findChildViewById(rootView, id);
      if (web == null) {
        break missingId;
      }

      return new ActivityPaymentBinding((LinearLayout) rootView, binding_actionbar, loadingMessage,
          paymentDetailLayoutParent, web);
    }
    // Reached only through a break; the message names the id of the first child not found, such as
    // R.id.web when only the WebView is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
