/*
 * Binds cal_activity_choose_photo_book, whose root is a DrawerLayout, exposing the action bar as a
 * nested binding plus the drawer menu scroll view, the navigation view and a RelativeLayout.
 * Callers either inflate, which reads the layout and hands its root on, or call bind directly on
 * an existing view. Both paths end in bind's ordered lookups. drawerLayout and the private
 * rootView refer to the same object, cast from the root once for each field.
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

public final class CalActivityChoosePhotoBookBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final CalWelcomeActionbarBinding actionbar;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final CALPBDrawerMenuScrollView drawerMenu;

  @NonNull
  public final NavigationView navView;

  @NonNull
  public final RelativeLayout rootLayout;

  private CalActivityChoosePhotoBookBinding(@NonNull DrawerLayout rootView,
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
  public static CalActivityChoosePhotoBookBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalActivityChoosePhotoBookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only so inflation can build matching layout params; the view is attached
    // by addView afterwards, and only when attachToParent is true.
    View root = inflater.inflate(R.layout.cal_activity_choose_photo_book, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalActivityChoosePhotoBookBinding bind(@NonNull View rootView) {
    // On a missing child view, breaks out with id holding that view's ID.
    int id;
    // The four required children are checked in the order actionbar, drawer_menu, nav_view,
    // root_layout. The first null stops the search, so later views are never looked up and only
    // one missing ID is reported per call.
    missingId: {
      id = R.id.actionbar;
      View actionbar = ViewBindings.findChildViewById(rootView, id);
      if (actionbar == null) {
        break missingId;
      }
      // The action bar's own binding is built as soon as its view is found, so an exception from
      // that nested bind surfaces before the drawer views are checked.
      CalWelcomeActionbarBinding binding_actionbar = CalWelcomeActionbarBinding.bind(actionbar);

      // The root doubles as the drawerLayout field; a root of any other type fails this cast with
      // a ClassCastException.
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

      return new CalActivityChoosePhotoBookBinding((DrawerLayout) rootView, binding_actionbar,
          drawerLayout, drawerMenu, navView, rootLayout);
    }
    // Reached only through a break, so id still holds the ID whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
