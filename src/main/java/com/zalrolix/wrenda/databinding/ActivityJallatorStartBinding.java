/*
 * Wraps the activity_jallator_start layout and exposes only its root LinearLayout; no child views
 * are looked up, so bind cannot fail on a missing ID.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalrolix.wrenda.R;

import java.util.Objects;

/**
 * 免费打印功能的视图绑定类，对应布局 activity_jallator_start
 * View Binding class for the free prints feature, for the layout activity_jallator_start
 */
public final class ActivityJallatorStartBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ActivityJallatorStartBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityJallatorStartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityJallatorStartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_jallator_start, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityJallatorStartBinding bind(@NonNull View rootView) {
    // With no children to search, this is the only check. A null rootView throws
    // NullPointerException with the message rootView before reaching the cast.
    Objects.requireNonNull(rootView, "rootView");

    // A non-null root that is not a LinearLayout throws ClassCastException here.
    return new ActivityJallatorStartBinding((LinearLayout) rootView);
  }
}
