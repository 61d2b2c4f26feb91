/*
 * Binds the md_fragment_upsell_mask_viewpager layout, giving typed access to its banner views,
 * purchase button, pager container, pager and a txt_nothanks text view. Both inflate overloads
 * finish in bind. bind resolves eight required children in order, leaves the labelled block at the
 * first one that is missing, and reports that view's resource name in a NullPointerException.
 * Otherwise it builds the instance with the root cast to RelativeLayout.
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

public final class MdFragmentUpsellMaskViewpagerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout bannerLayout;

  @NonNull
  public final TextCapWordsButton buttonPurchase;

  @NonNull
  public final RelativeLayout containerPager;

  @NonNull
  public final ImageView imageBanner;

  @NonNull
  public final ImageView imageBannerFake;

  @NonNull
  public final LinearLayout layoutCtrls;

  /**
   * Despite its name, this pager is a RecyclerView, unlike the NonScrollViewPager fields with the
   * same pager id in the other upsell bindings, so ViewPager methods do not apply to it.
   */
  @NonNull
  public final RecyclerView pager;

  @NonNull
  public final TextView txtNothanks;

  private MdFragmentUpsellMaskViewpagerBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout bannerLayout, @NonNull TextCapWordsButton buttonPurchase,
      @NonNull RelativeLayout containerPager, @NonNull ImageView imageBanner,
      @NonNull ImageView imageBannerFake, @NonNull LinearLayout layoutCtrls,
      @NonNull RecyclerView pager, @NonNull TextView txtNothanks) {
    this.rootView = rootView;
    this.bannerLayout = bannerLayout;
    this.buttonPurchase = buttonPurchase;
    this.containerPager = containerPager;
    this.imageBanner = imageBanner;
    this.imageBannerFake = imageBannerFake;
    this.layoutCtrls = layoutCtrls;
    this.pager = pager;
    this.txtNothanks = txtNothanks;
  }

  /**
   * Returns the RelativeLayout that bind received, typed more narrowly than ViewBinding requires.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdFragmentUpsellMaskViewpagerBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdFragmentUpsellMaskViewpagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself; parent only shapes the layout params, and the explicit
    // addView does the attaching when requested, which needs a non-null parent.
    View root = inflater.inflate(R.layout.md_fragment_upsell_mask_viewpager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdFragmentUpsellMaskViewpagerBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view; its id is reported below.
    int id;
    // id always holds the id of the lookup in progress. If banner_layout through image_banner_fake
    // are found but layout_ctrls is missing, id equals R.id.layout_ctrls at the break, and the
    // lookups for pager and txt_nothanks are skipped.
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

      id = R.id.container_pager;
      RelativeLayout containerPager = ViewBindings.findChildViewById(rootView, id);
      if (containerPager == null) {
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
      // findChildViewById returns a generic type, so a view with this id that is not a
      // RecyclerView fails this assignment with ClassCastException instead of yielding null.
      RecyclerView pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.txt_nothanks;
      TextView txtNothanks = ViewBindings.findChildViewById(rootView, id);
      if (txtNothanks == null) {
        break missingId;
      }

      // Every field is set at this point; the cast requires the root to be a RelativeLayout.
      return new MdFragmentUpsellMaskViewpagerBinding((RelativeLayout) rootView, bannerLayout,
          buttonPurchase, containerPager, imageBanner, imageBannerFake, layoutCtrls, pager,
          txtNothanks);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
