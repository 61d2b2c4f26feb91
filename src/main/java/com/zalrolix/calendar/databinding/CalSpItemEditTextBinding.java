/*
 * Binds the cal_sp_item_edit_text layout, whose root is itself an EditText, so the binding holds
 * that single view twice, as rootView and as text1.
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

public final class CalSpItemEditTextBinding implements ViewBinding {
  @NonNull
  private final EditText rootView;

  @NonNull
  public final EditText text1;

  private CalSpItemEditTextBinding(@NonNull EditText rootView, @NonNull EditText text1) {
    this.rootView = rootView;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public EditText getRoot() {
    return rootView;
  }

  @NonNull
  public static CalSpItemEditTextBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so nothing is attached and no parent layout params are applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalSpItemEditTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cal_sp_item_edit_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalSpItemEditTextBinding bind(@NonNull View rootView) {
    // A null root fails here with a NullPointerException whose message is "rootView", before any
    // cast.
    Objects.requireNonNull(rootView, "rootView");

    // No child lookup is made; the cast throws ClassCastException if the layout's root is not an
    // EditText.
    EditText text1 = (EditText) rootView;

    return new CalSpItemEditTextBinding((EditText) rootView, text1);
  }
}
