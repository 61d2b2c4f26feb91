/*
 * Wraps the inflated select-cover layout, a RelativeLayout root holding an action bar, a GridView
 * and a TemplateCategoryView, and exposes each as a typed field. Both inflate overloads inflate
 * the layout without attaching it and end in bind; bind can also be called on a root that is
 * already inflated. bind resolves every view once, and the fields stay fixed for the life of the
 * binding. A missing view stops construction with an exception, so a finished binding never holds
 * a null field.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.workflow.pages.changelayout.TemplateCategoryView;

public final class ActivitySelectCoverBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final WelcomeActionbarBinding actionbar;

  @NonNull
  public final GridView grid;

  @NonNull
  public final TemplateCategoryView templateCategoryView;

  private ActivitySelectCoverBinding(@NonNull RelativeLayout rootView,
      @NonNull WelcomeActionbarBinding actionbar, @NonNull GridView grid,
      @NonNull TemplateCategoryView templateCategoryView) {
    this.rootView = rootView;
    this.actionbar = actionbar;
    this.grid = grid;
    this.templateCategoryView = templateCategoryView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelectCoverBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelectCoverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops the inflater from attaching the view, and the parent, when given, only
    // supplies layout parameters. Attaching is done by hand just below, so when attachToParent is
    // true the parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.activity_select_cover, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelectCoverBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id to the error below.
    int id;
    missingId: {
      id = R.id.actionbar;
      View actionbar = ViewBindings.findChildViewById(rootView, id);
      if (actionbar == null) {
        break missingId;
      }
      WelcomeActionbarBinding binding_actionbar = WelcomeActionbarBinding.bind(actionbar);

      id = R.id.grid;
      GridView grid = ViewBindings.findChildViewById(rootView, id);
      if (grid == null) {
        break missingId;
      }

      id = R.id.templateCategoryView;
      TemplateCategoryView templateCategoryView = ViewBindings.findChildViewById(rootView, id);
      if (templateCategoryView == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a RelativeLayout. Any other root type throws
      // ClassCastException here, after all three lookups have succeeded.
      return new ActivitySelectCoverBinding((RelativeLayout) rootView, binding_actionbar, grid,
          templateCategoryView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
