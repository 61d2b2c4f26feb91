/*
 * Holds typed references to the views of the cal_wd_menu_view_page_bg layout, whose root is a
 * CALDeskRootView. Both inflate overloads inflate that layout and hand it to bind, which can also
 * be given a tree that is already inflated. bind looks up ten required children by id in
 * alphabetical id order and stops at the first one that is absent, throwing a NullPointerException
 * that names it. Only when all ten are found does it call the private constructor, so every public
 * field is non-null in a returned binding.
 */
package com.zalrolix.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.calendar.R;
import com.zalrolix.calendar.tools.CALSyncHorizontalScrollView;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALDeskRootView;

public final class CalWdMenuViewPageBgBinding implements ViewBinding {
  @NonNull
  private final CALDeskRootView rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final LinearLayout layoutScrolls;

  @NonNull
  public final FrameLayout layoutTitle;

  @NonNull
  public final FrameLayout mainLayout;

  /**
   * This is not a child view: bind fills it by casting the root view itself, so it is the same
   * object that getRoot returns.
   */
  @NonNull
  public final CALDeskRootView root;

  @NonNull
  public final CALDeskRootView rowColor;

  @NonNull
  public final CALDeskRootView rowPattern;

  @NonNull
  public final CALDeskRootView rowTheme;

  @NonNull
  public final CALSyncHorizontalScrollView scrollColor;

  @NonNull
  public final CALSyncHorizontalScrollView scrollPattern;

  @NonNull
  public final CALSyncHorizontalScrollView scrollTheme;

  /**
   * Only bind calls this, and only after every lookup has succeeded. Each field is set once here
   * and never reassigned.
   */
  private CalWdMenuViewPageBgBinding(@NonNull CALDeskRootView rootView,
      @NonNull ImageView imageView, @NonNull LinearLayout layoutScrolls,
      @NonNull FrameLayout layoutTitle, @NonNull FrameLayout mainLayout,
      @NonNull CALDeskRootView root, @NonNull CALDeskRootView rowColor,
      @NonNull CALDeskRootView rowPattern, @NonNull CALDeskRootView rowTheme,
      @NonNull CALSyncHorizontalScrollView scrollColor,
      @NonNull CALSyncHorizontalScrollView scrollPattern,
      @NonNull CALSyncHorizontalScrollView scrollTheme) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.layoutScrolls = layoutScrolls;
    this.layoutTitle = layoutTitle;
    this.mainLayout = mainLayout;
    this.root = root;
    this.rowColor = rowColor;
    this.rowPattern = rowPattern;
    this.rowTheme = rowTheme;
    this.scrollColor = scrollColor;
    this.scrollPattern = scrollPattern;
    this.scrollTheme = scrollTheme;
  }

  @Override
  @NonNull
  public CALDeskRootView getRoot() {
    return rootView;
  }

  @NonNull
  public static CalWdMenuViewPageBgBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to take layout params from, so the caller
    // must supply them when adding the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalWdMenuViewPageBgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so that inflate returns the inflated root itself, which bind
    // needs; with true it would return the parent instead. The addView below then does the
    // attaching, and it throws a NullPointerException if attachToParent is true and parent is
    // null.
    View root = inflater.inflate(R.layout.cal_wd_menu_view_page_bg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalWdMenuViewPageBgBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.layout_scrolls;
      LinearLayout layoutScrolls = ViewBindings.findChildViewById(rootView, id);
      if (layoutScrolls == null) {
        break missingId;
      }

      id = R.id.layout_title;
      FrameLayout layoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutTitle == null) {
        break missingId;
      }

      id = R.id.main_layout;
      FrameLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      // The cast sits between lookups, so a root that is not a CALDeskRootView throws
      // ClassCastException only after the first four children are found, before row_color is
      // checked.
      CALDeskRootView root = (CALDeskRootView) rootView;

      id = R.id.row_color;
      CALDeskRootView rowColor = ViewBindings.findChildViewById(rootView, id);
      if (rowColor == null) {
        break missingId;
      }

      id = R.id.row_pattern;
      CALDeskRootView rowPattern = ViewBindings.findChildViewById(rootView, id);
      if (rowPattern == null) {
        break missingId;
      }

      id = R.id.row_theme;
      CALDeskRootView rowTheme = ViewBindings.findChildViewById(rootView, id);
      if (rowTheme == null) {
        break missingId;
      }

      id = R.id.scroll_color;
      CALSyncHorizontalScrollView scrollColor = ViewBindings.findChildViewById(rootView, id);
      if (scrollColor == null) {
        break missingId;
      }

      id = R.id.scroll_pattern;
      CALSyncHorizontalScrollView scrollPattern = ViewBindings.findChildViewById(rootView, id);
      if (scrollPattern == null) {
        break missingId;
      }

      id = R.id.scroll_theme;
      CALSyncHorizontalScrollView scrollTheme = ViewBindings.findChildViewById(rootView, id);
      if (scrollTheme == null) {
        break missingId;
      }

      return new CalWdMenuViewPageBgBinding((CALDeskRootView) rootView, imageView, layoutScrolls,
          layoutTitle, mainLayout, root, rowColor, rowPattern, rowTheme, scrollColor, scrollPattern,
          scrollTheme);
    }
    // id holds the last value assigned before the break, which is the first missing view. For
    // example, if imageView is found but layout_scrolls is not, the message names layout_scrolls
    // and no later lookup runs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
