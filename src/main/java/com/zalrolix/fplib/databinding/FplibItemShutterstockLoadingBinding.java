/*
 * Binds the fplib_item_shutterstock_loading layout, a FrameLayout root holding one ProgressBar, to
 * a typed field. With a single required view, bind checks it directly instead of using a labeled
 * block, and throws naming the id if the ProgressBar is absent.
 */
package com.zalrolix.fplib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fplib.R;

public final class FplibItemShutterstockLoadingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ProgressBar loading;

  private FplibItemShutterstockLoadingBinding(@NonNull FrameLayout rootView,
      @NonNull ProgressBar loading) {
    this.rootView = rootView;
    this.loading = loading;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FplibItemShutterstockLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FplibItemShutterstockLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for the root's layout params here; adding the root to it is a
    // separate step guarded by attachToParent.
    View root = inflater.inflate(R.layout.fplib_item_shutterstock_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FplibItemShutterstockLoadingBinding bind(@NonNull View rootView) {
    int id = R.id.loading;
    ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
    if (loading == null) {
      // getResourceName turns the numeric id into its full resource name, of the form
      // package:id/entry, so the message reads as text rather than a number.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new FplibItemShutterstockLoadingBinding((FrameLayout) rootView, loading);
  }
}
