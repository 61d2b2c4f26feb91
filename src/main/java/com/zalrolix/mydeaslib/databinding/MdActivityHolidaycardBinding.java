/*
 * Binds the holiday card layout, a LinearLayout root with an included holiday card bar and a
 * FrameLayout with id layout_fragment. Both inflate overloads end in bind, which wraps the bar in
 * its nested binding, then finds the frame, and throws on the first missing ID.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.mydeaslib.R;

public final class MdActivityHolidaycardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MdActionbarHolidaycardBinding holidaycardbar;

  @NonNull
  public final FrameLayout layoutFragment;

  private MdActivityHolidaycardBinding(@NonNull LinearLayout rootView,
      @NonNull MdActionbarHolidaycardBinding holidaycardbar,
      @NonNull FrameLayout layoutFragment) {
    this.rootView = rootView;
    this.holidaycardbar = holidaycardbar;
    this.layoutFragment = layoutFragment;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdActivityHolidaycardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdActivityHolidaycardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root the parent's layout params.
    // Attaching is done below, so attachToParent true with a null parent cannot work.
    View root = inflater.inflate(R.layout.md_activity_holidaycard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdActivityHolidaycardBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.holidaycardbar;
      View holidaycardbar = ViewBindings.findChildViewById(rootView, id);
      if (holidaycardbar == null) {
        break missingId;
      }
      // The bar is fully bound before layout_fragment is looked up. If both are absent, only the
      // bar's ID is reported.
      MdActionbarHolidaycardBinding binding_holidaycardbar = MdActionbarHolidaycardBinding.bind(holidaycardbar);

      id = R.id.layout_fragment;
      FrameLayout layoutFragment = ViewBindings.findChildViewById(rootView, id);
      if (layoutFragment == null) {
        break missingId;
      }

      // The cast to LinearLayout is reached only after both lookups succeed.
      return new MdActivityHolidaycardBinding((LinearLayout) rootView, binding_holidaycardbar,
          layoutFragment);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
