/*
 * Wraps the views of the md_fragment_upsell_grocery layout in one object whose typed final fields
 * replace repeated view lookups. Both inflate overloads feed into bind, which finds every child id
 * under the root and passes them all to the private constructor. bind can also be called directly
 * on a root view that was inflated elsewhere. The fields are set once and never change.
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

public final class MdFragmentUpsellGroceryBinding implements ViewBinding {
  /**
   * Holds the view that bind received, cast to RelativeLayout; getRoot returns this same object.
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
   * Private, so every instance comes from bind, which has already checked each argument for null.
   */
  private MdFragmentUpsellGroceryBinding(@NonNull RelativeLayout rootView,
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
  public static MdFragmentUpsellGroceryBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no parent to build layout params from, so the root's
    // layout_* attributes are dropped and the root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdFragmentUpsellGroceryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater size the root's layout params for that parent
    // while leaving it detached; attaching happens only in the addView below.
    View root = inflater.inflate(R.layout.md_fragment_upsell_grocery, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdFragmentUpsellGroceryBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its id.
    int id;
    // Each break jumps past the return to the throw after this block, and id still holds the id of
    // the lookup that failed.
    missingId: {
      id = R.id.banner_layout;
      // findChildViewById searches the root's descendants and returns null when no view has this
      // id. Its result is cast to the declared type, so a view of another class under this id
      // throws ClassCastException here.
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

      // Reached only when all ten lookups found a view; the cast requires the root itself to be a
      // RelativeLayout.
      return new MdFragmentUpsellGroceryBinding((RelativeLayout) rootView, bannerLayout,
          buttonPurchase, chooseQuantity, chooseQuantityLayout, chooseQuantityText, imageBanner,
          imageBannerFake, layoutCtrls, pager, txtNothanks);
    }
    // If pager is missing, for example, id is R.id.pager and the message ends with a name of the
    // form package:id/pager. When several views are missing, only the first in lookup order is
    // named, so banner_layout would be reported before pager.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
