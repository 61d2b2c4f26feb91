/*
 * Holds typed references to the eight children of an upload list row layout rooted in a
 * RelativeLayout. The children are a button, two ProgressBar views, two TextViews, an ImageView
 * and two layout containers. Instances come from inflate, which inflates the layout and passes its
 * root to bind, or from bind on an existing view. bind searches each child by id in a fixed order
 * and stops with an exception at the first one missing, so a built instance never carries a null
 * child. Callers then update the public fields directly; the class keeps no other state.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.views.TextCapWordsButton;
import com.zalrolix.wrenda.R;

public final class UploadProgressListItemUploadingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextCapWordsButton btnRetryDelete;

  /**
   * Separate from uploadListItemProgressbar; both are ProgressBar views told apart only by their
   * ids, loading and upload_list_item_progressbar.
   */
  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final LinearLayout mainLayout;

  /**
   * A RelativeLayout child distinct from rootView, found by id rather than cast from the root.
   */
  @NonNull
  public final RelativeLayout segmentSpliter;

  @NonNull
  public final TextView uploadListItemCompleted;

  @NonNull
  public final ProgressBar uploadListItemProgressbar;

  @NonNull
  public final TextView uploadListItemText;

  @NonNull
  public final ImageView uploadListItemThumbnail;

  private UploadProgressListItemUploadingBinding(@NonNull RelativeLayout rootView,
      @NonNull TextCapWordsButton btnRetryDelete, @NonNull ProgressBar loading,
      @NonNull LinearLayout mainLayout, @NonNull RelativeLayout segmentSpliter,
      @NonNull TextView uploadListItemCompleted, @NonNull ProgressBar uploadListItemProgressbar,
      @NonNull TextView uploadListItemText, @NonNull ImageView uploadListItemThumbnail) {
    this.rootView = rootView;
    this.btnRetryDelete = btnRetryDelete;
    this.loading = loading;
    this.mainLayout = mainLayout;
    this.segmentSpliter = segmentSpliter;
    this.uploadListItemCompleted = uploadListItemCompleted;
    this.uploadListItemProgressbar = uploadListItemProgressbar;
    this.uploadListItemText = uploadListItemText;
    this.uploadListItemThumbnail = uploadListItemThumbnail;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UploadProgressListItemUploadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UploadProgressListItemUploadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with the parent for layout parameters but never attaches there; addView does that
    // when requested.
    View root = inflater.inflate(R.layout.upload_progress_list_item_uploading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UploadProgressListItemUploadingBinding bind(@NonNull View rootView) {
    int id;
    // Eight lookups run in field order and each overwrites id first. If the first seven succeed
    // and upload_list_item_thumbnail is absent, the exception names upload_list_item_thumbnail.
    missingId: {
      id = R.id.btn_retry_delete;
      // The generic lookup is typed by the variable, so a view of another class under
      // btn_retry_delete throws ClassCastException here instead of the missing-view error.
      TextCapWordsButton btnRetryDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnRetryDelete == null) {
        break missingId;
      }

      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.main_layout;
      LinearLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      id = R.id.segment_spliter;
      RelativeLayout segmentSpliter = ViewBindings.findChildViewById(rootView, id);
      if (segmentSpliter == null) {
        break missingId;
      }

      id = R.id.upload_list_item_completed;
      TextView uploadListItemCompleted = ViewBindings.findChildViewById(rootView, id);
      if (uploadListItemCompleted == null) {
        break missingId;
      }

      id = R.id.upload_list_item_progressbar;
      ProgressBar uploadListItemProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (uploadListItemProgressbar == null) {
        break missingId;
      }

      id = R.id.upload_list_item_text;
      TextView uploadListItemText = ViewBindings.findChildViewById(rootView, id);
      if (uploadListItemText == null) {
        break missingId;
      }

      id = R.id.upload_list_item_thumbnail;
      ImageView uploadListItemThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (uploadListItemThumbnail == null) {
        break missingId;
      }

      // The cast to RelativeLayout happens only here, after all eight children exist; a root of
      // another type throws ClassCastException.
      return new UploadProgressListItemUploadingBinding((RelativeLayout) rootView, btnRetryDelete,
          loading, mainLayout, segmentSpliter, uploadListItemCompleted, uploadListItemProgressbar,
          uploadListItemText, uploadListItemThumbnail);
    }
    // Converts the failing id to its resource name for the message; only the break paths reach
    // this line.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
