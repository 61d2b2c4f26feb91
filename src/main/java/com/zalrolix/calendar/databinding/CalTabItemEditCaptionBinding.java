/*
 * Binds the cal_tab_item_edit_caption layout, a FrameLayout root holding a title TextView and a
 * plain View, exposed as tvTabTitle and vLine. Inflating always routes through bind, which
 * requires both children and throws if either is not found.
 */
package com.zalrolix.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.calendar.R;

public final class CalTabItemEditCaptionBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView tvTabTitle;

  /**
   * Typed only as View, so callers get no subtype-specific methods without a cast.
   */
  @NonNull
  public final View vLine;

  private CalTabItemEditCaptionBinding(@NonNull FrameLayout rootView,
      @NonNull TextView tvTabTitle, @NonNull View vLine) {
    this.rootView = rootView;
    this.tvTabTitle = tvTabTitle;
    this.vLine = vLine;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CalTabItemEditCaptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalTabItemEditCaptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater sees parent only for layout params; attaching is left to the addView call,
    // which needs parent non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.cal_tab_item_edit_caption, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalTabItemEditCaptionBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so that, when a lookup breaks out of the block, the thrown
    // message names that view; tv_tab_title is checked first, so if both children are absent only
    // it is reported.
    int id;
    missingId: {
      id = R.id.tv_tab_title;
      TextView tvTabTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTabTitle == null) {
        break missingId;
      }

      id = R.id.v_line;
      View vLine = ViewBindings.findChildViewById(rootView, id);
      if (vLine == null) {
        break missingId;
      }

      // Casts the root to FrameLayout; a root of another type throws ClassCastException here,
      // after both children were found.
      return new CalTabItemEditCaptionBinding((FrameLayout) rootView, tvTabTitle, vLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
