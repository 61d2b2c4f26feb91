/*
 * Inflates cal_activity_jallator_start, or wraps an existing view of that layout, through the same
 * inflate-then-bind path as the other bindings. Here bind does no ID lookups, so it can fail only
 * on a null root or a root that is not a LinearLayout.
 */
package com.zalrolix.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalrolix.calendar.R;

/**
 * Binds cal_activity_jallator_start. The layout exposes no child views, so only the root is
 * held.
 */
public final class CalActivityJallatorStartBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private CalActivityJallatorStartBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CalActivityJallatorStartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalActivityJallatorStartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the layout params during inflation; the root is added to it
    // afterwards, and only if attachToParent is true.
    View root = inflater.inflate(R.layout.cal_activity_jallator_start, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalActivityJallatorStartBinding bind(@NonNull View rootView) {
    // The null check is needed because casting null succeeds in Java and would store null
    // silently. A non-null root of the wrong type throws ClassCastException at the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new CalActivityJallatorStartBinding((LinearLayout) rootView);
  }
}
