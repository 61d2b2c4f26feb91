/*
 * Binds md_dialog_promo_overlay, a RelativeLayout root containing a LinearLayout, a WebView and a
 * close image. bind first takes the root itself as contentLayout, then resolves the three children
 * by id. The holder exposes them as final public fields, so callers reach the WebView and the
 * close image without searching the tree.
 */
package com.zalrolix.mydeaslib.databinding;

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

import com.zalrolix.mydeaslib.R;

public final class MdDialogPromoOverlayBinding implements ViewBinding {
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

  private MdDialogPromoOverlayBinding(@NonNull RelativeLayout rootView,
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
  public static MdDialogPromoOverlayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdDialogPromoOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.md_dialog_promo_overlay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdDialogPromoOverlayBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    missingId: {
      // This cast runs before any id check, so a root of another type throws ClassCastException
      // even when every child id is present. contentLayout and getRoot return the same object.
      RelativeLayout contentLayout = (RelativeLayout) rootView;

      // The layout and the WebView are each looked up from the root on their own. The WebView only
      // needs to be somewhere below the root, not necessarily inside this LinearLayout.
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

      // Example: if only image_close is missing, the first two lookups succeed and id is left at
      // R.id.image_close. The thrown message then ends with the full name of that id, in the form
      // package:id/image_close.
      id = R.id.image_close;
      ImageView imageClose = ViewBindings.findChildViewById(rootView, id);
      if (imageClose == null) {
        break missingId;
      }

      return new MdDialogPromoOverlayBinding((RelativeLayout) rootView, contentLayout,
          fragmentWebviewLayout, fragmentWebviewWeb, imageClose);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
