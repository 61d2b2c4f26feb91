/*
 * Wraps the md_adapter_series_carousel layout: a ConstraintLayout root with an overlay ImageView,
 * a ProgressBar and a TextView. Both inflate overloads create the tree and delegate to bind. bind
 * resolves the three children by ID, in field order, and either returns a holder with final fields
 * or throws naming the first missing ID. The holder only keeps references; it adds no behaviour to
 * the views.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.mydeaslib.R;

public final class MdAdapterSeriesCarouselBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivOverlay;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView tvMoreOptions;

  private MdAdapterSeriesCarouselBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivOverlay, @NonNull ProgressBar progress,
      @NonNull TextView tvMoreOptions) {
    this.rootView = rootView;
    this.ivOverlay = ivOverlay;
    this.progress = progress;
    this.tvMoreOptions = tvMoreOptions;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdAdapterSeriesCarouselBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and stays
    // detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdAdapterSeriesCarouselBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent but not attaching gives params fitted to that parent. The addView
    // below attaches on request, and it requires a non-null parent then.
    View root = inflater.inflate(R.layout.md_adapter_series_carousel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdAdapterSeriesCarouselBinding bind(@NonNull View rootView) {
    // Leaving the labeled block means a required child view is missing.
    int id;
    missingId: {
      // Lookups stop at the first null. If iv_overlay is missing, progress and tv_more_options are
      // never looked up, and iv_overlay is the ID reported.
      id = R.id.iv_overlay;
      ImageView ivOverlay = ViewBindings.findChildViewById(rootView, id);
      if (ivOverlay == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.tv_more_options;
      TextView tvMoreOptions = ViewBindings.findChildViewById(rootView, id);
      if (tvMoreOptions == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the top-level view of the layout is not a
      // ConstraintLayout.
      return new MdAdapterSeriesCarouselBinding((ConstraintLayout) rootView, ivOverlay, progress,
          tvMoreOptions);
    }
    // id holds the ID of the failed lookup. getResourceName renders it as package:type/entry and
    // throws Resources.NotFoundException for an unnamed ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
