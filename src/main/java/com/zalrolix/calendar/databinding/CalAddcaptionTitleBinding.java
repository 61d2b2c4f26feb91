/*
 * Binds the caption-title layout, whose root is itself the single EditText, so the root and the
 * addcaptionTitle field refer to the same view. inflate creates the view and hands it to bind,
 * which only checks for null and casts.
 */
package com.zalrolix.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalrolix.calendar.R;

public final class CalAddcaptionTitleBinding implements ViewBinding {
  @NonNull
  private final EditText rootView;

  @NonNull
  public final EditText addcaptionTitle;

  private CalAddcaptionTitleBinding(@NonNull EditText rootView,
      @NonNull EditText addcaptionTitle) {
    this.rootView = rootView;
    this.addcaptionTitle = addcaptionTitle;
  }

  @Override
  @NonNull
  public EditText getRoot() {
    return rootView;
  }

  @NonNull
  public static CalAddcaptionTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalAddcaptionTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can derive layout params; attaching is left to
    // addView, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.cal_addcaption_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalAddcaptionTitleBinding bind(@NonNull View rootView) {
    // No child lookups happen in this binding, so a null root is the only case checked; a root
    // that is not an EditText fails on the cast below with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    EditText addcaptionTitle = (EditText) rootView;

    return new CalAddcaptionTitleBinding((EditText) rootView, addcaptionTitle);
  }
}
