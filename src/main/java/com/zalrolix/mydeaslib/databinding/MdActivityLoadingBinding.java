/*
 * Binds the md_activity_loading layout to typed fields. inflate builds the view tree and hands its
 * root to bind, which finds the actionbar include and the progress bar by ID. The include is
 * wrapped in its own MdWelcomeActionbarBinding, so callers reach its children through actionbar. A
 * binding is only built once every required view has been found.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.mydeaslib.R;

public final class MdActivityLoadingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MdWelcomeActionbarBinding actionbar;

  @NonNull
  public final ProgressBar progressBar;

  private MdActivityLoadingBinding(@NonNull RelativeLayout rootView,
      @NonNull MdWelcomeActionbarBinding actionbar, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.actionbar = actionbar;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdActivityLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflated root gets no layout params from a parent and is returned
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdActivityLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout params are built from it; attaching happens
    // separately below, so attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.md_activity_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdActivityLoadingBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.actionbar;
      View actionbar = ViewBindings.findChildViewById(rootView, id);
      if (actionbar == null) {
        break missingId;
      }
      // Any exception from the nested bind propagates before the progress bar is looked up.
      MdWelcomeActionbarBinding binding_actionbar = MdWelcomeActionbarBinding.bind(actionbar);

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root of the bound tree is not a RelativeLayout.
      return new MdActivityLoadingBinding((RelativeLayout) rootView, binding_actionbar,
          progressBar);
    }
    // id still holds the lookup that failed: with actionbar present and progressBar absent it is
    // R.id.progressBar, so the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
