/*
 * Wraps a layout whose root is a single TextView, exposing it both as getRoot() and as text1. bind
 * makes no id lookups, so it fails only on a null root or on a root that is not a TextView.
 */
package com.jallator.shippingaddress.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jallator.shippingaddress.R;

public final class ItemStateTextBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  /**
   * The same object as rootView, because bind assigns both from the root.
   */
  @NonNull
  public final TextView text1;

  private ItemStateTextBinding(@NonNull TextView rootView, @NonNull TextView text1) {
    this.rootView = rootView;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemStateTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemStateTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_state_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemStateTextBinding bind(@NonNull View rootView) {
    // There are no children to look up, so a null root is rejected explicitly with the message
    // "rootView" before the cast runs.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other class fails here with ClassCastException.
    TextView text1 = (TextView) rootView;

    return new ItemStateTextBinding((TextView) rootView, text1);
  }
}
