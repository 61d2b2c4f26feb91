/*
 * Inflates or wraps a menu-tab layout and exposes its FrameLayout root plus three required
 * children as final fields. Both inflate overloads end in bind, which looks up content_layout,
 * header_layout and imageView in that order and calls the private constructor only if all three
 * are present; otherwise it throws a NullPointerException naming the first absent id.
 */
package com.zalrolix.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.calendar.R;

public final class CalWdMenuTabViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout contentLayout;

  @NonNull
  public final FrameLayout headerLayout;

  @NonNull
  public final ImageView imageView;

  private CalWdMenuTabViewBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout contentLayout, @NonNull FrameLayout headerLayout,
      @NonNull ImageView imageView) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.headerLayout = headerLayout;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CalWdMenuTabViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalWdMenuTabViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is left false for the inflater; the parent, if any, only supplies layout params, and
    // the view is added by hand below when attachToParent is true, which then requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.cal_wd_menu_tab_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalWdMenuTabViewBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view can be named in the exception.
    int id;
    missingId: {
      // Lookups search below rootView, not rootView itself; if content_layout and imageView were
      // both absent, the message would name content_layout, since it is checked first.
      id = R.id.content_layout;
      FrameLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.header_layout;
      FrameLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // The root cast means a layout whose top view is not a FrameLayout throws ClassCastException
      // here, after all three children were found.
      return new CalWdMenuTabViewBinding((FrameLayout) rootView, contentLayout, headerLayout,
          imageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
