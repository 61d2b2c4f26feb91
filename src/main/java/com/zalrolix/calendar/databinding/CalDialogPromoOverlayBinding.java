/*
 * Binds the cal_dialog_promo_overlay layout: a RelativeLayout root containing a LinearLayout, a
 * WebView and a close ImageView. bind takes contentLayout from the root and looks up the other
 * three in order, returning the binding when all are found. Either inflate overload reaches bind,
 * so a layout lacking any of these ids fails at inflation time rather than at first use.
 */
package com.zalrolix.calendar.databinding;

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

import com.zalrolix.calendar.R;

public final class CalDialogPromoOverlayBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The same view as the root; it is never searched for.
   */
  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final LinearLayout fragmentWebviewLayout;

  @NonNull
  public final WebView fragmentWebviewWeb;

  @NonNull
  public final ImageView imageClose;

  private CalDialogPromoOverlayBinding(@NonNull RelativeLayout rootView,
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
  public static CalDialogPromoOverlayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalDialogPromoOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used for the root's layout params only; the root is added to it below when
    // attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.cal_dialog_promo_overlay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalDialogPromoOverlayBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id and ends in the exception below.
    int id;
    missingId: {
      // Taken first and by cast: the lookups below only search descendants, and a root that isn't
      // a RelativeLayout fails here with ClassCastException.
      RelativeLayout contentLayout = (RelativeLayout) rootView;

      LinearLayout fragmentWebviewLayout = ViewBindings.findChildViewById(rootView, R.id.fragment_webview_layout);
      if (fragmentWebviewLayout == null) {
        id = R.id.fragment_webview_layout;
        break missingId;
      }

      // Expected as a WebView wherever it sits below the root, not necessarily inside
      // fragmentWebviewLayout, since each lookup in this method starts from rootView.
      WebView fragmentWebviewWeb = ViewBindings.findChildViewById(rootView, R.id.fragment_webview_web);
      if (fragmentWebviewWeb == null) {
        id = R.id.fragment_webview_web;
        break missingId;
      }

      ImageView imageClose = ViewBindings.findChildViewById(rootView, R.id.image_close);
      if (imageClose == null) {
        id = R.id.image_close;
        break missingId;
      }

      return new CalDialogPromoOverlayBinding((RelativeLayout) rootView, contentLayout,
          fragmentWebviewLayout, fragmentWebviewWeb, imageClose);
    }
    // With a missing image_close, for example, getResourceName yields a name in the form
    // package:id/image_close and the message ends with it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
