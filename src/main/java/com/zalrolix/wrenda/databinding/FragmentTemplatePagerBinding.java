/*
 * Binds the views of the template-pager fragment layout to typed final fields. inflate creates the
 * tree and calls bind, which looks up seven required children by id and only then builds the
 * binding through the private constructor. Every field is therefore non-null once an instance
 * exists, and getRoot exposes the root as a DeskRootView.
 */
package com.zalrolix.wrenda.databinding;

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

import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.workflow.pages.changelayout.CustomRecyclerView;
import com.zalrolix.wrenda.workflow.pages.changelayout.FakeCircleIndicator;
import com.zalrolix.wrenda.workflow.pages.designphotobook.DeskRootView;

public final class FragmentTemplatePagerBinding implements ViewBinding {
  @NonNull
  private final DeskRootView rootView;

  @NonNull
  public final RelativeLayout declare;

  @NonNull
  public final RelativeLayout gridModeRoot;

  @NonNull
  public final FakeCircleIndicator indicator;

  /**
   * Typed as plain View, so any view class placed under this id in the layout satisfies the
   * lookup.
   */
  @NonNull
  public final View indicatorBar;

  @NonNull
  public final LinearLayout indicatorContainer;

  @NonNull
  public final CustomRecyclerView recyclerView;

  @NonNull
  public final TextView tvChangeLayoutDeclare;

  /**
   * Private and reached only from bind, after every argument has been checked against null.
   */
  private FragmentTemplatePagerBinding(@NonNull DeskRootView rootView,
      @NonNull RelativeLayout declare, @NonNull RelativeLayout gridModeRoot,
      @NonNull FakeCircleIndicator indicator, @NonNull View indicatorBar,
      @NonNull LinearLayout indicatorContainer, @NonNull CustomRecyclerView recyclerView,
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
  public DeskRootView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTemplatePagerBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attach; the caller adds the returned root to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTemplatePagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout params are built from it. Attaching is done
    // by addView below, and a true attachToParent with a null parent fails there with a
    // NullPointerException.
    View root = inflater.inflate(R.layout.fragment_template_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a DeskRootView. The cast happens only at construction, after all seven
   * lookups succeed, so a missing child is reported before a wrong root type would be.
   */
  @NonNull
  public static FragmentTemplatePagerBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block and throws.
    int id;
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
      FakeCircleIndicator indicator = ViewBindings.findChildViewById(rootView, id);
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
      CustomRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tv_change_layout_declare;
      TextView tvChangeLayoutDeclare = ViewBindings.findChildViewById(rootView, id);
      if (tvChangeLayoutDeclare == null) {
        break missingId;
      }

      return new FragmentTemplatePagerBinding((DeskRootView) rootView, declare, gridModeRoot,
          indicator, indicatorBar, indicatorContainer, recyclerView, tvChangeLayoutDeclare);
    }
    // id still holds the id whose lookup failed. For example, if only the recycler view is
    // missing, the message names the recycler_view id and tv_change_layout_declare is never
    // searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
