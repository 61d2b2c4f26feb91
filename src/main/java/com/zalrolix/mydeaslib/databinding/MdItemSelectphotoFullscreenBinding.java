/*
 * Gives typed access to the views of the md_item_selectphoto_fullscreen layout: two FrameLayouts,
 * a FullScreenImageView and a loading ProgressBar. The inflate overloads build the tree and pass
 * its root to bind. bind finds the four children by id in order and wraps them with the root, and
 * it also accepts a tree the caller inflated.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.mydeaslib.R;
import com.zalrolix.views.FullScreenImageView;

public final class MdItemSelectphotoFullscreenBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout fullscreenPreviewBox;

  @NonNull
  public final FrameLayout fullscreenPreviewFrame;

  /**
   * Typed FullScreenImageView, so the view under fullscreen_preview_image must be that class or a
   * subclass for bind to succeed.
   */
  @NonNull
  public final FullScreenImageView fullscreenPreviewImage;

  @NonNull
  public final ProgressBar loading;

  private MdItemSelectphotoFullscreenBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout fullscreenPreviewBox, @NonNull FrameLayout fullscreenPreviewFrame,
      @NonNull FullScreenImageView fullscreenPreviewImage, @NonNull ProgressBar loading) {
    this.rootView = rootView;
    this.fullscreenPreviewBox = fullscreenPreviewBox;
    this.fullscreenPreviewFrame = fullscreenPreviewFrame;
    this.fullscreenPreviewImage = fullscreenPreviewImage;
    this.loading = loading;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so the root is not attached and gets no layout params from a container.
   */
  @NonNull
  public static MdItemSelectphotoFullscreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The root is always inflated unattached and added afterwards only when attachToParent is true,
   * which needs a non-null parent.
   */
  @NonNull
  public static MdItemSelectphotoFullscreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.md_item_selectphoto_fullscreen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdItemSelectphotoFullscreenBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup and survives the break, so it names the first missing child. If
    // box and frame are found but fullscreen_preview_image is not, loading is never checked and
    // the message names fullscreen_preview_image.
    missingId: {
      id = R.id.fullscreen_preview_box;
      FrameLayout fullscreenPreviewBox = ViewBindings.findChildViewById(rootView, id);
      if (fullscreenPreviewBox == null) {
        break missingId;
      }

      id = R.id.fullscreen_preview_frame;
      FrameLayout fullscreenPreviewFrame = ViewBindings.findChildViewById(rootView, id);
      if (fullscreenPreviewFrame == null) {
        break missingId;
      }

      id = R.id.fullscreen_preview_image;
      FullScreenImageView fullscreenPreviewImage = ViewBindings.findChildViewById(rootView, id);
      if (fullscreenPreviewImage == null) {
        break missingId;
      }

      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      // Throws ClassCastException here unless the root is a FrameLayout.
      return new MdItemSelectphotoFullscreenBinding((FrameLayout) rootView, fullscreenPreviewBox,
          fullscreenPreviewFrame, fullscreenPreviewImage, loading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
