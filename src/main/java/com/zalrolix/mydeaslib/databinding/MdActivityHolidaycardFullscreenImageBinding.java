/*
 * Binds the full-screen holiday card image layout to typed fields. Its RelativeLayout root holds
 * banner images, a full-screen image, a photo view, frame containers, a controls container, a
 * personalize button and a text view. Both inflate overloads end in bind, which looks up ten
 * children in fixed order. The root itself is exposed a second time as rootContent, so the binding
 * can be built only when every lookup succeeds.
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
import com.zalrolix.views.CustomPhotoView;
import com.zalrolix.views.MDTopCropImageView;
import com.zalrolix.views.TextCapWordsButton;

public final class MdActivityHolidaycardFullscreenImageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout bannerLayout;

  @NonNull
  public final TextCapWordsButton buttonPersonalize;

  @NonNull
  public final FrameLayout frameLayout;

  /**
   * Both banner image views are required, so a layout must define image_banner and
   * image_banner_nomargintop even if only one is shown.
   */
  @NonNull
  public final ImageView imageBanner;

  @NonNull
  public final ImageView imageBannerNomargintop;

  @NonNull
  public final MDTopCropImageView imageFullScreen;

  @NonNull
  public final CustomPhotoView imagePhoto;

  @NonNull
  public final LinearLayout layoutCtrls;

  @NonNull
  public final FrameLayout pieceFrameLayout;

  /**
   * The same object as rootView. bind takes it from the root itself instead of looking it up.
   */
  @NonNull
  public final RelativeLayout rootContent;

  @NonNull
  public final TextView txtNothanks;

  private MdActivityHolidaycardFullscreenImageBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout bannerLayout, @NonNull TextCapWordsButton buttonPersonalize,
      @NonNull FrameLayout frameLayout, @NonNull ImageView imageBanner,
      @NonNull ImageView imageBannerNomargintop, @NonNull MDTopCropImageView imageFullScreen,
      @NonNull CustomPhotoView imagePhoto, @NonNull LinearLayout layoutCtrls,
      @NonNull FrameLayout pieceFrameLayout, @NonNull RelativeLayout rootContent,
      @NonNull TextView txtNothanks) {
    this.rootView = rootView;
    this.bannerLayout = bannerLayout;
    this.buttonPersonalize = buttonPersonalize;
    this.frameLayout = frameLayout;
    this.imageBanner = imageBanner;
    this.imageBannerNomargintop = imageBannerNomargintop;
    this.imageFullScreen = imageFullScreen;
    this.imagePhoto = imagePhoto;
    this.layoutCtrls = layoutCtrls;
    this.pieceFrameLayout = pieceFrameLayout;
    this.rootContent = rootContent;
    this.txtNothanks = txtNothanks;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdActivityHolidaycardFullscreenImageBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdActivityHolidaycardFullscreenImageBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params during inflation. The view is attached below, and
    // only when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.md_activity_holidaycard_fullscreen_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdActivityHolidaycardFullscreenImageBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its ID.
    int id;
    // The children are looked up in field order. For example, if image_full_screen is missing, id
    // holds R.id.image_full_screen when the block is left, and image_photo and the rest are never
    // searched.
    missingId: {
      id = R.id.banner_layout;
      FrameLayout bannerLayout = ViewBindings.findChildViewById(rootView, id);
      if (bannerLayout == null) {
        break missingId;
      }

      id = R.id.button_personalize;
      TextCapWordsButton buttonPersonalize = ViewBindings.findChildViewById(rootView, id);
      if (buttonPersonalize == null) {
        break missingId;
      }

      id = R.id.frame_layout;
      FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.image_banner;
      ImageView imageBanner = ViewBindings.findChildViewById(rootView, id);
      if (imageBanner == null) {
        break missingId;
      }

      id = R.id.image_banner_nomargintop;
      ImageView imageBannerNomargintop = ViewBindings.findChildViewById(rootView, id);
      if (imageBannerNomargintop == null) {
        break missingId;
      }

      id = R.id.image_full_screen;
      MDTopCropImageView imageFullScreen = ViewBindings.findChildViewById(rootView, id);
      if (imageFullScreen == null) {
        break missingId;
      }

      id = R.id.image_photo;
      CustomPhotoView imagePhoto = ViewBindings.findChildViewById(rootView, id);
      if (imagePhoto == null) {
        break missingId;
      }

      id = R.id.layout_ctrls;
      LinearLayout layoutCtrls = ViewBindings.findChildViewById(rootView, id);
      if (layoutCtrls == null) {
        break missingId;
      }

      id = R.id.piece_frame_layout;
      FrameLayout pieceFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (pieceFrameLayout == null) {
        break missingId;
      }

      // ViewBindings.findChildViewById searches the root's children, not the root, so the root is
      // cast here instead of being looked up. A non-RelativeLayout root throws ClassCastException
      // at this point, before txt_nothanks is checked.
      RelativeLayout rootContent = (RelativeLayout) rootView;

      id = R.id.txt_nothanks;
      TextView txtNothanks = ViewBindings.findChildViewById(rootView, id);
      if (txtNothanks == null) {
        break missingId;
      }

      // rootView and rootContent are passed the same view, cast once each.
      return new MdActivityHolidaycardFullscreenImageBinding((RelativeLayout) rootView, bannerLayout,
          buttonPersonalize, frameLayout, imageBanner, imageBannerNomargintop, imageFullScreen,
          imagePhoto, layoutCtrls, pieceFrameLayout, rootContent, txtNothanks);
    }
    // The id here is always one of the nine looked-up children. The root content is never
    // reported, because it is not searched for.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
