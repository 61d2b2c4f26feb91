/*
 * Wraps a RelativeLayout from select_template_layout_item together with its photoThumb child,
 * typed as the app's WDLayoutBorderImageView. inflate builds the view and hands it to bind, which
 * looks up the child once. bind can also be given a view inflated elsewhere, as long as it
 * contains that id.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews.LayoutMenu.WDLayoutBorderImageView;

public final class SelectTemplateLayoutItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final WDLayoutBorderImageView photoThumb;

  private SelectTemplateLayoutItemBinding(@NonNull RelativeLayout rootView,
      @NonNull WDLayoutBorderImageView photoThumb) {
    this.rootView = rootView;
    this.photoThumb = photoThumb;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectTemplateLayoutItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectTemplateLayoutItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false resolves the root's layout params against parent while
    // still returning the inflated root itself. Calling with attachToParent true and a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.select_template_layout_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectTemplateLayoutItemBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id so the error can name it.
    int id;
    missingId: {
      id = R.id.photoThumb;
      // The result type is taken from the variable, so a view with this id but of another class
      // throws ClassCastException at this assignment rather than yielding null.
      WDLayoutBorderImageView photoThumb = ViewBindings.findChildViewById(rootView, id);
      if (photoThumb == null) {
        break missingId;
      }

      return new SelectTemplateLayoutItemBinding((RelativeLayout) rootView, photoThumb);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
