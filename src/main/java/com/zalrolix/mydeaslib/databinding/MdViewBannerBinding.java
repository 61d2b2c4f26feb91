/*
 * Gives typed access to the md_view_banner layout: inflate builds the view tree and may attach it
 * to a parent, then bind fetches an ImageView, a LiveBannerView and a ProgressBar by id and keeps
 * them with the ConstraintLayout root. Any id that is not found ends in a NullPointerException
 * that names it.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.mydeaslib.R;
import com.zalrolix.views.LiveBannerView;

public final class MdViewBannerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBanner;

  @NonNull
  public final LiveBannerView liveBanner;

  @NonNull
  public final ProgressBar progress;

  private MdViewBannerBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivBanner,
      @NonNull LiveBannerView liveBanner, @NonNull ProgressBar progress) {
    this.rootView = rootView;
    this.ivBanner = ivBanner;
    this.liveBanner = liveBanner;
    this.progress = progress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdViewBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdViewBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets it supply layout params to the root without adding it;
    // the addView below does the attaching, so parent must be non-null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.md_view_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdViewBannerBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id first, so breaking out of this block leaves id set to the first
    // view not found; for example, a layout without iv_banner reports iv_banner and skips the
    // later lookups.
    missingId: {
      id = R.id.iv_banner;
      ImageView ivBanner = ViewBindings.findChildViewById(rootView, id);
      if (ivBanner == null) {
        break missingId;
      }

      id = R.id.live_banner;
      LiveBannerView liveBanner = ViewBindings.findChildViewById(rootView, id);
      if (liveBanner == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      return new MdViewBannerBinding((ConstraintLayout) rootView, ivBanner, liveBanner, progress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
