/*
 * Wraps the md_fragment_series_list layout, whose FrameLayout root has no child views bound, so
 * the binding carries only that root. inflate builds the tree and calls bind, which checks for
 * null and casts.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalrolix.mydeaslib.R;

public final class MdFragmentSeriesListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private MdFragmentSeriesListBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdFragmentSeriesListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdFragmentSeriesListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.md_fragment_series_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdFragmentSeriesListBinding bind(@NonNull View rootView) {
    // An explicit check is needed because @NonNull is not enforced at run time; the message names
    // the parameter.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // With no child lookups, any FrameLayout root binds; a root of another type fails this cast.
    return new MdFragmentSeriesListBinding((FrameLayout) rootView);
  }
}
