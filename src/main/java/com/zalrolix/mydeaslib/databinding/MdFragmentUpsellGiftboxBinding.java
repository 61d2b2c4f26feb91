/*
 * Binds the md_fragment_upsell_giftbox layout to final fields on a RelativeLayout root. Its nine
 * required children include a CustomPhotoView, a ProgressBar and a FrameLayout. Callers either
 * inflate through one of the two inflate overloads or wrap an existing tree with bind, and both
 * inflate paths finish in bind. bind checks every child in declaration order and throws for the
 * first absent one, so a returned binding never holds a null field.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.mydeaslib.R;
import com.zalrolix.views.CustomPhotoView;
import com.zalrolix.views.TextCapWordsButton;

public final class MdFragmentUpsellGiftboxBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout bannerLayout;

  @NonNull
  public final TextCapWordsButton buttonPurchase;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final ImageView imageNavigation;

  /**
   * Typed as CustomPhotoView. The assignment in bind casts the found view to this class, so a
   * plain view under image_photo throws ClassCastException.
   */
  @NonNull
  public final CustomPhotoView imagePhoto;

  @NonNull
  public final LinearLayout layoutCtrls;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final ImageView selectSizePhotoFrame;

  @NonNull
  public final TextView txtNothanks;

  /**
   * Private, so every instance passes through bind's null checks first.
   */
  private MdFragmentUpsellGiftboxBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout bannerLayout, @NonNull TextCapWordsButton buttonPurchase,
      @NonNull FrameLayout frameLayout, @NonNull ImageView imageNavigation,
      @NonNull CustomPhotoView imagePhoto, @NonNull LinearLayout layoutCtrls,
      @NonNull ProgressBar loading, @NonNull ImageView selectSizePhotoFrame,
      @NonNull TextView txtNothanks) {
    this.rootView = rootView;
    this.bannerLayout = bannerLayout;
    this.buttonPurchase = buttonPurchase;
    this.frameLayout = frameLayout;
    this.imageNavigation = imageNavigation;
    this.imagePhoto = imagePhoto;
    this.layoutCtrls = layoutCtrls;
    this.loading = loading;
    this.selectSizePhotoFrame = selectSizePhotoFrame;
    this.txtNothanks = txtNothanks;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdFragmentUpsellGiftboxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent, when given, only supplies layout params during inflation. Attaching is done
   * separately and needs parent to be non-null when attachToParent is true.
   */
  @NonNull
  public static MdFragmentUpsellGiftboxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.md_fragment_upsell_giftbox, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Matches only descendants of rootView, not rootView itself, and needs rootView to be the
   * layout's RelativeLayout root for the cast below.
   */
  @NonNull
  public static MdFragmentUpsellGiftboxBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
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

      id = R.id.frame_layout;
      FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.image_navigation;
      ImageView imageNavigation = ViewBindings.findChildViewById(rootView, id);
      if (imageNavigation == null) {
        break missingId;
      }

      // For example, with image_photo and loading both absent, the break comes here and the
      // message names image_photo.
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

      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.select_size_photo_frame;
      ImageView selectSizePhotoFrame = ViewBindings.findChildViewById(rootView, id);
      if (selectSizePhotoFrame == null) {
        break missingId;
      }

      id = R.id.txt_nothanks;
      TextView txtNothanks = ViewBindings.findChildViewById(rootView, id);
      if (txtNothanks == null) {
        break missingId;
      }

      // Reached only when all nine lookups found their views.
      return new MdFragmentUpsellGiftboxBinding((RelativeLayout) rootView, bannerLayout,
          buttonPurchase, frameLayout, imageNavigation, imagePhoto, layoutCtrls, loading,
          selectSizePhotoFrame, txtNothanks);
    }
    // If the id has no resource entry, getResourceName throws Resources.NotFoundException before
    // the NullPointerException is built.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
