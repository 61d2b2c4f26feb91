/*
 * Binds a theme-menu layout rooted in a CALDeskRootView, exposing its title, scroll and row views
 * as final fields. Inflation always ends in bind, which finds imageView, layout_scrolls,
 * layout_title and main_layout, casts the root, then finds row_theme and scroll_theme, stopping at
 * the first missing id with a NullPointerException that names it. The root is reachable twice,
 * through getRoot and the root field, while row_theme is a second CALDeskRootView nested below it
 * and found by id.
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

public final class CalWdMenuViewCalendarThemesBinding implements ViewBinding {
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
   * Holds the same object as rootView, not a child: the lookups used by bind never match the root,
   * so it is cast instead.
   */
  @NonNull
  public final CALDeskRootView root;

  /**
   * Found below the root by id, so it is distinct from root even though both are CALDeskRootView.
   */
  @NonNull
  public final CALDeskRootView rowTheme;

  @NonNull
  public final CALSyncHorizontalScrollView scrollTheme;

  private CalWdMenuViewCalendarThemesBinding(@NonNull CALDeskRootView rootView,
      @NonNull ImageView imageView, @NonNull LinearLayout layoutScrolls,
      @NonNull FrameLayout layoutTitle, @NonNull FrameLayout mainLayout,
      @NonNull CALDeskRootView root, @NonNull CALDeskRootView rowTheme,
      @NonNull CALSyncHorizontalScrollView scrollTheme) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.layoutScrolls = layoutScrolls;
    this.layoutTitle = layoutTitle;
    this.mainLayout = mainLayout;
    this.root = root;
    this.rowTheme = rowTheme;
    this.scrollTheme = scrollTheme;
  }

  @Override
  @NonNull
  public CALDeskRootView getRoot() {
    return rootView;
  }

  @NonNull
  public static CalWdMenuViewCalendarThemesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalWdMenuViewCalendarThemesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching; any parent only shapes the root's layout params, and attaching
    // happens by hand below.
    View root = inflater.inflate(R.layout.cal_wd_menu_view_calendar_themes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalWdMenuViewCalendarThemesBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view can be named in the exception.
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

      // This cast comes after four lookups, so a wrong root type throws ClassCastException only
      // when imageView, layout_scrolls, layout_title and main_layout are all present; a missing
      // one among them is reported first.
      CALDeskRootView root = (CALDeskRootView) rootView;

      id = R.id.row_theme;
      CALDeskRootView rowTheme = ViewBindings.findChildViewById(rootView, id);
      if (rowTheme == null) {
        break missingId;
      }

      id = R.id.scroll_theme;
      CALSyncHorizontalScrollView scrollTheme = ViewBindings.findChildViewById(rootView, id);
      if (scrollTheme == null) {
        break missingId;
      }

      // rootView is cast again for the first argument; it is the same object passed as root.
      return new CalWdMenuViewCalendarThemesBinding((CALDeskRootView) rootView, imageView,
          layoutScrolls, layoutTitle, mainLayout, root, rowTheme, scrollTheme);
    }
    // id is set just before each lookup, so after a break it holds the id that failed, for example
    // scroll_theme when every earlier view was found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
