/*
 * Binds the spine-title layout, whose root is a single CALSpineEditText, so the root and the
 * addcaptionTitle field are the same object. Both inflate overloads funnel into bind, which
 * rejects a null root and casts it.
 */
package com.zalrolix.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalrolix.calendar.R;
import com.zalrolix.calendar.workflow.pages.designphotobook.editpage.CALSpineEditText;

public final class CalAddspineTitleBinding implements ViewBinding {
  @NonNull
  private final CALSpineEditText rootView;

  /**
   * Despite its name, this holds the spine edit text, the same instance as rootView.
   */
  @NonNull
  public final CALSpineEditText addcaptionTitle;

  private CalAddspineTitleBinding(@NonNull CALSpineEditText rootView,
      @NonNull CALSpineEditText addcaptionTitle) {
    this.rootView = rootView;
    this.addcaptionTitle = addcaptionTitle;
  }

  @Override
  @NonNull
  public CALSpineEditText getRoot() {
    return rootView;
  }

  @NonNull
  public static CalAddspineTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalAddspineTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; addView below attaches the view and throws
    // NullPointerException if attachToParent is true with a null parent.
    View root = inflater.inflate(R.layout.cal_addspine_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalAddspineTitleBinding bind(@NonNull View rootView) {
    // A null root throws NullPointerException with the message "rootView"; a root of another class
    // throws ClassCastException at the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    CALSpineEditText addcaptionTitle = (CALSpineEditText) rootView;

    return new CalAddspineTitleBinding((CALSpineEditText) rootView, addcaptionTitle);
  }
}
