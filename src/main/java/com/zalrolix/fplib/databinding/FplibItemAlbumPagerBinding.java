/*
 * Binds the fplib_item_album_pager layout, whose FrameLayout root holds a MatrixImageView, a
 * ProgressBar and an ImageButton, to typed fields so callers skip repeated view lookups. Both
 * inflate overloads inflate the layout and hand the root to bind. bind looks up the three ids in a
 * fixed order and either builds the binding or throws, naming the first id it could not find. The
 * references are final and set once.
 */
package com.zalrolix.fplib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fplib.R;
import com.zalrolix.fplib.workflow.selectphoto.MatrixImageView;

public final class FplibItemAlbumPagerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MatrixImageView image;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final ImageButton videoicon;

  /**
   * Private, so bind is the only way to build an instance, and all four references are non-null
   * once a caller holds one.
   */
  private FplibItemAlbumPagerBinding(@NonNull FrameLayout rootView, @NonNull MatrixImageView image,
      @NonNull ProgressBar loading, @NonNull ImageButton videoicon) {
    this.rootView = rootView;
    this.image = image;
    this.loading = loading;
    this.videoicon = videoicon;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FplibItemAlbumPagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FplibItemAlbumPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent here only supplies layout params for the root, and attaching is done separately
    // below. attachToParent may only be true when a parent is given, since addView is then called
    // on it.
    View root = inflater.inflate(R.layout.fplib_item_album_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FplibItemAlbumPagerBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      id = R.id.image;
      MatrixImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // Example: if image is found but loading is not, id still holds R.id.loading at the break,
      // so the error names loading and videoicon is never searched.
      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.videoicon;
      ImageButton videoicon = ViewBindings.findChildViewById(rootView, id);
      if (videoicon == null) {
        break missingId;
      }

      return new FplibItemAlbumPagerBinding((FrameLayout) rootView, image, loading, videoicon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
