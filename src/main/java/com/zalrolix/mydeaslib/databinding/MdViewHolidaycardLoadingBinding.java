/*
 * Binds md_view_holidaycard_loading, whose FrameLayout root carries one ProgressBar: inflate
 * creates and optionally attaches the tree, and bind fetches the ProgressBar by id or throws a
 * NullPointerException naming that id.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.mydeaslib.R;

public final class MdViewHolidaycardLoadingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The ProgressBar found under the root by the loading id; it is set once in the constructor and
   * is never null.
   */
  @NonNull
  public final ProgressBar loading;

  private MdViewHolidaycardLoadingBinding(@NonNull FrameLayout rootView,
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
  public static MdViewHolidaycardLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdViewHolidaycardLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only lends layout params here; the root is attached by addView, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.md_view_holidaycard_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdViewHolidaycardLoadingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      return new MdViewHolidaycardLoadingBinding((FrameLayout) rootView, loading);
    }
    // With a single lookup, id can only be R.id.loading here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
