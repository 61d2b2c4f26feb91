/*
 * Binds the pa_welcome_home_activity layout, whose root is a DrawerLayout holding an included
 * action bar, a drawer menu view, a NavigationView and a RelativeLayout. The included action bar
 * is bound through WelcomeActionbarBinding.bind and kept as a nested binding. The root is exposed
 * twice, through getRoot and through the drawerLayout field, and both refer to the same object.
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
import com.alnoro.jallator.workflow.pages.home.PADrawerMenuScrollView;
import com.zalrolix.wrenda.R;

public final class PaWelcomeHomeActivityBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final WelcomeActionbarBinding actionbar;

  /**
   * Same object as rootView: bind assigns it from the root by a cast instead of a lookup.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final PADrawerMenuScrollView drawerMenu;

  @NonNull
  public final NavigationView navView;

  @NonNull
  public final RelativeLayout rootLayout;

  private PaWelcomeHomeActivityBinding(@NonNull DrawerLayout rootView,
      @NonNull WelcomeActionbarBinding actionbar, @NonNull DrawerLayout drawerLayout,
      @NonNull PADrawerMenuScrollView drawerMenu, @NonNull NavigationView navView,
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
  public static PaWelcomeHomeActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PaWelcomeHomeActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Only layout params come from parent; attaching happens through addView, which fails when
    // attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.pa_welcome_home_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PaWelcomeHomeActivityBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.actionbar;
      View actionbar = ViewBindings.findChildViewById(rootView, id);
      if (actionbar == null) {
        break missingId;
      }
      // Exceptions from WelcomeActionbarBinding.bind propagate out before drawer_menu, nav_view
      // and root_layout are searched.
      WelcomeActionbarBinding binding_actionbar = WelcomeActionbarBinding.bind(actionbar);

      // The root is not searched for, because findChildViewById looks only beneath rootView, so
      // the drawer layout is taken from rootView directly. A root that is not a DrawerLayout
      // throws ClassCastException here, before the remaining lookups.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.drawer_menu;
      PADrawerMenuScrollView drawerMenu = ViewBindings.findChildViewById(rootView, id);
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

      return new PaWelcomeHomeActivityBinding((DrawerLayout) rootView, binding_actionbar,
          drawerLayout, drawerMenu, navView, rootLayout);
    }
    // id names whichever of actionbar, drawer_menu, nav_view or root_layout returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
