/*
 * Wraps the md_adapter_ink_stamp layout in a holder with typed references to its FrameLayout root,
 * an ImageView and a ProgressBar, so callers skip repeated view lookups. Both inflate overloads
 * end in bind, which looks up each required child by ID and throws if one is absent. Once built,
 * the holder's fields never change.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.mydeaslib.R;

public final class MdAdapterInkStampBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ImageView;

  @NonNull
  public final ProgressBar Progressbar;

  /**
   * Same object as rootView, because bind passes the root cast to FrameLayout for both arguments;
   * templateRoot and getRoot() always return one view.
   */
  @NonNull
  public final FrameLayout templateRoot;

  private MdAdapterInkStampBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView ImageView, @NonNull ProgressBar Progressbar,
      @NonNull FrameLayout templateRoot) {
    this.rootView = rootView;
    this.ImageView = ImageView;
    this.Progressbar = Progressbar;
    this.templateRoot = templateRoot;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdAdapterInkStampBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdAdapterInkStampBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToParent false lets the inflater build the root's layout params
    // from the parent without attaching it. Attachment, if asked for, happens just below, so
    // parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.md_adapter_ink_stamp, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdAdapterInkStampBinding bind(@NonNull View rootView) {
    // Leaving the labeled block means a required child view is missing.
    int id;
    missingId: {
      // The lookups run in this order, so only the first missing view is reported.
      id = R.id.ImageView;
      ImageView ImageView = ViewBindings.findChildViewById(rootView, id);
      if (ImageView == null) {
        break missingId;
      }

      id = R.id.Progressbar;
      ProgressBar Progressbar = ViewBindings.findChildViewById(rootView, id);
      if (Progressbar == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's top-level view is not a FrameLayout.
      FrameLayout templateRoot = (FrameLayout) rootView;

      return new MdAdapterInkStampBinding((FrameLayout) rootView, ImageView, Progressbar,
          templateRoot);
    }
    // id still holds the ID whose lookup failed. With ImageView found but Progressbar absent, the
    // message names Progressbar's resource name in package:id/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
