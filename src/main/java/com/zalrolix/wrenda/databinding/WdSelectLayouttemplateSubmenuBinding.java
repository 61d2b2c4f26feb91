/*
 * Binds the wd_select_layouttemplate_submenu layout, a FrameLayout root with one required
 * TwoWayGridView found by the onelineGrid ID. inflate creates the views and passes the root to
 * bind, which either wraps both views in a holder or throws a NullPointerException naming the
 * missing ID.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fplib.workflow.selectphoto.common.GridView.TwoWayGridView;
import com.zalrolix.wrenda.R;

public final class WdSelectLayouttemplateSubmenuBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The only child this binding exposes; without it bind throws instead of returning.
   */
  @NonNull
  public final TwoWayGridView onelineGrid;

  private WdSelectLayouttemplateSubmenuBinding(@NonNull FrameLayout rootView,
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
  public static WdSelectLayouttemplateSubmenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WdSelectLayouttemplateSubmenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false keeps the returned view the layout root and uses parent only for layout
    // params; attaching is done below when requested, and then parent must be non-null.
    View root = inflater.inflate(R.layout.wd_select_layouttemplate_submenu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WdSelectLayouttemplateSubmenuBinding bind(@NonNull View rootView) {
    int id;
    // id is set before the lookup so a break leaves it naming onelineGrid for the error message.
    missingId: {
      id = R.id.onelineGrid;
      TwoWayGridView onelineGrid = ViewBindings.findChildViewById(rootView, id);
      if (onelineGrid == null) {
        break missingId;
      }

      // Casting rootView requires the layout root to be a FrameLayout; any other root throws
      // ClassCastException here.
      return new WdSelectLayouttemplateSubmenuBinding((FrameLayout) rootView, onelineGrid);
    }
    // Reached only when onelineGrid is absent below rootView; getResourceName turns
    // R.id.onelineGrid into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
