/*
 * Binds the md_menu_text_color layout, whose root is itself a LinearLayout, so bind makes no child
 * lookups and layoutContainer is the root.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalrolix.mydeaslib.R;

public final class MdMenuTextColorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same instance as rootView, so views added to it are added to the binding's root.
   */
  @NonNull
  public final LinearLayout layoutContainer;

  private MdMenuTextColorBinding(@NonNull LinearLayout rootView,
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
  public static MdMenuTextColorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdMenuTextColorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.md_menu_text_color, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdMenuTextColorBinding bind(@NonNull View rootView) {
    // Without lookups there is no missing-id path; a null root is reported here by parameter name
    // instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a LinearLayout throws ClassCastException.
    LinearLayout layoutContainer = (LinearLayout) rootView;

    return new MdMenuTextColorBinding((LinearLayout) rootView, layoutContainer);
  }
}
