/*
 * Turns the date-title cell layout into a typed holder: inflate builds the tree from
 * R.layout.md_layout_datetitle_cell and passes its root to bind, which finds the status image and
 * the title text by ID and keeps them, with the root, in final fields. Binding is all or nothing:
 * any missing child ends in a NullPointerException rather than a partly filled holder.
 */
package com.zalrolix.mydeaslib.databinding;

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

import com.zalrolix.mydeaslib.R;

public final class MdLayoutDatetitleCellBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView dateSelectStatus;

  @NonNull
  public final TextView dateTitle;

  private MdLayoutDatetitleCellBinding(@NonNull LinearLayout rootView,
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
  public static MdLayoutDatetitleCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdLayoutDatetitleCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToRoot) {
    // The parent only guides the root's layout params here; the root is added to it below only
    // when attachToRoot is true, so true needs a non-null parent.
    View root = inflater.inflate(R.layout.md_layout_datetitle_cell, parent, false);
    if (attachToRoot) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdLayoutDatetitleCellBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out with id still holding the view just sought, so the error names
    // the first missing one; with only date_title absent, id is R.id.date_title when the block
    // exits.
    missingId: {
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

      return new MdLayoutDatetitleCellBinding((LinearLayout) rootView, dateSelectStatus, dateTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
