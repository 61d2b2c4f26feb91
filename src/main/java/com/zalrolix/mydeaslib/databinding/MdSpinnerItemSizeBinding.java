/*
 * Wraps the md_spinner_item_size layout, whose root is itself a TextView, so there are no child
 * lookups. inflate produces the root and passes it to bind, which only checks for null and casts.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalrolix.mydeaslib.R;

public final class MdSpinnerItemSizeBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private MdSpinnerItemSizeBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static MdSpinnerItemSizeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and leaves the root unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdSpinnerItemSizeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.md_spinner_item_size, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdSpinnerItemSizeBinding bind(@NonNull View rootView) {
    // The root is the only value checked; a null root throws a NullPointerException with the
    // message rootView right away.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast requires the inflated or supplied root to be a TextView; any other view class
    // throws ClassCastException.
    return new MdSpinnerItemSizeBinding((TextView) rootView);
  }
}
