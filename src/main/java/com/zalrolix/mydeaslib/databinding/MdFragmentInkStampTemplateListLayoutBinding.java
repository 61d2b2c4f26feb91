/*
 * Gives typed access to fourteen views of the md_fragment_ink_stamp_template_list_layout layout,
 * plus its RelativeLayout root. Several ids match those in the other bindings here, such as pager,
 * txt_nothanks, layout_ctrls, button_purchase, FrameLayout_banner_container and ImageView_banner.
 * Each binding searches only below its own root, so identical ids in different layouts do not
 * clash. inflate creates the tree and bind resolves the ids in a fixed order, either returning a
 * complete binding or throwing on the first absent view.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.mydeals.upsell.holidaycard.view.OneItemGallery;
import com.zalrolix.views.TextCapWordsButton;

public final class MdFragmentInkStampTemplateListLayoutBinding implements ViewBinding {
  /**
   * Kept private; getRoot returns it, and it must be the exact view bind was called with.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ConstraintLayout ConstraintLayoutSelfinkPreview;

  @NonNull
  public final FrameLayout FrameLayoutBannerContainer;

  @NonNull
  public final ImageView ImageViewBanner;

  @NonNull
  public final ImageView ImageViewBg;

  @NonNull
  public final ImageView ImageViewStamp;

  @NonNull
  public final ProgressBar ProgressbarStamp;

  @NonNull
  public final TextCapWordsButton buttonPurchase;

  @NonNull
  public final RelativeLayout containerPager;

  @NonNull
  public final LinearLayout layoutCtrls;

  @NonNull
  public final ImageButton leftButton;

  @NonNull
  public final OneItemGallery pager;

  @NonNull
  public final ImageButton rightButton;

  @NonNull
  public final TextView txtNothanks;

  @NonNull
  public final TextView txtPrice;

  /**
   * Private, so only bind creates instances, once all fourteen lookups and the root cast have
   * succeeded.
   */
  private MdFragmentInkStampTemplateListLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ConstraintLayout ConstraintLayoutSelfinkPreview,
      @NonNull FrameLayout FrameLayoutBannerContainer, @NonNull ImageView ImageViewBanner,
      @NonNull ImageView ImageViewBg, @NonNull ImageView ImageViewStamp,
      @NonNull ProgressBar ProgressbarStamp, @NonNull TextCapWordsButton buttonPurchase,
      @NonNull RelativeLayout containerPager, @NonNull LinearLayout layoutCtrls,
      @NonNull ImageButton leftButton, @NonNull OneItemGallery pager,
      @NonNull ImageButton rightButton, @NonNull TextView txtNothanks, @NonNull TextView txtPrice) {
    this.rootView = rootView;
    this.ConstraintLayoutSelfinkPreview = ConstraintLayoutSelfinkPreview;
    this.FrameLayoutBannerContainer = FrameLayoutBannerContainer;
    this.ImageViewBanner = ImageViewBanner;
    this.ImageViewBg = ImageViewBg;
    this.ImageViewStamp = ImageViewStamp;
    this.ProgressbarStamp = ProgressbarStamp;
    this.buttonPurchase = buttonPurchase;
    this.containerPager = containerPager;
    this.layoutCtrls = layoutCtrls;
    this.leftButton = leftButton;
    this.pager = pager;
    this.rightButton = rightButton;
    this.txtNothanks = txtNothanks;
    this.txtPrice = txtPrice;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdFragmentInkStampTemplateListLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attach false, so the root is returned detached and without
    // container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdFragmentInkStampTemplateListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The tree is never attached during inflation; the optional addView below does that.
    // attachToParent true needs a non-null parent, since parent.addView runs unguarded.
    View root = inflater.inflate(R.layout.md_fragment_ink_stamp_template_list_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdFragmentInkStampTemplateListLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Order of checks decides the error: for a layout missing both leftButton and rightButton, the
    // search stops at leftButton because it comes first, and only that id appears in the message.
    missingId: {
      id = R.id.ConstraintLayout_selfink_preview;
      // Each assignment casts the found view to the declared type. A view under this id that is
      // not a ConstraintLayout throws ClassCastException here rather than the missing-view
      // exception.
      ConstraintLayout ConstraintLayoutSelfinkPreview = ViewBindings.findChildViewById(rootView, id);
      if (ConstraintLayoutSelfinkPreview == null) {
        break missingId;
      }

      id = R.id.FrameLayout_banner_container;
      FrameLayout FrameLayoutBannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (FrameLayoutBannerContainer == null) {
        break missingId;
      }

      id = R.id.ImageView_banner;
      ImageView ImageViewBanner = ViewBindings.findChildViewById(rootView, id);
      if (ImageViewBanner == null) {
        break missingId;
      }

      id = R.id.ImageView_bg;
      ImageView ImageViewBg = ViewBindings.findChildViewById(rootView, id);
      if (ImageViewBg == null) {
        break missingId;
      }

      id = R.id.ImageView_stamp;
      ImageView ImageViewStamp = ViewBindings.findChildViewById(rootView, id);
      if (ImageViewStamp == null) {
        break missingId;
      }

      id = R.id.Progressbar_stamp;
      ProgressBar ProgressbarStamp = ViewBindings.findChildViewById(rootView, id);
      if (ProgressbarStamp == null) {
        break missingId;
      }

      id = R.id.button_purchase;
      TextCapWordsButton buttonPurchase = ViewBindings.findChildViewById(rootView, id);
      if (buttonPurchase == null) {
        break missingId;
      }

      id = R.id.container_pager;
      RelativeLayout containerPager = ViewBindings.findChildViewById(rootView, id);
      if (containerPager == null) {
        break missingId;
      }

      id = R.id.layout_ctrls;
      LinearLayout layoutCtrls = ViewBindings.findChildViewById(rootView, id);
      if (layoutCtrls == null) {
        break missingId;
      }

      id = R.id.leftButton;
      ImageButton leftButton = ViewBindings.findChildViewById(rootView, id);
      if (leftButton == null) {
        break missingId;
      }

      // Shares the pager id with the holiday card binding; this lookup still only searches this
      // layout's tree, so the two cannot resolve to each other's view.
      id = R.id.pager;
      OneItemGallery pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.rightButton;
      ImageButton rightButton = ViewBindings.findChildViewById(rootView, id);
      if (rightButton == null) {
        break missingId;
      }

      id = R.id.txt_nothanks;
      TextView txtNothanks = ViewBindings.findChildViewById(rootView, id);
      if (txtNothanks == null) {
        break missingId;
      }

      id = R.id.txt_price;
      TextView txtPrice = ViewBindings.findChildViewById(rootView, id);
      if (txtPrice == null) {
        break missingId;
      }

      // The root cast runs last, after every child is found; a non-RelativeLayout root throws
      // ClassCastException here.
      return new MdFragmentInkStampTemplateListLayoutBinding((RelativeLayout) rootView,
          ConstraintLayoutSelfinkPreview, FrameLayoutBannerContainer, ImageViewBanner, ImageViewBg,
          ImageViewStamp, ProgressbarStamp, buttonPurchase, containerPager, layoutCtrls, leftButton,
          pager, rightButton, txtNothanks, txtPrice);
    }
    // id still holds the value stored by the failed step, so getResourceName reports that view's
    // full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
