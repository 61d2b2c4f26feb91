/*
 * Binds layout_sweepstakes_drawer, a LinearLayout root holding a FrameLayout flGif, an ImageView
 * gifImageView and a RecyclerView. inflate builds the tree, optionally attaches it to a parent,
 * and passes the layout root to bind. bind fetches the three children in order and throws a
 * NullPointerException naming the first missing id, so a constructed instance always has all
 * three.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.wrenda.R;

public final class LayoutSweepstakesDrawerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flGif;

  @NonNull
  public final ImageView gifImageView;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Reached only through bind, after each argument has been found.
   */
  private LayoutSweepstakesDrawerBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flGif, @NonNull ImageView gifImageView,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.flGif = flGif;
    this.gifImageView = gifImageView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSweepstakesDrawerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSweepstakesDrawerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root correct layout params while keeping
    // the return value as the layout root.
    View root = inflater.inflate(R.layout.layout_sweepstakes_drawer, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSweepstakesDrawerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The order flGif, gifImageView, recyclerView fixes which id is named when more than one child
    // is absent.
    missingId: {
      id = R.id.flGif;
      FrameLayout flGif = ViewBindings.findChildViewById(rootView, id);
      if (flGif == null) {
        break missingId;
      }

      id = R.id.gifImageView;
      ImageView gifImageView = ViewBindings.findChildViewById(rootView, id);
      if (gifImageView == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      // A view under this id that is not a RecyclerView throws ClassCastException rather than
      // reaching the missing-view message.
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The LinearLayout cast rejects a tree whose root is any other type.
      return new LayoutSweepstakesDrawerBinding((LinearLayout) rootView, flGif, gifImageView,
          recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
