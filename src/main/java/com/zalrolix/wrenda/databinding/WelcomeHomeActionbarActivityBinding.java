/*
 * Binds the welcome_home_actionbar_activity layout, whose root is a DrawerLayout, to typed fields
 * for its drawer menu, navigation view, root layout and the included action bar. bind resolves the
 * action bar view first and builds a nested WelcomeActionbarBinding from it. It then checks the
 * remaining children in order and throws a NullPointerException naming the first missing id.
 */
package com.zalrolix.wrenda.databinding;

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
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.view.PBDrawerMenuScrollView;

public final class WelcomeHomeActionbarActivityBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  /**
   * A nested binding, not a view; its views are reached through it, for example
   * actionbar.cartNumber.
   */
  @NonNull
  public final WelcomeActionbarBinding actionbar;

  /**
   * The same object as the root, obtained in bind by casting.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final PBDrawerMenuScrollView drawerMenu;

  @NonNull
  public final NavigationView navView;

  @NonNull
  public final RelativeLayout rootLayout;

  private WelcomeHomeActionbarActivityBinding(@NonNull DrawerLayout rootView,
      @NonNull WelcomeActionbarBinding actionbar, @NonNull DrawerLayout drawerLayout,
      @NonNull PBDrawerMenuScrollView drawerMenu, @NonNull NavigationView navView,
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
  public static WelcomeHomeActionbarActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WelcomeHomeActionbarActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the parent's layout parameters apply without the
    // inflater attaching. attachToParent true then needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.welcome_home_actionbar_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WelcomeHomeActionbarActivityBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; the first missing one is reported.
    int id;
    missingId: {
      id = R.id.actionbar;
      View actionbar = ViewBindings.findChildViewById(rootView, id);
      if (actionbar == null) {
        break missingId;
      }
      // The nested bind runs at once and requires the actionbar view to be a Toolbar. If the
      // included view lacks an inner id such as cart_number, it throws its own
      // NullPointerException naming that id, before drawer_menu, nav_view and root_layout are
      // checked.
      WelcomeActionbarBinding binding_actionbar = WelcomeActionbarBinding.bind(actionbar);

      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.drawer_menu;
      PBDrawerMenuScrollView drawerMenu = ViewBindings.findChildViewById(rootView, id);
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

      return new WelcomeHomeActionbarActivityBinding((DrawerLayout) rootView, binding_actionbar,
          drawerLayout, drawerMenu, navView, rootLayout);
    }
    // id holds the last id tried, which is the one whose lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
