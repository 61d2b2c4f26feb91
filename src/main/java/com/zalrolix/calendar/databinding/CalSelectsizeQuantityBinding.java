/*
 * Binds the cal_selectsize_quantity layout, a LinearLayout holding decrement and increment buttons
 * and a NumberPicker. The inflate overloads build the tree and pass it to bind, which finds the
 * three children by id in that order. It throws a NullPointerException naming the first id it
 * cannot find.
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

public final class CalSelectsizeQuantityBinding implements ViewBinding {
  /**
   * The layout's root, which bind casts to LinearLayout; a different root class fails that cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton decrement;

  @NonNull
  public final ImageButton increment;

  @NonNull
  public final NumberPicker pickerPrice;

  private CalSelectsizeQuantityBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton decrement, @NonNull ImageButton increment,
      @NonNull NumberPicker pickerPrice) {
    this.rootView = rootView;
    this.decrement = decrement;
    this.increment = increment;
    this.pickerPrice = pickerPrice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CalSelectsizeQuantityBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates an unattached tree with no parent layout params; the caller has to place the root
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalSelectsizeQuantityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is passed as false so the returned view is this layout's root, which bind needs.
    // Adding it by hand below then honours the caller's flag.
    View root = inflater.inflate(R.layout.cal_selectsize_quantity, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true and no parent was given.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalSelectsizeQuantityBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    // Leaving this block by break skips the return, so control reaches the error only when a
    // lookup failed.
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

      id = R.id.picker_price;
      NumberPicker pickerPrice = ViewBindings.findChildViewById(rootView, id);
      if (pickerPrice == null) {
        break missingId;
      }

      return new CalSelectsizeQuantityBinding((LinearLayout) rootView, decrement, increment,
          pickerPrice);
    }
    // id is the one that failed, for example R.id.picker_price when the picker is absent, and its
    // resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
