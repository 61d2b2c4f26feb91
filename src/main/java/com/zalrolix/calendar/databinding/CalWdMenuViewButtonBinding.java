/*
 * Binds a button layout: a FrameLayout root holding a descText TextView and a mainButton
 * ImageButton. inflate creates the hierarchy and hands it to bind, which requires both children,
 * checked in that order, before calling the private constructor; the fields are final and set only
 * there.
 */
package com.zalrolix.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.calendar.R;

public final class CalWdMenuViewButtonBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView descText;

  @NonNull
  public final ImageButton mainButton;

  private CalWdMenuViewButtonBinding(@NonNull FrameLayout rootView, @NonNull TextView descText,
      @NonNull ImageButton mainButton) {
    this.rootView = rootView;
    this.descText = descText;
    this.mainButton = mainButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CalWdMenuViewButtonBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attach; the caller must add getRoot to
    // a parent itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalWdMenuViewButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cal_wd_menu_view_button, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent reaches this call and throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalWdMenuViewButtonBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.descText;
      TextView descText = ViewBindings.findChildViewById(rootView, id);
      if (descText == null) {
        break missingId;
      }

      id = R.id.mainButton;
      // An ImageButton is needed; a plain ImageView under this id passes the lookup but fails the
      // cast on assignment with ClassCastException.
      ImageButton mainButton = ViewBindings.findChildViewById(rootView, id);
      if (mainButton == null) {
        break missingId;
      }

      return new CalWdMenuViewButtonBinding((FrameLayout) rootView, descText, mainButton);
    }
    // If descText is missing, mainButton is never looked up, so only descText appears in the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
