/*
 * Binds the custom_shoppingcart_list_actionbar layout, whose root is itself a Button, so the
 * binding's single field and its root are the same view and no id lookups occur.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalrolix.wrenda.R;

public final class CustomShoppingcartListActionbarBinding implements ViewBinding {
  @NonNull
  private final Button rootView;

  /**
   * Same object as rootView; bind takes it from the root by a cast, not by an id lookup.
   */
  @NonNull
  public final Button shoppingCartActionbarContinue;

  private CustomShoppingcartListActionbarBinding(@NonNull Button rootView,
      @NonNull Button shoppingCartActionbarContinue) {
    this.rootView = rootView;
    this.shoppingCartActionbarContinue = shoppingCartActionbarContinue;
  }

  @Override
  @NonNull
  public Button getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomShoppingcartListActionbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomShoppingcartListActionbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.custom_shoppingcart_list_actionbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomShoppingcartListActionbarBinding bind(@NonNull View rootView) {
    // With no lookups, a null root is the only error checked; it throws a NullPointerException
    // with the message rootView before any cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout root is not a Button, since this field is the root
    // itself.
    Button shoppingCartActionbarContinue = (Button) rootView;

    return new CustomShoppingcartListActionbarBinding((Button) rootView,
        shoppingCartActionbarContinue);
  }
}
