/*
 * Binds the cal_info_actionber layout, whose root is a single Button that is also exposed as
 * doneButton, so getRoot() and doneButton return the same object.
 */
package com.zalrolix.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalrolix.calendar.R;

public final class CalInfoActionberBinding implements ViewBinding {
  @NonNull
  private final Button rootView;

  @NonNull
  public final Button doneButton;

  private CalInfoActionberBinding(@NonNull Button rootView, @NonNull Button doneButton) {
    this.rootView = rootView;
    this.doneButton = doneButton;
  }

  @Override
  @NonNull
  public Button getRoot() {
    return rootView;
  }

  @NonNull
  public static CalInfoActionberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalInfoActionberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cal_info_actionber, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalInfoActionberBinding bind(@NonNull View rootView) {
    // This is the only check, because there are no child lookups. A null root is the one case
    // reported as missing.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is cast directly instead of being searched for, so a root of another class throws
    // ClassCastException.
    Button doneButton = (Button) rootView;

    return new CalInfoActionberBinding((Button) rootView, doneButton);
  }
}
