/*
 * Wraps the item_sweepstakes_drawer layout in typed references. inflate builds the view tree and
 * passes the root to bind. bind finds five child views by ID, in order, and gives them with the
 * root to the private constructor. Since bind is the only caller of that constructor, every field
 * of an instance is non-null. The first missing ID ends in a NullPointerException that names it,
 * and a root that is not a RelativeLayout fails the cast.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.wrenda.R;

/**
 * Every field is final and assigned once in the constructor. Callers reach the views through the
 * public fields or through getRoot.
 */
public final class ItemSweepstakesDrawerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout flApp;

  @NonNull
  public final ImageView ivDownload;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tvAppName;

  @NonNull
  public final TextView tvSubTitle;

  /**
   * Private, so bind is the only way in, and it only stores views that bind has already checked
   * for null.
   */
  private ItemSweepstakesDrawerBinding(@NonNull RelativeLayout rootView, @NonNull FrameLayout flApp,
      @NonNull ImageView ivDownload, @NonNull ImageView ivIcon, @NonNull TextView tvAppName,
      @NonNull TextView tvSubTitle) {
    this.rootView = rootView;
    this.flApp = flApp;
    this.ivDownload = ivDownload;
    this.ivIcon = ivIcon;
    this.tvAppName = tvAppName;
    this.tvSubTitle = tvSubTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSweepstakesDrawerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSweepstakesDrawerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent gives the root its layout params. Attaching follows only when
    // attachToParent is true, and then parent must be non-null.
    View root = inflater.inflate(R.layout.item_sweepstakes_drawer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSweepstakesDrawerBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one ends the search.
    int id;
    // Each failed lookup leaves the block with id holding the ID that failed. The return inside
    // the block runs only when all five lookups succeed.
    missingId: {
      id = R.id.flApp;
      FrameLayout flApp = ViewBindings.findChildViewById(rootView, id);
      if (flApp == null) {
        break missingId;
      }

      id = R.id.ivDownload;
      ImageView ivDownload = ViewBindings.findChildViewById(rootView, id);
      if (ivDownload == null) {
        break missingId;
      }

      id = R.id.ivIcon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tvAppName;
      TextView tvAppName = ViewBindings.findChildViewById(rootView, id);
      if (tvAppName == null) {
        break missingId;
      }

      id = R.id.tvSubTitle;
      TextView tvSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubTitle == null) {
        break missingId;
      }

      // The cast requires the layout root to be a RelativeLayout.
      return new ItemSweepstakesDrawerBinding((RelativeLayout) rootView, flApp, ivDownload, ivIcon,
          tvAppName, tvSubTitle);
    }
    // Example: if flApp and ivDownload are found but ivIcon is missing, id holds R.id.ivIcon, and
    // its full resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
