/*
 * Binds the md_spinner_holidaycard_item layout: a LinearLayout root with three TextView labels
 * numbered 0 to 2. Both inflate overloads end in bind, which resolves the labels in ascending
 * order and builds the binding only once all three are found. If a label is absent, the labelled
 * block is left early and bind throws a NullPointerException with that label's resource name, so
 * no partially filled binding is returned.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.mydeaslib.R;

public final class MdSpinnerHolidaycardItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView spinnerItemLabel0;

  @NonNull
  public final TextView spinnerItemLabel1;

  @NonNull
  public final TextView spinnerItemLabel2;

  private MdSpinnerHolidaycardItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView spinnerItemLabel0, @NonNull TextView spinnerItemLabel1,
      @NonNull TextView spinnerItemLabel2) {
    this.rootView = rootView;
    this.spinnerItemLabel0 = spinnerItemLabel0;
    this.spinnerItemLabel1 = spinnerItemLabel1;
    this.spinnerItemLabel2 = spinnerItemLabel2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdSpinnerHolidaycardItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdSpinnerHolidaycardItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only informs inflation here; attaching is left to the addView step,
    // which needs parent to be non-null.
    View root = inflater.inflate(R.layout.md_spinner_holidaycard_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdSpinnerHolidaycardItemBinding bind(@NonNull View rootView) {
    int id;
    // Example: if labels 0 and 1 exist but label 2 does not, id ends at R.id.spinner_item_label_2
    // and the message names it. A missing label 0 stops at the first lookup without trying the
    // other two.
    missingId: {
      id = R.id.spinner_item_label_0;
      TextView spinnerItemLabel0 = ViewBindings.findChildViewById(rootView, id);
      if (spinnerItemLabel0 == null) {
        break missingId;
      }

      id = R.id.spinner_item_label_1;
      TextView spinnerItemLabel1 = ViewBindings.findChildViewById(rootView, id);
      if (spinnerItemLabel1 == null) {
        break missingId;
      }

      id = R.id.spinner_item_label_2;
      TextView spinnerItemLabel2 = ViewBindings.findChildViewById(rootView, id);
      if (spinnerItemLabel2 == null) {
        break missingId;
      }

      // Requires the layout root to be a LinearLayout, or the cast throws ClassCastException.
      return new MdSpinnerHolidaycardItemBinding((LinearLayout) rootView, spinnerItemLabel0,
          spinnerItemLabel1, spinnerItemLabel2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
