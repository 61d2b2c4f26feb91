/*
 * Binds the wd_menu_view layout: inflate creates the views and hands the root to bind, which finds
 * imageView and main_layout below it and keeps them in final fields next to the root FrameLayout.
 * Each required child is checked in turn, and the first one missing ends binding with a
 * NullPointerException that names its resource ID.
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

public final class WdMenuViewBinding implements ViewBinding {
  /**
   * Returned by getRoot typed as FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final FrameLayout mainLayout;

  private WdMenuViewBinding(@NonNull FrameLayout rootView, @NonNull ImageView imageView,
      @NonNull FrameLayout mainLayout) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.mainLayout = mainLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WdMenuViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WdMenuViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the returned view is the layout root, not parent; parent only
    // supplies layout params, and the addView below attaches the root when asked, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.wd_menu_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WdMenuViewBinding bind(@NonNull View rootView) {
    int id;
    // id records the ID being looked up, so a break leaves it naming the missing child.
    missingId: {
      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.main_layout;
      FrameLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      // Casting rootView assumes the layout root is a FrameLayout; a different root type throws
      // ClassCastException here.
      return new WdMenuViewBinding((FrameLayout) rootView, imageView, mainLayout);
    }
    // getResourceName turns the numeric ID into its full resource name so the message says which
    // view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
