/*
 * Binds md_dialog_returning_address_promo_overlay, a RelativeLayout root with a make-envelope
 * button, a LinearLayout and WebView pair, a close image, a controls LinearLayout and a no-thanks
 * text. It follows the same shape as the promo overlay binding, with the button, controls row and
 * text added. bind resolves six ids in a fixed order, reuses the root as contentLayout, and either
 * returns the filled holder or throws naming the first absent id.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.mydeaslib.R;
import com.zalrolix.views.TextCapWordsButton;

public final class MdDialogReturningAddressPromoOverlayBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The layout element must be a TextCapWordsButton or a subclass, or the assignment in bind
   * throws ClassCastException.
   */
  @NonNull
  public final TextCapWordsButton buttonMakeEnvelope;

  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final LinearLayout fragmentWebviewLayout;

  @NonNull
  public final WebView fragmentWebviewWeb;

  @NonNull
  public final ImageView imageClose;

  @NonNull
  public final LinearLayout layoutCtrls;

  @NonNull
  public final TextView txtNothanks;

  private MdDialogReturningAddressPromoOverlayBinding(@NonNull RelativeLayout rootView,
      @NonNull TextCapWordsButton buttonMakeEnvelope, @NonNull RelativeLayout contentLayout,
      @NonNull LinearLayout fragmentWebviewLayout, @NonNull WebView fragmentWebviewWeb,
      @NonNull ImageView imageClose, @NonNull LinearLayout layoutCtrls,
      @NonNull TextView txtNothanks) {
    this.rootView = rootView;
    this.buttonMakeEnvelope = buttonMakeEnvelope;
    this.contentLayout = contentLayout;
    this.fragmentWebviewLayout = fragmentWebviewLayout;
    this.fragmentWebviewWeb = fragmentWebviewWeb;
    this.imageClose = imageClose;
    this.layoutCtrls = layoutCtrls;
    this.txtNothanks = txtNothanks;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdDialogReturningAddressPromoOverlayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdDialogReturningAddressPromoOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, the inflater returns the layout's own root instead of the parent, which bind
    // needs for its RelativeLayout cast. addView below then requires a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.md_dialog_returning_address_promo_overlay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdDialogReturningAddressPromoOverlayBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    missingId: {
      id = R.id.button_make_envelope;
      TextCapWordsButton buttonMakeEnvelope = ViewBindings.findChildViewById(rootView, id);
      if (buttonMakeEnvelope == null) {
        break missingId;
      }

      // Unlike the promo overlay, this root cast comes after the button lookup. A missing
      // button_make_envelope is reported by its id first, and only after that can a wrong root
      // type throw ClassCastException.
      RelativeLayout contentLayout = (RelativeLayout) rootView;

      id = R.id.fragment_webview_layout;
      LinearLayout fragmentWebviewLayout = ViewBindings.findChildViewById(rootView, id);
      if (fragmentWebviewLayout == null) {
        break missingId;
      }

      id = R.id.fragment_webview_web;
      WebView fragmentWebviewWeb = ViewBindings.findChildViewById(rootView, id);
      if (fragmentWebviewWeb == null) {
        break missingId;
      }

      id = R.id.image_close;
      ImageView imageClose = ViewBindings.findChildViewById(rootView, id);
      if (imageClose == null) {
        break missingId;
      }

      id = R.id.layout_ctrls;
      LinearLayout layoutCtrls = ViewBindings.findChildViewById(rootView, id);
      if (layoutCtrls == null) {
        break missingId;
      }

      // Example: if every id is present except txt_nothanks, the five earlier lookups and the cast
      // all succeed. id ends at R.id.txt_nothanks and the message ends with
      // package:id/txt_nothanks, and since nothing is returned, no partly filled holder exists.
      id = R.id.txt_nothanks;
      TextView txtNothanks = ViewBindings.findChildViewById(rootView, id);
      if (txtNothanks == null) {
        break missingId;
      }

      return new MdDialogReturningAddressPromoOverlayBinding((RelativeLayout) rootView,
          buttonMakeEnvelope, contentLayout, fragmentWebviewLayout, fragmentWebviewWeb, imageClose,
          layoutCtrls, txtNothanks);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
