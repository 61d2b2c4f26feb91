/*
 * Binds the cal_wd_arrangepage_singlepage layout, whose root is a CALDeskRootView, with no child
 * fields. bind only null-checks and casts the root, and inflate creates the tree and delegates to
 * bind.
 */
package com.zalrolix.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalrolix.calendar.R;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALDeskRootView;

public final class CalWdArrangepageSinglepageBinding implements ViewBinding {
@NonNull
private final CALDeskRootView rootView;

private CalWdArrangepageSinglepageBinding(@NonNull CALDeskRootView rootView) {
  this.rootView = rootView;
}

@Override
@NonNull
public CALDeskRootView getRoot() {
  return rootView;
}

@NonNull
public static CalWdArrangepageSinglepageBinding inflate(@NonNull LayoutInflater inflater) {
  return inflate(inflater, null, false);
}

@NonNull
public static CalWdArrangepageSinglepageBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
  View root = inflater.inflate(R.layout.cal_wd_arrangepage_singlepage, parent, false);
  if (attachToParent) {
    parent.addView(root);
  }
  return bind(root);
}

@NonNull
public static CalWdArrangepageSinglepageBinding bind(@NonNull View rootView) {
  // The @NonNull annotation is not enforced at run time, hence the explicit check. The message
  // carries only the parameter name.
  if (rootView == null) {
    throw new NullPointerException("rootView");
  }

  // Throws ClassCastException if the root is not a CALDeskRootView.
  return new CalWdArrangepageSinglepageBinding((CALDeskRootView) rootView);
}
}
