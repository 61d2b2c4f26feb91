/*
 * Binds cal_activity_select_cover, a RelativeLayout root holding the action bar, a GridView and a
 * CALTemplateCategoryView. inflate reads the layout and passes its root to bind. bind finds the
 * three children in order and returns a binding only when all are present; otherwise it throws
 * NullPointerException with the first missing ID.
 */
package com.zalrolix.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.calendar.R;
import com.zalrolix.calendar.workflow.pages.changelayout.CALTemplateCategoryView;

public final class CalActivitySelectCoverBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CalWelcomeActionbarBinding actionbar;

  @NonNull
  public final GridView grid;

  @NonNull
  public final CALTemplateCategoryView templateCategoryView;

  private CalActivitySelectCoverBinding(@NonNull RelativeLayout rootView,
      @NonNull CalWelcomeActionbarBinding actionbar, @NonNull GridView grid,
      @NonNull CALTemplateCategoryView templateCategoryView) {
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
  public static CalActivitySelectCoverBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalActivitySelectCoverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params during inflation; the explicit addView attaches the
    // root, and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.cal_activity_select_cover, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalActivitySelectCoverBinding bind(@NonNull View rootView) {
    // On a missing child view, breaks out with id holding that view's ID.
    int id;
    // Order is actionbar, grid, templateCategoryView. id is reassigned before each lookup, so the
    // message always names the first missing view.
    missingId: {
      id = R.id.actionbar;
      View actionbar = ViewBindings.findChildViewById(rootView, id);
      if (actionbar == null) {
        break missingId;
      }
      CalWelcomeActionbarBinding binding_actionbar = CalWelcomeActionbarBinding.bind(actionbar);

      id = R.id.grid;
      GridView grid = ViewBindings.findChildViewById(rootView, id);
      if (grid == null) {
        break missingId;
      }

      // The resource ID is the camelCase templateCategoryView, unlike the snake_case IDs above.
      id = R.id.templateCategoryView;
      CALTemplateCategoryView templateCategoryView = ViewBindings.findChildViewById(rootView, id);
      if (templateCategoryView == null) {
        break missingId;
      }

      return new CalActivitySelectCoverBinding((RelativeLayout) rootView, binding_actionbar, grid,
          templateCategoryView);
    }
    // Reached only by a break, with id still holding the ID that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
