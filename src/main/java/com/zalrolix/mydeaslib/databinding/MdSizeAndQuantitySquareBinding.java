/*
 * Binds the md_size_and_quantity_square layout to typed fields: a LinearLayout root holding a
 * QtySquare, an ItemLayout and a divider View. Callers either use one of the two inflate
 * overloads, which both end in bind, or pass an already inflated root straight to bind. bind looks
 * up each child by id in a fixed order and builds the instance only when all three are found;
 * otherwise it throws, naming the first id that was missing. The fields are final, so a binding
 * keeps pointing at the views found when bind ran.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.ItemLayout;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.QtySquare;

public final class MdSizeAndQuantitySquareBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final QtySquare qty;

  @NonNull
  public final ItemLayout size;

  @NonNull
  public final View sizeQtyDivider;

  private MdSizeAndQuantitySquareBinding(@NonNull LinearLayout rootView, @NonNull QtySquare qty,
      @NonNull ItemLayout size, @NonNull View sizeQtyDivider) {
    this.rootView = rootView;
    this.qty = qty;
    this.size = size;
    this.sizeQtyDivider = sizeQtyDivider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdSizeAndQuantitySquareBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root gets no layout params from a parent and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdSizeAndQuantitySquareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so the parent only supplies layout
    // params here and the explicit addView below does the attaching. A true attachToParent needs a
    // non-null parent, because addView is called on it directly.
    View root = inflater.inflate(R.layout.md_size_and_quantity_square, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdSizeAndQuantitySquareBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so after a break it still holds the id of the view that
    // was not found.
    missingId: {
      id = R.id.qty;
      QtySquare qty = ViewBindings.findChildViewById(rootView, id);
      if (qty == null) {
        break missingId;
      }

      id = R.id.size;
      ItemLayout size = ViewBindings.findChildViewById(rootView, id);
      if (size == null) {
        break missingId;
      }

      id = R.id.size_qty_divider;
      View sizeQtyDivider = ViewBindings.findChildViewById(rootView, id);
      if (sizeQtyDivider == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; any other root class throws
      // ClassCastException here.
      return new MdSizeAndQuantitySquareBinding((LinearLayout) rootView, qty, size,
          sizeQtyDivider);
    }
    // Example: if qty is found but size is not, the break leaves id at R.id.size, and the message
    // ends with that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
