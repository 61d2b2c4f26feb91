/*
 * Wraps the welcome_view_home layout: a LinearLayout root holding an included toolbar, a
 * RelativeLayout and a ViewPager. inflate inflates the layout and hands the root to bind. bind
 * looks up the children in a fixed order and nests a WelcomeToolbarNewBinding for the included
 * toolbar. The first child found missing stops the lookups and is reported by resource name in a
 * NullPointerException.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.zalrolix.wrenda.R;

public final class WelcomeViewHomeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final WelcomeToolbarNewBinding actionbar;

  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final ViewPager welcomeFragmentViewpager;

  private WelcomeViewHomeBinding(@NonNull LinearLayout rootView,
      @NonNull WelcomeToolbarNewBinding actionbar, @NonNull RelativeLayout rootLayout,
      @NonNull ViewPager welcomeFragmentViewpager) {
    this.rootView = rootView;
    this.actionbar = actionbar;
    this.rootLayout = rootLayout;
    this.welcomeFragmentViewpager = welcomeFragmentViewpager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WelcomeViewHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WelcomeViewHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView after inflation rather than by the inflater, so with
    // attachToParent true the parent must be non-null.
    View root = inflater.inflate(R.layout.welcome_view_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WelcomeViewHomeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is set before each lookup, so a break leaves it on the first ID that was not found. For
      // example, a layout lacking root_layout is reported as root_layout even if the ViewPager is
      // also absent.
      id = R.id.actionbar;
      View actionbar = ViewBindings.findChildViewById(rootView, id);
      if (actionbar == null) {
        break missingId;
      }
      // The included view must be a Toolbar that contains the branding image. Otherwise the nested
      // bind throws on its own, before the remaining lookups here run.
      WelcomeToolbarNewBinding binding_actionbar = WelcomeToolbarNewBinding.bind(actionbar);

      id = R.id.root_layout;
      RelativeLayout rootLayout = ViewBindings.findChildViewById(rootView, id);
      if (rootLayout == null) {
        break missingId;
      }

      id = R.id.welcome_fragment_viewpager;
      ViewPager welcomeFragmentViewpager = ViewBindings.findChildViewById(rootView, id);
      if (welcomeFragmentViewpager == null) {
        break missingId;
      }

      // The root is cast only after every child is found, so a root that is not a LinearLayout
      // fails here with ClassCastException.
      return new WelcomeViewHomeBinding((LinearLayout) rootView, binding_actionbar, rootLayout,
          welcomeFragmentViewpager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
