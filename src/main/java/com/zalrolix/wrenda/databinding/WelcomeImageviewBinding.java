/*
 * Binds the welcome_imageview layout, rooted at a RelativeLayout, to typed fields for its buttons,
 * website row, information text and detail image. bind looks up all eight required children in a
 * fixed order and throws a NullPointerException naming the first missing id. The root itself is
 * only cast, never looked up.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.views.TextCapWordsButton;
import com.zalrolix.wrenda.R;

public final class WelcomeImageviewBinding implements ViewBinding {
  /**
   * Held as a RelativeLayout. bind's final cast fails with ClassCastException if the root is of
   * another class, but only after all eight lookups pass.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextCapWordsButton btnPromoverlayInfo;

  @NonNull
  public final TextCapWordsButton mccButton;

  @NonNull
  public final TextCapWordsButton stiButton;

  @NonNull
  public final LinearLayout websiteLayout;

  @NonNull
  public final TextCapWordsButton welcomeContineuButton;

  @NonNull
  public final TextView welcomeInformationDetail;

  @NonNull
  public final TextCapWordsButton welcomeProductInfo;

  @NonNull
  public final ImageView welcomeWebviewDetail;

  /**
   * Stores the references. It is private, so instances come only from bind, after every lookup has
   * returned a non-null view.
   */
  private WelcomeImageviewBinding(@NonNull RelativeLayout rootView,
      @NonNull TextCapWordsButton btnPromoverlayInfo, @NonNull TextCapWordsButton mccButton,
      @NonNull TextCapWordsButton stiButton, @NonNull LinearLayout websiteLayout,
      @NonNull TextCapWordsButton welcomeContineuButton, @NonNull TextView welcomeInformationDetail,
      @NonNull TextCapWordsButton welcomeProductInfo, @NonNull ImageView welcomeWebviewDetail) {
    this.rootView = rootView;
    this.btnPromoverlayInfo = btnPromoverlayInfo;
    this.mccButton = mccButton;
    this.stiButton = stiButton;
    this.websiteLayout = websiteLayout;
    this.welcomeContineuButton = welcomeContineuButton;
    this.welcomeInformationDetail = welcomeInformationDetail;
    this.welcomeProductInfo = welcomeProductInfo;
    this.welcomeWebviewDetail = welcomeWebviewDetail;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WelcomeImageviewBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment, so the caller places the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WelcomeImageviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false here. A non-null parent only supplies layout parameters, and
    // attaching happens below when requested.
    View root = inflater.inflate(R.layout.welcome_imageview, parent, false);
    // attachToParent true needs a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WelcomeImageviewBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; the first missing one is reported.
    int id;
    // Each lookup first records its id, so a break leaves id naming the failure. Example: if
    // btn_promoverlay_info, mcc_button and sti_button are found but website_layout is not, id
    // equals R.id.website_layout at the break.
    missingId: {
      id = R.id.btn_promoverlay_info;
      TextCapWordsButton btnPromoverlayInfo = ViewBindings.findChildViewById(rootView, id);
      if (btnPromoverlayInfo == null) {
        break missingId;
      }

      id = R.id.mcc_button;
      TextCapWordsButton mccButton = ViewBindings.findChildViewById(rootView, id);
      if (mccButton == null) {
        break missingId;
      }

      id = R.id.sti_button;
      TextCapWordsButton stiButton = ViewBindings.findChildViewById(rootView, id);
      if (stiButton == null) {
        break missingId;
      }

      id = R.id.website_layout;
      LinearLayout websiteLayout = ViewBindings.findChildViewById(rootView, id);
      if (websiteLayout == null) {
        break missingId;
      }

      id = R.id.welcome_contineu_button;
      TextCapWordsButton welcomeContineuButton = ViewBindings.findChildViewById(rootView, id);
      if (welcomeContineuButton == null) {
        break missingId;
      }

      id = R.id.welcome_information_detail;
      TextView welcomeInformationDetail = ViewBindings.findChildViewById(rootView, id);
      if (welcomeInformationDetail == null) {
        break missingId;
      }

      id = R.id.welcome_product_info;
      TextCapWordsButton welcomeProductInfo = ViewBindings.findChildViewById(rootView, id);
      if (welcomeProductInfo == null) {
        break missingId;
      }

      id = R.id.welcome_webview_detail;
      ImageView welcomeWebviewDetail = ViewBindings.findChildViewById(rootView, id);
      if (welcomeWebviewDetail == null) {
        break missingId;
      }

      // The cast comes after all the lookups, so a missing child is reported before a wrong root
      // class.
      return new WelcomeImageviewBinding((RelativeLayout) rootView, btnPromoverlayInfo, mccButton,
          stiButton, websiteLayout, welcomeContineuButton, welcomeInformationDetail,
          welcomeProductInfo, welcomeWebviewDetail);
    }
    // Runs only after a break. getResourceName converts the recorded id into its resource name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
