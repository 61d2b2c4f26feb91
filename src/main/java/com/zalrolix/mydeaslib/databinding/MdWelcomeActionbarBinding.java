/*
 * Binds the welcome action bar layout, whose root is a Toolbar, to its subtitle, divider and
 * drawer container. The root is also exposed as the toolbar field, so getRoot and toolbar return
 * the same object. inflate creates the views and hands them to bind. bind resolves three children
 * in a fixed order and throws on the first one that is missing.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.mydeaslib.R;

import me.grantland.widget.AutofitTextView;

public final class MdWelcomeActionbarBinding implements ViewBinding {
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final AutofitTextView homeSubtitle;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ImageView welcomeDivider1;

  @NonNull
  public final RelativeLayout welcomeDrawerLayout;

  private MdWelcomeActionbarBinding(@NonNull Toolbar rootView,
      @NonNull AutofitTextView homeSubtitle, @NonNull Toolbar toolbar,
      @NonNull ImageView welcomeDivider1, @NonNull RelativeLayout welcomeDrawerLayout) {
    this.rootView = rootView;
    this.homeSubtitle = homeSubtitle;
    this.toolbar = toolbar;
    this.welcomeDivider1 = welcomeDivider1;
    this.welcomeDrawerLayout = welcomeDrawerLayout;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static MdWelcomeActionbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdWelcomeActionbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params during inflation. Attachment is a separate addView, so
    // true with a null parent is not allowed.
    View root = inflater.inflate(R.layout.md_welcome_actionbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdWelcomeActionbarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // home_subtitle is checked first. If it and the divider are both absent, the message names
      // home_subtitle.
      id = R.id.home_subtitle;
      AutofitTextView homeSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (homeSubtitle == null) {
        break missingId;
      }

      // The toolbar is the root cast directly rather than looked up, so id is left unchanged and
      // this step can only fail with a ClassCastException.
      Toolbar toolbar = (Toolbar) rootView;

      id = R.id.welcome_divider1;
      ImageView welcomeDivider1 = ViewBindings.findChildViewById(rootView, id);
      if (welcomeDivider1 == null) {
        break missingId;
      }

      id = R.id.welcome_drawer_layout;
      RelativeLayout welcomeDrawerLayout = ViewBindings.findChildViewById(rootView, id);
      if (welcomeDrawerLayout == null) {
        break missingId;
      }

      // The root is cast a second time for the rootView field. Both casts yield the same object
      // that toolbar already holds.
      return new MdWelcomeActionbarBinding((Toolbar) rootView, homeSubtitle, toolbar,
          welcomeDivider1, welcomeDrawerLayout);
    }
    // id names whichever of the three looked-up children was null when the break jumped here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
