/*
 * Wraps the md_adapter_options_with_image layout: a ConstraintLayout root with a plain View
 * overlay, an AppCompatImageView and an AppCompatTextView. inflate builds the tree and passes it
 * to bind. bind looks up disable_overlay, iv and tv_key in that order, throws on the first one
 * missing, and otherwise wraps all three in a holder whose fields are final.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.mydeaslib.R;

public final class MdAdapterOptionsWithImageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed only as View, so any widget class declared under disable_overlay satisfies the lookup.
   */
  @NonNull
  public final View disableOverlay;

  @NonNull
  public final AppCompatImageView iv;

  @NonNull
  public final AppCompatTextView tvKey;

  private MdAdapterOptionsWithImageBinding(@NonNull ConstraintLayout rootView,
      @NonNull View disableOverlay, @NonNull AppCompatImageView iv,
      @NonNull AppCompatTextView tvKey) {
    this.rootView = rootView;
    this.disableOverlay = disableOverlay;
    this.iv = iv;
    this.tvKey = tvKey;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdAdapterOptionsWithImageBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflate(inflater, null, false): no parent, no layout params from a container,
    // nothing attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdAdapterOptionsWithImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. The addView below does the attaching, which requires
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.md_adapter_options_with_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdAdapterOptionsWithImageBinding bind(@NonNull View rootView) {
    // Leaving the labeled block means a required child view is missing.
    int id;
    missingId: {
      // With disable_overlay and iv present but tv_key absent, id ends as R.id.tv_key and the
      // exception reports that ID.
      id = R.id.disable_overlay;
      View disableOverlay = ViewBindings.findChildViewById(rootView, id);
      if (disableOverlay == null) {
        break missingId;
      }

      id = R.id.iv;
      AppCompatImageView iv = ViewBindings.findChildViewById(rootView, id);
      if (iv == null) {
        break missingId;
      }

      id = R.id.tv_key;
      AppCompatTextView tvKey = ViewBindings.findChildViewById(rootView, id);
      if (tvKey == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's top-level view is not a ConstraintLayout.
      return new MdAdapterOptionsWithImageBinding((ConstraintLayout) rootView, disableOverlay, iv,
          tvKey);
    }
    // getResourceName yields a package:type/entry string. It throws Resources.NotFoundException if
    // the ID has no name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
