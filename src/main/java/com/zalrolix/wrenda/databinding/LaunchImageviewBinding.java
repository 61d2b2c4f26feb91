/*
 * Inflates the launch_imageview layout and holds typed references to its root RelativeLayout and
 * the launch_home ImageView. Both inflate overloads end in bind, and bind can also be called
 * directly on a view tree the caller already has. bind throws when launch_home is absent, so a
 * returned binding always has both fields set.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.wrenda.R;

public final class LaunchImageviewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView launchHome;

  @NonNull
  public final RelativeLayout rootLayout;

  private LaunchImageviewBinding(@NonNull RelativeLayout rootView, @NonNull ImageView launchHome,
      @NonNull RelativeLayout rootLayout) {
    this.rootView = rootView;
    this.launchHome = launchHome;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LaunchImageviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LaunchImageviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops the inflater from attaching the view, while the parent still supplies
    // layout parameters. Attaching happens below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.launch_imageview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LaunchImageviewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing required view.
    int id;
    missingId: {
      id = R.id.launch_home;
      ImageView launchHome = ViewBindings.findChildViewById(rootView, id);
      if (launchHome == null) {
        break missingId;
      }

      // This is the same object as the root, cast again. A root that is not a RelativeLayout
      // throws ClassCastException here.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      return new LaunchImageviewBinding((RelativeLayout) rootView, launchHome, rootLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
