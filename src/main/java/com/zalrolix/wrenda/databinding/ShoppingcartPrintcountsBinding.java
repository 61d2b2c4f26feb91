/*
 * Binds the shoppingcart_printcounts layout, a LinearLayout holding decrement and increment
 * ImageButtons around a NumberPicker, to typed fields. Either inflate overload creates the views
 * from the layout resource and passes the root to bind. bind finds each child by ID and builds the
 * binding. It throws a NullPointerException naming the first ID it cannot find, so the three view
 * fields are never left null.
 */
package com.zalrolix.wrenda.databinding;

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

import com.zalrolix.wrenda.R;

public final class ShoppingcartPrintcountsBinding implements ViewBinding {
  /**
   * The layout's top-level view, returned by getRoot. bind casts to LinearLayout, so a different
   * root class in the layout causes a ClassCastException when binding.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton decrement;

  @NonNull
  public final ImageButton increment;

  @NonNull
  public final NumberPicker pickerPrintcounts;

  private ShoppingcartPrintcountsBinding(@NonNull LinearLayout rootView,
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
  public static ShoppingcartPrintcountsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching; the caller must add
    // getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShoppingcartPrintcountsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and calling addView afterwards gives the root layout params from parent
    // without the inflater attaching it. A null parent together with attachToParent true would
    // fail at addView.
    View root = inflater.inflate(R.layout.shoppingcart_printcounts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShoppingcartPrintcountsBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be named in the exception.
    int id;
    // Lookups run as decrement, increment, then picker_printcounts; a break skips the constructor
    // and leaves id on the missing view.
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

      // Reached only when all three lookups returned non-null views, which is what lets every
      // field be marked NonNull.
      return new ShoppingcartPrintcountsBinding((LinearLayout) rootView, decrement, increment,
          pickerPrintcounts);
    }
    // The numeric id is turned back into its resource name so the exception says which view the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
