/*
 * Binds cal_activity_replace_photo, a LinearLayout root holding the action bar and two
 * FrameLayouts, one for previewing and one for selecting a replacement photo. Both inflate
 * overloads end in bind, which resolves the children in a fixed order. bind either returns a
 * binding with all fields set or throws, naming the first child missing.
 */
package com.zalrolix.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.calendar.R;

public final class CalActivityReplacePhotoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CalWelcomeActionbarBinding actionbar;

  @NonNull
  public final FrameLayout frameReplacePhotoPreview;

  @NonNull
  public final FrameLayout frameReplacePhotoSelect;

  private CalActivityReplacePhotoBinding(@NonNull LinearLayout rootView,
      @NonNull CalWelcomeActionbarBinding actionbar,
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
  public static CalActivityReplacePhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalActivityReplacePhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params during inflation; attaching happens separately below and
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.cal_activity_replace_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalActivityReplacePhotoBinding bind(@NonNull View rootView) {
    // On a missing child view, breaks out with id holding that view's ID.
    int id;
    // Three lookups in order: actionbar, frame_replace_photo_preview, frame_replace_photo_select.
    // The first null breaks out, and later lookups are skipped.
    missingId: {
      id = R.id.actionbar;
      View actionbar = ViewBindings.findChildViewById(rootView, id);
      if (actionbar == null) {
        break missingId;
      }
      CalWelcomeActionbarBinding binding_actionbar = CalWelcomeActionbarBinding.bind(actionbar);

      // The preview frame is checked before the select frame, so if both are absent, the error
      // names frame_replace_photo_preview.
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

      return new CalActivityReplacePhotoBinding((LinearLayout) rootView, binding_actionbar,
          frameReplacePhotoPreview, frameReplacePhotoSelect);
    }
    // Converts id to its resource name for the message; id was last set by the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
