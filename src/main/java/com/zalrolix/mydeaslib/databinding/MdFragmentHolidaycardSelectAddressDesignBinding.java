/*
 * Gives typed access to the views of the md_fragment_holidaycard_select_address_design layout.
 * Both inflate methods build the view tree and pass its root to bind, which looks up eight
 * required ids in a fixed order. bind either returns a binding holding every view or throws on the
 * first id it cannot find. An instance holds nothing but these final references, all fixed at
 * construction, so each binding belongs to exactly one inflated tree.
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
import com.zalrolix.screens.mydeals.upsell.holidaycard.view.OneItemGallery;
import com.zalrolix.views.TextCapWordsButton;

public final class MdFragmentHolidaycardSelectAddressDesignBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot, which is what ViewBinding requires. It is the same
   * object bind received, cast to RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout FrameLayoutBannerContainer;

  @NonNull
  public final ImageView ImageViewBanner;

  @NonNull
  public final TextCapWordsButton buttonMakeEnvelope;

  @NonNull
  public final FrameLayout layoutContainer;

  @NonNull
  public final LinearLayout layoutCtrls;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final OneItemGallery pager;

  @NonNull
  public final TextView txtNothanks;

  private MdFragmentHolidaycardSelectAddressDesignBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout FrameLayoutBannerContainer, @NonNull ImageView ImageViewBanner,
      @NonNull TextCapWordsButton buttonMakeEnvelope, @NonNull FrameLayout layoutContainer,
      @NonNull LinearLayout layoutCtrls, @NonNull ProgressBar loading, @NonNull OneItemGallery pager,
      @NonNull TextView txtNothanks) {
    this.rootView = rootView;
    this.FrameLayoutBannerContainer = FrameLayoutBannerContainer;
    this.ImageViewBanner = ImageViewBanner;
    this.buttonMakeEnvelope = buttonMakeEnvelope;
    this.layoutContainer = layoutContainer;
    this.layoutCtrls = layoutCtrls;
    this.loading = loading;
    this.pager = pager;
    this.txtNothanks = txtNothanks;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdFragmentHolidaycardSelectAddressDesignBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attach, so the root gets no layout params from a container
    // and is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdFragmentHolidaycardSelectAddressDesignBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root can take layout params from it; attachToRoot is always
    // false here, and attaching is done by the explicit addView below. When attachToParent is
    // true, parent must be non-null, because parent.addView is reached without a check.
    View root = inflater.inflate(R.layout.md_fragment_holidaycard_select_address_design, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdFragmentHolidaycardSelectAddressDesignBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its id in id before searching, so a break leaves id naming exactly the
    // first absent view. The block ends by returning, so only a break reaches the throw after it.
    // Example: if FrameLayout_banner_container is found but ImageView_banner is not, the last six
    // ids are never checked and the message names ImageView_banner.
    missingId: {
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

      id = R.id.button_make_envelope;
      TextCapWordsButton buttonMakeEnvelope = ViewBindings.findChildViewById(rootView, id);
      if (buttonMakeEnvelope == null) {
        break missingId;
      }

      id = R.id.layout_container;
      FrameLayout layoutContainer = ViewBindings.findChildViewById(rootView, id);
      if (layoutContainer == null) {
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

      id = R.id.pager;
      OneItemGallery pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.txt_nothanks;
      TextView txtNothanks = ViewBindings.findChildViewById(rootView, id);
      if (txtNothanks == null) {
        break missingId;
      }

      // The cast runs only after all eight lookups succeed, so a root that is not a RelativeLayout
      // fails here with ClassCastException rather than with the missing-view message.
      return new MdFragmentHolidaycardSelectAddressDesignBinding((RelativeLayout) rootView,
          FrameLayoutBannerContainer, ImageViewBanner, buttonMakeEnvelope, layoutContainer,
          layoutCtrls, loading, pager, txtNothanks);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, so the message
    // shows a readable id rather than an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
