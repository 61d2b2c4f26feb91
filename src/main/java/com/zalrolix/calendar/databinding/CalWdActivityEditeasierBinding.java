/*
 * Binds the cal_wd_activity_editeasier layout, whose root is a FrameLayout, to typed final fields.
 * The inflate overloads build the view tree and pass it to bind. bind looks up five required
 * descendants by id, wraps the action bar in its own sub-binding, and calls the private
 * constructor. Any null lookup makes bind throw rather than return a partly filled binding, so
 * every field of a returned binding is non-null.
 */
package com.zalrolix.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.calendar.R;
import com.zalrolix.calendar.workflow.pages.designphotobook.editpage.CALEasierEditBorderView;
import com.zalrolix.calendar.workflow.pages.edit.CALOverlayGridView;

public final class CalWdActivityEditeasierBinding implements ViewBinding {
@NonNull
private final FrameLayout rootView;

/**
 * Holds a CalWelcomeActionbarBinding built by its own bind from the action bar view, so its
 * children are reached through this field without a second lookup.
 */
@NonNull
public final CalWelcomeActionbarBinding actionbar;

@NonNull
public final CALEasierEditBorderView border;

@NonNull
public final FrameLayout contentContainer;

@NonNull
public final CALOverlayGridView overlay;

@NonNull
public final FrameLayout pageviewContainer;

/**
 * Same object as getRoot(): bind fills it by casting the root, not by an id lookup.
 */
@NonNull
public final FrameLayout rootLayout;

private CalWdActivityEditeasierBinding(@NonNull FrameLayout rootView,
    @NonNull CalWelcomeActionbarBinding actionbar, @NonNull CALEasierEditBorderView border,
    @NonNull FrameLayout contentContainer, @NonNull CALOverlayGridView overlay,
    @NonNull FrameLayout pageviewContainer, @NonNull FrameLayout rootLayout) {
  this.rootView = rootView;
  this.actionbar = actionbar;
  this.border = border;
  this.contentContainer = contentContainer;
  this.overlay = overlay;
  this.pageviewContainer = pageviewContainer;
  this.rootLayout = rootLayout;
}

@Override
@NonNull
public FrameLayout getRoot() {
  return rootView;
}

@NonNull
public static CalWdActivityEditeasierBinding inflate(@NonNull LayoutInflater inflater) {
  return inflate(inflater, null, false);
}

@NonNull
public static CalWdActivityEditeasierBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
  // Passing parent gives the root that parent's layout params, while false keeps the inflater from
  // attaching it, so both paths end in one bind call. With attachToParent true, parent must be
  // non-null or addView throws.
  View root = inflater.inflate(R.layout.cal_wd_activity_editeasier, parent, false);
  if (attachToParent) {
    parent.addView(root);
  }
  return bind(root);
}

@NonNull
public static CalWdActivityEditeasierBinding bind(@NonNull View rootView) {
  // The body of this method is generated in a way you would not otherwise write.
  int id;
  // A null lookup breaks out here with id still holding the failed id. For example, if overlay is
  // missing, the message names overlay and pageview_container is never checked.
  missingId: {
    id = R.id.actionbar;
    View actionbar = ViewBindings.findChildViewById(rootView, id);
    if (actionbar == null) {
      break missingId;
    }
    CalWelcomeActionbarBinding binding_actionbar = CalWelcomeActionbarBinding.bind(actionbar);

    id = R.id.border;
    CALEasierEditBorderView border = ViewBindings.findChildViewById(rootView, id);
    if (border == null) {
      break missingId;
    }

    id = R.id.content_container;
    FrameLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
    if (contentContainer == null) {
      break missingId;
    }

    id = R.id.overlay;
    CALOverlayGridView overlay = ViewBindings.findChildViewById(rootView, id);
    if (overlay == null) {
      break missingId;
    }

    id = R.id.pageview_container;
    FrameLayout pageviewContainer = ViewBindings.findChildViewById(rootView, id);
    if (pageviewContainer == null) {
      break missingId;
    }

    // Throws ClassCastException if the layout root is not a FrameLayout.
    FrameLayout rootLayout = (FrameLayout) rootView;

    return new CalWdActivityEditeasierBinding((FrameLayout) rootView, binding_actionbar, border,
        contentContainer, overlay, pageviewContainer, rootLayout);
  }
  String missingId = rootView.getResources().getResourceName(id);
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
