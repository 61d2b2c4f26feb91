/*
 * Binds the cart_item_header layout, whose root LinearLayout is exposed twice, as getRoot() and as
 * orderinfoHeader, so both refer to one view. bind does no child lookups, so it can fail only on a
 * null or wrongly typed root.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalrolix.wrenda.R;

public final class CartItemHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout orderinfoHeader;

  private CartItemHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout orderinfoHeader) {
    this.rootView = rootView;
    this.orderinfoHeader = orderinfoHeader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CartItemHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CartItemHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cart_item_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CartItemHeaderBinding bind(@NonNull View rootView) {
    // Casting null succeeds, so without this check the binding would be built with null fields
    // instead of failing here.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // orderinfoHeader is the root itself, not a child, so changes made through it are changes to
    // the whole layout.
    LinearLayout orderinfoHeader = (LinearLayout) rootView;

    return new CartItemHeaderBinding((LinearLayout) rootView, orderinfoHeader);
  }
}
