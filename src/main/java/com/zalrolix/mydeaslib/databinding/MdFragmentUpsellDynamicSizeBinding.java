/*
 * Binds the RelativeLayout root of md_fragment_upsell_dynamic_size and seven required child views
 * to final fields. inflate builds the tree and passes its root to bind. bind looks up each child
 * by id in the order the fields are declared, and it either returns a binding with every field set
 * or throws with the name of the first id it could not find.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.mydeaslib.R;
import com.zalrolix.views.TextCapWordsButton;

public final class MdFragmentUpsellDynamicSizeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The capital first letter comes from the id LinearLayout_recyclerview_container, converted to
   * camel case as written.
   */
  @NonNull
  public final LinearLayout LinearLayoutRecyclerviewContainer;

  /**
   * Typed as RelativeLayout here, while the dynamic_new binding types its banner_layout as
   * LinearLayout. Each binding follows the view class used in its own layout.
   */
  @NonNull
  public final RelativeLayout bannerLayout;

  @NonNull
  public final TextCapWordsButton buttonPurchase;

  @NonNull
  public final ImageView imageBanner;

  @NonNull
  public final ImageView imageBannerFake;

  @NonNull
  public final RelativeLayout layoutContent;

  @NonNull
  public final LinearLayout layoutCtrls;

  private MdFragmentUpsellDynamicSizeBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout LinearLayoutRecyclerviewContainer,
      @NonNull RelativeLayout bannerLayout, @NonNull TextCapWordsButton buttonPurchase,
      @NonNull ImageView imageBanner, @NonNull ImageView imageBannerFake,
      @NonNull RelativeLayout layoutContent, @NonNull LinearLayout layoutCtrls) {
    this.rootView = rootView;
    this.LinearLayoutRecyclerviewContainer = LinearLayoutRecyclerviewContainer;
    this.bannerLayout = bannerLayout;
    this.buttonPurchase = buttonPurchase;
    this.imageBanner = imageBanner;
    this.imageBannerFake = imageBannerFake;
    this.layoutContent = layoutContent;
    this.layoutCtrls = layoutCtrls;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdFragmentUpsellDynamicSizeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With a parent and attachToParent false, the root gets layout params built for the parent's
   * type but is not added to it. With true, the parent must be non-null.
   */
  @NonNull
  public static MdFragmentUpsellDynamicSizeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.md_fragment_upsell_dynamic_size, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws instead of returning null when a child is missing. The final cast also throws
   * ClassCastException if rootView is not a RelativeLayout.
   */
  @NonNull
  public static MdFragmentUpsellDynamicSizeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // The lookup order matches the field order. For example, with both image_banner and
      // layout_ctrls absent, the exception names image_banner.
      id = R.id.LinearLayout_recyclerview_container;
      LinearLayout LinearLayoutRecyclerviewContainer = ViewBindings.findChildViewById(rootView, id);
      if (LinearLayoutRecyclerviewContainer == null) {
        break missingId;
      }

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

      // Reached only after all seven null checks have passed.
      return new MdFragmentUpsellDynamicSizeBinding((RelativeLayout) rootView,
          LinearLayoutRecyclerviewContainer, bannerLayout, buttonPurchase, imageBanner,
          imageBannerFake, layoutContent, layoutCtrls);
    }
    // id still holds the value assigned just before the failed lookup, so the name resolved here
    // is that of the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
