/*
 * Binds the three required views of the md_activity_holidaycard_preview layout to final fields
 * under a FrameLayout root. inflate builds the tree and hands it to bind, which looks up
 * btn_close, layout_container and loading in that order. The object is constructed only when all
 * three exist; otherwise a NullPointerException names the first absent id.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.mydeaslib.R;

public final class MdActivityHolidaycardPreviewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final LinearLayout layoutContainer;

  @NonNull
  public final ProgressBar loading;

  private MdActivityHolidaycardPreviewBinding(@NonNull FrameLayout rootView,
      @NonNull ImageButton btnClose, @NonNull LinearLayout layoutContainer,
      @NonNull ProgressBar loading) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.layoutContainer = layoutContainer;
    this.loading = loading;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdActivityHolidaycardPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdActivityHolidaycardPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; attaching is done below, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.md_activity_holidaycard_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdActivityHolidaycardPreviewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // If both btn_close and loading are missing, the break at btn_close leaves id at
    // R.id.btn_close, and only that name reaches the message.
    missingId: {
      id = R.id.btn_close;
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.layout_container;
      LinearLayout layoutContainer = ViewBindings.findChildViewById(rootView, id);
      if (layoutContainer == null) {
        break missingId;
      }

      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      // The FrameLayout cast requires the layout's top element to be a FrameLayout, or it throws
      // ClassCastException after all three lookups pass.
      return new MdActivityHolidaycardPreviewBinding((FrameLayout) rootView, btnClose,
          layoutContainer, loading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
