/*
 * Binds md_fragment_base_loading, a ConstraintLayout root with a ProgressBar and an overlay view.
 * bind resolves loading and then overlay, and the holder exposes both as final public fields.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.mydeaslib.R;

public final class MdFragmentBaseLoadingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar loading;

  /**
   * Typed only as View, so the layout may use any view class for the overlay. Callers get no
   * type-specific methods without casting.
   */
  @NonNull
  public final View overlay;

  private MdFragmentBaseLoadingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar loading, @NonNull View overlay) {
    this.rootView = rootView;
    this.loading = loading;
    this.overlay = overlay;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdFragmentBaseLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdFragmentBaseLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned root equal to the ConstraintLayout that bind casts. When
    // attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.md_fragment_base_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdFragmentBaseLoadingBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    missingId: {
      // Example: if loading is present but overlay is missing, id is R.id.overlay when the break
      // runs. The message then ends with the full name of that id, in the form package:id/overlay.
      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.overlay;
      View overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      return new MdFragmentBaseLoadingBinding((ConstraintLayout) rootView, loading, overlay);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
