/*
 * Holds the views of the photo cell layout: inflate expands R.layout.md_layout_photo_cell, and
 * bind finds the BorderImageView thumbnail and two ImageViews by ID, storing them with the
 * RelativeLayout root. Any view not found stops binding with a NullPointerException naming it.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fplib.workflow.selectphoto.common.BorderImageView;
import com.zalrolix.mydeaslib.R;

public final class MdLayoutPhotoCellBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final BorderImageView photoThumb;

  @NonNull
  public final ImageView selectStatus;

  @NonNull
  public final ImageView tvNewPhoto;

  private MdLayoutPhotoCellBinding(@NonNull RelativeLayout rootView,
      @NonNull BorderImageView photoThumb, @NonNull ImageView selectStatus,
      @NonNull ImageView tvNewPhoto) {
    this.rootView = rootView;
    this.photoThumb = photoThumb;
    this.selectStatus = selectStatus;
    this.tvNewPhoto = tvNewPhoto;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdLayoutPhotoCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdLayoutPhotoCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToRoot) {
    // Attaching to parent is done by hand afterwards, so passing true needs a non-null parent.
    View root = inflater.inflate(R.layout.md_layout_photo_cell, parent, false);
    if (attachToRoot) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdLayoutPhotoCellBinding bind(@NonNull View rootView) {
    int id;
    // The order photoThumb, select_status, tvNewPhoto decides which ID is reported when several
    // are missing: the first miss breaks out with id still set to it.
    missingId: {
      id = R.id.photoThumb;
      // The view under photoThumb must be a BorderImageView, or this assignment throws a
      // ClassCastException.
      BorderImageView photoThumb = ViewBindings.findChildViewById(rootView, id);
      if (photoThumb == null) {
        break missingId;
      }

      id = R.id.select_status;
      ImageView selectStatus = ViewBindings.findChildViewById(rootView, id);
      if (selectStatus == null) {
        break missingId;
      }

      id = R.id.tvNewPhoto;
      ImageView tvNewPhoto = ViewBindings.findChildViewById(rootView, id);
      if (tvNewPhoto == null) {
        break missingId;
      }

      // The root must be the cell's RelativeLayout, since it is cast before being stored.
      return new MdLayoutPhotoCellBinding((RelativeLayout) rootView, photoThumb, selectStatus,
          tvNewPhoto);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
