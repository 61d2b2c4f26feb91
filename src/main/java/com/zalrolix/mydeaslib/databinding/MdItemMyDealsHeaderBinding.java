/*
 * Gives typed access to the views of the md_item_my_deals_header layout. The inflate overloads
 * build the tree and pass its root to bind. bind looks up eight required children in order, takes
 * headerRoot from the root itself, and passes all of them to the private constructor. It also
 * accepts a tree the caller inflated and fails on the first child it cannot find.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.mydeaslib.R;

public final class MdItemMyDealsHeaderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout containerNormalBanner;

  @NonNull
  public final ImageView gifBackground;

  /**
   * Same object as the private root. bind assigns it from the root, so it adds no lookup and
   * cannot trigger the missing-view error.
   */
  @NonNull
  public final FrameLayout headerRoot;

  @NonNull
  public final ImageView imgBanner;

  @NonNull
  public final ImageView ivSalesBanner;

  @NonNull
  public final View slidmingMenuDiv3;

  /**
   * Typed AppCompatTextView, so the view under txt_name must be that class or a subclass.
   * Otherwise bind fails with ClassCastException at that lookup.
   */
  @NonNull
  public final AppCompatTextView txtName;

  @NonNull
  public final LinearLayout txtNameContainer;

  @NonNull
  public final TextView txtNothanks;

  private MdItemMyDealsHeaderBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout containerNormalBanner, @NonNull ImageView gifBackground,
      @NonNull FrameLayout headerRoot, @NonNull ImageView imgBanner,
      @NonNull ImageView ivSalesBanner, @NonNull View slidmingMenuDiv3,
      @NonNull AppCompatTextView txtName, @NonNull LinearLayout txtNameContainer,
      @NonNull TextView txtNothanks) {
    this.rootView = rootView;
    this.containerNormalBanner = containerNormalBanner;
    this.gifBackground = gifBackground;
    this.headerRoot = headerRoot;
    this.imgBanner = imgBanner;
    this.ivSalesBanner = ivSalesBanner;
    this.slidmingMenuDiv3 = slidmingMenuDiv3;
    this.txtName = txtName;
    this.txtNameContainer = txtNameContainer;
    this.txtNothanks = txtNothanks;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdItemMyDealsHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The root is inflated unattached and added to parent afterwards when attachToParent is true,
   * which needs a non-null parent. A non-null parent still provides layout params.
   */
  @NonNull
  public static MdItemMyDealsHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.md_item_my_deals_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdItemMyDealsHeaderBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup and left unchanged on break, so afterwards it holds the id that
    // failed. If txt_name is missing, the later ids are never checked and the message names
    // txt_name.
    missingId: {
      id = R.id.container_normal_banner;
      LinearLayout containerNormalBanner = ViewBindings.findChildViewById(rootView, id);
      if (containerNormalBanner == null) {
        break missingId;
      }

      id = R.id.gif_background;
      ImageView gifBackground = ViewBindings.findChildViewById(rootView, id);
      if (gifBackground == null) {
        break missingId;
      }

      // Placed between lookups without touching id. The root cast throws ClassCastException unless
      // the root is a FrameLayout.
      FrameLayout headerRoot = (FrameLayout) rootView;

      id = R.id.img_banner;
      ImageView imgBanner = ViewBindings.findChildViewById(rootView, id);
      if (imgBanner == null) {
        break missingId;
      }

      id = R.id.iv_sales_banner;
      ImageView ivSalesBanner = ViewBindings.findChildViewById(rootView, id);
      if (ivSalesBanner == null) {
        break missingId;
      }

      id = R.id.slidming_menu_div3;
      View slidmingMenuDiv3 = ViewBindings.findChildViewById(rootView, id);
      if (slidmingMenuDiv3 == null) {
        break missingId;
      }

      id = R.id.txt_name;
      AppCompatTextView txtName = ViewBindings.findChildViewById(rootView, id);
      if (txtName == null) {
        break missingId;
      }

      id = R.id.txt_name_container;
      LinearLayout txtNameContainer = ViewBindings.findChildViewById(rootView, id);
      if (txtNameContainer == null) {
        break missingId;
      }

      id = R.id.txt_nothanks;
      TextView txtNothanks = ViewBindings.findChildViewById(rootView, id);
      if (txtNothanks == null) {
        break missingId;
      }

      return new MdItemMyDealsHeaderBinding((FrameLayout) rootView, containerNormalBanner,
          gifBackground, headerRoot, imgBanner, ivSalesBanner, slidmingMenuDiv3, txtName,
          txtNameContainer, txtNothanks);
    }
    // getResourceName turns the failing id into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
