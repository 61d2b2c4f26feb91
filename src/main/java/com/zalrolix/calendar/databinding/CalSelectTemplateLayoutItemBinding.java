/*
 * Binds the template layout item, a RelativeLayout root with one CALLayoutBorderImageView
 * thumbnail, to typed fields. inflate builds the view from the layout resource and passes it to
 * bind, which also accepts an existing view of that layout.
 */
package com.zalrolix.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.calendar.R;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.LayoutMenu.CALLayoutBorderImageView;

public final class CalSelectTemplateLayoutItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CALLayoutBorderImageView photoThumb;

  private CalSelectTemplateLayoutItemBinding(@NonNull RelativeLayout rootView,
      @NonNull CALLayoutBorderImageView photoThumb) {
    this.rootView = rootView;
    this.photoThumb = photoThumb;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CalSelectTemplateLayoutItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalSelectTemplateLayoutItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached so the root is returned. When attachToParent is true, parent
    // must be non-null.
    View root = inflater.inflate(R.layout.cal_select_template_layout_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalSelectTemplateLayoutItemBinding bind(@NonNull View rootView) {
    // The thumbnail is the one required child. If it is absent, the exception message carries the
    // resource name of R.id.photoThumb.
    int id = R.id.photoThumb;
    CALLayoutBorderImageView photoThumb = ViewBindings.findChildViewById(rootView, id);
    if (photoThumb == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // This requires a RelativeLayout root, or the cast throws ClassCastException.
    return new CalSelectTemplateLayoutItemBinding((RelativeLayout) rootView, photoThumb);
  }
}
