/*
 * Binds the fragment_webview layout, whose root must be a FrameLayout, to its progress bar,
 * WebView and video container. It follows the same inflate-then-bind path: ids are checked in
 * turn, and the first missing one aborts with a NullPointerException naming it.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.wrenda.R;

public final class FragmentWebviewBinding implements ViewBinding {
  /**
   * The same object bind received, after being cast to FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ProgressBar fragemntWebivewIndicator;

  @NonNull
  public final WebView fragmentWebviewWeb;

  @NonNull
  public final FrameLayout videoView;

  private FragmentWebviewBinding(@NonNull FrameLayout rootView,
      @NonNull ProgressBar fragemntWebivewIndicator, @NonNull WebView fragmentWebviewWeb,
      @NonNull FrameLayout videoView) {
    this.rootView = rootView;
    this.fragemntWebivewIndicator = fragemntWebivewIndicator;
    this.fragmentWebviewWeb = fragmentWebviewWeb;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params; it must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWebviewBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    missingId: {
      // Checked first, so if both this and fragment_webview_web are missing, the message names
      // this id.
      id = R.id.fragemnt_webivew_indicator;
      ProgressBar fragemntWebivewIndicator = ViewBindings.findChildViewById(rootView, id);
      if (fragemntWebivewIndicator == null) {
        break missingId;
      }

      id = R.id.fragment_webview_web;
      WebView fragmentWebviewWeb = ViewBindings.findChildViewById(rootView, id);
      if (fragmentWebviewWeb == null) {
        break missingId;
      }

      id = R.id.video_view;
      FrameLayout videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      // A root that is not a FrameLayout fails here with a ClassCastException, after all three
      // lookups have succeeded.
      return new FragmentWebviewBinding((FrameLayout) rootView, fragemntWebivewIndicator,
          fragmentWebviewWeb, videoView);
    }
    // id still holds the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
