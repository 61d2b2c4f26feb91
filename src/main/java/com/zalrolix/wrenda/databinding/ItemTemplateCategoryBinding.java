/*
 * Wraps the item_template_category layout, whose FrameLayout root holds one required TextView.
 * inflate builds the tree and passes it to bind, which finds that view by ID before constructing
 * the binding. A missing view ends in a NullPointerException naming the ID.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.wrenda.R;

public final class ItemTemplateCategoryBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView tvCategory;

  private ItemTemplateCategoryBinding(@NonNull FrameLayout rootView,
      @NonNull TextView tvCategory) {
    this.rootView = rootView;
    this.tvCategory = tvCategory;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTemplateCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTemplateCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent gives the root its layout params. Attaching is done separately, so
    // a null parent is only allowed when attachToParent is false.
    View root = inflater.inflate(R.layout.item_template_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTemplateCategoryBinding bind(@NonNull View rootView) {
    // The required child is looked up; a missing one ends in the exception below.
    int id;
    missingId: {
      id = R.id.tvCategory;
      TextView tvCategory = ViewBindings.findChildViewById(rootView, id);
      if (tvCategory == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout, even when tvCategory was found.
      return new ItemTemplateCategoryBinding((FrameLayout) rootView, tvCategory);
    }
    // id can only hold R.id.tvCategory here, so the message always names that ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
