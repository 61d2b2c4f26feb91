/*
 * Binds menu_text_color, whose root is itself a LinearLayout, so bind performs no child lookup.
 * bind casts the given view once and stores it both as the root and as layoutContainer.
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

public final class MenuTextColorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Refers to the same LinearLayout as rootView, since the container is the layout's root.
   */
  @NonNull
  public final LinearLayout layoutContainer;

  private MenuTextColorBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutContainer) {
    this.rootView = rootView;
    this.layoutContainer = layoutContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuTextColorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuTextColorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.menu_text_color, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuTextColorBinding bind(@NonNull View rootView) {
    // A null view throws a NullPointerException with the message "rootView" before any cast.
    Objects.requireNonNull(rootView, "rootView");

    // Passing a view that is not a LinearLayout throws ClassCastException here instead of a
    // missing-view error.
    LinearLayout layoutContainer = (LinearLayout) rootView;

    return new MenuTextColorBinding((LinearLayout) rootView, layoutContainer);
  }
}
