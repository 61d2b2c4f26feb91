/*
 * Binds the change_button layout, whose root is itself a TextCapWordsButton, so the binding has no
 * child fields. inflate builds the view and passes it to bind, which only checks and casts the
 * root.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalrolix.views.TextCapWordsButton;
import com.zalrolix.wrenda.R;

public final class ChangeButtonBinding implements ViewBinding {
  @NonNull
  private final TextCapWordsButton rootView;

  private ChangeButtonBinding(@NonNull TextCapWordsButton rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextCapWordsButton getRoot() {
    return rootView;
  }

  @NonNull
  public static ChangeButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChangeButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.change_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChangeButtonBinding bind(@NonNull View rootView) {
    // A cast of null would pass silently, so this check is what keeps the binding from holding a
    // null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a TextCapWordsButton throws ClassCastException here.
    return new ChangeButtonBinding((TextCapWordsButton) rootView);
  }
}
