/*
 * Binds the album pager item: a FrameLayout root containing a MatrixImageView, a ProgressBar and
 * an ImageButton. bind resolves them in the order image, loading, videoicon. It throws a
 * NullPointerException carrying the resource name of the first one missing; otherwise all three
 * fields are non-null.
 */
package com.zalrolix.wrenda.databinding;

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

import com.zalrolix.fplib.workflow.selectphoto.MatrixImageView;
import com.zalrolix.wrenda.R;

public final class ItemAlbumPagerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MatrixImageView image;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final ImageButton videoicon;

  private ItemAlbumPagerBinding(@NonNull FrameLayout rootView, @NonNull MatrixImageView image,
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
  public static ItemAlbumPagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAlbumPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent only supplies layout params for the root. Attaching happens below when
    // requested, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_album_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAlbumPagerBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.image;
      // The assignment casts to MatrixImageView, so a plain ImageView with id image throws
      // ClassCastException.
      MatrixImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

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

      // The root must be a FrameLayout, or this cast throws ClassCastException.
      return new ItemAlbumPagerBinding((FrameLayout) rootView, image, loading, videoicon);
    }
    // id holds the first failing lookup; for example, it is R.id.loading when image exists but
    // loading does not. getResourceName converts it to a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
