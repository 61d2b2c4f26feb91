/*
 * Binds md_dialog_add_mask, a FrameLayout root with a close image and a background image. bind
 * looks up the two images by id and reuses the root itself as rlContentLayout, so that field and
 * getRoot return the same FrameLayout object.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.mydeaslib.R;

public final class MdDialogAddMaskBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView imageClose;

  @NonNull
  public final ImageView ivDialogBg;

  @NonNull
  public final FrameLayout rlContentLayout;

  private MdDialogAddMaskBinding(@NonNull FrameLayout rootView, @NonNull ImageView imageClose,
      @NonNull ImageView ivDialogBg, @NonNull FrameLayout rlContentLayout) {
    this.rootView = rootView;
    this.imageClose = imageClose;
    this.ivDialogBg = ivDialogBg;
    this.rlContentLayout = rlContentLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdDialogAddMaskBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdDialogAddMaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.md_dialog_add_mask, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdDialogAddMaskBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    missingId: {
      // findChildViewById searches only below the root, so both images must be descendants of the
      // FrameLayout, not the root itself.
      id = R.id.image_close;
      ImageView imageClose = ViewBindings.findChildViewById(rootView, id);
      if (imageClose == null) {
        break missingId;
      }

      id = R.id.ivDialogBg;
      ImageView ivDialogBg = ViewBindings.findChildViewById(rootView, id);
      if (ivDialogBg == null) {
        break missingId;
      }

      // No lookup happens here: the root is cast and stored twice, once as the root and once as
      // rlContentLayout. A root that is not a FrameLayout therefore throws ClassCastException only
      // after both image lookups succeed.
      FrameLayout rlContentLayout = (FrameLayout) rootView;

      return new MdDialogAddMaskBinding((FrameLayout) rootView, imageClose, ivDialogBg,
          rlContentLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
