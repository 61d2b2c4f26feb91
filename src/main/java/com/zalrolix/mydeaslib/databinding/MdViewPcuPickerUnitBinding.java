/*
 * Wraps md_view_pcu_picker_unit, whose root is a single ImageView: inflate builds it and may
 * attach it to a parent, and bind casts the root to ImageView and stores it twice, as the root and
 * as rbPickUnit.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalrolix.mydeaslib.R;

public final class MdViewPcuPickerUnitBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  /**
   * Refers to the same ImageView as rootView, so a change made through one shows through the
   * other.
   */
  @NonNull
  public final ImageView rbPickUnit;

  private MdViewPcuPickerUnitBinding(@NonNull ImageView rootView, @NonNull ImageView rbPickUnit) {
    this.rootView = rootView;
    this.rbPickUnit = rbPickUnit;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static MdViewPcuPickerUnitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdViewPcuPickerUnitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.md_view_pcu_picker_unit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdViewPcuPickerUnitBinding bind(@NonNull View rootView) {
    // No ids are looked up, so the only failures are a null root and a root that is not an
    // ImageView, which fails the cast with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    ImageView rbPickUnit = (ImageView) rootView;

    return new MdViewPcuPickerUnitBinding((ImageView) rootView, rbPickUnit);
  }
}
