/*
 * Binds a layout whose root is a SpineEditText. Since the root is the only view bound, bind does
 * no child search: it checks for null, casts, and keeps the same object as the root and as
 * addcaptionTitle. inflate attaches by hand when asked, so bind always receives that root.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.workflow.pages.designphotobook.editpage.SpineEditText;

import java.util.Objects;

public final class AddspineTitleBinding implements ViewBinding {
  @NonNull
  private final SpineEditText rootView;

  @NonNull
  public final SpineEditText addcaptionTitle;

  private AddspineTitleBinding(@NonNull SpineEditText rootView,
      @NonNull SpineEditText addcaptionTitle) {
    this.rootView = rootView;
    this.addcaptionTitle = addcaptionTitle;
  }

  @Override
  @NonNull
  public SpineEditText getRoot() {
    return rootView;
  }

  @NonNull
  public static AddspineTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddspineTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.addspine_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddspineTitleBinding bind(@NonNull View rootView) {
    // A null view fails here with a NullPointerException whose message is rootView.
    Objects.requireNonNull(rootView, "rootView");

    // A root that is not a SpineEditText throws ClassCastException; both fields then reference
    // this one view.
    SpineEditText addcaptionTitle = (SpineEditText) rootView;

    return new AddspineTitleBinding((SpineEditText) rootView, addcaptionTitle);
  }
}
