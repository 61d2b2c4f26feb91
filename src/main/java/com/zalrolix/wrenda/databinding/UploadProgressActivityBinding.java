/*
 * Binds an activity layout made of a nested action bar section, a ListView and a TextView under a
 * LinearLayout root. bind first finds the action bar container and wraps it in its own
 * WelcomeActionbarBinding, then looks up the other two views. Callers reach the action bar's parts
 * through the actionbar field. Any missing id ends in a NullPointerException naming that resource.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.wrenda.R;

public final class UploadProgressActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A nested binding built from the view found under the actionbar id, not a view itself.
   */
  @NonNull
  public final WelcomeActionbarBinding actionbar;

  @NonNull
  public final ListView listViewUpload;

  @NonNull
  public final TextView textSdUnmounted;

  private UploadProgressActivityBinding(@NonNull LinearLayout rootView,
      @NonNull WelcomeActionbarBinding actionbar, @NonNull ListView listViewUpload,
      @NonNull TextView textSdUnmounted) {
    this.rootView = rootView;
    this.actionbar = actionbar;
    this.listViewUpload = listViewUpload;
    this.textSdUnmounted = textSdUnmounted;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UploadProgressActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UploadProgressActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // As in the other bindings, parent only shapes layout parameters and addView does the
    // attaching.
    View root = inflater.inflate(R.layout.upload_progress_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UploadProgressActivityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.actionbar;
      // Only the container is checked here; its inner views are left to
      // WelcomeActionbarBinding.bind on the next line.
      View actionbar = ViewBindings.findChildViewById(rootView, id);
      if (actionbar == null) {
        break missingId;
      }
      // The nested bind runs before listView_upload is searched, so anything it throws comes
      // before the later lookups are tried.
      WelcomeActionbarBinding binding_actionbar = WelcomeActionbarBinding.bind(actionbar);

      id = R.id.listView_upload;
      ListView listViewUpload = ViewBindings.findChildViewById(rootView, id);
      if (listViewUpload == null) {
        break missingId;
      }

      id = R.id.text_sd_unmounted;
      TextView textSdUnmounted = ViewBindings.findChildViewById(rootView, id);
      if (textSdUnmounted == null) {
        break missingId;
      }

      return new UploadProgressActivityBinding((LinearLayout) rootView, binding_actionbar,
          listViewUpload, textSdUnmounted);
    }
    // id holds the last id tried, e.g. text_sd_unmounted if the list was found but that text view
    // was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
