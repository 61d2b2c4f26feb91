/*
 * Binds the holiday text edit layout, a LinearLayout root whose single bound child is the included
 * holiday card bar. Both inflate overloads end in bind, which wraps that bar in its own binding or
 * throws naming its ID.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.mydeaslib.R;

public final class MdActivityHolidayTextEditBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MdActionbarHolidaycardBinding holidaycardbar;

  private MdActivityHolidayTextEditBinding(@NonNull LinearLayout rootView,
      @NonNull MdActionbarHolidaycardBinding holidaycardbar) {
    this.rootView = rootView;
    this.holidaycardbar = holidaycardbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdActivityHolidayTextEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdActivityHolidayTextEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching happens below and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.md_activity_holiday_text_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdActivityHolidayTextEditBinding bind(@NonNull View rootView) {
    // Looks up the required child; if missing, it is reported by its ID.
    int id;
    missingId: {
      id = R.id.holidaycardbar;
      View holidaycardbar = ViewBindings.findChildViewById(rootView, id);
      if (holidaycardbar == null) {
        break missingId;
      }
      // The included bar's children are bound by its own binding class. Any failure comes from
      // that call rather than from the check above.
      MdActionbarHolidaycardBinding binding_holidaycardbar = MdActionbarHolidaycardBinding.bind(holidaycardbar);

      // The root cast to LinearLayout happens only after the bar binds.
      return new MdActivityHolidayTextEditBinding((LinearLayout) rootView, binding_holidaycardbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
