/*
 * Holds typed references to a tab caption item: a title TextView and a plain View under a
 * FrameLayout root. inflate creates the layout and passes its root to bind. bind looks up the two
 * children by id in a fixed order and throws if either is absent.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.wrenda.R;

public final class TabItemEditCaptionBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView tvTabTitle;

  /**
   * Typed only as View, so any view class under v_line is accepted.
   */
  @NonNull
  public final View vLine;

  private TabItemEditCaptionBinding(@NonNull FrameLayout rootView, @NonNull TextView tvTabTitle,
      @NonNull View vLine) {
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
  public static TabItemEditCaptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabItemEditCaptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout parameters only; addView does the attaching, so the same path works
    // with a null parent and attachToParent false.
    View root = inflater.inflate(R.layout.tab_item_edit_caption, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabItemEditCaptionBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup and read after the block, so a failed search reports the id
    // just tried. With the title found and v_line absent, the message names v_line.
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

      // The root cast runs only after both children are found and throws ClassCastException if the
      // root is not a FrameLayout.
      return new TabItemEditCaptionBinding((FrameLayout) rootView, tvTabTitle, vLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
