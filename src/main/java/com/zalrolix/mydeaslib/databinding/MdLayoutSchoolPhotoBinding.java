/*
 * Holds typed references to the root RelativeLayout of the md_layout_school_photo layout and to
 * nineteen views found beneath it by id, so callers can reach them without doing their own
 * lookups. Both inflate overloads build the view tree and hand it to bind, which resolves every
 * field once. bind can also be called on a tree that was inflated elsewhere. The constructor only
 * stores what bind found, so each field is the same instance that lives in the hierarchy returned
 * by getRoot.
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
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.mydeaslib.R;
import com.zalrolix.views.NonScrollViewPager;
import com.zalrolix.views.TextCapWordsButton;

public final class MdLayoutSchoolPhotoBinding implements ViewBinding {
  /**
   * The view given to bind, cast to RelativeLayout; every public field below is a descendant of
   * it.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout bannerLayout;

  @NonNull
  public final TextCapWordsButton buttonPurchase;

  @NonNull
  public final ImageView imageBanner;

  @NonNull
  public final ImageView imageBannerFake;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final FrameLayout layoutContent;

  @NonNull
  public final LinearLayout layoutCtrls;

  @NonNull
  public final RelativeLayout layoutPager;

  @NonNull
  public final RelativeLayout llChangeBackground;

  @NonNull
  public final RelativeLayout llEditPhoto;

  @NonNull
  public final LinearLayout llGlossy;

  @NonNull
  public final LinearLayout llMatte;

  @NonNull
  public final RelativeLayout llSelectQty;

  @NonNull
  public final NonScrollViewPager pager;

  @NonNull
  public final TextView tvBackgroundName;

  @NonNull
  public final TextView tvBgNew;

  @NonNull
  public final TextView tvCustomBackground;

  @NonNull
  public final TextView tvQty;

  @NonNull
  public final TextView txtNothanks;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private MdLayoutSchoolPhotoBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout bannerLayout, @NonNull TextCapWordsButton buttonPurchase,
      @NonNull ImageView imageBanner, @NonNull ImageView imageBannerFake,
      @NonNull AppCompatImageView ivBack, @NonNull FrameLayout layoutContent,
      @NonNull LinearLayout layoutCtrls, @NonNull RelativeLayout layoutPager,
      @NonNull RelativeLayout llChangeBackground, @NonNull RelativeLayout llEditPhoto,
      @NonNull LinearLayout llGlossy, @NonNull LinearLayout llMatte,
      @NonNull RelativeLayout llSelectQty, @NonNull NonScrollViewPager pager,
      @NonNull TextView tvBackgroundName, @NonNull TextView tvBgNew,
      @NonNull TextView tvCustomBackground, @NonNull TextView tvQty, @NonNull TextView txtNothanks) {
    this.rootView = rootView;
    this.bannerLayout = bannerLayout;
    this.buttonPurchase = buttonPurchase;
    this.imageBanner = imageBanner;
    this.imageBannerFake = imageBannerFake;
    this.ivBack = ivBack;
    this.layoutContent = layoutContent;
    this.layoutCtrls = layoutCtrls;
    this.layoutPager = layoutPager;
    this.llChangeBackground = llChangeBackground;
    this.llEditPhoto = llEditPhoto;
    this.llGlossy = llGlossy;
    this.llMatte = llMatte;
    this.llSelectQty = llSelectQty;
    this.pager = pager;
    this.tvBackgroundName = tvBackgroundName;
    this.tvBgNew = tvBgNew;
    this.tvCustomBackground = tvCustomBackground;
    this.tvQty = tvQty;
    this.txtNothanks = txtNothanks;
  }

  /**
   * Declared with the RelativeLayout return type, narrowing ViewBinding's View, so callers get the
   * root's own type without a cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root's layout attributes from the XML have no container to be
   * resolved against; use the three-argument form when the eventual parent is known.
   */
  @NonNull
  public static MdLayoutSchoolPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdLayoutSchoolPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes LayoutInflater return the layout root itself rather
    // than the parent, while a non-null parent still lets the root's layout attributes become
    // layout parameters for that parent.
    View root = inflater.inflate(R.layout.md_layout_school_photo, parent, false);
    // Attaching happens by hand afterwards; with attachToParent true the parent must be non-null,
    // or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Either returns a fully populated binding or throws; there is no partial result. Lookups run in
   * the order below, so if banner_layout and button_purchase exist but image_banner does not, id
   * still holds the image_banner value when the block is left, and the message names that
   * resource.
   */
  @NonNull
  public static MdLayoutSchoolPhotoBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.banner_layout;
      // findChildViewById searches the root's children and their descendants; a view of the wrong
      // class under this id is not skipped but fails with a ClassCastException at this assignment.
      RelativeLayout bannerLayout = ViewBindings.findChildViewById(rootView, id);
      if (bannerLayout == null) {
        break missingId;
      }

      id = R.id.button_purchase;
      TextCapWordsButton buttonPurchase = ViewBindings.findChildViewById(rootView, id);
      if (buttonPurchase == null) {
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

      id = R.id.ivBack;
      AppCompatImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.layout_content;
      FrameLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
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

      id = R.id.llChangeBackground;
      RelativeLayout llChangeBackground = ViewBindings.findChildViewById(rootView, id);
      if (llChangeBackground == null) {
        break missingId;
      }

      id = R.id.llEditPhoto;
      RelativeLayout llEditPhoto = ViewBindings.findChildViewById(rootView, id);
      if (llEditPhoto == null) {
        break missingId;
      }

      id = R.id.llGlossy;
      LinearLayout llGlossy = ViewBindings.findChildViewById(rootView, id);
      if (llGlossy == null) {
        break missingId;
      }

      id = R.id.llMatte;
      LinearLayout llMatte = ViewBindings.findChildViewById(rootView, id);
      if (llMatte == null) {
        break missingId;
      }

      id = R.id.llSelectQty;
      RelativeLayout llSelectQty = ViewBindings.findChildViewById(rootView, id);
      if (llSelectQty == null) {
        break missingId;
      }

      id = R.id.pager;
      NonScrollViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.tvBackgroundName;
      TextView tvBackgroundName = ViewBindings.findChildViewById(rootView, id);
      if (tvBackgroundName == null) {
        break missingId;
      }

      id = R.id.tvBgNew;
      TextView tvBgNew = ViewBindings.findChildViewById(rootView, id);
      if (tvBgNew == null) {
        break missingId;
      }

      id = R.id.tvCustomBackground;
      TextView tvCustomBackground = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomBackground == null) {
        break missingId;
      }

      id = R.id.tvQty;
      TextView tvQty = ViewBindings.findChildViewById(rootView, id);
      if (tvQty == null) {
        break missingId;
      }

      id = R.id.txt_nothanks;
      TextView txtNothanks = ViewBindings.findChildViewById(rootView, id);
      if (txtNothanks == null) {
        break missingId;
      }

      // Reached only after all nineteen lookups succeed; the root itself must be a RelativeLayout,
      // or this cast throws ClassCastException even though every child was found.
      return new MdLayoutSchoolPhotoBinding((RelativeLayout) rootView, bannerLayout, buttonPurchase,
          imageBanner, imageBannerFake, ivBack, layoutContent, layoutCtrls, layoutPager,
          llChangeBackground, llEditPhoto, llGlossy, llMatte, llSelectQty, pager, tvBackgroundName,
          tvBgNew, tvCustomBackground, tvQty, txtNothanks);
    }
    // Turns the numeric id into its full resource name, so the message names the missing view
    // instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
