/*
 * Binds the root of md_fragment_upsell_dynamic_viewpager and seven required children, among them a
 * RecyclerView under the id pager, to final fields. Both inflate overloads end in bind. bind
 * resolves the children by id in declaration order and builds the binding only if all are found;
 * otherwise a NullPointerException reports the first missing id by its resource name.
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

public final class MdFragmentUpsellDynamicViewpagerBinding implements ViewBinding {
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
   * The assignment in bind casts the found view to RecyclerView, so a view of another class under
   * pager throws ClassCastException.
   */
  @NonNull
  public final RecyclerView pager;

  @NonNull
  public final TextView txtNothanks;

  /**
   * Only bind calls this, and only after every argument has passed its null check.
   */
  private MdFragmentUpsellDynamicViewpagerBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout bannerLayout, @NonNull TextCapWordsButton buttonPurchase,
      @NonNull ImageView imageBanner, @NonNull ImageView imageBannerFake,
      @NonNull LinearLayout layoutCtrls, @NonNull RecyclerView pager, @NonNull TextView txtNothanks) {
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

  /**
   * Same as the three-argument overload with no parent and no attaching.
   */
  @NonNull
  public static MdFragmentUpsellDynamicViewpagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdFragmentUpsellDynamicViewpagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the attach decision in the caller's flag, which the addView below
    // applies. attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.md_fragment_upsell_dynamic_viewpager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Needs the layout's RelativeLayout root, because the children are searched beneath it and it is
   * cast when the binding is built.
   */
  @NonNull
  public static MdFragmentUpsellDynamicViewpagerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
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

      // If pager is missing, id is R.id.pager at the break, so txt_nothanks is never checked.
      id = R.id.pager;
      RecyclerView pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.txt_nothanks;
      TextView txtNothanks = ViewBindings.findChildViewById(rootView, id);
      if (txtNothanks == null) {
        break missingId;
      }

      return new MdFragmentUpsellDynamicViewpagerBinding((RelativeLayout) rootView, bannerLayout,
          buttonPurchase, imageBanner, imageBannerFake, layoutCtrls, pager, txtNothanks);
    }
    // id still holds the last id tried, which is the one whose lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
