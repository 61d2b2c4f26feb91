/*
 * Binds the cal_custom_slider_control layout: a LinearLayout root with decrease and increase
 * buttons, a text view for the number and an inner LinearLayout, all exposed as final fields.
 * Inflating goes through bind, which checks the four children in a fixed order and either returns
 * the filled binding or throws naming the first missing id.
 */
package com.zalrolix.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.calendar.R;

public final class CalCustomSliderControlBinding implements ViewBinding {
  /**
   * Held privately and reached only through getRoot, typed as LinearLayout so callers need no
   * cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton decrease;

  @NonNull
  public final ImageButton increase;

  @NonNull
  public final AppCompatTextView layoutSlotNumber;

  @NonNull
  public final LinearLayout layoutSlotSelect;

  private CalCustomSliderControlBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton decrease, @NonNull ImageButton increase,
      @NonNull AppCompatTextView layoutSlotNumber, @NonNull LinearLayout layoutSlotSelect) {
    this.rootView = rootView;
    this.decrease = decrease;
    this.increase = increase;
    this.layoutSlotNumber = layoutSlotNumber;
    this.layoutSlotSelect = layoutSlotSelect;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout attributes are not turned into layout params and
   * the view stays unattached until the caller adds it.
   */
  @NonNull
  public static CalCustomSliderControlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalCustomSliderControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater build layout params for the root from
    // parent; the explicit addView below then attaches it, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.cal_custom_slider_control, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalCustomSliderControlBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id and ends in the exception below.
    int id;
    missingId: {
      // Lookups run in the same order as the fields; if both buttons are missing, only decrease is
      // reported because the first break ends the search.
      ImageButton decrease = ViewBindings.findChildViewById(rootView, R.id.decrease);
      if (decrease == null) {
        id = R.id.decrease;
        break missingId;
      }

      ImageButton increase = ViewBindings.findChildViewById(rootView, R.id.increase);
      if (increase == null) {
        id = R.id.increase;
        break missingId;
      }

      AppCompatTextView layoutSlotNumber = ViewBindings.findChildViewById(rootView, R.id.layout_slot_number);
      if (layoutSlotNumber == null) {
        id = R.id.layout_slot_number;
        break missingId;
      }

      // layoutSlotSelect is a descendant of the root, not the root itself, since findChildViewById
      // only searches children.
      LinearLayout layoutSlotSelect = ViewBindings.findChildViewById(rootView, R.id.layout_slot_select);
      if (layoutSlotSelect == null) {
        id = R.id.layout_slot_select;
        break missingId;
      }

      // Reached only when all four lookups returned views, so none of the @NonNull fields holds
      // null.
      return new CalCustomSliderControlBinding((LinearLayout) rootView, decrease, increase,
          layoutSlotNumber, layoutSlotSelect);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
