/*
 * Holds direct references to the child views of the md_fragment_upsell_mask layout, whose root
 * must be a RelativeLayout, so callers can reach them without repeated lookups. Callers get an
 * instance from either inflate overload, which inflates the layout and passes it to bind, or by
 * calling bind on a view tree they already have. bind looks up fourteen required children in a
 * fixed order and throws a NullPointerException naming the first one that is absent. The private
 * constructor runs only when all fourteen are found, so every public field of a returned instance
 * is non-null and final.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fplib.workflow.selectphoto.common.NonScrollViewPager;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.views.TextCapWordsButton;

public final class MdFragmentUpsellMaskBinding implements ViewBinding {
  /**
   * The same view that was passed to bind, exposed only through getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout addCaptionLayout;

  @NonNull
  public final RelativeLayout bannerLayout;

  @NonNull
  public final TextView btnAddText;

  @NonNull
  public final TextCapWordsButton buttonPurchase;

  @NonNull
  public final LinearLayout chooseBackLayout;

  @NonNull
  public final TextView chooseQuantity;

  @NonNull
  public final LinearLayout chooseQuantityLayout;

  @NonNull
  public final TextView chooseQuantityText;

  @NonNull
  public final ImageView imageBanner;

  @NonNull
  public final ImageView imageBannerFake;

  @NonNull
  public final LinearLayout layoutCtrls;

  /**
   * This NonScrollViewPager is the com.zalrolix.fplib.workflow.selectphoto.common class, not the
   * com.zalrolix.views one used by MdFragmentUpsellMcdreamyBinding and
   * MdFragmentUpsellMcribdeluxeBinding. The two are separate types and cannot be passed in place
   * of each other.
   */
  @NonNull
  public final NonScrollViewPager pager;

  @NonNull
  public final LinearLayout selectColorLayout;

  @NonNull
  public final LinearLayout selectPatternLayout;

  /**
   * Private, so instances come only from bind after every lookup has succeeded; parameters follow
   * the order in which bind resolves the views.
   */
  private MdFragmentUpsellMaskBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout addCaptionLayout, @NonNull RelativeLayout bannerLayout,
      @NonNull TextView btnAddText, @NonNull TextCapWordsButton buttonPurchase,
      @NonNull LinearLayout chooseBackLayout, @NonNull TextView chooseQuantity,
      @NonNull LinearLayout chooseQuantityLayout, @NonNull TextView chooseQuantityText,
      @NonNull ImageView imageBanner, @NonNull ImageView imageBannerFake,
      @NonNull LinearLayout layoutCtrls, @NonNull NonScrollViewPager pager,
      @NonNull LinearLayout selectColorLayout, @NonNull LinearLayout selectPatternLayout) {
    this.rootView = rootView;
    this.addCaptionLayout = addCaptionLayout;
    this.bannerLayout = bannerLayout;
    this.btnAddText = btnAddText;
    this.buttonPurchase = buttonPurchase;
    this.chooseBackLayout = chooseBackLayout;
    this.chooseQuantity = chooseQuantity;
    this.chooseQuantityLayout = chooseQuantityLayout;
    this.chooseQuantityText = chooseQuantityText;
    this.imageBanner = imageBanner;
    this.imageBannerFake = imageBannerFake;
    this.layoutCtrls = layoutCtrls;
    this.pager = pager;
    this.selectColorLayout = selectColorLayout;
    this.selectPatternLayout = selectPatternLayout;
  }

  /**
   * Narrows ViewBinding's View return type to RelativeLayout, which holds because bind casts the
   * root to that type before construction.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout params are not generated from any container and nothing is
   * attached; the caller must add getRoot() to a container itself.
   */
  @NonNull
  public static MdFragmentUpsellMaskBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false even when attaching, so parent only supplies layout params
   * for the root; the real attach is the addView below. When attachToParent is true, parent must
   * be non-null because addView is called on it directly.
   */
  @NonNull
  public static MdFragmentUpsellMaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.md_fragment_upsell_mask, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves each required child of rootView by id in the order below, then casts rootView itself
   * to RelativeLayout; a root of any other class throws ClassCastException at the constructor
   * call.
   */
  @NonNull
  public static MdFragmentUpsellMaskBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view; its id is reported below.
    int id;
    // id is reassigned before each lookup, so after a break it still holds the id that failed. For
    // example, if every view through chooseBackLayout is found but choose_quantity is absent, id
    // equals R.id.choose_quantity at the break and the remaining seven lookups never run.
    missingId: {
      id = R.id.add_caption_layout;
      LinearLayout addCaptionLayout = ViewBindings.findChildViewById(rootView, id);
      if (addCaptionLayout == null) {
        break missingId;
      }

      id = R.id.banner_layout;
      RelativeLayout bannerLayout = ViewBindings.findChildViewById(rootView, id);
      if (bannerLayout == null) {
        break missingId;
      }

      id = R.id.btn_add_text;
      TextView btnAddText = ViewBindings.findChildViewById(rootView, id);
      if (btnAddText == null) {
        break missingId;
      }

      id = R.id.button_purchase;
      TextCapWordsButton buttonPurchase = ViewBindings.findChildViewById(rootView, id);
      if (buttonPurchase == null) {
        break missingId;
      }

      id = R.id.choose_back_layout;
      LinearLayout chooseBackLayout = ViewBindings.findChildViewById(rootView, id);
      if (chooseBackLayout == null) {
        break missingId;
      }

      id = R.id.choose_quantity;
      TextView chooseQuantity = ViewBindings.findChildViewById(rootView, id);
      if (chooseQuantity == null) {
        break missingId;
      }

      id = R.id.choose_quantity_layout;
      LinearLayout chooseQuantityLayout = ViewBindings.findChildViewById(rootView, id);
      if (chooseQuantityLayout == null) {
        break missingId;
      }

      id = R.id.choose_quantity_text;
      TextView chooseQuantityText = ViewBindings.findChildViewById(rootView, id);
      if (chooseQuantityText == null) {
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
      NonScrollViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.select_color_layout;
      LinearLayout selectColorLayout = ViewBindings.findChildViewById(rootView, id);
      if (selectColorLayout == null) {
        break missingId;
      }

      id = R.id.select_pattern_layout;
      LinearLayout selectPatternLayout = ViewBindings.findChildViewById(rootView, id);
      if (selectPatternLayout == null) {
        break missingId;
      }

      return new MdFragmentUpsellMaskBinding((RelativeLayout) rootView, addCaptionLayout,
          bannerLayout, btnAddText, buttonPurchase, chooseBackLayout, chooseQuantity,
          chooseQuantityLayout, chooseQuantityText, imageBanner, imageBannerFake, layoutCtrls,
          pager, selectColorLayout, selectPatternLayout);
    }
    // getResourceName turns the int id into its full package:type/entry name, so in the example
    // above the message is the fixed prefix followed by a name ending in id/choose_quantity.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
