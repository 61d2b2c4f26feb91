/*
 * Binds the fplib_layout_album_cell layout, a LinearLayout root with two TextViews, an ImageView,
 * a RelativeLayout, a ProgressBar and a nested LinearLayout, to typed fields. Both inflate
 * overloads funnel into bind, which resolves the six ids one after another and stops at the first
 * missing one. Either every field is filled or nothing is built. The root is kept private and
 * exposed through getRoot as its concrete LinearLayout type.
 */
package com.zalrolix.fplib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fplib.R;

public final class FplibLayoutAlbumCellBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView albumCount;

  @NonNull
  public final ImageView albumCover;

  @NonNull
  public final TextView albumTitle;

  @NonNull
  public final RelativeLayout coverContainer;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final LinearLayout textLayout;

  /**
   * Private, so instances come only from bind once all six children have been found.
   */
  private FplibLayoutAlbumCellBinding(@NonNull LinearLayout rootView,
      @NonNull TextView albumCount, @NonNull ImageView albumCover, @NonNull TextView albumTitle,
      @NonNull RelativeLayout coverContainer, @NonNull ProgressBar loading,
      @NonNull LinearLayout textLayout) {
    this.rootView = rootView;
    this.albumCount = albumCount;
    this.albumCover = albumCover;
    this.albumTitle = albumTitle;
    this.coverContainer = coverContainer;
    this.loading = loading;
    this.textLayout = textLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FplibLayoutAlbumCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FplibLayoutAlbumCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated detached; passing the parent lets the inflater build the
    // root's layout params from it. The root is added to the parent below only when asked, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.fplib_layout_album_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FplibLayoutAlbumCellBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      id = R.id.albumCount;
      TextView albumCount = ViewBindings.findChildViewById(rootView, id);
      if (albumCount == null) {
        break missingId;
      }

      id = R.id.albumCover;
      ImageView albumCover = ViewBindings.findChildViewById(rootView, id);
      if (albumCover == null) {
        break missingId;
      }

      id = R.id.albumTitle;
      TextView albumTitle = ViewBindings.findChildViewById(rootView, id);
      if (albumTitle == null) {
        break missingId;
      }

      // Example: with albumTitle present but coverContainer and text_layout both absent, the break
      // happens here with id equal to R.id.coverContainer. The message names coverContainer, and
      // the remaining two lookups never run.
      id = R.id.coverContainer;
      RelativeLayout coverContainer = ViewBindings.findChildViewById(rootView, id);
      if (coverContainer == null) {
        break missingId;
      }

      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.text_layout;
      LinearLayout textLayout = ViewBindings.findChildViewById(rootView, id);
      if (textLayout == null) {
        break missingId;
      }

      // Fails with ClassCastException if rootView is not a LinearLayout.
      return new FplibLayoutAlbumCellBinding((LinearLayout) rootView, albumCount, albumCover,
          albumTitle, coverContainer, loading, textLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
