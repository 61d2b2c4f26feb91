/*
 * Binds the cal_wd_changelayout_main_fragment layout, whose root is a LinearLayout, and exposes
 * only that root. inflate builds the tree, and bind null-checks and casts it.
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

public final class CalWdChangelayoutMainFragmentBinding implements ViewBinding {
@NonNull
private final LinearLayout rootView;

private CalWdChangelayoutMainFragmentBinding(@NonNull LinearLayout rootView) {
  this.rootView = rootView;
}

@Override
@NonNull
public LinearLayout getRoot() {
  return rootView;
}

@NonNull
public static CalWdChangelayoutMainFragmentBinding inflate(@NonNull LayoutInflater inflater) {
  return inflate(inflater, null, false);
}

@NonNull
public static CalWdChangelayoutMainFragmentBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
  // false stops the inflater from attaching. With attachToParent true the next step attaches
  // instead, which needs a non-null parent.
  View root = inflater.inflate(R.layout.cal_wd_changelayout_main_fragment, parent, false);
  if (attachToParent) {
    parent.addView(root);
  }
  return bind(root);
}

@NonNull
public static CalWdChangelayoutMainFragmentBinding bind(@NonNull View rootView) {
  if (rootView == null) {
    throw new NullPointerException("rootView");
  }

  // Throws ClassCastException if the root is not a LinearLayout.
  return new CalWdChangelayoutMainFragmentBinding((LinearLayout) rootView);
}
}
