/*
 * Binds the gift-message viewing layout, whose root is a RelativeLayout holding an action bar, an
 * image view and a progress bar. inflate turns the layout into views and passes the root to bind.
 * bind finds the three children by id in that order, wraps the action bar in a nested binding, and
 * returns an object only if all three exist. A missing child stops the search at once and is
 * reported by resource name in a NullPointerException.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.wrenda.R;

public final class ActivityViewGiftMessageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final WelcomeActionbarBinding actionbar;

  @NonNull
  public final AppCompatImageView imageView;

  @NonNull
  public final ProgressBar progressBar;

  private ActivityViewGiftMessageBinding(@NonNull RelativeLayout rootView,
      @NonNull WelcomeActionbarBinding actionbar, @NonNull AppCompatImageView imageView,
      @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.actionbar = actionbar;
    this.imageView = imageView;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityViewGiftMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityViewGiftMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the inflater return the layout's own root, which
    // bind needs. When attachToParent is true, the root is added to a parent that must not be
    // null.
    View root = inflater.inflate(R.layout.activity_view_gift_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityViewGiftMessageBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the error below.
    int id;
    missingId: {
      id = R.id.actionbar;
      View actionbar = ViewBindings.findChildViewById(rootView, id);
      if (actionbar == null) {
        break missingId;
      }
      // Built right after the action bar view is found; the actionbar field holds this nested
      // binding in place of the raw view.
      WelcomeActionbarBinding binding_actionbar = WelcomeActionbarBinding.bind(actionbar);

      id = R.id.imageView;
      AppCompatImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // A root of any type other than RelativeLayout throws ClassCastException at this cast.
      return new ActivityViewGiftMessageBinding((RelativeLayout) rootView, binding_actionbar,
          imageView, progressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
