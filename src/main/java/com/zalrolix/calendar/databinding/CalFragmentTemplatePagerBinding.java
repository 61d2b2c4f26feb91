/*
 * Binds the views of the cal_fragment_template_pager layout, whose root is a CALDeskRootView, to
 * typed final fields. The inflate overloads inflate that layout and pass its root to bind, and
 * bind can also be called on a view inflated elsewhere. bind looks up seven child ids in a fixed
 * order. It either returns a binding holding all of them or throws a NullPointerException naming
 * the first id it did not find.
 */
package com.zalrolix.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.calendar.R;
import com.zalrolix.calendar.workflow.pages.changelayout.CALCustomRecyclerView;
import com.zalrolix.calendar.workflow.pages.changelayout.CALFakeCircleIndicator;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALDeskRootView;

public final class CalFragmentTemplatePagerBinding implements ViewBinding {
  /**
   * Exposed through getRoot with its CALDeskRootView type. Unlike the other fields, it is the root
   * itself and not a child found by id.
   */
  @NonNull
  private final CALDeskRootView rootView;

  @NonNull
  public final RelativeLayout declare;

  @NonNull
  public final RelativeLayout gridModeRoot;

  @NonNull
  public final CALFakeCircleIndicator indicator;

  /**
   * Typed as a plain View, so a widget of any class under indicator_bar satisfies bind.
   */
  @NonNull
  public final View indicatorBar;

  @NonNull
  public final LinearLayout indicatorContainer;

  @NonNull
  public final CALCustomRecyclerView recyclerView;

  @NonNull
  public final TextView tvChangeLayoutDeclare;

  /**
   * Private so that instances come only from bind, with every view already checked for null.
   * declare and gridModeRoot are both RelativeLayout, so their order must match the call in bind
   * or they would be silently swapped.
   */
  private CalFragmentTemplatePagerBinding(@NonNull CALDeskRootView rootView,
      @NonNull RelativeLayout declare, @NonNull RelativeLayout gridModeRoot,
      @NonNull CALFakeCircleIndicator indicator, @NonNull View indicatorBar,
      @NonNull LinearLayout indicatorContainer, @NonNull CALCustomRecyclerView recyclerView,
      @NonNull TextView tvChangeLayoutDeclare) {
    this.rootView = rootView;
    this.declare = declare;
    this.gridModeRoot = gridModeRoot;
    this.indicator = indicator;
    this.indicatorBar = indicatorBar;
    this.indicatorContainer = indicatorContainer;
    this.recyclerView = recyclerView;
    this.tvChangeLayoutDeclare = tvChangeLayoutDeclare;
  }

  @Override
  @NonNull
  public CALDeskRootView getRoot() {
    return rootView;
  }

  @NonNull
  public static CalFragmentTemplatePagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalFragmentTemplatePagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout root even when a parent is given. The
    // parent still provides LayoutParams, and attaching is done by addView, which needs a non-null
    // parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.cal_fragment_template_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalFragmentTemplatePagerBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Each failed lookup breaks out with id still set to the id being searched, so the code after
    // the block can report it. Reaching the return means all seven views were found.
    missingId: {
      id = R.id.declare;
      RelativeLayout declare = ViewBindings.findChildViewById(rootView, id);
      if (declare == null) {
        break missingId;
      }

      id = R.id.grid_mode_root;
      RelativeLayout gridModeRoot = ViewBindings.findChildViewById(rootView, id);
      if (gridModeRoot == null) {
        break missingId;
      }

      id = R.id.indicator;
      CALFakeCircleIndicator indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.indicator_bar;
      View indicatorBar = ViewBindings.findChildViewById(rootView, id);
      if (indicatorBar == null) {
        break missingId;
      }

      id = R.id.indicator_container;
      LinearLayout indicatorContainer = ViewBindings.findChildViewById(rootView, id);
      if (indicatorContainer == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      CALCustomRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tv_change_layout_declare;
      TextView tvChangeLayoutDeclare = ViewBindings.findChildViewById(rootView, id);
      if (tvChangeLayoutDeclare == null) {
        break missingId;
      }

      // The root is cast only after all lookups succeed. A root of another class throws
      // ClassCastException instead of the missing-view error.
      return new CalFragmentTemplatePagerBinding((CALDeskRootView) rootView, declare,
          gridModeRoot, indicator, indicatorBar, indicatorContainer, recyclerView,
          tvChangeLayoutDeclare);
    }
    // getResourceName gives the package-qualified name of the missing id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
