/*
 * Binds the cal_item_delete_image layout, giving typed access to its RelativeLayout root, an
 * ImageView and a TextView. inflate creates the view tree and passes it to bind. bind either
 * returns a binding with both children resolved or throws naming the first missing one.
 */
package com.zalrolix.calendar.databinding;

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

import com.zalrolix.calendar.R;

public final class CalItemDeleteImageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView deleteImage;

  @NonNull
  public final TextView deleteInfo;

  private CalItemDeleteImageBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView deleteImage, @NonNull TextView deleteInfo) {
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
  public static CalItemDeleteImageBinding inflate(@NonNull LayoutInflater inflater) {
    // Parentless inflation, so the root is not attached and has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalItemDeleteImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here; when attachToParent is true, addView below attaches the root,
    // so parent must then be non-null.
    View root = inflater.inflate(R.layout.cal_item_delete_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalItemDeleteImageBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing ID is reported.
    int id;
    missingId: {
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

      // Both children were found; the cast requires the layout root to be a RelativeLayout.
      return new CalItemDeleteImageBinding((RelativeLayout) rootView, deleteImage, deleteInfo);
    }
    // id is the ID of the failed lookup, either delete_image or delete_info, checked in that
    // order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
