/*
 * Holds typed references to the views of the md_fragment_upsell_tiles_pcu_preview layout, so
 * callers do not need their own findViewById lookups. Both inflate overloads build the view tree
 * and hand its root to bind. bind resolves fourteen child views by id, one after another, and
 * calls the private constructor only once every lookup has succeeded. Each reference is final and
 * set once, so an instance stays tied to the tree it was bound to, and getRoot returns the
 * RelativeLayout at the top of that tree.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.mydeaslib.R;
import com.zalrolix.views.TextCapWordsButton;

public final class MdFragmentUpsellTilesPcuPreviewBinding implements ViewBinding {
  /**
   * Top of the inflated tree. It is kept private and exposed only through getRoot, which the
   * ViewBinding interface requires.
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
  public final View lineDivider;

  /**
   * Resolved by its id like the other fields. bind only finds this view, so its adapter and items
   * are left to whoever uses the binding.
   */
  @NonNull
  public final RecyclerView previewRecyclerView;

  @NonNull
  public final TextView txtNothanks;

  @NonNull
  public final FrameLayout welcomePage;

  /**
   * Private, so bind is the only way to create an instance. By the time bind calls it, every
   * argument has already been checked against null.
   */
  private MdFragmentUpsellTilesPcuPreviewBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout bannerLayout, @NonNull TextCapWordsButton buttonPurchase,
      @NonNull TextView chooseQuantity, @NonNull LinearLayout chooseQuantityLayout,
      @NonNull LinearLayout descLayout, @NonNull LinearLayout dynamicControlLayout,
      @NonNull ImageView imageBanner, @NonNull ImageView imageBannerFake,
      @NonNull RelativeLayout layoutContent, @NonNull LinearLayout layoutCtrls,
      @NonNull View lineDivider, @NonNull RecyclerView previewRecyclerView,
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
    this.lineDivider = lineDivider;
    this.previewRecyclerView = previewRecyclerView;
    this.txtNothanks = txtNothanks;
    this.welcomePage = welcomePage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdFragmentUpsellTilesPcuPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent means the root's layout_ attributes produce no LayoutParams. Whoever adds
    // the root to a container later supplies them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdFragmentUpsellTilesPcuPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout_ attributes become LayoutParams of the
    // parent's type. attachToRoot stays false so that inflate returns this layout's own root
    // rather than the parent, which bind needs.
    View root = inflater.inflate(R.layout.md_fragment_upsell_tiles_pcu_preview, parent, false);
    // When attachToParent is true, the parent must not be null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdFragmentUpsellTilesPcuPreviewBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress. After a break it therefore names the view that was
    // not found.
    int id;
    // Labelled block: any failed lookup breaks out to the exception below and skips the
    // constructor, so a binding is never built with a null field.
    missingId: {
      id = R.id.banner_layout;
      // findChildViewById searches the views below rootView and returns null when none has this
      // id. The lookups run in the same order as the fields.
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

      id = R.id.line_divider;
      View lineDivider = ViewBindings.findChildViewById(rootView, id);
      if (lineDivider == null) {
        break missingId;
      }

      id = R.id.preview_recycler_view;
      RecyclerView previewRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (previewRecyclerView == null) {
        break missingId;
      }

      id = R.id.txt_nothanks;
      TextView txtNothanks = ViewBindings.findChildViewById(rootView, id);
      if (txtNothanks == null) {
        break missingId;
      }

      id = R.id.welcome_page;
      FrameLayout welcomePage = ViewBindings.findChildViewById(rootView, id);
      if (welcomePage == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a RelativeLayout. Binding a view of any other type
      // throws ClassCastException here, after all fourteen lookups have passed.
      return new MdFragmentUpsellTilesPcuPreviewBinding((RelativeLayout) rootView, bannerLayout,
          buttonPurchase, chooseQuantity, chooseQuantityLayout, descLayout, dynamicControlLayout,
          imageBanner, imageBannerFake, layoutContent, layoutCtrls, lineDivider,
          previewRecyclerView, txtNothanks, welcomePage);
    }
    // Turns the numeric id into its full resource name. For example, a missing
    // preview_recycler_view gives a name ending in id/preview_recycler_view, which ends the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing view is reported, because the block is left at the first null lookup.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
