/*
 * Inflates layout_album_cell and binds six required children of its LinearLayout root: two
 * TextViews, an ImageView, a RelativeLayout, a ProgressBar and a LinearLayout. Both inflate
 * overloads end in bind, which either fills every field or throws with the name of the first
 * missing id. A returned binding therefore never has null fields.
 */
package com.zalrolix.wrenda.databinding;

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

import com.zalrolix.wrenda.R;

public final class LayoutAlbumCellBinding implements ViewBinding {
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
   * Only bind calls this constructor, so each argument has already passed its null check.
   */
  private LayoutAlbumCellBinding(@NonNull LinearLayout rootView, @NonNull TextView albumCount,
      @NonNull ImageView albumCover, @NonNull TextView albumTitle,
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
  public static LayoutAlbumCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAlbumCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false still lets parent shape the layout parameters. The
    // explicit addView below does the attaching, so a true flag with a null parent fails there.
    View root = inflater.inflate(R.layout.layout_album_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAlbumCellBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing required view.
    int id;
    missingId: {
      // Lookups run in constructor-argument order. If albumCount is missing, the thrown message
      // names albumCount even when other views are also absent.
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

      // This id is text_layout while the field is textLayout. The other ids here keep the same
      // camel case as their fields.
      id = R.id.text_layout;
      LinearLayout textLayout = ViewBindings.findChildViewById(rootView, id);
      if (textLayout == null) {
        break missingId;
      }

      // The cast of the root to LinearLayout throws ClassCastException for a view of another type,
      // and it runs only after all six lookups have passed.
      return new LayoutAlbumCellBinding((LinearLayout) rootView, albumCount, albumCover, albumTitle,
          coverContainer, loading, textLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
