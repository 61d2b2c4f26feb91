/*
 * Binds the md_activity_selectphoto_mydeals layout to typed fields. inflate builds the tree and
 * hands its root to bind, which resolves the actionbar include and then five more children by ID,
 * in a fixed order. The actionbar include is wrapped in a nested MdWelcomeActionbarBinding, so its
 * children are reached through that object. Any absent view stops bind with a NullPointerException
 * naming its ID, so a returned binding has every field set.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fplib.workflow.selectphoto.viewpagerindicator.FPTabPageIndicator;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.views.NonScrollViewPager;

public final class MdActivitySelectphotoMydealsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * A nested binding over the include, not a View; use actionbar.getRoot() for the include's own
   * view.
   */
  @NonNull
  public final MdWelcomeActionbarBinding actionbar;

  @NonNull
  public final ImageView imagePoBanner;

  @NonNull
  public final FPTabPageIndicator indicator;

  @NonNull
  public final ImageButton indicatorOverflow;

  /**
   * Declared as a plain View, so whatever view class the layout places at newPhotoRemindView binds
   * without a cast failing.
   */
  @NonNull
  public final View newPhotoRemindView;

  @NonNull
  public final NonScrollViewPager pager;

  private MdActivitySelectphotoMydealsBinding(@NonNull RelativeLayout rootView,
      @NonNull MdWelcomeActionbarBinding actionbar, @NonNull ImageView imagePoBanner,
      @NonNull FPTabPageIndicator indicator, @NonNull ImageButton indicatorOverflow,
      @NonNull View newPhotoRemindView, @NonNull NonScrollViewPager pager) {
    this.rootView = rootView;
    this.actionbar = actionbar;
    this.imagePoBanner = imagePoBanner;
    this.indicator = indicator;
    this.indicatorOverflow = indicatorOverflow;
    this.newPhotoRemindView = newPhotoRemindView;
    this.pager = pager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdActivitySelectphotoMydealsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdActivitySelectphotoMydealsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attachToParent true with a null parent throws at
    // addView.
    View root = inflater.inflate(R.layout.md_activity_selectphoto_mydeals, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdActivitySelectphotoMydealsBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.actionbar;
      View actionbar = ViewBindings.findChildViewById(rootView, id);
      if (actionbar == null) {
        break missingId;
      }
      // Any exception from the nested bind propagates here, before image_po_banner is looked up.
      MdWelcomeActionbarBinding binding_actionbar = MdWelcomeActionbarBinding.bind(actionbar);

      id = R.id.image_po_banner;
      ImageView imagePoBanner = ViewBindings.findChildViewById(rootView, id);
      if (imagePoBanner == null) {
        break missingId;
      }

      id = R.id.indicator;
      // Cast on assignment to FPTabPageIndicator, so the layout must declare that class at this
      // ID.
      FPTabPageIndicator indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.indicator_overflow;
      ImageButton indicatorOverflow = ViewBindings.findChildViewById(rootView, id);
      if (indicatorOverflow == null) {
        break missingId;
      }

      id = R.id.newPhotoRemindView;
      View newPhotoRemindView = ViewBindings.findChildViewById(rootView, id);
      if (newPhotoRemindView == null) {
        break missingId;
      }

      id = R.id.pager;
      // Cast on assignment to NonScrollViewPager; a plain pager at this ID throws
      // ClassCastException.
      NonScrollViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      return new MdActivitySelectphotoMydealsBinding((RelativeLayout) rootView,
          binding_actionbar, imagePoBanner, indicator, indicatorOverflow, newPhotoRemindView,
          pager);
    }
    // id is the ID being looked up when the block was left: if the actionbar, banner, indicator
    // and overflow are found but newPhotoRemindView is not, the message names newPhotoRemindView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
