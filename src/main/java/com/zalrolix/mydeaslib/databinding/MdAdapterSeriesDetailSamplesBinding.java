/*
 * Wraps the md_adapter_series_detail_samples layout: a ConstraintLayout root holding an
 * AppCompatImageView and a ProgressBar. inflate creates the tree, optionally attaches it, and
 * delegates to bind. bind requires both children by ID and builds a holder with final fields, or
 * throws for the first child it cannot find.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.mydeaslib.R;

public final class MdAdapterSeriesDetailSamplesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivSample;

  @NonNull
  public final ProgressBar progress;

  private MdAdapterSeriesDetailSamplesBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ivSample, @NonNull ProgressBar progress) {
    this.rootView = rootView;
    this.ivSample = ivSample;
    this.progress = progress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdAdapterSeriesDetailSamplesBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflate(inflater, null, false). No parent is involved, so the root gets no
    // container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdAdapterSeriesDetailSamplesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params at inflation. The addView below attaches the root, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.md_adapter_series_detail_samples, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdAdapterSeriesDetailSamplesBinding bind(@NonNull View rootView) {
    // Leaving the labeled block means a required child view is missing.
    int id;
    missingId: {
      // iv_sample is checked before progress. If both are missing, the message names iv_sample
      // only.
      id = R.id.iv_sample;
      AppCompatImageView ivSample = ViewBindings.findChildViewById(rootView, id);
      if (ivSample == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the top-level view in the layout is not a
      // ConstraintLayout.
      return new MdAdapterSeriesDetailSamplesBinding((ConstraintLayout) rootView, ivSample,
          progress);
    }
    // getResourceName gives the package:type/entry form of the missing ID. It throws
    // Resources.NotFoundException for an unnamed ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
