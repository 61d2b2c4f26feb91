/*
 * Wraps the envelope view layout in a holder of five typed children: two image views, a loading
 * progress bar and two frame layouts. inflate expands R.layout.md_layout_envelope_view and hands
 * the root to bind, which resolves each child by ID and either returns a fully populated holder or
 * throws on the first one absent. getRoot hands back the outer RelativeLayout.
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

public final class MdLayoutEnvelopeViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView backgroundImageView;

  @NonNull
  public final ImageView foregroundImageView;

  @NonNull
  public final ProgressBar loadingProgress;

  @NonNull
  public final FrameLayout rootContainer;

  @NonNull
  public final FrameLayout textSlotsFrame;

  private MdLayoutEnvelopeViewBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView backgroundImageView, @NonNull ImageView foregroundImageView,
      @NonNull ProgressBar loadingProgress, @NonNull FrameLayout rootContainer,
      @NonNull FrameLayout textSlotsFrame) {
    this.rootView = rootView;
    this.backgroundImageView = backgroundImageView;
    this.foregroundImageView = foregroundImageView;
    this.loadingProgress = loadingProgress;
    this.rootContainer = rootContainer;
    this.textSlotsFrame = textSlotsFrame;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdLayoutEnvelopeViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdLayoutEnvelopeViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToRoot) {
    // attachToRoot is applied by hand after inflation, so parent may be null only when it is
    // false.
    View root = inflater.inflate(R.layout.md_layout_envelope_view, parent, false);
    if (attachToRoot) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdLayoutEnvelopeViewBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run background, foreground, progress, container, text slots; a miss breaks to the
    // throw with id naming that view, so a layout lacking loading_progress fails with that name
    // even if later views are also gone.
    missingId: {
      id = R.id.background_image_view;
      ImageView backgroundImageView = ViewBindings.findChildViewById(rootView, id);
      if (backgroundImageView == null) {
        break missingId;
      }

      id = R.id.foreground_image_view;
      ImageView foregroundImageView = ViewBindings.findChildViewById(rootView, id);
      if (foregroundImageView == null) {
        break missingId;
      }

      id = R.id.loading_progress;
      ProgressBar loadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgress == null) {
        break missingId;
      }

      // root_container is looked up as a child under the root, separate from the RelativeLayout
      // that getRoot returns.
      id = R.id.root_container;
      FrameLayout rootContainer = ViewBindings.findChildViewById(rootView, id);
      if (rootContainer == null) {
        break missingId;
      }

      id = R.id.text_slots_frame;
      FrameLayout textSlotsFrame = ViewBindings.findChildViewById(rootView, id);
      if (textSlotsFrame == null) {
        break missingId;
      }

      return new MdLayoutEnvelopeViewBinding((RelativeLayout) rootView, backgroundImageView,
          foregroundImageView, loadingProgress, rootContainer, textSlotsFrame);
    }
    // Reached only through a break, so id holds the ID that was not found; getResourceName turns
    // it into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
