/*
 * Binds the web-view activity layout: a LinearLayout holding the action bar and a FrameLayout.
 * bind looks up the action bar first and wraps it in its own nested binding, then looks up the
 * frame. If either is missing, the lookup ends and a NullPointerException names the id that
 * failed. inflate feeds freshly inflated views into the same bind.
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

public final class ActivityWebviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final WelcomeActionbarBinding actionbar;

  @NonNull
  public final FrameLayout activityWebviewContent;

  private ActivityWebviewBinding(@NonNull LinearLayout rootView,
      @NonNull WelcomeActionbarBinding actionbar,
      @NonNull FrameLayout activityWebviewContent) {
    this.rootView = rootView;
    this.actionbar = actionbar;
    this.activityWebviewContent = activityWebviewContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root rather than the parent; a
    // true attachToParent then requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.activity_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebviewBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the error below.
    int id;
    missingId: {
      id = R.id.actionbar;
      View actionbar = ViewBindings.findChildViewById(rootView, id);
      if (actionbar == null) {
        break missingId;
      }
      WelcomeActionbarBinding binding_actionbar = WelcomeActionbarBinding.bind(actionbar);

      id = R.id.activity_webview_content;
      FrameLayout activityWebviewContent = ViewBindings.findChildViewById(rootView, id);
      if (activityWebviewContent == null) {
        break missingId;
      }

      // This cast throws ClassCastException unless the root is a LinearLayout.
      return new ActivityWebviewBinding((LinearLayout) rootView, binding_actionbar,
          activityWebviewContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
