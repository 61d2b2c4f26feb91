/*
 * Binds the activity_selectphoto_new layout to typed fields: its root LinearLayout, a nested
 * WelcomeActionbarBinding and two child views. Both inflate overloads end in bind, which finds
 * every required child by id before the private constructor runs, so no field of a built instance
 * is null. A missing id ends in a NullPointerException that names it.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.wrenda.R;

public final class ActivitySelectphotoNewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final WelcomeActionbarBinding actionbar;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final ImageView imagePoBanner;

  private ActivitySelectphotoNewBinding(@NonNull LinearLayout rootView,
      @NonNull WelcomeActionbarBinding actionbar, @NonNull FrameLayout container,
      @NonNull ImageView imagePoBanner) {
    this.rootView = rootView;
    this.actionbar = actionbar;
    this.container = container;
    this.imagePoBanner = imagePoBanner;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelectphotoNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelectphotoNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when a parent is given, so the parent only supplies layout
    // params and addView below does any attaching. Passing attachToParent true with a null parent
    // makes addView throw.
    View root = inflater.inflate(R.layout.activity_selectphoto_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelectphotoNewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.actionbar;
      View actionbar = ViewBindings.findChildViewById(rootView, id);
      if (actionbar == null) {
        break missingId;
      }
      // The action bar is wrapped in its own binding before container is looked up, so an error
      // inside that nested bind surfaces first.
      WelcomeActionbarBinding binding_actionbar = WelcomeActionbarBinding.bind(actionbar);

      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.image_po_banner;
      ImageView imagePoBanner = ViewBindings.findChildViewById(rootView, id);
      if (imagePoBanner == null) {
        break missingId;
      }

      // The root handed to bind must be a LinearLayout, or this cast throws ClassCastException
      // even when every id was found.
      return new ActivitySelectphotoNewBinding((LinearLayout) rootView, binding_actionbar, container,
          imagePoBanner);
    }
    // Example: with container absent, id still holds R.id.container from its last assignment, so
    // the message names that entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
