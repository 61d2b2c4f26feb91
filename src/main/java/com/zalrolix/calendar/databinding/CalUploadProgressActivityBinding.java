/*
 * Binds the cal_upload_progress_activity layout: a LinearLayout root with an action bar section, a
 * ListView and a TextView. The action bar child is not stored as a raw view but wrapped in its own
 * CalWelcomeActionbarBinding, which the actionbar field holds. bind checks the three children in
 * order and throws, naming the first one not found.
 */
package com.zalrolix.calendar.databinding;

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

import com.zalrolix.calendar.R;

public final class CalUploadProgressActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A nested binding object rather than a view, built in bind from the child with id actionbar.
   */
  @NonNull
  public final CalWelcomeActionbarBinding actionbar;

  @NonNull
  public final ListView listViewUpload;

  @NonNull
  public final TextView textSdUnmounted;

  private CalUploadProgressActivityBinding(@NonNull LinearLayout rootView,
      @NonNull CalWelcomeActionbarBinding actionbar, @NonNull ListView listViewUpload,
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
  public static CalUploadProgressActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalUploadProgressActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params only; attaching is done by addView below, which requires a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.cal_upload_progress_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalUploadProgressActivityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.actionbar;
      View actionbar = ViewBindings.findChildViewById(rootView, id);
      if (actionbar == null) {
        break missingId;
      }
      // Runs as soon as the actionbar child is found, before listView_upload and text_sd_unmounted
      // are looked up.
      CalWelcomeActionbarBinding binding_actionbar = CalWelcomeActionbarBinding.bind(actionbar);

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

      return new CalUploadProgressActivityBinding((LinearLayout) rootView, binding_actionbar,
          listViewUpload, textSdUnmounted);
    }
    // Turns the numeric id left by the failed lookup into its resource name; e.g. an absent
    // ListView yields a message ending in the name of listView_upload.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
