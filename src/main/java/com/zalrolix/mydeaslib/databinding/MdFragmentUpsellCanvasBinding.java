/*
 * Wraps the md_fragment_upsell_canvas layout and exposes fifteen views under its RelativeLayout
 * root, including a NonScrollViewPager in pager, a SizeAndQuantityView in sizeAndQty and three
 * rotate views. Every inflate call funnels into bind. bind fetches each id in a fixed order, keeps
 * the id being tried in one local, and throws with that id's name at the first miss. Because the
 * constructor is private and only bind calls it, a binding never carries a null field, and callers
 * can use any field without checks.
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

import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.SizeAndQuantityView;
import com.zalrolix.views.NonScrollViewPager;
import com.zalrolix.views.TextCapWordsButton;

public final class MdFragmentUpsellCanvasBinding implements ViewBinding {
  /**
   * Held only to be returned by getRoot; it is the view bind received, cast to RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout bannerLayout;

  @NonNull
  public final TextCapWordsButton buttonPurchase;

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
  public final RelativeLayout layoutContent;

  @NonNull
  public final LinearLayout layoutCtrls;

  /**
   * Typed as NonScrollViewPager, so the view with id pager in this layout must be that class or
   * bind throws ClassCastException.
   */
  @NonNull
  public final NonScrollViewPager pager;

  @NonNull
  public final ImageView rotateImage;

  @NonNull
  public final LinearLayout rotateLayout;

  @NonNull
  public final TextView rotateText;

  /**
   * Declared as SizeAndQuantityView; bind requires the size_and_qty view to be assignable to it.
   */
  @NonNull
  public final SizeAndQuantityView sizeAndQty;

  @NonNull
  public final TextView txtNothanks;

  /**
   * Parameter order matches the field order and the constructor call at the end of bind. Adding a
   * view means changing the field, this signature and that call together.
   */
  private MdFragmentUpsellCanvasBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout bannerLayout, @NonNull TextCapWordsButton buttonPurchase,
      @NonNull TextView chooseQuantity, @NonNull LinearLayout chooseQuantityLayout,
      @NonNull TextView chooseQuantityText, @NonNull ImageView imageBanner,
      @NonNull ImageView imageBannerFake, @NonNull RelativeLayout layoutContent,
      @NonNull LinearLayout layoutCtrls, @NonNull NonScrollViewPager pager,
      @NonNull ImageView rotateImage, @NonNull LinearLayout rotateLayout,
      @NonNull TextView rotateText, @NonNull SizeAndQuantityView sizeAndQty,
      @NonNull TextView txtNothanks) {
    this.rootView = rootView;
    this.bannerLayout = bannerLayout;
    this.buttonPurchase = buttonPurchase;
    this.chooseQuantity = chooseQuantity;
    this.chooseQuantityLayout = chooseQuantityLayout;
    this.chooseQuantityText = chooseQuantityText;
    this.imageBanner = imageBanner;
    this.imageBannerFake = imageBannerFake;
    this.layoutContent = layoutContent;
    this.layoutCtrls = layoutCtrls;
    this.pager = pager;
    this.rotateImage = rotateImage;
    this.rotateLayout = rotateLayout;
    this.rotateText = rotateText;
    this.sizeAndQty = sizeAndQty;
    this.txtNothanks = txtNothanks;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdFragmentUpsellCanvasBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the caller must add getRoot to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdFragmentUpsellCanvasBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only to build layout parameters here. The actual attach happens in addView,
    // which needs parent non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.md_fragment_upsell_canvas, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdFragmentUpsellCanvasBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.banner_layout;
      // Null when no view under rootView carries this id; the same null check follows each of the
      // fifteen lookups.
      RelativeLayout bannerLayout = ViewBindings.findChildViewById(rootView, id);
      if (bannerLayout == null) {
        break missingId;
      }

      id = R.id.button_purchase;
      TextCapWordsButton buttonPurchase = ViewBindings.findChildViewById(rootView, id);
      if (buttonPurchase == null) {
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

      id = R.id.pager;
      // A view with id pager of a different class makes this assignment throw ClassCastException
      // instead of breaking to the report below.
      NonScrollViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.rotate_image;
      ImageView rotateImage = ViewBindings.findChildViewById(rootView, id);
      if (rotateImage == null) {
        break missingId;
      }

      id = R.id.rotate_layout;
      LinearLayout rotateLayout = ViewBindings.findChildViewById(rootView, id);
      if (rotateLayout == null) {
        break missingId;
      }

      id = R.id.rotate_text;
      TextView rotateText = ViewBindings.findChildViewById(rootView, id);
      if (rotateText == null) {
        break missingId;
      }

      id = R.id.size_and_qty;
      // Fourteenth of fifteen lookups; only txt_nothanks remains after it.
      SizeAndQuantityView sizeAndQty = ViewBindings.findChildViewById(rootView, id);
      if (sizeAndQty == null) {
        break missingId;
      }

      id = R.id.txt_nothanks;
      TextView txtNothanks = ViewBindings.findChildViewById(rootView, id);
      if (txtNothanks == null) {
        break missingId;
      }

      // Reached only after all fifteen lookups succeed; the root must itself be a RelativeLayout
      // or the cast throws.
      return new MdFragmentUpsellCanvasBinding((RelativeLayout) rootView, bannerLayout,
          buttonPurchase, chooseQuantity, chooseQuantityLayout, chooseQuantityText, imageBanner,
          imageBannerFake, layoutContent, layoutCtrls, pager, rotateImage, rotateLayout, rotateText,
          sizeAndQty, txtNothanks);
    }
    // Example: if everything up to layout_ctrls is found and pager is missing, id equals
    // R.id.pager and the five later lookups are skipped. The NullPointerException message names
    // pager's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
