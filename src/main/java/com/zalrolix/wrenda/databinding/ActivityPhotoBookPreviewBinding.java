/*
 * Binds the activity_photo_book_preview layout, rooted in a RelativeLayout, into an object holding
 * the included action bar's nested binding, a FrameLayout and a TextView. Callers inflate through
 * either inflate overload or pass an existing root to bind. bind resolves the three children in
 * order and builds the instance only when all of them are present; otherwise it throws with the
 * missing id's name.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.wrenda.R;

public final class ActivityPhotoBookPreviewBinding implements ViewBinding {
  /**
   * Typed as RelativeLayout, so getRoot returns that type and bind casts the given root to it,
   * throwing ClassCastException for any other root type.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Wraps the included action bar in its own binding instead of exposing the raw view.
   */
  @NonNull
  public final WelcomeActionbarBinding actionbar;

  @NonNull
  public final FrameLayout flContent;

  @NonNull
  public final TextView tvEmptyView;

  private ActivityPhotoBookPreviewBinding(@NonNull RelativeLayout rootView,
      @NonNull WelcomeActionbarBinding actionbar, @NonNull FrameLayout flContent,
      @NonNull TextView tvEmptyView) {
    this.rootView = rootView;
    this.actionbar = actionbar;
    this.flContent = flContent;
    this.tvEmptyView = tvEmptyView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPhotoBookPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPhotoBookPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflated root, not the parent, as the value passed to bind; the parent, if
    // any, only shapes its layout params.
    View root = inflater.inflate(R.layout.activity_photo_book_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPhotoBookPreviewBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.actionbar;
      View actionbar = ViewBindings.findChildViewById(rootView, id);
      if (actionbar == null) {
        break missingId;
      }
      WelcomeActionbarBinding binding_actionbar = WelcomeActionbarBinding.bind(actionbar);

      id = R.id.fl_content;
      FrameLayout flContent = ViewBindings.findChildViewById(rootView, id);
      if (flContent == null) {
        break missingId;
      }

      id = R.id.tv_empty_view;
      TextView tvEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyView == null) {
        break missingId;
      }

      // The cast to RelativeLayout happens only here, after all three lookups have succeeded.
      return new ActivityPhotoBookPreviewBinding((RelativeLayout) rootView, binding_actionbar,
          flContent, tvEmptyView);
    }
    // For example, if only tv_empty_view is missing, id was last set to R.id.tv_empty_view and the
    // message ends with that resource's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
