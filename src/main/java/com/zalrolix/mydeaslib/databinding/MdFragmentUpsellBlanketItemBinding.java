/*
 * Wraps the md_fragment_upsell_blanket_item layout, whose root is a RelativeLayout, and exposes
 * six child views, two of them ImageViews, as public fields. inflate builds the view tree and
 * hands its root to bind. bind looks the ids up in a fixed order and throws on the first absent
 * one, so a returned binding always holds all six views. The private constructor keeps bind as the
 * only source of instances.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.mydeaslib.R;
import com.zalrolix.views.TextCapWordsButton;

public final class MdFragmentUpsellBlanketItemBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the view bind was given, not a child found by id.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout bannerLayout;

  @NonNull
  public final TextCapWordsButton buttonPurchase;

  @NonNull
  public final ImageView imageBanner;

  @NonNull
  public final ImageView imageBannerFake;

  @NonNull
  public final RelativeLayout layoutContent;

  @NonNull
  public final LinearLayout layoutCtrls;

  private MdFragmentUpsellBlanketItemBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout bannerLayout, @NonNull TextCapWordsButton buttonPurchase,
      @NonNull ImageView imageBanner, @NonNull ImageView imageBannerFake,
      @NonNull RelativeLayout layoutContent, @NonNull LinearLayout layoutCtrls) {
    this.rootView = rootView;
    this.bannerLayout = bannerLayout;
    this.buttonPurchase = buttonPurchase;
    this.imageBanner = imageBanner;
    this.imageBannerFake = imageBannerFake;
    this.layoutContent = layoutContent;
    this.layoutCtrls = layoutCtrls;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdFragmentUpsellBlanketItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no container-specific layout parameters and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdFragmentUpsellBlanketItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by the addView below rather than by the inflater, so parent must
    // be non-null when it is true. Passing parent here still shapes the root's layout parameters.
    View root = inflater.inflate(R.layout.md_fragment_upsell_blanket_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdFragmentUpsellBlanketItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.banner_layout;
      // First of six lookups; each must succeed before the next is tried.
      RelativeLayout bannerLayout = ViewBindings.findChildViewById(rootView, id);
      if (bannerLayout == null) {
        break missingId;
      }

      id = R.id.button_purchase;
      TextCapWordsButton buttonPurchase = ViewBindings.findChildViewById(rootView, id);
      if (buttonPurchase == null) {
        break missingId;
      }

      id = R.id.image_banner;
      ImageView imageBanner = ViewBindings.findChildViewById(rootView, id);
      if (imageBanner == null) {
        break missingId;
      }

      id = R.id.image_banner_fake;
      // Looked up like the other ImageView, and both must be present. A view of a different class
      // with this id throws ClassCastException here.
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

      return new MdFragmentUpsellBlanketItemBinding((RelativeLayout) rootView, bannerLayout,
          buttonPurchase, imageBanner, imageBannerFake, layoutContent, layoutCtrls);
    }
    // Example: if image_banner is missing, id is R.id.image_banner, and image_banner_fake and the
    // two layouts are never looked up. The exception text ends with that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
