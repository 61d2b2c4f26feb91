/*
 * Holds typed references to the views of one inflated layout so callers can use fields instead of
 * repeated id lookups. Either inflate overload builds the view tree from the layout resource and
 * passes its root to bind, or a caller hands an existing root straight to bind. bind looks up
 * twelve child views by id in a fixed order and builds an instance through the private constructor
 * only when every one is found; otherwise it throws and names the first absent id. An instance
 * holds nothing but these final references, and getRoot returns the RelativeLayout that contains
 * them all.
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

public final class MdFragmentUpsellWallframeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout bannerLayout;

  @NonNull
  public final TextCapWordsButton buttonPurchase;

  @NonNull
  public final TextView chooseColor;

  @NonNull
  public final LinearLayout chooseColorLayout;

  @NonNull
  public final TextView chooseColorText;

  @NonNull
  public final TextView chooseQuantity;

  @NonNull
  public final LinearLayout chooseQuantityLayout;

  @NonNull
  public final TextView chooseQuantityText;

  @NonNull
  public final ImageView imageBanner;

  @NonNull
  public final LinearLayout layoutCtrls;

  @NonNull
  public final NonScrollViewPager pager;

  @NonNull
  public final TextView txtNothanks;

  /**
   * Private, so instances come only from bind, which has already found every argument; the
   * constructor checks nothing and only stores the references.
   */
  private MdFragmentUpsellWallframeBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout bannerLayout, @NonNull TextCapWordsButton buttonPurchase,
      @NonNull TextView chooseColor, @NonNull LinearLayout chooseColorLayout,
      @NonNull TextView chooseColorText, @NonNull TextView chooseQuantity,
      @NonNull LinearLayout chooseQuantityLayout, @NonNull TextView chooseQuantityText,
      @NonNull ImageView imageBanner, @NonNull LinearLayout layoutCtrls,
      @NonNull NonScrollViewPager pager, @NonNull TextView txtNothanks) {
    this.rootView = rootView;
    this.bannerLayout = bannerLayout;
    this.buttonPurchase = buttonPurchase;
    this.chooseColor = chooseColor;
    this.chooseColorLayout = chooseColorLayout;
    this.chooseColorText = chooseColorText;
    this.chooseQuantity = chooseQuantity;
    this.chooseQuantityLayout = chooseQuantityLayout;
    this.chooseQuantityText = chooseQuantityText;
    this.imageBanner = imageBanner;
    this.layoutCtrls = layoutCtrls;
    this.pager = pager;
    this.txtNothanks = txtNothanks;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the same RelativeLayout that bind cast from its argument.
    return rootView;
  }

  @NonNull
  public static MdFragmentUpsellWallframeBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflated root gets no layout params from a container and is attached
    // nowhere, so the caller must add it to a view hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdFragmentUpsellWallframeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false here: the parent still supplies layout params for the root, and
    // attaching is done by hand below, so root stays the inflated layout rather than the parent
    // that inflate returns when it attaches.
    View root = inflater.inflate(R.layout.md_fragment_upsell_wallframe, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must not be null, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    // Every path through inflate ends in bind, so a layout missing any expected id fails here
    // rather than later.
    return bind(root);
  }

  /**
   * Works on any root whose subtree has these ids, not only one made by inflate, and fails as soon
   * as the first lookup comes back null.
   */
  @NonNull
  public static MdFragmentUpsellWallframeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.banner_layout;
      // A null result sends control past the return statement straight to the throw at the end of
      // the method.
      RelativeLayout bannerLayout = ViewBindings.findChildViewById(rootView, id);
      if (bannerLayout == null) {
        break missingId;
      }

      id = R.id.button_purchase;
      TextCapWordsButton buttonPurchase = ViewBindings.findChildViewById(rootView, id);
      if (buttonPurchase == null) {
        break missingId;
      }

      id = R.id.choose_color;
      TextView chooseColor = ViewBindings.findChildViewById(rootView, id);
      if (chooseColor == null) {
        break missingId;
      }

      id = R.id.choose_color_layout;
      LinearLayout chooseColorLayout = ViewBindings.findChildViewById(rootView, id);
      if (chooseColorLayout == null) {
        break missingId;
      }

      id = R.id.choose_color_text;
      TextView chooseColorText = ViewBindings.findChildViewById(rootView, id);
      if (chooseColorText == null) {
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

      // Reached only after all twelve lookups succeed; the cast requires the root itself to be a
      // RelativeLayout and throws ClassCastException otherwise.
      return new MdFragmentUpsellWallframeBinding((RelativeLayout) rootView, bannerLayout,
          buttonPurchase, chooseColor, chooseColorLayout, chooseColorText, chooseQuantity,
          chooseQuantityLayout, chooseQuantityText, imageBanner, layoutCtrls, pager, txtNothanks);
    }
    // id still holds the value assigned before the failed lookup: if banner_layout and
    // button_purchase are found but choose_color is not, id is R.id.choose_color and the message
    // names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
