/*
 * Binds the cal_welcome_home_actionbar_activity layout: a DrawerLayout root with a navigation
 * view, a drawer menu, a root layout and an included action bar beneath it. bind looks up each
 * child by ID and hands the action bar to CalWelcomeActionbarBinding.bind, so the nested views are
 * checked too. Any missing view ends in a NullPointerException naming its ID.
 */
package com.zalrolix.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.navigation.NavigationView;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.view.CALPBDrawerMenuScrollView;

public final class CalWelcomeHomeActionbarActivityBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  /**
   * A nested holder, not a View: the included action bar's own views are reached through it, for
   * example actionbar.toolbar.
   */
  @NonNull
  public final CalWelcomeActionbarBinding actionbar;

  /**
   * Same object as the root; bind takes it by cast, so it is never checked for missing.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final CALPBDrawerMenuScrollView drawerMenu;

  @NonNull
  public final NavigationView navView;

  @NonNull
  public final RelativeLayout rootLayout;

  private CalWelcomeHomeActionbarActivityBinding(@NonNull DrawerLayout rootView,
      @NonNull CalWelcomeActionbarBinding actionbar, @NonNull DrawerLayout drawerLayout,
      @NonNull CALPBDrawerMenuScrollView drawerMenu, @NonNull NavigationView navView,
      @NonNull RelativeLayout rootLayout) {
    this.rootView = rootView;
    this.actionbar = actionbar;
    this.drawerLayout = drawerLayout;
    this.drawerMenu = drawerMenu;
    this.navView = navView;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CalWelcomeHomeActionbarActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalWelcomeHomeActionbarActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cal_welcome_home_actionbar_activity, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalWelcomeHomeActionbarActivityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.actionbar;
      View actionbar = ViewBindings.findChildViewById(rootView, id);
      if (actionbar == null) {
        break missingId;
      }
      // The nested bind runs before drawer_menu, nav_view and root_layout are checked. A missing
      // view inside the action bar therefore throws from CalWelcomeActionbarBinding with that
      // inner ID, and the outer checks never run. The nested bind also requires the found view to
      // be a Toolbar.
      CalWelcomeActionbarBinding binding_actionbar = CalWelcomeActionbarBinding.bind(actionbar);

      // Cast, not looked up: throws ClassCastException if the root is not a DrawerLayout.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.drawer_menu;
      CALPBDrawerMenuScrollView drawerMenu = ViewBindings.findChildViewById(rootView, id);
      if (drawerMenu == null) {
        break missingId;
      }

      id = R.id.nav_view;
      NavigationView navView = ViewBindings.findChildViewById(rootView, id);
      if (navView == null) {
        break missingId;
      }

      id = R.id.root_layout;
      RelativeLayout rootLayout = ViewBindings.findChildViewById(rootView, id);
      if (rootLayout == null) {
        break missingId;
      }

      return new CalWelcomeHomeActionbarActivityBinding((DrawerLayout) rootView, binding_actionbar,
          drawerLayout, drawerMenu, navView, rootLayout);
    }
    // id is the last outer ID assigned, the one that failed; failures inside the action bar are
    // reported by the nested bind instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
