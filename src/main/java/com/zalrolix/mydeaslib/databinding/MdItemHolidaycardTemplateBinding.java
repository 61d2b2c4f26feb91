/*
 * Gives typed access to the views of the md_item_holidaycard_template layout. The inflate
 * overloads build the tree and pass its root to bind. bind requires two children by id, loading
 * and template_container, and wraps them together with the root.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.mydeaslib.R;

public final class MdItemHolidaycardTemplateBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final FrameLayout templateContainer;

  /**
   * Same object as the private root. It is set from the root in bind and is never looked up.
   */
  @NonNull
  public final FrameLayout templateRoot;

  private MdItemHolidaycardTemplateBinding(@NonNull FrameLayout rootView,
      @NonNull ProgressBar loading, @NonNull FrameLayout templateContainer,
      @NonNull FrameLayout templateRoot) {
    this.rootView = rootView;
    this.loading = loading;
    this.templateContainer = templateContainer;
    this.templateRoot = templateRoot;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdItemHolidaycardTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates unattached and adds the root afterwards only when asked, so attachToParent true needs
   * a non-null parent.
   */
  @NonNull
  public static MdItemHolidaycardTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.md_item_holidaycard_template, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdItemHolidaycardTemplateBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id holds the id of the lookup that failed. If loading exists but template_container does
    // not, the exception names template_container. A missing loading stops the block before
    // template_container is checked.
    missingId: {
      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.template_container;
      FrameLayout templateContainer = ViewBindings.findChildViewById(rootView, id);
      if (templateContainer == null) {
        break missingId;
      }

      // This cast throws ClassCastException unless the root is a FrameLayout.
      FrameLayout templateRoot = (FrameLayout) rootView;

      return new MdItemHolidaycardTemplateBinding((FrameLayout) rootView, loading, templateContainer,
          templateRoot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
