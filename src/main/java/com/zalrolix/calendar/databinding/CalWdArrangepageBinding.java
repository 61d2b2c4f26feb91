/*
 * Binds the cal_wd_arrangepage layout, whose root is a CALDeskRootView, and exposes an ImageView,
 * a CALDragGridViewNew and a CALSinglePageView as fields. bind checks the three lookups in order
 * and returns only when all succeed. Otherwise it throws, naming the first missing id.
 */
package com.zalrolix.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.calendar.R;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALDeskRootView;
import com.zalrolix.calendar.workflow.pages.designphotobook.arrangepage.CALDragGridViewNew;
import com.zalrolix.calendar.workflow.pages.designphotobook.arrangepage.CALSinglePageView;

public final class CalWdArrangepageBinding implements ViewBinding {
@NonNull
private final CALDeskRootView rootView;

@NonNull
public final ImageView animationview;

@NonNull
public final CALDragGridViewNew dragGridViewNew;

@NonNull
public final CALSinglePageView singlepageview;

private CalWdArrangepageBinding(@NonNull CALDeskRootView rootView,
    @NonNull ImageView animationview, @NonNull CALDragGridViewNew dragGridViewNew,
    @NonNull CALSinglePageView singlepageview) {
  this.rootView = rootView;
  this.animationview = animationview;
  this.dragGridViewNew = dragGridViewNew;
  this.singlepageview = singlepageview;
}

@Override
@NonNull
public CALDeskRootView getRoot() {
  // Returns the CALDeskRootView subtype, narrowing the View type of ViewBinding.getRoot so callers
  // need no cast.
  return rootView;
}

@NonNull
public static CalWdArrangepageBinding inflate(@NonNull LayoutInflater inflater) {
  return inflate(inflater, null, false);
}

@NonNull
public static CalWdArrangepageBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
  // parent only supplies layout params here, and attaching happens in the next step. parent must
  // be non-null when attachToParent is true.
  View root = inflater.inflate(R.layout.cal_wd_arrangepage, parent, false);
  if (attachToParent) {
    parent.addView(root);
  }
  return bind(root);
}

@NonNull
public static CalWdArrangepageBinding bind(@NonNull View rootView) {
  // The body of this method is generated in a way you would not otherwise write.
  int id;
  // A null lookup breaks to the throw below with id still set to that view's id. With
  // animationview present but dragGridViewNew absent, the message names dragGridViewNew and
  // singlepageview is never looked up.
  missingId: {
    id = R.id.animationview;
    ImageView animationview = ViewBindings.findChildViewById(rootView, id);
    if (animationview == null) {
      break missingId;
    }

    id = R.id.dragGridViewNew;
    CALDragGridViewNew dragGridViewNew = ViewBindings.findChildViewById(rootView, id);
    if (dragGridViewNew == null) {
      break missingId;
    }

    id = R.id.singlepageview;
    CALSinglePageView singlepageview = ViewBindings.findChildViewById(rootView, id);
    if (singlepageview == null) {
      break missingId;
    }

    // Throws ClassCastException if the inflated root is not a CALDeskRootView.
    return new CalWdArrangepageBinding((CALDeskRootView) rootView, animationview, dragGridViewNew,
        singlepageview);
  }
  String missingId = rootView.getResources().getResourceName(id);
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
