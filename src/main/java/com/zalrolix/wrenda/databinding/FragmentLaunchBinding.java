/*
 * Binds a layout whose only required child is an image view to a typed holder. inflate builds the
 * view tree and forwards its root to bind, which either wraps the root and the image together or
 * throws, naming the missing id.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.wrenda.R;

public final class FragmentLaunchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView launchHome;

  private FragmentLaunchBinding(@NonNull LinearLayout rootView, @NonNull ImageView launchHome) {
    this.rootView = rootView;
    this.launchHome = launchHome;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLaunchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLaunchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching; the explicit addView below does that only
    // when attachToParent is true, and it requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_launch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLaunchBinding bind(@NonNull View rootView) {
    // A missing child leaves the block with its id set for the error below.
    int id;
    missingId: {
      id = R.id.launch_home;
      ImageView launchHome = ViewBindings.findChildViewById(rootView, id);
      if (launchHome == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a root of any other type ends in a ClassCastException
      // rather than the missing-view error.
      return new FragmentLaunchBinding((LinearLayout) rootView, launchHome);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
