/*
 * Wraps the container_captions layout, whose root has no child ids to bind, so bind only checks
 * for null and casts the root to LinearLayout.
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

public final class ContainerCaptionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Stores just the root; this binding offers no child fields.
   */
  private ContainerCaptionsBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContainerCaptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContainerCaptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.container_captions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContainerCaptionsBinding bind(@NonNull View rootView) {
    // With no child lookups there is no missing-id path, so a null root is the only case rejected
    // here, with a NullPointerException whose message is rootView.
    Objects.requireNonNull(rootView, "rootView");
    // Throws ClassCastException if the layout's root element is not a LinearLayout.
    return new ContainerCaptionsBinding((LinearLayout) rootView);
  }

}
