/*
 * Gives typed access to the views of the md_fragment_upsell_magnet layout through final fields
 * that are filled once. Inflation through either inflate overload ends in bind. bind looks up ten
 * child ids below the root in a fixed order and passes them to the private constructor. It can
 * also bind a root view that was inflated elsewhere.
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

public final class MdFragmentUpsellMagnetBinding implements ViewBinding {
  /**
   * Same object bind was called with, cast to RelativeLayout; getRoot hands it back.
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
  public final LinearLayout layoutCtrls;

  @NonNull
  public final NonScrollViewPager pager;

  @NonNull
  public final TextView txtNothanks;

  /**
   * Private; bind is the only caller and passes it views that were all found.
   */
  private MdFragmentUpsellMagnetBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout bannerLayout, @NonNull TextCapWordsButton buttonPurchase,
      @NonNull TextView chooseQuantity, @NonNull LinearLayout chooseQuantityLayout,
      @NonNull TextView chooseQuantityText, @NonNull ImageView imageBanner,
      @NonNull ImageView imageBannerFake, @NonNull LinearLayout layoutCtrls,
      @NonNull NonScrollViewPager pager, @NonNull TextView txtNothanks) {
    this.rootView = rootView;
    this.bannerLayout = bannerLayout;
    this.buttonPurchase = buttonPurchase;
    this.chooseQuantity = chooseQuantity;
    this.chooseQuantityLayout = chooseQuantityLayout;
    this.chooseQuantityText = chooseQuantityText;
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
  public static MdFragmentUpsellMagnetBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout_* attributes get no parent to resolve against, and
    // the root is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdFragmentUpsellMagnetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent here only informs the root's layout params; false defers attaching to the addView
    // below.
    View root = inflater.inflate(R.layout.md_fragment_upsell_magnet, parent, false);
    // A true attachToParent needs a non-null parent, because addView is invoked on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdFragmentUpsellMagnetBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its id.
    int id;
    // Every failed lookup breaks out to the throw after this block, leaving id set to the id that
    // was missing.
    missingId: {
      id = R.id.banner_layout;
      // findChildViewById yields null when nothing under the root has this id. A view of another
      // class with this id throws ClassCastException at the assignment.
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

      id = R.id.txt_nothanks;
      TextView txtNothanks = ViewBindings.findChildViewById(rootView, id);
      if (txtNothanks == null) {
        break missingId;
      }

      // Runs only when all ten views were found; the root itself must be a RelativeLayout or the
      // cast fails.
      return new MdFragmentUpsellMagnetBinding((RelativeLayout) rootView, bannerLayout,
          buttonPurchase, chooseQuantity, chooseQuantityLayout, chooseQuantityText, imageBanner,
          imageBannerFake, layoutCtrls, pager, txtNothanks);
    }
    // The id becomes its full resource name: if image_banner_fake is missing, id is
    // R.id.image_banner_fake and the message ends with package:id/image_banner_fake. When several
    // views are missing, only the earliest in lookup order is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
