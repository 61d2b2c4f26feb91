/*
 * Wraps the md_fragment_blanket_po layout. Both inflate overloads build the view tree and pass its
 * root to bind, which looks up seven child views by id and stores them, with the RelativeLayout
 * root, in final fields. Callers then read the public fields directly; the object holds no other
 * state. If any child is absent, bind throws a NullPointerException naming the first missing id,
 * so a returned binding never carries a null view.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.mydeaslib.R;

public final class MdFragmentBlanketPoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout bannerLayout;

  @NonNull
  public final AppCompatButton buttonPurchase;

  @NonNull
  public final ImageView imageBanner;

  @NonNull
  public final ImageView imageBannerFake;

  @NonNull
  public final RelativeLayout layoutContent;

  @NonNull
  public final LinearLayout layoutCtrls;

  @NonNull
  public final TextView txtNothanks;

  /**
   * Private, so instances come only from bind, and only after every lookup there has returned
   * non-null; the fields are fixed from here on.
   */
  private MdFragmentBlanketPoBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout bannerLayout, @NonNull AppCompatButton buttonPurchase,
      @NonNull ImageView imageBanner, @NonNull ImageView imageBannerFake,
      @NonNull RelativeLayout layoutContent, @NonNull LinearLayout layoutCtrls,
      @NonNull TextView txtNothanks) {
    this.rootView = rootView;
    this.bannerLayout = bannerLayout;
    this.buttonPurchase = buttonPurchase;
    this.imageBanner = imageBanner;
    this.imageBannerFake = imageBannerFake;
    this.layoutContent = layoutContent;
    this.layoutCtrls = layoutCtrls;
    this.txtNothanks = txtNothanks;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdFragmentBlanketPoBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with false gives the root no parent layout params and leaves it detached, so
    // the caller must add getRoot() to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdFragmentBlanketPoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false, even when attachToParent is true. The parent, if
    // given, only supplies layout params, and the returned view is the layout's own top view
    // rather than the parent.
    View root = inflater.inflate(R.layout.md_fragment_blanket_po, parent, false);
    if (attachToParent) {
      // Attaches by hand. If attachToParent is true and parent is null, this throws
      // NullPointerException before bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdFragmentBlanketPoBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id left in id.
    int id;
    // Lookups run in this fixed order, so if both banner_layout and txt_nothanks are absent, only
    // banner_layout is reported.
    missingId: {
      id = R.id.banner_layout;
      RelativeLayout bannerLayout = ViewBindings.findChildViewById(rootView, id);
      if (bannerLayout == null) {
        break missingId;
      }

      id = R.id.button_purchase;
      AppCompatButton buttonPurchase = ViewBindings.findChildViewById(rootView, id);
      if (buttonPurchase == null) {
        break missingId;
      }

      id = R.id.image_banner;
      ImageView imageBanner = ViewBindings.findChildViewById(rootView, id);
      if (imageBanner == null) {
        break missingId;
      }

      id = R.id.image_banner_fake;
      ImageView imageBannerFake = ViewBindings.findChildViewById(rootView, id);
      if (imageBannerFake == null) {
        break missingId;
      }

      id = R.id.layout_content;
      RelativeLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }

      id = R.id.layout_ctrls;
      LinearLayout layoutCtrls = ViewBindings.findChildViewById(rootView, id);
      if (layoutCtrls == null) {
        break missingId;
      }

      id = R.id.txt_nothanks;
      TextView txtNothanks = ViewBindings.findChildViewById(rootView, id);
      if (txtNothanks == null) {
        break missingId;
      }

      // Needs the layout's top view to be a RelativeLayout, otherwise a ClassCastException is
      // thrown; this cast runs only after all seven children were found.
      return new MdFragmentBlanketPoBinding((RelativeLayout) rootView, bannerLayout,
          buttonPurchase, imageBanner, imageBannerFake, layoutContent, layoutCtrls, txtNothanks);
    }
    // Turns the int id back into its "package:type/entry" name, e.g. ending in id/button_purchase
    // when that lookup failed, so the message names the view instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
