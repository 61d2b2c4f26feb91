/*
 * Binds the cal_wd_select_layouttemplate_submenu layout, whose root is a FrameLayout, to its
 * single required TwoWayGridView. Both inflate overloads end in bind, which returns a binding only
 * when the onelineGrid view is found and otherwise throws a NullPointerException naming that id.
 */
package com.zalrolix.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.calendar.R;
import com.zalrolix.fplib.workflow.selectphoto.common.GridView.TwoWayGridView;

public final class CalWdSelectLayouttemplateSubmenuBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TwoWayGridView onelineGrid;

  private CalWdSelectLayouttemplateSubmenuBinding(@NonNull FrameLayout rootView,
      @NonNull TwoWayGridView onelineGrid) {
    this.rootView = rootView;
    this.onelineGrid = onelineGrid;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CalWdSelectLayouttemplateSubmenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalWdSelectLayouttemplateSubmenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached so that the FrameLayout root, not the parent, reaches bind.
    // Attaching with a null parent fails at addView.
    View root = inflater.inflate(R.layout.cal_wd_select_layouttemplate_submenu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalWdSelectLayouttemplateSubmenuBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.onelineGrid;
      TwoWayGridView onelineGrid = ViewBindings.findChildViewById(rootView, id);
      if (onelineGrid == null) {
        break missingId;
      }

      // A root that is not a FrameLayout throws ClassCastException here, after the grid lookup has
      // already succeeded.
      return new CalWdSelectLayouttemplateSubmenuBinding((FrameLayout) rootView, onelineGrid);
    }
    // With a single lookup, the only id this can report is onelineGrid.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
