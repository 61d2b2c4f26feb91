/*
 * Binds the md_upload_progress_list_item_uploading layout, a RelativeLayout root with seven
 * children: a TextCapWordsButton, two ProgressBars, a LinearLayout, a nested RelativeLayout, a
 * TextView and an ImageView. Callers inflate through either inflate overload or pass an existing
 * root to bind. bind resolves the seven ids in a fixed order, stops at the first one not found and
 * throws a NullPointerException carrying that id's resource name. The binding is constructed only
 * when every lookup succeeds, so each public field holds a found view.
 */
package com.zalrolix.mydeaslib.databinding;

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

import com.zalrolix.mydeaslib.R;
import com.zalrolix.views.TextCapWordsButton;

public final class MdUploadProgressListItemUploadingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextCapWordsButton btnRetryDelete;

  /**
   * loading and uploadListItemProgressbar are both ProgressBar instances resolved under different
   * ids; the type alone does not tell them apart.
   */
  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final LinearLayout mainLayout;

  /**
   * Typed as RelativeLayout, the same class as the root, but resolved as a child by its own id.
   */
  @NonNull
  public final RelativeLayout segmentSpliter;

  @NonNull
  public final TextView uploadListItemCompleted;

  @NonNull
  public final ProgressBar uploadListItemProgressbar;

  @NonNull
  public final ImageView uploadListItemThumbnail;

  /**
   * Private, so instances come only from bind, which supplies every argument after its null
   * checks.
   */
  private MdUploadProgressListItemUploadingBinding(@NonNull RelativeLayout rootView,
      @NonNull TextCapWordsButton btnRetryDelete, @NonNull ProgressBar loading,
      @NonNull LinearLayout mainLayout, @NonNull RelativeLayout segmentSpliter,
      @NonNull TextView uploadListItemCompleted, @NonNull ProgressBar uploadListItemProgressbar,
      @NonNull ImageView uploadListItemThumbnail) {
    this.rootView = rootView;
    this.btnRetryDelete = btnRetryDelete;
    this.loading = loading;
    this.mainLayout = mainLayout;
    this.segmentSpliter = segmentSpliter;
    this.uploadListItemCompleted = uploadListItemCompleted;
    this.uploadListItemProgressbar = uploadListItemProgressbar;
    this.uploadListItemThumbnail = uploadListItemThumbnail;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdUploadProgressListItemUploadingBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the root unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdUploadProgressListItemUploadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself; the addView step below does, and it needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.md_upload_progress_list_item_uploading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdUploadProgressListItemUploadingBinding bind(@NonNull View rootView) {
    int id;
    // The lookup order follows the constructor's parameters. A root missing both loading and
    // upload_list_item_thumbnail reports only loading, because the block breaks at the first null.
    missingId: {
      id = R.id.btn_retry_delete;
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

      id = R.id.upload_list_item_thumbnail;
      ImageView uploadListItemThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (uploadListItemThumbnail == null) {
        break missingId;
      }

      // The cast requires the layout root to be a RelativeLayout; any other class throws
      // ClassCastException.
      return new MdUploadProgressListItemUploadingBinding((RelativeLayout) rootView, btnRetryDelete,
          loading, mainLayout, segmentSpliter, uploadListItemCompleted, uploadListItemProgressbar,
          uploadListItemThumbnail);
    }
    // The message names only the single id held in id, so fixing one missing view can reveal the
    // next on a later bind.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
