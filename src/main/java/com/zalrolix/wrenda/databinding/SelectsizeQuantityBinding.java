/*
 * Binds the selectsize_quantity layout, a LinearLayout holding decrement and increment image
 * buttons and a NumberPicker, to typed fields. inflate creates the views and passes the root to
 * bind. bind looks up the three children in order, decrement first, and throws naming the first
 * one absent. The fields are final and set once in the private constructor.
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

public final class SelectsizeQuantityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton decrement;

  @NonNull
  public final ImageButton increment;

  @NonNull
  public final NumberPicker pickerPrice;

  private SelectsizeQuantityBinding(@NonNull LinearLayout rootView,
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
  public static SelectsizeQuantityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectsizeQuantityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the layout root that bind needs while letting parent
    // provide layout params. Attaching is done by hand afterwards, so attachToParent true requires
    // a non-null parent.
    View root = inflater.inflate(R.layout.selectsize_quantity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectsizeQuantityBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id so the error can name it.
    int id;
    missingId: {
      id = R.id.decrement;
      ImageButton decrement = ViewBindings.findChildViewById(rootView, id);
      if (decrement == null) {
        break missingId;
      }

      // If decrement is found but increment is missing, the error names increment; the lookup for
      // picker_price is never reached.
      id = R.id.increment;
      ImageButton increment = ViewBindings.findChildViewById(rootView, id);
      if (increment == null) {
        break missingId;
      }

      id = R.id.picker_price;
      // Resolved as android.widget.NumberPicker; a view with this id of another class throws
      // ClassCastException at this assignment.
      NumberPicker pickerPrice = ViewBindings.findChildViewById(rootView, id);
      if (pickerPrice == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if bind was given a view that is not a
      // LinearLayout.
      return new SelectsizeQuantityBinding((LinearLayout) rootView, decrement, increment,
          pickerPrice);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
