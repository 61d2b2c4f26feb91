/*
 * Wraps a layout whose root is a single Button, exposed both through getRoot and as doneButton, so
 * bind performs no child lookups. Both inflate methods build R.layout.info_actionber and pass its
 * root to bind.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalrolix.wrenda.R;

public final class InfoActionberBinding implements ViewBinding {
  @NonNull
  private final Button rootView;

  @NonNull
  public final Button doneButton;

  private InfoActionberBinding(@NonNull Button rootView, @NonNull Button doneButton) {
    this.rootView = rootView;
    this.doneButton = doneButton;
  }

  @Override
  @NonNull
  public Button getRoot() {
    return rootView;
  }

  @NonNull
  public static InfoActionberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InfoActionberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.info_actionber, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InfoActionberBinding bind(@NonNull View rootView) {
    // The annotation does not stop a null argument at run time, so this explicit check fails fast
    // with the parameter name as its message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The button is the root itself, so it is cast rather than searched for. A root of another
    // type throws ClassCastException.
    Button doneButton = (Button) rootView;

    return new InfoActionberBinding((Button) rootView, doneButton);
  }
}
