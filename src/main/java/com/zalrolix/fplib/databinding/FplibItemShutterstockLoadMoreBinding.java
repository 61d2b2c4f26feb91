/*
 * Binds the fplib_item_shutterstock_load_more layout, a FrameLayout root with a Button and a
 * ProgressBar, to typed fields. inflate builds the view tree and passes its root to bind, which
 * finds load_more and then loading and throws a NullPointerException naming the first id not
 * found.
 */
package com.zalrolix.fplib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fplib.R;

public final class FplibItemShutterstockLoadMoreBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button loadMore;

  @NonNull
  public final ProgressBar loading;

  private FplibItemShutterstockLoadMoreBinding(@NonNull FrameLayout rootView,
      @NonNull Button loadMore, @NonNull ProgressBar loading) {
    this.rootView = rootView;
    this.loadMore = loadMore;
    this.loading = loading;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FplibItemShutterstockLoadMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FplibItemShutterstockLoadMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the returned view is the layout root itself. It joins the parent only
    // when attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.fplib_item_shutterstock_load_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FplibItemShutterstockLoadMoreBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      id = R.id.load_more;
      Button loadMore = ViewBindings.findChildViewById(rootView, id);
      if (loadMore == null) {
        break missingId;
      }

      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a FrameLayout, for instance when
      // bind is given the root of another layout that happens to contain both ids.
      return new FplibItemShutterstockLoadMoreBinding((FrameLayout) rootView, loadMore, loading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
