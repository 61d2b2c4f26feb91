/*
 * Binds the md_fragment_upsell_mcribdeluxe layout and exposes thirteen required children: purchase
 * and no-thanks controls, quantity views, banner images, a pager and a layout_pager layout, and
 * rotate image, layout and text views. inflate produces the root and hands it to bind. bind
 * resolves the children one id at a time and, at the first one absent, jumps past the constructor
 * to throw a NullPointerException naming that id. A returned instance therefore has every field
 * set, and its root is the view given to bind, cast to RelativeLayout.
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
import com.zalrolix.views.NonScrollViewPager;
import com.zalrolix.views.TextCapWordsButton;

public final class MdFragmentUpsellMcribdeluxeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * TextCapWordsButton is the com.zalrolix.views type, the same class used for buttonPurchase in
   * the other upsell bindings.
   */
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
  public final LinearLayout layoutCtrls;

  @NonNull
  public final RelativeLayout layoutPager;

  /**
   * The pager is com.zalrolix.views.NonScrollViewPager, the same class as in
   * MdFragmentUpsellMcdreamyBinding but not the one in MdFragmentUpsellMaskBinding.
   */
  @NonNull
  public final NonScrollViewPager pager;

  @NonNull
  public final ImageView rotateImage;

  @NonNull
  public final LinearLayout rotateLayout;

  @NonNull
  public final TextView rotateText;

  @NonNull
  public final TextView txtNothanks;

  /**
   * Takes the views in the same order bind finds them. Several parameters share types (five
   * TextView, three ImageView), so swapping two of them, such as rotateText and txtNothanks, would
   * still compile but store the wrong views.
   */
  private MdFragmentUpsellMcribdeluxeBinding(@NonNull RelativeLayout rootView,
      @NonNull TextCapWordsButton buttonPurchase, @NonNull TextView chooseQuantity,
      @NonNull LinearLayout chooseQuantityLayout, @NonNull TextView chooseQuantityText,
      @NonNull ImageView imageBanner, @NonNull ImageView imageBannerFake,
      @NonNull LinearLayout layoutCtrls, @NonNull RelativeLayout layoutPager,
      @NonNull NonScrollViewPager pager, @NonNull ImageView rotateImage,
      @NonNull LinearLayout rotateLayout, @NonNull TextView rotateText,
      @NonNull TextView txtNothanks) {
    this.rootView = rootView;
    this.buttonPurchase = buttonPurchase;
    this.chooseQuantity = chooseQuantity;
    this.chooseQuantityLayout = chooseQuantityLayout;
    this.chooseQuantityText = chooseQuantityText;
    this.imageBanner = imageBanner;
    this.imageBannerFake = imageBannerFake;
    this.layoutCtrls = layoutCtrls;
    this.layoutPager = layoutPager;
    this.pager = pager;
    this.rotateImage = rotateImage;
    this.rotateLayout = rotateLayout;
    this.rotateText = rotateText;
    this.txtNothanks = txtNothanks;
  }

  /**
   * Returns the root cast to RelativeLayout in bind.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Equivalent to calling the three-argument form with a null parent and false, so no layout
   * params come from a container.
   */
  @NonNull
  public static MdFragmentUpsellMcribdeluxeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater never attaches by itself here; addView does, only when attachToParent is true,
   * and then parent must not be null.
   */
  @NonNull
  public static MdFragmentUpsellMcribdeluxeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.md_fragment_upsell_mcribdeluxe, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdFragmentUpsellMcribdeluxeBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view; its id is reported below.
    int id;
    // For example, if the eight views from button_purchase to layout_pager exist but pager does
    // not, id is R.id.pager when the block is left. The message names pager, and rotate_image,
    // rotate_layout, rotate_text and txt_nothanks are never looked up.
    missingId: {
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

      id = R.id.layout_ctrls;
      LinearLayout layoutCtrls = ViewBindings.findChildViewById(rootView, id);
      if (layoutCtrls == null) {
        break missingId;
      }

      id = R.id.layout_pager;
      RelativeLayout layoutPager = ViewBindings.findChildViewById(rootView, id);
      if (layoutPager == null) {
        break missingId;
      }

      id = R.id.pager;
      // A view with this id whose class is not com.zalrolix.views.NonScrollViewPager fails this
      // assignment with ClassCastException, because the generic lookup result is cast implicitly.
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

      id = R.id.txt_nothanks;
      TextView txtNothanks = ViewBindings.findChildViewById(rootView, id);
      if (txtNothanks == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups have returned non-null views.
      return new MdFragmentUpsellMcribdeluxeBinding((RelativeLayout) rootView, buttonPurchase,
          chooseQuantity, chooseQuantityLayout, chooseQuantityText, imageBanner, imageBannerFake,
          layoutCtrls, layoutPager, pager, rotateImage, rotateLayout, rotateText, txtNothanks);
    }
    // getResourceName maps the int id to its package:type/entry string, and the message is the
    // fixed prefix concatenated with that string.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
