/*
 * Wraps the md_fragment_upsell_dynamic layout and binds twelve views under its RelativeLayout
 * root, among them a FrameLayout in welcomePage and LinearLayouts in descLayout and
 * dynamicControlLayout. inflate inflates the layout, optionally attaches it, and passes the root
 * to bind. bind resolves each id in turn and throws on the first absent view, naming it. Only bind
 * builds instances, so every field of a returned binding is non-null.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.mydeaslib.R;
import com.zalrolix.views.TextCapWordsButton;

public final class MdFragmentUpsellDynamicBinding implements ViewBinding {
  /**
   * The view passed to bind; getRoot returns it without a lookup.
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
  public final LinearLayout descLayout;

  @NonNull
  public final LinearLayout dynamicControlLayout;

  @NonNull
  public final ImageView imageBanner;

  @NonNull
  public final ImageView imageBannerFake;

  @NonNull
  public final RelativeLayout layoutContent;

  @NonNull
  public final LinearLayout layoutCtrls;

  @NonNull
  public final TextView txtNothanks;

  /**
   * The only FrameLayout bound here; bind requires the welcome_page view to be assignable to
   * FrameLayout.
   */
  @NonNull
  public final FrameLayout welcomePage;

  private MdFragmentUpsellDynamicBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout bannerLayout, @NonNull TextCapWordsButton buttonPurchase,
      @NonNull TextView chooseQuantity, @NonNull LinearLayout chooseQuantityLayout,
      @NonNull LinearLayout descLayout, @NonNull LinearLayout dynamicControlLayout,
      @NonNull ImageView imageBanner, @NonNull ImageView imageBannerFake,
      @NonNull RelativeLayout layoutContent, @NonNull LinearLayout layoutCtrls,
      @NonNull TextView txtNothanks, @NonNull FrameLayout welcomePage) {
    this.rootView = rootView;
    this.bannerLayout = bannerLayout;
    this.buttonPurchase = buttonPurchase;
    this.chooseQuantity = chooseQuantity;
    this.chooseQuantityLayout = chooseQuantityLayout;
    this.descLayout = descLayout;
    this.dynamicControlLayout = dynamicControlLayout;
    this.imageBanner = imageBanner;
    this.imageBannerFake = imageBannerFake;
    this.layoutContent = layoutContent;
    this.layoutCtrls = layoutCtrls;
    this.txtNothanks = txtNothanks;
    this.welcomePage = welcomePage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdFragmentUpsellDynamicBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, nothing is attached and no parent-derived layout parameters are set on the
    // root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdFragmentUpsellDynamicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by the addView below, not by the inflater. parent must be non-null
    // whenever attachToParent is true, and when given it lets the inflater build matching layout
    // parameters.
    View root = inflater.inflate(R.layout.md_fragment_upsell_dynamic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdFragmentUpsellDynamicBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Ids are tried in this fixed order and id is updated before each search, so a break always
      // leaves it on the view that was not found.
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

      id = R.id.desc_layout;
      // Null when rootView has no descendant with id desc_layout; a view of a different class
      // there throws ClassCastException instead.
      LinearLayout descLayout = ViewBindings.findChildViewById(rootView, id);
      if (descLayout == null) {
        break missingId;
      }

      id = R.id.dynamic_control_layout;
      LinearLayout dynamicControlLayout = ViewBindings.findChildViewById(rootView, id);
      if (dynamicControlLayout == null) {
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

      id = R.id.txt_nothanks;
      TextView txtNothanks = ViewBindings.findChildViewById(rootView, id);
      if (txtNothanks == null) {
        break missingId;
      }

      id = R.id.welcome_page;
      // Last of twelve lookups; failing here still reports welcome_page even though all eleven
      // earlier views were found.
      FrameLayout welcomePage = ViewBindings.findChildViewById(rootView, id);
      if (welcomePage == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a RelativeLayout.
      return new MdFragmentUpsellDynamicBinding((RelativeLayout) rootView, bannerLayout,
          buttonPurchase, chooseQuantity, chooseQuantityLayout, descLayout, dynamicControlLayout,
          imageBanner, imageBannerFake, layoutContent, layoutCtrls, txtNothanks, welcomePage);
    }
    // Example: if choose_quantity is found but choose_quantity_layout is not, id holds
    // R.id.choose_quantity_layout and the eight later lookups never run. The message is the fixed
    // prefix joined to that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
