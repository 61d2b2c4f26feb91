/*
 * Gives typed access to the views of the md_item_my_deals_list layout: five photo slots, overlay
 * and sale images, a loading indicator and several text views. The inflate overloads build the
 * tree and pass its root to bind. bind runs seventeen required lookups in order and passes every
 * result, with the root, to the private constructor. It also accepts a tree the caller inflated
 * and throws at the first child it cannot find.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.mydeaslib.R;
import com.zalrolix.views.CustomPhotoView;
import com.zalrolix.views.VisibilityWatchableProgressBar;

public final class MdItemMyDealsListBinding implements ViewBinding {
  /**
   * Top of the bound tree, returned by getRoot. bind casts the root it receives to FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout containerMultiSlots;

  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final ImageView imgOverlays;

  /**
   * imgPhoto1 through imgPhoto5 come from ids img_photo1 through img_photo5. All five are
   * required, so a layout with fewer photo views fails in bind.
   */
  @NonNull
  public final CustomPhotoView imgPhoto1;

  @NonNull
  public final CustomPhotoView imgPhoto2;

  @NonNull
  public final CustomPhotoView imgPhoto3;

  @NonNull
  public final CustomPhotoView imgPhoto4;

  @NonNull
  public final CustomPhotoView imgPhoto5;

  @NonNull
  public final ImageView imgSaleIcon;

  /**
   * Declared as VisibilityWatchableProgressBar, so the view under the loading id must be that
   * class or a subclass. Any other class fails with ClassCastException at its lookup in bind.
   */
  @NonNull
  public final VisibilityWatchableProgressBar loading;

  @NonNull
  public final TextView myDealsItemMaterial;

  @NonNull
  public final TextView myDealsItemName;

  @NonNull
  public final TextView myDealsItemPrice;

  @NonNull
  public final ImageView myDealsItemRightArrow;

  @NonNull
  public final TextView myDealsItemShippingMethod;

  @NonNull
  public final View slidmingMenuDiv3;

  /**
   * Typed TextView, so the view under space_view must be a TextView for bind to succeed.
   */
  @NonNull
  public final TextView spaceView;

  private MdItemMyDealsListBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout containerMultiSlots, @NonNull RelativeLayout contentLayout,
      @NonNull ImageView imgOverlays, @NonNull CustomPhotoView imgPhoto1,
      @NonNull CustomPhotoView imgPhoto2, @NonNull CustomPhotoView imgPhoto3,
      @NonNull CustomPhotoView imgPhoto4, @NonNull CustomPhotoView imgPhoto5,
      @NonNull ImageView imgSaleIcon, @NonNull VisibilityWatchableProgressBar loading,
      @NonNull TextView myDealsItemMaterial, @NonNull TextView myDealsItemName,
      @NonNull TextView myDealsItemPrice, @NonNull ImageView myDealsItemRightArrow,
      @NonNull TextView myDealsItemShippingMethod, @NonNull View slidmingMenuDiv3,
      @NonNull TextView spaceView) {
    this.rootView = rootView;
    this.containerMultiSlots = containerMultiSlots;
    this.contentLayout = contentLayout;
    this.imgOverlays = imgOverlays;
    this.imgPhoto1 = imgPhoto1;
    this.imgPhoto2 = imgPhoto2;
    this.imgPhoto3 = imgPhoto3;
    this.imgPhoto4 = imgPhoto4;
    this.imgPhoto5 = imgPhoto5;
    this.imgSaleIcon = imgSaleIcon;
    this.loading = loading;
    this.myDealsItemMaterial = myDealsItemMaterial;
    this.myDealsItemName = myDealsItemName;
    this.myDealsItemPrice = myDealsItemPrice;
    this.myDealsItemRightArrow = myDealsItemRightArrow;
    this.myDealsItemShippingMethod = myDealsItemShippingMethod;
    this.slidmingMenuDiv3 = slidmingMenuDiv3;
    this.spaceView = spaceView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdItemMyDealsListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation never attaches the root; it is added to parent afterwards only when attachToParent
   * is true, which then needs a non-null parent. A non-null parent with attachToParent false still
   * supplies layout params without adding the root.
   */
  @NonNull
  public static MdItemMyDealsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.md_item_my_deals_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdItemMyDealsListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is overwritten just before each lookup and left as is on break, so afterwards it names
    // the first missing child. With the first sixteen views found but space_view absent, id still
    // holds R.id.space_view and the message names it.
    missingId: {
      id = R.id.container_multi_slots;
      FrameLayout containerMultiSlots = ViewBindings.findChildViewById(rootView, id);
      if (containerMultiSlots == null) {
        break missingId;
      }

      id = R.id.content_layout;
      RelativeLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.img_overlays;
      ImageView imgOverlays = ViewBindings.findChildViewById(rootView, id);
      if (imgOverlays == null) {
        break missingId;
      }

      // The five photo lookups run in slot order, so if slots 3 and 5 are both missing, only
      // img_photo3 is reported.
      id = R.id.img_photo1;
      CustomPhotoView imgPhoto1 = ViewBindings.findChildViewById(rootView, id);
      if (imgPhoto1 == null) {
        break missingId;
      }

      id = R.id.img_photo2;
      CustomPhotoView imgPhoto2 = ViewBindings.findChildViewById(rootView, id);
      if (imgPhoto2 == null) {
        break missingId;
      }

      id = R.id.img_photo3;
      CustomPhotoView imgPhoto3 = ViewBindings.findChildViewById(rootView, id);
      if (imgPhoto3 == null) {
        break missingId;
      }

      id = R.id.img_photo4;
      CustomPhotoView imgPhoto4 = ViewBindings.findChildViewById(rootView, id);
      if (imgPhoto4 == null) {
        break missingId;
      }

      id = R.id.img_photo5;
      CustomPhotoView imgPhoto5 = ViewBindings.findChildViewById(rootView, id);
      if (imgPhoto5 == null) {
        break missingId;
      }

      id = R.id.img_sale_icon;
      ImageView imgSaleIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgSaleIcon == null) {
        break missingId;
      }

      id = R.id.loading;
      VisibilityWatchableProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.myDealsItemMaterial;
      TextView myDealsItemMaterial = ViewBindings.findChildViewById(rootView, id);
      if (myDealsItemMaterial == null) {
        break missingId;
      }

      id = R.id.myDealsItemName;
      TextView myDealsItemName = ViewBindings.findChildViewById(rootView, id);
      if (myDealsItemName == null) {
        break missingId;
      }

      id = R.id.myDealsItemPrice;
      TextView myDealsItemPrice = ViewBindings.findChildViewById(rootView, id);
      if (myDealsItemPrice == null) {
        break missingId;
      }

      id = R.id.myDealsItemRightArrow;
      ImageView myDealsItemRightArrow = ViewBindings.findChildViewById(rootView, id);
      if (myDealsItemRightArrow == null) {
        break missingId;
      }

      id = R.id.myDealsItemShippingMethod;
      TextView myDealsItemShippingMethod = ViewBindings.findChildViewById(rootView, id);
      if (myDealsItemShippingMethod == null) {
        break missingId;
      }

      id = R.id.slidming_menu_div3;
      View slidmingMenuDiv3 = ViewBindings.findChildViewById(rootView, id);
      if (slidmingMenuDiv3 == null) {
        break missingId;
      }

      id = R.id.space_view;
      TextView spaceView = ViewBindings.findChildViewById(rootView, id);
      if (spaceView == null) {
        break missingId;
      }

      // The root cast throws ClassCastException unless the root is a FrameLayout, and it runs only
      // after all seventeen lookups succeed.
      return new MdItemMyDealsListBinding((FrameLayout) rootView, containerMultiSlots, contentLayout,
          imgOverlays, imgPhoto1, imgPhoto2, imgPhoto3, imgPhoto4, imgPhoto5, imgSaleIcon, loading,
          myDealsItemMaterial, myDealsItemName, myDealsItemPrice, myDealsItemRightArrow,
          myDealsItemShippingMethod, slidmingMenuDiv3, spaceView);
    }
    // getResourceName resolves the failing id to its full package:type/entry name, so the message
    // names the view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
