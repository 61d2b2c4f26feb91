/*
 * Binds the cal_wd_activity_editpage layout, rooted at a LinearLayout, to typed fields. bind looks
 * up the action bar and a root_layout descendant by id, in that order, and throws on the first one
 * missing. The inflate overloads inflate the layout and delegate to bind.
 */
package com.zalrolix.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.calendar.R;

public final class CalWdActivityEditpageBinding implements ViewBinding {
@NonNull
private final LinearLayout rootView;

@NonNull
public final CalWelcomeActionbarBinding actionbar;

/**
 * Set to the root view itself in bind, so it is the same object getRoot() returns.
 */
@NonNull
public final LinearLayout contentLayout;

/**
 * Unlike contentLayout, this is a descendant found through the root_layout id.
 */
@NonNull
public final LinearLayout rootLayout;

private CalWdActivityEditpageBinding(@NonNull LinearLayout rootView,
    @NonNull CalWelcomeActionbarBinding actionbar, @NonNull LinearLayout contentLayout,
    @NonNull LinearLayout rootLayout) {
  this.rootView = rootView;
  this.actionbar = actionbar;
  this.contentLayout = contentLayout;
  this.rootLayout = rootLayout;
}

@Override
@NonNull
public LinearLayout getRoot() {
  return rootView;
}

@NonNull
public static CalWdActivityEditpageBinding inflate(@NonNull LayoutInflater inflater) {
  return inflate(inflater, null, false);
}

@NonNull
public static CalWdActivityEditpageBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
  // The inflater is told not to attach, so addView below attaches once. A true attachToParent
  // therefore needs a non-null parent.
  View root = inflater.inflate(R.layout.cal_wd_activity_editpage, parent, false);
  if (attachToParent) {
    parent.addView(root);
  }
  return bind(root);
}

@NonNull
public static CalWdActivityEditpageBinding bind(@NonNull View rootView) {
  // The body of this method is generated in a way you would not otherwise write.
  int id;
  missingId: {
    id = R.id.actionbar;
    View actionbar = ViewBindings.findChildViewById(rootView, id);
    if (actionbar == null) {
      break missingId;
    }
    CalWelcomeActionbarBinding binding_actionbar = CalWelcomeActionbarBinding.bind(actionbar);

    // Throws ClassCastException if the root is not a LinearLayout. Because it runs between the two
    // lookups, a wrong root type fails here before root_layout is searched.
    LinearLayout contentLayout = (LinearLayout) rootView;

    id = R.id.root_layout;
    LinearLayout rootLayout = ViewBindings.findChildViewById(rootView, id);
    if (rootLayout == null) {
      break missingId;
    }

    return new CalWdActivityEditpageBinding((LinearLayout) rootView, binding_actionbar,
        contentLayout, rootLayout);
  }
  String missingId = rootView.getResources().getResourceName(id);
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
