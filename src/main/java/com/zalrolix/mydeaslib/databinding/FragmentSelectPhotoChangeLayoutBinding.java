/*
 * Inflates or wraps a ConstraintLayout screen and exposes its four required children: two
 * FrameLayouts, a Guideline and a Toolbar. Each inflate overload ends in bind, which finds the
 * children in a fixed order. It either builds the holder or throws, naming the first child not
 * found.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.mydeaslib.R;

public final class FragmentSelectPhotoChangeLayoutBinding implements ViewBinding {
  /**
   * Kept private and returned through getRoot, typed as the layout's root class.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout changeLayout;

  @NonNull
  public final FrameLayout flSelectPhoto;

  @NonNull
  public final Guideline guidelineHorizontal;

  @NonNull
  public final Toolbar toolbar;

  private FragmentSelectPhotoChangeLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout changeLayout, @NonNull FrameLayout flSelectPhoto,
      @NonNull Guideline guidelineHorizontal, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.changeLayout = changeLayout;
    this.flSelectPhoto = flSelectPhoto;
    this.guidelineHorizontal = guidelineHorizontal;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSelectPhotoChangeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSelectPhotoChangeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets the parent supply layout params without attaching; attachToParent then
    // adds the view, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_select_photo_change_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSelectPhotoChangeLayoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its ID for the error message.
    int id;
    missingId: {
      // Lookups run in this order and stop at the first miss, so if both change_layout and toolbar
      // are absent, the message names change_layout only.
      id = R.id.change_layout;
      FrameLayout changeLayout = ViewBindings.findChildViewById(rootView, id);
      if (changeLayout == null) {
        break missingId;
      }

      // Reached only after changeLayout was found; a miss here leaves id at fl_select_photo.
      id = R.id.fl_select_photo;
      FrameLayout flSelectPhoto = ViewBindings.findChildViewById(rootView, id);
      if (flSelectPhoto == null) {
        break missingId;
      }

      id = R.id.guideline_horizontal;
      Guideline guidelineHorizontal = ViewBindings.findChildViewById(rootView, id);
      if (guidelineHorizontal == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // All four lookups succeeded; the root itself is cast rather than searched, so it must be a
      // ConstraintLayout.
      return new FragmentSelectPhotoChangeLayoutBinding((ConstraintLayout) rootView, changeLayout,
          flSelectPhoto, guidelineHorizontal, toolbar);
    }
    // Resolves the id left over from the failed step into a resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
