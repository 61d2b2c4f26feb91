/*
 * Binds the mask pattern layout: inflate expands R.layout.md_layout_mask_pattern and passes the
 * root to bind, which resolves three frame layouts, two image views and a progress bar by their
 * camel-case IDs. The resulting holder keeps all six in public final fields next to the
 * RelativeLayout root, and it is built only when every view is present, so its fields are never
 * null.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.mydeaslib.R;

public final class MdLayoutMaskPatternBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout flFrontBg;

  @NonNull
  public final FrameLayout flMask;

  @NonNull
  public final FrameLayout flPhoto;

  @NonNull
  public final ImageView ivBackFrame;

  @NonNull
  public final ImageView ivFrontBg;

  @NonNull
  public final ProgressBar progressBar;

  private MdLayoutMaskPatternBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout flFrontBg, @NonNull FrameLayout flMask, @NonNull FrameLayout flPhoto,
      @NonNull ImageView ivBackFrame, @NonNull ImageView ivFrontBg,
      @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.flFrontBg = flFrontBg;
    this.flMask = flMask;
    this.flPhoto = flPhoto;
    this.ivBackFrame = ivBackFrame;
    this.ivFrontBg = ivFrontBg;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdLayoutMaskPatternBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdLayoutMaskPatternBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToRoot) {
    // The parent lends layout params only; the root joins it below just when attachToRoot is true,
    // which therefore requires a parent.
    View root = inflater.inflate(R.layout.md_layout_mask_pattern, parent, false);
    if (attachToRoot) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdLayoutMaskPatternBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup so that on a miss the break leaves the failing ID for
    // the error; with flMask absent, flFrontBg is found first and the exception names flMask.
    missingId: {
      id = R.id.flFrontBg;
      FrameLayout flFrontBg = ViewBindings.findChildViewById(rootView, id);
      if (flFrontBg == null) {
        break missingId;
      }

      id = R.id.flMask;
      FrameLayout flMask = ViewBindings.findChildViewById(rootView, id);
      if (flMask == null) {
        break missingId;
      }

      id = R.id.flPhoto;
      FrameLayout flPhoto = ViewBindings.findChildViewById(rootView, id);
      if (flPhoto == null) {
        break missingId;
      }

      id = R.id.ivBackFrame;
      ImageView ivBackFrame = ViewBindings.findChildViewById(rootView, id);
      if (ivBackFrame == null) {
        break missingId;
      }

      id = R.id.ivFrontBg;
      ImageView ivFrontBg = ViewBindings.findChildViewById(rootView, id);
      if (ivFrontBg == null) {
        break missingId;
      }

      // A view of a type other than ProgressBar under this ID fails the implicit cast in this
      // assignment with a ClassCastException.
      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // Casting the root requires bind's argument to be a RelativeLayout.
      return new MdLayoutMaskPatternBinding((RelativeLayout) rootView, flFrontBg, flMask, flPhoto,
          ivBackFrame, ivFrontBg, progressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
