/*
 * Binds the wd_menu_view_page_bg layout, whose root is a DeskRootView holding a title frame, a
 * main frame and three rows, each paired with a SyncHorizontalScrollView. inflate creates the tree
 * and passes its root to bind, which finds ten children by ID, in a fixed order, and fills the
 * final fields. The root is stored twice, as the private rootView behind getRoot and as the public
 * root field, both pointing to the same view. The first child not found stops binding with a
 * NullPointerException naming its resource.
 */
package com.zalrolix.wrenda.databinding;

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

import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.tools.SyncHorizontalScrollView;
import com.zalrolix.wrenda.workflow.pages.designphotobook.DeskRootView;

public final class WdMenuViewPageBgBinding implements ViewBinding {
  /**
   * Same object as the public root field; getRoot returns it typed as DeskRootView.
   */
  @NonNull
  private final DeskRootView rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final LinearLayout layoutScrolls;

  @NonNull
  public final FrameLayout layoutTitle;

  @NonNull
  public final FrameLayout mainLayout;

  /**
   * Set from the cast rootView, not from a lookup, so it never needs an ID check and always equals
   * getRoot().
   */
  @NonNull
  public final DeskRootView root;

  /**
   * The row fields are looked up by ID below the root and are DeskRootView instances distinct from
   * the root itself.
   */
  @NonNull
  public final DeskRootView rowColor;

  @NonNull
  public final DeskRootView rowPattern;

  @NonNull
  public final DeskRootView rowTheme;

  /**
   * The scroll fields come from scroll_color, scroll_pattern and scroll_theme, each looked up
   * separately and each required.
   */
  @NonNull
  public final SyncHorizontalScrollView scrollColor;

  @NonNull
  public final SyncHorizontalScrollView scrollPattern;

  @NonNull
  public final SyncHorizontalScrollView scrollTheme;

  private WdMenuViewPageBgBinding(@NonNull DeskRootView rootView, @NonNull ImageView imageView,
      @NonNull LinearLayout layoutScrolls, @NonNull FrameLayout layoutTitle,
      @NonNull FrameLayout mainLayout, @NonNull DeskRootView root, @NonNull DeskRootView rowColor,
      @NonNull DeskRootView rowPattern, @NonNull DeskRootView rowTheme,
      @NonNull SyncHorizontalScrollView scrollColor,
      @NonNull SyncHorizontalScrollView scrollPattern,
      @NonNull SyncHorizontalScrollView scrollTheme) {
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
  public DeskRootView getRoot() {
    return rootView;
  }

  @NonNull
  public static WdMenuViewPageBgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WdMenuViewPageBgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view the layout root, with parent used only for layout params; the
    // addView below attaches it when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.wd_menu_view_page_bg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WdMenuViewPageBgBinding bind(@NonNull View rootView) {
    int id;
    // id is set before every lookup, so breaking out of the block leaves it equal to the ID that
    // failed.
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

      // Unlike the other fields this is a cast, not a lookup; it runs after the first four
      // lookups, so a root that is not a DeskRootView throws ClassCastException before the row and
      // scroll views are searched.
      DeskRootView root = (DeskRootView) rootView;

      id = R.id.row_color;
      DeskRootView rowColor = ViewBindings.findChildViewById(rootView, id);
      if (rowColor == null) {
        break missingId;
      }

      id = R.id.row_pattern;
      DeskRootView rowPattern = ViewBindings.findChildViewById(rootView, id);
      if (rowPattern == null) {
        break missingId;
      }

      id = R.id.row_theme;
      DeskRootView rowTheme = ViewBindings.findChildViewById(rootView, id);
      if (rowTheme == null) {
        break missingId;
      }

      id = R.id.scroll_color;
      SyncHorizontalScrollView scrollColor = ViewBindings.findChildViewById(rootView, id);
      if (scrollColor == null) {
        break missingId;
      }

      id = R.id.scroll_pattern;
      SyncHorizontalScrollView scrollPattern = ViewBindings.findChildViewById(rootView, id);
      if (scrollPattern == null) {
        break missingId;
      }

      id = R.id.scroll_theme;
      SyncHorizontalScrollView scrollTheme = ViewBindings.findChildViewById(rootView, id);
      if (scrollTheme == null) {
        break missingId;
      }

      // rootView is cast again here; it is the same object already held in root.
      return new WdMenuViewPageBgBinding((DeskRootView) rootView, imageView, layoutScrolls,
          layoutTitle, mainLayout, root, rowColor, rowPattern, rowTheme, scrollColor, scrollPattern,
          scrollTheme);
    }
    // For example, if every view up to row_pattern is found but row_theme is missing, id equals
    // R.id.row_theme and the exception message carries that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
