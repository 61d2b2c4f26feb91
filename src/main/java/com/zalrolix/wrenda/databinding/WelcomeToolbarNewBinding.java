/*
 * Wraps the welcome_toolbar_new layout, whose root view is itself a Toolbar, in typed fields.
 * Either inflate overload inflates the layout and passes its root to bind. bind casts the root and
 * finds the branding ImageView among its children. When that image is absent, bind throws a
 * NullPointerException that names the missing ID.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.wrenda.R;

public final class WelcomeToolbarNewBinding implements ViewBinding {
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ImageView welcomeActionBarBranding;

  private WelcomeToolbarNewBinding(@NonNull Toolbar rootView, @NonNull Toolbar toolbar,
      @NonNull ImageView welcomeActionBarBranding) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.welcomeActionBarBranding = welcomeActionBarBranding;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static WelcomeToolbarNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WelcomeToolbarNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout params from it. Attaching is left to
    // addView below, and a true attachToParent with a null parent fails there.
    View root = inflater.inflate(R.layout.welcome_toolbar_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WelcomeToolbarNewBinding bind(@NonNull View rootView) {
    Toolbar toolbar = (Toolbar) rootView;

    int id;
    // A failed lookup breaks out of this labelled block with id still holding the ID that was not
    // found, so the code after the block can name it in the exception.
    missingId: {
      id = R.id.welcome_action_bar_branding;
      ImageView welcomeActionBarBranding = ViewBindings.findChildViewById(rootView, id);
      if (welcomeActionBarBranding == null) {
        break missingId;
      }

      // rootView and toolbar receive the same object, because the layout's root is the toolbar
      // itself.
      return new WelcomeToolbarNewBinding((Toolbar) rootView, toolbar, welcomeActionBarBranding);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
