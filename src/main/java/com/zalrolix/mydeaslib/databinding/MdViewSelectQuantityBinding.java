/*
 * Binds md_view_select_quantity, a LinearLayout root with two TextViews: inflate creates the tree
 * and may attach it to a parent, then bind finds choose_quantity and choose_quantity_text by id
 * and also keeps the root as chooseQuantityLayout. The first id that is not found is named in a
 * NullPointerException.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.mydeaslib.R;

public final class MdViewSelectQuantityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView chooseQuantity;

  /**
   * Assigned the root in bind, so this field and getRoot give one and the same LinearLayout.
   */
  @NonNull
  public final LinearLayout chooseQuantityLayout;

  @NonNull
  public final TextView chooseQuantityText;

  private MdViewSelectQuantityBinding(@NonNull LinearLayout rootView,
      @NonNull TextView chooseQuantity, @NonNull LinearLayout chooseQuantityLayout,
      @NonNull TextView chooseQuantityText) {
    this.rootView = rootView;
    this.chooseQuantity = chooseQuantity;
    this.chooseQuantityLayout = chooseQuantityLayout;
    this.chooseQuantityText = chooseQuantityText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdViewSelectQuantityBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is neither attached nor given container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdViewSelectQuantityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.md_view_select_quantity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdViewSelectQuantityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.choose_quantity;
      TextView chooseQuantity = ViewBindings.findChildViewById(rootView, id);
      if (chooseQuantity == null) {
        break missingId;
      }

      // The root is the layout itself, so no lookup is needed and id is not reassigned; the cast
      // fails with ClassCastException if the root is not a LinearLayout.
      LinearLayout chooseQuantityLayout = (LinearLayout) rootView;

      id = R.id.choose_quantity_text;
      TextView chooseQuantityText = ViewBindings.findChildViewById(rootView, id);
      if (chooseQuantityText == null) {
        break missingId;
      }

      return new MdViewSelectQuantityBinding((LinearLayout) rootView, chooseQuantity,
          chooseQuantityLayout, chooseQuantityText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
