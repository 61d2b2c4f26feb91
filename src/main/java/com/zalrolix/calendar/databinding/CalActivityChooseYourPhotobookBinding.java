/*
 * Binds cal_activity_choose_your_photobook, whose root is a CALDeskRootView, exposing the action
 * bar binding, two LinearLayouts, a floating action button, a LoopViewPager and the FrameLayout
 * around it. inflate reads the layout and delegates to bind, which searches rootView's descendants
 * one ID at a time. bind returns a fully populated binding or throws NullPointerException with the
 * first missing ID. The public root field and the private rootView returned by getRoot are the
 * same object.
 */
package com.zalrolix.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.alnoro.wrenda.commonlibrary.tools.LoopViewPager;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALDeskRootView;

public final class CalActivityChooseYourPhotobookBinding implements ViewBinding {
  @NonNull
  private final CALDeskRootView rootView;

  @NonNull
  public final CalWelcomeActionbarBinding actionbar;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final LinearLayout indicatorLayout;

  @NonNull
  public final FloatingActionButton nextFloatButton;

  /**
   * Holds the same view as rootView; it is taken by casting the root, not by an ID lookup.
   */
  @NonNull
  public final CALDeskRootView root;

  @NonNull
  public final LoopViewPager viewpager;

  @NonNull
  public final FrameLayout viewpagerLayout;

  private CalActivityChooseYourPhotobookBinding(@NonNull CALDeskRootView rootView,
      @NonNull CalWelcomeActionbarBinding actionbar, @NonNull LinearLayout contentLayout,
      @NonNull LinearLayout indicatorLayout, @NonNull FloatingActionButton nextFloatButton,
      @NonNull CALDeskRootView root, @NonNull LoopViewPager viewpager,
      @NonNull FrameLayout viewpagerLayout) {
    this.rootView = rootView;
    this.actionbar = actionbar;
    this.contentLayout = contentLayout;
    this.indicatorLayout = indicatorLayout;
    this.nextFloatButton = nextFloatButton;
    this.root = root;
    this.viewpager = viewpager;
    this.viewpagerLayout = viewpagerLayout;
  }

  @Override
  @NonNull
  public CALDeskRootView getRoot() {
    return rootView;
  }

  @NonNull
  public static CalActivityChooseYourPhotobookBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalActivityChooseYourPhotobookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; when attachToParent is true, the root is added to the
    // parent by hand, which fails if the parent is null.
    View root = inflater.inflate(R.layout.cal_activity_choose_your_photobook, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalActivityChooseYourPhotobookBinding bind(@NonNull View rootView) {
    // On a missing child view, breaks out with id holding that view's ID.
    int id;
    // Six lookups run in the order actionbar, content_layout, indicator_layout, next_float_button,
    // viewpager, viewpager_layout. id is updated before each lookup, so a missing viewpager, for
    // example, leaves id at R.id.viewpager when the block is left.
    missingId: {
      id = R.id.actionbar;
      View actionbar = ViewBindings.findChildViewById(rootView, id);
      if (actionbar == null) {
        break missingId;
      }
      CalWelcomeActionbarBinding binding_actionbar = CalWelcomeActionbarBinding.bind(actionbar);

      id = R.id.content_layout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.indicator_layout;
      LinearLayout indicatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (indicatorLayout == null) {
        break missingId;
      }

      id = R.id.next_float_button;
      // findChildViewById is generic, so a view with this ID but of another class fails with a
      // ClassCastException at this assignment, not with the missing-view error.
      FloatingActionButton nextFloatButton = ViewBindings.findChildViewById(rootView, id);
      if (nextFloatButton == null) {
        break missingId;
      }

      // The root is cast only here, between lookups; a root that is not a CALDeskRootView throws
      // before viewpager is searched.
      CALDeskRootView root = (CALDeskRootView) rootView;

      id = R.id.viewpager;
      LoopViewPager viewpager = ViewBindings.findChildViewById(rootView, id);
      if (viewpager == null) {
        break missingId;
      }

      id = R.id.viewpager_layout;
      FrameLayout viewpagerLayout = ViewBindings.findChildViewById(rootView, id);
      if (viewpagerLayout == null) {
        break missingId;
      }

      return new CalActivityChooseYourPhotobookBinding((CALDeskRootView) rootView, binding_actionbar,
          contentLayout, indicatorLayout, nextFloatButton, root, viewpager, viewpagerLayout);
    }
    // The numeric ID is turned into its resource name so the message shows which layout child is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
