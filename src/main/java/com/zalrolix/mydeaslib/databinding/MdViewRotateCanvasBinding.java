/*
 * Binds md_view_rotate_canvas, a LinearLayout root holding an ImageView and a TextView: inflate
 * loads the layout and optionally attaches it, and bind looks up both children by id while reusing
 * the root as rotateLayout. If either child is absent, bind throws a NullPointerException whose
 * message carries the missing id's resource name.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.mydeaslib.R;

public final class MdViewRotateCanvasBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView rotateImage;

  /**
   * Always the root LinearLayout itself, the same object that getRoot returns.
   */
  @NonNull
  public final LinearLayout rotateLayout;

  @NonNull
  public final TextView rotateText;

  private MdViewRotateCanvasBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView rotateImage, @NonNull LinearLayout rotateLayout,
      @NonNull TextView rotateText) {
    this.rootView = rootView;
    this.rotateImage = rotateImage;
    this.rotateLayout = rotateLayout;
    this.rotateText = rotateText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdViewRotateCanvasBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdViewRotateCanvasBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent during inflation, but attachment happens only in the addView
    // below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.md_view_rotate_canvas, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdViewRotateCanvasBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.rotate_image;
      ImageView rotateImage = ViewBindings.findChildViewById(rootView, id);
      if (rotateImage == null) {
        break missingId;
      }

      LinearLayout rotateLayout = (LinearLayout) rootView;

      id = R.id.rotate_text;
      TextView rotateText = ViewBindings.findChildViewById(rootView, id);
      if (rotateText == null) {
        break missingId;
      }

      return new MdViewRotateCanvasBinding((LinearLayout) rootView, rotateImage, rotateLayout,
          rotateText);
    }
    // For example, a layout that has rotate_image but lacks rotate_text breaks out at the second
    // lookup and reports rotate_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
