/*
 * Binds a layout whose root is a lone EditText and exposes it both through getRoot and as text1.
 * inflate hands the inflated root to bind, which only checks for null and casts.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalrolix.wrenda.R;

public final class SpItemEditTextDatePickerBinding implements ViewBinding {
  @NonNull
  private final EditText rootView;

  /**
   * Shares its object with rootView because bind never searches below the root.
   */
  @NonNull
  public final EditText text1;

  private SpItemEditTextDatePickerBinding(@NonNull EditText rootView, @NonNull EditText text1) {
    this.rootView = rootView;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public EditText getRoot() {
    return rootView;
  }

  @NonNull
  public static SpItemEditTextDatePickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpItemEditTextDatePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so attachToParent alone decides through addView whether the view
    // joins parent.
    View root = inflater.inflate(R.layout.sp_item_edit_text_date_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpItemEditTextDatePickerBinding bind(@NonNull View rootView) {
    // There is no id lookup here that would otherwise fail, so null is guarded explicitly. A root
    // of any other class throws ClassCastException at the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    EditText text1 = (EditText) rootView;

    return new SpItemEditTextDatePickerBinding((EditText) rootView, text1);
  }
}
