/*
 * Wraps the inflated switcher row, whose root is a RelativeLayout, and holds its SwitchCompat and
 * TextView as final fields. Both inflate overloads end in bind, which finds each required child by
 * id and either builds the binding or throws, so a returned instance never holds a null view.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.mydeaslib.R;

public final class MdViewSwitcherBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final SwitchCompat switcher;

  @NonNull
  public final TextView title;

  private MdViewSwitcherBinding(@NonNull RelativeLayout rootView, @NonNull SwitchCompat switcher,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.switcher = switcher;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdViewSwitcherBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdViewSwitcherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can make layout params for the root. Attaching
    // happens separately below, so passing true for attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.md_view_switcher, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdViewSwitcherBinding bind(@NonNull View rootView) {
    int id;
    // Any failed lookup breaks out to the one error path after this block. Because id keeps the
    // last id tried, a missing title gives a message ending in ":id/title".
    missingId: {
      id = R.id.switcher;
      SwitchCompat switcher = ViewBindings.findChildViewById(rootView, id);
      if (switcher == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast with no check, so a layout whose root is not a RelativeLayout fails here
      // with a ClassCastException.
      return new MdViewSwitcherBinding((RelativeLayout) rootView, switcher, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
