/*
 * Binds md_view_rotate_button, a ConstraintLayout root with an ImageView and a TextView. inflate
 * creates the tree, optionally adds it to a parent, and passes it to bind, which finds the two
 * children by id and stores the root a second time as rotateLayout. A child that is not found
 * produces a NullPointerException naming its id.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.mydeaslib.R;

public final class MdViewRotateButtonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView rotateImage;

  /**
   * Not a separate view: bind sets it to the root ConstraintLayout, so it is the object that
   * getRoot returns.
   */
  @NonNull
  public final ConstraintLayout rotateLayout;

  @NonNull
  public final TextView rotateText;

  private MdViewRotateButtonBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView rotateImage, @NonNull ConstraintLayout rotateLayout,
      @NonNull TextView rotateText) {
    this.rootView = rootView;
    this.rotateImage = rotateImage;
    this.rotateLayout = rotateLayout;
    this.rotateText = rotateText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdViewRotateButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdViewRotateButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, supplies layout params for the root; addView does the attaching, so
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.md_view_rotate_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdViewRotateButtonBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.rotate_image;
      ImageView rotateImage = ViewBindings.findChildViewById(rootView, id);
      if (rotateImage == null) {
        break missingId;
      }

      // Reusing the root needs no lookup, so only rotate_image and rotate_text can be reported
      // missing.
      ConstraintLayout rotateLayout = (ConstraintLayout) rootView;

      id = R.id.rotate_text;
      TextView rotateText = ViewBindings.findChildViewById(rootView, id);
      if (rotateText == null) {
        break missingId;
      }

      return new MdViewRotateButtonBinding((ConstraintLayout) rootView, rotateImage, rotateLayout,
          rotateText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
