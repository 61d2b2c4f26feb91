/*
 * Gives typed, non-null access to the views of the md_fragment_upsell_mcribdeluxe_depth layout.
 * Either inflate overload builds the view tree from that layout and passes its root to bind. bind
 * resolves eleven child views by id in a fixed order and creates the binding only when all of them
 * exist; otherwise it throws an exception naming the first id it could not find. Each view sits in
 * a public final field, and getRoot returns the RelativeLayout root, so nothing changes after
 * construction.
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

public final class MdFragmentUpsellMcribdeluxeDepthBinding implements ViewBinding {
  /**
   * Kept private and typed as RelativeLayout so getRoot can return the narrower type instead of
   * the plain View that ViewBinding declares.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout LinearLayoutRecyclerviewContainer;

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

  @NonNull
  public final NonScrollViewPager pager;

  @NonNull
  public final TextView txtNothanks;

  private MdFragmentUpsellMcribdeluxeDepthBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout LinearLayoutRecyclerviewContainer,
      @NonNull TextCapWordsButton buttonPurchase, @NonNull TextView chooseQuantity,
      @NonNull LinearLayout chooseQuantityLayout, @NonNull TextView chooseQuantityText,
      @NonNull ImageView imageBanner, @NonNull ImageView imageBannerFake,
      @NonNull LinearLayout layoutCtrls, @NonNull RelativeLayout layoutPager,
      @NonNull NonScrollViewPager pager, @NonNull TextView txtNothanks) {
    this.rootView = rootView;
    this.LinearLayoutRecyclerviewContainer = LinearLayoutRecyclerviewContainer;
    this.buttonPurchase = buttonPurchase;
    this.chooseQuantity = chooseQuantity;
    this.chooseQuantityLayout = chooseQuantityLayout;
    this.chooseQuantityText = chooseQuantityText;
    this.imageBanner = imageBanner;
    this.imageBannerFake = imageBannerFake;
    this.layoutCtrls = layoutCtrls;
    this.layoutPager = layoutPager;
    this.pager = pager;
    this.txtNothanks = txtNothanks;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdFragmentUpsellMcribdeluxeDepthBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflated root gets no layout params from a container and is left
    // detached, so the caller must add getRoot() to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdFragmentUpsellMcribdeluxeDepthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here so inflate returns the layout's own root rather than parent,
    // which bind needs; parent, when given, still supplies layout params. Passing attachToParent
    // true with a null parent makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.md_fragment_upsell_mcribdeluxe_depth, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdFragmentUpsellMcribdeluxeDepthBinding bind(@NonNull View rootView) {
    // On the first missing child, id still holds that child's id for the error below.
    int id;
    // Each failed lookup jumps past the return to the error code after this block, so reaching the
    // constructor call means all eleven views were found.
    missingId: {
      id = R.id.LinearLayout_recyclerview_container;
      // findChildViewById searches the views below rootView, so an id set on rootView itself would
      // not count as a match.
      LinearLayout LinearLayoutRecyclerviewContainer = ViewBindings.findChildViewById(rootView, id);
      if (LinearLayoutRecyclerviewContainer == null) {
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

      id = R.id.layout_pager;
      RelativeLayout layoutPager = ViewBindings.findChildViewById(rootView, id);
      if (layoutPager == null) {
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

      // The cast expects the layout root to be a RelativeLayout; binding some other view type that
      // still contains every id throws ClassCastException here.
      return new MdFragmentUpsellMcribdeluxeDepthBinding((RelativeLayout) rootView,
          LinearLayoutRecyclerviewContainer, buttonPurchase, chooseQuantity, chooseQuantityLayout,
          chooseQuantityText, imageBanner, imageBannerFake, layoutCtrls, layoutPager, pager,
          txtNothanks);
    }
    // For example, if image_banner is absent, id still equals R.id.image_banner, getResourceName
    // gives a name of the form package:id/image_banner, and the exception message ends with that
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
