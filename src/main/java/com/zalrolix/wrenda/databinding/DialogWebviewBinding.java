/*
 * Binds a layout whose RelativeLayout root contains a LinearLayout and a WebView. contentLayout
 * and getRoot return the same object, since bind takes contentLayout from the root itself. inflate
 * builds the tree and hands it to bind, which throws if either child id is absent.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.wrenda.R;

public final class DialogWebviewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final LinearLayout fragmentWebviewLayout;

  @NonNull
  public final WebView fragmentWebviewWeb;

  private DialogWebviewBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout contentLayout, @NonNull LinearLayout fragmentWebviewLayout,
      @NonNull WebView fragmentWebviewWeb) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.fragmentWebviewLayout = fragmentWebviewLayout;
    this.fragmentWebviewWeb = fragmentWebviewWeb;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no container-derived layout params; callers add it to
    // a container themselves.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWebviewBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its id.
    int id;
    missingId: {
      // findChildViewById searches only below the root and cannot return it, so the root is cast
      // directly. This cast runs before any id check, so a root of another type fails with a
      // ClassCastException first.
      RelativeLayout contentLayout = (RelativeLayout) rootView;

      id = R.id.fragment_webview_layout;
      LinearLayout fragmentWebviewLayout = ViewBindings.findChildViewById(rootView, id);
      if (fragmentWebviewLayout == null) {
        break missingId;
      }

      id = R.id.fragment_webview_web;
      // If the LinearLayout is found but the WebView is not, id already holds the WebView's id, so
      // the message names it.
      WebView fragmentWebviewWeb = ViewBindings.findChildViewById(rootView, id);
      if (fragmentWebviewWeb == null) {
        break missingId;
      }

      return new DialogWebviewBinding((RelativeLayout) rootView, contentLayout,
          fragmentWebviewLayout, fragmentWebviewWeb);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
