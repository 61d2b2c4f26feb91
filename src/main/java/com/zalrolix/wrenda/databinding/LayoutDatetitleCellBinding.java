/*
 * Inflates layout_datetitle_cell and binds its LinearLayout root with two required children, an
 * ImageView and a TextView. bind throws on the first missing one, so a returned binding has both
 * fields set.
 */
package com.zalrolix.wrenda.databinding;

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

import com.zalrolix.wrenda.R;

public final class LayoutDatetitleCellBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView dateSelectStatus;

  @NonNull
  public final TextView dateTitle;

  private LayoutDatetitleCellBinding(@NonNull LinearLayout rootView,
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
  public static LayoutDatetitleCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDatetitleCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach the view; the addView below does it, so attachToParent
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_datetitle_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDatetitleCellBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing required view.
    int id;
    missingId: {
      // date_select_status is checked first, so if both ids are missing the error names
      // date_select_status.
      id = R.id.date_select_status;
      ImageView dateSelectStatus = ViewBindings.findChildViewById(rootView, id);
      if (dateSelectStatus == null) {
        break missingId;
      }

      id = R.id.date_title;
      TextView dateTitle = ViewBindings.findChildViewById(rootView, id);
      if (dateTitle == null) {
        break missingId;
      }

      // Casting the root to LinearLayout throws ClassCastException if the view passed to bind is
      // of another type.
      return new LayoutDatetitleCellBinding((LinearLayout) rootView, dateSelectStatus, dateTitle);
    }
    // getResourceName turns the failed id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
