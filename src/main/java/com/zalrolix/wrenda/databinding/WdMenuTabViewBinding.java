/*
 * Binds the wd_menu_tab_view layout to typed fields: inflate builds the view tree and passes its
 * root to bind, which finds content_layout, header_layout and imageView below that root and stores
 * them, with the root FrameLayout, in final fields. Both inflate overloads end in bind, so a
 * missing child fails the same way whether the caller inflates here or binds a view it already
 * has.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.wrenda.R;

public final class WdMenuTabViewBinding implements ViewBinding {
  /**
   * Held privately and returned only through getRoot, which gives callers the root typed as
   * FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout contentLayout;

  @NonNull
  public final FrameLayout headerLayout;

  @NonNull
  public final ImageView imageView;

  private WdMenuTabViewBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout contentLayout,
      @NonNull FrameLayout headerLayout,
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
  public static WdMenuTabViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no layout params from a container until a caller adds it
    // somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WdMenuTabViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's own root rather than parent, while parent
    // still supplies layout params; the manual addView below then attaches it, so bind always
    // receives the layout root. attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.wd_menu_tab_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WdMenuTabViewBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so breaking out of this block leaves it holding the ID
    // that was not found, which the code after the block turns into the error message.
    missingId: {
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

      // The cast runs only after every child lookup succeeds, so a missing child is reported
      // before a root that is not a FrameLayout would throw ClassCastException.
      return new WdMenuTabViewBinding((FrameLayout) rootView, contentLayout, headerLayout,
          imageView);
    }
    // For example, if content_layout is found but header_layout is not, id still equals
    // R.id.header_layout and the exception names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
