/*
 * Holds typed references for the activity_choose_photo_book layout, whose root is a DrawerLayout.
 * inflate passes the root to bind. bind resolves the actionbar subtree into a nested
 * WelcomeActionbarBinding, then finds three more required views. Any missing one ends in a
 * NullPointerException that names its resource id.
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

public final class ActivityChoosePhotoBookBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final WelcomeActionbarBinding actionbar;

  /**
   * Holds the same object as the private rootView, exposed as a public field.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final PBDrawerMenuScrollView drawerMenu;

  @NonNull
  public final NavigationView navView;

  @NonNull
  public final RelativeLayout rootLayout;

  private ActivityChoosePhotoBookBinding(@NonNull DrawerLayout rootView,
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
  public static ActivityChoosePhotoBookBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChoosePhotoBookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that bind always receives the layout root. It is added to
    // parent afterwards only on request, and parent must then be non-null.
    View root = inflater.inflate(R.layout.activity_choose_photo_book, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChoosePhotoBookBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.actionbar;
      View actionbar = ViewBindings.findChildViewById(rootView, id);
      if (actionbar == null) {
        break missingId;
      }
      // The actionbar subtree goes to WelcomeActionbarBinding.bind at this point, so the nested
      // layout is resolved before the remaining lookups run.
      WelcomeActionbarBinding binding_actionbar = WelcomeActionbarBinding.bind(actionbar);

      // Cast before the later lookups, so a root that is not a DrawerLayout throws a
      // ClassCastException even when drawer_menu or other views are also missing.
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

      return new ActivityChoosePhotoBookBinding((DrawerLayout) rootView, binding_actionbar, drawerLayout,
          drawerMenu, navView, rootLayout);
    }
    // id holds the last id tried, which is the one that returned null. The drawerLayout step sets
    // no id because it does no lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
