/*
 * Binds the dialog_promo_overlay layout, a RelativeLayout root containing a LinearLayout, a
 * WebView and a close ImageView, to typed fields. Callers inflate through either overload or call
 * bind directly. bind takes the root itself as contentLayout and resolves the other three views by
 * id, throwing a NullPointerException naming the first one missing.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.wrenda.R;

public final class DialogPromoOverlayBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final LinearLayout fragmentWebviewLayout;

  @NonNull
  public final WebView fragmentWebviewWeb;

  @NonNull
  public final ImageView imageClose;

  private DialogPromoOverlayBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout contentLayout, @NonNull LinearLayout fragmentWebviewLayout,
      @NonNull WebView fragmentWebviewWeb, @NonNull ImageView imageClose) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.fragmentWebviewLayout = fragmentWebviewLayout;
    this.fragmentWebviewWeb = fragmentWebviewWeb;
    this.imageClose = imageClose;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPromoOverlayBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so the inflated root is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPromoOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching; a true attachToParent then needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.dialog_promo_overlay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPromoOverlayBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // contentLayout is the root cast directly, not a child lookup, so it can never be the
      // missing id; a root that is not a RelativeLayout throws ClassCastException before any
      // lookup runs.
      RelativeLayout contentLayout = (RelativeLayout) rootView;

      id = R.id.fragment_webview_layout;
      LinearLayout fragmentWebviewLayout = ViewBindings.findChildViewById(rootView, id);
      if (fragmentWebviewLayout == null) {
        break missingId;
      }

      id = R.id.fragment_webview_web;
      // The WebView is required like the other children; its absence stops binding with id set to
      // fragment_webview_web.
      WebView fragmentWebviewWeb = ViewBindings.findChildViewById(rootView, id);
      if (fragmentWebviewWeb == null) {
        break missingId;
      }

      id = R.id.image_close;
      ImageView imageClose = ViewBindings.findChildViewById(rootView, id);
      if (imageClose == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as contentLayout.
      return new DialogPromoOverlayBinding((RelativeLayout) rootView, contentLayout,
          fragmentWebviewLayout, fragmentWebviewWeb, imageClose);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
