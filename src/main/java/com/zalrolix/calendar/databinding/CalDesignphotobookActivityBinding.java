/*
 * Binds the cal_designphotobook_activity layout, whose root is a DrawerLayout, and exposes its
 * children as typed fields, including a nested binding for an included action bar. bind walks the
 * children in field order, turning the action bar view into a CalWelcomeActionbarBinding and
 * taking drawerLayout from the root itself, then builds the binding; the first missing id ends the
 * walk with an exception. Both inflate overloads end in bind.
 */
package com.zalrolix.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.navigation.NavigationView;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.view.CALPBDrawerMenuScrollView;
import com.zalrolix.calendar.view.CALUndoRedoView;

public final class CalDesignphotobookActivityBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  /**
   * Not a view but a binding over the included action bar layout, so its views are reached through
   * actionbar's own fields.
   */
  @NonNull
  public final CalWelcomeActionbarBinding actionbar;

  @NonNull
  public final CALUndoRedoView btnUndo;

  @NonNull
  public final FrameLayout container;

  /**
   * The same object as the root returned by getRoot, kept under its own name.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final CALPBDrawerMenuScrollView drawerMenu;

  @NonNull
  public final NavigationView navView;

  @NonNull
  public final FrameLayout rootLayout;

  private CalDesignphotobookActivityBinding(@NonNull DrawerLayout rootView,
      @NonNull CalWelcomeActionbarBinding actionbar, @NonNull CALUndoRedoView btnUndo,
      @NonNull FrameLayout container, @NonNull DrawerLayout drawerLayout,
      @NonNull CALPBDrawerMenuScrollView drawerMenu, @NonNull NavigationView navView,
      @NonNull FrameLayout rootLayout) {
    this.rootView = rootView;
    this.actionbar = actionbar;
    this.btnUndo = btnUndo;
    this.container = container;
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
  public static CalDesignphotobookActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalDesignphotobookActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attachToParent true adds the root to it
    // afterwards, and then parent must not be null.
    View root = inflater.inflate(R.layout.cal_designphotobook_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalDesignphotobookActivityBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id and ends in the exception below.
    int id;
    missingId: {
      // Looked up as a plain View because it is only handed to the nested binding's bind below.
      View actionbar = ViewBindings.findChildViewById(rootView, R.id.actionbar);
      if (actionbar == null) {
        id = R.id.actionbar;
        break missingId;
      }
      // Runs before btnUndo is looked up, so anything CalWelcomeActionbarBinding.bind throws
      // leaves this method before the later checks.
      CalWelcomeActionbarBinding binding_actionbar = CalWelcomeActionbarBinding.bind(actionbar);

      CALUndoRedoView btnUndo = ViewBindings.findChildViewById(rootView, R.id.btnUndo);
      if (btnUndo == null) {
        id = R.id.btnUndo;
        break missingId;
      }

      FrameLayout container = ViewBindings.findChildViewById(rootView, R.id.container);
      if (container == null) {
        id = R.id.container;
        break missingId;
      }

      // No lookup here: findChildViewById skips the root, and this field is the root, so a cast is
      // used and the value can't be null.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      CALPBDrawerMenuScrollView drawerMenu = ViewBindings.findChildViewById(rootView, R.id.drawer_menu);
      if (drawerMenu == null) {
        id = R.id.drawer_menu;
        break missingId;
      }

      NavigationView navView = ViewBindings.findChildViewById(rootView, R.id.nav_view);
      if (navView == null) {
        id = R.id.nav_view;
        break missingId;
      }

      // Unlike drawerLayout, root_layout names a child FrameLayout, so it goes through the normal
      // search and null check.
      FrameLayout rootLayout = ViewBindings.findChildViewById(rootView, R.id.root_layout);
      if (rootLayout == null) {
        id = R.id.root_layout;
        break missingId;
      }

      // The root is cast a second time for rootView, giving the same instance as drawerLayout.
      return new CalDesignphotobookActivityBinding((DrawerLayout) rootView, binding_actionbar,
          btnUndo, container, drawerLayout, drawerMenu, navView, rootLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
