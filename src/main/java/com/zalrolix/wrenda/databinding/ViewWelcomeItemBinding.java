/*
 * Wraps the view_welcome_item layout. inflate builds the tree under a RelativeLayout root, and
 * bind finds the TopCropImageView gifImageView and the LinearLayout llBannerText below it. If
 * either id is absent, bind throws a NullPointerException with that id's resource name instead of
 * returning a partly filled binding.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.workflow.pages.welcome.TopCropImageView;

public final class ViewWelcomeItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TopCropImageView gifImageView;

  @NonNull
  public final LinearLayout llBannerText;

  private ViewWelcomeItemBinding(@NonNull RelativeLayout rootView,
      @NonNull TopCropImageView gifImageView, @NonNull LinearLayout llBannerText) {
    this.rootView = rootView;
    this.gifImageView = gifImageView;
    this.llBannerText = llBannerText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewWelcomeItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewWelcomeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent without attaching, so the root gets layout params from parent and
    // the call returns the new root, not parent. The addView below attaches it only when asked,
    // and then parent must not be null.
    View root = inflater.inflate(R.layout.view_welcome_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewWelcomeItemBinding bind(@NonNull View rootView) {
    // Leaves the labeled block with the id of the first missing view.
    int id;
    missingId: {
      // gifImageView is checked before llBannerText, so when both are missing the message names
      // gifImageView.
      id = R.id.gifImageView;
      TopCropImageView gifImageView = ViewBindings.findChildViewById(rootView, id);
      if (gifImageView == null) {
        break missingId;
      }

      id = R.id.llBannerText;
      LinearLayout llBannerText = ViewBindings.findChildViewById(rootView, id);
      if (llBannerText == null) {
        break missingId;
      }

      // The root itself is cast, so bind needs a RelativeLayout as its argument.
      return new ViewWelcomeItemBinding((RelativeLayout) rootView, gifImageView, llBannerText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
