/*
 * Binds the wd_arrangepage layout, whose root is a DeskRootView, to an ImageView animationview, a
 * DragGridViewNew and a WDSinglePageView found below it. Either inflate overload builds the tree
 * and calls bind. bind searches for the three ids in that order, stops at the first one missing
 * and throws a NullPointerException with its resource name. getRoot returns the root typed as
 * DeskRootView.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.workflow.pages.designphotobook.DeskRootView;
import com.zalrolix.wrenda.workflow.pages.designphotobook.arrangepage.DragGridViewNew;
import com.zalrolix.wrenda.workflow.pages.designphotobook.arrangepage.WDSinglePageView;

public final class WdArrangepageBinding implements ViewBinding {
  /**
   * Typed as DeskRootView, so getRoot gives callers that class without a cast.
   */
  @NonNull
  private final DeskRootView rootView;

  @NonNull
  public final ImageView animationview;

  @NonNull
  public final DragGridViewNew dragGridViewNew;

  @NonNull
  public final WDSinglePageView singlepageview;

  private WdArrangepageBinding(@NonNull DeskRootView rootView, @NonNull ImageView animationview,
      @NonNull DragGridViewNew dragGridViewNew, @NonNull WDSinglePageView singlepageview) {
    this.rootView = rootView;
    this.animationview = animationview;
    this.dragGridViewNew = dragGridViewNew;
    this.singlepageview = singlepageview;
  }

  @Override
  @NonNull
  public DeskRootView getRoot() {
    return rootView;
  }

  @NonNull
  public static WdArrangepageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WdArrangepageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given for layout params only. attachToRoot false makes inflate return the
    // layout's root, and attaching is left to the check below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.wd_arrangepage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WdArrangepageBinding bind(@NonNull View rootView) {
    // Leaves the labeled block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.animationview;
      // The lookup result is cast to the variable's type, so a view with this id of another class
      // fails with a ClassCastException rather than a null.
      ImageView animationview = ViewBindings.findChildViewById(rootView, id);
      if (animationview == null) {
        break missingId;
      }

      id = R.id.dragGridViewNew;
      DragGridViewNew dragGridViewNew = ViewBindings.findChildViewById(rootView, id);
      if (dragGridViewNew == null) {
        break missingId;
      }

      id = R.id.singlepageview;
      WDSinglePageView singlepageview = ViewBindings.findChildViewById(rootView, id);
      if (singlepageview == null) {
        break missingId;
      }

      // The root is cast to DeskRootView, so bind accepts only a root of that class.
      return new WdArrangepageBinding((DeskRootView) rootView, animationview, dragGridViewNew,
          singlepageview);
    }
    // Reached only by a break, with id set to the first lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
