/*
 * Wraps the md_view_holidaycard_warning layout, whose LinearLayout root is the only view it
 * exposes: inflate builds the tree and may attach it to a parent, and bind casts the given view to
 * LinearLayout without looking up any children.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalrolix.mydeaslib.R;

public final class MdViewHolidaycardWarningBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private MdViewHolidaycardWarningBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdViewHolidaycardWarningBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdViewHolidaycardWarningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.md_view_holidaycard_warning, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdViewHolidaycardWarningBinding bind(@NonNull View rootView) {
    // With no ids to look up there is no missing-id path; the only checks are this null test and
    // the LinearLayout cast, which throws ClassCastException for any other view type.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new MdViewHolidaycardWarningBinding((LinearLayout) rootView);
  }
}
