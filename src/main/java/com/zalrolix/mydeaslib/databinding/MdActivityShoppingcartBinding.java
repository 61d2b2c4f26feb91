/*
 * Turns the shopping-cart layout into a typed holder whose root is a LinearLayout. inflate loads
 * the layout and passes its root to bind, which finds the action bar and the frame by id and calls
 * the private constructor. The action bar view is wrapped in its own MdWelcomeActionbarBinding, so
 * its inner views are reached through that object rather than through this one.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.mydeaslib.R;

public final class MdActivityShoppingcartBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MdWelcomeActionbarBinding actionbar;

  @NonNull
  public final FrameLayout frag;

  private MdActivityShoppingcartBinding(@NonNull LinearLayout rootView,
      @NonNull MdWelcomeActionbarBinding actionbar, @NonNull FrameLayout frag) {
    this.rootView = rootView;
    this.actionbar = actionbar;
    this.frag = frag;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdActivityShoppingcartBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent layout params and is not attached to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdActivityShoppingcartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself, so both inflate overloads reach bind the same
    // way. When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.md_activity_shoppingcart, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdActivityShoppingcartBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // id is reassigned before each lookup, so a break leaves the id of the view that was not
    // found. For example, if actionbar is found but frag is not, id still holds R.id.frag when the
    // block ends.
    missingId: {
      id = R.id.actionbar;
      View actionbar = ViewBindings.findChildViewById(rootView, id);
      if (actionbar == null) {
        break missingId;
      }
      MdWelcomeActionbarBinding binding_actionbar = MdWelcomeActionbarBinding.bind(actionbar);

      id = R.id.frag;
      FrameLayout frag = ViewBindings.findChildViewById(rootView, id);
      if (frag == null) {
        break missingId;
      }

      return new MdActivityShoppingcartBinding((LinearLayout) rootView, binding_actionbar, frag);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
