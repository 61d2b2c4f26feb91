/*
 * Binds the cal_upload_progress_list_item_uploading layout, a RelativeLayout row holding a
 * retry/delete button, two progress bars, two text views, a thumbnail and two container layouts.
 * The inflate methods always hand the new root to bind, which resolves all eight children in a
 * fixed order and builds the binding only if each one exists. If any is absent, bind reports the
 * first absent id by its resource name through a NullPointerException, so a partly filled binding
 * is never returned.
 */
package com.zalrolix.calendar.databinding;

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

import com.zalrolix.calendar.R;
import com.zalrolix.views.TextCapWordsButton;

public final class CalUploadProgressListItemUploadingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextCapWordsButton btnRetryDelete;

  /**
   * Found by id loading; distinct from uploadListItemProgressbar, which is a second ProgressBar.
   */
  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final LinearLayout mainLayout;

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

  private CalUploadProgressListItemUploadingBinding(@NonNull RelativeLayout rootView,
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
  public static CalUploadProgressListItemUploadingBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Convenience form with no parent, so the row is neither attached nor given parent-derived
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalUploadProgressListItemUploadingBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the row take layout params from its
    // container; a true attachToParent then adds it explicitly and needs a non-null parent.
    View root = inflater.inflate(R.layout.cal_upload_progress_list_item_uploading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalUploadProgressListItemUploadingBinding bind(@NonNull View rootView) {
    // Lookups run in the order of the statements below, and id is reassigned before each, so when
    // several children are absent only the first in this order, btn_retry_delete before loading
    // and so on, is named in the exception.
    int id;
    missingId: {
      id = R.id.btn_retry_delete;
      // findChildViewById returns a generic type, so a view of another class under this id fails
      // with ClassCastException at this assignment rather than yielding null.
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

      // The root is cast to RelativeLayout only after all eight children were found.
      return new CalUploadProgressListItemUploadingBinding((RelativeLayout) rootView,
          btnRetryDelete, loading, mainLayout, segmentSpliter, uploadListItemCompleted,
          uploadListItemProgressbar, uploadListItemText, uploadListItemThumbnail);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
