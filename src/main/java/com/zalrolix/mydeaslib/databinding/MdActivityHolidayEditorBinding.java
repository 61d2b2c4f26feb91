/*
 * Binds the holiday editor layout to typed fields. The layout has a LinearLayout root, an included
 * holiday card bar exposed as its own nested binding, and a FrameLayout with id layout_fragment.
 * Both inflate overloads end in bind, which resolves the children in order and throws with the
 * resource name of the first one it cannot find.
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

public final class MdActivityHolidayEditorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MdActionbarHolidaycardBinding holidaycardbar;

  @NonNull
  public final FrameLayout layoutFragment;

  private MdActivityHolidayEditorBinding(@NonNull LinearLayout rootView,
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
  public static MdActivityHolidayEditorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdActivityHolidayEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params without the view being attached. The manual add below
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.md_activity_holiday_editor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdActivityHolidayEditorBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.holidaycardbar;
      View holidaycardbar = ViewBindings.findChildViewById(rootView, id);
      if (holidaycardbar == null) {
        break missingId;
      }
      // The bar's own children are resolved here, before layout_fragment is looked up. A problem
      // inside the bar therefore surfaces from this call first.
      MdActionbarHolidaycardBinding binding_holidaycardbar = MdActionbarHolidaycardBinding.bind(holidaycardbar);

      id = R.id.layout_fragment;
      FrameLayout layoutFragment = ViewBindings.findChildViewById(rootView, id);
      if (layoutFragment == null) {
        break missingId;
      }

      // The root cast to LinearLayout happens only once both children are present.
      return new MdActivityHolidayEditorBinding((LinearLayout) rootView, binding_holidaycardbar,
          layoutFragment);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
