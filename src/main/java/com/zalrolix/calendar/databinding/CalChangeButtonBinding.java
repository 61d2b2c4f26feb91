/*
 * Binds the change-button layout, whose root is a TextCapWordsButton, and exposes nothing but that
 * root through getRoot. Both inflate overloads end in bind, which checks for null and casts.
 */
package com.zalrolix.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalrolix.calendar.R;
import com.zalrolix.views.TextCapWordsButton;

public final class CalChangeButtonBinding implements ViewBinding {
  @NonNull
  private final TextCapWordsButton rootView;

  private CalChangeButtonBinding(@NonNull TextCapWordsButton rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextCapWordsButton getRoot() {
    return rootView;
  }

  @NonNull
  public static CalChangeButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalChangeButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; with attachToParent true it must be non-null or
    // addView throws NullPointerException.
    View root = inflater.inflate(R.layout.cal_change_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalChangeButtonBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root must be a TextCapWordsButton; any other view class throws ClassCastException here.
    return new CalChangeButtonBinding((TextCapWordsButton) rootView);
  }
}
