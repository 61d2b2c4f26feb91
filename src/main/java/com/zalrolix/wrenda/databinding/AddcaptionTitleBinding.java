/*
 * Binds a layout whose root is itself an EditText, so no child lookup happens. bind checks that
 * the view is non-null, casts it, and stores that one object both as the root and as
 * addcaptionTitle.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalrolix.wrenda.R;

import java.util.Objects;

public final class AddcaptionTitleBinding implements ViewBinding {
  @NonNull
  private final EditText rootView;

  @NonNull
  public final EditText addcaptionTitle;

  private AddcaptionTitleBinding(@NonNull EditText rootView, @NonNull EditText addcaptionTitle) {
    this.rootView = rootView;
    this.addcaptionTitle = addcaptionTitle;
  }

  @Override
  @NonNull
  public EditText getRoot() {
    return rootView;
  }

  @NonNull
  public static AddcaptionTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddcaptionTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.addcaption_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddcaptionTitleBinding bind(@NonNull View rootView) {
    // A null view fails here with a NullPointerException whose message is rootView, before any
    // cast is tried.
    Objects.requireNonNull(rootView, "rootView");

    // A root of any other type throws ClassCastException; afterwards both fields reference the
    // same EditText.
    EditText addcaptionTitle = (EditText) rootView;

    return new AddcaptionTitleBinding((EditText) rootView, addcaptionTitle);
  }
}
