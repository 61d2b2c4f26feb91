/*
 * Binds the dialog layout for photo selection to an object holding its LinearLayout root and one
 * FrameLayout child. inflate loads the layout and passes the root to bind. bind either finds the
 * FrameLayout and returns the object, or throws naming the missing id.
 */
package com.zalrolix.fplib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fplib.R;

/**
 * View binding for the fplib_dialog_fragment_selectphoto layout.
 */
public final class FplibDialogFragmentSelectphotoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout layoutSelectphoto;

  private FplibDialogFragmentSelectphotoBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout layoutSelectphoto) {
    this.rootView = rootView;
    this.layoutSelectphoto = layoutSelectphoto;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FplibDialogFragmentSelectphotoBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root stays detached and has no container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FplibDialogFragmentSelectphotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is attached by addView rather than by the inflater, so a true attachToParent needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.fplib_dialog_fragment_selectphoto, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FplibDialogFragmentSelectphotoBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, a break here always reports the layout_selectphoto id.
    missingId: {
      id = R.id.layout_selectphoto;
      FrameLayout layoutSelectphoto = ViewBindings.findChildViewById(rootView, id);
      if (layoutSelectphoto == null) {
        break missingId;
      }

      // The cast expects a LinearLayout root; any other root type fails here instead of producing
      // the missing-view exception.
      return new FplibDialogFragmentSelectphotoBinding((LinearLayout) rootView, layoutSelectphoto);
    }
    // getResourceName expands the id to a full name ending in ":id/layout_selectphoto" for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
