/*
 * Wraps the md_adapter_mydeals_series_header layout: a ConstraintLayout root holding a FrameLayout
 * container, two ImageViews and a VisibilityWatchableProgressBar. The inflate overloads create the
 * view tree and hand it to bind. bind resolves the four children by ID in field order, then either
 * builds a holder whose fields are final or throws naming the first ID it did not find. Callers
 * reach the children through the public fields and the root through getRoot.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.mydeaslib.R;
import com.zalrolix.views.VisibilityWatchableProgressBar;

public final class MdAdapterMydealsSeriesHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout containerMultiSlots;

  @NonNull
  public final ImageView imgSaleIcon;

  @NonNull
  public final ImageView ivOverlay;

  /**
   * Typed as VisibilityWatchableProgressBar, so the view under R.id.progress must be of that
   * class. Anything else fails with a ClassCastException when the generic lookup result is
   * assigned.
   */
  @NonNull
  public final VisibilityWatchableProgressBar progress;

  private MdAdapterMydealsSeriesHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout containerMultiSlots, @NonNull ImageView imgSaleIcon,
      @NonNull ImageView ivOverlay, @NonNull VisibilityWatchableProgressBar progress) {
    this.rootView = rootView;
    this.containerMultiSlots = containerMultiSlots;
    this.imgSaleIcon = imgSaleIcon;
    this.ivOverlay = ivOverlay;
    this.progress = progress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdAdapterMydealsSeriesHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflate(inflater, null, false). With no parent, the root receives no layout
    // params from a container and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdAdapterMydealsSeriesHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent serves only as the source of layout params here. The explicit addView below does the
    // attaching, and it needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.md_adapter_mydeals_series_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdAdapterMydealsSeriesHeaderBinding bind(@NonNull View rootView) {
    // Leaving the labeled block means a required child view is missing.
    int id;
    missingId: {
      // Checked in a fixed order. If several views are absent, id is left at the first failing
      // one, which is the one the exception reports.
      id = R.id.container_multi_slots;
      FrameLayout containerMultiSlots = ViewBindings.findChildViewById(rootView, id);
      if (containerMultiSlots == null) {
        break missingId;
      }

      id = R.id.img_sale_icon;
      ImageView imgSaleIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgSaleIcon == null) {
        break missingId;
      }

      id = R.id.iv_overlay;
      ImageView ivOverlay = ViewBindings.findChildViewById(rootView, id);
      if (ivOverlay == null) {
        break missingId;
      }

      id = R.id.progress;
      VisibilityWatchableProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's top-level view is not a
      // ConstraintLayout.
      return new MdAdapterMydealsSeriesHeaderBinding((ConstraintLayout) rootView,
          containerMultiSlots, imgSaleIcon, ivOverlay, progress);
    }
    // getResourceName turns the int ID into a package:type/entry string for the message. It throws
    // Resources.NotFoundException for an ID with no name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
