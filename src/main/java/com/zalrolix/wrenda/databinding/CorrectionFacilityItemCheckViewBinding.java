/*
 * Binds the correction_facility_item_check_view layout, a LinearLayout root with one required
 * AppCompatCheckBox under checkItem. Both inflate overloads end in bind, which throws an exception
 * naming the id when the box is missing.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.wrenda.R;

public final class CorrectionFacilityItemCheckViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as AppCompatCheckBox, so the element with id checkItem must be that class or a subclass,
   * or the lookup's implicit cast throws ClassCastException.
   */
  @NonNull
  public final AppCompatCheckBox checkItem;

  private CorrectionFacilityItemCheckViewBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatCheckBox checkItem) {
    this.rootView = rootView;
    this.checkItem = checkItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CorrectionFacilityItemCheckViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CorrectionFacilityItemCheckViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout's root, not parent; attaching is
    // done afterwards and requires a non-null parent.
    View root = inflater.inflate(R.layout.correction_facility_item_check_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CorrectionFacilityItemCheckViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.checkItem;
      AppCompatCheckBox checkItem = ViewBindings.findChildViewById(rootView, id);
      if (checkItem == null) {
        break missingId;
      }

      // Reached only when the check box exists; the root cast fails if the layout's top element is
      // not a LinearLayout.
      return new CorrectionFacilityItemCheckViewBinding((LinearLayout) rootView, checkItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
