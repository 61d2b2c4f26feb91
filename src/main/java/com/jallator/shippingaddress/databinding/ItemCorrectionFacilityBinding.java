/*
 * Wraps a layout whose root view is itself a single AppCompatCheckBox, giving it both as getRoot()
 * and as checkItem. Binding makes no id lookups, so the only failures are a null root or a root
 * that is not an AppCompatCheckBox.
 */
package com.jallator.shippingaddress.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewbinding.ViewBinding;

import com.jallator.shippingaddress.R;

public final class ItemCorrectionFacilityBinding implements ViewBinding {
  @NonNull
  private final AppCompatCheckBox rootView;

  /**
   * The same object as rootView, because bind assigns both from the root.
   */
  @NonNull
  public final AppCompatCheckBox checkItem;

  private ItemCorrectionFacilityBinding(@NonNull AppCompatCheckBox rootView,
      @NonNull AppCompatCheckBox checkItem) {
    this.rootView = rootView;
    this.checkItem = checkItem;
  }

  @Override
  @NonNull
  public AppCompatCheckBox getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCorrectionFacilityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCorrectionFacilityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_correction_facility, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCorrectionFacilityBinding bind(@NonNull View rootView) {
    // With no children to look up, a null root is checked explicitly so it fails with the message
    // "rootView" rather than at the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other class fails here with ClassCastException, so no missing-view exception
    // can come from this binding.
    AppCompatCheckBox checkItem = (AppCompatCheckBox) rootView;

    return new ItemCorrectionFacilityBinding((AppCompatCheckBox) rootView, checkItem);
  }
}
