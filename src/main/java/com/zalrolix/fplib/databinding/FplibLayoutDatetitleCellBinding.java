/*
 * Binds the fplib_layout_datetitle_cell layout, a LinearLayout root with an ImageView and a
 * TextView, to typed fields. inflate produces the view tree, and bind resolves date_select_status
 * and then date_title. It throws a NullPointerException that names whichever id it reaches first
 * without a match.
 */
package com.zalrolix.fplib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fplib.R;

public final class FplibLayoutDatetitleCellBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView dateSelectStatus;

  @NonNull
  public final TextView dateTitle;

  private FplibLayoutDatetitleCellBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView dateSelectStatus, @NonNull TextView dateTitle) {
    this.rootView = rootView;
    this.dateSelectStatus = dateSelectStatus;
    this.dateTitle = dateTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FplibLayoutDatetitleCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FplibLayoutDatetitleCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the call return the layout root, not the parent,
    // which bind requires; attaching follows as its own step.
    View root = inflater.inflate(R.layout.fplib_layout_datetitle_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FplibLayoutDatetitleCellBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      id = R.id.date_select_status;
      ImageView dateSelectStatus = ViewBindings.findChildViewById(rootView, id);
      if (dateSelectStatus == null) {
        break missingId;
      }

      // Reached only when date_select_status was found; if date_title is absent, id now holds
      // R.id.date_title and the error names it.
      id = R.id.date_title;
      TextView dateTitle = ViewBindings.findChildViewById(rootView, id);
      if (dateTitle == null) {
        break missingId;
      }

      // The cast requires rootView to be a LinearLayout and throws ClassCastException otherwise,
      // even when both ids were found.
      return new FplibLayoutDatetitleCellBinding((LinearLayout) rootView, dateSelectStatus,
          dateTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
