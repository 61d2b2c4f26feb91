/*
 * Binds a layout whose FrameLayout root wraps one ImageView. bind looks up ivBookImage and throws
 * with its resource name if it is absent. It stores the root twice, as rootView behind getRoot and
 * as the public rootLayout field, and both refer to the same object.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.wrenda.R;

public final class ItemBookSizeImageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivBookImage;

  /**
   * Same FrameLayout that getRoot returns.
   */
  @NonNull
  public final FrameLayout rootLayout;

  private ItemBookSizeImageBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivBookImage,
      @NonNull FrameLayout rootLayout) {
    this.rootView = rootView;
    this.ivBookImage = ivBookImage;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBookSizeImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBookSizeImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_book_size_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBookSizeImageBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.ivBookImage;
      // Only this view is searched for, so it is the only id the exception can ever name.
      ImageView ivBookImage = ViewBindings.findChildViewById(rootView, id);
      if (ivBookImage == null) {
        break missingId;
      }

      // The root is taken by cast rather than lookup, since findChildViewById searches only
      // beneath rootView. A root that is not a FrameLayout throws ClassCastException.
      FrameLayout rootLayout = (FrameLayout) rootView;

      return new ItemBookSizeImageBinding((FrameLayout) rootView, ivBookImage, rootLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
