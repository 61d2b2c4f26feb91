/*
 * Binds the cal_shoppingcart_printcounts layout, a LinearLayout with decrement and increment
 * buttons around a NumberPicker for print counts. It has the same view classes and button ids as
 * the quantity layout, but the picker's id is picker_printcounts. The inflate overloads create the
 * tree and pass it to bind. bind finds the three children in order and throws a
 * NullPointerException naming the first id it cannot find.
 */
package com.zalrolix.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.calendar.R;

public final class CalShoppingcartPrintcountsBinding implements ViewBinding {
  /**
   * The root, cast to LinearLayout in bind, so the layout's root must be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton decrement;

  @NonNull
  public final ImageButton increment;

  /**
   * Looked up under picker_printcounts, so this layout cannot be bound through the quantity
   * binding, which expects picker_price.
   */
  @NonNull
  public final NumberPicker pickerPrintcounts;

  private CalShoppingcartPrintcountsBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton decrement, @NonNull ImageButton increment,
      @NonNull NumberPicker pickerPrintcounts) {
    this.rootView = rootView;
    this.decrement = decrement;
    this.increment = increment;
    this.pickerPrintcounts = pickerPrintcounts;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CalShoppingcartPrintcountsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the returned root is detached and has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalShoppingcartPrintcountsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching makes the return value the layout root that bind reads; any
    // attaching is done on the next line.
    View root = inflater.inflate(R.layout.cal_shoppingcart_printcounts, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalShoppingcartPrintcountsBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    // The three lookups run in a fixed order, so the first missing view, not a later one, is named
    // in the error.
    missingId: {
      id = R.id.decrement;
      ImageButton decrement = ViewBindings.findChildViewById(rootView, id);
      if (decrement == null) {
        break missingId;
      }

      id = R.id.increment;
      ImageButton increment = ViewBindings.findChildViewById(rootView, id);
      if (increment == null) {
        break missingId;
      }

      id = R.id.picker_printcounts;
      NumberPicker pickerPrintcounts = ViewBindings.findChildViewById(rootView, id);
      if (pickerPrintcounts == null) {
        break missingId;
      }

      return new CalShoppingcartPrintcountsBinding((LinearLayout) rootView, decrement, increment,
          pickerPrintcounts);
    }
    // For example, with the picker absent, id is R.id.picker_printcounts and its full resource
    // name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
