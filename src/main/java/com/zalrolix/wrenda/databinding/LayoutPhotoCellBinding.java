/*
 * Binds layout_photo_cell, a RelativeLayout root holding a ProgressBar, a BorderImageView
 * thumbnail and an ImageView for selection status. Callers get an instance either from inflate,
 * which builds the tree and then binds it, or from bind on an existing tree. All three children
 * must be present, or bind throws a NullPointerException naming the first absent id.
 */
package com.zalrolix.wrenda.databinding;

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

import com.zalrolix.fplib.workflow.selectphoto.common.BorderImageView;
import com.zalrolix.wrenda.R;

public final class LayoutPhotoCellBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final BorderImageView photoThumb;

  @NonNull
  public final ImageView selectStatus;

  /**
   * Only bind calls this, after confirming that each of the three views exists.
   */
  private LayoutPhotoCellBinding(@NonNull RelativeLayout rootView, @NonNull ProgressBar loading,
      @NonNull BorderImageView photoThumb, @NonNull ImageView selectStatus) {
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
  public static LayoutPhotoCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPhotoCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater uses parent only to compute the root's layout params; the root itself is
    // returned detached.
    View root = inflater.inflate(R.layout.layout_photo_cell, parent, false);
    // attachToParent true with a null parent fails in addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPhotoCellBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookups run in the order loading, photoThumb, select_status, and that order decides which id
    // the failure message reports when several children are absent.
    missingId: {
      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.photoThumb;
      // The thumbnail must be a BorderImageView; a plain ImageView under this id throws
      // ClassCastException on assignment.
      BorderImageView photoThumb = ViewBindings.findChildViewById(rootView, id);
      if (photoThumb == null) {
        break missingId;
      }

      id = R.id.select_status;
      ImageView selectStatus = ViewBindings.findChildViewById(rootView, id);
      if (selectStatus == null) {
        break missingId;
      }

      // The RelativeLayout cast is where a tree with a different root type is rejected.
      return new LayoutPhotoCellBinding((RelativeLayout) rootView, loading, photoThumb,
          selectStatus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
