/*
 * Gives typed access to the views of the custom_slider_control layout: two ImageButtons, a text
 * view and an inner LinearLayout under a LinearLayout root. The inflate methods create that layout
 * and pass it to bind. bind can also wrap a view that already holds the layout, and it returns an
 * instance only when all four children are found, so every field is non-null.
 */
package com.zalrolix.wrenda.databinding;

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

import com.zalrolix.wrenda.R;

public final class CustomSliderControlBinding implements ViewBinding {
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

  private CustomSliderControlBinding(@NonNull LinearLayout rootView,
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

  @NonNull
  public static CustomSliderControlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomSliderControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching because LayoutInflater would otherwise return parent instead of
    // the new view, while parent still supplies the root's layout params; parent must be non-null
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.custom_slider_control, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomSliderControlBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.decrease;
      ImageButton decrease = ViewBindings.findChildViewById(rootView, id);
      if (decrease == null) {
        break missingId;
      }

      id = R.id.increase;
      ImageButton increase = ViewBindings.findChildViewById(rootView, id);
      if (increase == null) {
        break missingId;
      }

      id = R.id.layout_slot_number;
      AppCompatTextView layoutSlotNumber = ViewBindings.findChildViewById(rootView, id);
      if (layoutSlotNumber == null) {
        break missingId;
      }

      id = R.id.layout_slot_select;
      LinearLayout layoutSlotSelect = ViewBindings.findChildViewById(rootView, id);
      if (layoutSlotSelect == null) {
        break missingId;
      }

      // The cast runs only after all four lookups succeed, so a root that is not a LinearLayout
      // fails with ClassCastException, not with the missing-id error.
      return new CustomSliderControlBinding((LinearLayout) rootView, decrease, increase,
          layoutSlotNumber, layoutSlotSelect);
    }
    // id holds the id that failed; if decrease is found but increase is not, the message names the
    // increase id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
