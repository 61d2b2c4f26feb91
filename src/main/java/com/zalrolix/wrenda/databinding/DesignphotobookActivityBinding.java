/*
 * Holds typed references to the views of the designphotobook_activity layout: a DrawerLayout root
 * with an action bar, an undo button, two FrameLayouts, a drawer menu and a navigation view.
 * Callers either inflate the layout through one of the two inflate overloads or wrap an existing
 * view tree with bind, and both paths end in bind. That method resolves each required child by id
 * and throws as soon as one is absent. All fields are final and set once in the private
 * constructor, so a binding that is returned has every field filled.
 */
package com.zalrolix.wrenda.databinding;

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
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.view.PBDrawerMenuScrollView;
import com.zalrolix.wrenda.view.UndoRedoView;

public final class DesignphotobookActivityBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final WelcomeActionbarBinding actionbar;

  @NonNull
  public final UndoRedoView btnUndo;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final PBDrawerMenuScrollView drawerMenu;

  @NonNull
  public final NavigationView navView;

  @NonNull
  public final FrameLayout rootLayout;

  private DesignphotobookActivityBinding(@NonNull DrawerLayout rootView,
      @NonNull WelcomeActionbarBinding actionbar, @NonNull UndoRedoView btnUndo,
      @NonNull FrameLayout container, @NonNull DrawerLayout drawerLayout,
      @NonNull PBDrawerMenuScrollView drawerMenu, @NonNull NavigationView navView,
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
  public static DesignphotobookActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflated root gets no layout parameters from a container and is
    // left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DesignphotobookActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so the parent only supplies layout
    // parameters here and attaching happens explicitly below. A true attachToParent with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.designphotobook_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DesignphotobookActivityBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup writes its id into id before searching, so a break out of this block leaves id
    // naming the first view that was not found; ids after it are never checked.
    missingId: {
      id = R.id.actionbar;
      View actionbar = ViewBindings.findChildViewById(rootView, id);
      if (actionbar == null) {
        break missingId;
      }
      // The action bar binding is created as soon as its view is found, before the remaining
      // children are looked up.
      WelcomeActionbarBinding binding_actionbar = WelcomeActionbarBinding.bind(actionbar);

      id = R.id.btnUndo;
      UndoRedoView btnUndo = ViewBindings.findChildViewById(rootView, id);
      if (btnUndo == null) {
        break missingId;
      }

      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // The root itself serves as drawerLayout, taken by cast rather than by lookup, so it cannot
      // be reported missing; a root of another type throws ClassCastException.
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
      FrameLayout rootLayout = ViewBindings.findChildViewById(rootView, id);
      if (rootLayout == null) {
        break missingId;
      }

      return new DesignphotobookActivityBinding((DrawerLayout) rootView, binding_actionbar,
          btnUndo, container, drawerLayout, drawerMenu, navView, rootLayout);
    }
    // Turns the numeric id into its resource name, for example com.zalrolix.wrenda:id/nav_view, so
    // the exception message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
