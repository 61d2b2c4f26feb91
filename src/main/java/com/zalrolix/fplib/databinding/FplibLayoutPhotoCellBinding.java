/*
 * Binds the fplib_layout_photo_cell layout, a RelativeLayout root with a ProgressBar, a
 * BorderImageView and an ImageView, to typed fields. inflate builds the tree, and bind finds
 * loading, photoThumb and select_status in that order. It either constructs the binding with all
 * three or throws for the first id not found.
 */
package com.zalrolix.fplib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fplib.R;
import com.zalrolix.fplib.workflow.selectphoto.common.BorderImageView;

public final class FplibLayoutPhotoCellBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final BorderImageView photoThumb;

  @NonNull
  public final ImageView selectStatus;

  /**
   * Private, so every instance comes from bind with all three references set.
   */
  private FplibLayoutPhotoCellBinding(@NonNull RelativeLayout rootView,
      @NonNull ProgressBar loading, @NonNull BorderImageView photoThumb,
      @NonNull ImageView selectStatus) {
    this.rootView = rootView;
    this.loading = loading;
    this.photoThumb = photoThumb;
    this.selectStatus = selectStatus;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FplibLayoutPhotoCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FplibLayoutPhotoCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params for the root, since attachToRoot is
    // false. The root is added to it below only if attachToParent is true, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.fplib_layout_photo_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FplibLayoutPhotoCellBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      // Example: if loading is found but photoThumb is absent, id is R.id.photoThumb at the break,
      // the error names photoThumb, and select_status is not looked up.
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

      // Throws ClassCastException if rootView is not a RelativeLayout.
      return new FplibLayoutPhotoCellBinding((RelativeLayout) rootView, loading, photoThumb,
          selectStatus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
