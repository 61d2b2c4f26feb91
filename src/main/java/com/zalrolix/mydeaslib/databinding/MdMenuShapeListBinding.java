/*
 * Binds the md_menu_shape_list layout: a LinearLayout root with three RecyclerViews found by id
 * beneath it. The inflate overloads build the tree and pass it to bind, which either sets all
 * three fields or throws a NullPointerException naming the first missing id.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.mydeaslib.R;

public final class MdMenuShapeListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView listBottom;

  @NonNull
  public final RecyclerView listMiddle;

  @NonNull
  public final RecyclerView listTop;

  private MdMenuShapeListBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView listBottom,
      @NonNull RecyclerView listMiddle, @NonNull RecyclerView listTop) {
    this.rootView = rootView;
    this.listBottom = listBottom;
    this.listMiddle = listMiddle;
    this.listTop = listTop;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdMenuShapeListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdMenuShapeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the root itself comes back; a non-null parent only supplies the
    // layout parameter type.
    View root = inflater.inflate(R.layout.md_menu_shape_list, parent, false);
    // When attachToParent is true the parent must be non-null, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run bottom, middle, top; if list_middle and list_top are both missing, the error names
   * list_middle, because id was last set to it before the break.
   */
  @NonNull
  public static MdMenuShapeListBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.list_bottom;
      RecyclerView listBottom = ViewBindings.findChildViewById(rootView, id);
      if (listBottom == null) {
        break missingId;
      }

      id = R.id.list_middle;
      RecyclerView listMiddle = ViewBindings.findChildViewById(rootView, id);
      if (listMiddle == null) {
        break missingId;
      }

      id = R.id.list_top;
      RecyclerView listTop = ViewBindings.findChildViewById(rootView, id);
      if (listTop == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException after every child
      // was found.
      return new MdMenuShapeListBinding((LinearLayout) rootView, listBottom, listMiddle, listTop);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
