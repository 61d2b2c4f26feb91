/*
 * Binds the activity_replace_photo layout to a nested actionbar binding and two FrameLayouts,
 * found under the ids frame_replace_photo_preview and frame_replace_photo_select. bind checks them
 * in that order below a LinearLayout root and reports only the first one missing. Both inflate
 * overloads go through bind.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.wrenda.R;

public final class ActivityReplacePhotoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final WelcomeActionbarBinding actionbar;

  /**
   * Both FrameLayout fields have the same type, so the constructor call in bind must keep preview
   * before select, or the two would be swapped without a compile error.
   */
  @NonNull
  public final FrameLayout frameReplacePhotoPreview;

  @NonNull
  public final FrameLayout frameReplacePhotoSelect;

  private ActivityReplacePhotoBinding(@NonNull LinearLayout rootView,
      @NonNull WelcomeActionbarBinding actionbar,
      @NonNull FrameLayout frameReplacePhotoPreview,
      @NonNull FrameLayout frameReplacePhotoSelect) {
    this.rootView = rootView;
    this.actionbar = actionbar;
    this.frameReplacePhotoPreview = frameReplacePhotoPreview;
    this.frameReplacePhotoSelect = frameReplacePhotoSelect;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReplacePhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReplacePhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the layout's own root comes back for bind, while parent can still
    // supply its layout params; a null parent with attachToParent true fails in addView.
    View root = inflater.inflate(R.layout.activity_replace_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReplacePhotoBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, with id naming that view.
    int id;
    missingId: {
      id = R.id.actionbar;
      View actionbar = ViewBindings.findChildViewById(rootView, id);
      if (actionbar == null) {
        break missingId;
      }
      // The nested binding is created from the found actionbar view. Its exceptions propagate
      // unchanged, and it is discarded if a later frame lookup fails.
      WelcomeActionbarBinding binding_actionbar = WelcomeActionbarBinding.bind(actionbar);

      id = R.id.frame_replace_photo_preview;
      FrameLayout frameReplacePhotoPreview = ViewBindings.findChildViewById(rootView, id);
      if (frameReplacePhotoPreview == null) {
        break missingId;
      }

      id = R.id.frame_replace_photo_select;
      FrameLayout frameReplacePhotoSelect = ViewBindings.findChildViewById(rootView, id);
      if (frameReplacePhotoSelect == null) {
        break missingId;
      }

      return new ActivityReplacePhotoBinding((LinearLayout) rootView, binding_actionbar,
          frameReplacePhotoPreview, frameReplacePhotoSelect);
    }
    // Only a break lands here, with id holding the first missing view, which getResourceName
    // spells out in full.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
