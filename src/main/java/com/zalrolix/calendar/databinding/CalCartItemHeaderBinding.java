/*
 * Binds the cart item header layout, whose root LinearLayout is also exposed as orderinfoHeader.
 * inflate hands the view to bind, which does no child lookups, only a null check and a cast.
 */
package com.zalrolix.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalrolix.calendar.R;

public final class CalCartItemHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView; this layout has no other bound children.
   */
  @NonNull
  public final LinearLayout orderinfoHeader;

  private CalCartItemHeaderBinding(@NonNull LinearLayout rootView,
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
  public static CalCartItemHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalCartItemHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching happens through addView, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.cal_cart_item_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalCartItemHeaderBinding bind(@NonNull View rootView) {
    // A null root fails here with the message "rootView"; a root that is not a LinearLayout fails
    // at the cast with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    LinearLayout orderinfoHeader = (LinearLayout) rootView;

    return new CalCartItemHeaderBinding((LinearLayout) rootView, orderinfoHeader);
  }
}
