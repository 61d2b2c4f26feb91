/*
 * Binds the delete image item: a RelativeLayout root with an ImageView and a TextView, reached
 * through deleteImage and deleteInfo. inflate builds R.layout.item_delete_image and hands the root
 * to bind. bind finds delete_image, then delete_info, and throws naming the first one absent.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.wrenda.R;

public final class ItemDeleteImageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView deleteImage;

  @NonNull
  public final TextView deleteInfo;

  private ItemDeleteImageBinding(@NonNull RelativeLayout rootView, @NonNull ImageView deleteImage,
      @NonNull TextView deleteInfo) {
    this.rootView = rootView;
    this.deleteImage = deleteImage;
    this.deleteInfo = deleteInfo;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDeleteImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDeleteImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent supplies layout params only. The root is attached below only when
    // attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.item_delete_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDeleteImageBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    missingId: {
      // If both views are missing, the break happens here and the message names delete_image, not
      // delete_info.
      id = R.id.delete_image;
      ImageView deleteImage = ViewBindings.findChildViewById(rootView, id);
      if (deleteImage == null) {
        break missingId;
      }

      id = R.id.delete_info;
      TextView deleteInfo = ViewBindings.findChildViewById(rootView, id);
      if (deleteInfo == null) {
        break missingId;
      }

      // A root other than a RelativeLayout throws ClassCastException here, after both lookups have
      // succeeded.
      return new ItemDeleteImageBinding((RelativeLayout) rootView, deleteImage, deleteInfo);
    }
    // getResourceName turns the failing id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
