/*
 * Binds the cal_sp_item_edit_text_date_picker layout, whose root view is an EditText; rootView and
 * text1 both refer to that one object, so there are no children to look up.
 */
package com.zalrolix.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalrolix.calendar.R;

import java.util.Objects;

public final class CalSpItemEditTextDatePickerBinding implements ViewBinding {
  @NonNull
  private final EditText rootView;

  @NonNull
  public final EditText text1;

  private CalSpItemEditTextDatePickerBinding(@NonNull EditText rootView,
      @NonNull EditText text1) {
    this.rootView = rootView;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public EditText getRoot() {
    return rootView;
  }

  @NonNull
  public static CalSpItemEditTextDatePickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalSpItemEditTextDatePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only serves to derive layout params here; the explicit addView below performs the
    // attach, and it requires a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.cal_sp_item_edit_text_date_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalSpItemEditTextDatePickerBinding bind(@NonNull View rootView) {
    // Rejects a null root up front with a NullPointerException carrying the message "rootView".
    Objects.requireNonNull(rootView, "rootView");

    // A cast, not a lookup: text1 is the root, and any root that is not an EditText makes this
    // throw ClassCastException.
    EditText text1 = (EditText) rootView;

    return new CalSpItemEditTextDatePickerBinding((EditText) rootView, text1);
  }
}
