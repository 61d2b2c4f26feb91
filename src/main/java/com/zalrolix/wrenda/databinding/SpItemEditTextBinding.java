/*
 * Binds a layout whose root is itself a single EditText, so the binding holds that one view under
 * two names and needs no child lookups.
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

public final class SpItemEditTextBinding implements ViewBinding {
  @NonNull
  private final EditText rootView;

  /**
   * Same object as rootView; bind casts the root rather than searching for a child.
   */
  @NonNull
  public final EditText text1;

  private SpItemEditTextBinding(@NonNull EditText rootView, @NonNull EditText text1) {
    this.rootView = rootView;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public EditText getRoot() {
    return rootView;
  }

  @NonNull
  public static SpItemEditTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpItemEditTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout parameters; attaching happens through addView when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.sp_item_edit_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpItemEditTextBinding bind(@NonNull View rootView) {
    // A null root fails here with a NullPointerException whose message is just "rootView". A root
    // that is not an EditText fails at the cast below with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    EditText text1 = (EditText) rootView;

    return new SpItemEditTextBinding((EditText) rootView, text1);
  }
}
