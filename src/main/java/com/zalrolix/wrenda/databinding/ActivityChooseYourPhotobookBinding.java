/*
 * Holds typed references for the activity_choose_your_photobook layout, whose root is a
 * DeskRootView. Either inflate overload feeds the root into bind. bind builds a nested
 * WelcomeActionbarBinding from the actionbar view and then looks up the other required views in a
 * fixed order. A missing view ends in a NullPointerException naming its resource id. Both getRoot
 * and the root field return the same DeskRootView.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.workflow.pages.chooseyourphotobook.view.IndicatorView;
import com.zalrolix.wrenda.workflow.pages.designphotobook.DeskRootView;
import com.zalrolix.wrenda.workflow.pages.welcome.ScrollViewPager;

public final class ActivityChooseYourPhotobookBinding implements ViewBinding {
  @NonNull
  private final DeskRootView rootView;

  @NonNull
  public final WelcomeActionbarBinding actionbar;

  @NonNull
  public final LinearLayout bookSizeLayout;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final IndicatorView indicatorView;

  /**
   * The same object as rootView, filled by a cast in bind rather than an id lookup.
   */
  @NonNull
  public final DeskRootView root;

  @NonNull
  public final ScrollViewPager viewpager;

  @NonNull
  public final FrameLayout viewpagerLayout;

  /**
   * Private, so instances come only from bind, which passes only references it has already checked
   * for null.
   */
  private ActivityChooseYourPhotobookBinding(@NonNull DeskRootView rootView,
      @NonNull WelcomeActionbarBinding actionbar, @NonNull LinearLayout bookSizeLayout,
      @NonNull LinearLayout container, @NonNull LinearLayout contentLayout,
      @NonNull IndicatorView indicatorView, @NonNull DeskRootView root,
      @NonNull ScrollViewPager viewpager, @NonNull FrameLayout viewpagerLayout) {
    this.rootView = rootView;
    this.actionbar = actionbar;
    this.bookSizeLayout = bookSizeLayout;
    this.container = container;
    this.contentLayout = contentLayout;
    this.indicatorView = indicatorView;
    this.root = root;
    this.viewpager = viewpager;
    this.viewpagerLayout = viewpagerLayout;
  }

  @Override
  @NonNull
  public DeskRootView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChooseYourPhotobookBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChooseYourPhotobookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and then adds the view to parent itself when asked, so bind
    // receives the layout root. A true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_choose_your_photobook, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChooseYourPhotobookBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.actionbar;
      View actionbar = ViewBindings.findChildViewById(rootView, id);
      if (actionbar == null) {
        break missingId;
      }
      // The nested binding is built right after the actionbar view is found, before
      // book_size_layout and the rest are checked.
      WelcomeActionbarBinding binding_actionbar = WelcomeActionbarBinding.bind(actionbar);

      id = R.id.book_size_layout;
      LinearLayout bookSizeLayout = ViewBindings.findChildViewById(rootView, id);
      if (bookSizeLayout == null) {
        break missingId;
      }

      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.content_layout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.indicatorView;
      IndicatorView indicatorView = ViewBindings.findChildViewById(rootView, id);
      if (indicatorView == null) {
        break missingId;
      }

      // This cast sits between lookups. If the root is not a DeskRootView, a ClassCastException is
      // thrown here even when viewpager or viewpager_layout is also missing, so no missing-view
      // message is produced.
      DeskRootView root = (DeskRootView) rootView;

      id = R.id.viewpager;
      ScrollViewPager viewpager = ViewBindings.findChildViewById(rootView, id);
      if (viewpager == null) {
        break missingId;
      }

      id = R.id.viewpager_layout;
      FrameLayout viewpagerLayout = ViewBindings.findChildViewById(rootView, id);
      if (viewpagerLayout == null) {
        break missingId;
      }

      // The first and seventh arguments are the same DeskRootView.
      return new ActivityChooseYourPhotobookBinding((DeskRootView) rootView, binding_actionbar,
          bookSizeLayout, container, contentLayout, indicatorView, root, viewpager, viewpagerLayout);
    }
    // id holds the last id tried, which is the one that returned null, and is turned into its
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
