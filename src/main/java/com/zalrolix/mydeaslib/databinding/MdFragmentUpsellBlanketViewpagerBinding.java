/*
 * Wraps the md_fragment_upsell_blanket_viewpager layout and binds seven views under its
 * RelativeLayout root, among them a RecyclerView held in the pager field and a TextView in
 * txtNothanks. The inflate overloads share one path into bind, which fetches the ids one after
 * another and throws naming the first absent one. A binding that bind returns therefore has all
 * seven fields non-null.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.mydeaslib.R;
import com.zalrolix.views.TextCapWordsButton;

public final class MdFragmentUpsellBlanketViewpagerBinding implements ViewBinding {
  /**
   * The view handed to bind, returned as-is by getRoot.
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
  public final LinearLayout layoutCtrls;

  /**
   * Typed as RecyclerView, so a view with id pager of any other class makes bind throw
   * ClassCastException.
   */
  @NonNull
  public final RecyclerView pager;

  @NonNull
  public final TextView txtNothanks;

  private MdFragmentUpsellBlanketViewpagerBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout bannerLayout, @NonNull TextCapWordsButton buttonPurchase,
      @NonNull ImageView imageBanner, @NonNull ImageView imageBannerFake,
      @NonNull LinearLayout layoutCtrls, @NonNull RecyclerView pager,
      @NonNull TextView txtNothanks) {
    this.rootView = rootView;
    this.bannerLayout = bannerLayout;
    this.buttonPurchase = buttonPurchase;
    this.imageBanner = imageBanner;
    this.imageBannerFake = imageBannerFake;
    this.layoutCtrls = layoutCtrls;
    this.pager = pager;
    this.txtNothanks = txtNothanks;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdFragmentUpsellBlanketViewpagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdFragmentUpsellBlanketViewpagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false and attaches afterwards by hand. When given, the parent only
    // supplies layout parameters to the inflater, and it must be non-null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.md_fragment_upsell_blanket_viewpager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdFragmentUpsellBlanketViewpagerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The seven lookups run in this fixed order, and id always holds the one being tried, so a
      // break reports exactly that view.
      id = R.id.banner_layout;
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
      ImageView imageBannerFake = ViewBindings.findChildViewById(rootView, id);
      if (imageBannerFake == null) {
        break missingId;
      }

      id = R.id.layout_ctrls;
      LinearLayout layoutCtrls = ViewBindings.findChildViewById(rootView, id);
      if (layoutCtrls == null) {
        break missingId;
      }

      id = R.id.pager;
      // Null if the root has no descendant with id pager, which sends control to the throw below.
      RecyclerView pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.txt_nothanks;
      TextView txtNothanks = ViewBindings.findChildViewById(rootView, id);
      if (txtNothanks == null) {
        break missingId;
      }

      // The root cast requires the layout's top element to be a RelativeLayout.
      return new MdFragmentUpsellBlanketViewpagerBinding((RelativeLayout) rootView, bannerLayout,
          buttonPurchase, imageBanner, imageBannerFake, layoutCtrls, pager, txtNothanks);
    }
    // Example: if banner_layout through layout_ctrls are found but pager is absent, id is
    // R.id.pager and txt_nothanks is not searched. The message is the fixed prefix followed by the
    // full resource name of pager.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
