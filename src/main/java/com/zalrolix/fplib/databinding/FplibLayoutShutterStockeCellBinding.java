/*
 * Binds the fplib_layout_shutter_stocke_cell layout, a RelativeLayout root with two TextViews, a
 * ProgressBar, a BorderImageView and an ImageView, to typed fields. Both inflate overloads pass
 * the inflated root to bind, which resolves the five ids one by one and stops at the first absent
 * one. A binding either exists with every field set or is never made. The root stays private and
 * is exposed through getRoot as a RelativeLayout.
 */
package com.zalrolix.fplib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fplib.R;
import com.zalrolix.fplib.workflow.selectphoto.common.BorderImageView;

public final class FplibLayoutShutterStockeCellBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView authorInfo;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final TextView photoInfo;

  @NonNull
  public final BorderImageView photoThumb;

  @NonNull
  public final ImageView selectStatus;

  /**
   * Private; bind calls it only after all five lookups return non-null.
   */
  private FplibLayoutShutterStockeCellBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView authorInfo, @NonNull ProgressBar loading, @NonNull TextView photoInfo,
      @NonNull BorderImageView photoThumb, @NonNull ImageView selectStatus) {
    this.rootView = rootView;
    this.authorInfo = authorInfo;
    this.loading = loading;
    this.photoInfo = photoInfo;
    this.photoThumb = photoThumb;
    this.selectStatus = selectStatus;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FplibLayoutShutterStockeCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FplibLayoutShutterStockeCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the return value as the layout root, which bind casts. Attaching to
    // the parent is a separate step that requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fplib_layout_shutter_stocke_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FplibLayoutShutterStockeCellBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      id = R.id.author_info;
      TextView authorInfo = ViewBindings.findChildViewById(rootView, id);
      if (authorInfo == null) {
        break missingId;
      }

      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      // Example: if author_info and loading are found but photo_info is absent, id holds
      // R.id.photo_info at the break. The error names photo_info, and neither photoThumb nor
      // select_status is searched.
      id = R.id.photo_info;
      TextView photoInfo = ViewBindings.findChildViewById(rootView, id);
      if (photoInfo == null) {
        break missingId;
      }

      id = R.id.photoThumb;
      BorderImageView photoThumb = ViewBindings.findChildViewById(rootView, id);
      if (photoThumb == null) {
        break missingId;
      }

      id = R.id.select_status;
      ImageView selectStatus = ViewBindings.findChildViewById(rootView, id);
      if (selectStatus == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if rootView is not a RelativeLayout.
      return new FplibLayoutShutterStockeCellBinding((RelativeLayout) rootView, authorInfo, loading,
          photoInfo, photoThumb, selectStatus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
