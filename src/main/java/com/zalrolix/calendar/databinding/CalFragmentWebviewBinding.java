/*
 * Binds the cal_fragment_webview layout, rooted at a FrameLayout, to three typed fields: a
 * progress bar, a WebView and a second FrameLayout. inflate inflates the layout and passes the
 * root to bind. bind finds the three children in a fixed order and throws a NullPointerException
 * naming the first one that is missing.
 */
package com.zalrolix.calendar.databinding;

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

import com.zalrolix.calendar.R;

public final class CalFragmentWebviewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ProgressBar fragemntWebivewIndicator;

  @NonNull
  public final WebView fragmentWebviewWeb;

  @NonNull
  public final FrameLayout videoView;

  /**
   * rootView and videoView are both FrameLayout, so the argument order must match the call in bind
   * to keep the root distinct from the child.
   */
  private CalFragmentWebviewBinding(@NonNull FrameLayout rootView,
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
  public static CalFragmentWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalFragmentWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so bind receives the layout root and not the parent. parent must
    // be non-null when attachToParent is true, because addView is called on it unchecked.
    View root = inflater.inflate(R.layout.cal_fragment_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalFragmentWebviewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Lookups stop at the first null, and id then holds that view's id for the message below.
    missingId: {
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

      // The root is cast to FrameLayout only after all three children are found, so a root of
      // another class fails here after the lookups.
      return new CalFragmentWebviewBinding((FrameLayout) rootView, fragemntWebivewIndicator,
          fragmentWebviewWeb, videoView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
