/*
 * Binds the fplib_item_shutterstock_category_grid layout, a FrameLayout root holding a
 * RelativeLayout, two ImageViews and an AutofitTextView, to typed fields. inflate creates the view
 * tree and defers to bind, which resolves the four ids in order and throws on the first one
 * absent. A returned binding therefore always has every field set. The fields are final and
 * public, so callers read the views directly.
 */
package com.zalrolix.fplib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fplib.R;

import me.grantland.widget.AutofitTextView;

public final class FplibItemShutterstockCategoryGridBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RelativeLayout categoryContainer;

  @NonNull
  public final ImageView categoryImg;

  @NonNull
  public final ImageView categoryOverlayImg;

  @NonNull
  public final AutofitTextView categoryTxt;

  /**
   * Only reachable from bind, after all four lookups have succeeded.
   */
  private FplibItemShutterstockCategoryGridBinding(@NonNull FrameLayout rootView,
      @NonNull RelativeLayout categoryContainer, @NonNull ImageView categoryImg,
      @NonNull ImageView categoryOverlayImg, @NonNull AutofitTextView categoryTxt) {
    this.rootView = rootView;
    this.categoryContainer = categoryContainer;
    this.categoryImg = categoryImg;
    this.categoryOverlayImg = categoryOverlayImg;
    this.categoryTxt = categoryTxt;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FplibItemShutterstockCategoryGridBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FplibItemShutterstockCategoryGridBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false so the inflater returns the layout's own root rather than
    // the parent, which bind needs for its FrameLayout cast. The parent still shapes that root's
    // layout params, and adding the root to the parent is the next step.
    View root = inflater.inflate(R.layout.fplib_item_shutterstock_category_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FplibItemShutterstockCategoryGridBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      id = R.id.category_container;
      RelativeLayout categoryContainer = ViewBindings.findChildViewById(rootView, id);
      if (categoryContainer == null) {
        break missingId;
      }

      // Lookup order fixes which id the error reports: with both category_img and category_txt
      // absent, id is R.id.category_img at the first break, so only that one is named.
      id = R.id.category_img;
      ImageView categoryImg = ViewBindings.findChildViewById(rootView, id);
      if (categoryImg == null) {
        break missingId;
      }

      id = R.id.category_overlay_img;
      ImageView categoryOverlayImg = ViewBindings.findChildViewById(rootView, id);
      if (categoryOverlayImg == null) {
        break missingId;
      }

      id = R.id.category_txt;
      AutofitTextView categoryTxt = ViewBindings.findChildViewById(rootView, id);
      if (categoryTxt == null) {
        break missingId;
      }

      return new FplibItemShutterstockCategoryGridBinding((FrameLayout) rootView, categoryContainer,
          categoryImg, categoryOverlayImg, categoryTxt);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
