/*
 * Binds the md_upload_progress_activity layout: a LinearLayout root holding a nested actionbar
 * binding, a ListView and a TextView. The inflate overloads produce the root and pass it to bind.
 * bind finds the actionbar view by id and wraps it with MdWelcomeActionbarBinding.bind before it
 * looks up the list and text views, so the nested binding is built before the outer one. A missing
 * child ends the lookup with a NullPointerException naming its id.
 */
package com.zalrolix.mydeaslib.databinding;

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

import com.zalrolix.mydeaslib.R;

public final class MdUploadProgressActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds a nested binding built from the actionbar view, not the view itself.
   */
  @NonNull
  public final MdWelcomeActionbarBinding actionbar;

  @NonNull
  public final ListView listViewUpload;

  @NonNull
  public final TextView textSdUnmounted;

  private MdUploadProgressActivityBinding(@NonNull LinearLayout rootView,
      @NonNull MdWelcomeActionbarBinding actionbar, @NonNull ListView listViewUpload,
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
  public static MdUploadProgressActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdUploadProgressActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A true attachToParent requires a non-null parent, since addView is called on it after
    // inflation.
    View root = inflater.inflate(R.layout.md_upload_progress_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdUploadProgressActivityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.actionbar;
      // Looked up only as a plain View because it is handed on to the nested bind call.
      View actionbar = ViewBindings.findChildViewById(rootView, id);
      if (actionbar == null) {
        break missingId;
      }
      // The nested bind runs as soon as the actionbar is found, before listView_upload and
      // text_sd_unmounted are checked, so it runs even when one of those later turns out to be
      // missing.
      MdWelcomeActionbarBinding binding_actionbar = MdWelcomeActionbarBinding.bind(actionbar);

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

      // The root must be a LinearLayout for this cast to succeed.
      return new MdUploadProgressActivityBinding((LinearLayout) rootView, binding_actionbar,
          listViewUpload, textSdUnmounted);
    }
    // id still holds whichever of the three ids failed, so the message names actionbar,
    // listView_upload or text_sd_unmounted as appropriate.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
